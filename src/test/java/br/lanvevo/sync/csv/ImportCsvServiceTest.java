/*
 * Downloads a segments CSV from the stub server with ImportCsvService and checks that the table is
 * replaced by its two rows, including the colour column. A URL whose download fails must then
 * raise IOException and leave the table's rows in place.
 */
package br.lanvevo.sync.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.lanvevo.db.SqlUtils;
import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImportCsvServiceTest {

    /** A caller's CSV of the app's segments, served by the server stand-in. */
    static class SegmentosCsv implements ImportCsvHelper<Segmento> {
        String url;

        /**
         * The downloaded CSV is written into the app's files directory.
         */
        public File getSdcardFile() { return new File(Host.app().getFilesDir(), "segmento.csv"); }
        public String getUrlDownload() { return url; }
        public Class<Segmento> getDomainClass() { return Segmento.class; }
        /**
         * Called by the service to empty the table as part of the import.
         */
        public void clearDBBeforeImport(Map<String, Object> params) { SqlUtils.deleteAll(Segmento.class); }
    }

    @Test
    public void downloadsTheCsvAndReplacesTheTable() throws Exception {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            ArgumentariosApplication app = ArgumentariosApplication.getInstance();
            SegmentosCsv helper = new SegmentosCsv();
            // The CSV path sits under /files/, beside /api in the base URL.
            helper.url = app.getString(R.string.url_base).replace("/api", "/files/csv/segmento.csv");
            assertTrue(ImportCsvService.importCsv(app, helper, null, app.getProgressId()));
            // Ordering by id makes the second row the second segment.
            List<Segmento> list = SqlUtils.findAllOrderBy(Segmento.class, "id");
            assertEquals(2, list.size());
            assertEquals("Café", list.get(1).nome);
            assertEquals("#6D4C41", list.get(1).cor);

            // Appending .old gives a path whose download is expected to fail.
            helper.url += ".old";
            try {
                ImportCsvService.importCsv(app, helper, null, app.getProgressId());
                fail();
            } catch (IOException expected) {
                // The two rows from the first import remain, so a failed download does not reach
                // the point where the table is cleared.
                assertEquals(2, SqlUtils.count(Segmento.class));
            }
        } finally {
            server.stop();
        }
    }
}
