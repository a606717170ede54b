/*
 * Checks push handling under Robolectric: launching Splash saves a registration id with the app's
 * version code, and the server at localhost:8765 then lists it. PushSender and GcmRegistrar report
 * through a RegistrationListener, and a GCM broadcast starts GcmIntentService, whose notification
 * with id 112233 the helpers read back. The listener appends to the per-test answers list, so one
 * assertion checks the order of every callback. message, handle and title let a test build a GCM
 * intent, run it through the service directly and inspect the notification it leaves.
 */
package valbelio.bible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import valbelio.bible.gcm.*;

/** Push registration and push messages. */
public class PushTest extends AppTest {

    private final List<String> answers = new ArrayList<>();
    /**
     * Each callback adds one entry in arrival order: "ok " plus the id on success, or just
     * "error", so one assertEquals checks all registrations together.
     */
    private final RegistrationListener listener = new RegistrationListener() {
        public void onRegistered(String id) { answers.add("ok " + id); }
        public void onError(String msg) { answers.add("error"); }
    };

    @Test
    public void launchRegistersAndTheServerHoldsTheId() throws Exception {
        standInServer();
        Robolectric.buildActivity(Splash.class).setup();
        idle();
        // The prefs are read only after idle(), so work queued during launch has run; a missing
        // appVersion reads as -1 and fails the version check.
        SharedPreferences gcm = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        String id = gcm.getString("registration_id", null);
        assertEquals(app.getPackageManager().getPackageInfo("valbelio.bible", 0).versionCode, gcm.getInt("appVersion", -1));
        // The server's /push body lists ids one per line; appending "\n" requires the stored id to
        // end a line rather than merely occur in the text.
        assertTrue(new String(new URL("http://localhost:8765/push").openStream().readAllBytes()).contains(id + "\n"));
    }

    /** PushSender answers with the server's reply or an error; a missing sender id fails registration. */
    @Test
    public void registrationAnswersThroughTheListener() throws Exception {
        standInServer();
        // Order matters: the reachable server answers "registered a+b" for the first call, the
        // unreachable localhost:1 fails the second, and a null sender id fails register; the reply
        // echoing "a+b" shows the plus sign arrives intact.
        PushSender.getInstance(app).sendRegistrationId("a+b", listener);
        GcmPrefs.setServerUrl(app, "localhost:1");
        PushSender.getInstance(app).sendRegistrationId("c", listener);
        GcmPrefs.setSenderId(app, null);
        GcmRegistrar.getInstance(app).register(listener);
        // Callbacks are compared only after idle(), so those posted by the three calls have been
        // delivered.
        idle();
        assertEquals(List.of("ok registered a+b", "error", "error"), answers);
    }

    @Test
    public void gcmIntentPostsTheNotificationOpeningTheLink() {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("Title", "T").putExtra("Description", "D").putExtra("Link", "https://example.org/n"));
        idle();
        // The broadcast must reach GcmIntentService as a started service while a wake lock is
        // held; after handle runs the service, the lock is released.
        Intent started = shadowOf((Application) app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent opened = handle(started);
        assertEquals("https://example.org/n", opened.getDataString());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("T", title());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Without a link the notification opens Splash; error types have their titles; no title, no notification. */
    @Test
    public void eachMessageTypeGetsItsNotification() {
        // A gcm message with a Title but no Link yields a content intent naming Splash.
        assertEquals(Splash.class.getName(), handle(message("gcm").putExtra("Title", "T")).getComponent().getClassName());
        handle(message("send_error"));
        assertEquals("Send error", title());
        handle(message("deleted_messages"));
        assertEquals("Deleted messages on server", title());
        // cancelAll clears the previous notification, so a null from handle proves nothing was
        // posted for a message without Title.
        notifications().cancelAll();
        assertNull(handle(message("gcm").putExtra("Link", "https://example.org/")));
    }

    private static Intent message(String type) {
        return new Intent().putExtra("message_type", type).putExtra("Description", "D");
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String title() {
        // Every message uses notification id 112233, so each new one replaces the last and title()
        // reads the latest.
        return shadowOf(notifications()).getNotification(112233).extras.getString(Notification.EXTRA_TITLE);
    }

    /** Handles the intent in GcmIntentService; the intent the notification opens, null when none. */
    private Intent handle(Intent intent) {
        // Creates the service and calls handleIntent directly, skipping the broadcast and
        // wake-lock path.
        Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
        Notification shown = shadowOf(notifications()).getNotification(112233);
        // getSavedIntent unwraps the PendingIntent, giving what a tap on the notification would
        // start.
        return shown == null ? null : shadowOf(shown.contentIntent).getSavedIntent();
    }
}
