/*
 * Collects the address for the notification-settings payload; it has setters and no getters, and
 * the field names are the JSON keys, as the tablet settings test reads postcodeData.postcode back
 * from the server.
 */
package nl.rentara.mip.android;

/**
 * The address part of the saveNotificationsSettings payload:
 * { "postcode", "huisnummer", "toevoeging", "street", "gemeente" }.
 */
public class PostcodeData {

    private String postcode;
    private String huisnummer;
    private String toevoeging;
    private String street;
    private String gemeente;

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setHuisnummer(String huisnummer) {
        this.huisnummer = huisnummer;
    }

    /**
     * The value is stored exactly as given, so an empty or null toevoeging is sent as it is.
     */
    public void setToevoeging(String toevoeging) {
        this.toevoeging = toevoeging;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setGemeente(String gemeente) {
        this.gemeente = gemeente;
    }
}
