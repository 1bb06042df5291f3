package nl.rentara.mip.android;

/**
 * The "overafval" block of the document: { "response": "OK", "data": "<p>html</p>" }.
 */
public class Overafval {

    private String response;
    private String data;

    public String getResponse() {
        return response;
    }

    public String getData() {
        return data;
    }
}
