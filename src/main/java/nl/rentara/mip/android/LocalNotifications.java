package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "localNotifications" block of the document: { "response": "OK", "data": [LocalNotificationEntry, ...] }.
 */
public class LocalNotifications {

    private String response;
    private ArrayList<LocalNotificationEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<LocalNotificationEntry> getData() {
        return data;
    }
}
