/*
 * Checks how SyncService.list chooses between the helper's server list and the database for each
 * SyncMode, using a Segmentos helper whose server list, mode and update the test changes between
 * calls. Offline-first serves the server list only while the table is empty or when a refresh is
 * asked for. Version mode reloads only when hasUpdate says yes, and hands that update back through
 * setUpdated. A null server list leaves the table as it is.
 */
package br.lanvevo.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import br.com.lanvevo.argumentarios.domain.Segmento;
import br.lanvevo.db.SqlUtils;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /** A caller's source of the app's segments: its server's list and the app's database. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static class Segmentos implements SyncHelper {
        // Starts offline-first; the test switches modes partway through.
        SyncMode mode = SyncMode.OFFLINE_FIRST;
        // Reports no update until the test sets YES.
        SyncUpdate update = SyncUpdate.NO();
        // Records what SyncService passes to setUpdated.
        SyncUpdate updated;
        List<Segmento> ws;

        public Class getDomainClass() { return Segmento.class; }
        public SyncMode getSyncMode() { return mode; }
        public SyncUpdate hasUpdate() { return update; }
        public void setUpdated(SyncUpdate u) { updated = u; }
        public List getListFromWS(Map p) { return ws; }
        public List getListFromDB(Map p) { return SqlUtils.findAll(Segmento.class); }
        public void deleteAllBeforeRefresh(Map p) { SqlUtils.deleteAll(Segmento.class); }
        public void save(List list, Map p) { SqlUtils.saveInTx(list); }
        // Both post hooks return the list unchanged, so results can be compared with the server
        // list itself.
        public List postDeleteWs(List l, Map p) { return l; }
        public List postSaveWs(List l, Map p) { return l; }
    }

    private static Segmento segmento(long id, String nome) {
        Segmento s = new Segmento();
        s.id = id;
        s.nome = nome;
        return s;
    }

    @Test
    public void listsFromTheServerOrTheDatabaseByMode() throws Exception {
        Host.boot();
        Segmentos helper = new Segmentos();
        helper.ws = Arrays.asList(segmento(1, "Grãos"), segmento(2, "Café"));
        // With the table empty, the result is the very list from getListFromWS, and it is also
        // stored.
        assertSame(helper.ws, SyncService.list(helper, null));
        assertEquals(2, SqlUtils.count(Segmento.class));
        helper.ws = Arrays.asList(segmento(3, "HF"));
        // The table now has rows, so its two rows are returned and the new server list is ignored.
        assertEquals(2, SyncService.list(helper, null).size());
        List<?> refreshed = SyncService.list(helper, null, true);
        assertEquals("HF", ((Segmento) refreshed.get(0)).nome);
        // A refresh clears the table before saving, leaving only the new segment.
        assertEquals(1, SqlUtils.count(Segmento.class));

        helper.mode = SyncMode.VERSION;
        helper.ws = Arrays.asList(segmento(4, "Pastagem"), segmento(5, "Cana"));
        // Version mode with no update returns the one stored row.
        assertEquals(1, SyncService.list(helper, null).size());
        helper.update = SyncUpdate.YES(1, 2);
        // With an update, the server list replaces the table and gives two rows.
        assertEquals(2, SyncService.list(helper, null).size());
        assertSame(helper.update, helper.updated);

        // a server that gives no list leaves the table as it is
        helper.ws = null;
        assertNull(SyncService.list(helper, null));
        helper.mode = SyncMode.ONLINE_FIRST;
        // Online-first falls back to the two stored rows when the server gives nothing.
        assertEquals(2, SyncService.list(helper, null).size());
        helper.mode = SyncMode.OFFLINE_FIRST;
        // Even a refresh keeps the two rows when the server list is null.
        assertEquals(2, SyncService.list(helper, null, true).size());
    }
}
