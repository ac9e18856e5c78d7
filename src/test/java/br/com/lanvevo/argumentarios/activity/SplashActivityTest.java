package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.widget.Toolbar;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.InstalledContent;
import br.com.lanvevo.argumentarios.R;
import br.lanvevo.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherIntentOpensTheSplashOnTheAppsApplication() {
        Host.boot();
        Context app = Host.app();
        assertEquals(ArgumentariosApplication.getInstance(), app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNotNull(splash.findViewById(R.id.logoAnim));
    }

    @Test
    public void launchAndMainScreenRegisterPushAndALaunchAfterAnOfflineLogoutUnregistersIt() throws Exception {
        StubServer server = InstalledContent.start();
        try {
            Context app = Host.app();
            // The FCM token kept from an earlier session: without Play services FirebaseInstanceId gives none here.
            Pref.setString("reg_id", "token-do-aparelho");
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            assertTrue(Host.waitFor(() -> server.received("/api/push/register").size() == 1, 10000));
            assertTrue(server.received("/api/push/register").get(0).contains("\"deviceRegId\":\"token-do-aparelho\""));
            assertTrue(Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 10000));
            MainActivity main = (MainActivity) Host.launchNext();
            assertTrue(Host.waitFor(() -> server.received("/api/push/register").size() == 2, 10000));

            ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_meus_dados, 0);
            MeusDadosActivity meusDados = (MeusDadosActivity) Host.launchNext();
            network(NetworkInfo.State.DISCONNECTED);
            meusDados.findViewById(R.id.btnEncerrarSessao).performClick();
            assertTrue(Host.waitFor(meusDados::isFinishing, 10000));
            assertEquals(0, server.received("/api/push/unregister").size());

            network(NetworkInfo.State.CONNECTED);
            Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            assertTrue(Host.waitFor(() -> server.received("/api/push/unregister").size() == 1, 10000));
            String unregister = server.received("/api/push/unregister").get(0);
            assertTrue(unregister.contains("\"username\":\"teste\"") && unregister.contains("\"deviceRegId\":\"token-do-aparelho\""));
        } finally {
            server.stop();
        }
    }

    private static void network(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(state);
        }
    }
}
