package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;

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
		assertEquals(4, pickups.getCount());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (int i = 0; i < 4; i++) {
			OphaaldagenEntry day = (OphaaldagenEntry) pickups.getItemAtPosition(i);
			assertTrue(day.getDate().compareTo(today) >= 0);
			View row = row(pickups, i);
			assertEquals(day.getType().toUpperCase(), text(row, R.id.bottomtext));
			// Only textiel can be registered for pickup in Zwolle.
			assertEquals(day.getType().equals("textiel") && day.getDate().compareTo(today) > 0,
					row.findViewById(R.id.enable_request_pickup).getVisibility() == View.VISIBLE);
		}

		// Only the announcement that has not expired; a tap opens it in a dialog.
		Gallery news = home.findViewById(R.id.galleryMededelingen);
		assertEquals(1, news.getCount());
		click(news, 0);
		assertEquals("Nieuwe afvalkalender", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));

		Gallery types = home.findViewById(R.id.gallery1);
		List<ScheidingsinfoEntry> guide = gc().jo.getData().getScheidingsinfo().getData();
		assertEquals(guide.size(), types.getCount());
		int glas = 0;
		while (!guide.get(glas).getIconName().equals("glas")) {
			glas++;
		}
		click(types, glas);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(TabUwAfval.class.getName(), started.getComponent().getClassName());
		assertEquals("glas", started.getStringExtra("WasteType"));
	}

	@Test
	public void versionCheckRefreshesChangedContentAndRestarts() {
		home();
		JsonObject stale = gc().jo;
		String serverContentVersion = prefs().getString("cacheVersionContent", "");
		prefs().edit().putString("cacheVersionContent", "1").commit();

		Activity home = Robolectric.buildActivity(TabMain.class).setup().get();
		assertEquals(TabMain.class.getName(), waitForStarted(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNotSame(stale, gc().jo);
		assertEquals(serverContentVersion, prefs().getString("cacheVersionContent", ""));
	}

	@Test
	public void calendarShowsMonthsAndNextYearAndRegistersPickups() {
		final Activity calendar = Robolectric.buildActivity(TabUwAfval.class, drawer(home(), "uwafval")).setup().get();
		ListView month = calendar.findViewById(R.id.listView2);
		String thisMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
		assertTrue(month.getCount() > 0);
		for (int i = 0; i < month.getCount(); i++) {
			assertTrue(((OphaaldagenEntry) month.getItemAtPosition(i)).getDate().startsWith(thisMonth));
		}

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
		final String date = ((OphaaldagenEntry) month.getItemAtPosition(i)).getDate();
		final Switch register = row(month, i).findViewById(R.id.enable_request_pickup);
		assertEquals(View.VISIBLE, register.getVisibility());
		assertFalse(register.isChecked());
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
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !register.isChecked();
			}
		});
		assertEquals(Translate.getTranslation(calendar, "error_conection"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void sortingGuideShowsTheTypesAndTheirTexts() {
		// From the home screen's waste-type gallery: that type.
		Activity home = home();
		click((Gallery) home.findViewById(R.id.gallery1), 4);
		Activity guide = Robolectric.buildActivity(TabUwAfval.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Glas (glasbak)", text(guide.getWindow().getDecorView(), R.id.wasteTitle));
		assertTrue(page(guide).contains("Glazen potten en flessen"));

		// From the drawer: the first type, then another chosen in the gallery.
		guide = Robolectric.buildActivity(TabUwAfval.class, drawer(guide, "scheidingsinfo")).setup().get();
		assertEquals("Restafval (grijze container)", text(guide.getWindow().getDecorView(), R.id.wasteTitle));
		Gallery types = guide.findViewById(R.id.gallery1);
		assertEquals(View.VISIBLE, types.getVisibility());
		click(types, 2);
		assertEquals("Papier", text(guide.getWindow().getDecorView(), R.id.wasteTitle));
		assertTrue(page(guide).contains("Papier en karton."));
	}

	@Test
	public void wasteAbcSuggestsItemsAndShowsTheirWasteType() {
		Activity abc = Robolectric.buildActivity(TabUwAfval.class, drawer(home(), "afvalabc")).setup().get();
		assertEquals(View.VISIBLE, abc.findViewById(R.id.afvalAbcLayout).getVisibility());
		final AutoCompleteTextView search = abc.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
		search.requestFocus();
		search.setText("ran");
		// The suggestions are filtered on a worker thread: of the seven items only "krant" contains "ran".
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return search.getAdapter().getCount() == 1;
			}
		});
		search.showDropDown();
		ListView suggestions = shadowOf(abc.getApplication()).getLatestListPopupWindow().getListView();
		assertEquals(1, suggestions.getCount());
		assertEquals("krant", suggestions.getItemAtPosition(0));
		click(suggestions, 0);

		ListView result = abc.findViewById(R.id.listViewAfvalAbcResult);
		assertEquals(1, result.getCount());
		assertEquals("Papier", text(row(result, 0), R.id.wasteTypeTitle));
		click(result, 0);
		assertEquals("Oud papier en karton", text(abc.getWindow().getDecorView(), R.id.wasteTitle));
		assertEquals(View.GONE, abc.findViewById(R.id.afvalAbcLayout).getVisibility());
	}

	@Test
	public void drawerEntriesOpenTheirScreens() {
		Activity home = home();
		Activity calendar = Robolectric.buildActivity(TabUwAfval.class, drawer(home, "uwafval")).setup().get();
		List<?> menu = new Gson().fromJson(prefs().getString("menuNames", ""), List.class);
		assertEquals("[home, EXTERNAL-MENU-LINK_12, news, lastmessages, uwafval, afvalabc, scheidingsinfo, sendtip, takepicture, afvalshop, diftar,"
				+ " faq, uwgemeente, notifications]", menu.toString());
		String[] opens = {"TabMain", "http://localhost:" + port() + "/web/print", "TabNews", "TabLastMessages", "TabUwAfval",
				"TabUwAfval AfvalAbcFlag", "TabUwAfval ScheidingsinfoFlag", "TabTips", "TabTakePicture", "TabAfvalShop", "TabUwAfval DiftarFlag",
				"TabOver", "TabUwGemeente", "TabNotifications"};
		String[] labels = {"Home", "Afvalkalender print", "Nieuws", "Ontvangen berichten", "Maandoverzicht", "Afval-ABC",
				"Scheidingsinformatie", "Tip versturen", "Afval melden", "Bestellen", "Diftar", "Veelgestelde vragen", "Uw gemeente", "Instellingen"};
		for (Activity screen : new Activity[] {home, calendar}) {
			ListView drawer = screen.findViewById(R.id.left_drawer);
			assertEquals("Thorbeckegracht 10 ", text(row(drawer, 0), R.id.drawerStreet));
			for (int i = 0; i < menu.size(); i++) {
				assertEquals(labels[i], text(row(drawer, i + 1), R.id.drawer_itemName));
				Intent started = drawer(screen, (String) menu.get(i));
				String target = started.getComponent() != null ? started.getComponent().getShortClassName().substring(1) : started.getDataString();
				for (String flag : new String[] {"AfvalAbcFlag", "ScheidingsinfoFlag", "DiftarFlag"}) {
					target += started.hasExtra(flag) ? " " + flag : "";
				}
				assertEquals(opens[i], target);
			}
			assertTrue(screen.isFinishing());
		}
	}

	/** TabMain after the sign-in, once its version check has stored the server's versions. */
	private static Activity home() {
		Activity home = Robolectric.buildActivity(TabMain.class, signIn("8012CD", "10")).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return prefs().contains("cacheVersionContent");
			}
		});
		return home;
	}

	/** Signs in the way the app restarts with a stored address, and returns the intent for TabMain. */
	private static Intent signIn(String postcode, String number) {
		prefs().edit().putString("postcode", postcode).putString("huisnummer", number).putString("langs", "nl").commit();
		Activity select = Robolectric.buildActivity(TabPostcodeSelect.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return waitForStarted(select);
	}

	/** Taps the drawer entry of this menu name and returns the intent it started. */
	private static Intent drawer(Activity screen, String menuName) {
		ListView drawer = screen.findViewById(R.id.left_drawer);
		click(drawer, new Gson().fromJson(prefs().getString("menuNames", ""), List.class).indexOf(menuName) + 1);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static Callable<Boolean> registered(final String date, final boolean expected) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return RequestPickupTools.CheckToggleButtonStatus(gc(), date, "textiel") == expected;
			}
		};
	}

	/** The row view that the list's adapter makes for this position (laid out or not). */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String page(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.wasteText)).getLastLoadDataWithBaseURL().data;
	}
}
