/*
 * An end-to-end launch: Splash, started with no extras as the launcher would, hands off to
 * MainActivity, whose grid must list the three decrypted book names, which are also printed to
 * standard output. Unlike the other test classes it does not extend AppTest, so it sets its own
 * runner, runs async tasks inline and clears the analytics singleton itself.
 */
package valbelio.bible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The launch as the launcher starts it; also the README's start command, which prints the books. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeWithTheDecryptedBooks() {
        // AsyncTasks run inline on the calling thread, so background loading has finished by the
        // time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clearing the static instance makes this launch build its own AnalyticsProvider rather
        // than reuse one left by an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(AnalyticsProvider.class, "instance", null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // 700 ms of main-looper time is run so the hand-off that Splash posts has fired before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Splash", home.getStringExtra("Ref"));

        // Home is built from the very intent Splash started, so it carries Ref=Splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.librosList);
        List<String> names = new ArrayList<>();
        // Names are read through adapter.getView rather than from grid children, so every book
        // counts whether or not it has been laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.libro_name)).getText().toString());
        }
        System.out.println("Books on the home screen: " + names);
        assertEquals(List.of("Genesis", "Ruth", "John"), names);
    }
}
