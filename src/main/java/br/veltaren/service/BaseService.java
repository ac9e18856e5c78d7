package br.veltaren.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import br.lanvevo.utils.LogUtil;

public abstract class BaseService extends Service {

	protected abstract void execute(Intent intent) throws Exception;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
	}
	@Override
	public void onDestroy() {
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start runs on its own thread, named after the concrete class and startId, so
		// onStartCommand returns without waiting for execute. Runs of one service class take turns.
		new WorkerThread(this.getClass().getSimpleName() + "-" + startId, intent).start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private class WorkerThread extends Thread {
		
		private Intent intent;

		public WorkerThread(String taskName, Intent intent) {
			super(taskName);
			this.intent = intent;
		}
		
		@Override
		public void run() {
			try {
				synchronized (BaseService.this.getClass()) {
					execute(intent);
				}
			} catch (Exception e) {
				LogUtil.logError(getClass().getSimpleName(), e.getMessage(), e);
			} finally {
				// Runs whether execute returns or throws, so the service is stopped after every
				// task.
				stopSelf();
			}
		}
		
	}
	
	
	
}
