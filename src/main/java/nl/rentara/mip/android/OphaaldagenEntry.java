package nl.rentara.mip.android;

/**
 * One pickup day: { "date": "2026-12-18", "type": "restafval", "nameType": "Restafval", "exception": false }.
 * type is the waste type code (icon name, key of the pickup registration waste types).
 */
public class OphaaldagenEntry {

    private String date;
    private String type;
    private String nameType;
    private Boolean exception;

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getNameType() {
        return nameType;
    }

    public Boolean getException() {
        return exception;
    }
}
