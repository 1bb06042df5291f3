/*
 * One emptying entry of a diftar list, made of date, time, waste type, weight and icon, each held
 * as a String.
 */
package nl.rentara.mip.android;

class DiftarRow {
    /**
     * Date and time are kept in separate strings and never parsed here, so their format is
     * whatever the setter received.
     */
    private String emptying_date;

    public String getEmptying_date() {
        return emptying_date;
    }

    public void setEmptying_date(String emptying_date) {
        this.emptying_date = emptying_date;
    }

    private String waste_type;

    public String getWaste_type() {
        return waste_type;
    }

    public void setWaste_type(String waste_type) {
        this.waste_type = waste_type;
    }
    /**
     * Weight is a String, so sums or comparisons need parsing first; an empty or non-numeric value
     * is passed through unchecked.
     */
    private String weight_KG;

    public String getWeight_KG() {
        return weight_KG;
    }

    public void setWeight_KG(String weight_KG) {
        this.weight_KG = weight_KG;
    }

    private String emptying_time;

    public String getEmptying_time() {
        return emptying_time;
    }

    public void setEmptying_time(String emptying_time) {
        this.emptying_time = emptying_time;
    }

    private String wastetype_icon;

    public String getWastetype_icon() {
        return wastetype_icon;
    }

    public void setWastetype_icon(String wastetype_icon) {
        this.wastetype_icon = wastetype_icon;
    }
}
