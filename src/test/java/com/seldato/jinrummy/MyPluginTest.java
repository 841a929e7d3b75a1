/*
 * Calls MyPlugin through Cordova's PluginManager as the page would: "dosth" with "5^" shows
 * nothing, an unknown action returns false, and "dosth" with other content opens an interstitial.
 */
package com.seldato.jinrummy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyPluginTest extends AppTestBase {

	@Test
	public void thePagesCallShowsAnAdUnlessItsContentIsTheMarker() throws Exception {
		prefs.edit().putBoolean("showfull", true).commit();
		SystemWebView webView = launch().findViewById(R.id.cordovaWebView);
		PluginManager plugins = webView.getCordovaWebView().getPluginManager();
		// The third argument is the callback id; idle(0) lets a show posted to the main looper
		// run.
		plugins.exec("MyPlugin", "dosth", "MyPlugin1", "[\"5^\"]");
		idle(0);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(plugins.getPlugin("MyPlugin").execute("other", new JSONArray("[\"3^\"]"), null));
		plugins.exec("MyPlugin", "dosth", "MyPlugin2", "[\"3^\"]");
		idle(0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
