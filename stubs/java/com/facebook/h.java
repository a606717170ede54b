// Stand-in for the Facebook SDK's FacebookSdk (ProGuard name com.facebook.h): only keeps the
// context it is initialised with; logged under the tag "Facebook".
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class h {
    private static Context context;

    /** sdkInitialize. */
    public static synchronized void a(Context applicationContext) {
        context = applicationContext;
        Log.i("Facebook", "sdk initialised");
    }

    /** getApplicationContext: null before a(Context). */
    public static synchronized Context f() {
        return context;
    }
}
