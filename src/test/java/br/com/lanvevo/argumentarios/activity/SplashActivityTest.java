/*
 * Exercises the splash screen's content sync against a local HTTP server. It covers the first
 * launch, which downloads and installs the full zip; an update that asks first and installs only
 * the changes; and declining, after which an old database version forces the full sync again. It
 * also covers downloads cut off by closing the app or by the server stopping, and push
 * registration and the unregister sent late after an offline logout. Each test boots the app or
 * installs content, starts a server, and stops it in finally. dataWithUpdate copies the server's
 * data into a temporary folder and adds one change file, so the update tests see a newer content
 * timestamp.
 */
package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.widget.Toolbar;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.fragments.ProdutosFragment;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;
import br.com.lanvevo.argumentarios.utils.DownloadManagerUtil;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.utils.Pref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * BASE_DATA is the timestamp stored after the base content is installed; CHANGE_DATA is
     * written as dataUpdate in the change file and is stored only once that change is applied.
     */
    private static final String BASE_DATA = "2024-03-01 08:00:00", CHANGE_DATA = "2024-04-01 08:00:00";
    /**
     * The same relative path is served by the server and checked inside the app's content folder.
     */
    private static final String NEW_PAGE = "html/fortaleza/apresentacao.html";

    @Test
    public void launcherIntentOpensTheSplashOnTheAppsApplication() {
        Host.boot();
        Context app = Host.app();
        // Booting makes the app context the ArgumentariosApplication singleton, which the other
        // tests read state from.
        assertEquals(ArgumentariosApplication.getInstance(), app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent is resolved from the manifest, so this checks that the splash is the
        // launcher entry.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNotNull(splash.findViewById(R.id.logoAnim));
    }

    @Test
    public void firstLaunchDownloadsTheZipInstallsItAndOpensLogin() {
        
        Host.boot();
        StubServer server = Host.startServer();
        try {
            Content.launch();
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 10000));
            assertTrue(Host.waitFor(() -> Content.started(LoginActivity.class), 10000));
            // After the full zip: 3 products and 6 chapters in the database, one chapter's html
            // holding its product name, and pages and images unpacked on disk.
            assertEquals(3, SqlUtils.queryCount("select count(*) from argumentario"));
            assertEquals(6, SqlUtils.queryCount("select count(*) from capitulo"));
            assertTrue(SqlUtils.exists("select 1 from html where capitulo_id=101 and html like ?", "%Campe%"));
            assertTrue(new File(Utils.getDir(Host.app()), "html/campeao/apresentacao.html").isFile());
            assertTrue(new File(Utils.getDir(Host.app()), "img/culturas/soja.png").isFile());
            assertTrue(SyncVO.isZipFullInstalled());
            assertTrue(SyncVO.isCurrentDBVersion());
            assertEquals(BASE_DATA, Pref.getString(SyncVO.TIMESTAMP, ""));
            // No pending sync is left once installation completes.
            assertNull(SyncVO.get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateOnLaunchAsksWithTheServersMessageAndSizeAndYesInstallsTheDeltaZip() throws Exception {
        // The base content is installed and its default server is stopped, so a second server
        // serving the changed data can take its place.
        Content.install().stop();
        StubServer server = Host.startServer(dataWithUpdate());
        try {
            Content.launch();
            AlertDialog confirm = Content.waitForAlert();
            String message = shadowOf(confirm).getMessage().toString();
            // The prompt joins the change's message, a blank line and the estimated size in KB;
            // the size is only matched as digits.
            assertTrue(message, message.matches("Novo produto\\.\n\nTamanho estimado do download :\\d+ KB"));
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 10000));
            assertTrue(Host.waitFor(() -> Content.started(MainActivity.class), 10000));
            MainActivity main = (MainActivity) Host.launchNext();
            // The list shows the new product and no longer the deleted product 3, leaving three
            // names.
            assertEquals(Arrays.asList("Campeão 480 SL", "Escudo Max", "Fortaleza 500 WG"),
                    Content.texts(Content.tab(main, ProdutosFragment.class), R.id.tProduto));
            assertTrue(new File(Utils.getDir(Host.app()), NEW_PAGE).isFile());
            // The stored timestamp moves to the change's dataUpdate only when the change is
            // installed.
            assertEquals(CHANGE_DATA, Pref.getString(SyncVO.TIMESTAMP, ""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noGoesOnWithoutTheDeltaAndAnOldDatabaseForcesTheFullSync() throws Exception {
        Content.install().stop();
        StubServer server = Host.startServer(dataWithUpdate());
        try {
            Content.launch();
            // Answering no skips the change, so segments stay at 3 and the timestamp stays at the
            // base value.
            Content.waitForAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(Host.waitFor(() -> Content.started(MainActivity.class), 5000));
            assertEquals(3, SqlUtils.queryCount("select count(*) from segmento"));
            assertEquals(BASE_DATA, Pref.getString(SyncVO.TIMESTAMP, ""));

            // An old DB version: the whole content comes again over the installed one, zip included, without asking.
            shadowOf(Host.app()).clearNextStartedActivities();
            // Lowering the stored version makes the next launch treat the database as outdated and
            // fetch everything again without a prompt.
            Pref.setInt("db_version", 8);
            Content.launch();
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 10000));
            assertTrue(Host.waitFor(() -> Content.started(MainActivity.class), 10000));
            // Four segments and product 4 show that the full sync also brought the change served
            // by this server.
            assertEquals(4, SqlUtils.queryCount("select count(*) from segmento"));
            assertEquals("Fortaleza 500 WG", SqlUtils.queryField("select nome from argumentario where id=?", 4));
            assertTrue(new File(Utils.getDir(Host.app()), NEW_PAGE).isFile());
            assertTrue(SyncVO.isCurrentDBVersion());
            assertEquals(CHANGE_DATA, Pref.getString(SyncVO.TIMESTAMP, ""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadInterruptedByClosingTheAppResumesOnTheNextLaunch() {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            closeTheAppWhileItDownloads();
            Content.launch();
            // A relaunch with a download still pending shows the sync progress dialog while it
            // waits for that download.
            assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 5000));
            assertEquals(Host.app().getString(R.string.msg_sync), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 10000));
            assertTrue(Host.waitFor(() -> Content.started(LoginActivity.class), 10000));
            assertTrue(new File(Utils.getDir(Host.app()), "html/campeao/apresentacao.html").isFile());
            assertTrue(SyncVO.isZipFullInstalled());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedDownloadIsNotifiedAndAsksToDownloadAgain() {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            Content.launch();
            // Waits until a download exists but has not finished, then stops the server so that
            // download fails.
            assertTrue(Host.waitFor(() -> Host.completeDownloads() == 0 && SyncVO.isDownloading(), 10000));
            server.stop();
            // completeDownloads counts finished downloads, failed ones included, so this waits for
            // the failure.
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 5000));

            AlertDialog again = Content.waitForAlert();
            assertEquals(Host.app().getString(R.string.necessario_fazer_download), shadowOf(again).getMessage().toString());
            NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = shadowOf(nm).getNotification(1);
            assertEquals(Host.app().getString(R.string.msg_download_erro), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Tapping the error notification reopens the splash.
            assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            assertNull(SyncVO.get());

            // The server is restarted before answering yes, so the retried download can succeed.
            server = Host.startServer();
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 10000));
            assertTrue(Host.waitFor(() -> Content.started(LoginActivity.class), 10000));
            assertTrue(SyncVO.isZipFullInstalled());
        } finally {
            server.stop();
        }
    }

    /** A download resumed on the next launch that then fails: its progress stops being polled and the app asks to download again. */
    @Test
    public void aResumedDownloadThatFailsStopsPollingItsProgress() {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            closeTheAppWhileItDownloads();
            Content.launch();
            // The progress poll must be running for the resumed download before the server is
            // stopped.
            assertTrue(Host.waitFor(SplashActivityTest::pollingDownload, 5000));
            server.stop();
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 5000));
            assertEquals(Host.app().getString(R.string.necessario_fazer_download), shadowOf(Content.waitForAlert()).getMessage().toString());
            // After the failure the poll thread must end instead of running forever.
            assertTrue(Host.waitFor(() -> !pollingDownload(), 5000));
            // A download id that is unknown has no progress.
            assertEquals(0, DownloadManagerUtil.getDownloadInfo(Host.app(), 999).percent);
        } finally {
            server.stop();
        }
    }

    /** Launches the app with nothing installed and closes it while its download runs. */
    private static void closeTheAppWhileItDownloads() {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        // Closes only after the download is registered and still incomplete, so the next launch
        // has one to resume.
        assertTrue(Host.waitFor(() -> Host.completeDownloads() == 0 && SyncVO.isDownloading(), 10000));
        first.pause().stop().destroy();
    }

    /** Whether a thread runs SyncActivity's download progress poll. */
    private static boolean pollingDownload() {
        // Scans every live thread's stack for a run frame of any class nested in SyncActivity,
        // found by its name prefix with "$".
        return Thread.getAllStackTraces().values().stream().anyMatch(trace -> Arrays.stream(trace).anyMatch(
                frame -> frame.getClassName().startsWith(SyncActivity.class.getName() + "$") && frame.getMethodName().equals("run")));
    }

    private static Intent launcher() {
        Context app = Host.app();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * A copy of the server's data with a later change: a new segment and product, whose chapter's page lies in the
     * installed html folder, and product 3 deleted.
     */
    private Path dataWithUpdate() throws Exception {
        Path data = tmp.getRoot().toPath();
        Path from = Paths.get("stubs/server/data");
        // Files.walk lists each folder before its contents, so every folder is created before
        // files are copied into it.
        try (var files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // The relative path goes through toString before resolve, so it joins the target
                // path as plain text.
                Path to = data.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Files.createDirectories(data.resolve("changes"));
        Files.createDirectories(data.resolve("content/" + NEW_PAGE).getParent());
        // The new page is placed under the server's content folder, so the zip built for the
        // change includes it.
        Files.writeString(data.resolve("content/" + NEW_PAGE), "<html><body>Fortaleza 500 WG</body></html>");
        // One change file: a new segment 4 and product 4 with chapter 401 pointing at NEW_PAGE,
        // deletion of product 3, and the message that the prompt must show.
        Files.writeString(data.resolve("changes/1.json"), "{\"dataUpdate\": \"" + CHANGE_DATA + "\", \"message\": \"Novo produto.\","
                + " \"segmentos\": [{\"id\": 4, \"nome\": \"Acaricidas\", \"cor\": \"#6A1B9A\"}],"
                + " \"argumentarios\": [{\"id\": 4, \"segmentoId\": 4, \"nome\": \"Fortaleza 500 WG\", \"dif_culturas\": false, \"culturasId\": [1]}],"
                + " \"capitulos\": [{\"id\": 401, \"numero\": 1, \"nome\": \"Apresentação\", \"dif_regiao\": false, \"argumentarioId\": 4,"
                + " \"htmls\": [{\"id\": 4001, \"path\": \"" + NEW_PAGE + "\"}]}], \"deleteArgumentarios\": [3]}");
        return data;
    }

    @Test
    public void launchAndMainScreenRegisterPushAndALaunchAfterAnOfflineLogoutUnregistersIt() throws Exception {
        StubServer server = Content.install();
        try {
            Context app = Host.app();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            // The splash launch registers the device's push token once.
            assertTrue(Host.waitFor(() -> server.received("/api/push/register").size() == 1, 10000));
            assertTrue(server.received("/api/push/register").get(0).contains("\"deviceRegId\":\"" + Host.FCM_TOKEN + "\""));
            assertTrue(Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 10000));
            MainActivity main = (MainActivity) Host.launchNext();
            // Opening the main screen sends a second register.
            assertTrue(Host.waitFor(() -> server.received("/api/push/register").size() == 2, 10000));

            ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_meus_dados, 0);
            MeusDadosActivity meusDados = (MeusDadosActivity) Host.launchNext();
            network(NetworkInfo.State.DISCONNECTED);
            meusDados.findViewById(R.id.btnEncerrarSessao).performClick();
            assertTrue(Host.waitFor(meusDados::isFinishing, 10000));
            // Logging out while offline sends no unregister.
            assertEquals(0, server.received("/api/push/unregister").size());

            network(NetworkInfo.State.CONNECTED);
            Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            // The next launch with the network back sends the unregister that was left pending,
            // carrying the user and the token.
            assertTrue(Host.waitFor(() -> server.received("/api/push/unregister").size() == 1, 10000));
            String unregister = server.received("/api/push/unregister").get(0);
            assertTrue(unregister.contains("\"username\":\"teste\"") && unregister.contains("\"deviceRegId\":\"" + Host.FCM_TOKEN + "\""));
        } finally {
            server.stop();
        }
    }

    private static void network(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            // Every network the shadow reports is given the same state, so connectivity checks see
            // the device fully online or offline.
            shadowOf(network).setConnectionStatus(state);
        }
    }
}
