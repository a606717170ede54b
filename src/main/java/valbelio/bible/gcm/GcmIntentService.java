/*
 * Handles incoming cloud messages on a background worker thread and turns each one into a
 * notification through NotificationHelper.showNotification. The notification depends on the
 * message type. Send errors and server-side deletions show the raw extras as text. Ordinary "gcm"
 * messages use their Title, Description and optional Link. Any other type is ignored.
 */
package valbelio.bible.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
		/*
		 * Filter messages based on message type; any other message type
		 * is ignored.
		 */
            if ("send_error"
                    .equals(messageType)) {
                // Both status branches pass a null link, so tapping these notifications opens
                // Splash rather than a web page.
                NotificationHelper.showNotification(this, "Send error", extras
                        .toString(), null);
            } else if ("deleted_messages"
                    .equals(messageType)) {
                NotificationHelper.showNotification(this,
                        "Deleted messages on server", extras.toString(), null);

            } else if ("gcm"
                    .equals(messageType)) {
                // An empty Link is treated like a missing one, so NotificationHelper gets null and
                // falls back to launching Splash.
                if (extras.getString("Link") != null
                    && !extras.getString("Link").equals("")) {
                    NotificationHelper.showNotification(this,
                            extras.getString("Title"), extras
                                    .getString("Description"), extras
                                    .getString("Link"));
                } else {
                    NotificationHelper.showNotification(this,
                            extras.getString("Title"), extras
                                    .getString("Description"), null);
                }
            }
        }
        // Runs after every branch, including ignored types, so the receiver's completion step is
        // reached for each handled intent.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

}
