package nl.rentara.mip.android;

import java.util.HashMap;

/**
 * One icon list of the getIcons answer: { "response": "OK", "data": { "<file name>": "<url>", ... } }.
 */
public class ListIcons {

    private String response;
    private HashMap<String, String> data;

    public String getResponse() {
        return response;
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
