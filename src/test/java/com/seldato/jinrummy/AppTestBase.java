package com.seldato.jinrummy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebViewClient;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import settingsserver.SettingsServer;

/** Launches MainActivity as Android does, its settings server on 127.0.0.1 serving what the test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Path served;
	protected SharedPreferences prefs;
	protected ActivityController<MainActivity> controller;

	@Before
	public void pointAtServer() throws IOException {
		// Each test gets its own empty folder, so the server answers 404 for any file the test did
		// not serve.
		served = Files.createTempDirectory("server");
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("appconfig", Context.MODE_PRIVATE);
		// commit() writes before returning, so the address is stored before launch() starts the
		// activity that reads "server".
		prefs.edit().putString("server", SettingsServer.start(served)).commit();
	}

	protected void serve(String file, String content) throws IOException {
		// file is a path under the server's root. Writing the same name twice replaces the earlier
		// content.
		Files.writeString(served.resolve(file), content);
	}

	protected MainActivity launch() {
		// setup() takes the activity through create, start, resume and visible before the page is
		// reported loaded.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Robolectric's WebView reports nothing: report the page loaded as a WebView would, before Cordova's timeout
		SystemWebView webView = controller.get().findViewById(R.id.cordovaWebView);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, webView.getUrl(), null);
		client.onPageFinished(webView, webView.getUrl());
		return controller.get();
	}

	protected static void idle(int seconds) {
		// Advances the paused main looper's clock and runs the tasks due by then. idle(0) runs
		// only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Runs what reaches the main looper until the app's own threads have made condition hold. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Waits up to 500 × 10 ms, about 5 s of real time, before the assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(0);
		}
		assertTrue(condition.getAsBoolean());
	}
}
