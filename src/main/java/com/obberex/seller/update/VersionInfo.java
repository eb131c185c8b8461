/*
 * Plain holder for the fields parsed from the version XML, all kept as strings; VersionChecker
 * turns versionCode into an int only when comparing, and hands url to the download service. name
 * is set by the parser but has no getter here, so it cannot be read back.
 */
package com.obberex.seller.update;

/**
 * seller_version.xml 里的版本信息：versioncode、versionname、name、url、description。
 */
public class VersionInfo {
    private String versionCode;
    private String versionName;
    private String name;
    private String url;
    private String description;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
