// Stand-in for Google Mobile Ads (pre-20 API): a full-screen ad of one plain colour, filled on the main looper, nothing from a network.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Context context;
	private AdListener listener = new AdListener() {};
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads without an ad unit id here. Google's throws IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		Dialog ad = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ad.getWindow().setBackgroundDrawable(new ColorDrawable(0xffef6c00));
		ad.setOnDismissListener(dialog -> listener.onAdClosed());
		ad.show();
		listener.onAdOpened();
	}
}
