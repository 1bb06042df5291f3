package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * Answer of the toevList call: { "response": "OK", "data": ["", "A", "B"] }.
 */
public class ToevList {

    private String response;
    private ArrayList<String> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<String> getData() {
        return data;
    }
}
