/*
 * Covers the user-data screen, with content installed and the test user logged in. Opening
 * MainActivity registers for push once. The menu opens MeusDadosActivity, which shows the user's
 * name and e-mail. A long press on the name registers again, and ending the session clears the
 * user, unregisters once and leads to LoginActivity.
 */
package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeusDadosActivityTest {

    @Test
    public void showsTheStoredUserRegistersPushOnLongPressAndLogsOut() throws Exception {
        StubServer server = Content.install();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // MainActivity registers for push on start, so exactly one register request arrives
            // before the screen opens.
            assertTrue(Host.waitFor(() -> server.received("/api/push/register").size() == 1, 10000));
            ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_meus_dados, 0);
            MeusDadosActivity activity = (MeusDadosActivity) Host.launchNext();
            assertEquals("Usuário de Teste", ((TextView) activity.findViewById(R.id.tNome)).getText().toString());
            assertEquals("teste@exemplo.com.br", ((TextView) activity.findViewById(R.id.tEmail)).getText().toString());

            // A long press on the name block sends a second register request, again with the
            // username in its body.
            activity.findViewById(R.id.lnName).performLongClick();
            assertTrue(Host.waitFor(() -> server.received("/api/push/register").size() == 2, 10000));
            assertTrue(server.received("/api/push/register").get(1).contains("\"username\":\"teste\""));

            // Ending the session finishes the screen, clears the stored user and sends a single
            // unregister. LoginActivity is the activity queued next.
            activity.findViewById(R.id.btnEncerrarSessao).performClick();
            assertTrue(Host.waitFor(() -> activity.isFinishing(), 10000));
            assertNull(Usuario.get());
            assertEquals(1, server.received("/api/push/unregister").size());
            assertTrue(server.received("/api/push/unregister").get(0).contains("\"username\":\"teste\""));
            assertTrue(Host.launchNext() instanceof LoginActivity);
        } finally {
            server.stop();
        }
    }
}
