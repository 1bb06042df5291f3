/*
 * Robolectric tests of the tablet screens in a large landscape configuration: each test signs in
 * one address through home(), then opens screens from the home view or the drawer and checks
 * lists, galleries, dialogs and started intents against the data the app loaded and against fixed
 * texts of the test data. Several steps poll with waitUntil because the work they wait for, such
 * as pickup registration and suggestion filtering, ends off the main thread. The calendar test
 * stops the server partway, so that step has to stay last in it.
 */
package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Switch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Tablet home screen (TabMain), month calendar, sorting guide and waste ABC (TabUwAfval), and the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletHomeTest extends ServerTestBase {

	@Test
	public void homeShowsNextPickupsNewsAndWasteTypes() {
		Activity home = home();
		ListView pickups = home.findViewById(R.id.listView1);
		// The home list is expected to hold exactly four upcoming pickups, and the loop below
		// reads each of those four.
		assertEquals(4, pickups.getCount());
		// Dates are ISO strings, so comparing them as text follows date order: "2024-03-05" sorts
		// before "2024-03-12", and compareTo >= 0 means today or later.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (int i = 0; i < 4; i++) {
			OphaaldagenEntry day = (OphaaldagenEntry) pickups.getItemAtPosition(i);
			assertTrue(day.getDate().compareTo(today) >= 0);
			View row = row(pickups, i);
			// The row's bottom text is the pickup's type code in upper case, so "textiel" is shown
			// as "TEXTIEL".
			assertEquals(day.getType().toUpperCase(), text(row, R.id.bottomtext));
			// Only textiel can be registered for pickup in Zwolle.
			assertEquals(day.getType().equals("textiel") && day.getDate().compareTo(today) > 0,
					row.findViewById(R.id.enable_request_pickup).getVisibility() == View.VISIBLE);
		}

		// Only the announcement that has not expired; a tap opens it in a dialog.
		Gallery news = home.findViewById(R.id.galleryMededelingen);
		assertEquals(1, news.getCount());
		click(news, 0);
		// The announcement opens in a dialog, so its title is looked up in the latest dialog's
		// decor view and not in the activity.
		assertEquals("Nieuwe afvalkalender", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));

		Gallery types = home.findViewById(R.id.gallery1);
		List<ScheidingsinfoEntry> guide = gc().jo.getData().getScheidingsinfo().getData();
		assertEquals(guide.size(), types.getCount());
		// Finds the gallery position of the "glas" entry; if no entry has that icon name, get()
		// throws and the test fails there.
		int glas = 0;
		while (!guide.get(glas).getIconName().equals("glas")) {
			glas++;
		}
		click(types, glas);
		// A tap on a waste type starts TabUwAfval and passes the entry's icon name in the
		// "WasteType" extra.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(TabUwAfval.class.getName(), started.getComponent().getClassName());
		assertEquals("glas", started.getStringExtra("WasteType"));
	}

	@Test
	public void versionCheckRefreshesChangedContentAndRestarts() {
		home();
		// Keeps the loaded object, then stores "1" as the cached content version so that it
		// differs from the version the server reports.
		JsonObject stale = gc().jo;
		String serverContentVersion = prefs().getString("cacheVersionContent", "");
		prefs().edit().putString("cacheVersionContent", "1").commit();

		// A fresh TabMain sees the mismatch, reloads the data, starts a new TabMain and finishes
		// itself; the asserts below check each of these effects.
		Activity home = Robolectric.buildActivity(TabMain.class).setup().get();
		assertEquals(TabMain.class.getName(), waitForStarted(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNotSame(stale, gc().jo);
		assertEquals(serverContentVersion, prefs().getString("cacheVersionContent", ""));
	}

	@Test
	public void calendarShowsMonthsAndNextYearAndRegistersPickups() {
		Activity calendar = start(drawer(home(), "uwafval"));
		ListView month = calendar.findViewById(R.id.listView2);
		// Only the "yyyy-MM" prefix is kept, so every entry of the first list must fall in the
		// current month.
		String thisMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
		assertTrue(month.getCount() > 0);
		for (int i = 0; i < month.getCount(); i++) {
			assertTrue(((OphaaldagenEntry) month.getItemAtPosition(i)).getDate().startsWith(thisMonth));
		}

		// After the January button the list starts with this year's January; the year toggle then
		// switches it to January of the next year, e.g. "2024" gives "2025-01".
		calendar.findViewById(R.id.buttonJanuary).performClick();
		String thisYear = thisMonth.substring(0, 4);
		assertTrue(((OphaaldagenEntry) month.getItemAtPosition(0)).getDate().startsWith(thisYear + "-01"));
		calendar.findViewById(R.id.toggleButYear).performClick();
		String nextYear = String.valueOf(Integer.parseInt(thisYear) + 1);
		assertTrue(((OphaaldagenEntry) month.getItemAtPosition(0)).getDate().startsWith(nextYear + "-01"));

		// Register the first textiel pickup of next January, then cancel it.
		int i = 0;
		while (!((OphaaldagenEntry) month.getItemAtPosition(i)).getType().equals("textiel")) {
			i++;
		}
		String date = ((OphaaldagenEntry) month.getItemAtPosition(i)).getDate();
		Switch register = row(month, i).findViewById(R.id.enable_request_pickup);
		assertEquals(View.VISIBLE, register.getVisibility());
		assertFalse(register.isChecked());
		// Checking the switch sends the registration; registered() is then polled until
		// CheckToggleButtonStatus agrees, and the stored JSON must hold the date.
		register.setChecked(true);
		waitUntil(registered(date, true));
		assertTrue(register.isChecked());
		assertTrue(prefs().getString("jsonobject", "").contains("\"pickup_date\":\"" + date + "\""));

		register.setChecked(false);
		waitUntil(registered(date, false));
		assertFalse(register.isChecked());

		// Without an answer the message is shown and the switch goes back.
		server.stop();
		register.setChecked(true);
		// With no server answer the switch is expected to uncheck itself, and the alert shows the
		// translation of "error_conection".
		waitUntil(() -> !register.isChecked());
		assertEquals(Translate.getTranslation(calendar, "error_conection"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void sortingGuideShowsTheTypesAndTheirTexts() {
		// From the home screen's waste-type gallery: every type of the address, under its long name.
		Activity home = home();
		// The guide title is the translation of the icon name in upper case plus "_L", e.g. "glas"
		// gives the key "GLAS_L".
		List<ScheidingsinfoEntry> served = gc().jo.getData().getScheidingsinfo().getData();
		for (int i = 0; i < served.size(); i++) {
			click((Gallery) home.findViewById(R.id.gallery1), i);
			Activity guide = start(shadowOf(home).getNextStartedActivity());
			assertEquals(gc().translations.get(served.get(i).getIconName().toUpperCase() + "_L"), text(guide, R.id.wasteTitle));
		}
		// Position 4 is expected to be glas in the test data, so its title and text are checked
		// against fixed strings.
		click((Gallery) home.findViewById(R.id.gallery1), 4);
		Activity guide = start(shadowOf(home).getNextStartedActivity());
		assertEquals("Glas (glasbak)", text(guide, R.id.wasteTitle));
		assertTrue(html(guide, R.id.wasteText).contains("Glazen potten en flessen"));

		// From the drawer: the first type, then another chosen in the gallery.
		guide = start(drawer(guide, "scheidingsinfo"));
		assertEquals("Restafval (grijze container)", text(guide, R.id.wasteTitle));
		Gallery types = guide.findViewById(R.id.gallery1);
		assertEquals(View.VISIBLE, types.getVisibility());
		click(types, 2);
		assertEquals("Papier", text(guide, R.id.wasteTitle));
		assertTrue(html(guide, R.id.wasteText).contains("Papier en karton."));
	}

	@Test
	public void wasteAbcSuggestsItemsAndShowsTheirWasteType() {
		Activity abc = start(drawer(home(), "afvalabc"));
		assertEquals(View.VISIBLE, abc.findViewById(R.id.afvalAbcLayout).getVisibility());
		AutoCompleteTextView search = abc.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
		search.requestFocus();
		search.setText("ran");
		// The suggestions are filtered on a worker thread: of the seven items only "krant" contains "ran".
		waitUntil(() -> search.getAdapter().getCount() == 1);
		// The drop-down has to be shown before the shadow application can return its popup list.
		search.showDropDown();
		ListView suggestions = shadowOf(abc.getApplication()).getLatestListPopupWindow().getListView();
		assertEquals(1, suggestions.getCount());
		assertEquals("krant", suggestions.getItemAtPosition(0));
		// Picking "krant" fills the result list with the single waste type it belongs to.
		click(suggestions, 0);

		ListView result = abc.findViewById(R.id.listViewAfvalAbcResult);
		assertEquals(1, result.getCount());
		assertEquals("Papier", text(row(result, 0), R.id.wasteTypeTitle));
		// A tap on the result shows that type's text in the same activity and hides the ABC search
		// layout.
		click(result, 0);
		assertEquals("Oud papier en karton", text(abc, R.id.wasteTitle));
		assertEquals(View.GONE, abc.findViewById(R.id.afvalAbcLayout).getVisibility());
	}

	@Test
	public void drawerEntriesOpenTheirScreens() {
		Activity home = home();
		Activity calendar = start(drawer(home, "uwafval"));
		List<?> menu = menu();
		// The drawer keys, in order; the opens and labels arrays below are read by the same index.
		assertEquals("[home, EXTERNAL-MENU-LINK_12, news, lastmessages, uwafval, afvalabc, scheidingsinfo, sendtip, takepicture, afvalshop, diftar,"
				+ " faq, uwgemeente, notifications]", menu.toString());
		String[] opens = {"TabMain", "http://localhost:" + port() + "/web/print", "TabNews", "TabLastMessages", "TabUwAfval",
				"TabUwAfval AfvalAbcFlag", "TabUwAfval ScheidingsinfoFlag", "TabTips", "TabTakePicture", "TabAfvalShop", "TabUwAfval DiftarFlag",
				"TabOver", "TabUwGemeente", "TabNotifications"};
		String[] labels = {"Home", "Afvalkalender print", "Nieuws", "Ontvangen berichten", "Maandoverzicht", "Afval-ABC",
				"Scheidingsinformatie", "Tip versturen", "Afval Melden", "Bestellen", "Diftar", "Veelgestelde vragen", "Uw Gemeente", "Instellingen"};
		for (Activity screen : new Activity[] {home, calendar}) {
			ListView drawer = screen.findViewById(R.id.left_drawer);
			// Row 0 of the drawer is the address header, so menu entry i is row i + 1.
			assertEquals("Thorbeckegracht 10 ", text(row(drawer, 0), R.id.drawerStreet));
			for (int i = 0; i < menu.size(); i++) {
				assertEquals(labels[i], text(row(drawer, i + 1), R.id.drawer_itemName));
				Intent started = drawer(screen, (String) menu.get(i));
				// getShortClassName gives ".TabUwAfval" for a class in the app package, and the
				// leading dot is cut; the external entry has no component, so its URL is used
				// instead.
				String target = started.getComponent() != null ? started.getComponent().getShortClassName().substring(1) : started.getDataString();
				for (String flag : new String[] {"AfvalAbcFlag", "ScheidingsinfoFlag", "DiftarFlag"}) {
					// Each flag extra the intent carries is appended, so the ABC entry reads
					// "TabUwAfval AfvalAbcFlag".
					target += started.hasExtra(flag) ? " " + flag : "";
				}
				assertEquals(opens[i], target);
			}
			// After the drawer taps, the screen that handled them is expected to be finishing.
			assertTrue(screen.isFinishing());
		}
	}

	private static Activity home() {
		// Signs in postcode 8012CD with house number 10 and empty other fields.
		return signInTablet("8012CD", "", "10", "");
	}

	private static Callable<Boolean> registered(String date, boolean expected) {
		// True once the app's stored state for a textiel pickup on this date matches the expected
		// registration state.
		return () -> RequestPickupTools.CheckToggleButtonStatus(gc(), date, "textiel") == expected;
	}
}
