package br.com.lanvevo.argumentarios;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowEnvironment;

import stubhost.Host;
import stubserver.StubServer;

/**
 * The content installed and user "teste" logged in, through the app's own service calls with the
 * server stand-in running. The caller stops the returned server.
 */
public final class InstalledContent {

    private InstalledContent() {
    }

    public static StubServer start() throws Exception {
        Host.boot();
        // Host.completeDownloads keeps the ids it completed in a static map that outlives the test,
        // while each test's DownloadManager counts from 0 again: forget them.
        Field seen = Host.class.getDeclaredField("seen");
        seen.setAccessible(true);
        ((Map<?, ?>) seen.get(null)).clear();
        // The phone's shared storage is mounted (Robolectric's is not), as DownloadManager assumes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer server = Host.startServer();
        try {
            Context ctx = Host.app();
            ArgumentariosService.login("teste", "teste", false);
            SyncVO vo = ArgumentariosService.checkUpdates(true);
            ArgumentariosService.download(ctx, vo);
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 5000));
            ArgumentariosService.installZipAndJSON(ctx, SyncVO.get());
            return server;
        } catch (Exception | AssertionError e) {
            server.stop();
            throw e;
        }
    }
}
