/*
 * Tests the launch path, each against AppTest's stub server. They cover the splash consent dialog
 * and the value each answer stores in SettingInfo's PUSH_ACCEPT, and the 3 s wait before main.
 * They also cover a saved language beating the device locale, the first-run guide and its
 * two-press back quit, and push registration feeding the token into main's URL. The last two cover
 * the location permission request and its answer, and the alert shown when location is off.
 * started drains the started-activity queue, so each test reads the intents in the order the app
 * started them.
 */
package com.zalnolin.androidtourjeju;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolin.androidtourjeju.service.Service_MyInstanceIDListener;
import com.zalnolin.androidtourjeju.service.Service_RegistrationIntent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LaunchTest extends AppTest {

	private Act_Splash splash() {
		// setup runs create through resume, so the consent dialog and the delayed start of main
		// are already posted when this returns.
		return Robolectric.buildActivity(Act_Splash.class).setup().get();
	}

	@Test
	public void launchAsksPushConsentThenOpensMainThreeSecondsLater() {
		AppLab lab = (AppLab) app;
		assertTrue(lab.isFirstBoot);
		// On a first boot the field is true while the saved "isFirstBoot" is already "N", so the
		// next start counts as a later run; the language defaults to "en".
		assertEquals("N", pref("SettingInfo", "isFirstBoot"));
		assertEquals("en", pref("SettingInfo", "DEFAULT_LANGUAGE"));
		assertEquals("en", AppLab.appLanguage);

		Act_Splash splash = splash();
		assertEquals("Jeju Tourism Organization", ((TextView) splash.findViewById(R.id.tv_splash_organization)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Y", pref("SettingInfo", "PUSH_ACCEPT"));

		// 2,900 ms shows nothing started, and 100 ms more shows Act_Main: the delay is exactly 3
		// s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(started(Act_Main.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotNull(started(Act_Main.class));
	}

	@Test
	public void splashConsentAnswers() {
		// The negative button saves "N" and the neutral button saves "S". Each round presets "N"
		// so the dialog appears again, because "N" makes the splash ask again.
		int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
		String[] saved = {"N", "S"};
		for (int i = 0; i < buttons.length; i++) {
			pref("SettingInfo", "PUSH_ACCEPT", "N");
			splash();
			ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
			idle();
			assertEquals(saved[i], pref("SettingInfo", "PUSH_ACCEPT"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertNotNull(started(Act_Main.class));
		}
		// "Y" and "S" go straight on, with no dialog
		for (String answer : new String[] {"Y", "S"}) {
			pref("SettingInfo", "PUSH_ACCEPT", answer);
			// The reset clears the dialog left by the first loop, so the null check sees only what
			// this splash did.
			ShadowAlertDialog.reset();
			splash();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertNotNull(started(Act_Main.class));
		}
	}

	@Test
	public void savedLanguageWinsOverTheDeviceLocale() {
		pref("UserInfomation", "language", "ja");
		// The application object already exists, so onCreate is called again to make it reread the
		// saved language; a saved language also clears isFirstBoot.
		app.onCreate();
		assertEquals("ja", AppLab.appLanguage);
		assertFalse(((AppLab) app).isFirstBoot);
		Act_Splash splash = splash();
		// The Japanese organisation string shows that the saved language selects the app's
		// resources.
		assertEquals("済州観光公社", ((TextView) splash.findViewById(R.id.tv_splash_organization)).getText().toString());
	}

	@Test
	public void guideOpensOnFirstRunAndItsStartButtonClosesIt() {
		// On a first run, main starts the guide.
		main();
		Intent intent = started(Act_Guide.class);
		assertNotNull(intent);
		Act_Guide guide = Robolectric.buildActivity(Act_Guide.class, intent).setup().get();
		ViewPager pager = guide.findViewById(R.id.pg_guide);
		// There are four pages, and the cover comes from the drawable for the "en" language.
		assertEquals(4, pager.getAdapter().getCount());
		ImageView cover = pager.getChildAt(0).findViewById(R.id.iv_guide_cover);
		assertEquals(R.drawable.en_guide_cover_0, shadowOf(cover.getDrawable()).getCreatedFromResId());
		// The first page hides its start button.
		assertFalse(shown(pager.getChildAt(0).findViewById(R.id.btn_guide_start)));

		pager.setCurrentItem(3, false);
		idle();
		View start = null;
		// The pager's children are not in page order, so every child is searched for the visible
		// start button.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (shown(pager.getChildAt(i).findViewById(R.id.btn_guide_start)))
				start = pager.getChildAt(i).findViewById(R.id.btn_guide_start);
		Drawable button = start.getBackground();
		assertEquals(R.drawable.en_guide_3_btn, shadowOf(button).getCreatedFromResId());
		start.performClick();
		assertTrue(guide.isFinishing());

		// a later run goes straight to the main screen
		app.onCreate();
		main();
		assertNull(started(Act_Guide.class));
	}

	@Test
	public void guideBackTwiceQuits() {
		Act_Guide guide = Robolectric.buildActivity(Act_Guide.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press shows the finish toast and keeps the activity; a second press
		// finishes it and kills the process.
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(guide.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
		assertFalse(guide.isFinishing());
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(guide.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void mainStartsPushRegistrationAndUsesItsToken() {
		// Only create runs, so the registration service is queued but not yet run.
		ActivityController<Act_Main> controller = Robolectric.buildActivity(Act_Main.class).create();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(Service_RegistrationIntent.class.getName(), service.getComponent().getClassName());

		boolean[] completed = {false};
		// The receiver is registered before the service runs so that it catches the completion
		// broadcast.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				completed[0] = true;
			}
		}, new IntentFilter("registrationComplete"));
		Robolectric.buildIntentService(Service_RegistrationIntent.class, service).create().handleIntent();
		String token = pref("UserInfomation", "token");
		// The token must be non-empty, and "sentTokenToServer" true, after the service ran without
		// an IOException.
		assertTrue(token.length() > 0);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
		assertTrue(completed[0]);

		// Resuming after the token is stored puts it in the app.do URL, with GUEST as the user and
		// en_US as the language.
		controller.start().resume();
		assertEquals(AppLab.mobileBaseUrl + "/app.do?user_id=GUEST&token=" + token + "&lang=en_US", web(controller.get()).getUrl());

		// a token refresh registers again, and the token is kept
		Robolectric.buildService(Service_MyInstanceIDListener.class).create().startCommand(0, 1);
		service = shadowOf(app).getNextStartedService();
		assertEquals(Service_RegistrationIntent.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(Service_RegistrationIntent.class, service).create().handleIntent();
		assertEquals(token, pref("UserInfomation", "token"));
	}

	@Test
	public void locationPermissionIsAskedAndItsAnswerRestartsLocation() {
		Act_Main main = main();
		// Creating main asks for fine and coarse location together because neither is granted.
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				shadowOf(main).getLastRequestedPermission().requestedPermissions);
		visit(web(main), web(main).getUrl());
		// Without permission the bridge reports the 0.0 defaults.
		assertEquals("lat=0.0&lng=0.0", bridge(main).currentLocation());

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(33.5);
		fix.setLongitude(126.5);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Request code 1 with two grant results of 0 (PERMISSION_GRANTED) makes main read location
		// again, which picks up the GPS fix set above.
		main.onRequestPermissionsResult(1, shadowOf(main).getLastRequestedPermission().requestedPermissions, new int[] {0, 0});
		assertEquals("lat=33.5&lng=126.5", bridge(main).currentLocation());
	}

	@Test
	public void locationOffShowsTheSettingsAlert() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off, main asks for no permission and shows the settings alert
		// instead.
		Act_Main main = main();
		assertNull(shadowOf(main).getLastRequestedPermission());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(started(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
