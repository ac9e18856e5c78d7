/*
 * Tests paging of the notification list. The first test goes through the real screen and server:
 * page 0 fills the list, scrolling to the end asks for further pages, an empty page stops the
 * paging and onRefresh starts again from page 0, all checked by adapter size and by the requests
 * the server received. The second builds NotificationsAdapter and EndlessScrollViewListener by
 * hand on a bare ComponentActivity to check that a short list drops its progress row only once,
 * and that a page whose wait is cut by the screen stopping is still delivered after it resumes.
 */
package br.com.lanvevo.argumentarios.push.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.MainActivity;
import br.com.lanvevo.argumentarios.push.domain.NotificacaoVO;
import br.lanvevo.view.EndlessScrollViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
            // 10 notifications and the progress row, in the adapter that page 0 sets when it arrives
            assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11, 10000));

            // Holds the start and count of the last insertion, -1 until one happens.
            int[] inserted = {-1, -1};
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    inserted[0] = positionStart;
                    inserted[1] = itemCount;
                }
            });
            // Scrolling far past the end asks for page 1; 16 is 10 items, 5 new ones and the
            // progress row, and the 5 go in at position 10, where the progress row sat.
            list.scrollBy(0, 100000);
            assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 16, 10000));
            assertArrayEquals(new int[]{10, 5}, inserted);
            list.scrollToPosition(10);
            assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(10) != null, 5000));
            // Position 10 holds the first item of the second page.
            assertEquals("Podcast novo (5)", ((TextView) list.findViewHolderForAdapterPosition(10).itemView
                    .findViewById(R.id.tvTitulo)).getText().toString());

            list.scrollBy(0, 100000);
            // The third request, page 2, brings no items: the count drops from 16 to 15 because
            // only the progress row is removed.
            assertTrue(Host.waitFor(() -> server.received("/api/notification/filter").size() == 3, 10000));
            assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 15, 5000));
            assertTrue(server.received("/api/notification/filter").get(2).contains("\"page\":2"));

            // A refresh asks for page 0 again, so the list returns to 10 items and the progress
            // row, with exactly one more request.
            activity.onRefresh();
            assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 11, 10000));
            assertEquals(4, server.received("/api/notification/filter").size());
            assertTrue(server.received("/api/notification/filter").get(3).contains("\"page\":0"));
        } finally {
            server.stop();
        }
    }

    /**
     * Only id and title are set, which is all the adapter's rows read in this test.
     */
    private static NotificacaoVO notificacao(int id) {
        NotificacaoVO vo = new NotificacaoVO();
        vo.id = id;
        vo.titulo = "Aviso " + id;
        return vo;
    }

    @Test
    public void aShortListDropsItsProgressRowOnceAndAPageStoppedWhileLoadingIsAskedForAgain() {
        Host.boot();
        ActivityController<ComponentActivity> screen = Robolectric.buildActivity(ComponentActivity.class).setup();
        // The adapter starts with the three items and a progress row, which is the single removal
        // counted below.
        NotificationsAdapter adapter = new NotificationsAdapter(new ArrayList<>(List.of(notificacao(1), notificacao(2), notificacao(3))));
        int[] removed = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] += itemCount;
            }
        });
        RecyclerView list = new RecyclerView(screen.get());
        list.setLayoutManager(new LinearLayoutManager(screen.get()));
        list.setAdapter(adapter);
        screen.get().setContentView(list);
        // built without an adapter: the pages go to the list's
        EndlessScrollViewListener<NotificacaoVO> listener = new EndlessScrollViewListener<>(0);
        // Records every page number the delegate is asked for.
        List<Integer> asked = new CopyOnWriteArrayList<>();
        listener.setDelegate(new EndlessScrollViewListener.Callback<NotificacaoVO>() {
            @Override
            public void onScrollFinished() {
            }

            @Override
            public List<NotificacaoVO> onScrollGetNextList(int page) {
                asked.add(page);
                return new ArrayList<>(List.of(notificacao(10 + page)));
            }
        });
        list.addOnScrollListener(listener);
        listener.registerLifecycle(screen.get().getLifecycle());
        // Three scrolls without movement, with 100 ms of main looper time after each; the progress
        // row goes on the first and not again, so removed stays 1 and the count 3.
        for (int i = 0; i < 3; i++) {
            listener.onScrolled(list, 0, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, removed[0]);
        assertEquals(3, adapter.getItemCount());

        // the end is reached, then the screen stops during the page's wait and shows again
        listener.onScrolled(list, 0, 1);
        // Pause and stop come while the page-1 request waits; start and resume bring the screen
        // back.
        screen.pause().stop().start().resume();
        listener.onScrolled(list, 0, 1);
        assertTrue(Host.waitFor(() -> adapter.getItemCount() == 4, 6000));
        // Across both scrolls the delegate is called once, for page 1, and its item takes the
        // count from 3 to 4.
        assertEquals(Collections.singletonList(1), asked);
    }
}
