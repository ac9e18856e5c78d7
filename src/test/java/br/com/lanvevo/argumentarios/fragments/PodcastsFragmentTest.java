/*
 * Covers the podcasts tab of MainActivity: the list comes newest first, the search filters it, a
 * download hides that row's button, a reused row keeps the icon of its last binding, and taps made
 * while offline raise alerts. The list load is held back as AsyncTask work so the search can be
 * typed while it is still loading. Picasso and the downloads share files under the app folder,
 * which the icon check deletes and waits on.
 */
package br.com.lanvevo.argumentarios.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.MainActivity;
import br.com.lanvevo.argumentarios.adapter.PodcastAdapter;
import br.com.lanvevo.argumentarios.utils.Utils;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PodcastsFragmentTest {

    @Test
    public void podcastsTabListsNewestFirstFiltersDownloadsAndAlertsOffline() throws Exception {
        StubServer server = Content.install();
        try {
            List<Runnable> loads = new ArrayList<>();
            // Loads are only collected, so the list stays empty while the search below is typed.
            ShadowPausedAsyncTask.overrideExecutor(loads::add);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            View tab0Search = toolbar.getMenu().findItem(R.id.menu_search).getActionView();
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
            // Selecting the tab rebuilds the toolbar menu; waiting for a different search view
            // ensures the podcasts tab's own search is used.
            assertTrue(Host.waitFor(() -> toolbar.getMenu().findItem(R.id.menu_search).getActionView() != tab0Search, 10000));
            SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
            // Typed and cleared while the list is still loading.
            search.setQuery("Ferrugem", false);
            search.setQuery("", false);
            // Removing the override lets later AsyncTasks run normally, and the held loads are
            // then sent to the serial executor.
            ShadowPausedAsyncTask.overrideExecutor(null);
            loads.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
            RecyclerView list = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PodcastsFragment).findFirst().get()
                    .getView().findViewById(R.id.recycler);
            // The query typed and cleared during loading must leave the full list of two.
            assertTrue(Host.waitFor(() -> list.getChildCount() == 2, 10000));
            assertEquals("Ferrugem asiática", title(list, 0));
            assertEquals("Manejo de plantas daninhas", title(list, 1));

            search.setQuery("daninhas", false);
            // The adapter count changes as soon as the query is set; the child count follows only
            // after layout, hence the wait.
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(Host.waitFor(() -> list.getChildCount() == 1, 10000));
            assertEquals("Manejo de plantas daninhas", title(list, 0));
            search.setQuery("", false);
            assertTrue(Host.waitFor(() -> list.getChildCount() == 2, 10000));

            View download = list.getChildAt(0).findViewById(R.id.btnDownload);
            assertEquals(View.VISIBLE, download.getVisibility());
            download.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 10000));
            assertTrue(Utils.getFile(main, "podcast_2.wav").length() > 0);
            // Once row 0's file exists its button is hidden, while the other row keeps its own.
            assertTrue(Host.waitFor(() -> button(list, 0) == View.GONE, 10000));
            assertEquals(View.VISIBLE, button(list, 1));

            // The first row's holder, reused for the second podcast before the first one's icon came, keeps the second icon.
            File icon0 = Utils.getFile(main, "adama_podcast/episodio2_icone.png");
            File icon1 = Utils.getFile(main, "adama_podcast/episodio1_icone.png");
            assertTrue(Host.waitFor(() -> icon0.exists() && icon1.exists(), 10000));
            boolean[] cached = {false};
            // Icon 1 is loaded through Picasso first, so binding row 1 later finds it ready while
            // icon 0 is still pending.
            Picasso.with(main).load(icon1).fetch(new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                    cached[0] = true;
                }
            });
            assertTrue(Host.waitFor(() -> cached[0], 10000));
            PodcastAdapter adapter = (PodcastAdapter) list.getAdapter();
            PodcastAdapter.ViewHolder holder = (PodcastAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
            ImageView image = holder.itemView.findViewById(R.id.image);
            // Deleting icon 0 forces the bind for position 0 to fetch it again, leaving a load in
            // flight.
            icon0.delete();
            adapter.bindViewHolder(holder, 0);
            // Binding position 1 on the same holder copies what happens when a recycled row is
            // reused before the earlier load ends.
            adapter.bindViewHolder(holder, 1);
            Drawable icon = image.getDrawable();
            // Polls up to 100 times 20 ms, about 2 seconds, until icon 0 is back on disk.
            for (int i = 0; i < 100 && !icon0.exists(); i++) {
                Thread.sleep(20);
            }
            assertTrue(icon0.exists());
            // The pause and the looper drain give the late icon 0 load time to arrive; the
            // drawable must still be the one set for row 1.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(icon, image.getDrawable());
            // Binding position 0 again brings the holder back in line with its row.
            adapter.bindViewHolder(holder, 0);

            for (NetworkInfo network : ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
                shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
            }
            // Row 1 is not downloaded, so tapping it while offline alerts instead of streaming.
            list.getChildAt(1).performClick();
            assertEquals(main.getString(R.string.msg_podcast_offline), alertMessage());
            list.getChildAt(1).findViewById(R.id.btnDownload).performClick();
            assertEquals(main.getString(R.string.msg_podcast_download_offline), alertMessage());
        } finally {
            server.stop();
        }
    }

    private static String alertMessage() {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tCultura)).getText().toString();
    }

    private static int button(RecyclerView list, int row) {
        View view = list.getChildAt(row);
        // A missing child gives -1 instead of a NullPointerException, so waitFor can keep polling
        // until layout creates the row.
        return view == null ? -1 : view.findViewById(R.id.btnDownload).getVisibility();
    }
}
