// Stand-in for Facebook Audience Network: a full-screen ad of one plain colour, filled on the main looper, nothing from a network.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Context context;
	private InterstitialAdListener listener;
	private boolean loaded;

	/**
	 * This stub ignores placementId; the real class uses it to choose which ad to load.
	 */
	public InterstitialAd(Context context, String placementId) {
		this.context = context;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			listener.onAdLoaded(this);
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		Dialog ad = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ad.getWindow().setBackgroundDrawable(new ColorDrawable(0xff6a1b9a));
		ad.setOnDismissListener(dialog -> listener.onInterstitialDismissed(this));
		ad.show();
		listener.onInterstitialDisplayed(this);
	}
}
