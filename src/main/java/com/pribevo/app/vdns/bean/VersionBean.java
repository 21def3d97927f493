/*
 * Holds a version's number, content text and download address as Strings. versionNo is text, so
 * comparing it with an installed version needs parsing by the caller.
 */
package com.pribevo.app.vdns.bean;

/**
 * The latest app version, as getAppVersion gives it.
 */
public class VersionBean {

    private String versionNo;
    private String content;
    private String downloadUrl;

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
