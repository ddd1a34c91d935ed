/*
 * Hosts the web login page in a WebView and receives its outcome through a JavaScript bridge
 * exposed as "Android". WVClient records each started URL in pageUrl. It shows a progress dialog
 * only when the exact login URL starts and removes it on finish or error. Each bridge method first
 * checks pageUrl with IL_Util.isAppPage and then posts its work to the UI thread. A normal or
 * guest login stores the user id under "userId" in the "UserInfomation" preferences and leaves the
 * screen. goSNSPage arms a flag that makes the next finished page show the action bar.
 */
package com.zalnolin.androidtourjeju;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolin.androidtourjeju.listener.Ltn_OneClick;
import com.zalnolin.androidtourjeju.util.IL_Progress;
import com.zalnolin.androidtourjeju.util.IL_Util;

public class Act_Login extends Activity {
	private boolean isActivitying;
	private Activity act;
	private Context context;
	private AppLab app;
	private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
	private Handler handler;
	private boolean isBtnBack;
	/**
	 * One-shot flag: set by goSNSPage, then consumed and cleared by the next onPageFinished.
	 */
	private boolean isViewActionBar;
	private String loginUrl;
	// The page that the web view last started to load; the bridge serves only the app's own pages.
	private volatile String pageUrl;

	private RelativeLayout rlActionBar;
	private TextView tvTitle;
	private Button btnABBack;

	private IL_Progress progressDialog;

	private WebView loginContents;

	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case -2:
						isBtnBack = false;
						break;

					default:
						break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 상태바를 안드로이드 L 버전에서 투명색상으로 바꿈
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
			// A color value of 0 is fully transparent in ARGB.
			getWindow().setStatusBarColor(0);
		}

		this.app = (AppLab) getApplication();
		this.act = this;
		this.context = this;
		this.isActivitying = true;
		setHandler();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_login);

		rlActionBar = (RelativeLayout) findViewById(R.id.inc_action_bar);
		tvTitle = (TextView) findViewById(R.id.tv_action_bar_title);
		tvTitle.setText("");
		btnABBack = (Button) findViewById(R.id.btn_action_bar_back);
		btnABBack.setOnClickListener(btnABClick);

		loginUrl =AppLab.mobileBaseUrl+"/login.do?lang="+ IL_Util.localLanguageFullName(AppLab.appLanguage)+"&returnUrl="+AppLab.mobileBaseUrl+"/loginSuccess.do";
		loginContents = (WebView) findViewById(R.id.wv_login_contents);

		WebSettings webSettings = loginContents.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Stops the WebView from remembering form entries such as typed credentials.
		webSettings.setSaveFormData(false);

		// Page scripts reach the @JavascriptInterface methods below as window.Android.
		loginContents.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		loginContents.setWebViewClient(new WVClient());
		loginContents.setWebChromeClient(new ChromeClient());

		loginContents.loadUrl(loginUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is removed when the activity leaves the foreground, and the field is nulled
		// so onPageStarted can show a new one later.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		super.onKeyDown(KeyCode, event);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (KeyCode) {
				case KeyEvent.KEYCODE_BACK:
					//해당 activity에서 Back버튼을 처리하기 위한 event 정의.
					finish();
					break;
			}
		}
		// Other keys, such as volume, are left to the system.
		return false;
	}
	Ltn_OneClick btnABClick = new Ltn_OneClick() {
		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
				case R.id.btn_action_bar_back:
					// The action-bar back button steps back in web history instead of closing the
					// activity.
					loginContents.goBack();
					break;
				default:
					break;
			}
			reset();
		}
	};

	public final class WVClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("Login", "current url : " + url);
			pageUrl = url;
			// The null check prevents stacked dialogs, and the equality test limits the spinner to
			// the initial login page, not its redirects.
			if (progressDialog == null && url.equals(loginUrl)) {
				progressDialog = IL_Progress.show(context, "", "", true, false, null);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// The action bar stays visible only for the page that finishes right after goSNSPage;
			// every other finished page hides it.
			if (isViewActionBar) {
				isViewActionBar = false;
				rlActionBar.setVisibility(View.VISIBLE);
			} else {
				rlActionBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Clears the spinner when a load fails, so it does not stay up with no onPageFinished
			// to remove it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	public final class ChromeClient extends WebChromeClient {
	}
	public class JavaScriptInterface {
		private Context context;

		JavaScriptInterface(Context context) {
			this.context = context;
		}

		// JavaScript calls arrive off the UI thread, so each handler posts its work to it.
		@JavascriptInterface
		public void goSNSPage() {
			// The call is dropped unless the page that last started loading passes
			// IL_Util.isAppPage.
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {
				public void run() {
					// Read by onPageFinished when the next page finishes.
					isViewActionBar = true;
				}
			});

		}

		@JavascriptInterface
		public void onLoginSuccess(final String userId) {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {
				public void run() {
					Log.d("Login", "onLoginSuccess");
					// Stores the id that the page passed, which lets other screens read it from
					// "UserInfomation" later.
					preferences = getSharedPreferences("UserInfomation", MODE_PRIVATE);
					editor = preferences.edit();
					editor.putString("userId", userId);
					editor.commit();
					isActivitying = false;
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					Toast.makeText(context, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
					// The back action returns to the previous screen after the toast.
					act.onBackPressed();
				}
			});
		}

		@JavascriptInterface
		public void closeLogin() {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {
				public void run() {
					finish();
				}
			});
		}

		@JavascriptInterface
		public void onLoginGuest() {
			if (!IL_Util.isAppPage(pageUrl)) return;
			act.runOnUiThread(new Runnable() {
				public void run() {
					Log.d("Login", "onLoginSuccess");
					Toast.makeText(context, getString(R.string.login_success_guest), Toast.LENGTH_SHORT).show();
					preferences = getSharedPreferences("UserInfomation", MODE_PRIVATE);
					editor = preferences.edit();
					// The literal "GUEST" is stored in place of a real id to mark a guest session.
					editor.putString("userId", "GUEST");
					editor.commit();
					isActivitying = false;
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					act.onBackPressed();
				}
			});
		}
	}
}
