/*
 * Advances a ViewPager one page every timeDelay milliseconds by posting itself to a Handler,
 * wrapping to the first page after the last. start and stop toggle the started flag, which run
 * checks before each step and each reschedule.
 */
package br.lanvevo.utils;

import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

@Deprecated
public class AutoSlideViewPager implements Runnable {
	private ViewPager viewPager;

	private long timeDelay;

	/**
	 * Bound to the Looper of the constructing thread, so the object must be built on a Looper
	 * thread, normally the main one, where run then executes.
	 */
	private Handler handler = new Handler();

	private boolean started;

	public AutoSlideViewPager(ViewPager viewPager, long timeDelay) {
		this.viewPager = viewPager;
		this.timeDelay = timeDelay;
	}

	public void start() {
		// The flag keeps repeated start calls from posting a second, parallel callback chain.
		if(!started){
			started = true;
			handler.postDelayed(this, timeDelay);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (started) {
			LogUtil.log("sampleclient", "AutoSlideViewPager.execute()");

			int childCount = viewPager.getAdapter().getCount();
			int nextItem = viewPager.getCurrentItem() + 1;

			// Wraps to 0 after the adapter's last page.
			if (nextItem >= childCount) {
				// With 3 pages and current item 2, nextItem 3 wraps to 0.
				nextItem = 0;
			}

			viewPager.setCurrentItem(nextItem, true);

			handler.postDelayed(this, timeDelay);
		}
	}

}
