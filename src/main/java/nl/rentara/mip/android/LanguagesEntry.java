package nl.rentara.mip.android;

/**
 * One language of the languagesList answer: { "lang": "nl", "name": "Nederlands" }.
 * toString gives the name, for the ArrayAdapter that shows these entries.
 */
public class LanguagesEntry {

    private String lang;
    private String name;

    public String getlang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
