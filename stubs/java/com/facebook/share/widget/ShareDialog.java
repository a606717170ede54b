// Stand-in for Facebook's ShareDialog (com.facebook.share.widget): shows nothing, logs the shared content under the tag "FacebookShare".
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public ShareDialog(Activity activity) {
    }

    public void show(ShareLinkContent content) {
        Log.i("FacebookShare", "share " + content);
    }
}
