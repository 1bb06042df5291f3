package nl.rentara.mip.android;

/**
 * One page of the municipality screen: { "buttonTitle": "welkom", "title": "...", "text": "<p>..</p>" }.
 */
public class GemeenteEntry {

    private String buttonTitle;
    private String title;
    private String text;

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
