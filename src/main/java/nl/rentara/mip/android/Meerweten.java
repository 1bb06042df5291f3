package nl.rentara.mip.android;

/**
 * The "meerweten" block of the document: { "response": "OK", "data": "<p>html</p>" }.
 */
public class Meerweten {

    private String response;
    private String data;

    public String getResponse() {
        return response;
    }

    public String getData() {
        return data;
    }
}
