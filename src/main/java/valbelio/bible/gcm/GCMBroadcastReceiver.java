/*
 * Redirects each incoming GCM intent to GcmIntentService by setting its component, so the service
 * receives the same action and extras.
 */
package valbelio.bible.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM's intents and hands each to GcmIntentService holding a wake lock, which
 * GcmIntentService releases through completeWakefulIntent(intent) when it is done.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context, GcmIntentService.class);
        // setComponent changes and returns the same intent, making it explicit for
        // GcmIntentService.
        startWakefulService(context, intent.setComponent(comp));
        // Reports success to the sender of an ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
