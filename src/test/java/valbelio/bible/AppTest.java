/*
 * Base class for the app's Robolectric tests. Before each test it runs the Splash launch with
 * AsyncTasks forced onto the calling thread and the day theme fixed, then keeps the application
 * context in app. Subclasses open screens through open, which idles the main looper so loader
 * results arrive before assertions, and they read started intents and shared preferences through
 * the helpers.
 */
package valbelio.bible;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.Socket;

/**
 * Starts the app as the launcher does (Splash: the key, the GCM settings, the database) before each
 * test; background work (loaders, AsyncTasks) runs in line and answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context app;

    @Before
    public void startApp() {
        // Runs each AsyncTask body on the calling thread, so only its result waits on the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static state outlives one test's application.
        ReflectionHelpers.setStaticField(AnalyticsProvider.class, "instance", null);
        // Fixes the day theme for every test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // setup takes Splash through create, start, resume and visible.
        Robolectric.buildActivity(Splash.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, loader deliveries included.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    /** Starts the screen with the given extras and lets its loaders deliver. */
    protected <T extends Activity> ActivityController<T> open(Class<T> screen, Intent extras) {
        // setClass makes the given intent explicit for the screen while keeping its extras.
        ActivityController<T> controller = Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup();
        idle();
        return controller;
    }

    /** The activity started last from the given one (null when none). */
    protected static Intent started(Activity from) {
        // Each call takes one intent from the shadow's queue, so a second call returns the next
        // one.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the stand-in server from stubs/ (as the README does) until the JVM ends; a running one is reused. */
    protected static void standInServer() throws Exception {
        if (!listening()) {
            // inheritIO sends the server's output to the test console.
            final Process server = new ProcessBuilder("java", "stubs/server/StandInServer.java").inheritIO().start();
            // The hook ends the server process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls up to 300 times, 100 ms apart (about 30 s), then returns whether or not the
            // port answers.
            for (int i = 0; i < 300 && !listening(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static boolean listening() {
        // Listening means a TCP connection to localhost:8765 opens; try-with-resources closes it
        // at once.
        try (Socket socket = new Socket("localhost", 8765)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
