/*
 * Covers the login screen against the test server. The first test checks field validation, the
 * server's refusal, the button being disabled while a login runs, and a good login that stores the
 * user and opens MainActivity. The second test starts from a fresh launch that downloads and
 * installs content before asking for a login. A root login is handled on the device without
 * calling the server and opens the factory reset. Confirming the reset empties the tables and the
 * html folder. The next launch installs everything again.
 */
package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginChecksItsFieldsShowsTheServersRefusalAndOpensMainForAGoodUser() {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            TextView tLogin = login.findViewById(R.id.tLogin), tSenha = login.findViewById(R.id.tSenha);

            // A non-empty password is set first, so the only error raised is the one for the empty
            // login.
            type(login, "teste", "x");
            tLogin.setText("");
            login.findViewById(R.id.btnEntrar).performClick();
            assertEquals(login.getString(R.string.msg_required_login), String.valueOf(tLogin.getError()));
            type(login, "teste", "");
            login.findViewById(R.id.btnEntrar).performClick();
            assertEquals(login.getString(R.string.msg_required_senha), String.valueOf(tSenha.getError()));

            type(login, "teste", "errada");
            login.findViewById(R.id.btnEntrar).performClick();
            // The click listener is removed while the request runs, so a second tap cannot start
            // another login.
            assertFalse("no second tap while the login runs", login.findViewById(R.id.btnEntrar).hasOnClickListeners());
            AlertDialog refused = Content.waitForAlert();
            assertEquals("Usuário ou senha inválidos", shadowOf(refused).getMessage().toString());
            refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A refused login stores no user.
            assertNull(Usuario.get());

            type(login, "teste", "teste");
            login.findViewById(R.id.btnEntrar).performClick();
            // MainActivity is started only after the server's reply, hence the wait. The stored
            // user then carries the name the server returned, and its login is also saved under
            // user_login.
            assertTrue(Host.waitFor(() -> Content.started(MainActivity.class), 5000));
            assertTrue(login.isFinishing());
            Usuario user = Usuario.get();
            assertEquals("teste", user.login);
            assertEquals("teste", user.senha);
            assertEquals("Usuário de Teste", user.nome);
            assertEquals("teste", Pref.getString("user_login", ""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void rootLoginOpensTheFactoryResetAfterWhichTheNextLaunchInstallsTheContentAgain() {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            // With nothing installed, the splash downloads and installs content and then asks for
            // the login. The LoginActivity intent stays queued for launchNext.
            firstLaunch();
            LoginActivity login = (LoginActivity) Host.launchNext();
            type(login, "root", "<ROOT_PASSWORD>");
            login.findViewById(R.id.btnEntrar).performClick();
            assertTrue(login.isFinishing());
            // An empty list of requests to the login endpoint shows that root was recognised
            // locally.
            assertTrue(server.received("/api/login").isEmpty());

            FactoryResetActivity reset = (FactoryResetActivity) Host.launchNext();
            ArrayList<View> views = new ArrayList<>();
            // The reset title can also appear on non-button views, so only the first Button with
            // that text is clicked.
            reset.getWindow().getDecorView().findViewsWithText(views, reset.getString(R.string.title_factory_reset), View.FIND_VIEWS_WITH_TEXT);
            views.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
            AlertDialog confirm = Content.waitForAlert();
            assertEquals(reset.getString(R.string.msg_confirm_factory_reset), shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.waitFor(reset::isFinishing, 5000));
            // The reset keeps the table structure but leaves it empty. It also removes the html
            // folder and clears the full-zip flag, which makes the next launch reinstall.
            assertTrue(SqlUtils.tableExists("ARGUMENTARIO"));
            assertEquals(0, SqlUtils.queryCount("select count(*) from argumentario"));
            assertEquals(0, SqlUtils.queryCount("select count(*) from html"));
            assertFalse(new File(Utils.getDir(Host.app()), "html").exists());
            assertFalse(SyncVO.isZipFullInstalled());

            firstLaunch();
            // After the second launch the three products and the installed pages are back.
            assertEquals(3, SqlUtils.queryCount("select count(*) from argumentario"));
            assertTrue(new File(Utils.getDir(Host.app()), "html/campeao/apresentacao.html").isFile());
        } finally {
            server.stop();
        }
    }

    /** Launches the app with nothing installed and lets it download and install until it asks for the login. */
    private static void firstLaunch() {
        // Both waits have to pass: a download is completed, and then LoginActivity is requested.
        Content.launch();
        assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 10000));
        assertTrue(Host.waitFor(() -> Content.started(LoginActivity.class), 10000));
    }

    private static void type(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.tLogin)).setText(user);
        ((TextView) login.findViewById(R.id.tSenha)).setText(password);
    }
}
