package nl.rentara.mip.android;

/**
 * One reminder setting of the saveNotificationsSettings payload: { "wastetype": "restafval", "time": "18:00" }.
 */
public class NotificationPushEntry {

    private String wastetype;
    private String time;

    public String getWastetype() {
        return wastetype;
    }

    public void setWastetype(String wastetype) {
        this.wastetype = wastetype;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
