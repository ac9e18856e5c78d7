/*
 * Builds a 100-item RecyclerView with 48-pixel rows, waits until the layout manager has laid out
 * at least three children, then checks the height that RecyclerViewUtils computes for showing
 * three items.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewUtilsTest {

    @Test
    public void sizesTheListToTheItemsToShow() {
        Host.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                // The expected height below assumes that each row measures 48 pixels.
                tv.setMinHeight(48);
                return new RecyclerView.ViewHolder(tv) { };
            }
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Podcast " + position);
            }
            public int getItemCount() { return 100; }
        });
        // A 400-pixel-high container leaves room for more than three rows, so the wait below can
        // be met.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // The helper works from children the manager has already laid out, so it is called only
        // after three exist; waitFor runs the main looper, and that is what lets layout happen.
        Host.waitFor(() -> manager.getChildCount() >= 3, 1000);
        int height = RecyclerViewUtils.setListViewHeightBasedOnChildren(recycler, 3, manager);
        // Expected 146: three rows of 48 make 144, and the helper adds 2 more pixels on top.
        assertEquals(3 * 48 + 2, height);
    }
}
