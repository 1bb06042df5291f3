package nl.rentara.mip.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.rentara.mip.server.StubServer;

/** Starts the server stand-in on the port that the app's string resources name, and waits for the app's tasks. */
public abstract class ServerTestBase {

	protected static StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(port());
	}

	/** Each test has its own stand-in, and the port is free for a test class in another sandbox (native graphics). */
	@After
	public void stopServer() {
		server.stop();
	}

	/** The host's part at process start: Firebase's FirebaseInitProvider starts FirebaseApp; Robolectric installs no providers. */
	@Before
	public void startFirebase() {
		FirebaseApp.clearInstancesForTest();
		FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
	}

	/** The localhost port that the app's server strings name. */
	static int port() {
		return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.globaltest)).getPort();
	}

	/** Runs the main looper until the condition holds; the app's tasks and timers run on real threads. */
	protected static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not reached");
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("httpcontent", 0);
	}

	protected static GlobalClass gc() {
		return (GlobalClass) RuntimeEnvironment.getApplication();
	}

	/** The activity that the given one started last, waiting for it where tasks still run. */
	protected static Intent waitForStarted(Activity activity) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits for the next alert that shows and is not a progress dialog, and returns it. */
	protected static AlertDialog waitForAlert() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the icon download and its dialog (the progress dialog comes first), confirms it, and returns the next screen's intent. */
	protected static Intent confirmAndGetNext(Activity form) {
		waitForAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return waitForStarted(form);
	}

	/**
	 * Signs in on the phone as a returning user whose address is cached: PhonePostcodeSelect logs
	 * in with it, then PhoneMain does the phone setup. Returns the intent of the home screen.
	 */
	protected static Intent signInPhone(String postcode, String number, String suffix, String lang) {
		cacheAddress(postcode, "", number, suffix, lang);
		Intent main = confirmAndGetNext(Robolectric.buildActivity(PhonePostcodeSelect.class).setup().get());
		return shadowOf(start(main)).getNextStartedActivity();
	}

	/**
	 * Signs in on the tablet as a returning user whose address is cached: TabPostcodeSelect logs in
	 * with it, then TabMain runs. Returns TabMain once its version check has stored the server's versions.
	 */
	protected static Activity signInTablet(String postcode, String street, String number, String suffix) {
		cacheAddress(postcode, street, number, suffix, "nl");
		Activity home = start(confirmAndGetNext(Robolectric.buildActivity(TabPostcodeSelect.class).setup().get()));
		waitUntil(() -> prefs().contains("cacheVersionContent"));
		return home;
	}

	/** Stores the address as the sign-in leaves it, without the data, so that the sign-in logs in with it. */
	private static void cacheAddress(String postcode, String street, String number, String suffix, String lang) {
		prefs().edit().remove("jsonobject").putString("postcode", postcode).putString("street", street).putString("huisnummer", number)
				.putString("toevoeging", suffix).putString("langs", lang).commit();
	}

	/** The drawer's menu names, as PhoneMain and TabMain store them. */
	protected static List<?> menu() {
		return new Gson().fromJson(prefs().getString("menuNames", ""), List.class);
	}

	/** Taps the drawer entry of this menu name and returns the intent it started. */
	protected static Intent drawer(Activity screen, String menuName) {
		click((ListView) screen.findViewById(R.id.left_drawer), menu().indexOf(menuName) + 1);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Builds and sets up the activity that the intent names. */
	protected static Activity start(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The visible texts of a view tree (a hint where the text is empty), trimmed, one a line. */
	protected static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = String.valueOf(text.getText().length() > 0 || text.getHint() == null ? text.getText() : text.getHint()).trim();
			all.append(shown.isEmpty() ? "" : shown + "\n");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** The row view that the list's adapter makes for this position (laid out or not). */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static void click(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The HTML that the WebView loaded last. */
	protected static String html(Activity screen, int webViewId) {
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	/** A condition that holds once the given time has passed, for screens that settle by themselves. */
	protected static Callable<Boolean> idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		return () -> System.currentTimeMillis() >= end;
	}

	/** Asks the server stand-in directly, as the app would, e.g. serverGet("method=...&postcode=..."). */
	protected static String serverGet(String query) {
		try (java.io.InputStream in = new java.net.URL(RuntimeEnvironment.getApplication().getString(R.string.globalnew) + "&" + query).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
