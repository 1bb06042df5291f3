/*
 * Holds the address and settings of the info block as plain values behind getters. Only diftar has
 * a setter, so it is the one member that can be replaced once the object exists. getMenu_link
 * walks extra_menu_links in order and compares ids by equals, so the first link with a matching id
 * is returned. A null list or a null id gives null.
 */
package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "info" block of the document: the address, the municipality, content versions, Diftar,
 * the extra menu links and the pickup registration settings.
 */
public class Info {

    private String postcode;
    private String huisnummer;
    private String letter;
    private String street;
    private String straat;
    private String plaats;
    private String gemeenteName;
    private String latitude;
    private String longitude;
    private String afvalDataId;
    private String customerID;
    private String contentVersion;
    private String afvaldataVersion;
    private String pushNotificationID;
    /**
     * A primitive, so a missing key leaves it false, while extra_menu_links_position is an Integer
     * and stays null when absent.
     */
    private boolean diftar_visible;
    private Diftar diftar;
    private ArrayList<MenuLink> extra_menu_links;
    private Integer extra_menu_links_position;
    private registrationPickupData registrationPickupData;

    public String getPostcode() {
        return postcode;
    }

    public String getHuisnummer() {
        return huisnummer;
    }

    public String getLetter() {
        return letter;
    }

    public String getStreet() {
        return street;
    }

    public String getStraat() {
        return straat;
    }

    public String getPlaats() {
        return plaats;
    }

    public String getGemeenteName() {
        return gemeenteName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAfvalDataId() {
        return afvalDataId;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public String getAfvaldataVersion() {
        return afvaldataVersion;
    }

    public String getPushNotificationID() {
        return pushNotificationID;
    }

    public boolean isDiftar_visible() {
        return diftar_visible;
    }

    public Diftar getDiftar() {
        return diftar;
    }

    public void setDiftar(Diftar diftar) {
        this.diftar = diftar;
    }

    public ArrayList<MenuLink> getExtra_menu_links() {
        return extra_menu_links;
    }

    public Integer getExtra_menu_links_position() {
        return extra_menu_links_position;
    }

    /**
     * The extra menu link with this id, or null when there is none.
     */
    public MenuLink getMenu_link(String id) {
        // With no links or no id there is nothing to match, so null comes back before the loop.
        if (extra_menu_links == null || id == null) {
            return null;
        }
        for (MenuLink link : extra_menu_links) {
            // equals is called on the argument, so a link whose id is null is skipped rather than
            // throwing. For example, id "12" matches the link {"id": "12"}.
            if (id.equals(link.getId())) {
                return link;
            }
        }
        return null;
    }

    public registrationPickupData getRegistrationPickupData() {
        return registrationPickupData;
    }
}
