package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "nieuws" block of the document: { "response": "OK", "data": [...] }.
 * No code reads its entries; they are taken to have the shape of a MededelingenEntry.
 */
public class Nieuws {

    private String response;
    private ArrayList<MededelingenEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<MededelingenEntry> getData() {
        return data;
    }
}
