/*
 * Runs HttpHelper against the stub server at the app's base URL. It covers a JSON login post, a
 * form post whose body the server records, a get without the default parameters, and file
 * downloads. A download of a missing file must raise IOException and leave no file behind.
 */
package br.lanvevo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.lanvevo.argumentarios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void postsGetsAndDownloadsFromTheServer() throws Exception {
        Host.boot();
        String api = Host.app().getString(R.string.url_base);
        File pdf = new File(Host.app().getFilesDir(), "ficha.pdf");
        File missing = new File(Host.app().getFilesDir(), "missing.pdf");
        StubServer server = Host.startServer();
        try {
            HttpHelper http = new HttpHelper();
            http.setContentType("application/json;charset=UTF-8");
            http.doPost(api + "/login", "{\"username\":\"joao.silva\",\"password\":\"senha123\"}", "UTF_8");
            assertTrue(http.getString(), http.getString().contains("\"nome\":\"João da Silva\""));

            http = new HttpHelper();
            // A map is posted as a URL-encoded form, so the space becomes +, and the helper
            // appends its default os, os_version and app_version parameters after the caller's.
            http.doPost(api + "/push/register", Collections.singletonMap("regId", "a b"));
            String form = server.received("/api/push/register").get(0);
            assertTrue(form, form.startsWith("regId=a+b&os=android&os_version="));
            assertTrue(form, form.endsWith("&app_version=1.0"));

            // Turning the default parameters off applies to the later requests made through this
            // same helper.
            http.setAddDefaultHttpParams(false);
            http.doGet(api + "/sync", Collections.singletonMap("zip", "1"));
            assertTrue(http.getString().startsWith("{\"status\":\"OK\""));

            // Files are served under /files/, beside /api in the base URL.
            String files = api.replace("/api", "/files/");
            http.download(files + "arquivos/ficha_escudo.pdf", pdf);
            // The first four bytes, read as ISO-8859-1 so that each byte maps to one character,
            // must be the PDF signature.
            assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
            try {
                http.download(files + "nada.pdf", missing);
                fail();
            } catch (IOException e) {
                assertFalse(missing.exists());
            }
        } finally {
            server.stop();
        }
    }
}
