package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * Answer of the languagesList call: { "response": "OK", "data": [LanguagesEntry, ...] }.
 */
public class Languages {

    private String response;
    private ArrayList<LanguagesEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<LanguagesEntry> getData() {
        return data;
    }
}
