/*
 * Tests the main screen. It covers the first app.do URL, the progress dialog tied to page start
 * and finish, the tab URLs with their lit icons, and the More fragment. It covers login gating,
 * the back key, and the "Android" JavaScript bridge's navigation and state methods. It also covers
 * how the web view client handles phone, app-intent and share-close URLs, the image file chooser,
 * and the login activity's exits. drawable and back are shared helpers over the activity.
 */
package com.zalnolin.androidtourjeju;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolin.androidtourjeju.fragment.Frag_00_More;
import com.zalnolin.androidtourjeju.fragment.Frag_01_Push;
import com.zalnolin.androidtourjeju.util.IL_Progress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

	private static int drawable(Act_Main main, int id) {
		// Returns the resource id the tab icon's drawable was created from, so a lit or unlit tab
		// is checked by id.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static boolean back(Act_Main main) {
		// Calls onKeyDown directly and returns its result, bypassing key dispatch.
		return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void mainLoadsTheAppPageAndItsTabs() {
		Act_Main main = main();
		assertSame(main, Act_Main.getInstance());
		WebView web = web(main);
		// The token is empty because the registration service was never run, and the user defaults
		// to GUEST.
		assertEquals(AppLab.mobileBaseUrl + "/app.do?user_id=GUEST&token=&lang=en_US", web.getUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, web.getUrl(), null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof IL_Progress && progress.isShowing());
		client.onPageFinished(web, web.getUrl());
		assertFalse(progress.isShowing());

		// The arrays run in parallel: tab i loads pages[i] and shows lit[i]. After the loop the
		// search tab is current, so the jeju icon is off and the search label takes cl_ee8200.
		int[] tabs = {R.id.iv_jeju, R.id.iv_talk, R.id.iv_search};
		int[] lit = {R.drawable.on_02, R.drawable.on_03, R.drawable.on_05};
		String[] pages = {"/jtoApp/main.jto?lang=en_US", "/jtoApp/main.jto?lang=en_US#/feed/", "/jtoApp/main.jto?lang=en_US#/search/"};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(AppLab.baseUrl + pages[i], web.getUrl());
			assertEquals(lit[i], drawable(main, tabs[i]));
		}
		assertEquals(R.drawable.off_02, drawable(main, R.id.iv_jeju));
		assertEquals(main.getColor(R.color.cl_ee8200), ((TextView) main.findViewById(R.id.tv_search)).getCurrentTextColor());

		// More hides the web view, puts Frag_00_More in frag_container and sets the title.
		main.findViewById(R.id.iv_more).performClick();
		idle();
		assertFalse(shown(web));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof Frag_00_More);
		assertEquals("More", ((TextView) main.findViewById(R.id.tv_action_bar_title)).getText().toString());
	}

	@Test
	public void myPageAndPushSettingsNeedALogin() throws Exception {
		// Both an empty id and GUEST count as not logged in.
		for (String userId : new String[] {"", "GUEST"}) {
			pref("UserInfomation", "userId", userId);
			Act_Main main = main();
			main.findViewById(R.id.iv_mypage).performClick();
			AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.login_message), shadowOf(login).getMessage().toString());
			// Declining the login dialog returns the highlight to the first tab.
			login.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertEquals(R.drawable.on_02, drawable(main, R.id.iv_jeju));

			// Without a login, menu row 3 opens no push fragment and asks for a login instead;
			// confirming starts Act_Login.
			assertFalse(openMore(main, 3) instanceof Frag_01_Push);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertNotNull(started(Act_Login.class));
		}
		// a login in the web view stores the user
		Act_Main main = main();
		visit(web(main), AppLab.mobileBaseUrl + "/loginSuccess.do");
		// After the login is stored, my page loads favorite.jto and row 3 opens Frag_01_Push.
		bridge(main).onLoginSuccess("kim");
		assertEquals("kim", pref("UserInfomation", "userId"));
		main.findViewById(R.id.iv_mypage).performClick();
		assertEquals(AppLab.mobileBaseUrl + "/mypage/favorite.jto?lang=en_US", web(main).getUrl());
		assertTrue(openMore(main, 3) instanceof Frag_01_Push);
	}

	@Test
	public void backKeyWalksBackButQuitsOnTheMainPage() {
		Act_Main main = main();
		WebView web = web(main);
		visit(web, AppLab.mobileBaseUrl + "/first.do");
		visit(web, AppLab.mobileBaseUrl + "/second.do");
		// With two pages in history, back calls goBack and returns to the first one.
		back(main);
		assertEquals(AppLab.mobileBaseUrl + "/first.do", web.getUrl());

		visit(web, AppLab.mobileBaseUrl + "/main.do?lang=en_US");
		// On main.do, back does not call goBack again (the count stays at 1 from before); it shows
		// the finish toast, and a second press finishes the activity and kills the process.
		back(main);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(main.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backKeyInTheTalkRoomGoesBack() {
		Act_Main main = main();
		visit(web(main), AppLab.mobileBaseUrl + "/talk.do");
		visit(web(main), AppLab.mobileBaseUrl + "/main.do");
		// In the "list" state, a full down and up back dispatch goes back in the web view and
		// leaves one fragment back-stack entry. A non-back key is not handled.
		bridge(main).onTalkRoom("list");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
		assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(main.isFinishing());
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// In the "room" state, back on main.do shows the finish toast instead.
		bridge(main).onTalkRoom("room");
		back(main);
		assertEquals(main.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageBridgeNavigates() {
		Act_Main main = main();
		WebView web = web(main);
		Act_Main.JavaScriptInterface bridge = bridge(main);

		visit(web, AppLab.mobileBaseUrl + "/first.do");
		visit(web, AppLab.mobileBaseUrl + "/second.do");
		// clickBackPage goes back in history like the back key.
		bridge.clickBackPage();
		assertEquals(AppLab.mobileBaseUrl + "/first.do", web.getUrl());

		// isMainPage marks the current page as the main page, so the next back shows the finish
		// toast.
		bridge.isMainPage();
		back(main);
		assertEquals(main.getString(R.string.finish), ShadowToast.getTextOfLatestToast());

		bridge.clickCurLocation();
		// The around page gets the current coordinates, 0.0 with no fix, and a 1 km radius.
		assertEquals(AppLab.mobileBaseUrl + "/around.do?lat=0.0&lng=0.0&minKilometer=1", web.getUrl());
		assertTrue(bridge.checkGPSInfo());

		bridge.goSNSPage();
		// After goSNSPage, a page finishing on an external login URL shows the SNS action bar, and
		// an app page hides it again.
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://story.kakao.com/s/login");
		assertTrue(shown(main.findViewById(R.id.rl_sns_action_bar)));
		shadowOf(web).getWebViewClient().onPageFinished(web, AppLab.mobileBaseUrl + "/main.do");
		assertFalse(shown(main.findViewById(R.id.rl_sns_action_bar)));

		bridge.requireLogin();
		assertEquals(main.getString(R.string.login_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void pageBridgeKeepsState() {
		// A stored user id makes main treat the session as logged in.
		pref("UserInfomation", "userId", "kim");
		Act_Main main = main();
		Act_Main.JavaScriptInterface bridge = bridge(main);
		visit(web(main), web(main).getUrl());

		bridge.showSelectData(1, 3);
		// Type 1 with a count of 3 produces the English hotel toast.
		assertEquals("3 hotels selected.", ShadowToast.getTextOfLatestToast());
		bridge.onMainYn("N");
		assertEquals("N", main.mainYn);
		bridge.setBottomTab(1);
		assertEquals(R.drawable.on_03, drawable(main, R.id.iv_talk));
		assertEquals(R.drawable.off_02, drawable(main, R.id.iv_jeju));

		// logoutSuccess, onLoginSuccess and onLoginGuest each reload main.do. The test loads x.do
		// between calls so that each reload is visible in the URL.
		bridge.logoutSuccess();
		assertEquals("", pref("UserInfomation", "userId"));
		assertEquals(AppLab.mobileBaseUrl + "/main.do?lang=en_US", web(main).getUrl());
		web(main).loadUrl(AppLab.mobileBaseUrl + "/x.do");
		bridge.onLoginSuccess("kim");
		assertEquals(AppLab.mobileBaseUrl + "/main.do?lang=en_US", web(main).getUrl());
		web(main).loadUrl(AppLab.mobileBaseUrl + "/x.do");
		bridge.onLoginGuest();
		assertEquals(AppLab.mobileBaseUrl + "/main.do?lang=en_US", web(main).getUrl());
	}

	@Test
	public void linksCallOpenAppsAndCloseSharePages() {
		Act_Main main = main();
		WebView web = web(main);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A tel: link is handled with a confirm dialog. Without CALL_PHONE, confirming only
		// requests the permission; once it is granted, confirming starts ACTION_CALL with the same
		// URI.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0647400000"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
		assertNull(started(Intent.ACTION_CALL));
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		client.shouldOverrideUrlLoading(web, "tel:0647400000");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Uri.parse("tel:0647400000"), started(Intent.ACTION_CALL).getData());

		String kakao = "intent://send?text=hi#Intent;scheme=kakaolink;package=com.kakao.talk;end;";
		// The intent link is turned into its scheme URI and viewed. With checkActivities on and
		// only the store URI resolvable, the app falls back to the package's store page.
		assertTrue(client.shouldOverrideUrlLoading(web, kakao));
		assertEquals(Uri.parse("kakaolink://send?text=hi"), started(Intent.ACTION_VIEW).getData());
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk")), new ResolveInfo());
		assertTrue(client.shouldOverrideUrlLoading(web, kakao));
		assertEquals(Uri.parse("market://details?id=com.kakao.talk"), started(Intent.ACTION_VIEW).getData());

		visit(web, AppLab.mobileBaseUrl + "/spot.do");
		visit(web, "https://m.facebook.com/sharer");
		// A close URL reached from a share page makes the web view go back once.
		client.shouldOverrideUrlLoading(web, "https://www.facebook.com/dialog/return/close#_=_");
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void photoUploadHandsThePickedImageToThePage() {
		Act_Main main = main();
		WebView web = web(main);
		Uri[][] received = new Uri[1][];
		ValueCallback<Uri[]> callback = value -> received[0] = value;

		assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", pick.getType());
		Uri image = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertArrayEquals(new Uri[] {image}, received[0]);

		// Setting a non-null value first lets the null check prove that a cancelled pick hands the
		// callback null.
		received[0] = new Uri[0];
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(received[0]);
	}

	@Test
	public void loginStoresTheUserAndCloses() {
		Act_Login login = Robolectric.buildActivity(Act_Login.class).setup().get();
		WebView web = login.findViewById(R.id.wv_login_contents);
		// The login page URL carries loginSuccess.do as its returnUrl, and the progress dialog
		// shows when the page starts.
		assertEquals(AppLab.mobileBaseUrl + "/login.do?lang=en_US&returnUrl=" + AppLab.mobileBaseUrl + "/loginSuccess.do", web.getUrl());
		shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Act_Login.JavaScriptInterface bridge = (Act_Login.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
		visit(web, web.getUrl());
		bridge.goSNSPage();
		visit(web, "https://m.facebook.com/login");
		assertTrue(shown(login.findViewById(R.id.inc_action_bar)));
		// On an external login page the action bar appears, and its back button calls goBack.
		login.findViewById(R.id.btn_action_bar_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		visit(web, AppLab.mobileBaseUrl + "/loginSuccess.do");
		// A successful login stores the id, shows login_success and finishes the activity.
		bridge.onLoginSuccess("kim");
		assertEquals("kim", pref("UserInfomation", "userId"));
		assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());

		// Each case builds a new Act_Login, because the previous one is already finishing.
		login = Robolectric.buildActivity(Act_Login.class).setup().get();
		web = login.findViewById(R.id.wv_login_contents);
		visit(web, web.getUrl());
		bridge = (Act_Login.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
		bridge.onLoginGuest();
		// A guest login stores "GUEST" as the user id.
		assertEquals("GUEST", pref("UserInfomation", "userId"));
		assertTrue(login.isFinishing());

		login = Robolectric.buildActivity(Act_Login.class).setup().get();
		web = login.findViewById(R.id.wv_login_contents);
		visit(web, web.getUrl());
		((Act_Login.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android")).closeLogin();
		// closeLogin finishes the activity without storing a user.
		assertTrue(login.isFinishing());

		login = Robolectric.buildActivity(Act_Login.class).setup().get();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A single back press finishes the login activity, with no second press needed.
		assertTrue(login.isFinishing());
	}
}
