// Stand-in for Facebook's AppEventsLogger: sends nothing, logs what it is given under the tag "Facebook".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        // The context is ignored, and every call returns a new logger.
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.i("Facebook", "activate app " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.i("Facebook", "deactivate app " + context.getClass().getSimpleName());
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("Facebook", "event " + eventName + " " + parameters);
    }
}
