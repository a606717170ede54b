// Stand-in for Yandex AppMetrica (com.yandex.metrica.YandexMetrica): sends nothing, logs what it is
// given under the tag "YandexMetrica".
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class YandexMetrica {
    /** The context may be null (AnalyticsProvider passes FacebookSdk.getApplicationContext()). */
    public static void activate(Context context, String apiKey) {
        Log.i("YandexMetrica", "activate " + apiKey + (context == null ? " (no context)" : ""));
    }

    public static void enableActivityAutoTracking(Application application) {
        // The application is not used, and only the call is logged.
        Log.i("YandexMetrica", "activity auto tracking on");
    }

    public static void setCollectInstalledApps(boolean collect) {
        Log.i("YandexMetrica", "collect installed apps " + collect);
    }

    public static void reportEvent(String eventName, String json) {
        Log.i("YandexMetrica", "event " + eventName + " " + json);
    }
}
