/*
 * Runs the game's web view as a Cordova activity and manages the ads, rating prompts and
 * cross-promotion dialogs shown around it. onCreate loads settings saved in "appconfig", builds
 * the layout, starts an AdMob banner and AdMob and Facebook interstitials, and shows an
 * interstitial over the splash view after five seconds. Two background threads fetch JSON from the
 * configured server: one switches ad features on and persists them for later launches, the other
 * builds the promotion list for AdManager. showFullAds, a return from the background and the back
 * key choose between that promotion dialog and an interstitial, and a stored "rated" flag
 * suppresses interstitials.
 */
package com.seldato.jinrummy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.uuch.adlibrary.AdManager;
import com.uuch.adlibrary.bean.AdInfo;
import com.uuch.adlibrary.utils.DisplayUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity {

	private AdView fbAdView;
	private InterstitialAd fbInterstitialAd;


	/**
	 * adscnt counts showFullAds calls that did not pick the promotion dialog; adsclosecnt counts
	 * interstitial closes from either network during this run and drives the rate-to-remove-ads
	 * prompt.
	 */
	private int adscnt = 0;
	private int adsclosecnt = 0;
	/**
	 * Set by onTrimMemory when the UI is hidden and cleared by the lifecycle callback on the next
	 * resume, so one background trip triggers at most one switch ad.
	 */
	private boolean isBackGround = false;
	private boolean googlebannerok = false;
	private boolean fbbannerok = false;

	/**
	 * Each flag starts false and is turned on either by a value saved on an earlier launch or by
	 * the server config; the shown code never turns one back off.
	 */
	private boolean show_full_ads = false;
	private boolean show_rate_no_ads = false;
	private boolean show_qiehuan = false;
	private boolean show_tuiguang = false;
	/**
	 * Bound for the one-in-N promotion draw; with the default 8, nextInt(8) == 0 gives a 1 in 8
	 * chance. nextInt needs a positive bound, so a server value must be at least 1.
	 */
	private int tuiguanggailv = 8;


	/**
	 * backpressflag records that the promotion dialog was opened by the back key, so closing it
	 * should also leave the activity; tuiadshowflag tracks whether that dialog is up.
	 */
	private boolean backpressflag = false;
	private boolean tuiadshowflag = false;
	private boolean haschancenoads = false;

	/**
	 * Interstitial close counts at which the rate prompt appears; the server can replace all
	 * three, but only together.
	 */
	private int pop1 = 3, pop2 = 6, pop3 = 10;
	private String bannerid = "";
	private String fullid = "";

	private List<AdInfo> advList = null;
	AdManager adManager;
	private Random rand = new Random();

	/**
	 * Read in onCreate to lock orientation and when building promotion image names.
	 */
	public static boolean landscape = true;
	public static boolean isipad = false;

	/**
	 * With a value of 1, every showFullAds call that reaches the interstitial branch may show one;
	 * 3 would show on every third call.
	 */
	public static int EVERY_X_TIME_SHOW_AD = 1;

	private LinearLayout splashView;
	private SharedPreferences mSharedPreferences;

	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	private com.google.android.gms.ads.AdView mAdView;

	/**
	 * Static handle to the running activity, reassigned on each onCreate.
	 */
	public static MainActivity instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.build(this, getString(R.string.flurry_id));

		// Registered on the Application, so it fires for any activity of the app; only the resume
		// hook does work, pairing with onTrimMemory to detect a return from the background.
		getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {
				if(isBackGround) {
					isBackGround = false;
					Log.i("bo","APP回到了前台");
					if (show_qiehuan) {
						showQiehuanAds();
					}
				}

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});

		// Holds persisted ad flags, ad unit ids, the "rated" flag and the "pop" and "cnt" counters
		// shared by both rate dialogs.
		mSharedPreferences = getSharedPreferences("appconfig",Activity.MODE_PRIVATE);
		final String server = mSharedPreferences.getString("server", "http://203.0.113.10/");
		// Flags saved by an earlier server fetch take effect now, before this launch's network
		// request finishes.
		if(mSharedPreferences.getBoolean("showfull",false)) {
			show_full_ads = true;
		}

		if(mSharedPreferences.getBoolean("showrate",false)) {
			show_rate_no_ads = true;
		}

		if(mSharedPreferences.getBoolean("showqiehuan",false)) {
			show_qiehuan = true;
		}

		if(mSharedPreferences.getBoolean("showtuiguang",false)) {
			show_tuiguang = true;
		}



		// The first launch seeds both ids from resources; later launches read the stored values,
		// which the server config may have replaced.
		if(!mSharedPreferences.contains("bannerid")) {
			bannerid = getString(R.string.banner_id);
			fullid = getString(R.string.full_id);
			mSharedPreferences.edit().putString("bannerid",bannerid).commit();
			mSharedPreferences.edit().putString("fullid",fullid).commit();
		}else{
			bannerid = mSharedPreferences.getString("bannerid",getString(R.string.banner_id));
			fullid = mSharedPreferences.getString("fullid",getString(R.string.full_id));
		}




		// requestWindowFeature must run before any content is set, so it precedes setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		final View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(uiOptions);

		if(landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}




		// The layout must be in place before super.init(), because init calls makeWebView, which
		// looks up the web view inside this layout.
		setContentView(R.layout.my_layout);

		super.init();

		// Get the Intent Extras
		Bundle extras = getIntent().getExtras();
		// Lets a launcher start the app hidden by moving the task to the back right after
		// creation.
		if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
			moveTaskToBack(true);
		}

		loadUrl(this.launchUrl);

		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);

		// Large and extra-large screen classes both count as tablet-sized for isipad.
		boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		if ((xlarge || large)) {
			isipad = true;
		} else {
			isipad = false;
		}

		splashView = this.findViewById(R.id.splashView);

		// The banner view comes from the layout; each load failure immediately requests another
		// ad.
		mAdView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i("admob","ok");
				googlebannerok = true;
				// Lets the banner take its natural height once an ad is present.
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
				rlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mAdView.setLayoutParams(rlp);
				if(fbAdView != null) {
					fbAdView.destroy();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("admob","fail");
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdClosed() {

			}
		});

		// The interstitial takes fullid as it stands at this point; a server-supplied id is only
		// saved for later launches.
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		mInterstitialAd.setAdUnitId(fullid);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i("admobfull","ok");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("admobfull","error:"+errorCode);
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdClosed() {
				// Hides the splash, which the first interstitial may have been covering, then
				// counts the close toward the rating prompt.
				splashView.setVisibility(View.INVISIBLE);
				adsclosecnt++;
				Log.i("AdClose", "" + adsclosecnt);
				if(show_rate_no_ads) {
					if(!mSharedPreferences.getBoolean("rated", false)) {
						// With the defaults, the prompt can appear on the 3rd, 6th and 10th close
						// of this run, and only when the server or a saved value enabled
						// show_rate_no_ads.
						if(adsclosecnt == pop1 || adsclosecnt == pop2 || adsclosecnt == pop3) {
							// The "pop" counter is shared with showNormalRateDialog and persisted,
							// so at most three prompts are counted across both dialogs and all
							// launches.
							int popcnt = mSharedPreferences.getInt("pop", 0);
							popcnt++;
							mSharedPreferences.edit().putInt("pop", popcnt).commit();
							Log.i("PopCnt",""+popcnt);
							if(popcnt <= 3) {
								AlertDialog.Builder normalDialog = new AlertDialog.Builder(MainActivity.this);
								normalDialog.setTitle("");
								normalDialog.setMessage("Give us 5 ★★★★★ review to remove the fullscreen ads?");
								normalDialog.setPositiveButton("Rate Us",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												rateUs();
											}
										});
								normalDialog.setNegativeButton("No Thanks",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

											}
										});
								normalDialog.show();
							}
						}
					}
				}

				// Requests the next interstitial right away so one is ready for the next
				// showFullAds call.
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		// new FB Interstitial Ad
		fbInterstitialAd = new InterstitialAd(this, "");
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		fbInterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Same close handling as the AdMob listener, so closes from either network advance
				// one shared count.
				splashView.setVisibility(View.INVISIBLE);
				adsclosecnt++;
				Log.i("AdClose", "" + adsclosecnt);
				if(show_rate_no_ads) {
					if(!mSharedPreferences.getBoolean("rated", false)) {
						if(adsclosecnt == pop1 || adsclosecnt == pop2 || adsclosecnt == pop3) {
							int popcnt = mSharedPreferences.getInt("pop", 0);
							popcnt++;
							mSharedPreferences.edit().putInt("pop", popcnt).commit();
							Log.i("PopCnt",""+popcnt);
							if(popcnt <= 3) {
								AlertDialog.Builder normalDialog = new AlertDialog.Builder(MainActivity.this);
								normalDialog.setTitle("");
								normalDialog.setMessage("Give us 5 ★★★★★ review to remove the fullscreen ads?");
								normalDialog.setPositiveButton("Rate Us",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												rateUs();
											}
										});
								normalDialog.setNegativeButton("No Thanks",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

											}
										});
								normalDialog.show();
							}
						}
					}
				}

				fbInterstitialAd.loadAd();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i("FBAD","full error");
				fbInterstitialAd.loadAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.i("FBAD","full ok");
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		fbInterstitialAd.loadAd();


		// Fetches per-package config from server + package name + ".json"; any network, parse or
		// missing-key error ends the thread silently, leaving the flags already set.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//发起请求
					String fullString = "";
					URL url = new URL(server+getPackageName()+".json");
					BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
					String line = "";

					// Lines are joined without separators, which is harmless for JSON.
					for (; ; ) {
						line = reader.readLine();
						if (line != null) {
							fullString += line;
						} else {
							break;
						}
					}
					reader.close();
					JSONObject jObject = new JSONObject(fullString);
					if(jObject.has("quanping")) {
						Log.i("json",""+jObject.getInt("quanping"));
					}
					// getInt throws when "quanping" is absent, so a config without it changes
					// nothing below.
					if(jObject.getInt("quanping") == 1) {
						show_full_ads = true;
					}
					if(show_full_ads)
						mSharedPreferences.edit().putBoolean("showfull",true).commit();

					// The no-ads chance is drawn once per install and stored under "noadschance",
					// so later launches reuse it.
					if(mSharedPreferences.contains("noadschance")) {
						show_rate_no_ads = mSharedPreferences.getBoolean("noadschance",false);
					}else {
						// r1 lies in 0..max-1, so the chance is min/max; with max 10 and min 3, r1
						// values 0, 1 and 2 pass, a 3 in 10 chance.
						int r1 = rand.nextInt(jObject.getInt("max"));
						int r2 = jObject.getInt("min");
						if (jObject.getInt("quguangen") == 1) {
							if (r1 < r2) {
								show_rate_no_ads = true;
								Log.i("TestUser", "rate");
							}
						}
						mSharedPreferences.edit().putBoolean("noadschance",show_rate_no_ads).commit();
					}
					if(show_rate_no_ads)
						mSharedPreferences.edit().putBoolean("showrate",true).commit();


					if(jObject.getInt("qiehuan") == 1) {
						show_qiehuan = true;
					}
					if(show_qiehuan)
						mSharedPreferences.edit().putBoolean("showqiehuan",true).commit();




					if(jObject.has("pop1") && jObject.has("pop2") && jObject.has("pop3")) {
						pop1 = jObject.getInt("pop1");
						pop2 = jObject.getInt("pop2");
						pop3 = jObject.getInt("pop3");
					}
					// A new full id is accepted only if it has the same length as the built-in
					// one.
					if(jObject.has("full") && jObject.getString("full").length() == getString(R.string.full_id).length()) {
						fullid = jObject.getString("full");
						mSharedPreferences.edit().putString("fullid",fullid).commit();
					}



				} catch (Exception e) {
				}
			}
		});

		thread.start();

		Handler handler = new Handler();
		// After five seconds, rated users just lose the splash; otherwise an interstitial is shown
		// over it (AdMob first, then Facebook), and the splash is hidden in that ad's close
		// handler.
		handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(mSharedPreferences.getBoolean("rated",false)) {
									splashView.setVisibility(View.INVISIBLE);
								}else {
									if(mInterstitialAd.isLoaded() && show_full_ads) {

										mInterstitialAd.show();
										FlurryAgent.logEvent("ads_splash");
									}else if(fbInterstitialAd.isAdLoaded() && show_full_ads){
										fbInterstitialAd.show();
										FlurryAgent.logEvent("fbads_splash");
									}else {
										splashView.setVisibility(View.INVISIBLE);
										// When no interstitial could be shown, the splash is
										// hidden and the launch-count rate dialog may appear.
										showNormalRateDialog();
									}
								}

							}
						},
				5000);


		// Fetches the shared promotion list from server + "androidtuiguang.json"; adManager stays
		// null unless "xianshituiguang" is 1 and the list parses.
		Thread threadtui = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//发起请求
					String fullString = "";
					URL url = new URL(server+"androidtuiguang.json");
					BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
					String line = "";

					for (; ; ) {
						line = reader.readLine();
						if (line != null) {
							fullString += line;
						} else {
							break;
						}
					}
					reader.close();
					JSONObject jObject = new JSONObject(fullString);
					if(jObject.getInt("xianshituiguang") == 1) {
						show_tuiguang = true;
					}
					if(show_tuiguang) {
						tuiguanggailv = jObject.getInt("tuiguanggailv");
						JSONArray applist = jObject.getJSONArray("applist");
						if(applist != null) {
							advList = new ArrayList<>();
							for(int m=0;m<applist.length();m++) {
								// The app never promotes itself.
								if(applist.getString(m).equals(getPackageName())) {
									continue;
								}
								AdInfo adInfo = new AdInfo();
								adInfo.setAdId(applist.getString(m));
								Log.i("[Screen]", DisplayUtil.screenWidthDip + " - " + DisplayUtil.screenHightDip + " - " + (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE));

								// Image names follow the package and orientation; for package a.b
								// in landscape the URL is server + "a.b_heng.png".
								adInfo.setActivityImg(server + applist.getString(m) + "_" + (MainActivity.landscape?"heng":"shu") + ".png");
								advList.add(adInfo);
							}
							adManager = new AdManager(MainActivity.this, advList);
							adManager.setOnImageClickListener(new AdManager.OnImageClickListener() {
								@Override
								public void onImageClick(View view, AdInfo advInfo) {
									String pkgname = advInfo.getAdId();
									FlurryAgent.logEvent("tuiguang_" + pkgname);
									Log.i("[Log]", pkgname);
									Uri uri = Uri.parse("market://details?id=" + pkgname);
									Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
									// Opens the store page as a separate task without keeping the
									// launching entry in history.
									goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									try {
										startActivity(goToMarket);
									} catch (ActivityNotFoundException e) {
										// Falls back to the web store page when no app handles
										// market: links.
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgname)));
									}

									adManager.dismissAdDialog();
									tuiadshowflag = false;
								}
							})
									.setOnCloseClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.i("[Log]", "close");
											FlurryAgent.logEvent("tuiguang_close");
											// Closing a dialog that the back key opened finishes
											// the back action; MainActivity.super skips this
											// class's own onBackPressed, which would reopen the
											// dialog.
											if (backpressflag) {
												backpressflag = false;
												MainActivity.super.onBackPressed();
											}
											tuiadshowflag = false;
										}
									})
									.setPadding(50)
									.setSpeed(5)
									.setBounciness(10);
						}
					}

				} catch (Exception e) {
				}
			}
		});

		threadtui.start();
	}

	public void showTuiGuang() {
		try {
			if (adManager != null) {
				// The flag is set only if showAdDialog returns normally; exceptions are swallowed,
				// leaving the flag unchanged.
				adManager.showAdDialog(-11);
				tuiadshowflag = true;
				FlurryAgent.logEvent("tuiguang");
			}
		}catch(Exception e) {

		}
	}

	public void showFullAds() {
		// When the promotion wins the draw, adscnt is not advanced and no interstitial is
		// considered.
		if(judgeShowTuiguang()) {
			showTuiGuang();
		}else {
			adscnt++;
			if (!mSharedPreferences.getBoolean("rated",false)) {
				// AdMob is preferred and Facebook is used only when AdMob has nothing loaded;
				// nothing shows for rated users or when show_full_ads is off.
				if (mInterstitialAd.isLoaded() && show_full_ads && adscnt % EVERY_X_TIME_SHOW_AD == 0) {
					mInterstitialAd.show();
					FlurryAgent.logEvent("ads_play");
				} else if (fbInterstitialAd.isAdLoaded() && show_full_ads && adscnt % EVERY_X_TIME_SHOW_AD == 0) {
					fbInterstitialAd.show();
					FlurryAgent.logEvent("fbads_play");
				}

			}
		}
	}

	public void testSth() {
		Log.i("plugin","call");
	}

	private boolean judgeShowTuiguang() {
		// The promotion needs both show_tuiguang and show_full_ads plus a non-empty list; with an
		// interstitial loaded it wins only the one-in-tuiguanggailv draw.
		if(show_tuiguang && show_full_ads && advList != null && advList.size() > 0 && (mInterstitialAd.isLoaded() || fbInterstitialAd.isAdLoaded())) {
			return ((rand.nextInt(tuiguanggailv)) == 0);
		}else if(show_tuiguang && show_full_ads && advList != null && advList.size() > 0){
			// no interstitial ready: always promote unless the user has rated
			return !mSharedPreferences.getBoolean("rated",false) || ((rand.nextInt(tuiguanggailv)) == 0);
		}
		return false;
	}

	private void showQiehuanAds() {
		if(judgeShowTuiguang()) {
			showTuiGuang();
		}else {
			// Mirrors showFullAds but ignores adscnt, so every return from the background can show
			// an interstitial.
			if (!mSharedPreferences.getBoolean("rated",false) && mInterstitialAd.isLoaded() && show_full_ads) {
				mInterstitialAd.show();
				FlurryAgent.logEvent("ads_qiehuan");
			} else if (!mSharedPreferences.getBoolean("rated",false) && fbInterstitialAd.isAdLoaded() && show_full_ads) {
				fbInterstitialAd.show();
				FlurryAgent.logEvent("fbads_qiehuan");
			}

		}
	}

	@Override
	protected CordovaWebView makeWebView() {
		// Uses the SystemWebView already placed in my_layout instead of creating a new one.
		SystemWebView theWebView = findViewById(R.id.cordovaWebView);
		return new CordovaWebViewImpl(new SystemWebViewEngine(theWebView));
	}

	@Override
	protected void createViews() {
		// Applies only background color and focus, leaving my_layout as the content view set in
		// onCreate.
		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
			appView.getView().setBackgroundColor(backgroundColor);
		}
		appView.getView().requestFocusFromTouch();
	}

	private void rateUs() {
		// Uses the same market-then-web fallback as the promotion click handler.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
		// "rated" is stored as soon as the store opens, which from then on stops the splash, play
		// and switch interstitials and both rate dialogs.
		mSharedPreferences.edit().putBoolean("rated",true).commit();
		FlurryAgent.logEvent("rate_clicked");
	}

	private void showNormalRateDialog() {
		if(!mSharedPreferences.getBoolean("rated",false)) {
			// Each call uses up one of the three shared "pop" slots before the launch count is
			// checked; the first call gives pop 1 and cnt 1 with no dialog, the second gives pop 2
			// and cnt 2 and shows it.
			int popcnt = mSharedPreferences.getInt("pop", 0);
			popcnt++;
			mSharedPreferences.edit().putInt("pop", popcnt).commit();
			if (popcnt <= 3) {
				int launchcnt = mSharedPreferences.getInt("cnt", 0);
				launchcnt++;
				mSharedPreferences.edit().putInt("cnt", launchcnt).commit();
				// cnt only advances while pop is at most 3, so the dialog fires on the reachable
				// values among 2, 4 and 8.
				if (launchcnt == 2 || launchcnt == 4 || launchcnt == 8) {
					AlertDialog.Builder normalDialog = new AlertDialog.Builder(MainActivity.this);
					normalDialog.setTitle("");
					normalDialog.setMessage("If you like the app, don't forget to rate us.");
					normalDialog.setPositiveButton("Rate Us",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									rateUs();
								}
							});
					normalDialog.setNegativeButton("No Thanks",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					normalDialog.show();
				}
			}
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves the screen, marking the
		// next resume as a return from the background.
		if(level == TRIM_MEMORY_UI_HIDDEN) {
			isBackGround = true;
			Log.i("bo","APP遁入后台");
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press opens the promotion dialog; a second back while that dialog is up
		// leaves the activity; a dialog opened by other code is only dismissed by back.
		if(show_tuiguang && adManager != null) {
			if(tuiadshowflag == false) {
				backpressflag = true;
				showTuiGuang();
			}else {
				if(backpressflag) {
					super.onBackPressed();
				}else {
					if(adManager != null)
						adManager.dismissAdDialog();
					tuiadshowflag = false;
				}
			}
		}else {
			super.onBackPressed();
		}
	}

}
