/*
 * Runs the app's main screen: a web view with a bottom tab bar, plus a fragment container that
 * holds the settings-style "more" menus. onCreate sets up the local broadcast receiver, the push
 * registration service (when Google Play services are available), the web view with its "Android"
 * script bridge and clients, the base fragment and the GPS helper. onResume loads the start page
 * with the stored user id, token and language once the web view has no URL. Page scripts call the
 * bridge to set the flags isMainPage, isTalk and isViewActionBar, which the back key, the action
 * bars and onPageFinished then read. File-chooser requests go out through ChromeClient and come
 * back in onActivityResult, which answers the callback that is waiting.
 */
package com.zalnolin.androidtourjeju;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zalnolin.androidtourjeju.fragment.Frag_00_More;
import com.zalnolin.androidtourjeju.fragment.Frag_01_Push;
import com.zalnolin.androidtourjeju.fragment.Frag_02_Location;
import com.zalnolin.androidtourjeju.fragment.Frag_03_Book;
import com.zalnolin.androidtourjeju.fragment.Frag_04_Noti;
import com.zalnolin.androidtourjeju.fragment.Frag_05_Provision;
import com.zalnolin.androidtourjeju.listener.Ltn_Container;
import com.zalnolin.androidtourjeju.listener.Ltn_OneClick;
import com.zalnolin.androidtourjeju.service.Service_QuickStartPreference;
import com.zalnolin.androidtourjeju.service.Service_RegistrationIntent;
import com.zalnolin.androidtourjeju.util.IL_GPS;
import com.zalnolin.androidtourjeju.util.IL_Progress;
import com.zalnolin.androidtourjeju.util.IL_Util;

import java.io.File;
import java.io.IOException;

public class Act_Main extends FragmentActivity implements Ltn_Container {

	/**
	 * Log tag shared by the activity and its inner classes.
	 */
	private static String TAG = Act_Main.class.getSimpleName();

	/**
	 * Application object; its isFirstBoot flag is read and cleared in onCreate.
	 */
	private AppLab app;

	private Activity act;
	private Context context;

	/**
	 * Created in setHandler on the main thread; its only message, -2, ends the double-press exit
	 * window.
	 */
	private Handler handler;
	/**
	 * True for 2000 ms after the first back press, while a second press exits the app.
	 */
	private boolean isBtnBack;

	private FragmentManager fragmentManager;

	/**
	 * The single web view for all tab pages; destroyed and set to null in onDestroy.
	 */
	private WebView mainContents;

	// For Image Chooser
	private static final int FILECHOOSER_RESULTCODE = 10001;
	/**
	 * MIME filter for both the gallery picker and the chooser's content intent.
	 */
	private static final String TYPE_IMAGE = "image/*";
	/**
	 * Pending single-URI upload callback from the openFileChooser path; used below API 21 and
	 * answered once, then nulled, in onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending multi-URI callback from onShowFileChooser (API 21+); answered once, then nulled, in
	 * onActivityResult or when a newer request replaces it.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * "file:" plus the absolute path of the file made for a camera shot, handed to
	 * IL_Util.getResultUri to resolve the chooser result.
	 */
	private String mCameraPhotoPath;
	/**
	 * Set once a chooser opens. After that, onResume only re-registers the receiver and skips the
	 * start-page check.
	 */
	private boolean isPictureIntent;

	/**
	 * Replaced on each startLocationService call and stopped in onPause. The bridge reads its
	 * coordinates.
	 */
	private IL_GPS gps;

	/**
	 * At most one progress dialog; made at page start when null, then dismissed and nulled at page
	 * finish or error.
	 */
	private IL_Progress progressDialog;

	/**
	 * True while the fragment shown is the top "more" menu; it decides what the action bar back
	 * button does.
	 */
	private boolean isMoreMain;
	/**
	 * Full language name from AppLab.appLanguage, set in onResume and sent as lang= on the tab and
	 * main page URLs.
	 */
	private String langFullNm;

	private TextView tvABTitle;
	private Button btnABBack;
	private ImageView ivABBack;

	private ImageView ivJeju, ivTalk, ivMypage, ivSearch, ivMore;
	TextView tv_jeju, tv_talk, tv_mypage, tv_search, tv_more;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Listens for REGISTRATION_COMPLETE from the registration service; it only logs the sent-token
	 * preference.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Guards registerReceiver so repeated onResume calls don't register twice, and tells onDestroy
	 * whether to unregister.
	 */
	private boolean isReceiverRegistered;

	private LinearLayout llTab;

	/**
	 * Tab index 0 to 4 last chosen; checkLoginConfirm restores this highlight when login is
	 * declined.
	 */
	private int seletedIndex;

	/**
	 * Set by onTalkRoom: true for any type other than "room", and then the back key goes back in
	 * the web view.
	 */
	private boolean isTalk;

	/**
	 * Value last sent by the page through onMainYn; reset to "Y" in onCreate.
	 */
	String mainYn = "Y";

	/**
	 * Cleared on every navigation caught by shouldOverrideUrlLoading and set again by the page's
	 * isMainPage call; while true the back key doesn't go back in the web view.
	 */
	private boolean isMainPage;

	/**
	 * Web view URL saved when the More tab opens; the action bar back button reloads it from the
	 * top more menu.
	 */
	private String lastUrl;

	/**
	 * Request code for the phone-call permission asked for from the tel: dialog.
	 */
	public static final int CALL_PHONE_PERMISSIONS_REQUEST = 5;

	/**
	 * True when the last finished page was the SNS login page checked in onPageFinished; the SNS
	 * back button then steps back two history entries instead of one.
	 */
	private boolean isKakao;

	// -------------- For Intent Protocol
	public static final String INTENT_PROTOCOL_START = "intent:";
	/**
	 * Marks the end of the custom URL part of an intent: link; what follows it, up to
	 * INTENT_PROTOCOL_END, is parsed for the store fallback.
	 */
	public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
	public static final String INTENT_PROTOCOL_END = ";end;";
	/**
	 * Prefix for a store details link; a package name is appended when no app handles the intent.
	 */
	public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";

	// For SNS Action Bar
	private RelativeLayout rlSNSActionBar;
	/**
	 * Back button of the SNS action bar; handled by btnABClick.
	 */
	private Button btnSNSBack;
	/**
	 * One-shot flag set by goSNSPage: the next finished page shows the SNS action bar, and then
	 * the flag is cleared.
	 */
	private boolean isViewActionBar;

	// The page that the web view last started to load; the bridge serves only the app's own pages.
	private volatile String pageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An all-zero color is fully transparent, so content shows through the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
			getWindow().setStatusBarColor(0);

		app = (AppLab) getApplication();
		act = Act_Main.this;
		context = Act_Main.this;
		// Static handle returned by getInstance; onDestroy clears it only if it still points here.
		instance = this;

		mainYn = "Y";

		// The handler must exist before any back press posts the delayed -2 message.
		setHandler();

		// Resize mode lets the soft keyboard shrink the web view instead of covering form fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_main);

		// Reacts only by logging whether the token was sent; the preference is written elsewhere.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				boolean sentToken = sharedPreferences.getBoolean(Service_QuickStartPreference.SENT_TOKEN_TO_SERVER, false);

				Log.d(TAG, "sentToken : " + String.valueOf(sentToken));
			}
		};

		registerReceiver();

		// The registration service starts only when Play services report success; otherwise
		// checkPlayServices has shown a fix dialog or finished the activity.
		if (checkPlayServices()) {
			Intent intent = new Intent(this, Service_RegistrationIntent.class);
			startService(intent);
		}

		// initUI must run first: it finds mainContents, which the settings below configure.
		initUI();

		WebSettings settings = mainContents.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		// No-cache mode plus clearCache(true) below makes each page come from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mainContents.setVerticalScrollBarEnabled(false);
		// Exposes the bridge to page scripts as window.Android.
		mainContents.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		mainContents.setWebViewClient(new WVClient());
		mainContents.setWebChromeClient(new ChromeClient());
		mainContents.clearCache(true);

		fragmentManager = getSupportFragmentManager();
		// The listener only logs the back stack count on each change.
		fragmentManager.addOnBackStackChangedListener(backStack);

		// Gives the back stack its base entry, which changeFragment and goingMore rely on.
		initFragment();

		// The flag is cleared before the guide starts, so a recreated activity doesn't open the
		// guide again while the application object lives.
		if (app.isFirstBoot) {
			app.isFirstBoot = false;
			startActivity(new Intent(this, Act_Guide.class));
		}

		// Started before the permission check; if permission is then asked for, the result handler
		// starts the service again.
		startLocationService();

		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		boolean isEnabledGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Asks only on API 23+ with the GPS provider on, and only when neither the fine nor the
		// coarse location permission is granted.
		if (isEnabledGPS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Check Runtime Permissions
			int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			if (permissionCheck1 != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this, new String[]{
						android.Manifest.permission.ACCESS_FINE_LOCATION,
						android.Manifest.permission.ACCESS_COARSE_LOCATION
				}, 1);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);

		// Only request code 1 (location) is handled here; it restarts the location service
		// whatever the grant results. Other codes, including CALL_PHONE_PERMISSIONS_REQUEST, do
		// nothing.
		switch (requestCode) {

			case 1: {
				startLocationService();
			}//case 1
			break;
		}//switch
	}


	@Override
	protected void onResume() {
		super.onResume();

		// User data lives in the private "UserInfomation" preferences file.
		preferences = getSharedPreferences("UserInfomation", Context.MODE_PRIVATE);

		if (isPictureIntent) {
			registerReceiver();

		} else {
			registerReceiver();

			preferences = getSharedPreferences("UserInfomation", Context.MODE_PRIVATE);
			// Defaults are "GUEST" and an empty token, e.g. a first run loads base +
			// "/app.do?user_id=GUEST&token=&lang=" + language name.
			String user_Id = preferences.getString("userId", "GUEST");
			String token = preferences.getString("token", "");

			langFullNm = IL_Util.localLanguageFullName(AppLab.appLanguage);

			// Only an empty web view loads the start page, so returning from other activities
			// keeps the page being viewed.
			if(mainContents.getUrl() == null) {
				mainContents.loadUrl(AppLab.mobileBaseUrl + "/app.do?user_id=" + user_Id + "&token=" + token + "&lang=" + IL_Util.localLanguageFullName(AppLab.appLanguage));
			}
		}


	}


	@Override
	protected void onPause() {
		super.onPause();

		// GPS updates stop while paused; onResume doesn't restart them, since a new IL_GPS is made
		// only in startLocationService.
		if (gps != null)
			gps.stopUsingGPS();
	}


	@Override
	public void onDestroy() {

		super.onDestroy();

		// Unregisters only if registered, since the flag tracks the LocalBroadcastManager
		// registration.
		if (isReceiverRegistered) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
			isReceiverRegistered = false;
		}
		// A newer instance may already have replaced the static handle; only clear it when it is
		// still this one.
		if (instance == this)
			instance = null;

		// Child views are removed before destroy; then the field is nulled so later calls can't
		// reach a destroyed web view.
		if (mainContents != null) {
			mainContents.removeAllViews();
			mainContents.destroy();
		}

		mainContents = null;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only FILECHOOSER_RESULTCODE carries a picked image; every other outcome answers any
		// pending callback with null so the page's next chooser request can proceed.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				// API 21+ requests came through onShowFileChooser and wait on the array callback;
				// older ones wait on the single-URI callback.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// With no request waiting, the result is passed to the framework unchanged.
					if (mFilePathCallback == null) {
						super.onActivityResult(requestCode, resultCode, intent);
						return;
					}

					// getResultUri resolves the picked content from the intent or, for a camera
					// shot, from mCameraPhotoPath; the one result is wrapped in a one-element
					// array.
					Uri[] results = {IL_Util.getResultUri(context, intent, mCameraPhotoPath)};

					mFilePathCallback.onReceiveValue(results);
					mFilePathCallback = null;

				} else {
					if (mUploadMessage == null) {
						super.onActivityResult(requestCode, resultCode, intent);
						return;
					}

					Uri result = IL_Util.getResultUri(context, intent, mCameraPhotoPath);
					Log.d(getClass().getName(), "openFileChooser : " + result);

					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}


			} else {
				// Cancelled or failed: both callbacks get null, then both are cleared so neither
				// is answered twice.
				if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
				if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);

				mFilePathCallback = null;
				mUploadMessage = null;

				super.onActivityResult(requestCode, resultCode, intent);
			}
		} else {
			if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
			if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);

			mFilePathCallback = null;
			mUploadMessage = null;

			super.onActivityResult(requestCode, resultCode, intent);
		}

	}


	/**
	 * Makes a fresh IL_GPS each call. With no location, the settings alert is shown; otherwise the
	 * nearby-search URL within 1 km is only logged.
	 */
	private void startLocationService() {
		gps = new IL_GPS(context);

		if (!gps.isGetLocation())
			gps.showSettingsAlert();
		else {
			Log.d(TAG, AppLab.mobileBaseUrl + "/around.do?lat=" + String.valueOf(gps.getLatitude()) + "&lng=" + String.valueOf(gps.getLongitude()) + "&minKilometer=1");
		}
	}

	/**
	 * Sets all five tabs to their off icon and grey text, then highlights index 0 to 3; index 4
	 * (More) or any other value leaves every tab off.
	 */
	private void seletedBottomTab(int index) {
		tv_jeju.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));
		tv_talk.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));
		tv_mypage.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));
		tv_search.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));
		tv_more.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));

		ivJeju.setImageResource(R.drawable.off_02);
		ivTalk.setImageResource(R.drawable.off_03);
		ivMypage.setImageResource(R.drawable.off_04);
		ivSearch.setImageResource(R.drawable.off_05);
		ivMore.setImageResource(R.drawable.off_06);

		switch (index) {
			case 0:
				ivJeju.setImageResource(R.drawable.on_02);
				tv_jeju.setTextColor(act.getResources().getColor(R.color.cl_ee8200));
				break;
			case 1:
				ivTalk.setImageResource(R.drawable.on_03);
				tv_talk.setTextColor(act.getResources().getColor(R.color.cl_ee8200));
				break;
			case 2:
				ivMypage.setImageResource(R.drawable.on_04);
				tv_mypage.setTextColor(act.getResources().getColor(R.color.cl_ee8200));
				break;
			case 3:
				ivSearch.setImageResource(R.drawable.on_05);
				tv_search.setTextColor(act.getResources().getColor(R.color.cl_ee8200));
				break;
		}
	}

	private void setHandler() {
		// A Handler built without a looper binds to the calling thread's looper, here the main
		// thread, since onCreate calls this.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// time to confirm the exit by a second back press has run out
					case -2:
						isBtnBack = false;
						break;
				}
			}
		};
	}

	/**
	 * Idempotent: the flag stops a second registration of the same receiver on each onResume.
	 */
	private void registerReceiver() {
		if (!isReceiverRegistered) {
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
					new IntentFilter(Service_QuickStartPreference.REGISTRATION_COMPLETE));
			isReceiverRegistered = true;
		}

	}

	/**
	 * Returns true only on SUCCESS. A resolvable error shows Google's fix dialog under request
	 * code 9000; any other error finishes the activity. Both cases return false.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * With entries already present, e.g. after the activity is recreated, entries named FRAG_MORE
	 * are popped instead of adding another base. The base itself is named FRAG_HOME though tagged
	 * FRAG_MORE, so the name lookup doesn't pop it.
	 */
	private void initFragment() {
		if (fragmentManager.getBackStackEntryCount() > 0)
			fragmentManager.popBackStack("FRAG_MORE", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		else {
			final Fragment more = new Frag_00_More();

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.frag_container, more, "FRAG_MORE");
			// The base entry's name FRAG_HOME is what changeFragment reads as the top name when no
			// sub-menu is open.
			transaction.addToBackStack("FRAG_HOME");
			transaction.commit();
		}
	}

	private void initUI() {
		// Initialize SNS Action Bar
		rlSNSActionBar = (RelativeLayout) findViewById(R.id.rl_sns_action_bar);
		btnSNSBack = (Button) findViewById(R.id.btn_action_bar_sns_back);
		btnSNSBack.setOnClickListener(btnABClick);

		// WebView
		mainContents = (WebView) findViewById(R.id.wv_main_contents);
		ivJeju = (ImageView) findViewById(R.id.iv_jeju);
		ivTalk = (ImageView) findViewById(R.id.iv_talk);
		ivMypage = (ImageView) findViewById(R.id.iv_mypage);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		ivMore = (ImageView) findViewById(R.id.iv_more);

		tv_jeju = (TextView) findViewById(R.id.tv_jeju);
		tv_talk = (TextView) findViewById(R.id.tv_talk);
		tv_mypage = (TextView) findViewById(R.id.tv_mypage);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_more = (TextView) findViewById(R.id.tv_more);

		ivJeju.setOnClickListener(btnClick);
		ivTalk.setOnClickListener(btnClick);
		ivMypage.setOnClickListener(btnClick);
		ivSearch.setOnClickListener(btnClick);
		ivMore.setOnClickListener(btnClick);

		tvABTitle = (TextView) findViewById(R.id.tv_action_bar_title);
		ivABBack = (ImageView) findViewById(R.id.iv_action_bar_back);
		btnABBack = (Button) findViewById(R.id.btn_action_bar_back);
		btnABBack.setOnClickListener(btnABClick);

		llTab = (LinearLayout) findViewById(R.id.ll_bottom_tab);

		// Starts on the first tab, matching the first page the web view loads.
		seletedIndex = 0;
	}

	/**
	 * Bottom tab clicks: every tab is turned off first, then the clicked one is highlighted and
	 * its page loaded.
	 */
	Ltn_OneClick btnClick = new Ltn_OneClick() {

		@Override
		public void onOneClick(View v) {

			ivJeju.setImageResource(R.drawable.off_02);
			ivTalk.setImageResource(R.drawable.off_03);
			ivMypage.setImageResource(R.drawable.off_04);
			ivSearch.setImageResource(R.drawable.off_05);
			ivMore.setImageResource(R.drawable.off_06);

			tv_jeju.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));
			tv_talk.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));
			tv_mypage.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));
			tv_search.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));
			tv_more.setTextColor(act.getResources().getColor(R.color.cl_9fa0a2));

			preferences = getSharedPreferences("UserInfomation", Context.MODE_PRIVATE);
			// An empty id (after logout) and "GUEST" both count as not logged in for the My Page
			// tab.
			String userId = preferences.getString("userId", "");

			switch (v.getId()) {
				case R.id.iv_jeju:
					ivJeju.setImageResource(R.drawable.on_02);
					tv_jeju.setTextColor(act.getResources().getColor(R.color.cl_ee8200));

					// The first, second and fourth tabs load the same main page on AppLab.baseUrl;
					// only the hash route differs (none, #/feed/, #/search/).
					mainContents.loadUrl( AppLab.baseUrl + "/jtoApp/main.jto?lang="+langFullNm );
					seletedIndex = 0;
					break;

				case R.id.iv_talk:
					ivTalk.setImageResource(R.drawable.on_03);
					tv_talk.setTextColor(act.getResources().getColor(R.color.cl_ee8200));

					mainContents.loadUrl( AppLab.baseUrl + "/jtoApp/main.jto?lang="+langFullNm+"#/feed/" );
					seletedIndex = 1;
					break;

				case R.id.iv_mypage:
					// Logged-out users get the login dialog; all tabs stay off until the dialog's
					// No button restores seletedIndex.
					if (userId.length() == 0 || userId.equals("GUEST")) {
						checkLoginConfirm();
					} else {
						ivMypage.setImageResource(R.drawable.on_04);
						tv_mypage.setTextColor(act.getResources().getColor(R.color.cl_ee8200));

						mainContents.loadUrl(AppLab.mobileBaseUrl + "/mypage/favorite.jto?lang=" + langFullNm);
						seletedIndex = 2;
					}

					break;

				case R.id.iv_search:
					ivSearch.setImageResource(R.drawable.on_05);
					tv_search.setTextColor(act.getResources().getColor(R.color.cl_ee8200));

					mainContents.loadUrl( AppLab.baseUrl+"/jtoApp/main.jto?lang="+langFullNm+"#/search/" );
					Log.d(TAG, "search url : "+mainContents.getUrl());
					seletedIndex = 3;
					break;

				case R.id.iv_more:
					ivMore.setImageResource(R.drawable.on_06);
					tv_more.setTextColor(act.getResources().getColor(R.color.cl_ee8200));

					// Saved so the action bar back button can return to this page after the more
					// menu.
					lastUrl = mainContents.getUrl();
					Log.d(TAG, "more url : "+mainContents.getUrl());

					// Pops back to the base more fragment, then hides the web view so the fragment
					// container shows.
					goingMore();
					mainContents.setVisibility(View.GONE);
					seletedIndex = 4;
					break;
			}
			reset();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		super.onKeyDown(keyCode, event);

		// Original URL of the current history entry, used to spot the main page.
		String u = mainContents.getOriginalUrl();

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Goes back in web history unless the page is main.do or has flagged itself
					// main; the key is reported as not consumed.
					if (mainContents.canGoBack() && !(u.startsWith(AppLab.mobileBaseUrl + "/main.do") || isMainPage)) {
						mainContents.goBack();
						return false;
					} else if (isTalk) {
						mainContents.goBack();
					} else {

						// Double-press exit: a press at 0 s shows the toast and posts -2 for 2000
						// ms, a press at 1.5 s exits, and a press at 2.5 s shows the toast again,
						// because the handler has cleared isBtnBack.
						if (!isBtnBack) {
							Toast.makeText(context, getString(R.string.finish), Toast.LENGTH_SHORT).show();
							isBtnBack = true;
							handler.sendEmptyMessageDelayed(-2, 2000);
						} else {
							// Sends the task back, finishes, then kills the process, so no state
							// survives the exit.
							moveTaskToBack(true);
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
							return super.onKeyDown(keyCode,event);
						}
						return false;
					}
					break;
			}
		}

		// Not consumed: the talk room's back has already gone back in the web view, and other
		// keys, such as volume, go on to the system.
		return false;
	}


	/**
	 * Maps a menu string id to a fragment and its back stack name; an id with no case leaves
	 * fragment null, and nothing changes.
	 */
	@Override
	public void changeFragment(int menuResId) {
		Fragment fragment = null;
		String fragName = "";

		final Bundle bundle = new Bundle();

		switch (menuResId) {
			case R.string.menu_push:
				fragment = new Frag_01_Push();
				fragName = "FRAG_PUSH";
				break;

			case R.string.menu_loc:
				fragment = new Frag_02_Location();
				fragName = "FRAG_LOCATION";
				break;

			case R.string.menu_book:
				fragment = new Frag_03_Book();
				fragName = "FRAG_BOOK";
				break;

			case R.string.menu_noti:
				fragment = new Frag_04_Noti();
				fragName = "FRAG_NOTI";
				break;

			// Info and service share one fragment class, which tells them apart by the menuResId
			// argument.
			case R.string.menu_info:
				fragment = new Frag_05_Provision();
				bundle.putInt("menuResId", menuResId);
				fragment.setArguments(bundle);
				fragName = "FRAG_INFO";
				break;

			case R.string.menu_service:
				fragment = new Frag_05_Provision();
				bundle.putInt("menuResId", menuResId);
				fragment.setArguments(bundle);
				fragName = "FRAG_SERVICE";
				break;

			case R.string.menu_more:
				fragment = new Frag_00_More();
				fragName = "FRAG_MORE";
				break;
		}

		// Reads the top entry's name, so at least one back stack entry must exist; initFragment
		// provides it.
		int stackCnt = fragmentManager.getBackStackEntryCount();
		String curFragName = fragmentManager.getBackStackEntryAt(stackCnt - 1).getName();

		// Skips a repeat of the menu already on top. For example, top FRAG_HOME plus menu_push
		// adds FRAG_PUSH, and a second menu_push does nothing.
		if (fragment != null && !curFragName.equals(fragName)) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.frag_container, fragment, fragName);
			transaction.addToBackStack(fragName);
			transaction.commit();
		}
	}


	FragmentManager.OnBackStackChangedListener backStack = new FragmentManager.OnBackStackChangedListener() {

		@Override
		public void onBackStackChanged() {
			Log.i(TAG, "Current BackStack count : " + getSupportFragmentManager().getBackStackEntryCount());
		}
	};

	/**
	 * A count of 1 or less means only the base more fragment is left; otherwise one entry is
	 * popped, going back a single menu level.
	 */
	@Override
	public void goingMore() {
		if (fragmentManager.getBackStackEntryCount() <= 1) {
			Log.d(TAG, "Current More Page");
		} else {
			fragmentManager.popBackStack();
		}
	}

	/**
	 * Shows the title and back controls for the given menu. Only the listed menu ids set
	 * isMoreMain; other ids leave it unchanged.
	 */
	@Override
	public void changeTitle(int resId) {

		Log.i(TAG, "changeTitle() start");

		tvABTitle.setText(getString(resId));
		ivABBack.setVisibility(View.VISIBLE);
		btnABBack.setVisibility(View.VISIBLE);

		switch (resId) {
			case R.string.menu_push:
			case R.string.menu_loc:
			case R.string.menu_book:
			case R.string.menu_noti:
			case R.string.menu_info:
			case R.string.menu_service:
				isMoreMain = false;
				break;
			case R.string.menu_more:
				isMoreMain = true;
				break;
		}
	}

	/**
	 * Action bar back buttons: the SNS bar steps back in web history, and the main bar leaves a
	 * sub-menu or, from the top more menu, returns to the web page.
	 */
	Ltn_OneClick btnABClick = new Ltn_OneClick() {

		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
				case R.id.btn_action_bar_sns_back:
					if (isKakao) {
						// After the SNS login page, two history entries are skipped at once; other
						// pages step back one.
						mainContents.goBackOrForward(-2);
					} else {
						mainContents.goBack();
					}
					break;
				case R.id.btn_action_bar_back:
					// From a sub-menu, pop one fragment level; from the top more menu, go back to
					// the saved page.
					if (!isMoreMain) {
						goingMore();
					} else {
						String u = lastUrl;
						if (u == null || u.isEmpty()) {
							// With no saved URL, the main page in the current language is the
							// fallback.
							u = AppLab.mobileBaseUrl + "/main.do?lang=" + langFullNm;
						}
						mainContents.clearFormData();
						mainContents.loadUrl(u);
						// Undoes the hide done when the More tab was chosen.
						mainContents.setVisibility(View.VISIBLE);
					}
					break;
			}
			reset();
		}
	};

	/**
	 * Request code for the Play services error dialog shown by checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	public void rebootApplication(String langCode) {
		preferences = getSharedPreferences("UserInfomation", Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("language", langCode);
		// commit() writes the new language synchronously, before the activity finishes.
		editor.commit();

		// Applies the locale held in AppLab.appLanguage, then finishes and starts Act_Splash so
		// the app starts over.
		IL_Util.setLocale(this, AppLab.appLanguage);

		finish();

		Intent intent = new Intent(this, Act_Splash.class);
		startActivity(intent);

	}

	/************************************************************************************************************************************
	 * Web Chrome Client & Web View Client
	 */
	public final class WVClient extends WebViewClient {

		/**
		 * Handles navigations the web view offers to the app; true means the app took the URL,
		 * false lets the web view load it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any new navigation clears the flag; the main page must call isMainPage again after
			// it loads.
			isMainPage = false;

			// tel: links ask for confirmation. With CALL_PHONE granted, the call starts directly;
			// otherwise the permission is requested and no call is placed from this click.
			if (url.startsWith("tel:")) {

				AlertDialog.Builder alt_dialog = new AlertDialog.Builder(Act_Main.this);
				alt_dialog.setTitle("INFO");
				alt_dialog.setMessage("통화하시겠습니까?");
				alt_dialog.setPositiveButton("확 인", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Check Runtime Permissions
						if (ContextCompat.checkSelfPermission(Act_Main.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(Act_Main.this, new String[]{
									android.Manifest.permission.CALL_PHONE
							}, CALL_PHONE_PERMISSIONS_REQUEST);

						} else {
							Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(url));
							startActivity(i);
						}
					}
				}).setNegativeButton("취 소", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
				// Consumed, so the web view never tries to load the tel: URL.
				return true;
			}


			// Close share popups once sharing has completed
			if (url.contains("https://www.facebook.com/dialog/return/close")) {
				view.goBack();
			}
			// Share-completion pages step back to the page that opened the share; the URL still
			// goes on through the checks below.
			if (url.contains("https://twitter.com/intent/tweet/complete")) {
				view.goBack();
			}
			// Story share pages close only after the SNS login page set isKakao.
			if (isKakao && url.contains("https://story.kakao.com/share")) {
				view.goBack();
			}


			// New Intent protocol for Kakao SDK, LINE SDK
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Example: "intent:abc#Intent;scheme=kakaolink;package=x;end;" gives customUrl
				// "abc" and opens "kakaolink:abc"; with neither scheme the URL is just "abc".
				if (url.startsWith(INTENT_PROTOCOL_START)) {
					final int customUrlStartIndex = INTENT_PROTOCOL_START.length();
					final int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
					// Without "#Intent;" there is no custom part, so the web view loads the URL
					// itself.
					if (customUrlEndIndex < 0) return false;
					else {
						String customUrl = url.substring(customUrlStartIndex, customUrlEndIndex);
						android.content.Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							String linkUrl = "";
							if (url.contains("scheme=line"))
								linkUrl = "line:";
							else if (url.contains("scheme=kakaolink"))
								linkUrl = "kakaolink:";

							String resultUrl = linkUrl + customUrl;

							intent.setData(android.net.Uri.parse(resultUrl));
							// Started from the base context, which is why FLAG_ACTIVITY_NEW_TASK
							// is set above.
							getBaseContext().startActivity(intent);
							return true;
						} catch (ActivityNotFoundException e) {// no app handles the scheme, open the store page instead

							// The store fallback takes the text between "#Intent;" and ";end;" (or
							// the URL's end); a known scheme there is swapped for a fixed package
							// name, otherwise the whole segment is used.
							final int packageStartIndex = customUrlEndIndex + INTENT_PROTOCOL_INTENT.length();
							final int packageEndIndex = url.indexOf(INTENT_PROTOCOL_END);
							String packageName = url.substring(packageStartIndex, (packageEndIndex < 0) ? url.length() : packageEndIndex);

							if (packageName.contains("scheme=kakaolink")) {
								packageName = "com.kakao.talk";

							} else if (packageName.contains("scheme=line")) {
								packageName = "jp.naver.line.android";
							}
							intent.setData(android.net.Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName));
							startActivity(intent);
							return true;
						}

					}
				}
				// On API 19+ every URL not taken above returns false, so the super call at the end
				// is reached only on older versions.
				return false;
			}
			else {
				// Below API 19, intent:, kakaolink:, market: and a LINE message URL are sent to
				// ACTION_VIEW, and the method still falls through to the default result.
				if(url.startsWith("intent:")
						|| url.startsWith("kakaolink:")
						|| url.startsWith("market:")
						|| url.contains("http://line.me/R/msg/text")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap icon) {
			// Records the page being loaded; every bridge method checks this URL before acting.
			pageUrl = url;
			if (progressDialog == null) {
				progressDialog = IL_Progress.show(context, "", "", true, false, null);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Dismissed and nulled only if showing; a dialog not showing keeps its reference, so
			// onPageStarted won't make another.
			if(progressDialog != null) {
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

			// Recomputed on every finished page, so the two-step SNS back applies only right after
			// the login page.
			isKakao = url.contains("https://story.kakao.com/s/login");
			// The one-shot flag from goSNSPage wins; otherwise the bar stays as it is on the SNS
			// login and share pages and hides on all others.
			if (isViewActionBar) {
				isViewActionBar = false;
				rlSNSActionBar.setVisibility(View.VISIBLE);
			} else {
				if (url.contains("https://story.kakao.com/s/login")
						|| url.contains("https://story.kakao.com/share")
						|| url.contains("https://m.facebook.com/sharer")) {
					// SNS login and share pages leave the SNS action bar as it is
				} else {// every other page hides the SNS action bar
					rlSNSActionBar.setVisibility(View.GONE);
				}
			}

			// Any finished page shows the web view again, including after the More tab hid it.
			mainContents.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			Log.d("tag", "console error :::::::::: " + error);

			if(progressDialog != null) {
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}

	/**
	 * File-chooser hooks. Each path stores the page's callback before starting an activity whose
	 * result comes back through onActivityResult under FILECHOOSER_RESULTCODE.
	 */
	public final class ChromeClient extends WebChromeClient {

		/**
		 * The one-argument form opens a plain gallery picker with no camera option.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType(TYPE_IMAGE);
			Act_Main.this.startActivityForResult(i, FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooser(uploadMsg, acceptType, "");
		}

		/**
		 * The two- and three-argument forms ignore acceptType and capture and always offer the
		 * image chooser.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
			Log.d(getClass().getName(), "openFileChooser : " + acceptType + "/" + capture);

			mUploadMessage = uploadFile;
			imageChooser();
		}


		// For Android 5.0+
		@Override
		public boolean onShowFileChooser(
				WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			System.out.println("WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");

			// An older unanswered request is answered with null before it is replaced, so no
			// callback is left waiting.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;

			imageChooser();

			// Returning true takes over the request; the callback must then be answered in
			// onActivityResult.
			return true;
		}

		/**
		 * The chooser's main intent picks images from storage; a camera capture is added as an
		 * extra option only when a camera app exists and the output file could be made.
		 */
		private void imageChooser() {

			isPictureIntent = true;

			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

				// Create the File where the photo should go
				File photoFile = null;
				try {
					photoFile = IL_Util.createImageFile();
					takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
				} catch (IOException ex) {
					// Error occurred while creating the File
					Log.e(getClass().getName(), "Unable to create Image File", ex);
				}

				// Continue only if the File was successfully created
				if (photoFile != null) {
					// Stored with the "file:" prefix that onActivityResult passes to getResultUri
					// to find the photo.
					mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				} else {
					// No output file, so no camera option is offered.
					takePictureIntent = null;
				}
			}

			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType(TYPE_IMAGE);

			Intent[] intentArray;
			if (takePictureIntent != null) {
				intentArray = new Intent[]{takePictureIntent};
			} else {
				intentArray = new Intent[0];
			}

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
		}

		/**
		 * Only logs; the window close needs no further handling.
		 */
		@Override
		public void onCloseWindow(WebView Window) {
			super.onCloseWindow(Window);
			Log.d("tag", "close!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}


	/**
	 * Methods page scripts call as window.Android. Each returns early unless IL_Util.isAppPage
	 * accepts pageUrl; calls that touch views or UI state are posted to the UI thread, because
	 * bridge calls arrive on a web view thread.
	 */
	public class JavaScriptInterface {
		/**
		 * Activity context, used for the toast in showSelectData.
		 */
		private Context context;

		JavaScriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Marks the loaded page as main until the next intercepted navigation clears it.
		 */
		@JavascriptInterface
		public void isMainPage() {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					isMainPage = true;
				}
			});

		}
		@JavascriptInterface
		public void requireLogin() {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					checkLoginConfirm();
				}
			});
		}
		@JavascriptInterface
		public void goSNSPage() {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					isViewActionBar = true;
				}
			});

		}

		@JavascriptInterface
		public void clickCurLocation() {
			if (!IL_Util.isAppPage(pageUrl)) return;
			Log.i(TAG, "clickCurLocation");

			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mainContents.loadUrl(AppLab.mobileBaseUrl + "/around.do?lat=" + String.valueOf(gps.getLatitude()) + "&lng=" + String.valueOf(gps.getLongitude()) + "&minKilometer=1");
				}
			});
		}

		@JavascriptInterface
		public String currentLocation() {
			if (!IL_Util.isAppPage(pageUrl)) return null;
			String str = "lat=" + String.valueOf(gps.getLatitude())
					+ "&lng=" + String.valueOf(gps.getLongitude());

			return str;
		}

		@JavascriptInterface
		public void showSelectData(int type, int count) {
			if (!IL_Util.isAppPage(pageUrl)) return;
			String name = "";

			switch (type) {
				case 0:
					name = getString(R.string.title_tourism);
					break;
				case 1:
					name = getString(R.string.title_hotel);
					break;
				case 2:
					name = getString(R.string.title_restaurant);
					break;
				case 3:
					name = getString(R.string.title_shopping);
					break;
			}

			Toast.makeText(
					context,
					getString(R.string.alert_select_data,
							name,
							count),
					Toast.LENGTH_LONG
			)
					.show();
		}

		@JavascriptInterface
		public void clickBackPage() {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					WebBackForwardList webBackForwardList = mainContents.copyBackForwardList();

					mainContents.loadUrl(webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl());
				}
			});
		}


		@JavascriptInterface
		public void onTalkRoom(String type) {
			if (!IL_Util.isAppPage(pageUrl)) return;
			Log.d(TAG, "type : " + type);

			isTalk = !type.equals("room");
		}

		@JavascriptInterface
		public void onMainYn(String type) {
			if (!IL_Util.isAppPage(pageUrl)) return;
			Log.d(TAG, "type : " + type);

			mainYn = type;
		}

		@JavascriptInterface
		public void setBottomTab(final int type) {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					seletedBottomTab(type);
					seletedIndex = type;
				}
			});
		}

		@JavascriptInterface
		public boolean checkGPSInfo() {
			if (!IL_Util.isAppPage(pageUrl)) return false;
			if (gps.isGetLocation()) {
				return true;
			} else {
				return false;
			}
		}

		@JavascriptInterface
		public void logoutSuccess() {
			if (!IL_Util.isAppPage(pageUrl)) return;
			Log.d(TAG, "logoutSuccess");

			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mainContents.loadUrl(AppLab.mobileBaseUrl + "/main.do?lang=" + langFullNm);
					seletedIndex = 0;

					preferences = getSharedPreferences("UserInfomation", Context.MODE_PRIVATE);
					editor = preferences.edit();
					editor.putString("userId", "");
					editor.commit();
				}
			});
		}

		@JavascriptInterface
		public void onLoginSuccess(final String userId) {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mainContents.loadUrl(AppLab.mobileBaseUrl + "/main.do?lang=" + langFullNm);

					seletedIndex = 0;

					preferences = getSharedPreferences("UserInfomation", Context.MODE_PRIVATE);
					editor = preferences.edit();
					editor.putString("userId", userId);
					editor.commit();
				}
			});
		}

		@JavascriptInterface
		public void onLoginGuest() {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mainContents.loadUrl(AppLab.mobileBaseUrl + "/main.do?lang=" + langFullNm);

					seletedIndex = 0;
				}
			});
		}
	}


	/**
	 * Same exit sequence as the second back press in onKeyDown.
	 */
	private void exitApp() {

		moveTaskToBack(true);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	/**
	 * Asks whether to log in: yes opens Act_Login, and no re-highlights the tab in seletedIndex,
	 * since btnClick turned all tabs off before calling this.
	 */
	private void checkLoginConfirm() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(getString(R.string.login_title));

		// Setting Dialog Message
		alertDialog.setMessage(getString(R.string.login_message));

		// Setting Positive "Yes" Btn
		alertDialog.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Open the login screen
						Intent intent = new Intent(context, Act_Login.class);
						startActivity(intent);
					}
				});

		// Setting Negative "NO" Btn
		alertDialog.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						seletedBottomTab(seletedIndex);
					}
				});

		// Showing Alert Dialog
		alertDialog.show();
	}

	/**
	 * Holds the running main screen for getInstance.
	 */
	private static Act_Main instance;

	// The running main screen, set in onCreate and cleared in onDestroy; null when none runs.
	public static Act_Main getInstance() {
		return instance;
	}

}
