/*
 * Holds one announcement as raw strings, leaving date parsing and image decoding to the screens
 * that use it. MyPagerAdapter decodes topImage from the part after the comma.
 */
package nl.rentara.mip.android;

/**
 * One announcement: { "title", "text" (html), "description", "date": "yyyy-MM-dd",
 * "start_date", "expiration_date" ("yyyy-MM-dd", "0000-00-00" = no limit), "topImage": "data:image/png;base64,..." }.
 */
public class MededelingenEntry {

    private String title;
    private String text;
    private String description;
    private String date;
    private String start_date;
    private String expiration_date;
    private String topImage;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    /**
     * The only setter, so the date can be rewritten in place; TabNews turns it into dd-MM-yyyy
     * before MyPagerAdapter shows it.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public String getTopImage() {
        return topImage;
    }
}
