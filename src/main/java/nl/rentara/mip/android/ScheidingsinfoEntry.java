package nl.rentara.mip.android;

/**
 * One waste type of the separation info:
 * { "afvalName": "restafval", "afvalTitle": "Restafval", "iconName": "restafval", "text": "<p>html</p>" }.
 * iconName is public because some screens read the field directly.
 */
public class ScheidingsinfoEntry {

    private String afvalName;
    private String afvalTitle;
    public String iconName;
    private String text;

    public ScheidingsinfoEntry() {
    }

    public String getAfvalName() {
        return afvalName;
    }

    public String getAfvalTitle() {
        return afvalTitle;
    }

    public String getIconName() {
        return iconName;
    }

    public String getText() {
        return text;
    }
}
