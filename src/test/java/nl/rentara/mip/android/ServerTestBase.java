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
import android.widget.Button;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.Callable;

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
	protected static Intent waitForStarted(final Activity activity) {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits for the icon download and its dialog (the progress dialog comes first), confirms it, and returns the next screen's intent. */
	protected static Intent confirmAndGetNext(Activity form) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		Button ok = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
		ok.performClick();
		return waitForStarted(form);
	}

	/**
	 * Signs in on the phone as a returning user whose address is cached: PhonePostcodeSelect logs
	 * in with it, then PhoneMain does the phone setup. Returns the intent of the home screen.
	 */
	protected static Intent signInPhone(String postcode, String number, String suffix, String lang) {
		prefs().edit().putString("postcode", postcode).putString("huisnummer", number).putString("toevoeging", suffix)
				.putString("street", "").putString("langs", lang).commit();
		Activity signIn = Robolectric.buildActivity(PhonePostcodeSelect.class).setup().get();
		Intent main = confirmAndGetNext(signIn);
		return shadowOf(Robolectric.buildActivity(PhoneMain.class, main).setup().get()).getNextStartedActivity();
	}

	/** A condition that holds once the given time has passed, for screens that settle by themselves. */
	protected static Callable<Boolean> idleFor(final long millis) {
		final long end = System.currentTimeMillis() + millis;
		return new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		};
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
