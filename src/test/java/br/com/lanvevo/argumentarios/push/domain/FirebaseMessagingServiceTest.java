/*
 * Follows one push from arrival to opening: the service receives a message built as FCM delivers
 * it, must report receipt to the server and post a notification, and opening that notification
 * through SplashActivity must report the opening and remove it. The two reports differ only in the
 * last path segment, tipo 1 on receipt and tipo 2 on opening, both for push 7.
 */
package br.com.lanvevo.argumentarios.push.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.activity.SplashActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {

    @Test
    public void receivedPushSendsFeedbackOneAndNotifiesOpeningItSendsFeedbackTwoAndCancelsIt() throws Exception {
        StubServer server = Content.install();
        try {
            // What FCM delivers: a notification part and the data the server sends with it.
            Bundle message = new Bundle();
            message.putString("gcm.n.e", "1");
            message.putString("gcm.n.title", "Nova safra de conteúdos");
            message.putString("gcm.n.body", "O conteúdo da safra 2024 já está disponível.");
            // Both ids are 7, and the feedback paths checked below carry that 7.
            message.putString("pushId", "7");
            message.putString("notificationId", "7");
            Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));

            // The server is polled for up to 10 seconds rather than checked once, since the
            // request may arrive after onMessageReceived returns.
            assertTrue(Host.waitFor(() -> server.received("/api/push/feedback/7/tipo/1").size() == 1, 10000));
            NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification posted = shadowOf(notifications).getNotification(0);
            assertEquals("Nova safra de conteúdos", posted.extras.getString(Notification.EXTRA_TITLE));

            // The notification's PendingIntent holds the intent that opening it starts; building
            // SplashActivity with it plays the user's tap.
            Intent open = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
            Robolectric.buildActivity(SplashActivity.class, open).setup();
            assertTrue(Host.waitFor(() -> server.received("/api/push/feedback/7/tipo/2").size() == 1, 10000));
            assertNull(shadowOf(notifications).getNotification(0));
        } finally {
            server.stop();
        }
    }
}
