/*
 * Stand-in for the phone and its user around the app under Robolectric: only the host's part.
 * It grants what the user would grant, launches the activities the app starts (as Android would),
 * completes DownloadManager downloads (Robolectric's DownloadManager downloads nothing) and sends
 * DOWNLOAD_COMPLETE, runs the main looper until something holds, and saves a PNG of a screen.
 * Like Google Play services on a phone, it has issued the app an FCM token (FCM_TOKEN), left where the
 * served firebase-iid keeps and reads it, so FirebaseInstanceId.getToken() returns it.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import br.com.lanvevo.argumentarios.R;
import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class Host {

    /** The FCM token that the phone's Google Play services has issued the app. */
    public static final String FCM_TOKEN = "eHost0fcmTkn:APA91bStandInTokenIssuedToThisPhone";

    private static final int WIDTH = 480, HEIGHT = 800;
    private static final Map<Long, Long> seen = new HashMap<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The phone as the app finds it: the manifest's Firebase provider has started (Robolectric
     * starts no providers), its external storage is mounted, the user has allowed storage, and the
     * DownloadManager has handed out id 0 already (Robolectric's starts at 0, Android's ids are positive),
     * and the FCM token is issued before Firebase starts.
     * Robolectric keeps static state between tests in one JVM: the FileProvider's cached roots of a
     * former test's folders are dropped, as a new phone would not have them.
     */
    public static void boot() {
        seen.clear();
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        issueFcmToken();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app().getPackageName() + ".firebaseinitprovider");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloadManager().enqueue(new DownloadManager.Request(Uri.parse("http://localhost/")));
    }

    /**
     * Leaves the token as firebase-iid stores one: in its preferences under "|T|sender id|*", as
     * JSON with the app's version code and the time issued, beside its no-backup marker file (without
     * the marker it takes the app for restored from a backup and clears its preferences).
     */
    private static void issueFcmToken() {
        Application app = app();
        try {
            new File(app.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
            int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            String token = new JSONObject().put("token", FCM_TOKEN).put("appVersion", String.valueOf(version))
                    .put("timestamp", System.currentTimeMillis()).toString();
            app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                    .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", token).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server stand-in on the port that the app's R.string.url_base names. */
    public static StubServer startServer() {
        return startServer(Paths.get("stubs/server/data"));
    }

    /** The same, serving the data folder given (e.g. a copy with changes/ added). */
    public static StubServer startServer(Path data) {
        int port = Uri.parse(app().getString(R.string.url_base)).getPort();
        StubServer server = new StubServer(data, port);
        server.start();
        return server;
    }

    private static DownloadManager downloadManager() {
        return (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Runs the main looper (and lets background work go on) until the condition holds or time runs out. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Android starts the activity the app asked for last; null when it asked for none. */
    public static Activity launchNext() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            // The new activity is built and resumed while the one that started it is left as it
            // was, unlike Android, which pauses the current activity before it resumes the next
            // one.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The phone's DownloadManager: a download is running for a second, as on a phone (the app saves
     * its state after enqueueing); then it fetches each queued request not yet done into its destination,
     * marks it successful (or failed when the fetch fails) and broadcasts DOWNLOAD_COMPLETE.
     * Returns how many downloads it completed.
     */
    public static int completeDownloads() {
        ShadowDownloadManager shadow = shadowOf(downloadManager());
        int done = 0;
        for (long id = 1; id < shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            long now = System.currentTimeMillis();
            Long first = seen.putIfAbsent(id, now);
            if (request == null || first != null && first < 0) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest r = shadowOf(request);
            // Every download reports running for at least one call and one second whatever its
            // size, and it completes only when this method is called, unlike Android's
            // DownloadManager, which runs transfers on its own.
            if (first == null || now - first < 1000) {
                r.setStatus(DownloadManager.STATUS_RUNNING);
                continue;
            }
            seen.put(id, -1L);
            File dest = new File(r.getDestination().getPath());
            try {
                // Only the URI and the destination are used: headers added to the request are not
                // sent, unlike Android's DownloadManager, which sends them.
                long size = fetch(r.getUri().toString(), dest);
                r.setTotalSize(size);
                r.setBytesSoFar(size);
                r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                r.setStatus(DownloadManager.STATUS_FAILED);
            }
            Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
            app().sendBroadcast(intent);
            done++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    private static long fetch(String url, File dest) throws Exception {
        dest.getParentFile().mkdirs();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("HTTP " + c.getResponseCode() + " " + url);
        }
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
            return in.transferTo(out);
        }
    }

    /** Saves a PNG of the activity's window, with the dialog on top when one is showing. */
    public static File screenshot(Activity activity, String name) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(activity.getWindow().getDecorView(), canvas, WIDTH, HEIGHT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            canvas.drawColor(0x99000000);
            View d = dialog.getWindow().getDecorView();
            // The dialog is drawn centred at nine tenths of the screen width over a dimmed window,
            // a fixed layout rather than the dialog window's own size and gravity.
            int w = WIDTH * 9 / 10;
            d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST));
            int h = d.getMeasuredHeight();
            canvas.save();
            canvas.translate((WIDTH - w) / 2f, (HEIGHT - h) / 2f);
            d.layout(0, 0, w, h);
            d.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private static void draw(View v, Canvas canvas, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        v.draw(canvas);
    }
}
