package nl.rentara.mip.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
}
