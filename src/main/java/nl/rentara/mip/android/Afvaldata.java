/*
 * Collects a street address, language and device details and turns them into one URL-encoded query
 * string through getURI. The constructor reads version and app_name from string resources and
 * fixes platform once from isTablet. The address fields and langs stay null until their setters
 * run, and getURI sends whatever they hold when it is called.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Afvaldata {
    private String postcode;
    private String street;
    private String huisnummer;
    private String toevoeging;
    private String platform;
    private String langs;
    /**
     * Sent as mobiletype unless setMobiletype replaces it.
     */
    private String mobiletype = "android";
    /**
     * Kept because isTablet needs the Activity's window manager, which a plain Context lacks.
     */
    private Activity ctx; 	
    private String version;
    private String app_name;
    
    public Afvaldata(Activity ctx){
    	this.ctx = ctx;
    	platform = isTablet(ctx) ? "tablet" : "phone";     
    	version = ctx.getResources().getString(R.string.version);    
    	app_name = ctx.getResources().getString(R.string.app_name);
    }
    
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getHuisnummer() {
		return huisnummer;
	}
	public void setHuisnummer(String huisnummer) {
		this.huisnummer = huisnummer;
	}
	public String getToevoeging() {
		return toevoeging;
	}
	public void setToevoeging(String toevoeging) {
		this.toevoeging = toevoeging;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getLangs() {
		return langs;
	}
	public void setLangs(String langs) {
		this.langs = langs;
	}
	public String getMobiletype() {
		return mobiletype;
	}
	public void setMobiletype(String mobiletype) {
		this.mobiletype = mobiletype;
	}
	// A tablet has a diagonal of at least 6.5 inch and a large or bigger screen layout
	private boolean isTablet(Context context) {
	    boolean largeLayout = false;
        boolean large = false;
        try
        {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Writes the default display's pixel size and dpi into dm before any of them are read.
            ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;

            // Pixels divided by dots per inch give inches: 1200 px at 240 xdpi is 5 in and 1920 px
            // at 240 ydpi is 8 in, so the diagonal is sqrt(25 + 64), about 9.4 in.
            float wi = width / xdpi;
            float hi = height / ydpi;

            double diagonal = Math.sqrt(wi * wi + hi * hi);

            // Keeps only the size bits of screenLayout, so large and xlarge pass while small and
            // normal fail.
            largeLayout = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  >= Configuration.SCREENLAYOUT_SIZE_LARGE);

            if(diagonal >= 6.5 && largeLayout){
                large = true;
            }
        }
        catch(Throwable t)
        {
            
        }
        // Any Throwable above is swallowed and leaves large false, so the device is then reported
        // as a phone.
        return large;
	}
	
	/**
	 * Example: a stored street "Lange+Nieuwstraat" becomes "Lange Nieuwstraat" and is sent as
	 * "Lange+Nieuwstraat", not "Lange%2BNieuwstraat".
	 */
	public String getURI(){		
		// Fields are URL-encoded and appended with no leading '?'. A null field becomes the text
		// "null". The stored street has '+' for its spaces, which are read back as spaces first.
		return "postcode="+ enc(this.postcode) + "&street=" + enc(String.valueOf(this.street).replace("+", " ")) + "&huisnummer=" + enc(this.huisnummer) + "&toevoeging=" + enc(this.toevoeging) + "&langs=" + enc(this.langs) + "&mobiletype=" + enc(this.mobiletype) + "&platform=" + enc(this.platform) + "&version=" + enc(this.version) +"&app_name="+enc(app_name);
	}

	/**
	 * Encodes as UTF-8, so spaces turn into '+' and reserved signs into %XX; if the charset is
	 * refused, the text is returned unencoded.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
}
