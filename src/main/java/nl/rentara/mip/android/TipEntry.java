/*
 * Holds one tip as read from the document, with getters only.
 */
package nl.rentara.mip.android;

/**
 * One tip: { "title", "content" (html), "icon", "start_date": "yyyy-MM-dd", "expiration_date": "yyyy-MM-dd" }.
 */
public class TipEntry {

    private String title;
    private String content;
    private String icon;
    /**
     * The dates stay strings; in zero-padded yyyy-MM-dd form, comparing them as strings orders
     * them as dates.
     */
    private String start_date;
    private String expiration_date;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getExpiration_date() {
        return expiration_date;
    }
}
