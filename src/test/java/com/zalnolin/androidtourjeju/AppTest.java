package com.zalnolin.androidtourjeju;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app under Robolectric against the stub server on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		serve(StubServer.DATA);
	}

	@After
	public void stopServer() {
		server.stop();
		ImageLoader.getInstance().destroy();
	}

	protected void serve(Path data) throws Exception {
		if (server != null)
			server.stop();
		server = StubServer.start(data);
		AppLab.baseUrl = server.baseUrl();
		AppLab.mobileBaseUrl = AppLab.baseUrl + "/mobile";
	}

	/** A data folder whose board.json is the given text, with "TODAY" standing for today's date. */
	protected Path board(Path dir, String json) throws Exception {
		Files.write(dir.resolve("board.json"), json.replace("TODAY", java.time.LocalDate.now().toString()).getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	protected void pref(String file, String key, String value) {
		app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	protected String pref(String file, String key) {
		return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run while the stub server answers, until done holds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The next started activity of the given class, skipping others. */
	protected Intent started(Class<?> activity) {
		return started(activity.getName());
	}

	/** The next started activity whose class name or action is the given one, skipping others. */
	protected Intent started(String classOrAction) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
			if (classOrAction.equals(intent.getAction())
					|| intent.getComponent() != null && intent.getComponent().getClassName().equals(classOrAction))
				return intent;
		return null;
	}

	protected Act_Main main() {
		return Robolectric.buildActivity(Act_Main.class, new Intent(app, Act_Main.class)).setup().get();
	}

	protected static WebView web(Act_Main main) {
		return main.findViewById(R.id.wv_main_contents);
	}

	/** A page that the web view loads and shows, as its history and its client have it. */
	protected static void visit(WebView web, String url) {
		web.loadUrl(url);
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	protected static Act_Main.JavaScriptInterface bridge(Act_Main main) {
		return (Act_Main.JavaScriptInterface) shadowOf(web(main)).getJavascriptInterface("Android");
	}

	/** Opens More through the bottom tab, then taps the menu row at position. */
	protected static Fragment openMore(Act_Main main, int position) {
		main.findViewById(R.id.iv_more).performClick();
		idle();
		ListView lv = main.findViewById(R.id.lv_more);
		if (position >= 0)
			lv.performItemClick(null, position, position);
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.frag_container);
	}

	protected static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
