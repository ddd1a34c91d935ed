package com.zalnolin.androidtourjeju;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.zalnolin.androidtourjeju.fragment.Frag_01_Push;
import com.zalnolin.androidtourjeju.fragment.Frag_02_Location;
import com.zalnolin.androidtourjeju.fragment.Frag_03_Book;
import com.zalnolin.androidtourjeju.fragment.Frag_04_Noti;
import com.zalnolin.androidtourjeju.fragment.Frag_05_Provision;
import com.zalnolin.androidtourjeju.vo.BookVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

public class MoreTest extends AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return c.getContentType() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits until the server's travel alarm for the token holds the given text. */
	private void stored(String token, String part) throws InterruptedException {
		waitFor(() -> {
			try {
				return get("/mobile/api/push/getAppSettingInfo.jto?token=" + token).contains(part);
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** Opens the More row's screen and waits for its list to come from the server. */
	private static ListView loadedList(Act_Main main, int position, int listId) throws InterruptedException {
		openMore(main, position);
		ListView lv = main.findViewById(listId);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	private static View row(Act_Main main, int listId, int position) {
		ListView lv = main.findViewById(listId);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static boolean badge(Act_Main main, int position) {
		return shown(row(main, R.id.lv_more, position).findViewById(R.id.iv_more_title_icon));
	}

	private static void actionBarBack(Act_Main main) {
		main.findViewById(R.id.btn_action_bar_back).performClick();
		idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void moreMenuShowsBadgesForTodaysEntriesAndRestartsInALanguage() throws Exception {
		serve(board(folder.newFolder().toPath(), "{\"en_US\": {"
				+ "\"books\": [{\"title\": \"New map\", \"registered\": \"TODAY\", \"files\": []}],"
				+ "\"notices\": [{\"id\": \"9\", \"title\": \"New\", \"registered\": \"TODAY\", \"content\": \"c\"}]}}"));
		Act_Main main = main();
		openMore(main, -1);
		ListView lv = main.findViewById(R.id.lv_more);
		assertEquals(13, lv.getAdapter().getCount());
		waitFor(() -> badge(main, 6) && badge(main, 9));

		// entries of other days: the badges go when More shows again
		serve(StubServer.DATA);
		openMore(main, 6);
		actionBarBack(main);
		waitFor(() -> !badge(main, 6) && !badge(main, 9));

		View languages = row(main, R.id.lv_more, 1);
		languages.findViewById(R.id.btn_japanese).performClick();
		assertEquals("ja", pref("UserInfomation", "language"));
		assertEquals("ja", AppLab.appLanguage);
		assertTrue(main.isFinishing());
		assertNotNull(started(Act_Splash.class));
		// one restart: a second tap is dropped
		languages.findViewById(R.id.btn_english).performClick();
		assertEquals("ja", AppLab.appLanguage);
		assertNull(started(Act_Splash.class));
	}

	@Test
	public void moreRowsOpenTheirScreensAndTheActionBarGoesBack() throws Exception {
		Act_Main main = main();
		visit(web(main), AppLab.mobileBaseUrl + "/spot.do");
		int[] rows = {4, 6, 9, 11, 12};
		Class<?>[] screens = {Frag_02_Location.class, Frag_03_Book.class, Frag_04_Noti.class, Frag_05_Provision.class, Frag_05_Provision.class};
		int[] titles = {R.string.menu_loc, R.string.menu_book, R.string.menu_noti, R.string.menu_service, R.string.menu_info};
		for (int i = 0; i < rows.length; i++) {
			Fragment screen = openMore(main, rows[i]);
			assertEquals(screens[i], screen.getClass());
			assertEquals(main.getString(titles[i]), text(main.getWindow().getDecorView(), R.id.tv_action_bar_title));
			if (screen instanceof Frag_05_Provision)
				assertTrue(text(screen.getView(), R.id.tv_provision).startsWith(i == 3 ? "Terms of service" : "Location terms"));
			actionBarBack(main);
			assertEquals(main.getString(R.string.menu_more), text(main.getWindow().getDecorView(), R.id.tv_action_bar_title));
		}
		openMore(main, 7);
		assertEquals(Uri.parse("tel:1330"), started(Intent.ACTION_CALL).getData());

		// from More, back returns to the last page
		actionBarBack(main);
		assertTrue(shown(web(main)));
		assertEquals(AppLab.mobileBaseUrl + "/spot.do", web(main).getUrl());
	}

	@Test
	public void pushSettingsReachTheServerAndComeBack() throws Exception {
		pref("UserInfomation", "userId", "kim");
		pref("UserInfomation", "token", "tok1");
		Act_Main main = main();
		View push = openMore(main, 3).getView();
		ImageView pushSwitch = push.findViewById(R.id.iv_push_ctrl_switch);
		assertEquals(R.drawable.switch_off, shadowOf(pushSwitch.getDrawable()).getCreatedFromResId());
		pushSwitch.performClick();
		assertEquals("Y", pref("SettingInfo", "PUSH_ACCEPT"));
		assertEquals(R.drawable.switch_on, shadowOf(pushSwitch.getDrawable()).getCreatedFromResId());
		pushSwitch.performClick();
		assertEquals("N", pref("SettingInfo", "PUSH_ACCEPT"));

		assertFalse(shown(push.findViewById(R.id.ll_alarm_detail)));
		push.findViewById(R.id.iv_alarm_switch).performClick();
		assertTrue(shown(push.findViewById(R.id.ll_alarm_detail)));
		stored("tok1", "\"0\",\"travel_alarm_time\":\"00:00\",\"travel_alarm_yn\":\"Y\"}");
		int[] pickers = {R.id.pv_alarm_dday, R.id.pv_alarm_ampm, R.id.pv_alarm_hour, R.id.pv_alarm_time};
		int[] picks = {2, 1, 2, 5};
		String[] sent = {"\"2\",\"travel_alarm_time\":\"00:00\"", "12:00", "14:00", "14:05"};
		for (int i = 0; i < pickers.length; i++) {
			PickerUI picker = push.findViewById(pickers[i]);
			shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, picks[i]);
			stored("tok1", sent[i]);
		}
		assertEquals("2 day(s) before PM 02:05", text(push, R.id.tv_alarm_detail_value));

		actionBarBack(main);
		View again = openMore(main, 3).getView();
		waitFor(() -> shown(again.findViewById(R.id.ll_alarm_detail)));
		assertEquals(R.drawable.switch_on, shadowOf(((ImageView) again.findViewById(R.id.iv_alarm_switch)).getDrawable()).getCreatedFromResId());
		assertEquals("2 day(s) before PM 02:05", text(again, R.id.tv_alarm_detail_value));
		for (int i = 0; i < pickers.length; i++)
			assertEquals(picks[i], ((PickerUI) again.findViewById(pickers[i])).getValue());
	}

	@Test
	public void pushTimeIsTwentyFourHourOnTheServer() throws Exception {
		pref("UserInfomation", "userId", "kim");
		String[] times = {"12:30", "09:07", "23:59"};
		String[] shown = {"D-day PM 00:30", "D-day AM 09:07", "D-day PM 11:59"};
		for (int i = 0; i < times.length; i++) {
			pref("UserInfomation", "token", "t" + i);
			get("/mobile/api/push/updateTravel.jto?user_id=kim&token=t" + i + "&travel_alarm_day=0&travel_alarm_yn=Y&travel_alarm_time=" + times[i]);
			Act_Main main = main();
			View push = openMore(main, 3).getView();
			String expected = shown[i];
			waitFor(() -> expected.equals(text(push, R.id.tv_alarm_detail_value)));
		}
	}

	@Test
	public void locationSwitchShowsTheStateAndOpensSettings() {
		Act_Main main = main();
		View screen = openMore(main, 4).getView();
		ImageView sw = screen.findViewById(R.id.iv_loc_ctrl_switch);
		assertEquals(R.drawable.switch_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
		sw.performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().contains("켜져"));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(started(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		actionBarBack(main);
		sw = openMore(main, 4).getView().findViewById(R.id.iv_loc_ctrl_switch);
		assertEquals(R.drawable.switch_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
		sw.performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("꺼져"));
	}

	@Test
	public void bookListShowsThumbnailsAndOpensThePdf() throws Exception {
		Act_Main main = main();
		ListView lv = loadedList(main, 6, R.id.lv_book);
		assertEquals(2, lv.getAdapter().getCount());
		View book = row(main, R.id.lv_book, 1);
		assertEquals("Jeju Tour Map", text(book, R.id.tv_book_title));
		ImageView thumb = book.findViewById(R.id.iv_book_thumb);
		waitFor(() -> thumb.getDrawable() != null);
		assertNotEquals(R.drawable.no_img, shadowOf(thumb.getDrawable()).getCreatedFromResId());

		lv.performItemClick(book, 1, 1);
		Intent open = started(Intent.ACTION_VIEW);
		assertEquals(server.baseUrl() + "/upload/jeju_map.pdf", open.getDataString());
		assertTrue(get("/upload/jeju_map.pdf").startsWith("application/pdf %PDF"));
	}

	@Test
	public void bookFilesAreChosenByExtension() throws Exception {
		serve(board(folder.newFolder().toPath(), "{\"en_US\": {\"books\": ["
				+ "{\"title\": \"A\", \"registered\": \"2026-01-01\", \"files\": [\"a.jpg\", \"a.pdf\"]},"
				+ "{\"title\": \"B\", \"registered\": \"2026-01-01\", \"files\": [\"b.pdf\", \"readme\", \"b.png\"]},"
				+ "{\"title\": \"C\", \"registered\": \"2026-01-01\", \"files\": [\"c.JPG\", \"c.v2.pdf\"]}]}}"));
		Act_Main main = main();
		ListView lv = loadedList(main, 6, R.id.lv_book);
		String[] thumbs = {"a.jpg", "b.png", ""};
		String[] pdfs = {"/upload/a.pdf", "/upload/b.pdf", "/upload/c.v2.pdf"};
		for (int i = 0; i < 3; i++) {
			BookVO vo = (BookVO) lv.getAdapter().getItem(i);
			assertEquals(thumbs[i], vo.getThumbUrl());
			assertEquals(server.baseUrl() + pdfs[i], vo.getPdfUrl());
		}
	}

	@Test
	public void noticeOpensAndCloses() throws Exception {
		Act_Main main = main();
		ListView lv = loadedList(main, 9, R.id.lv_noti);
		assertEquals(3, lv.getAdapter().getCount());
		View notice = row(main, R.id.lv_noti, 1);
		assertEquals("Winter festival", text(notice, R.id.tv_noti_title));
		assertFalse(shown(notice.findViewById(R.id.tv_noti_desc)));

		lv.performItemClick(notice, 1, 0);
		notice = row(main, R.id.lv_noti, 1);
		assertTrue(shown(notice.findViewById(R.id.tv_noti_desc)));
		assertEquals("2026-12-01", text(notice, R.id.tv_noti_date));
		lv.performItemClick(notice, 1, 0);
		assertFalse(shown(row(main, R.id.lv_noti, 1).findViewById(R.id.tv_noti_desc)));

		// the app's network service asks the same address for the notices
		AppLab lab = (AppLab) app;
		lab.buildNetworkService();
		assertEquals(AppLab.mobileBaseUrl + "/more/json/notice.jto", lab.getMoreNetwork().listNoti().request().url().toString());
	}
}
