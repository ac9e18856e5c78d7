/*
 * Covers MainActivity for a user already stored in preferences. A password the server now rejects
 * leads to a non-cancelable alert, a push unregister, a cleared user, and a finished activity and
 * killed process after OK. The keep-alive login repeats only when more than five minutes have
 * passed since the stored lastCheckLogin. The four tabs show their titles and on/off icons, and
 * selecting a tab moves the ViewPager. Each test boots the host, starts the server and stops it in
 * finally.
 */
package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.fragments.CulturasFragment;
import br.com.lanvevo.argumentarios.fragments.PodcastsFragment;
import br.com.lanvevo.argumentarios.fragments.ProdutosFragment;
import br.com.lanvevo.argumentarios.fragments.SegmentosFragment;
import br.lanvevo.utils.Pref;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aStoredPasswordTheServerNoLongerAcceptsEndsInTheForcedLogoutAlert() {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            // The server does not accept this password, so the login the screen runs on start is
            // refused.
            storeUser("teste", "antiga");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The refusal arrives asynchronously. alert() skips the progress dialogs of the tab
            // tasks.
            assertTrue(Host.waitFor(() -> alert() != null, 5000));
            AlertDialog alert = alert();
            assertEquals("Usuário ou senha inválidos", shadowOf(alert).getMessage().toString());
            // Not cancelable, so OK is the only way out of the alert, and pressing it finishes the
            // activity and kills the process.
            assertFalse(shadowOf(alert).isCancelable());
            assertNull(Usuario.get());
            // The unregister body carries the login of the user being dropped.
            assertTrue(server.received("/api/push/unregister").get(0).contains("\"teste\""));

            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.waitFor(main::isFinishing, 2000));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void keepAliveLogsInAgainAtMostEveryFiveMinutes() {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            storeUser("teste", "teste");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // A positive lastCheckLogin shows the first keep-alive login has completed.
            assertTrue(Host.waitFor(() -> Pref.getLong("lastCheckLogin", 0) > 0, 5000));
            main.pause().resume();
            // A condition that is never true turns waitFor into a plain pause of up to 500. Any
            // request a resume triggered has time to reach the server before the count is checked.
            Host.waitFor(() -> false, 500);
            assertEquals(1, server.received("/api/login").size());

            // 301000 ms ago is one second past the five-minute limit of 300000 ms, so the next
            // resume must log in again.
            Pref.setLong("lastCheckLogin", System.currentTimeMillis() - 301000);
            main.pause().resume();
            assertTrue(Host.waitFor(() -> server.received("/api/login").size() == 2, 5000));
            assertEquals("teste", Usuario.get().login);
            // The login succeeded, so no forced-logout alert is shown.
            assertNull(alert());
        } finally {
            server.stop();
        }
    }

    @Test
    public void mainScreenOpensWithItsFourTabsAndTheirIcons() {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            storeUser("teste", "teste");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TabLayout tabs = main.findViewById(R.id.tabs);
            int[] titles = {R.string.tab_produtos, R.string.tab_segmentos, R.string.tab_culturas, R.string.tab_podcasts};
            assertEquals(4, tabs.getTabCount());
            for (int i = 0; i < 4; i++) {
                assertEquals(main.getString(titles[i]), String.valueOf(tabs.getTabAt(i).getText()));
            }
            // Tab 0 starts selected and uses its icon without the _off suffix. The other three
            // show their off icons.
            assertIcons(tabs, R.drawable.tab_todos, R.drawable.tab_segmentos_off, R.drawable.tab_cultura_off, R.drawable.tab_podcast_off);

            // Selecting tab 3 moves the ViewPager to page 3. Only that tab then shows its on icon.
            tabs.getTabAt(3).select();
            assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
            assertIcons(tabs, R.drawable.tab_todos_off, R.drawable.tab_segmentos_off, R.drawable.tab_cultura_off, R.drawable.tab_podcast);

            Class<?>[] pages = {ProdutosFragment.class, SegmentosFragment.class, CulturasFragment.class, PodcastsFragment.class};
            for (Class<?> page : pages) {
                // isInstance also accepts subclasses, unlike the exact class match in Content.tab.
                assertTrue(page.getSimpleName(), main.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance));
            }
        } finally {
            server.stop();
        }
    }

    private static void assertIcons(TabLayout tabs, int... icons) {
        for (int i = 0; i < icons.length; i++) {
            // Compares the resource id each tab icon was created from, recorded by the Robolectric
            // shadow.
            assertEquals("tab " + i, icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }
    }

    /** The alert showing, leaving out the progress dialogs of the tabs' tasks. */
    private static AlertDialog alert() {
        // Returns the first matching dialog, or null when none is showing. A ProgressDialog is an
        // AlertDialog, hence the exclusion.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
                .findFirst().orElse(null);
    }

    private static void storeUser(String login, String senha) {
        // Stores only login and password under the User preference, as if a user had logged in
        // earlier.
        Usuario user = new Usuario();
        user.login = login;
        user.senha = senha;
        Pref.setJson("User", user);
    }
}
