/*
 * Covers unzipping content. SplashUnzipActivity must reach RESUMED before its zip is unpacked,
 * because the unpacking runs as background AsyncTask work that the test holds back and then runs
 * itself. ZipUtils.unzip must create folders missing from the zip and overwrite files already in
 * the target.
 */
package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import br.com.lanvevo.argumentarios.utils.Utils;
import br.com.lanvevo.argumentarios.utils.ZipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashUnzipActivityTest {

    @Test
    public void unzipsItsZipInTheContentFolder() throws Exception {
        Host.boot();
        Context app = Host.app();
        // The zip is written under the file name that the screen's unzip reads from the content
        // folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Utils.getFile(app, "1591563111136.zip")))) {
            // A directory entry comes before its file, as in zips that include folder entries.
            zip.putNextEntry(new ZipEntry("html/"));
            zip.putNextEntry(new ZipEntry("html/pagina.html"));
            zip.write("<p>Conteúdo</p>".getBytes(StandardCharsets.UTF_8));
        }
        // The screen opens without waiting for the unzip, which runs as background work.
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is only collected, not run, so the screen's state can be checked before
        // any unpacking happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        SplashUnzipActivity splash = Robolectric.buildActivity(SplashUnzipActivity.class).setup().get();
        assertEquals(Lifecycle.State.RESUMED, splash.getLifecycle().getCurrentState());
        assertFalse(Utils.getFile(app, "html/pagina.html").exists());
        // Running the collected work on this thread makes the unzip finish before the file is
        // read.
        background.forEach(Runnable::run);
        assertEquals("<p>Conteúdo</p>", new String(Files.readAllBytes(Utils.getFile(app, "html/pagina.html").toPath()), StandardCharsets.UTF_8));
    }

    /** Unzip to a folder: a file in nested folders without directory entries, and a newer copy of a file already there. */
    @Test
    public void unzipToAFolderMakesItsFoldersAndReplacesOlderFiles() throws Exception {
        Host.boot();
        File zip = new File(Host.app().getCacheDir(), "conteudo.zip");
        File target = new File(Host.app().getCacheDir(), "conteudo");
        File old = new File(target, "index.html");
        // mkdirs returning true confirms the target starts fresh, holding only the old file.
        assertTrue(old.getParentFile().mkdirs());
        Files.write(old.toPath(), "antigo".getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("novo".getBytes(StandardCharsets.UTF_8));
            // This entry has no directory entries for html or html/campeao, so unzip must create
            // them itself.
            out.putNextEntry(new ZipEntry("html/campeao/apresentacao.html"));
            out.write("<p>Campeão</p>".getBytes(StandardCharsets.UTF_8));
        }
        // unzip returns true when every entry was written.
        assertTrue(ZipUtils.unzip(zip, target));
        assertEquals("novo", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
        assertEquals("<p>Campeão</p>", new String(Files.readAllBytes(new File(target, "html/campeao/apresentacao.html").toPath()), StandardCharsets.UTF_8));
    }
}
