package nl.rentara.mip.android;

import java.util.HashMap;

/**
 * The "langs" block of the document: { "response": "OK", "data": { "KEY": "text", ... } }.
 */
public class TranslationsMap {

    private String response;
    private HashMap<String, String> data;

    public String getResponse() {
        return response;
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
