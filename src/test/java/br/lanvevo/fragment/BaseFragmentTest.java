/*
 * Drives the helpers that fragments inherit, through the ProdutosFragment hosted by MainActivity
 * and through a plain BaseDialogFragment, with the stub server running so the login and the main
 * screen can load. It checks view visibility toggles, an offline task with its progress view,
 * starting another activity, and the dialog's title, sizing and dismissal. The server is stopped
 * in finally, even when an assertion fails.
 */
package br.lanvevo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.MainActivity;
import br.com.lanvevo.argumentarios.activity.MeusDadosActivity;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.fragments.ProdutosFragment;
import br.lanvevo.task.BaseTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void inheritedHelpersOfTheMainScreensFragmentAndADialogFragment() throws Exception {
        Host.boot();
        StubServer server = Host.startServer();
        try {
            ArgumentariosService.login("teste", "teste", false);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            FragmentManager fm = main.getSupportFragmentManager();
            ProdutosFragment produtos = null;
            // The loop keeps the last ProdutosFragment it finds; if none is attached, produtos
            // stays null and the next line fails with a NullPointerException.
            for (Fragment f : fm.getFragments()) {
                if (f instanceof ProdutosFragment) {
                    produtos = (ProdutosFragment) f;
                }
            }
            assertSame(main, produtos.getBaseActivity());
            produtos.goneView(R.id.recycler);
            assertEquals(View.GONE, produtos.findViewById(R.id.recycler).getVisibility());
            produtos.showView(R.id.recycler);
            assertEquals(View.VISIBLE, produtos.findViewById(R.id.recycler).getVisibility());
            // the task's progress view is in the activity's layout, not in the fragment's
            View progress = new View(main);
            progress.setId(R.id.progress);
            main.addContentView(progress, new ViewGroup.LayoutParams(1, 1));
            // A one-element array is used because the anonymous task can capture only an
            // effectively final local, yet it must record that updateView ran.
            boolean[] done = new boolean[1];
            produtos.startTaskOffline(new BaseTask() {
                @Override
                public void execute() {
                }

                @Override
                public void updateView() {
                    done[0] = true;
                }
            });
            assertEquals(View.VISIBLE, progress.getVisibility());
            // updateView runs asynchronously, so the test polls for it for up to 5000 ms and then
            // idles the main looper so that the step hiding the progress view can run.
            assertTrue(Host.waitFor(() -> done[0], 5000));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, progress.getVisibility());
            produtos.show(MeusDadosActivity.class);
            // show only asks for the activity to start; Robolectric records the intent instead of
            // launching it, and its component names the target class.
            assertEquals(MeusDadosActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            BaseDialogFragment dialog = new BaseDialogFragment();
            dialog.show(fm, "dialog");
            // Executing the pending transaction makes the dialog fragment create its dialog now,
            // because the title, the window and the latest dialog are read right after.
            fm.executePendingTransactions();
            dialog.setTitle("Título");
            assertEquals("Título", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
            int side = main.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
            // The attributes object is read once and asserted after each call, so the setters are
            // expected to change these same attributes in place.
            WindowManager.LayoutParams size = dialog.getDialog().getWindow().getAttributes();
            // With WidthDimen, the width is the pixel size of the dimension resource and the
            // height is the raw 300; HeightDimen swaps the roles, giving width 200 and the
            // dimension's size as height.
            dialog.setLayoutParamsWithWidthDimen(main.getResources(), android.R.dimen.app_icon_size, 300);
            assertEquals(side, size.width);
            assertEquals(300, size.height);
            dialog.setLayoutParamsWithHeightDimen(main.getResources(), 200, android.R.dimen.app_icon_size);
            assertEquals(200, size.width);
            assertEquals(side, size.height);
            dialog.dismiss();
            // Idling lets the dismissal's fragment transaction finish, after which the tag lookup
            // finds nothing.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(fm.findFragmentByTag("dialog"));
        } finally {
            server.stop();
        }
    }
}
