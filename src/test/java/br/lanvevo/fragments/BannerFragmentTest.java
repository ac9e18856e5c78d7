/*
 * Hosts a BannerFragment with a one-second interval and gives its ViewPager four banner pages. It
 * checks that a page fills the pager's width at a third of its height, and that the pager advances
 * once per interval through pages 1, 2, 3 and back to 0. After the activity is paused, an
 * AutoSlideViewPager with a 500 ms period must cycle the same way until it is stopped.
 */
package br.lanvevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import br.com.lanvevo.argumentarios.activity.LoginActivity;
import br.lanvevo.utils.AutoSlideViewPager;
import br.veltaren.view.BannerView;
import br.veltaren.view.adapter.BasePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {

    private static void advance(long ms) {
        // Runs the main-looper tasks that fall due within the given virtual time, so page changes
        // happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bannerPagesShowAndAdvanceThroughEveryPageThenWrap() {
        Host.boot();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = controller.get();
        BannerFragment f = new BannerFragment();
        f.setTimeMillis(1000);
        a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
        ViewPager pager = f.getViewPager();
        pager.setAdapter(new BasePagerAdapter(a, Arrays.asList(1, 2, 3, 4)) {
            @Override
            public View getView(int position, LayoutInflater inflater) {
                BannerView banner = new BannerView(a);
                // The 300 by 100 bitmap has a 3:1 ratio, which matches the expected height of a
                // third of the width.
                banner.setImage(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
                return banner;
            }
        });
        // A short idle lets the pager lay out its first page before any sizes are read.
        advance(10);
        View page = pager.getChildAt(0);
        assertEquals(pager.getWidth(), page.getWidth());
        assertEquals(pager.getWidth() / 3, page.getHeight());
        // With four pages, the pager goes from 0 to 1, 2 and 3, then wraps to 0 after the last
        // page.
        for (int expected : new int[]{1, 2, 3, 0}) {
            advance(1000);
            assertEquals(expected, pager.getCurrentItem());
        }

        // The activity is paused first, so that only the 500 ms ticks move the pager; if the
        // fragment's own timer were still running, it would add extra steps.
        controller.pause();
        AutoSlideViewPager slide = new AutoSlideViewPager(pager, 500);
        slide.start();
        for (int expected : new int[]{1, 2, 3, 0}) {
            advance(500);
            assertEquals(expected, pager.getCurrentItem());
        }
        slide.stop();
    }
}
