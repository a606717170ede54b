/*
 * Posts one notification for a title and description. When a link is given, tapping it opens the
 * link with ACTION_VIEW; otherwise it launches Splash. Either way the title travels along as an
 * intent extra.
 */
package valbelio.bible.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import valbelio.bible.R;
import valbelio.bible.Splash;

public class NotificationHelper {

    private static NotificationManager notificationManager;

    public static void showNotification(Context context, String title,
                                        String description, String link) {

        // A message missing Title or Description produces no notification at all.
        if (title == null || description == null)
            return;

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent;

        if (link != null && !link.equals("")) {
            Uri uri = Uri.parse(link);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            intent = new Intent().setClass(context, Splash.class);
        }
        intent.putExtra("extranptificationmsg", title);
        // Request code 0 plus FLAG_UPDATE_CURRENT means a matching pending intent is reused with
        // this call's extras replacing the old ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // BigTextStyle lets the expanded view show the full description, while setContentText
        // gives the collapsed one-line text. Auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setContentText(description);
        builder.setContentIntent(contentIntent);

        // Because the id is fixed, each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(112233, builder.build());

    }
}
