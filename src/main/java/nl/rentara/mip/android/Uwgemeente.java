package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "uwgemeente" block of the document: { "response": "OK", "data": [GemeenteEntry, ...] }.
 */
public class Uwgemeente {

    private String response;
    private ArrayList<GemeenteEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<GemeenteEntry> getData() {
        return data;
    }
}
