/*
 * Downloads the content zip from the stub server into the app's files folder and unzips it both in
 * place and into a separate folder. It then builds a small archive with no directory entries to
 * show that unzip creates the parent folders itself.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanvevo.argumentarios.R;
import br.lanvevo.http.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Test
    public void unzipsTheServersContentZip() throws Exception {
        Host.boot();
        File dir = new File(Host.app().getFilesDir(), "conteudo");
        dir.mkdirs();
        File zip = new File(dir, "conteudo.zip");
        // The server is stopped in finally, so a failed download does not leave its port bound for
        // later tests.
        StubServer server = Host.startServer();
        try {
            new HttpHelper().download(Host.app().getString(R.string.url_base) + "/zip?data=", zip);
        } finally {
            server.stop();
        }
        // This form extracts next to the zip, as the page path under dir shows, and returns the
        // list of files it wrote.
        List<File> files = ZipUtils.unzip(zip, true);
        File page = new File(dir, "html/campeao/apresentacao.html");
        assertTrue(files.contains(page));
        // Reading the page back as text and finding a tag checks that contents were written, not
        // just an empty file created.
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("<"));

        File target = new File(Host.app().getFilesDir(), "copia");
        assertTrue(ZipUtils.unzip(zip, target));
        // Equal lengths show that extracting into target wrote as many bytes as the in-place copy.
        assertEquals(page.length(), new File(target, "html/campeao/apresentacao.html").length());

        // an archive that lists a nested file with no directory entry before it
        File plain = new File(dir, "sem_pastas.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(plain))) {
            // No "html/" or "html/soja/" entry comes before this one, so unzip must create those
            // folders before it writes the file.
            out.putNextEntry(new ZipEntry("html/soja/ficha.html"));
            out.write("<p>Soja</p>".getBytes("UTF-8"));
        }
        File semPastas = new File(Host.app().getFilesDir(), "sem_pastas");
        assertTrue(ZipUtils.unzip(plain, semPastas));
        assertEquals("<p>Soja</p>", new String(Files.readAllBytes(new File(semPastas, "html/soja/ficha.html").toPath()), "UTF-8"));
    }
}
