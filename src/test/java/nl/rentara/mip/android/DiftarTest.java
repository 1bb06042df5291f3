package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pay-per-weight account (Diftar) on phone (PhoneDiftar) and tablet (TabUwAfval, TabDiftar). */
@RunWith(RobolectricTestRunner.class)
public class DiftarTest extends ServerTestBase {

	private static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";

	@Test
	public void phoneLoginListsEmptyingsOfChosenMonthAndLogoutForgetsIt() throws Exception {
		Activity diftar = openPhoneDiftar("8011AB", "1", "A");
		logIn(diftar, "4711");
		final ListView emptyings = diftar.findViewById(R.id.transaction_list);
		waitUntil(rows(emptyings, 1));
		assertTrue(text(emptyings, 0).contains("12 Kg"));
		assertEquals(true, prefs().getBoolean("diftarIsLoggedIn", false));
		assertFalse("no alert after a login", ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The month before: two emptyings.
		ListView months = diftar.findViewById(R.id.listView2);
		int previous = months.getCount() - 2;
		months.performItemClick(months.getAdapter().getView(previous, null, months), previous, previous);
		waitUntil(rows(emptyings, 2));
		assertTrue(text(emptyings, 1).contains("21 Kg"));

		// Opened again, it logs in with the stored code.
		diftar = Robolectric.buildActivity(PhoneDiftar.class).setup().get();
		waitUntil(rows((ListView) diftar.findViewById(R.id.transaction_list), 1));

		// The logout item of the options menu (no screen inflates a menu).
		diftar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_diftar_logout));
		assertFalse(prefs().getBoolean("diftarIsLoggedIn", true));
		assertEquals(View.VISIBLE, diftar.findViewById(R.id.diftar_login_block).getVisibility());
	}

	@Test
	public void phoneWrongCodeShowsServerMessage() throws Exception {
		Activity diftar = openPhoneDiftar("8011AB", "1", "");
		logIn(diftar, "1234");
		assertEquals("The access code is not correct.", waitForAlert());
		assertFalse(prefs().getBoolean("diftarIsLoggedIn", false));
	}

	@Test
	public void phoneSummaryLoadsPageForChosenDates() throws Exception {
		Activity diftar = openPhoneDiftar("8012CD", "10", "");
		logIn(diftar, "2024");
		final WebView page = diftar.findViewById(R.id.summary_content);
		final String base = "http://localhost:" + port() + "/web/nl/8012CD/10/diftar?isApp=1&accesscode=2024";
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return (base + "&from=" + LocalDate.now().getYear() + "-01-01&to=" + LocalDate.now()).equals(shadowOf(page).getLastLoadedUrl());
			}
		});
		assertEquals(View.VISIBLE, diftar.findViewById(R.id.summary_linearLayout).getVisibility());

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
		assertEquals("Your request has been received. A letter with your access code will be sent to Melkmarkt 3, 8011AB.", waitForAlert());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletLoginListsEmptyingsOfChosenYearAndSummary() throws Exception {
		Activity diftar = openTabletDiftar("8011AB", "1");
		logIn(diftar, "4711");
		final ListView emptyings = diftar.findViewById(R.id.transaction_list);
		waitUntil(rows(emptyings, 1));
		assertTrue(text(emptyings, 0).contains("12 Kg"));

		// The same month a year earlier.
		diftar.findViewById(R.id.toggleButPastYear).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(emptyings, 0).contains("7 Kg");
			}
		});

		diftar = openTabletDiftar("8012CD", "10");
		logIn(diftar, "2024");
		final WebView page = diftar.findViewById(R.id.summary_content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ("http://localhost:" + port() + "/web/nl/8012CD/10/diftar?isApp=1&accesscode=2024&from=" + LocalDate.now().getYear()
						+ "-01-01&to=" + LocalDate.now()).equals(shadowOf(page).getLastLoadedUrl());
			}
		});
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletDiftarPageShowsTheAddressPage() throws Exception {
		openTabletDiftar("8011AB", "1");
		Activity page = Robolectric.buildActivity(TabDiftar.class).setup().get();
		assertEquals("http://localhost:" + port() + "/web/nl/8011AB/1/diftar?isApp=1",
				shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl());
	}

	// ---- helpers ----

	/** Stores what the sign-in stores for this address, restarts the phone app with it and opens Diftar from the drawer. */
	private static Activity openPhoneDiftar(String postcode, String number, String letter) throws Exception {
		storeSignIn(postcode, number, letter, "phone");
		Intent main = waitForStarted(Robolectric.buildActivity(PhonePostcodeSelect.class).setup().get());
		Intent home = shadowOf(Robolectric.buildActivity(PhoneMain.class, main).setup().get()).getNextStartedActivity();
		Activity start = Robolectric.buildActivity(PhoneTabUwAfval.class, home).setup().get();
		ListView drawer = start.findViewById(R.id.left_drawer);
		int row = new Gson().fromJson(prefs().getString("menuNames", ""), List.class).indexOf("diftar") + 1;
		drawer.performItemClick(null, row, row);
		Intent diftar = waitForStarted(start);
		assertEquals(PhoneDiftar.class.getName(), diftar.getComponent().getClassName());
		return Robolectric.buildActivity(PhoneDiftar.class, diftar).setup().get();
	}

	/** Stores what the sign-in stores for this address, restarts the tablet app with it and opens Diftar from the drawer. */
	private static Activity openTabletDiftar(String postcode, String number) throws Exception {
		storeSignIn(postcode, number, "", "tablet");
		Intent main = waitForStarted(Robolectric.buildActivity(TabPostcodeSelect.class).setup().get());
		Robolectric.buildActivity(TabMain.class, main).setup();
		assertTrue(prefs().getString("menuNames", "").contains("\"diftar\""));
		Intent intent = new Intent(gc(), TabUwAfval.class).putExtra("DiftarFlag", "1").putExtra("WasteType", "");
		return Robolectric.buildActivity(TabUwAfval.class, intent).setup().get();
	}

	private static void storeSignIn(String postcode, String number, String letter, String platform) throws Exception {
		String url = gc().getString(R.string.globalnew) + "&method=postcodecheck&postcode=" + postcode + "&huisnummer=" + number
				+ "&toevoeging=" + letter + "&langs=nl&platform=" + platform;
		try (InputStream in = new URL(url).openStream()) {
			prefs().edit().clear().putString("jsonobject", new Scanner(in, "UTF-8").useDelimiter("\\A").next())
					.putString("version", gc().getString(R.string.version)).putString("postcode", postcode)
					.putString("huisnummer", number).putString("toevoeging", letter).putString("langs", "nl").commit();
		}
	}

	private static void logIn(Activity diftar, String code) {
		((EditText) diftar.findViewById(R.id.access_code_input)).setText(code);
		diftar.findViewById(R.id.buttonLogin).performClick();
	}

	private static void pickDate(Activity diftar, int button, int year, int month, int day) {
		diftar.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the next alert that is not a progress dialog. */
	private static String waitForAlert() {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof ProgressDialog) && d.isShowing() && shadowOf(d).getMessage() != null;
			}
		});
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	/** The texts of a list row. */
	private static String text(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.toptext)).getText() + " " + ((TextView) row.findViewById(R.id.bottomtext)).getText()
				+ " " + ((TextView) row.findViewById(R.id.toprighttext)).getText();
	}
}
