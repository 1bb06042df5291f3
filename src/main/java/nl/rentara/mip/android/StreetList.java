package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * Answer of the streetList call: { "response": "OK", "data": ["Kerkstraat", ...] }.
 */
public class StreetList {

    private String response;
    private ArrayList<String> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<String> getData() {
        return data;
    }
}
