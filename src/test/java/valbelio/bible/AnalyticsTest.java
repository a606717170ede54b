/*
 * Each test starts from the app that AppTest launched, reads the AnalyticsProvider singleton by
 * reflection, and checks what the analytics services and ad networks write to the log. Being
 * offline is imitated by marking every network disconnected, and log contents are read per tag,
 * keeping only the messages.
 */
package valbelio.bible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Ads and analytics through the launch's AnalyticsProvider. */
public class AnalyticsTest extends AppTest {

    private AnalyticsProvider provider() {
        // Lets the launch's queued work finish, so the instance exists and its logs can be
        // cleared.
        idle();
        ShadowLog.clear();
        // Reads the private static field instance by reflection.
        return ReflectionHelpers.getStaticField(AnalyticsProvider.class, "instance");
    }

    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    private void offline() {
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Every reported network is marked disconnected, so the provider sees no connection.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Online after init the event reaches all three services; offline or before init, none. */
    @Test
    public void trackEventReachesTheServicesOnlyOnlineAfterInit() {
        AnalyticsProvider provider = provider();
        provider.trackEvent("Cat", "Act", "Lab");
        // The category, action and label arrive as the hit's ec, ea and el fields.
        assertTrue(logs("GoogleAnalytics").get(0).contains("&ec=Cat, &ea=Act, &el=Lab"));
        assertTrue(logs("Facebook").get(0).startsWith("event Track"));
        assertTrue(logs("YandexMetrica").get(0).startsWith("event Cat"));
        ShadowLog.clear();
        // A new provider that was never initialized; its trackEvent must log nothing.
        new AnalyticsProvider(provider.getActivity()).trackEvent("Cat", "Act", "Lab");
        offline();
        provider.trackEvent("Cat", "Act", "Lab");
        // Neither the uninitialized provider nor the offline one wrote any log line.
        assertEquals(List.of(), ShadowLog.getLogs());
    }

    /** With a Facebook app, 1 falls back from AdMob (nothing loaded) to Facebook, 2 asks Facebook; offline nothing. */
    @Test
    public void showInterstitialTriesItsNetworksOnlyOnline() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        // Registers the package with the shadow package manager, so it counts as installed.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        // init runs again after the install; the next provider() call drops the logs it wrote.
        provider().init();
        AnalyticsProvider provider = provider();
        provider.showInterstitial(1);
        provider.showInterstitial(2);
        // Exactly two FacebookAds lines, the first from type 1 finding nothing to show.
        assertEquals(2, logs("FacebookAds").size());
        assertTrue(logs("FacebookAds").get(0).endsWith("show: nothing loaded"));
        ShadowLog.clear();
        offline();
        provider.showInterstitial(1);
        provider.showInterstitial(2);
        assertEquals(List.of(), ShadowLog.getLogs());
    }

    /** The counter grows by one a call; the ad is asked for at first_inter, then every other_inter. */
    @Test
    public void showAdIfDueCountsScreens() {
        Activity activity = provider().getActivity();
        for (int i = 0; i < 13; i++) {
            AppUtils.showAdIfDue(activity);
        }
        // 14 after 13 calls, because the launch had already counted 1.
        assertEquals(14, ((Bible) activity.getApplication()).getClickCount());
        List<String> hits = logs("GoogleAnalytics");
        // Three hits, at counts 3, 8 and 13: the first at 3, then one every 5 calls.
        assertEquals(3, hits.size());
        // The first hit names Admob and the next two name FB.
        assertTrue(hits.get(0).contains("&ea=Admob, &el=Click: 3"));
        assertTrue(hits.get(1).contains("&ea=FB, &el=Click: 8"));
        assertTrue(hits.get(2).contains("&ea=FB, &el=Click: 13"));
    }
}
