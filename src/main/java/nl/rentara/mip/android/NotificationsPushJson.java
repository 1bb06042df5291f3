/*
 * A bean for the reminder payload: each private field matches one key of the JSON object, so it is
 * filled through the setters and written or read by field name. Only the settings list has a
 * getter, so that is the one part callers read back.
 */
package nl.rentara.mip.android;

import java.util.List;

/**
 * The saveNotificationsSettings payload (form field jsonNotif), also cached in prefs "jsonNotif":
 * { "deviceid", "deviceData": {DeviceData}, "postcodeData": {PostcodeData}, "settings": [NotificationPushEntry, ...], "gripLocation" }.
 */
public class NotificationsPushJson {

    private String deviceid;
    private DeviceData deviceData;
    private PostcodeData postcodeData;
    private List<NotificationPushEntry> settings;
    private String gripLocation;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDeviceData(DeviceData deviceData) {
        this.deviceData = deviceData;
    }

    public void setPostcodeData(PostcodeData postcodeData) {
        this.postcodeData = postcodeData;
    }

    public List<NotificationPushEntry> getSettings() {
        return settings;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setSettings(List<NotificationPushEntry> settings) {
        this.settings = settings;
    }

    public void setGripLocation(String gripLocation) {
        this.gripLocation = gripLocation;
    }
}
