/*
 * Exercises the phone home screen and the screens behind it under Robolectric against
 * ServerTestBase's stub server, signing in as a Dutch-language address. Expected values are mostly
 * read from the parsed data in gc().jo and filtered against TODAY, so the tests follow whatever
 * dates the stub serves. Some tests change preferences or the parsed data after sign-in but before
 * the screen starts, to force the version check or add a pickup for today. upcoming, count and
 * registered turn that data, or the server's live answer, into the expected values.
 */
package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.rentara.mip.android.widget.MultiDirectionSlidingDrawer;

/** The phone home screen, its version check, drawer, pickup days, month calendar and pickup registration. */
@RunWith(RobolectricTestRunner.class)
public class PhoneHomeTest extends ServerTestBase {

	/**
	 * Fixed once when the class loads, in yyyy-MM-dd form, so date strings sort correctly with
	 * compareTo and substring(0, 7) gives the month and substring(0, 4) gives the year.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Test
	public void homeShowsAddressNextPickupsAnnouncementAndRecentMessages() {
		Activity home = start(signInPhone("8011AB", "1", "A", "nl"));
		// All text in the home window is gathered into one string, and each expected piece is
		// searched for in it.
		String texts = texts(home.getWindow().getDecorView());

		assertTrue(texts.contains("Melkmarkt 1A"));
		// The two pickups shown are the first two entries dated today or later.
		List<OphaaldagenEntry> next = upcoming();
		assertTrue(texts.contains(next.get(0).getNameType()) && texts.contains(next.get(1).getNameType()));
		assertTrue(texts.contains(gc().jo.getData().getMededelingen().getData().get(0).getTitle()));
		List<pushDataEntry> pushes = gc().jo.getData().getPushData().getData();
		assertTrue(texts.contains(pushes.get(0).getMessage()));
		// The second push is older than 48 hours, so it is left off the home screen although it is
		// still in the data.
		assertFalse("older than 48 hours", texts.contains(pushes.get(1).getMessage()));
	}

	@Test
	public void versionCheckRefreshesChangedDataAndRestarts() {
		Intent intent = signInPhone("8011AB", "1", "", "nl");
		// Setting both cached versions to "old" makes them differ from the server's, which forces
		// a data refresh.
		prefs().edit().putString("cacheVersionAfvaldata", "old").putString("cacheVersionContent", "old").commit();
		// The marker date shows whether the announcements were actually reloaded, and not just
		// kept in memory.
		gc().jo.getData().getMededelingen().getData().get(0).setDate("stale");

		Activity home = start(intent);
		// After refreshing, the home screen restarts itself by starting PhoneMain.
		assertEquals(PhoneMain.class.getName(), waitForStarted(home).getComponent().getClassName());
		assertFalse("old".equals(prefs().getString("cacheVersionContent", "old")));
		assertFalse("stale".equals(gc().jo.getData().getMededelingen().getData().get(0).getDate()));
	}

	@Test
	public void versionCheckLogsOutAnAddressTheServerNoLongerKnows() {
		Intent intent = signInPhone("8011AB", "1", "", "nl");
		// Switching the stored postcode to one the server does not know makes the version check
		// log out.
		prefs().edit().putString("postcode", "9999ZZ").commit();

		Activity home = start(intent);
		assertEquals(PhonePostcodeSelect.class.getName(), waitForStarted(home).getComponent().getClassName());
		// Logging out clears both the stored JSON data and the postcode, and sends the user to
		// postcode selection.
		assertEquals("", prefs().getString("jsonobject", ""));
		assertEquals("", prefs().getString("postcode", ""));
	}

	@Test
	public void drawerOpensEachMenuScreenAndTheExtraLink() {
		Activity home = start(signInPhone("8011AB", "1", "", "nl"));
		// Each pair holds a menu name and the simple name of the activity it must start in the
		// app's package.
		String[][] screens = { { "WASTE", "PhoneTabUwAfval" }, { "mededelingen", "PhoneMededelingen" },
				{ "lastmessages", "PhoneLastMessages" }, { "maandoverzicht", "PhoneMaandoverzicht" },
				{ "afvalabc", "AfvalAbcView" }, { "scheidingsinfo", "PhoneScheidingsinfo" }, { "locations", "PhoneLocations" },
				{ "tips", "PhoneTabTips" }, { "sendtip", "PhoneSendTip" }, { "takepicture", "PhoneTakePicture" },
				{ "afvalshop", "PhoneAfvalShop" }, { "diftar", "PhoneDiftar" }, { "meerweten", "PhoneTabMeerweten" },
				{ "faq", "PhoneTabAfvalwijzer" }, { "uwgemeente", "PhoneUwGemeente" }, { "settings", "PhoneNotificaties" } };
		int checked = 0;
		for (String[] screen : screens) {
			// Only entries in the server's menu are checked, and at least 12 of them must be
			// present and correct.
			if (menu().contains(screen[0])) {
				assertEquals(screen[0], PhoneTabUwAfval.class.getPackage().getName() + "." + screen[1],
						drawer(home, screen[0]).getComponent().getClassName());
				checked++;
			}
		}
		assertTrue(checked >= 12);
		MenuLink link = gc().jo.getData().getInfo().getExtra_menu_links().get(0);
		// An extra menu link is addressed by "EXTERNAL-MENU-LINK_" plus its id, and it opens as an
		// ACTION_VIEW intent on the link's URL.
		Intent browser = drawer(home, "EXTERNAL-MENU-LINK_" + link.getId());
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link.getLink(), browser.getDataString());
	}

	@Test
	public void pickupDaysListTheNextDaysWithTodayMarked() {
		Intent home = signInPhone("8011AB", "1", "", "nl");
		// A pickup today, so that the list has one to mark.
		List<OphaaldagenEntry> days = gc().jo.getData().getOphaaldagen().getData();
		// Finds the first entry not before today, so the inserted pickup keeps the date order of
		// the list.
		int at = 0;
		while (days.get(at).getDate().compareTo(TODAY) < 0) {
			at++;
		}
		// Built from JSON with Gson, as the app's own entries are, and inserted before the screen
		// starts so the screen sees it.
		days.add(at, new Gson().fromJson("{date:'" + TODAY + "',type:'gft',nameType:'GFT',exception:false}", OphaaldagenEntry.class));

		Activity screen = Robolectric.buildActivity(PhoneOphaaldagen.class, home).setup().get();
		ListView list = screen.findViewById(R.id.listView2);
		// The list shows eight pickup days.
		assertEquals(8, list.getCount());
		String first = text(list.getChildAt(0), R.id.toptext);
		// The first row's top text begins with the upper-cased translation of TODAY, which marks
		// today's pickup.
		assertTrue(first, first.startsWith(Translate.getTranslation(screen, "TODAY").toUpperCase()));
		for (int i = 1; i < 8; i++) {
			// upcoming reads the same modified list, so position i of the list lines up with entry
			// i of upcoming, starting from the inserted day.
			assertEquals(upcoming().get(i).getDate(), ((OphaaldagenEntry) list.getItemAtPosition(i)).getDate());
		}
	}

	@Test
	public void monthCalendarShowsTheMonthsPickupsAndMovesIntoNextYear() {
		Activity screen = Robolectric.buildActivity(PhoneMaandoverzicht.class, signInPhone("8011AB", "1", "", "nl")).setup().get();
		ListView month = screen.findViewById(R.id.listView3);
		// The month view starts on the current month: its rows are this year's pickups whose date
		// starts with the current yyyy-MM.
		assertEquals(count(gc().jo.getData().getOphaaldagen().getData(), TODAY.substring(0, 7)), month.getCount());

		// The months are in the sliding drawer: its handle opens it, and choosing a month closes it.
		MultiDirectionSlidingDrawer drawer = screen.findViewById(R.id.drawer);
		screen.findViewById(R.id.handle).performClick();
		waitUntil(() -> drawer.isOpened());
		ListView months = screen.findViewById(R.id.listView2);
		// The month picker lists 24 months, two full years.
		assertEquals(24, months.getCount());
		// The picker starts at January of this year, so index 12 is next January and index 13 is
		// next February.
		click(months, 13);
		waitUntil(() -> !drawer.isOpened());
		String nextYear = String.valueOf(Integer.parseInt(TODAY.substring(0, 4)) + 1);
		// Next year's months are filled from getOphaaldagenNext, here those dated next year's
		// February.
		assertEquals(count(gc().jo.getData().getOphaaldagenNext().getData(), nextYear + "-02"), month.getCount());
		assertTrue(text(screen, R.id.monthTitle).endsWith(nextYear));
	}

	@Test
	public void registeringAPickupIsStoredAndCancelledAndTooLateIsRefused() {
		Activity screen = Robolectric.buildActivity(PhoneOphaaldagen.class, signInPhone("8011AB", "1", "", "nl")).setup().get();
		ListView list = screen.findViewById(R.id.listView2);
		List<Integer> rows = new ArrayList<Integer>();
		// Only rows currently laid out are scanned, and the indices of those showing a
		// pickup-request switch are kept.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.enable_request_pickup).getVisibility() == View.VISIBLE) {
				rows.add(i);
			}
		}
		// Textiel is registered 8 days ahead: the first one (1 to 7 days away) is too late.
		Switch tooLate = list.getChildAt(rows.get(0)).findViewById(R.id.enable_request_pickup);
		tooLate.setChecked(true);
		// The app refuses in the background: it shows an alert and switches the row back off.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !tooLate.isChecked());
		String date = ((OphaaldagenEntry) list.getItemAtPosition(rows.get(1))).getDate();
		Switch inTime = list.getChildAt(rows.get(1)).findViewById(R.id.enable_request_pickup);
		inTime.setChecked(true);
		// Waits until both the app's own state and the server agree that the date is registered,
		// and later that it is no longer registered.
		waitUntil(registered(date, true));
		assertTrue(inTime.isChecked());
		inTime.setChecked(false);
		waitUntil(registered(date, false));
		assertFalse(inTime.isChecked());
	}

	/** Whether the server has a registration of this address for that date, as the app's data shows it. */
	private static Callable<Boolean> registered(String date, boolean expected) {
		// Both the app's stored toggle state for "textiel" and whether the server's postcodecheck
		// reply contains that pickup_date must equal expected; for false, neither may show the
		// registration.
		return () -> expected == RequestPickupTools.CheckToggleButtonStatus(gc(), date, "textiel") && expected
				== serverGet("method=postcodecheck&postcode=8011AB&huisnummer=1&langs=nl").contains("\"pickup_date\":\"" + date + "\"");
	}

	/**
	 * Returns this year's pickups dated today or later, followed by all of next year's pickups in
	 * data order, which is the order the pickup list uses.
	 */
	private static List<OphaaldagenEntry> upcoming() {
		List<OphaaldagenEntry> next = new ArrayList<OphaaldagenEntry>();
		for (OphaaldagenEntry entry : gc().jo.getData().getOphaaldagen().getData()) {
			if (entry.getDate().compareTo(TODAY) >= 0) {
				next.add(entry);
			}
		}
		for (OphaaldagenEntry entry : gc().jo.getData().getOphaaldagenNext().getData()) {
			next.add(entry);
		}
		return next;
	}

	/**
	 * Counts the entries whose date string starts with the given prefix, such as a yyyy-MM month.
	 */
	private static int count(List<OphaaldagenEntry> days, String month) {
		int n = 0;
		for (OphaaldagenEntry entry : days) {
			if (entry.getDate().startsWith(month)) {
				n++;
			}
		}
		return n;
	}
}
