package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import br.com.lanvevo.argumentarios.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashUnzipActivityTest {

    @Test
    public void unzipsItsZipInTheContentFolder() throws Exception {
        Host.boot();
        Context app = Host.app();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Utils.getFile(app, "1591563111136.zip")))) {
            zip.putNextEntry(new ZipEntry("html/"));
            zip.putNextEntry(new ZipEntry("html/pagina.html"));
            zip.write("<p>Conteúdo</p>".getBytes(StandardCharsets.UTF_8));
        }
        Robolectric.buildActivity(SplashUnzipActivity.class).setup();
        assertEquals("<p>Conteúdo</p>", new String(Files.readAllBytes(Utils.getFile(app, "html/pagina.html").toPath()), StandardCharsets.UTF_8));
    }
}
