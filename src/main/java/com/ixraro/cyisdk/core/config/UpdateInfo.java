package com.ixraro.cyisdk.core.config;

/**
 * The update fields of getNewVersion.json, filled by UpdateInfoManager and read by InitUtil.
 */
public class UpdateInfo {

    private String download_url;
    private int update_level;
    private String app_new_version;
    private String update_title;
    private String update_description;
    private int package_size;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * 0: no update, 1: an update that can be put off, 2: an update that must be made.
     */
    public int getUpdate_level() {
        return update_level;
    }

    public void setUpdate_level(int update_level) {
        this.update_level = update_level;
    }

    public void setApp_new_version(String app_new_version) {
        this.app_new_version = app_new_version;
    }

    public void setUpdate_title(String update_title) {
        this.update_title = update_title;
    }

    public String getUpdate_description() {
        return update_description;
    }

    public void setUpdate_description(String update_description) {
        this.update_description = update_description;
    }

    public void setPackage_size(int package_size) {
        this.package_size = package_size;
    }
}
