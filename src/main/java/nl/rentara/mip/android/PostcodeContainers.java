package nl.rentara.mip.android;

import java.util.ArrayList;

/**
 * The "postcodeContainers" block of the document: { "response": "OK", "data": [PostcodeContainersEntry, ...] }.
 */
public class PostcodeContainers {

    private String response;
    private ArrayList<PostcodeContainersEntry> data;

    public String getResponse() {
        return response;
    }

    public ArrayList<PostcodeContainersEntry> getData() {
        return data;
    }
}
