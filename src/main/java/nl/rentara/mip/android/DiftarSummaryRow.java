/*
 * Pairs a date string with an Integer total in kilograms. Because total_kg is a boxed Integer it
 * may be null, and unboxing it then throws.
 */
package nl.rentara.mip.android;

class DiftarSummaryRow {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private Integer total_kg;

    public Integer getTotal_kg() {
        return total_kg;
    }

    public void setTotal_kg(Integer total_kg) {
        this.total_kg = total_kg;
    }


}
