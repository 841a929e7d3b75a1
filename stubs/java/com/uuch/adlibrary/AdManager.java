// Working replacement for the AdDialog library (com.uuch.adlibrary), written from MainActivity's calls.
package com.uuch.adlibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uuch.adlibrary.bean.AdInfo;
import com.uuch.adlibrary.utils.DisplayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** Shows the pictures of a list of apps in a dialog laid over the activity. Built on any thread, shown on the main one. */
public class AdManager {

	public interface OnImageClickListener {
		void onImageClick(View view, AdInfo advInfo);
	}

	private final Activity activity;
	private final List<AdInfo> adInfos;
	private OnImageClickListener onImageClickListener;
	private View.OnClickListener onCloseClickListener;
	private int padding;
	private View dialog;

	public AdManager(Activity activity, List<AdInfo> adInfos) {
		this.activity = activity;
		this.adInfos = adInfos;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		DisplayUtil.screenWidthDip = (int) (metrics.widthPixels / metrics.density);
		DisplayUtil.screenHightDip = (int) (metrics.heightPixels / metrics.density);
	}

	public AdManager setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
		return this;
	}

	public AdManager setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
		this.onCloseClickListener = onCloseClickListener;
		return this;
	}

	public AdManager setPadding(int padding) {
		this.padding = padding;
		return this;
	}

	/** The dialog shows at once: there is no spring animation for speed and bounciness to tune. */
	public AdManager setSpeed(double speed) {
		return this;
	}

	public AdManager setBounciness(double bounciness) {
		return this;
	}

	/**
	 * This stub ignores animType and adds the overlay at once; the library uses animType to choose
	 * the direction in which the dialog animates in.
	 */
	public void showAdDialog(int animType) {
		dismissAdDialog();
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(padding, padding, padding, padding);
		box.setBackgroundColor(0xcc000000);
		box.setClickable(true);
		TextView close = new TextView(activity);
		close.setText("✕");
		close.setTextColor(Color.WHITE);
		close.setOnClickListener(v -> {
			dismissAdDialog();
			onCloseClickListener.onClick(v);
		});
		box.addView(close);
		for (AdInfo adInfo : adInfos) {
			ImageView picture = new ImageView(activity);
			picture.setOnClickListener(v -> onImageClickListener.onImageClick(v, adInfo));
			box.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			new Thread(() -> {
				try (InputStream in = new URL(adInfo.getActivityImg()).openStream()) {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					picture.post(() -> picture.setImageBitmap(bitmap));
				} catch (IOException e) {
					Log.w("AdManager", "no picture at " + adInfo.getActivityImg());
				}
			}).start();
		}
		activity.addContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog = box;
	}

	public void dismissAdDialog() {
		if (dialog != null) {
			((ViewGroup) dialog.getParent()).removeView(dialog);
			dialog = null;
		}
	}
}
