/*
 * Mirrors the options object of the downloaded document: each nested block maps to a small static
 * holder class, and screens reach a value through two getters, for example getLocation().getData()
 * in PhoneMain. No class here has setters, so the private fields can only be filled from outside
 * by something that sets them by name, such as a JSON reader.
 */
package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "options" block of the document:
 * { "location": {"data": true}, "afvalshop": {"data": true},
 *   "customization": {"response": "OK", "data": {CustomizationType}}, "nextYear": {"response": "OK"},
 *   "notificationsTimer": {"data": ["18:00", "09:00"]}, "reportGarbageList": {"data": ["..."]},
 *   "period_timer": "15", "excludedList": "", "gripLocations": [], "max_tips": "3" }
 */
public class Options {

    /**
     * An on/off switch: { "data": true }.
     */
    public static class Flag {
        /**
         * A primitive, so a block that has the key but no data reads as false rather than null.
         */
        private boolean data;

        public boolean getData() {
            return data;
        }
    }

    /**
     * { "response": "OK", "data": {CustomizationType} }.
     */
    public static class Customization {
        private String response;
        private CustomizationType data;

        public String getResponse() {
            return response;
        }

        public CustomizationType getData() {
            return data;
        }
    }

    /**
     * { "response": "OK" } or { "response": "NOK" }.
     */
    public static class Availability {
        private String response;

        public String getResponse() {
            return response;
        }
    }

    /**
     * { "data": ["...", ...] }.
     */
    public static class StringList {
        private ArrayList<String> data;

        public ArrayList<String> getData() {
            return data;
        }
    }

    private Flag location;
    private Flag afvalshop;
    private Customization customization;
    private Availability nextYear;
    private StringList notificationsTimer;
    private StringList reportGarbageList;
    /**
     * Kept as text; PhoneNotificaties uses 15-minute steps only for the exact string "15", and any
     * other value, null included, gives 30.
     */
    private String period_timer;
    private String excludedList;
    private ArrayList<String> gripLocations;
    /**
     * A number sent as text, so readers must parse it themselves.
     */
    private String max_tips;

    public Flag getLocation() {
        return location;
    }

    public Flag getAfvalshop() {
        return afvalshop;
    }

    public Customization getCustomization() {
        return customization;
    }

    public Availability getNextYear() {
        return nextYear;
    }

    public StringList getNotificationsTimer() {
        return notificationsTimer;
    }

    public StringList getReportGarbageList() {
        return reportGarbageList;
    }

    public String getPeriod_timer() {
        return period_timer;
    }

    public String getExcludedList() {
        return excludedList;
    }

    public ArrayList<String> getGripLocations() {
        return gripLocations;
    }

    public String getMax_tips() {
        return max_tips;
    }
}
