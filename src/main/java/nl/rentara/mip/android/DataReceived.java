/*
 * Pairs two ListIcons sets, one custom and one default, each set and read on its own; either may
 * be null until its setter is called.
 */
package nl.rentara.mip.android;

class DataReceived {

    private ListIcons customIcons;

    public ListIcons getCustomIcons() {
        return customIcons;
    }

    public void setCustomIcons(ListIcons customIcons) {
        this.customIcons = customIcons;
    }

    private ListIcons defaultIcons;

    public ListIcons getDefaultIcons() {
        return defaultIcons;
    }

    public void setDefaultIcons(ListIcons defaultIcons) {
        this.defaultIcons = defaultIcons;
    }
}
