/*
 * Exercises SqlUtils and the database Session against the app's own database after Host.boot:
 * creating, finding, counting, ordered listing, batch saving with rollback, raw queries and
 * deletes. The first test builds its state step by step, so each assertion depends on the rows the
 * earlier steps left. The second test shadows Resources so that openRawResource returns an
 * in-memory SQL script for a single id, and then runs that script.
 */
package br.lanvevo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.Resources;
import android.database.Cursor;
import android.util.TypedValue;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.HistoricoBusca;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class SqlUtilsTest {

    /**
     * Builds an unsaved Capitulo with dif_regiao set true, so later reads can check that a boolean
     * column survives a save and a load.
     */
    private static Capitulo capitulo(String nome, long numero) {
        Capitulo c = new Capitulo();
        c.nome = nome;
        c.numero = numero;
        c.dif_regiao = true;
        return c;
    }

    @Test
    public void savesFindsCountsAndDeletesTheAppsEntitiesInTheAppsDatabase() {
        Host.boot();
        DatabaseHelper helper = ArgumentariosApplication.getInstance().getDatabaseHelper();
        assertTrue(SqlUtils.tableExists(HistoricoBusca.class));
        // A table name given as a string is accepted as well, and an unknown name gives false.
        assertFalse(SqlUtils.tableExists("NOPE"));

        HistoricoBusca busca = new HistoricoBusca();
        busca.titulo = "milho";
        busca.save();
        busca = new HistoricoBusca();
        busca.titulo = "soja";
        // save returns the new row id and also sets it on the object, which the next assertion
        // relies on.
        long id = busca.save();
        assertEquals(id, (long) busca.id);
        assertEquals("soja", SqlUtils.findById(HistoricoBusca.class, id).titulo);
        // A count with an id counts only that row: one for the saved id, and zero for the next id,
        // which no row has yet.
        assertEquals(1, SqlUtils.count(HistoricoBusca.class, id));
        assertEquals(0, SqlUtils.count(HistoricoBusca.class, id + 1));

        // The chapters are saved in the reverse order of numero, so the ordered query must sort
        // them rather than return them in insertion order.
        SqlUtils.saveInTx(capitulo("Doses", 2), capitulo("Apresentação", 1));
        List<Capitulo> capitulos = SqlUtils.findAllOrderBy(Capitulo.class, "numero asc");
        assertEquals(Arrays.asList("Apresentação", "Doses"), Arrays.asList(capitulos.get(0).nome, capitulos.get(1).nome));
        assertTrue(capitulos.get(0).dif_regiao);
        assertEquals(1, SqlUtils.count(Capitulo.class, "nome=?", new Object[]{"Doses"}));
        // a batch whose second save fails stores neither, tells the caller and gives no id of a row it rolled back
        Capitulo pragas = capitulo("Pragas", 4);
        try {
            // The second item is an anonymous Capitulo subclass, and the test expects saveInTx to
            // reject it with IllegalArgumentException.
            SqlUtils.saveInTx(pragas, new Capitulo() {});
            fail();
        } catch (IllegalArgumentException e) {
            // Two rows means that only the chapters from the earlier batch remain.
            assertEquals(2, SqlUtils.count(Capitulo.class));
            assertNull(pragas.getId());
        }

        // A session taken from the helper is given back with helper.close once the raw queries are
        // done.
        Session session = helper.getSession();
        session.save(capitulo("Regiões", 3));
        // There are three rows now: the two batch chapters plus the one saved through the session.
        assertEquals(3, session.execSQLCount("select count(*) from CAPITULO"));
        // query takes its selection arguments as strings, so numero 3 is passed as "3".
        Cursor c = session.query("CAPITULO", null, "numero=?", new String[]{"3"}, null, null, null);
        c.moveToFirst();
        // The value is read back from the cursor's current row under the upper-case column name
        // NOME.
        assertEquals("Regiões", CursorUtils.getContentValues(c).getAsString("NOME"));
        c.close();
        helper.close(session);

        // Only the row with that id goes. The other search stays, and containsHistorico finds it
        // even though the text it is given is in upper case.
        assertTrue(SqlUtils.delete(HistoricoBusca.class, id));
        assertEquals("milho", HistoricoBusca.containsHistorico("MILHO").titulo);
        assertNull(SqlUtils.findById(HistoricoBusca.class, id));
        // deleteAll with a where clause and an argument returns how many rows it removed: numero 1
        // and 2 are below 3, which leaves only the chapter with numero 3.
        assertEquals(2, SqlUtils.deleteAll(Capitulo.class, "numero<?", 3));
        assertEquals(1, SqlUtils.count(Capitulo.class));
    }

    /** A raw SQL file, which the app does not ship, read from resource {@link #ID}. */
    @Implements(Resources.class)
    public static class SqlFile extends ShadowResources {
        /**
         * This is the only id for which the shadow returns the script; every other id goes to the
         * real resources.
         */
        static final int ID = 0x7f990001;
        /**
         * The real Resources behind this shadow, used to serve every other id.
         */
        @RealObject Resources resources;

        @Implementation
        protected InputStream openRawResource(int id) {
            if (id != ID) {
                // Other ids go to the real resources through the two-argument overload, not
                // through the one-argument method that this shadow replaces.
                return resources.openRawResource(id, new TypedValue());
            }
            // The script holds two insert statements, one per line, so the count afterwards shows
            // whether every statement ran and not just the first.
            return new ByteArrayInputStream(("insert into CAPITULO (NOME, NUMERO) values ('Doses', 2);\n"
                    + "insert into CAPITULO (NOME, NUMERO) values ('Regiões', 3);\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    @Config(shadows = SqlFile.class)
    public void runsEveryStatementOfAnSqlFile() {
        Host.boot();
        // The second argument names the charset used to read the file, which matters because the
        // script has non-ASCII text.
        SqlUtils.execSQL(SqlFile.ID, "UTF-8");
        assertEquals(2, SqlUtils.count(Capitulo.class));
    }
}
