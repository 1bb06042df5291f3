/*
 * Runs the garbage-report flows and the container map on phone and tablet under Robolectric
 * against ServerTestBase's stub server, which records each report it receives. Tests grant
 * permissions on the application shadow, stand in for the gallery and the media store with a
 * temporary JPEG and a RoboCursor, and simulate GPS fixes through the LocationManager shadow.
 * Submissions are checked by comparing the server's report list before and after, then matching
 * the address, image bytes and form fields. Feedback is read from toasts with a custom layout,
 * through the translated key. Failures are produced by stopping the server and starting a new one
 * on the same port.
 */
package nl.rentara.mip.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nl.rentara.mip.server.StubServer;

/** Reporting garbage with or without a photo, and the container map, on phone and tablet. */
@RunWith(RobolectricTestRunner.class)
public class ReportGarbageAndMapTest extends ServerTestBase {

	/**
	 * Resource qualifiers for a large landscape screen; tests marked with it get the tablet
	 * layouts and the tablet screens.
	 */
	private static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";

	@Test
	public void phoneReportWithPhotoFromTheGallery() throws Exception {
		signInPhone("8011AB", "1", "", "nl");
		// Camera, location and storage permissions are granted before the choice screen asks for
		// any of them.
		grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity choice = Robolectric.buildActivity(PhoneTakePicture.class).setup().get();
		choice.findViewById(R.id.withphotoButton).performClick();
		byte[] picture = pickFromGallery(choice);

		Intent formIntent = shadowOf(choice).getNextStartedActivity();
		assertEquals(PhoneReportGarbageForm.class.getName(), formIntent.getComponent().getClassName());
		Activity form = start(formIntent);
		// A GPS fix is simulated on the form, which becomes the LongLat value of the report.
		fixAt(form, 52.5127, 6.0939);
		form.findViewById(R.id.textView1).performClick();
		((Spinner) form.findViewById(R.id.spinnerWasteType)).setSelection(1);
		// Idling the main looper lets the spinner's selection listener run before the form is
		// filled.
		shadowOf(Looper.getMainLooper()).idle();
		int before = server.reports().size();
		// With the email left empty the form only shows the FORM_MSG toast; nothing is counted as
		// sent until the full send below.
		fill(form, "Zakken naast de container", "0612345678", "", "12");
		form.findViewById(R.id.buttonSend).performClick();
		assertToast(form, "FORM_MSG");

		fill(form, "Zakken naast de container", "0612345678", "piet@example.nl", "12");
		form.findViewById(R.id.buttonSend).performClick();
		// Sending runs in the background, so the test waits for the thanks intent before checking
		// the server.
		Intent thanks = waitForStarted(form);
		assertEquals(before + 1, server.reports().size());
		// The photo is sent byte for byte; its file name is built from the postcode, and the
		// location comes from the simulated fix.
		assertReport(before, "8011AB Melkmarkt 1", picture, "wasteType", "Volle container", "textMessage", "Zakken naast de container",
				"emailuser", "piet@example.nl", "phoneuser", "0612345678", "ocNumber", "12", "LongLat", "52.5127,6.0939", "filenames", "pict_8011AB");

		Activity message = start(thanks);
		assertEquals(Translate.getTranslation(message, "REPORT_GARBAGE_BEDANKT_TITLE"), text(message, R.id.textView1));
		// The thanks text names the municipality of the signed-in address.
		assertTrue(text(message, R.id.textView2).contains("Zwolle"));
	}

	@Test
	public void phoneReportWithoutPhotoAsksForTheLocationAndAWasteType() {
		signInPhone("8012CD", "10", "", "nl");
		Activity choice = Robolectric.buildActivity(PhoneTakePicture.class).setup().get();
		// Without a granted permission, choosing no photo first asks for fine location.
		choice.findViewById(R.id.nophotoButton).performClick();
		// The location permission is asked for; the user allows it.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(choice).getLastRequestedPermission().requestedPermissions[0]);
		grant(Manifest.permission.ACCESS_FINE_LOCATION);
		// Request code 1 is passed back as the system's answer; the screen then starts the form.
		choice.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { PackageManager.PERMISSION_GRANTED });

		Activity form = start(shadowOf(choice).getNextStartedActivity());
		// The permission request went to the system, which answered above; only the thanks can follow.
		shadowOf(choice).clearNextStartedActivities();
		int before = server.reports().size();
		// Phone and email are filled but no waste type is chosen, so the form refuses and the
		// server receives nothing.
		fill(form, "", "0612345678", "piet@example.nl", "");
		form.findViewById(R.id.buttonSend).performClick();
		assertToast(form, "WASTE_TYPE_NOT_SELECTED");
		assertEquals(before, server.reports().size());

		form.findViewById(R.id.textView1).performClick();
		((Spinner) form.findViewById(R.id.spinnerWasteType)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Without the server the report cannot go: the form stays open to send it again.
		server.stop();
		form.findViewById(R.id.buttonSend).performClick();
		waitForToast(form, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE");
		// The progress dialog pd must be dismissed after the failure, or the form would stay
		// blocked.
		waitUntil(() -> !((PhoneReportGarbageForm) form).pd.isShowing());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());

		// A new stub server on the same port lets the retry from the still-open form succeed.
		server = StubServer.start(port());
		form.findViewById(R.id.buttonSend).performClick();
		Intent thanks = waitForStarted(form);
		// Without a photo, the report has no image, an empty filenames field and "0.0,0.0" as
		// LongLat, since no fix was simulated.
		assertReport(before, "8012CD Thorbeckegracht 10", null, "wasteType", "Bijplaatsing", "filenames", "", "LongLat", "0.0,0.0");
		// The thanks intent says the report was sent without a photo.
		assertFalse(thanks.getBooleanExtra("withPhoto", true));
		Activity message = start(thanks);
		assertEquals(Translate.getTranslation(message, "REPORT_GARBAGE_BEDANKT_TITLE"), text(message, R.id.textView1));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletReportWithPhoto() throws Exception {
		Activity report = tabletReport(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Spinner types = report.findViewById(R.id.spinnerWasteType);
		// The tablet fills the waste-type spinner in the background, so the test waits for its
		// adapter.
		waitUntil(() -> types.getAdapter() != null);
		// Tapping the photo tile opens the same camera-or-gallery choice that pickFromGallery
		// answers.
		report.findViewById(R.id.imageView8).performClick();
		byte[] picture = pickFromGallery(report);
		// After a picture is chosen, the tile's content description becomes "Photo".
		assertEquals("Photo", report.findViewById(R.id.imageView8).getContentDescription());

		types.setSelection(1);
		int before = server.reports().size();
		fill(report, "Zakken naast de container", "", "piet@example.nl", "12");
		report.findViewById(R.id.buttonSend).performClick();
		// The tablet sends without moving to a new screen, so the test polls the server's report
		// count.
		waitUntil(() -> server.reports().size() > before);
		assertReport(before, "8011AB Melkmarkt 1", picture, "wasteType", "Volle container", "emailuser", "piet@example.nl", "ocNumber", "12",
				"filenames", "pict_8011AB");
		// A successful send clears the form, seen here as the emptied email field, and then the
		// upload success toast is shown.
		waitUntil(() -> ((EditText) report.findViewById(R.id.editText5)).getText().length() == 0);
		assertToast(report, "IMAGEUPLOADSUCCESS");
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletReportWithoutPhotoNeedsPhoneAndEmailAndTellsWhenItCannotBeSent() {
		Activity report = tabletReport(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// On the tablet it is the phone number that the form requires: without it only FORM_MSG is
		// shown.
		fill(report, "Zakken naast de container", "", "piet@example.nl", "");
		report.findViewById(R.id.buttonSend).performClick();
		assertToast(report, "FORM_MSG");

		fill(report, "Zakken naast de container", "0612345678", "piet@example.nl", "");
		server.stop();
		report.findViewById(R.id.buttonSend).performClick();
		waitForToast(report, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE");
		waitUntil(() -> !((TabTakePicture) report).pd.isShowing());
		// After the failure, no dialog of the report screen stays open.
		assertNotBlocked(report);
		// The form keeps what was filled in, and no success is told.
		assertEquals("piet@example.nl", text(report, R.id.editText5));
		assertToast(report, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE");
	}

	@Test
	public void phoneContainerMapFromTheDrawerAndFromTheSortingGuide() {
		Activity home = start(signInPhone("8011AB", "1", "", "nl"));
		Intent fromDrawer = drawer(home, "locations");

		// Without a location permission the home screen is asked to request it.
		Activity refused = start(fromDrawer);
		// Without the permission, the map screen starts an intent with gpsrequest set, asking the
		// home screen to request location.
		assertTrue(shadowOf(refused).getNextStartedActivity().getBooleanExtra("gpsrequest", false));

		grant(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity map = start(fromDrawer);
		// No Play services here: the map shows its message, the types are listed.
		assertTrue(texts(map.getWindow().getDecorView()).contains("Google Play services"));
		Gallery types = map.findViewById(R.id.gallery1);
		assertEquals(2, types.getCount());
		assertEquals("glas", ((ScheidingsinfoEntry) types.getItemAtPosition(0)).getIconName());
		assertEquals("textiel", ((ScheidingsinfoEntry) types.getItemAtPosition(1)).getIconName());
		assertNotBlocked(map);

		Intent guideIntent = new Intent(home, PhoneScheidingsinfo.class).putExtra("WasteType", "glas").putExtra("WasteTypeAlias", "");
		Activity guide = start(guideIntent);
		guide.findViewById(R.id.imageButton2).performClick();
		// The guide's map button puts "glas" into gc().afvalname, and the map screen clears it to
		// null when it starts.
		assertEquals("glas", gc().afvalname);
		map = start(shadowOf(guide).getNextStartedActivity());
		assertNull(gc().afvalname);
		fixAt(map, 52.5127, 6.0939);
		assertToast(map, "GPS_FIXED");
		// A GPS fix shows the GPS_FIXED toast and stores the latitude as text under lastLat.
		assertEquals("52.5127", prefs().getString("lastLat", ""));
		assertNotBlocked(map);
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletContainerMapListsTheTypesAndIsNeverBlocked() {
		// A tablet screen opens the map when its location request (from a tap on its map tile) is granted.
		Activity report = tabletReport(Manifest.permission.ACCESS_FINE_LOCATION);
		// Request code 1 with a granted result stands in for the system's answer to the tablet's
		// location request.
		report.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { PackageManager.PERMISSION_GRANTED });
		Activity map = start(shadowOf(report).getNextStartedActivity());
		assertTrue(texts(map.getWindow().getDecorView()).contains("Google Play services"));
		ListView types = map.findViewById(R.id.listView2);
		assertEquals(2, types.getCount());
		assertEquals("glas", ((ScheidingsinfoEntry) types.getItemAtPosition(0)).getIconName());
		assertNotBlocked(map);
		fixAt(map, 52.5127, 6.0939);
		assertToast(map, "GPS_FIXED");

		click(types, 0);
		// Selecting a type runs work in the background; the test waits until the main looper has
		// been idle for the inherited idleFor(300) span before checking for dialogs.
		waitUntil(idleFor(300));
		assertNotBlocked(map);
		map.findViewById(R.id.imageClose).performClick();
		// The close button returns to TabTakePicture rather than just finishing the map.
		assertEquals(TabTakePicture.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Simulates a GPS location through the LocationManager shadow and idles the main looper so the
	 * screen's location listeners have run before the test goes on.
	 */
	private static void fixAt(Activity screen, double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** No dialog of the screen (such as a progress dialog that is never dismissed) blocks it. */
	private static void assertNotBlocked(Activity screen) {
		// Idling first lets any pending dismiss run; a dialog's context wraps the activity, so its
		// base context is compared with the screen.
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen);
		}
	}

	/** Plays the gallery app and its media store: picks a small picture file that the test made. Returns its bytes. */
	private static byte[] pickFromGallery(Activity screen) throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// An 8 by 8 bitmap compressed as JPEG at quality 90; these same bytes must reach the
		// server unchanged.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		File file = File.createTempFile("garbage", ".jpg");
		Files.write(file.toPath(), jpeg.toByteArray());
		Uri chosen = Uri.fromFile(file);
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { file.getPath() } });
		// The cursor answers the app's media-store query for the chosen URI with the file path in
		// the DATA column.
		shadowOf(screen.getContentResolver()).setCursor(chosen, row);
		// The pick result is delivered as the gallery app would return it, with the file's URI as
		// data.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		shadowOf(Looper.getMainLooper()).idle();
		return jpeg.toByteArray();
	}

	/** Signs in on the tablet, grants these permissions, and opens report garbage from TabMain's drawer. */
	private static Activity tabletReport(String... permissions) {
		// Here signInTablet already gives the started home activity, so only the drawer's intent
		// needs starting.
		Activity home = signInTablet("8011AB", "", "1", "");
		grant(permissions);
		return start(drawer(home, "takepicture"));
	}

	/** The server's report at this index has this address, picture (or none) and these fields (name, value, ...). */
	private static void assertReport(int index, String address, byte[] picture, String... fields) {
		StubServer.Report report = server.reports().get(index);
		assertEquals(address, report.address);
		assertArrayEquals(picture, report.image);
		// fields alternates names and values; each assertion is labelled with the field name, so a
		// failure says which field differs.
		for (int i = 0; i < fields.length; i += 2) {
			assertEquals(fields[i], fields[i + 1], report.fields.get(fields[i]));
		}
	}

	private static void grant(String... permissions) {
		// Permissions are granted to the whole application, so every screen started later has
		// them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	/**
	 * Form fields by id: editText1 is the remark, editText4 the phone number, editText5 the email
	 * and editText6 the ocNumber value.
	 */
	private static void fill(Activity form, String remark, String phone, String email, String ocNumber) {
		((EditText) form.findViewById(R.id.editText1)).setText(remark);
		((EditText) form.findViewById(R.id.editText4)).setText(phone);
		((EditText) form.findViewById(R.id.editText5)).setText(email);
		((EditText) form.findViewById(R.id.editText6)).setText(ocNumber);
	}

	private static void waitForToast(Activity screen, String key) {
		String message = Translate.getTranslation(screen, key);
		waitUntil(() -> {
			// Every toast shown so far is scanned, since a later toast may have replaced the one
			// being waited for as the latest.
			for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				// The app's toasts use a custom view, so the message is read from its text_message
				// view and compared with the translated key.
				if (message.equals(text(toast.getView(), R.id.text_message))) {
					return true;
				}
			}
			return false;
		});
	}

	private static void assertToast(Activity screen, String key) {
		// Checks only the most recent toast, so it suits messages shown at once on the main
		// thread.
		assertEquals(Translate.getTranslation(screen, key), text(ShadowToast.getLatestToast().getView(), R.id.text_message));
	}
}
