/*
 * Tests MainActivity against the local settings server that AppTestBase starts: each test serves a
 * settings file or writes preferences, launches, then checks the appconfig preferences, the
 * dialogs shown and the intents started. The app fetches its settings on threads of its own, so
 * tests poll with await or sleep before asserting. The interstitials come from the stub ad
 * classes, which load by posting to the main looper and show a Dialog, so idle(0) after a show or
 * a dismiss is what lets the next ad load.
 */
package com.seldato.jinrummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class MainActivityTest extends AppTestBase {
	/**
	 * The served settings use this id to show that they were applied: the remoteSettings test
	 * expects fullid to become it, unlike the shorter "ca-app-pub-1/1" that a later test serves.
	 */
	private static final String OTHER_FULL_ID = "ca-app-pub-1111111111111111/1111111111";

	/**
	 * The file takes the package's name; every switch is 1, and pop1 = 1 lets closeThePop1thAd get
	 * the rating prompt after one closed ad.
	 */
	private void serveSettings(String full) throws Exception {
		serve("com.seldato.jinrummy.json", "{\"quanping\":1,\"max\":1,\"min\":1,\"quguangen\":1,\"qiehuan\":1,"
				+ "\"pop1\":1,\"pop2\":2,\"pop3\":5,\"full\":\"" + full + "\"}");
	}

	/**
	 * A dismissed ad stays the latest dialog, so checking isShowing keeps a closed one from
	 * passing.
	 */
	private static Dialog shownAd() {
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad != null && ad.isShowing());
		return ad;
	}

	private static void closeShownAd() {
		shownAd().dismiss();
		// Dialog delivers its dismiss listener through a message, so idle(0) runs the stub's
		// onAdClosed, and the app's reload along with it.
		idle(0);
	}

	/** With the rate offer and pop1 = 1 from the server, shows and closes one interstitial. */
	private MainActivity closeThePop1thAd() throws Exception {
		serveSettings(OTHER_FULL_ID);
		MainActivity activity = launch();
		// The rating prompt after a close depends on the fetched showrate, so the show waits until
		// it is saved.
		await(() -> prefs.getBoolean("showrate", false));
		activity.showFullAds();
		closeShownAd();
		return activity;
	}

	@Test
	public void launchLoadsThePageFullScreenAndSavesTheAdIds() {
		// Nothing is served here, so the settings request gets a 404 and the values checked are
		// the ones launch itself saves.
		MainActivity activity = launch();
		SystemWebView webView = activity.findViewById(R.id.cordovaWebView);
		assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(activity.getString(R.string.banner_id), prefs.getString("bannerid", null));
		assertEquals(activity.getString(R.string.full_id), prefs.getString("fullid", null));
	}

	@Test
	public void remoteSettingsAreAppliedAndSaved() throws Exception {
		serveSettings(OTHER_FULL_ID);
		launch();
		// The fetch runs off the main thread; polling until fullid changes avoids a race with it.
		await(() -> OTHER_FULL_ID.equals(prefs.getString("fullid", null)));
		assertTrue(prefs.getBoolean("showfull", false));
		assertTrue(prefs.getBoolean("noadschance", false));
		assertTrue(prefs.getBoolean("showrate", false));
		assertTrue(prefs.getBoolean("showqiehuan", false));
	}

	@Test
	public void rateOfferIsDecidedOnceAndAFullIdOfAnotherLengthIsNotTaken() throws Exception {
		// noadschance is saved as false before launch, and the test expects showrate to stay false
		// even though the served settings set it to 1.
		prefs.edit().putBoolean("noadschance", false).commit();
		serveSettings("ca-app-pub-1/1");
		MainActivity activity = launch();
		// showqiehuan being saved shows that the settings arrived; the 200 ms sleep gives any
		// later write to showrate time to land before the check.
		await(() -> prefs.getBoolean("showqiehuan", false));
		Thread.sleep(200);
		assertFalse(prefs.getBoolean("showrate", false));
		assertEquals(activity.getString(R.string.full_id), prefs.getString("fullid", null));
	}

	@Test
	public void anUnreachableServerLeavesTheSavedSettings() throws Exception {
		// Nothing listens on port 1 of the loopback address, so the fetch fails.
		prefs.edit().putString("server", "http://127.0.0.1:1/").putString("bannerid", "b").putString("fullid", "f")
				.putBoolean("noadschance", true).commit();
		// A copy taken before launch, so that any key the app adds or changes shows up as a
		// difference.
		Map<String, ?> saved = new HashMap<>(prefs.getAll());
		launch();
		Thread.sleep(500);
		assertEquals(saved, prefs.getAll());
	}

	@Test
	public void bannerTakesItsHeightOnceLoaded() {
		View banner = launch().findViewById(R.id.adView);
		// The stub banner reports loaded on the main looper, which setup() has already run, so the
		// height is expected to have changed from its layout value.
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().height);
	}

	@Test
	public void bothInterstitialsLoadAgainAfterTheyClose() {
		prefs.edit().putBoolean("showfull", true).commit();
		MainActivity activity = launch();
		// Successive calls are expected to alternate between the two networks; with both stubs
		// still loaded the second call must open a different dialog.
		activity.showFullAds();
		Dialog google = shownAd();
		activity.showFullAds();
		Dialog facebook = shownAd();
		assertNotSame(google, facebook);
		// Dismissed without idling; closeShownAd's idle(0) then runs both dismiss listeners, so
		// both interstitials load again before the next two shows.
		google.dismiss();
		closeShownAd();
		activity.showFullAds();
		Dialog reloaded = shownAd();
		assertNotSame(facebook, reloaded);
		activity.showFullAds();
		assertNotSame(reloaded, shownAd());
	}

	@Test
	public void splashShowsALoadedInterstitialAndStaysUntilItCloses() {
		prefs.edit().putBoolean("showfull", true).commit();
		View splash = launch().findViewById(R.id.splashView);
		// The splash lasts 5 s; idle(5) runs everything posted within that time.
		idle(5);
		shownAd();
		assertEquals(View.VISIBLE, splash.getVisibility());
		closeShownAd();
		assertEquals(View.INVISIBLE, splash.getVisibility());
	}

	@Test
	public void splashOnlyHidesForARatedUser() {
		// rated is set before launch, so not even showfull brings up an ad.
		prefs.edit().putBoolean("showfull", true).putBoolean("rated", true).commit();
		View splash = launch().findViewById(R.id.splashView);
		idle(5);
		assertEquals(View.INVISIBLE, splash.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void splashWithoutFullAdsHidesAndAsksForARatingOnTheSecondLaunch() {
		View splash = launch().findViewById(R.id.splashView);
		idle(5);
		assertEquals(View.INVISIBLE, splash.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A second launch in the same test reuses the preferences, so the app sees it as a later
		// launch and asks for a rating.
		launch();
		idle(5);
		assertEquals("If you like the app, don't forget to rate us.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void closingThePop1thAdOffersRatingAndRateUsOpensTheStore() throws Exception {
		MainActivity activity = closeThePop1thAd();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Give us 5 ★★★★★ review to remove the fullscreen ads?", shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.seldato.jinrummy", store.getDataString());
		assertTrue(prefs.getBoolean("rated", false));
	}

	@Test
	public void noThanksChangesNothingAndNoMoreThanThreePromptsShow() throws Exception {
		MainActivity activity = closeThePop1thAd();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(prefs.getBoolean("rated", false));
		// pop at 3 is the limit the test name sets; reset clears the last alert, so a null result
		// proves that no new prompt appeared.
		prefs.edit().putInt("pop", 3).commit();
		ShadowAlertDialog.reset();
		activity.showFullAds();
		closeShownAd();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
