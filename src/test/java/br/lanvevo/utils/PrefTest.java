/*
 * Round-trips each preference type through Pref, then objects through its JSON helpers, then the
 * once-a-day flag of FirstTime, all in one test so every step works on the same booted app's
 * preferences.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.domain.Usuario;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class PrefTest {

    @Test
    public void keepsValuesJsonAndTheFirstAccessOfTheDay() throws Exception {
        Host.boot();
        Pref.setString("data_update", "2024-05-01");
        Pref.setBoolean("ASSETS_OK", true);
        Pref.setInt("db_version", 10);
        Pref.setLong("lastSync", 1714521600000L);
        assertEquals("2024-05-01", Pref.getString("data_update"));
        assertTrue(Pref.getBoolean("ASSETS_OK"));
        assertEquals(10, Pref.getInt("db_version"));
        assertEquals(1714521600000L, Pref.getLong("lastSync"));
        // A key that was never written returns the default supplied by the caller.
        assertEquals(7, Pref.getInt("missing", 7));

        Usuario user = new Usuario();
        user.login = "joao.silva";
        user.nome = "João Silva";
        Pref.setJson("User", user);
        // Usuario.get() reads what setJson stored under "User", so Pref and the domain class share
        // that key.
        assertEquals("João Silva", Usuario.get().nome);
        Pref.setJson("User", null);
        // Storing null under the key makes the later read give null instead of the user written
        // before.
        assertNull(Usuario.get());
        Segmento s = new Segmento();
        s.nome = "Grãos";
        Pref.setJson("segmentos", Arrays.asList(s));
        // getType() of the anonymous TypeReference carries the generic List<Segmento>, which a
        // class literal cannot express, so the elements can be read as Segmento.
        List<Segmento> list = Pref.getJson("segmentos", new TypeReference<List<Segmento>>() {}.getType());
        assertEquals("Grãos", list.get(0).nome);

        // The first check of the day answers true and records the access, so the next one answers
        // false until reset clears the record.
        assertTrue(FirstTime.isFirstAccessToday());
        assertFalse(FirstTime.isFirstAccessToday());
        FirstTime.resetFirstAccessToday();
        assertTrue(FirstTime.isFirstAccessToday());
    }
}
