/*
 * Checks that ArgumentariosService.unzip returns null, rather than waiting forever, when the
 * downloaded zip file exists but has no bytes.
 */
package br.com.lanvevo.argumentarios.domain.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;
import br.com.lanvevo.argumentarios.domain.service.vo.ZipVO;
import br.com.lanvevo.argumentarios.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class ArgumentariosServiceTest {

    @Test
    public void unzipGivesUpOnADownloadedZipThatStaysEmpty() throws Exception {
        Host.boot();
        SyncVO sync = new SyncVO();
        sync.zip = new ZipVO();
        sync.zip.nome = "conteudo_20240301080000.zip";
        sync.zip.url = "http://localhost/api/zip";
        // An empty file with the zip's name stands where the download would be.
        assertTrue(Utils.getFile(Host.app(), sync.zip.nome).createNewFile());
        FutureTask<File> unzip = new FutureTask<>(() -> ArgumentariosService.unzip(Host.app(), sync));
        Thread thread = new Thread(unzip);
        // The call runs on a daemon thread, and get times out after 10 seconds, so a hang fails
        // the test instead of blocking the JVM.
        thread.setDaemon(true);
        thread.start();
        assertNull(unzip.get(10, TimeUnit.SECONDS));
    }
}
