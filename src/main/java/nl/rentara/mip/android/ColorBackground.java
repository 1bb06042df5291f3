/*
 * Holds one color value as text; it stays null until setColorBackground is called.
 */
package nl.rentara.mip.android;

class ColorBackground {
    private String colorBackground;
	
	public String getColorBackground() {
		return colorBackground;
	}
	public void setColorBackground(String colorBackground) {
		this.colorBackground = colorBackground;
	}
}
