// Stand-in for the Facebook SDK's FacebookSdk: only keeps the
// context it is initialised with; logged under the tag "Facebook".
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static Context context;

    public static synchronized void sdkInitialize(Context applicationContext) {
        context = applicationContext;
        Log.i("Facebook", "sdk initialised");
    }

    /** Null before sdkInitialize. */
    public static synchronized Context getApplicationContext() {
        // Gives null when not initialised, where the SDK throws instead.
        return context;
    }
}
