/*
 * Bundle of device-describing strings (entry, brand info, device type, app name and language),
 * each stored as given with no checks.
 */
package nl.rentara.mip.android;

class DeviceData {
    private String entry;

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    private String brand_info;

    /**
     * Returns brand_info, the value written by setBrandInfo.
     */
    public String getHuisnummer() {
        return brand_info;
    }

    public void setBrandInfo(String brand_info) {
        this.brand_info = brand_info;
    }

    private String device_type;

    public String getDeviceType() {
        return device_type;
    }

    public void setDeviceType(String device_type) {
        this.device_type = device_type;
    }
    private String app_name;

    public String getAppName() {
        return app_name;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }
    private String lang;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }


}
