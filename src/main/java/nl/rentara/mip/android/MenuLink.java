package nl.rentara.mip.android;

/**
 * One entry of info.extra_menu_links: { "id": "12", "name": "Afvalkalender print", "link": "http://..." }.
 * The name is the label shown in the drawer.
 */
public class MenuLink {

    private String id;
    private String name;
    private String link;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
