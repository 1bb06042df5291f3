package nl.rentara.mip.android;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;

/**
 * The phone start-up after the sign-in or a data refresh. It does on phones what TabMain does
 * before its home screen on tablets: translations, colour, fonts, and the "httpcontent" keys that
 * every phone screen reads (menuNames in the phone screens' own names, streetDrawer,
 * postcodeDrawer, postcodeLat/postcodeLon, version, ...). Then it opens the home screen,
 * PhoneTabUwAfval.
 */
public class PhoneMain extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences("httpcontent", 0);
		GlobalClass gc = (GlobalClass) getApplication();
		JsonObject jo = gc.jo;

		// No data: back to the sign-in, as TabMain does.
		if (jo == null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("jsonobject", "");
			editor.commit();
			MyFirebaseServerUtilities.unregister(getApplicationContext(), settings.getString("regId", ""));
			Intent postcodeSelect = new Intent(getApplicationContext(), PhonePostcodeSelect.class);
			postcodeSelect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(postcodeSelect);
			finish();
			return;
		}

		// An upgrade resets the stored versions so that the next version check refreshes all.
		boolean newVersion = settings.getString("version", "").isEmpty()
				|| Integer.parseInt(settings.getString("version", "1000")) < Integer.parseInt(getResources().getString(R.string.version));
		SharedPreferences.Editor editor = settings.edit();
		if (!settings.getString("version", "").isEmpty() && newVersion) {
			editor.putString("cacheVersionAfvaldata", "0");
			editor.putString("cacheVersionContent", "0");
			editor.putString("cacheVersionIcons", "0");
		}

		Data data = jo.getData();
		if (jo.getResponse().equalsIgnoreCase("OK") && data.getTranslationMap() != null
				&& data.getTranslationMap().getResponse().equalsIgnoreCase("OK")) {
			gc.translations = data.getTranslationMap().getData();
		} else {
			gc.translations = null;
		}

		gc.customizationColor = "#8bb0eb";
		if (data.getOptions().getCustomization() != null
				&& data.getOptions().getCustomization().getResponse().equalsIgnoreCase("OK")
				&& data.getOptions().getCustomization().getData().getCustomColor() != null
				&& !data.getOptions().getCustomization().getData().getCustomColor().isEmpty()) {
			gc.customizationColor = "#" + data.getOptions().getCustomization().getData().getCustomColor();
		}
		gc.customColors = new Customizations(gc.customizationColor.substring(1), "FFFFFF", null);
		gc.customBlackColors = new Customizations("3b3a3a", gc.customizationColor.substring(1), null);
		if (getIntent().getBooleanExtra("changingLanguage", false)) {
			gc.initialized = null;
		}

		if (gc.fontText == null) {
			gc.fontNormal = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
			gc.fontBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
			gc.fontTitle = Typeface.createFromAsset(getAssets(), "fonts/CreteRound-Regular.ttf");
			gc.fontSubtitle = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
			gc.fontText = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
			gc.fontButton = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
		}

		Info info = data.getInfo();
		String plaats = info.getPlaats();
		if (plaats.length() > 1) {
			plaats = plaats.substring(0, 1).toUpperCase() + plaats.substring(1);
		}
		boolean location = data.getOptions().getLocation().getData()
				&& data.getPostcodeContainers().getResponse().equalsIgnoreCase("OK");

		editor.putString("deviceType", "Phone");
		editor.putString("deviceInfo", Build.BRAND.replaceAll(" ", "") + "_" + Build.MODEL.replaceAll(" ", ""));
		editor.putString("postcodeLat", info.getLatitude());
		editor.putString("postcodeLon", info.getLongitude());
		editor.putString("version", getResources().getString(R.string.version));
		editor.putString("gemeente", data.getGemeente());
		editor.putBoolean("locationAllowed", location);
		editor.putBoolean("showmapoverlay", location);
		editor.putString("streetDrawer", info.getStraat() + " " + info.getHuisnummer().toLowerCase() + " " + info.getLetter());
		editor.putString("postcodeDrawer", info.getPostcode().toUpperCase() + " " + plaats);
		editor.putString("menuNames", new Gson().toJson(menuItems(data, location)));
		editor.commit();

		if (newVersion) {
			try {
				HttpSpul.registerDeviceToken(getApplicationContext());
			} catch (Exception e) {
				// Registration is tried again after the next upgrade.
			}
		}

		startActivity(new Intent(this, PhoneTabUwAfval.class));
		finish();
	}

	/** The phone drawer, in the phone screens' own menu names (PhoneTabUwAfval.ViewNames). */
	private ArrayList<String> menuItems(Data data, boolean location) {
		ArrayList<String> menuItems = new ArrayList<String>();
		menuItems.add("WASTE");
		if (data.getMededelingen().getResponse().equalsIgnoreCase("OK")) {
			menuItems.add("mededelingen");
		}
		if (data.getPushData() != null && data.getPushData().getResponse().equalsIgnoreCase("OK")
				&& data.getPushData().getData().size() > 0) {
			menuItems.add("lastmessages");
		}
		menuItems.add("maandoverzicht");
		HashMap<String, ArrayList<String>> afvalabc = data.getAfvalABC();
		if (afvalabc != null && afvalabc.size() > 0) {
			menuItems.add("afvalabc");
		}
		menuItems.add("scheidingsinfo");
		if (location) {
			menuItems.add("locations");
		}
		if (data.getTips() != null && data.getTips().getData() != null && data.getTips().getData().size() > 0) {
			menuItems.add("tips");
		}
		menuItems.add("sendtip");
		menuItems.add("takepicture");
		if (data.getOptions().getAfvalshop() != null && data.getOptions().getAfvalshop().getData()) {
			menuItems.add("afvalshop");
		}
		if (data.getInfo().isDiftar_visible()) {
			menuItems.add("diftar");
		}
		if (data.getMeerweten() != null && data.getMeerweten().getData() != null) {
			menuItems.add("meerweten");
		}
		if (!data.getOverafval().getResponse().equalsIgnoreCase("NOK")) {
			menuItems.add("faq");
		}
		if (!data.getUwgemeente().getResponse().equalsIgnoreCase("NOK")) {
			menuItems.add("uwgemeente");
		}
		menuItems.add("settings");

		// The extra links go in as one block at their 1-based position, as on the tablet.
		if (data.getInfo().getExtra_menu_links() != null) {
			Integer position = data.getInfo().getExtra_menu_links_position();
			if (position == null) {
				position = 2;
			} else if (position >= menuItems.size()) {
				position = menuItems.size();
			}
			int offset = position - 1;
			for (MenuLink link : data.getInfo().getExtra_menu_links()) {
				menuItems.add(offset++, "EXTERNAL-MENU-LINK_" + link.getId());
			}
		}
		return menuItems;
	}
}
