package nl.rentara.mip.android;

// Registration day entry:
//        - confirmed_at: int -> confirmation date.
//        - wastetype_name: string -> name of the pickup waste type.
//        - pickup_date: string -> date that waste pickup is registered for.
//        - token: string -> registration token.
class registrationDays {

    /**
     * Boxed Integer, so this stays null until set, and unboxing an unset value to int throws
     * NullPointerException.
     */
    private Integer confirmed_at;
    private String wastetype_name;
    /**
     * Kept as a string; nothing here parses or checks the date format.
     */
    private String pickup_date;
    private String token;

    public Integer getConfirmed_at() {
        return confirmed_at;
    }

    public void setConfirmed_at(Integer confirmed_at) {
        this.confirmed_at = confirmed_at;
    }

    public String getWastetype_name() {
        return wastetype_name;
    }

    public void setWastetype_name(String wastetype_name) {
        this.wastetype_name = wastetype_name;
    }

    public String getPickup_date() {
        return pickup_date;
    }

    public void setPickup_date(String pickup_date) {
        this.pickup_date = pickup_date;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
