// Stand-in for Facebook's ShareDialog (ProGuard name com.facebook.share.a.b; a(content) is show):
// shows nothing, logs the shared content under the tag "FacebookShare".
package com.facebook.share.a;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class b {
    public b(Activity activity) {
    }

    public void a(ShareLinkContent content) {
        Log.i("FacebookShare", "share " + content);
    }
}
