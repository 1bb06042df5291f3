/*
 * Holds the result of a diftar login: response and message strings, the same login, subjectnummer
 * and overview-type fields as Diftar, a list of DiftarRow items and a list of DiftarSummaryRow
 * totals. It carries data only. Nothing here turns it into a Diftar, and every field is null until
 * its setter runs.
 */
package nl.rentara.mip.android;

import java.util.ArrayList;

class DiftarLoginResponseClass {

    /**
     * A String rather than a boolean or enum, so any check on it has to compare text.
     */
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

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


    private ArrayList<DiftarRow> data;

    public ArrayList<DiftarRow> getData() {
        return data;
    }

    public void setData(ArrayList<DiftarRow> data) {
        this.data = data;
    }

    private ArrayList<DiftarSummaryRow> data_summary;

    public ArrayList<DiftarSummaryRow> getData_summary() {
        return data_summary;
    }

    public void setData_summary(ArrayList<DiftarSummaryRow> data_summary) {
        this.data_summary = data_summary;
    }
}
