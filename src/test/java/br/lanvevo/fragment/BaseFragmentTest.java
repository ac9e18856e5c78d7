package br.lanvevo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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
            assertTrue(Host.waitFor(() -> done[0], 5000));
            produtos.show(MeusDadosActivity.class);
            assertEquals(MeusDadosActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            BaseDialogFragment dialog = new BaseDialogFragment();
            dialog.show(fm, "dialog");
            fm.executePendingTransactions();
            dialog.setTitle("Título");
            assertEquals("Título", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(fm.findFragmentByTag("dialog"));
        } finally {
            server.stop();
        }
    }
}
