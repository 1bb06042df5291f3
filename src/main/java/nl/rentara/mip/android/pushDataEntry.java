package nl.rentara.mip.android;

/**
 * One push message: { "date": "yyyy-MM-dd HH:mm:ss", "message": "..." }.
 */
public class pushDataEntry {

    private String date;
    private String message;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
