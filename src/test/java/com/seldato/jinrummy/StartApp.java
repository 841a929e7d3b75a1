package com.seldato.jinrummy;

import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;

import settingsserver.SettingsServer;

/**
 * The start (mvn test -Dtest=StartApp), kept out of the test run: does the host's part of Android's launch.
 * Serves stubs/server on 127.0.0.1, creates MainActivity through its lifecycle, lets the splash's 5 s pass,
 * and prints the app's log. It asserts nothing.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Sends the app's Log output to the console.
		ShadowLog.stream = System.out;
		// Replaces the empty folder set up in @Before with stubs/server.
		prefs.edit().putString("server", SettingsServer.start(Paths.get("stubs/server"))).commit();
		launch();
		// Gives the app's own threads real time to fetch the settings before the splash's 5 s are
		// idled.
		Thread.sleep(1000);
		idle(5);
		Log.i("StartApp", "settings saved: " + prefs.getAll());
	}
}
