/*
 * Drives the phone and tablet sign-in screens under Robolectric against the StubServer that
 * ServerTestBase starts before each test. Tests run phone-sized unless a method's @Config swaps in
 * TABLET. Each test builds an activity, fills the form through the private helpers and lets the
 * app's background work finish with waitUntil. It then checks the started intent, the data in
 * gc().jo and the stored preferences. selectSuffix waits until the suffix spinner is clickable and
 * its progress bar is gone, so it has to come after typeAddress.
 */
package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Start and sign-in by address, phone and tablet, against the server stand-in; native graphics give text its real width. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-normal-port-xxhdpi")
public class SignInTest extends ServerTestBase {

	private static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";

	@Test
	public void startOpensPhoneSignInOnPhone() {
		Activity selector = Robolectric.buildActivity(DeviceSelector.class).setup().get();
		// waitForStarted polls for up to 15 seconds, because DeviceSelector may start the next
		// screen only after its own work has run.
		assertEquals(PhonePostcodeSelect.class.getName(), waitForStarted(selector).getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void startOpensTabletSignInOnTablet() {
		Activity selector = Robolectric.buildActivity(DeviceSelector.class).setup().get();
		assertEquals(TabPostcodeSelect.class.getName(), waitForStarted(selector).getComponent().getClassName());
	}

	@Test
	public void phoneSignInWithSuffixAndLanguageStoresDataAndOpensHome() {
		Activity form = openForm(PhonePostcodeSelect.class);
		typeAddress(form, "8011AB", "1");
		selectSuffix(form, "A");
		// Zwolle offers two languages: the list shows, English is chosen, Go sends the sign-in.
		ListView languages = form.findViewById(R.id.lvLangugages);
		// Both counts must reach 2, so the rows are laid out and not just held by the adapter;
		// only then does assertReachable show that Go still fits beside the shown list.
		waitUntil(() -> languages.getCount() == 2 && languages.getChildCount() == 2);
		assertReachable(form, R.id.button1);
		// Position 1 is the second language, which the "en" stored under langs below confirms.
		click(languages, 1);
		form.findViewById(R.id.button1).performClick();
		// Confirms the dialog that follows the icon download and returns the intent for the next
		// screen.
		Intent next = confirmAndGetNext(form);

		assertEquals(PhoneMain.class.getName(), next.getComponent().getClassName());
		assertEquals("8011AB", gc().jo.getData().getInfo().getPostcode());
		assertEquals("A", gc().jo.getData().getInfo().getLetter());
		assertTrue(prefs().getString("jsonobject", "").contains("\"Melkmarkt\""));
		assertEquals("en", prefs().getString("langs", ""));
		assertTrue(prefs().getString("iconspath", "").endsWith("/ROVA/Zwolle/"));

		// PhoneMain does the phone setup and opens the home screen.
		Activity main = start(next);
		// PhoneMain hands on as soon as it is set up, so the started activity is read without
		// waiting.
		assertEquals(PhoneTabUwAfval.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs().getString("menuNames", "").startsWith("[\"WASTE\""));
		assertEquals("Melkmarkt 1 A", prefs().getString("streetDrawer", ""));
	}

	@Test
	public void unknownAddressShowsMessageAndStaysOnForm() {
		// Built without openForm, so the layout checks are skipped for this error path.
		Activity form = Robolectric.buildActivity(PhonePostcodeSelect.class).setup().get();
		typeAddress(form, "9999ZZ", "7");
		// Go is pressed without a suffix and without waiting, so the lookup of the unknown address
		// is what answers.
		form.findViewById(R.id.button1).performClick();

		// The message is a custom toast view, and its title text must equal the translated string.
		assertEquals(Translate.getTranslation(form, "title_no_data_number_combination"), text(ShadowToast.getLatestToast().getView(), R.id.title_message));
		assertNull(shadowOf(form).getNextStartedActivity());
		// An empty jsonobject shows that nothing was stored for the rejected address.
		assertEquals("", prefs().getString("jsonobject", ""));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletSignInNl() {
		Activity form = openForm(TabPostcodeSelect.class);
		typeAddress(form, "8011AB", "1");
		// Two languages: picking the suffix shows the list, Go signs in with the first language.
		selectSuffix(form, "B");
		waitUntil(() -> form.findViewById(R.id.llLanguages).isShown());
		assertReachable(form, R.id.button1);
		// No language is tapped, so the sign-in uses the first one, "nl".
		form.findViewById(R.id.button1).performClick();

		assertEquals(TabMain.class.getName(), confirmAndGetNext(form).getComponent().getClassName());
		assertEquals("Melkmarkt", gc().jo.getData().getInfo().getStreet());
		assertEquals("B", gc().jo.getData().getInfo().getLetter());
		assertEquals("nl", prefs().getString("langs", ""));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletSignInBelgianAddressThroughStreetList() {
		Activity form = Robolectric.buildActivity(TabPostcodeSelect.class).setup().get();
		((Spinner) form.findViewById(R.id.spinnerCountry)).setSelection(1);
		// waitUntil idles the main looper before it checks the condition, so this runs the country
		// change once before the postcode is typed.
		waitUntil(() -> true);
		((EditText) form.findViewById(R.id.editText1)).setText("8700");
		Spinner streets = form.findViewById(R.id.spinnerStreet);
		// Waits until the street list for postcode 8700 has been loaded from the server.
		waitUntil(() -> streets.getCount() == 2);
		streets.setSelection(indexOf(streets, "Markt"));
		((EditText) form.findViewById(R.id.editText2)).setText("12");
		// No suffix is chosen, but Go must only be pressed once the suffix load has finished.
		waitUntil(suffixesLoaded(form));
		// One language: Go goes straight on to the sign-in.
		form.findViewById(R.id.button1).performClick();

		assertEquals(TabMain.class.getName(), confirmAndGetNext(form).getComponent().getClassName());
		assertEquals("Markt", prefs().getString("street", ""));
		assertEquals("Tielt", gc().jo.getData().getInfo().getGemeenteName());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletDemoSignsInWithTheDemoAddress() {
		Activity form = Robolectric.buildActivity(TabPostcodeSelect.class).setup().get();
		form.findViewById(R.id.buttonDemo).performClick();

		assertEquals(TabMain.class.getName(), confirmAndGetNext(form).getComponent().getClassName());
		// Compares against the data's own postcode, so the test holds whatever demo address the
		// server returns.
		assertEquals(gc().jo.getData().getInfo().getPostcode(), prefs().getString("postcode", ""));
		// The default of 0 means that 2 can only come from the stored data.
		assertEquals(2, prefs().getInt("numberPickUpDays", 0));
	}

	@Test
	public void restartWithStoredDataGoesStraightOn() {
		// Runs the whole phone sign-in first, which leaves the address and data in the
		// preferences.
		phoneSignInWithSuffixAndLanguageStoresDataAndOpensHome();
		// Clearing the in-memory data forces the restart to rebuild it from what was stored.
		gc().jo = null;

		Activity selector = Robolectric.buildActivity(DeviceSelector.class).setup().get();
		Intent signIn = waitForStarted(selector);
		Activity again = start(signIn);
		assertEquals(PhoneMain.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// The sign-in screen hands on to PhoneMain and finishes itself, with no form or dialog.
		assertTrue(again.isFinishing());
		assertEquals("A", gc().jo.getData().getInfo().getLetter());
	}

	/** Opens the sign-in form: once laid out, the controls that the user presses are on the screen and no message has shown. */
	private static Activity openForm(Class<? extends TabPostcodeSelect> signIn) {
		Activity form = Robolectric.buildActivity(signIn).setup().get();
		// Idles once so that layout and posted work run before the positions are checked.
		waitUntil(() -> true);
		// PhonePostcodeSelect is passed here too, which the Class<? extends TabPostcodeSelect>
		// parameter allows only because it extends TabPostcodeSelect.
		assertReachable(form, R.id.button1, R.id.spinnerToev, R.id.buttonDemo);
		assertEquals(0, ShadowToast.shownToastCount());
		return form;
	}

	/** These controls are shown inside the window, with a width and a height. */
	private static void assertReachable(Activity form, int... ids) {
		View window = form.getWindow().getDecorView();
		for (int id : ids) {
			View control = form.findViewById(id);
			// getLocationInWindow fills at with the x and y of the control's top-left corner.
			int[] at = new int[2];
			control.getLocationInWindow(at);
			String name = form.getResources().getResourceEntryName(id);
			assertTrue(name, control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
			// The whole rectangle must lie inside the decor view; for example, a 200-pixel-wide
			// control at x 1100 in a 1280-wide window ends at 1300 and fails.
			assertTrue(name, at[0] >= 0 && at[1] >= 0 && at[0] + control.getWidth() <= window.getWidth() && at[1] + control.getHeight() <= window.getHeight());
		}
	}

	private static void typeAddress(Activity form, String postcode, String number) {
		((EditText) form.findViewById(R.id.editText1)).setText(postcode);
		// Idles between the two fields so that the postcode's handling runs before the number is
		// set.
		waitUntil(() -> true);
		((EditText) form.findViewById(R.id.editText2)).setText(number);
	}

	private static void selectSuffix(Activity form, String suffix) {
		waitUntil(suffixesLoaded(form));
		Spinner suffixes = form.findViewById(R.id.spinnerToev);
		suffixes.setSelection(indexOf(suffixes, suffix));
	}

	private static Callable<Boolean> suffixesLoaded(Activity form) {
		// Loaded means the suffix spinner is clickable and the progress bar is GONE; INVISIBLE
		// would not count.
		return () -> form.findViewById(R.id.spinnerToev).isClickable() && form.findViewById(R.id.progressBar2).getVisibility() == View.GONE;
	}

	private static int indexOf(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// String.valueOf compares each item's text, so the check works whatever item type the
			// adapter holds.
			if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
				return i;
			}
		}
		// Fails with the missing item's name, so a test stops here instead of selecting position
		// -1.
		throw new AssertionError(item + " not offered");
	}
}
