/*
 * Holds pickup-registration settings as a mutable bean with no logic of its own. The pickup flag
 * and the 2FA setting start as false and 0, while both maps start null until their setters run.
 * The getters hand back the stored map objects themselves, so a caller that edits a returned map
 * also changes this object.
 */
package nl.rentara.mip.android;

import java.util.HashMap;

// > Registration pickup data
//         - enable_registration_pickup: boolean -> whether pickup registration is enabled.
//         - enable_registration_2FA: int -> whether 2FA is enabled on pickup registration.
//         - available_registration_wastetypes: map of registrationWasteType entries.
//         - available_registration_days: map of registrationDays entries.
class registrationPickupData {

    /**
     * Boxed value, so after setEnable_registration_pickup(null) the getter returns null, and
     * unboxing that into a boolean throws.
     */
    private Boolean enable_registration_pickup = false;
    /**
     * Kept as an Integer rather than a Boolean, so callers compare against numbers such as the
     * default 0.
     */
    private Integer enable_registration_2FA = 0;
    /**
     * Keyed by String, unlike the days map below, which is keyed by Integer.
     */
    private HashMap<String, registrationWasteType> available_registration_wastetypes;
    private HashMap<Integer, registrationDays> available_registration_days;

    public Boolean getEnable_registration_pickup() {
        return enable_registration_pickup;
    }

    public void setEnable_registration_pickup(Boolean enable_registration_pickup) {
        this.enable_registration_pickup = enable_registration_pickup;
    }

    public Integer getEnable_registration_2FA() {
        return enable_registration_2FA;
    }

    public void setEnable_registration_2FA(Integer enable_registration_2FA) {
        this.enable_registration_2FA = enable_registration_2FA;
    }

    public HashMap<String, registrationWasteType> getAvailable_registration_wastetypes() {
        return available_registration_wastetypes;
    }

    public void setAvailable_registration_wastetypes(HashMap<String, registrationWasteType> available_registration_wastetypes) {
        this.available_registration_wastetypes = available_registration_wastetypes;
    }

    public HashMap<Integer, registrationDays> getAvailable_registration_days() {
        return available_registration_days;
    }

    public void setAvailable_registration_days(HashMap<Integer, registrationDays> available_registration_days) {
        this.available_registration_days = available_registration_days;
    }
}
