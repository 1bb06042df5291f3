package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "ophaaldagenNext" block (pickup days of next year):
 * { "response": "OK" or "NOK", "data": [OphaaldagenEntry, ...] }.
 */
public class OphaaldagenNext {

    private String response;
    private ArrayList<OphaaldagenEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<OphaaldagenEntry> getData() {
        return data;
    }
}
