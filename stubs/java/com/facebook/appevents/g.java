// Stand-in for Facebook's AppEventsLogger (ProGuard name appevents.g): sends nothing, logs what it
// is given under the tag "Facebook".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class g {
    /** newLogger. */
    public static g c(Context context) {
        return new g();
    }

    /** activateApp. */
    public static void a(Context context) {
        Log.i("Facebook", "activate app " + context.getClass().getSimpleName());
    }

    /** deactivateApp. */
    public static void b(Context context) {
        Log.i("Facebook", "deactivate app " + context.getClass().getSimpleName());
    }

    /** logEvent. */
    public void a(String eventName, Bundle parameters) {
        Log.i("Facebook", "event " + eventName + " " + parameters);
    }
}
