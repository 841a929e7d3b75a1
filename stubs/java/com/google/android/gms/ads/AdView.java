// Stand-in for Google Mobile Ads (pre-20 API): a banner that fills with a plain coloured ad, 50dp high, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener = new AdListener() {};

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff546e7a);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 50dp here. Google's banner size follows its AdSize.
		int height = resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		post(() -> listener.onAdLoaded());
	}
}
