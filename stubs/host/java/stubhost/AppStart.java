/*
 * The start command (see README): starts the server stand-in of stubs/server, then the app's
 * launcher activity under Robolectric, and plays the host's part only (what Android and the user
 * do): grant storage, launch what the app starts, complete downloads, type a login. Prints each
 * screen reached and saves a PNG of it under target/screens/.
 * Run with -Dserver=off to start without the server.
 */
package stubhost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import br.com.lanvevo.argumentarios.R;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int shots;

    @Test
    public void start() throws Exception {
        StubServer server = null;
        if (!"off".equals(System.getProperty("server"))) {
            server = Host.startServer();
        }
        try {
            run();
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private void run() throws Exception {
        if (System.getProperty("log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        Host.boot();
        Context app = Host.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity current = Robolectric.buildActivity(cls, launcher).setup().get();
        shot(current);
        Dialog shown = null;
        boolean loggedIn = false;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Host.waitFor(() -> true, 0);
            Host.completeDownloads();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog != shown) {
                shown = dialog;
                shot(current);
                end = System.currentTimeMillis() + 15000;
            }
            Activity next = Host.launchNext();
            if (next != null) {
                current = next;
                shot(current);
                end = System.currentTimeMillis() + 30000;
            }
            String name = current.getClass().getSimpleName();
            if (name.equals("LoginActivity") && !loggedIn) {
                login(current, System.getProperty("login", "teste"), System.getProperty("senha", "teste"));
                loggedIn = true;
            } else if (name.equals("MainActivity")) {
                Host.waitFor(() -> false, 3000);
                shot(current);
                break;
            } else if (current.isFinishing() && next == null
                    && !Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 3000)) {
                break;
            }
        }
        System.out.println("Screens: " + shots + " PNGs in target/screens");
    }

    private void login(Activity login, String user, String password) {
        ((TextView) login.findViewById(R.id.tLogin)).setText(user);
        ((TextView) login.findViewById(R.id.tSenha)).setText(password);
        // setText and performClick act on the views directly, with none of the keyboard input,
        // touch events or focus changes that a real user's typing and tap would bring.
        login.findViewById(R.id.btnEntrar).performClick();
        System.out.println("Host: typed login " + user);
    }

    private void shot(Activity activity) {
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String extra = dialog != null && dialog.isShowing() ? " (dialog showing)" : "";
        System.out.println("Screen: " + activity.getClass().getSimpleName() + extra + " -> " + Host.screenshot(activity, name));
    }
}
