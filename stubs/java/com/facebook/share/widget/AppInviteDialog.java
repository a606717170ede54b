// Stand-in for Facebook's AppInviteDialog (com.facebook.share.widget): shows nothing, logs the
// invite under the tag "FacebookShare".
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Log.i("FacebookShare", "invite " + content);
    }
}
