/*
 * Posts, styles and clears status-bar notifications. createChannel registers a channel on API 26
 * and above. createReceiver, createActivity and bigSmallTextNotificationActivity each wrap the
 * given Intent in a PendingIntent, which sends a broadcast or starts an activity. Each then builds
 * an auto-cancelling notification on PRIMARY_CHANNEL and posts it under requestCodeNotification,
 * the id that cancell later uses to remove it. On API 26 and above these notifications need a
 * channel whose id is PRIMARY_CHANNEL, so createChannel(context, PRIMARY_CHANNEL) must run before
 * the first post.
 */
package br.lanvevo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.lanvevo.BaseApplication;
import br.veltaren.utils.R;

public class NotificationUtil {

    /**
     * Channel id that every builder in this class posts to; pass it to createChannel so that
     * channel exists.
     */
    public static final String PRIMARY_CHANNEL = "default";

    /**
     * Built when the class is first loaded, so BaseApplication.getInstance() must already return
     * the application at that point, or loading the class throws.
     */
    private static final String TAG = BaseApplication.getInstance().getTag() + "_notification";

    public static void createChannel(Context contextApp, String notificationChannId) {
        // Channels exist only from API 26 (O); on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) contextApp.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel's user-visible name is the app name; creating a channel whose id already
            // exists does not change that channel's importance.
            NotificationChannel mChannel = new NotificationChannel(notificationChannId, contextApp.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setLightColor(Color.BLUE);
            // VISIBILITY_PRIVATE shows the notification on a secure lock screen with its content
            // hidden.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void createReceiver(Context contextApp, int requestCodeNotification, Intent i, int icon, String title, String body) {
        NotificationManager mNotificationManager = (NotificationManager) contextApp.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 is shared by every call, so with FLAG_UPDATE_CURRENT an Intent matching
        // an earlier one (same action, data, type, class and categories) reuses that PendingIntent
        // and replaces its extras.
        PendingIntent pintent = PendingIntent.getBroadcast(contextApp, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once the user taps it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(contextApp, PRIMARY_CHANNEL)
                .setContentIntent(pintent)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(icon)
                .setAutoCancel(true);

        Notification mNotification = mBuilder.build();

        // requestCodeNotification is the notification id: posting again with the same id replaces
        // the shown notification, and cancell takes the same id.
        mNotificationManager.notify(requestCodeNotification, mNotification);

        LogUtil.log(TAG, "Notification criada com sucesso");
    }

    public static void createActivity(Context context, int requestCodeNotification, Intent i, int icon, String title, String body) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Same request code 0 and update flag as createReceiver, but a tap starts an activity
        // instead of sending a broadcast.
        PendingIntent pintent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                .setContentIntent(pintent)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(icon)
                .setAutoCancel(true);

        Notification mNotification = mBuilder.build();

        mNotificationManager.notify(requestCodeNotification, mNotification);

        LogUtil.log(TAG, "Notification criada com sucesso");
    }

    // Notificação com mensagem grande
    public static void bigSmallTextNotificationActivity(Context context, int requestCodeNotification, Intent i, int icon, String title, String bigText, String smallText) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pintent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // The collapsed view shows smallText; BigTextStyle shows bigText when the notification is
        // expanded.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                .setContentIntent(pintent)
                .setContentTitle(title)
                .setContentText(smallText)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));

        Notification mNotification = mBuilder.build();

        mNotificationManager.notify(requestCodeNotification, mNotification);

        LogUtil.log(TAG, "Notification criada com sucesso");
    }

    // Notificação com mensagem grande, usando o mesmo texto como resumo
    public static void bigTextNotificationActivity(Context context, int requestCodeNotification, Intent i, int icon, String title, String text) {
        // Passes the same text for both the collapsed and the expanded view.
        bigSmallTextNotificationActivity(context, requestCodeNotification, i, icon, title, text, text);
    }

    /**
     * Removes only the notification posted with this id.
     */
    public static void cancell(Context context, int requestCodeNotification) {
        NotificationManagerCompat.from(context).cancel(requestCodeNotification);
    }

    /**
     * Removes every notification this app has posted, not only those posted from this class.
     */
    public static void cancellAll(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }

}
