/*
 * Gives storage roots wrapped in DevInfo objects: the app's files directory for internal storage
 * and the external storage directory for external storage. getInstance lazily creates one shared
 * instance.
 */
package com.pribevo.app.vdns.version;

import android.os.Environment;

import com.pribevo.app.vdns.MyApplication;

/**
 * Internal (the app's files folder) and external storage paths, used when no SD card is mounted.
 */
public class Dev_MountInfo implements IDev {

    private static Dev_MountInfo dev;

    public static Dev_MountInfo getInstance() {
        if (dev == null) {
            dev = new Dev_MountInfo();
        }
        return dev;
    }

    @Override
    public DevInfo getInternalInfo() {
        // This reads MyApplication.instance, so the application must have set that field before it
        // is called.
        return new DevInfo(MyApplication.instance.getFilesDir().getPath());
    }

    @Override
    public DevInfo getExternalInfo() {
        return new DevInfo(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * DevInfo is a non-static inner class, so each DevInfo keeps a reference to the Dev_MountInfo
     * that made it.
     */
    public class DevInfo {
        private String path;

        public DevInfo(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
