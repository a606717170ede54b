/*
 * Tests that call helper classes directly against the test application, with no screen open:
 * mapping a language code to a Locale, SwipeTouchListener's distance and speed limits, AppUtils'
 * string, date, network and openVerses helpers, and GcmPrefs' normalising of the server URL. The
 * swipe test goes through real touch events once, then calls the fling listener by reflection to
 * reach exact distances and velocities.
 */
package valbelio.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import valbelio.bible.gcm.GcmPrefs;

/** Library parts: LanguageLocales, SwipeTouchListener, AppUtils' helpers, GcmPrefs. */
public class LibraryTest extends AppTest {

    /**
     * downTime is always 0, and the event time, action and coordinates are as given, with
     * metaState 0.
     */
    private static MotionEvent at(int action, long time, float x, float y) {
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    /** A listed code gives its language and region (TTS needs an ISO 639-2 language); others the default. */
    @Test
    public void localesForLanguageCodes() {
        Locale en = LanguageLocales.forLanguageCode("en");
        assertEquals(Locale.US, en);
        assertEquals("eng", en.getISO3Language());
        // "xx" is not a listed code, so the default locale comes back.
        assertEquals(Locale.getDefault(), LanguageLocales.forLanguageCode("xx"));
    }

    /** A touch fling reaches its hook; each of four directions needs over 100 px and over 100 px/s. */
    @Test
    public void swipesInFourDirections() {
        final StringBuilder seen = new StringBuilder();
        SwipeTouchListener swipe = new SwipeTouchListener(app) {
            public void onSwipeRight() { seen.append('R'); }
            public void onSwipeLeft() { seen.append('L'); }
            public void onSwipeUp() { seen.append('U'); }
            public void onSwipeDown() { seen.append('D'); }
        };
        // A real touch sequence moving 160 px right in 20 ms gives the first R.
        swipe.onTouch(null, at(MotionEvent.ACTION_DOWN, 0, 0, 0));
        swipe.onTouch(null, at(MotionEvent.ACTION_MOVE, 10, 80, 0));
        swipe.onTouch(null, at(MotionEvent.ACTION_UP, 20, 160, 0));
        // The private detector field, and GestureDetector's internal mListener, are read by
        // reflection so that onFling gets exact values.
        GestureDetector.OnGestureListener fling = ReflectionHelpers.getField(ReflectionHelpers.getField(swipe, "detector"), "mListener");
        MotionEvent start = at(MotionEvent.ACTION_DOWN, 0, 0, 0);
        // -101 px with -101 px/s gives L, 0/-101 gives U and 0/101 gives D. 100 px at 500 px/s
        // fails on distance, and -500 px at -100 px/s fails on speed, so "RLUD" has nothing after
        // D.
        fling.onFling(start, at(MotionEvent.ACTION_UP, 0, -101, 0), -101, 0);
        fling.onFling(start, at(MotionEvent.ACTION_UP, 0, 0, -101), 0, -101);
        fling.onFling(start, at(MotionEvent.ACTION_UP, 0, 0, 101), 0, 101);
        fling.onFling(start, at(MotionEvent.ACTION_UP, 0, 100, 0), 500, 0);
        fling.onFling(start, at(MotionEvent.ACTION_UP, 0, 0, -500), 0, -100);
        assertEquals("RLUD", seen.toString());
    }

    /** formatDate, removeLastChar, reverse; isNetworkConnected, true by default, false with the networks down. */
    @Test
    public void appUtilsHelpers() {
        // GregorianCalendar months are zero-based, so month 2 matches the "03" in the string. The
        // expected text uses SimpleDateFormat's default pattern for the default locale.
        assertEquals(new SimpleDateFormat().format(new GregorianCalendar(2024, 2, 5, 20, 45).getTime()),
                AppUtils.formatDate("2024-03-05 20:45:00"));
        // Drops the trailing ":" of a chapter label such as the "1:" shown in rows.
        assertEquals("3", AppUtils.removeLastChar("3:"));
        assertEquals("cba", AppUtils.reverse("abc"));
        // The shadow connectivity manager reports connected by default, and marking every
        // NetworkInfo DISCONNECTED flips the result.
        assertTrue(AppUtils.isNetworkConnected(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(AppUtils.isNetworkConnected(app));
    }

    /** openVerses stores "last"+book and lastBook and opens Verses with its extras. */
    @Test
    public void openVersesStoresAndOpens() {
        // Stores "2" under lastRuth and 2 as lastBook. The Bundle string shows Book, Chap and
        // ChapQuant all 2 and Ver 4.
        AppUtils.openVerses(app, "Ruth", 2, 2, 4, 2);
        assertEquals("2", prefs().getString("lastRuth", null));
        assertEquals(2, prefs().getInt("lastBook", 0));
        // Because openVerses was given the application context, the started intent is read from
        // the application's shadow.
        Intent verses = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(Verses.class.getName(), verses.getComponent().getClassName());
        assertEquals("Bundle[{ChapQuant=2, Ver=4, Book=2, Chap=2, BookName=Ruth}]", verses.getExtras().toString());
    }

    /** setServerUrl adds "http://" and the closing "/" only where missing; "https://" stays. */
    @Test
    public void serverUrlGainsSchemeAndSlash() {
        // Both the scheme and the closing slash are added. An already complete http URL is stored
        // unchanged, and https is kept as is.
        GcmPrefs.setServerUrl(app, "example.org/push");
        assertEquals("http://example.org/push/", GcmPrefs.getServerUrl(app));
        GcmPrefs.setServerUrl(app, "http://example.org/push/");
        assertEquals("http://example.org/push/", GcmPrefs.getServerUrl(app));
        GcmPrefs.setServerUrl(app, "https://example.org/push/");
        assertEquals("https://example.org/push/", GcmPrefs.getServerUrl(app));
    }
}
