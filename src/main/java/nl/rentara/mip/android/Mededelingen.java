package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "mededelingen" block of the document: { "response": "OK", "data": [MededelingenEntry, ...] }.
 */
public class Mededelingen {

    private String response;
    private ArrayList<MededelingenEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<MededelingenEntry> getData() {
        return data;
    }
}
