/*
 * Declares lookups of mount information for internal and external storage.
 */
package com.pribevo.app.vdns.version;

interface IDev {
    Dev_MountInfo.DevInfo getInternalInfo();

    Dev_MountInfo.DevInfo getExternalInfo();
}
