/*
 * Checks PushServer's register, delivery feedback, click feedback and unregister calls against the
 * stub server. A shadow of the JobScheduler records each Intent passed to enqueue. runJobs waits
 * for PushServer's background threads to end, then runs the recorded work synchronously on
 * GcmIntentService or PushIntentService. This ensures each step's requests have reached the server
 * before the test reads them.
 */
package br.lanvevo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import br.com.lanvevo.argumentarios.R;
import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushServerTest.Jobs.class)
public class PushServerTest {

    /** The phone's JobScheduler keeps the work of JobIntentService.enqueueWork for the test to run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * The queue is static so the shadow and runJobs share it, and concurrent because work may
         * be enqueued from PushServer's threads while the test thread drains it.
         */
        static final ConcurrentLinkedQueue<Intent> work = new ConcurrentLinkedQueue<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is recorded first, and the normal scheduling still happens.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    @Test
    public void registersReportsPushesAndUnregistersWithThePushServer() throws Exception {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            // Both services must be declared so that resolveService finds them; otherwise it
            // returns null.
            for (Class<?> service : new Class<?>[]{PushIntentService.class, GcmIntentService.class}) {
                assertNotNull(Host.app().getPackageManager().resolveService(new Intent(Host.app(), service), 0));
            }
            PushServer.init(Host.app().getString(R.string.url_base), "argumentarios", "123456");
            PushServer.subscribe("joao.silva", true);
            runJobs();
            String regId = PushServer.getRegistrationId();
            // The registration id is expected to begin with the sender id given to init, followed
            // by a colon.
            assertTrue(regId.startsWith("123456:"));
            List<String> register = server.received("/api/ws/register.htm");
            assertEquals(1, register.size());
            assertTrue(register.get(0).contains("projeto=argumentarios"));
            assertTrue(register.get(0).contains("cod_user=joao.silva"));
            // The id travels URL-encoded in the form body, so it is encoded the same way before
            // the search.
            assertTrue(register.get(0).contains("registration_id=" + URLEncoder.encode(regId, "UTF-8")));

            Intent push = new Intent().putExtra("pushId", "42");
            // Receiving a push is reported with tipo=1 and clicking it with tipo=2, both carrying
            // the message id.
            GcmIntentService.start(Host.app(), push);
            runJobs();
            PushNotificationVO vo = new PushNotificationVO();
            vo.pushId = "42";
            PushServer.pushClicked(vo);
            runJobs();
            List<String> feedback = server.received("/api/ws/recebeuPush.htm");
            assertEquals(2, feedback.size());
            assertTrue(feedback.get(0).contains("mensagemId=42") && feedback.get(0).contains("tipo=1"));
            assertTrue(feedback.get(1).contains("tipo=2"));

            PushServer.unsubscribe("chave");
            runJobs();
            List<String> unregister = server.received("/api/rest/push/unregister");
            assertEquals(1, unregister.size());
            // Unsubscribing sends JSON to a REST path, unlike the form posts used for register and
            // feedback.
            assertTrue(unregister.get(0).contains("\"registrationId\":\"" + regId + "\""));
        } finally {
            server.stop();
        }
    }

    /** Waits for PushServer's threads, then runs the enqueued work as the JobScheduler would. */
    private static void runJobs() {
        // Waits up to 5000 ms until no live thread has a class nested in PushServer (its name
        // starts with PushServer$); the result is ignored, so a timeout just moves on.
        Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(PushServer.class.getName() + "$")), 5000);
        // Polling until the queue is empty also picks up work that is enqueued while earlier items
        // run.
        for (Intent i; (i = Jobs.work.poll()) != null; ) {
            // Each intent is routed by its component to a freshly set-up service of that class.
            if (i.getComponent().getClassName().equals(GcmIntentService.class.getName())) {
                Robolectric.setupService(GcmIntentService.class).onHandleWork(i);
            } else {
                Robolectric.setupService(PushIntentService.class).onHandleWork(i);
            }
        }
    }
}
