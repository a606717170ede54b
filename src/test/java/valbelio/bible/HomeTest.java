/*
 * Robolectric tests of MainActivity: the decrypted book grid, the run counter driven by the "Ref"
 * extra and the rate prompt it brings up, the remote message dialog and where its button leads,
 * the exit dialog on back, and the options menu. Helpers open Home counted or uncounted, click a
 * button in the latest dialog and idle, build the options menu into a fresh RoboMenu, and fake an
 * installer or an installed package through the shadow package manager. Preferences persist across
 * the several home() calls within one test, so later steps see the counts and flags that earlier
 * ones wrote.
 */
package valbelio.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** Home's book grid, counted runs and the rate prompt, the remote message, the exit dialog, the menu. */
public class HomeTest extends AppTest {

    /**
     * A package name used as the remote message's "where" value. The button goes to its market
     * page, or to a launch intent once the package has a launcher activity.
     */
    private static final String OTHER = "org.example.other";

    /**
     * Only the "Ref"="Splash" extra makes a start count as a run in numRun.
     */
    private MainActivity home(boolean counted) {
        return open(MainActivity.class, counted ? new Intent().putExtra("Ref", "Splash") : new Intent()).get();
    }

    /**
     * Returns the dialog so callers can assert that it closed after the click.
     */
    private static Dialog click(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle();
        return dialog;
    }

    /**
     * onCreateOptionsMenu fills a new RoboMenu on each call, so item visibility reflects state at
     * that moment, such as a package installed in between.
     */
    private Menu menu(MainActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Records the encoded installer name as this app's installer. The rate prompt waits for this,
     * and so do the dialogs checked in the remote-message test.
     */
    private void playStoreInstall() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(),
                AppUtils.decodeBase64(AppUtils.reverse("==wZulGZuVmduQWavJHZuFmLt92Y")));
    }

    /**
     * A minimal PackageInfo, with applicationInfo carrying the same package name, is enough for
     * the shadow package manager to report the package as installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The decrypted grid, bookTotal, a tap opening Chapters and storing lastBook, which a later start checks. */
    @Test
    public void bookGridOpensChaptersAndChecksTheLastBook() {
        MainActivity activity = home(false);
        GridView grid = activity.findViewById(R.id.librosList);
        // bookTotal is stored as 3 once the grid has loaded the three books.
        assertEquals(3, prefs().getInt("bookTotal", 0));
        TextView name = grid.getChildAt(1).findViewById(R.id.libro_name);
        assertEquals("Ruth", name.getText().toString());

        // Position 1 is book 2, Ruth. lastBook is stored as 2, and a new Home checks position 1
        // (book - 1).
        grid.performItemClick(grid.getChildAt(1), 1, 2);
        Intent chapters = started(activity);
        assertEquals(Chapters.class.getName(), chapters.getComponent().getClassName());
        assertEquals(2, chapters.getIntExtra("Book", 0));
        assertEquals("Ruth", chapters.getStringExtra("BookName"));
        assertEquals(2, prefs().getInt("lastBook", 0));

        grid = home(false).findViewById(R.id.librosList);
        assertEquals(1, grid.getCheckedItemPosition());
    }

    /** Runs counted from Splash, the prompt on run 2 only and on a title tap; its No, Later, Yes and stars. */
    @Test
    public void countedRunsShowTheRatePrompt() {
        // The first counted run sets numRun to 1 and shows no dialog. The installer is only
        // recorded after that.
        home(true);
        assertEquals(1, prefs().getInt("numRun", 0));
        assertNull(ShadowDialog.getLatestDialog());
        playStoreInstall();

        MainActivity activity = home(true);
        assertEquals(0, prefs().getInt("isaMiracle", -1));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The stars respond to repeated taps: after three, noBanner is still false, the fourth
        // sets it, and five more leave the key present and false again.
        for (int i = 0; i < 3; i++) {
            prompt.findViewById(R.id.stars).performClick();
        }
        assertFalse(prefs().getBoolean("noBanner", false));
        prompt.findViewById(R.id.stars).performClick();
        assertTrue(prefs().getBoolean("noBanner", false));
        for (int i = 0; i < 5; i++) {
            prompt.findViewById(R.id.stars).performClick();
        }
        assertFalse(prefs().getBoolean("noBanner", true));
        // No closes the prompt, shows the like_sorry toast and sets numRun to 100.
        assertFalse(click(R.id.promptNo).isShowing());
        assertEquals(app.getString(R.string.like_sorry), ShadowToast.getTextOfLatestToast());
        assertEquals(100, prefs().getInt("numRun", 0));

        // With numRun put back to 2, the next counted start makes it 3 and adds no dialog. Only
        // one dialog has been shown so far, so the prompt appears at run 2 only.
        prefs().edit().putInt("numRun", 2).commit();
        home(true);
        assertEquals(3, prefs().getInt("numRun", 0));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A title tap shows the prompt whatever the count. Later closes it without starting
        // anything, while Yes also sets numRun to 100 and opens the app's store page with
        // ACTION_VIEW.
        activity.findViewById(R.id.toolbar_title).performClick();
        assertFalse(click(R.id.promptLater).isShowing());
        assertNull(started(activity));
        activity.findViewById(R.id.toolbar_title).performClick();
        click(R.id.promptYes);
        assertEquals(100, prefs().getInt("numRun", 0));
        Intent play = started(activity);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=valbelio.bible", play.getDataString());
    }

    /** The stand-in's message shown by Home only behind the install check; the button's four targets; "more" 0. */
    @Test
    public void remoteMessageShowsBehindTheInstallCheck() throws Exception {
        standInServer();
        // Reading the app's JSON once from server_url makes the test fail early, with an
        // IOException, if that server is not answering.
        new URL(app.getString(R.string.server_url) + "valbelio.bible.json").openStream().close();
        MainActivity activity = home(false);
        JSONObject message = new JSONObject("{\"message\": \"Hi\", \"more\": \"1\", \"where\": \"" + OTHER + "\"}");
        // Neither call shows a dialog on this uncounted Home, before or after the installer is
        // recorded.
        AppUtils.showRemoteMessage(activity, message);
        playStoreInstall();
        AppUtils.showRemoteMessage(activity, message);
        assertNull(ShadowDialog.getLatestDialog());

        // The counted Home fetches the message off the main thread. The loop polls up to 100 times
        // at 100 ms each (10 s), idling the main looper until a dialog appears.
        activity = home(true);
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage);
        assertTrue(text.getText().toString().startsWith("Welcome to the stand-in server"));

        // A "where" URL is opened as given. A package name gives its market details link. Once the
        // encoded Settings.System key is 1, the same message opens the server's page for this app
        // instead.
        AppUtils.showRemoteMessage(activity, new JSONObject("{\"message\": \"Hi\", \"more\": \"1\", \"where\": \"https://example.org/x\"}"));
        assertEquals("https://example.org/x", target(activity).getDataString());
        AppUtils.showRemoteMessage(activity, message);
        assertEquals("market://details?id=" + OTHER, target(activity).getDataString());
        Settings.System.putInt(app.getContentResolver(), AppUtils.decodeBase64(AppUtils.reverse("=MFUQF0XUV0SSFUTf50TO9FTMFEVT5US")), 1);
        AppUtils.showRemoteMessage(activity, message);
        assertEquals("http://localhost:8765/valbelio.bible.html", target(activity).getDataString());

        // The dialog is shown before the launcher activity is registered, yet the button launches
        // it, so the target is chosen when the button is clicked.
        AppUtils.showRemoteMessage(activity, message);
        ComponentName main = new ComponentName(OTHER, OTHER + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        assertEquals(main, target(activity).getComponent());

        int shown = ShadowDialog.getShownDialogs().size();
        // A "more" of "0" shows nothing, which is measured by the count of shown dialogs staying
        // the same.
        AppUtils.showRemoteMessage(activity, new JSONObject("{\"message\": \"Hi\", \"more\": \"0\", \"where\": \"https://example.org/\"}"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Clicks the latest dialog's dialogButton and returns the intent it started.
     */
    private static Intent target(MainActivity activity) {
        click(R.id.dialogButton);
        return started(activity);
    }

    /** Back shows the exit dialog; No closes it, More opens exit_url and finishes, Yes finishes. */
    @Test
    public void exitDialogButtons() {
        MainActivity activity = home(false);
        // No leaves the activity running. More opens a page and finishes the activity, and so does
        // Yes, on a new Home.
        activity.onBackPressed();
        assertFalse(click(R.id.no).isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(R.id.more);
        Intent more = started(activity);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://example.org/", more.getDataString());
        assertTrue(activity.isFinishing());

        activity = home(false);
        activity.onBackPressed();
        click(R.id.yes);
        assertTrue(activity.isFinishing());
    }

    /** Notes, Favorites, share, rate, more apps and feedback intents; invite only with a Facebook app. */
    @Test
    public void menuItemsStartTheirScreensAndIntents() {
        MainActivity activity = home(false);
        // The invite item stays hidden until the com.facebook.katana package is installed, and it
        // logs under the FacebookShare tag.
        assertFalse(menu(activity).findItem(R.id.menu_invite).isVisible());
        shadowOf(activity).clickMenuItem(R.id.notes);
        assertEquals(Notes.class.getName(), started(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.favorites);
        assertEquals(Favorites.class.getName(), started(activity).getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // Share and feedback start an intent that carries the actual send intent in EXTRA_INTENT,
        // so the checks read that inner intent.
        Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=valbelio.bible"));
        shadowOf(activity).clickMenuItem(R.id.menu_rateus);
        assertEquals("market://details?id=valbelio.bible", started(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_more);
        assertEquals("https://example.org/", started(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        Intent mail = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        install("com.facebook.katana");
        assertTrue(menu(activity).findItem(R.id.menu_invite).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_invite);
        assertTrue(ShadowLog.getLogsForTag("FacebookShare").get(0).msg.startsWith("invite "));
    }

    /** The night toggle saves modType 2 and recreates Home in night mode with "Day" offered, not counting a run; again gives 1. */
    @Test
    public void nightToggleRecreatesHomeInNightMode() {
        // The controller is kept because the toggle recreates the activity, and the recreated
        // instance is read back through controller.get().
        ActivityController<MainActivity> controller = open(MainActivity.class, new Intent().putExtra("Ref", "Splash"));
        shadowOf(controller.get()).clickMenuItem(R.id.menu_night);
        idle();
        // The first toggle stores modType 2, and the second stores 1. numRun stays 1 although the
        // recreated Home still has the Splash extra, so recreation does not count a run.
        assertEquals(2, prefs().getInt("modType", 0));
        assertEquals(1, prefs().getInt("numRun", 0));
        MainActivity night = controller.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals("Day", menu(night).findItem(R.id.menu_night).getTitle().toString());

        shadowOf(night).clickMenuItem(R.id.menu_night);
        idle();
        assertEquals(1, prefs().getInt("modType", 0));
    }
}
