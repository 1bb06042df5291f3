package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "tips" block of the document: { "response": "OK", "data": [TipEntry, ...] }.
 */
public class Tips {

    private String response;
    private ArrayList<TipEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<TipEntry> getData() {
        return data;
    }
}
