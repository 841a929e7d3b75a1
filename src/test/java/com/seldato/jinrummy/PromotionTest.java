/*
 * Tests the promotion overlay and the back key. launchWithPromotion serves androidtuiguang.json,
 * whose list holds this app and two others, together with their pictures, and then waits for the
 * app to build its AdManager. The stub AdManager adds the overlay as a second child of the content
 * view, which shownPromotion checks for. The last test shows an interstitial when the app returns
 * from the background.
 */
package com.seldato.jinrummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

public class PromotionTest extends AppTestBase {
	/**
	 * The served list also names com.seldato.jinrummy, but the overlay is expected to hold only
	 * these two, after its close button.
	 */
	private static final String[] APPS = {"com.example.cardgame", "com.example.puzzle"};

	private MainActivity launchWithPromotion() throws Exception {
		serve("androidtuiguang.json", "{\"xianshituiguang\":1,\"tuiguanggailv\":1,\"applist\":[\"com.seldato.jinrummy\",\""
				+ String.join("\",\"", APPS) + "\"]}");
		for (String app : APPS) {
			// Pictures are named <package>_heng.png so that the app can fetch them from the served
			// folder.
			Files.copy(Paths.get("stubs/server", app + "_heng.png"), served.resolve(app + "_heng.png"));
		}
		prefs.edit().putBoolean("showfull", true).commit();
		MainActivity activity = launch();
		// The AdManager is built once the promotion list is fetched on the app's own thread, so
		// the tests wait for the field to be set.
		await(() -> activity.adManager != null);
		return activity;
	}

	private static ViewGroup content(MainActivity activity) {
		return activity.findViewById(android.R.id.content);
	}

	private static ViewGroup shownPromotion(MainActivity activity) {
		// Child 0 is the activity's own layout, so a second child means an overlay is showing.
		assertEquals(2, content(activity).getChildCount());
		return (ViewGroup) content(activity).getChildAt(1);
	}

	private static void pressBack(MainActivity activity) {
		// A down event and then an up event, as a real press sends them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void promotionShowsTheOtherAppsAndATapOpensThatAppsStorePage() throws Exception {
		MainActivity activity = launchWithPromotion();
		activity.showFullAds();
		ViewGroup promotion = shownPromotion(activity);
		assertEquals(1 + APPS.length, promotion.getChildCount());
		ImageView picture = (ImageView) promotion.getChildAt(1);
		// Each picture is fetched on its own thread and set through post, so the test polls until
		// the drawable appears.
		await(() -> picture.getDrawable() != null);
		picture.performClick();
		assertEquals("market://details?id=" + APPS[0], shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(1, content(activity).getChildCount());
		// After a tap removes the overlay, back brings it up again instead of leaving.
		pressBack(activity);
		shownPromotion(activity);
	}

	@Test
	public void backClosesAPromotionTheGameShowedThenWorksAsBefore() throws Exception {
		MainActivity activity = launchWithPromotion();
		activity.showFullAds();
		// The first back closes the overlay the game opened, the second shows it again and the
		// third finishes the activity.
		pressBack(activity);
		assertEquals(1, content(activity).getChildCount());
		pressBack(activity);
		shownPromotion(activity);
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backShowsThePromotionFirstAndItsCloseLeavesTheApp() throws Exception {
		MainActivity activity = launchWithPromotion();
		pressBack(activity);
		assertFalse(activity.isFinishing());
		// Child 0 of the overlay is its close button.
		shownPromotion(activity).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithoutPromotionLeavesTheApp() {
		MainActivity activity = launch();
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithPromotionOnButNoListFetchedLeavesTheApp() {
		// The flag is on, but nothing is served, so no list exists and back goes straight out.
		prefs.edit().putBoolean("showtuiguang", true).commit();
		MainActivity activity = launch();
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void returningFromTheBackgroundShowsAnInterstitial() {
		prefs.edit().putBoolean("showfull", true).putBoolean("showqiehuan", true).commit();
		MainActivity activity = launch();
		// A pause and resume alone shows no ad; only after onTrimMemory with
		// TRIM_MEMORY_UI_HIDDEN, which marks the app as backgrounded, does the resume show one.
		controller.pause().resume();
		assertNull(ShadowDialog.getLatestDialog());
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		controller.pause().resume();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
