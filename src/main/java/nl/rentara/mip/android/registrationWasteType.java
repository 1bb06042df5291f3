/*
 * Holds four independent values for one waste type: a name, two Integer counts and a reminder time
 * kept as text. Every field starts null until its setter runs, and no setter checks or converts
 * what it is given.
 */
package nl.rentara.mip.android;

class registrationWasteType {
    private String wastetype_name;

    /**
     * Boxed, so the getter returns null when unset, and unboxing that into an int throws.
     */
    private Integer registration_days_in_advance;

    private Integer registration_per_day;

    /**
     * Stored as a plain String, and no format is checked here.
     */
    private String reminder_time;

    public Integer getRegistration_per_day() {
        return registration_per_day;
    }

    public void setRegistration_per_day(Integer registration_per_day) {
        this.registration_per_day = registration_per_day;
    }

    public Integer getRegistration_days_in_advance() {
        return registration_days_in_advance;
    }

    public void setRegistration_days_in_advance(Integer registration_days_in_advance) {
        this.registration_days_in_advance = registration_days_in_advance;
    }

    public String getReminder_time() {
        return reminder_time;
    }

    public void setReminder_time(String reminder_time) {
        this.reminder_time = reminder_time;
    }

    public String getWastetype_name() {
        return wastetype_name;
    }

    public void setWastetype_name(String wastetype_name) {
        this.wastetype_name = wastetype_name;
    }
}
