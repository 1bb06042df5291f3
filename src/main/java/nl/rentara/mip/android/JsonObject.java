package nl.rentara.mip.android;

/**
 * The app's own document class (not com.google.gson.JsonObject): the Gson target of the
 * postcodecheck answer, which is also kept verbatim in prefs "httpcontent"/"jsonobject".
 * Shape: { "response": "OK", "data": { ... see Data ... } }.
 */
public class JsonObject {

    private String response;
    private Data data;

    public String getResponse() {
        return response;
    }

    public Data getData() {
        return data;
    }
}
