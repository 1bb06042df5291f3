/*
 * Groups the styling values for one element: a Colorfont for text colors, a ColorBackground and a
 * customColor string. All three start null, and the getters hand back the stored objects
 * themselves, so changes made through them show up here.
 */
package nl.rentara.mip.android;

class CustomizationType {
    private Colorfont colorfont;
    private ColorBackground colorBackground;
    private String customColor;

    public Colorfont getColorfont() {
        return colorfont;
    }

    public void setColorfont(Colorfont colorfont) {
        this.colorfont = colorfont;
    }

    public ColorBackground getColorBackground() {
        return colorBackground;
    }

    public void setColorBackground(ColorBackground colorBackground) {
        this.colorBackground = colorBackground;
    }

    public String getCustomColor() {
        return customColor;
    }

    public void setCustomColor(String customColor) {
        this.customColor = customColor;
    }


}
