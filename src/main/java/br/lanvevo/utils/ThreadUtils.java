/*
 * Threading helpers for sleeping, running a Runnable on a new thread with errors logged, and
 * posting to the main thread.
 */
package br.lanvevo.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils{

	public static void sleep(long ms){
		try {
			// An interruption ends the sleep early and is swallowed.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
	
	public static void start(final Runnable runnable){
		Thread t = new Thread(){
			public void run() {
				try {
					runnable.run();
				} catch (Throwable e) {
					LogUtil.logError(e.getMessage(), e);
				}
			};
		};
		t.start();
	}

	public static void postToUIThread(Runnable runnable) {
		getHandlerUIThread().post(runnable);
	}

	public static Handler getHandlerUIThread() {
		return new Handler(Looper.getMainLooper());
	}
}
