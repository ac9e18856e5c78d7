/*
 * Checks three things: ListViewUtils copies adapter rows into a LinearLayout, sizes a ListView to
 * fit all its rows, and scrolls a list to its last row. The adapter used is small, and its rows
 * are 48 px TextViews.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.lanvevo.adapter.BaseAdapterViewHolder;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class ListViewUtilsTest {

    /** A caller's adapter: one 48 px row per crop. */
    static class Culturas extends BaseAdapterViewHolder<TextView> {
        final int count;

        Culturas(Activity a, int count) {
            super(a);
            this.count = count;
        }

        public View inflate(ViewGroup parent, int viewType) { return null; }
        public int getCount() { return count; }
        public Object getItem(int position) { return "Cultura " + position; }
        public long getItemId(int position) { return position; }
        protected TextView onCreateViewHolder(View convertView) { return (TextView) convertView; }
        protected void onBindViewHolder(TextView holder, int position) { holder.setText((String) getItem(position)); }
        /**
         * Rows are built here rather than in inflate(). Each TextView gets a 48 px minimum height,
         * which sets the row height used in the size check.
         */
        protected View inflateView(ViewGroup parent, int position, LayoutInflater inflater, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setMinHeight(48);
            return tv;
        }
    }

    @Test
    public void fillsSizesAndScrollsLists() {
        Host.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout rows = new LinearLayout(activity);
        // One child view is added per adapter item, already bound to its text.
        ListViewUtils.setAdapter(rows, new Culturas(activity, 3));
        assertEquals(3, rows.getChildCount());
        assertEquals("Cultura 2", ((TextView) rows.getChildAt(2)).getText().toString());

        ListView list = new ListView(activity);
        list.setDividerHeight(2);
        list.setAdapter(new Culturas(activity, 3));
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // Three 48 px rows plus two 2 px dividers between them give 144 + 4 = 148.
        assertEquals(3 * 48 + 2 * 2, ListViewUtils.setListViewHeightBasedOnChildren(list));

        list.setAdapter(new Culturas(activity, 30));
        // A fixed 200 px height with 30 rows forces scrolling. Waiting for a bottom of 200 makes
        // sure the new layout is applied before scrollToEnd.
        list.getLayoutParams().height = 200;
        list.requestLayout();
        Host.waitFor(() -> list.getBottom() == 200, 1000);
        ListViewUtils.scrollToEnd(list);
        // The last of 30 positions is index 29.
        Host.waitFor(() -> list.getLastVisiblePosition() == 29, 1000);
        assertEquals(29, list.getLastVisiblePosition());
    }
}
