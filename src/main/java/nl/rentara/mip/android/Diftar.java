/*
 * Holds one diftar record: login, subjectnummer, overview type, access code, secondary login
 * button text, a list of DiftarRow entries and a list of DiftarSummaryRow entries. Every value is
 * kept as given, with no checks.
 */
package nl.rentara.mip.android;

import java.util.ArrayList;

class Diftar {

    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    private String subjectnummer;

    public String getSubjectnummer() {
        return subjectnummer;
    }

    public void setSubjectnummer(String subjectnummer) {
        this.subjectnummer = subjectnummer;
    }

    private String diftar_overview_type;

    public String getDiftar_overview_type() {
        return diftar_overview_type;
    }

    public void setDiftar_overview_type(String diftar_overview_type) {
        this.diftar_overview_type = diftar_overview_type;
    }

    private String access_code;

    public String getAccess_code() {
        return access_code;
    }

    public void setAccess_code(String access_code) {
        this.access_code = access_code;
    }

    /**
     * The list passed to setData is stored itself, so the caller and this object share it; it is
     * null until set.
     */
    private ArrayList<DiftarRow> data;

    public ArrayList<DiftarRow> getData() {
        return data;
    }

    public void setData(ArrayList<DiftarRow> data) {
        this.data = data;
    }

    private ArrayList<DiftarSummaryRow> data_summary;

    private String secondary_login_button;

    public String getSecondary_login_button() {
        return secondary_login_button;
    }

    public void setSecondary_login_button(String secondary_login_button) {
        this.secondary_login_button = secondary_login_button;
    }
}
