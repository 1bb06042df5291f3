package nl.rentara.mip.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import nl.rentara.mip.server.StubServer;

/**
 * The start: does the Android launcher's part under Robolectric and no more. It starts the server
 * stand-in, launches DeviceSelector on a phone-sized screen (tablet-sized with
 * -Dstart.screen=tablet), and prints which screen opened and its visible texts.
 * Run: mvn -B -q test -Dtest=StartExample [-Dstart.screen=tablet]
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	@Config(qualifiers = "w411dp-h891dp-normal-port-xxhdpi")
	public void phone() {
		if (!"tablet".equals(System.getProperty("start.screen"))) {
			launch();
		}
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
	public void tablet() {
		if ("tablet".equals(System.getProperty("start.screen"))) {
			launch();
		}
	}

	private static void launch() {
		StubServer server = StubServer.start(ServerTestBase.port());
		Activity launcher = Robolectric.buildActivity(DeviceSelector.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		Activity screen = launcher;
		// Each screen that hands on at once (a restart with stored data) is followed the same way.
		while (next != null) {
			screen = ServerTestBase.start(next);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
		}
		ShadowLog.stream = null;
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.print(ServerTestBase.texts(screen.getWindow().getDecorView()).replaceAll("(?m)^", "  "));
		server.stop();
	}
}
