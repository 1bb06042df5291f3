/*
 * Holds one container near an address as read from the postcode document; the class has only
 * getters, so its values come from deserialization, and any key missing from the JSON leaves its
 * field null.
 */
package nl.rentara.mip.android;

/**
 * One container near the address: { "latitude": "52.5", "longitude": "6.1", "city", "wasteType",
 * "address", "postcode", "ocNumber", "custom_content", "iconName" }.
 */
public class PostcodeContainersEntry {

    /**
     * The coordinates stay strings as in the JSON, so a map caller must parse them itself and
     * handle a null or non-numeric value.
     */
    private String latitude;
    private String longitude;
    private String city;
    private String wasteType;
    private String address;
    private String postcode;
    private String ocNumber;
    private String custom_content;
    private String iconName;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getWasteType() {
        return wasteType;
    }

    public String getAddress() {
        return address;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getOcNumber() {
        return ocNumber;
    }

    public String getCustom_content() {
        return custom_content;
    }

    public String getIconName() {
        return iconName;
    }
}
