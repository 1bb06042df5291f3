package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Reads the pickup days, the sorting guide and the announcements out of the JsonObject document,
 * and holds the small layout helpers the screens share.
 */
public class AfvalParser {

	private Context ctx;
	private ArrayList<OphaaldagenEntry> ophaaldagen;
	// Stays empty unless initializeParser was told next year's schedule is there
	private ArrayList<OphaaldagenEntry> ophaaldagenNext = new ArrayList<OphaaldagenEntry>();
	private ArrayList<ScheidingsinfoEntry> scheidingsinfo;
	private ArrayList<MededelingenEntry> mededelingen;

	public AfvalParser() {
	}

	/**
	 * nextYear is true when the document carries next year's schedule (options.nextYear answers
	 * "OK"); only then is ophaaldagenNext read, so getFirstOphaaldagen runs on into next year and
	 * getMaandOphaaldagenNext has data. Throws when the document lacks its sections; some callers
	 * catch that to send the user back to the address selection.
	 */
	public void initializeParser(Context ctx, JsonObject jo, boolean nextYear) {
		this.ctx = ctx;
		Data data = jo.getData();
		ophaaldagen = data.getOphaaldagen().getData();
		if (nextYear) {
			ophaaldagenNext = data.getOphaaldagenNext().getData();
		} else {
			ophaaldagenNext = new ArrayList<OphaaldagenEntry>();
		}
		scheidingsinfo = data.getScheidingsinfo().getData();
		mededelingen = data.getMededelingen().getData();
	}

	/**
	 * The first count pickups from today on: this year's, then next year's.
	 */
	public ArrayList<OphaaldagenEntry> getFirstOphaaldagen(int count) {
		ArrayList<OphaaldagenEntry> result = new ArrayList<OphaaldagenEntry>();
		// Dates are "yyyy-MM-dd", so comparing the text compares the dates
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		ArrayList<OphaaldagenEntry> all = new ArrayList<OphaaldagenEntry>(ophaaldagen);
		all.addAll(ophaaldagenNext);
		for (OphaaldagenEntry entry : all) {
			if (result.size() >= count) {
				break;
			}
			if (entry.getDate().compareTo(today) >= 0) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * This year's pickups in month 1 to 12.
	 */
	public ArrayList<OphaaldagenEntry> getMaandOphaaldagen(int month) {
		return inMonth(ophaaldagen, month);
	}

	/**
	 * Next year's pickups in month 1 to 12.
	 */
	public ArrayList<OphaaldagenEntry> getMaandOphaaldagenNext(int month) {
		return inMonth(ophaaldagenNext, month);
	}

	private ArrayList<OphaaldagenEntry> inMonth(ArrayList<OphaaldagenEntry> list, int month) {
		ArrayList<OphaaldagenEntry> result = new ArrayList<OphaaldagenEntry>();
		for (OphaaldagenEntry entry : list) {
			// "yyyy-MM-dd": the month is at 5..7
			if (Integer.parseInt(entry.getDate().substring(5, 7)) == month) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * The announcements that are current: started before now and not yet expired, where
	 * "0000-00-00" leaves that side open.
	 */
	public ArrayList<MededelingenEntry> getMededelingen() {
		ArrayList<MededelingenEntry> result = new ArrayList<MededelingenEntry>();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		for (MededelingenEntry entry : mededelingen) {
			try {
				boolean started = "0000-00-00".equals(entry.getStart_date())
						|| formatter.parse(entry.getStart_date()).before(now);
				boolean notExpired = "0000-00-00".equals(entry.getExpiration_date())
						|| formatter.parse(entry.getExpiration_date()).after(now);
				if (started && notExpired) {
					result.add(entry);
				}
			} catch (Exception e) {
				// a missing or unreadable date leaves the announcement out
			}
		}
		return result;
	}

	/**
	 * Every waste type of the sorting guide, in document order.
	 */
	public ArrayList<ScheidingsinfoEntry> getScheidingsinfo() {
		return new ArrayList<ScheidingsinfoEntry>(scheidingsinfo);
	}

	/**
	 * The waste types that are picked up at this address, i.e. that have a pickup day in the loaded
	 * schedule (this year, plus next year when loaded).
	 */
	public ArrayList<ScheidingsinfoEntry> getScheidingsinfoFiltered() {
		ArrayList<String> types = new ArrayList<String>();
		for (OphaaldagenEntry day : ophaaldagen) {
			types.add(day.getType());
		}
		for (OphaaldagenEntry day : ophaaldagenNext) {
			types.add(day.getType());
		}
		return typesNamed(types);
	}

	/**
	 * The waste types named in iconNames (the afval-ABC types), in alphabetical order of title.
	 */
	public ArrayList<ScheidingsinfoEntry> getAfvalAbcTypeList(ArrayList<String> iconNames) {
		ArrayList<ScheidingsinfoEntry> result = typesNamed(iconNames);
		Collections.sort(result, new Comparator<ScheidingsinfoEntry>() {
			@Override
			public int compare(ScheidingsinfoEntry a, ScheidingsinfoEntry b) {
				return a.getAfvalTitle().compareToIgnoreCase(b.getAfvalTitle());
			}
		});
		return result;
	}

	/**
	 * The waste types that have at least one of the containers; a container's waste type matches
	 * the icon name, ignoring case.
	 */
	public ArrayList<ScheidingsinfoEntry> getScheidingsinfoContainers(ArrayList<Container> containers) {
		ArrayList<String> types = new ArrayList<String>();
		for (Container container : containers) {
			types.add(container.getWasteType());
		}
		return typesNamed(types);
	}

	/**
	 * The icon names of the waste types that have at least one of the containers, matched as in
	 * getScheidingsinfoContainers.
	 */
	public ArrayList<String> getScheidingsinfoContainersTypes(List<PostcodeContainersEntry> containers) {
		ArrayList<String> types = new ArrayList<String>();
		for (PostcodeContainersEntry container : containers) {
			types.add(container.getWasteType());
		}
		ArrayList<String> result = new ArrayList<String>();
		for (ScheidingsinfoEntry entry : typesNamed(types)) {
			result.add(entry.getIconName());
		}
		return result;
	}

	/** The sorting-guide entries, in their own order, whose icon name is one of the names, ignoring case. */
	private ArrayList<ScheidingsinfoEntry> typesNamed(List<String> names) {
		ArrayList<ScheidingsinfoEntry> result = new ArrayList<ScheidingsinfoEntry>();
		for (ScheidingsinfoEntry entry : scheidingsinfo) {
			for (String name : names) {
				if (name.equalsIgnoreCase(entry.getIconName())) {
					result.add(entry);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The translated name of month "1" to "12".
	 */
	public String getMonthString(String month) {
		String[] keys = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST",
				"SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
		return Translate.getTranslation(ctx.getApplicationContext(), keys[Integer.parseInt(month) - 1]);
	}

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isToday(Date date) {
		return isSameDay(date, new Date());
	}

	/**
	 * Upper-cases the first letter of every word, the rest stays as it is.
	 */
	public static String FirstLetterEachWordToCap(String text) {
		StringBuilder result = new StringBuilder(text.length());
		boolean wordStart = true;
		for (char c : text.toCharArray()) {
			if (Character.isWhitespace(c)) {
				wordStart = true;
				result.append(c);
			} else if (wordStart) {
				result.append(Character.toUpperCase(c));
				wordStart = false;
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * dp to pixels.
	 */
	public static int intToDip(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * dp to pixels.
	 */
	public static int pxFromDp(float dp, Resources res) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	public static void setLayoutFont(Typeface tf, TextView... params) {
		for (TextView tv : params) {
			tv.setTypeface(tf);
		}
	}

	public static void setLayoutFontButton(Typeface tf, Button... params) {
		for (Button b : params) {
			b.setTypeface(tf);
		}
	}

	public static void setLayoutFontEditText(Typeface tf, EditText... params) {
		for (EditText et : params) {
			et.setTypeface(tf);
		}
	}

	public static void setLayoutFontToggleButton(Typeface tf, ToggleButton... params) {
		for (ToggleButton tb : params) {
			tb.setTypeface(tf);
		}
	}

	/**
	 * Colours the status bar with the municipality's colour, once that colour is known.
	 */
	public static void setStatusBarColor(Activity activity, GlobalClass gc) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& gc.customizationColor != null && !gc.customizationColor.equals("")) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor(gc.customizationColor));
		}
	}
}
