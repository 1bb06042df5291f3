package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "homeTips" block of the document: { "response": "OK", "data": [...] }.
 * No code reads its entries; they are taken to have the shape of a TipEntry.
 */
public class HomeTips {

    private String response;
    private ArrayList<TipEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<TipEntry> getData() {
        return data;
    }
}
