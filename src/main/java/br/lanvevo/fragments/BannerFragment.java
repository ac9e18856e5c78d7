/*
 * Shows a ViewPager from its layout and moves it forward one page every timeMillis milliseconds
 * (3000 by default) while the fragment is resumed. The fragment is itself the Runnable that it
 * posts to its Handler, and each run posts the next one.
 */
package br.lanvevo.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.veltaren.utils.R;

public class BannerFragment extends Fragment implements Runnable{
    private ViewPager viewPager;
    private Handler handler = new Handler();
    private long timeMillis = 3000;


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        viewPager = view.findViewById(R.id.viewPager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(this,timeMillis);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending callback ends the cycle; otherwise run would keep reposting itself
        // while the fragment is paused.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        int i = viewPager.getCurrentItem() + 1;
        // From the adapter's last page it returns to 0.
        viewPager.setCurrentItem(i < viewPager.getAdapter().getCount() ? i : 0);
        handler.postDelayed(this,timeMillis);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The value is read at each repost, so a change takes effect after the tick that is already
     * pending.
     */
    public void setTimeMillis(long millis){
        this.timeMillis = millis;
    }
}
