package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "ophaaldagen" block (pickup days of this year, sorted by date):
 * { "response": "OK", "data": [OphaaldagenEntry, ...] }.
 */
public class Ophaaldagen {

    private String response;
    private ArrayList<OphaaldagenEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<OphaaldagenEntry> getData() {
        return data;
    }
}
