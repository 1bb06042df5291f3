/*
 * Drives the Diftar screens against the stub server that ServerTestBase keeps in the server field.
 * Each test signs in to an address, opens Diftar through the home drawer, logs in with an access
 * code and checks the lists or the web page that the server's answers fill. Phone tests run in the
 * default configuration, and tablet tests set the TABLET qualifiers so the tablet screens are
 * chosen. Answers arrive asynchronously, so the checks poll through waitUntil or waitForAlert
 * instead of reading views at once.
 */
package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.rentara.mip.server.StubServer;

/** The pay-per-weight account (Diftar) on phone (PhoneDiftar) and tablet (TabUwAfval, TabDiftar). */
@RunWith(RobolectricTestRunner.class)
public class DiftarTest extends ServerTestBase {

	/**
	 * Robolectric qualifiers for a large landscape screen of 1280 by 800 dp, so resource selection
	 * picks the tablet layouts.
	 */
	private static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";

	@Test
	public void phoneLoginListsEmptyingsOfChosenMonthAndLogoutForgetsIt() throws Exception {
		Activity diftar = openPhoneDiftar("8011AB", "1", "A");
		logIn(diftar, "4711");
		ListView emptyings = diftar.findViewById(R.id.transaction_list);
		// The adapter is filled only after the server answers, so the test polls for the row count
		// rather than reading it right away.
		waitUntil(rows(emptyings, 1));
		assertTrue(texts(row(emptyings, 0)).contains("12 Kg"));
		assertEquals(true, prefs().getBoolean("diftarIsLoggedIn", false));
		assertFalse("no alert after a login", ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The month before: two emptyings.
		ListView months = diftar.findViewById(R.id.listView2);
		// Index count - 1 is the last row of the months list and count - 2 the row before it,
		// which the stub server answers with two emptyings.
		click(months, months.getCount() - 2);
		waitUntil(rows(emptyings, 2));
		assertTrue(texts(row(emptyings, 1)).contains("21 Kg"));

		// Opened without the server, it tells so and keeps the stored code.
		server.stop();
		Robolectric.buildActivity(PhoneDiftar.class).setup();
		// With the server stopped the login request fails, yet the stored login flag stays true,
		// so the next start can log in again without the code being typed.
		waitForAlert();
		assertTrue(prefs().getBoolean("diftarIsLoggedIn", false));

		// Opened again, it logs in with the stored code.
		server = StubServer.start(port());
		diftar = Robolectric.buildActivity(PhoneDiftar.class).setup().get();
		waitUntil(rows((ListView) diftar.findViewById(R.id.transaction_list), 1));

		// The logout item of the options menu (no screen inflates a menu).
		diftar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_diftar_logout));
		// The default of true makes this check fail unless the logout really wrote false.
		assertFalse(prefs().getBoolean("diftarIsLoggedIn", true));
		assertEquals(View.VISIBLE, diftar.findViewById(R.id.diftar_login_block).getVisibility());
	}

	@Test
	public void phoneWrongCodeShowsServerMessage() throws Exception {
		Activity diftar = openPhoneDiftar("8011AB", "1", "");
		logIn(diftar, "1234");
		assertEquals("The access code is not correct.", shadowOf(waitForAlert()).getMessage().toString());
		assertFalse(prefs().getBoolean("diftarIsLoggedIn", false));
	}

	@Test
	public void phoneSummaryLoadsPageForChosenDates() throws Exception {
		Activity diftar = openPhoneDiftar("8012CD", "10", "");
		logIn(diftar, "2024");
		WebView page = diftar.findViewById(R.id.summary_content);
		String base = "http://localhost:" + port() + "/web/nl/8012CD/10/diftar?isApp=1&accesscode=2024";
		// The default range runs from 1 January of the current year to today; LocalDate.toString
		// gives yyyy-MM-dd, the same form the URL uses.
		waitUntil(() -> (base + "&from=" + LocalDate.now().getYear() + "-01-01&to=" + LocalDate.now()).equals(shadowOf(page).getLastLoadedUrl()));
		assertEquals(View.VISIBLE, diftar.findViewById(R.id.summary_linearLayout).getVisibility());

		// Months are zero-based as in DatePicker, so month 2 appears as 03 in the from and to
		// values of the URL.
		pickDate(diftar, R.id.datePickerFrom, 2026, 2, 1);
		pickDate(diftar, R.id.datePickerTo, 2026, 2, 31);
		diftar.findViewById(R.id.show_data).performClick();
		assertEquals(base + "&from=2026-03-01&to=2026-03-31", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void phoneRequestAccessCodeShowsServerMessage() throws Exception {
		Activity diftar = openPhoneDiftar("8011AB", "3", "");
		diftar.findViewById(R.id.buttonUpdateAccessCode).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Your request has been received. A letter with your access code will be sent to Melkmarkt 3, 8011AB.", shadowOf(waitForAlert()).getMessage().toString());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletLoginListsEmptyingsOfChosenYearAndSummary() throws Exception {
		Activity diftar = openTabletDiftar("8011AB", "1");
		logIn(diftar, "4711");
		ListView emptyings = diftar.findViewById(R.id.transaction_list);
		waitUntil(rows(emptyings, 1));
		assertTrue(texts(row(emptyings, 0)).contains("12 Kg"));

		// The same month a year earlier.
		diftar.findViewById(R.id.toggleButPastYear).performClick();
		// The past-year toggle reloads the list asynchronously, so the test waits until the first
		// row shows that year's 7 Kg.
		waitUntil(() -> texts(row(emptyings, 0)).contains("7 Kg"));

		// A second address with its own code checks that the tablet summary page uses the same
		// default date range as the phone.
		diftar = openTabletDiftar("8012CD", "10");
		logIn(diftar, "2024");
		WebView page = diftar.findViewById(R.id.summary_content);
		waitUntil(() -> ("http://localhost:" + port() + "/web/nl/8012CD/10/diftar?isApp=1&accesscode=2024&from=" + LocalDate.now().getYear()
				+ "-01-01&to=" + LocalDate.now()).equals(shadowOf(page).getLastLoadedUrl()));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletDiftarPageShowsTheAddressPage() throws Exception {
		// Nothing in the app starts TabDiftar (TabMain's drawer opens Diftar in TabUwAfval): it is built on its own.
		signInTablet("8011AB", "", "1", "");
		Activity page = Robolectric.buildActivity(TabDiftar.class).setup().get();
		assertEquals("http://localhost:" + port() + "/web/nl/8011AB/1/diftar?isApp=1",
				shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl());
	}

	// ---- helpers ----

	/** Signs in on the phone with this address and opens Diftar from the home screen's drawer. */
	private static Activity openPhoneDiftar(String postcode, String number, String letter) {
		// Checks that the drawer routes to PhoneDiftar before starting the intent, so a wrong
		// target fails here and not in a later view lookup.
		Intent diftar = drawer(start(signInPhone(postcode, number, letter, "nl")), "diftar");
		assertEquals(PhoneDiftar.class.getName(), diftar.getComponent().getClassName());
		return start(diftar);
	}

	/** Signs in on the tablet with this address and opens Diftar from TabMain's drawer. */
	private static Activity openTabletDiftar(String postcode, String number) {
		return start(drawer(signInTablet(postcode, "", number, ""), "diftar"));
	}

	/**
	 * Types the code and taps login without waiting, so callers wait for rows or an alert
	 * afterwards.
	 */
	private static void logIn(Activity diftar, String code) {
		((EditText) diftar.findViewById(R.id.access_code_input)).setText(code);
		diftar.findViewById(R.id.buttonLogin).performClick();
	}

	private static void pickDate(Activity diftar, int button, int year, int month, int day) {
		diftar.findViewById(button).performClick();
		// The date button opens a DatePickerDialog, which the shadow then reports as the latest
		// alert dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs the callbacks posted by the positive button, so the chosen date is applied before
		// the caller taps show_data.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Callable<Boolean> rows(ListView list, int count) {
		// A null adapter means no answer yet, and checking it first keeps the poll from throwing.
		return () -> list.getAdapter() != null && list.getAdapter().getCount() == count;
	}
}
