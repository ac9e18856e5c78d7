/*
 * Checks that notifications are posted on the app's channel with the right kind of content intent.
 * It also checks that cancelling one id, or all of them, removes them from the manager.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.MainActivity;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    @Test
    public void postsOnTheAppChannelAndCancels() {
        Host.boot();
        Context ctx = Host.app();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(nm);
        // The channel already exists after Host.boot(), before anything is posted, and it carries
        // the app's name.
        assertEquals(ctx.getString(R.string.app_name), nm.getNotificationChannel(NotificationUtil.PRIMARY_CHANNEL).getName());

        Intent main = new Intent(ctx, MainActivity.class);
        NotificationUtil.createActivity(ctx, 10, main, R.drawable.ic_notification, "Download", "ficha_escudo.pdf");
        // The notification is stored under the id passed in.
        Notification n = shadow.getNotification(10);
        assertEquals(NotificationUtil.PRIMARY_CHANNEL, n.getChannelId());
        assertEquals("Download", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // createActivity wraps the intent in an activity PendingIntent, so tapping the
        // notification opens MainActivity.
        assertTrue(shadowOf(n.contentIntent).isActivity());

        NotificationUtil.bigTextNotificationActivity(ctx, 11, main, R.drawable.ic_notification, "Novidade", "Novo argumentário de soja");
        assertEquals("Novo argumentário de soja",
                shadow.getNotification(11).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        NotificationUtil.createReceiver(ctx, 12, new Intent("br.lanvevo.ACAO"), R.drawable.ic_notification, "T", "B");
        // createReceiver uses a broadcast PendingIntent instead.
        assertTrue(shadowOf(shadow.getNotification(12).contentIntent).isBroadcast());

        NotificationUtil.cancell(ctx, 10);
        // Cancelling id 10 leaves 11 and 12 posted until cancellAll empties the manager.
        assertNull(shadow.getNotification(10));
        NotificationUtil.cancellAll(ctx);
        assertEquals(0, shadow.size());
    }
}
