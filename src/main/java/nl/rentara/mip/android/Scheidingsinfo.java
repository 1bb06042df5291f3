package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "scheidingsinfo" block of the document: { "response": "OK", "data": [ScheidingsinfoEntry, ...] }.
 */
public class Scheidingsinfo {

    private String response;
    private ArrayList<ScheidingsinfoEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<ScheidingsinfoEntry> getData() {
        return data;
    }
}
