/*
 * Runs the whole app in one Robolectric test against a local stub server. It points the app's base
 * URLs at the server, builds the launcher activity and accepts the consent dialog. It then moves
 * the main looper past the splash delay and builds each activity and registration service the app
 * asked to start. started drains the application's queue of started activities, so every call uses
 * up the intents it skips. screen draws an activity's decor view to a PNG named with the shared
 * shot counter, so the files are numbered in the order the screens were reached.
 */
package com.zalnolin.androidtourjeju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.zalnolin.androidtourjeju.service.Service_RegistrationIntent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app as its host would: the stub server on 127.0.0.1, AppLab.baseUrl pointed at it,
 * the launcher activity, the push-consent answer, the splash's 3 s, and what the app starts.
 * Each screen reached is printed and drawn to target/screens/.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The process exits with 0 only when JUnitCore reports that the test in this class passed, and
     * with 1 otherwise.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(StubServer.DATA);
        // The URLs are set before any activity is built so that every page the app loads goes to
        // the stub server rather than the configured host.
        AppLab.baseUrl = server.baseUrl();
        AppLab.mobileBaseUrl = AppLab.baseUrl + "/mobile";
        Application app = RuntimeEnvironment.getApplication();

        // The package's launch intent gives the splash the same intent a launcher would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Act_Splash.class, launch).setup().get();
        screen(splash, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // LaunchTest shows that Act_Main starts between 2.9 s and 3 s of looper time, so three
        // seconds is enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Only create runs here, so the registration service that onCreate queues can finish
        // before resume builds the page URL, which then carries the stored token.
        ActivityController<Act_Main> main = Robolectric.buildActivity(Act_Main.class, started(app, Act_Main.class)).create();
        Intent service;
        // Every queued service is drained, but only the registration service is run; any other
        // started service is dropped.
        while ((service = shadowOf(app).getNextStartedService()) != null)
            if (service.getComponent().getClassName().equals(Service_RegistrationIntent.class.getName()))
                Robolectric.buildIntentService(Service_RegistrationIntent.class, service).create().handleIntent();
        main.start().postCreate(null).resume().visible();

        // This call must come after the one for Act_Main because started discards earlier intents,
        // and Act_Main's onCreate queues the guide after the splash queued main. The result is
        // null on later runs, when no guide is started.
        Intent next = started(app, Act_Guide.class);
        if (next != null) {
            Act_Guide guide = Robolectric.buildActivity(Act_Guide.class, next).setup().get();
            ViewPager pager = guide.findViewById(R.id.pg_guide);
            // Page 3 is the last of the four guide pages; passing false skips the scroll
            // animation, and idle lets the pager lay out the page.
            pager.setCurrentItem(3, false);
            shadowOf(Looper.getMainLooper()).idle();
            screen(guide, null);
            // The pager's children are the pages it keeps in memory, not in page order, so each
            // child is checked and only the visible start button is clicked.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View start = pager.getChildAt(i).findViewById(R.id.btn_guide_start);
                if (start.getVisibility() == View.VISIBLE)
                    start.performClick();
            }
            System.out.println("Act_Guide finished by its start button: " + guide.isFinishing());
        }
        // Passing the web view makes screen print the URL that the main page loaded.
        screen(main.get(), main.get().findViewById(R.id.wv_main_contents));

        main.get().findViewById(R.id.iv_more).performClick();
        // The More tab fetches from the stub server on another thread, so the looper is run while
        // the reply arrives.
        waitForServer();
        screen(main.get(), null);
        server.stop();
    }

    /**
     * Returns the first queued intent for the given class and drops every intent before it; for
     * example, with [Act_Guide, Act_Main] queued, asking for Act_Main loses the guide. Returns
     * null once the queue is empty.
     */
    private static Intent started(Application app, Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null)
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()))
                return intent;
        return null;
    }

    private static void waitForServer() throws InterruptedException {
        // 50 rounds of 40 ms give the server about 2 s of wall time, idling the main looper after
        // each sleep.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The counter is shared by all calls, so the first screen is 1_Act_Splash.png.
     */
    private static int shot;

    private static void screen(Activity activity, View web) throws Exception {
        String name = activity.getClass().getSimpleName();
        // A non-null web argument must be a WebView, because it is cast to one.
        System.out.println("Screen " + name + (web == null ? "" : "  web view: " + ((WebView) web).getUrl()));
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of zero, so the activity must already be laid
        // out, as setup or visible leave it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The name joins the incremented counter and the class, so the second screen drawn for
        // Act_Guide would be "2_Act_Guide.png".
        File file = new File(dir, (++shot) + "_" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  drawn to " + file);
    }
}
