/*
 * Holds two text colors as plain strings, colorText and colorTextOver; nothing here checks their
 * format, and both start null.
 */
package nl.rentara.mip.android;

class Colorfont {

	private String colorText;
	private String colorTextOver;
	
	public String getColorText() {
		return colorText;
	}
	public void setColorText(String colorText) {
		this.colorText = colorText;
	}
    
	public String getColorTextOver() {
		return colorTextOver;
	}	
	public void setColorTextOver(String colorTextOver) {
		this.colorTextOver = colorTextOver;
	}
}
