package br.com.lanvevo.argumentarios.push.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Test
    public void showsPageZeroLoadsNextPagesOnScrollUntilAnEmptyOneAndRefreshReloads() throws Exception {
        StubServer server = Content.install();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_notification, 0);
            NotificationsActivity activity = (NotificationsActivity) Host.launchNext();
            RecyclerView list = activity.findViewById(R.id.recycler);
            // 10 notifications and the progress row
            assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 11, 10000));

            int[] inserted = {-1, -1};
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    inserted[0] = positionStart;
                    inserted[1] = itemCount;
                }
            });
            list.scrollBy(0, 100000);
            assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 16, 10000));
            assertArrayEquals(new int[]{10, 5}, inserted);
            list.scrollToPosition(10);
            assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(10) != null, 5000));
            assertEquals("Podcast novo (5)", ((TextView) list.findViewHolderForAdapterPosition(10).itemView
                    .findViewById(R.id.tvTitulo)).getText().toString());

            list.scrollBy(0, 100000);
            assertTrue(Host.waitFor(() -> server.received("/api/notification/filter").size() == 3, 10000));
            assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 15, 5000));
            assertTrue(server.received("/api/notification/filter").get(2).contains("\"page\":2"));

            activity.onRefresh();
            assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 11, 10000));
            assertEquals(4, server.received("/api/notification/filter").size());
            assertTrue(server.received("/api/notification/filter").get(3).contains("\"page\":0"));
        } finally {
            server.stop();
        }
    }
}
