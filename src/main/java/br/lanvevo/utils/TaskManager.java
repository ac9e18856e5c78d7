/*
 * Starts background work for a screen and tracks it for later cancellation. startTask checks
 * connectivity, wraps a Task in a BaseAsyncTask hosted by the fragment if one was given or else by
 * the activity, records it, calls preExecute and runs it on the shared static pool or with a plain
 * execute. cancelTasks and onDestroy walk the recorded tasks and stop the running ones, while
 * TaskParams carries the per-call options.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.Fragment;

import br.lanvevo.BaseApplication;
import br.lanvevo.task.BaseAsyncTask;
import br.lanvevo.task.Task;
import br.veltaren.utils.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings({"unchecked","rawtypes"})
public class TaskManager {

    // Static fields call BaseApplication.getInstance() during class initialization, so the
    // application instance must exist before TaskManager is first used.
    public static final String TAG = BaseApplication.getInstance().getTag() + "_task";
    private Activity activity;
    private Fragment fragment;
    // Every started task is appended and kept here so cancelTasks can reach it later.
    private List<BaseAsyncTask> tasks = new ArrayList<BaseAsyncTask>();

    private static int lastCode = 1;

    // Core pool size is configured by the application
    private static final int CORE_POOL_SIZE = BaseApplication.getInstance().getAsyncTaskThreadPoolSize();
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;

    // The pool runs up to CORE_POOL_SIZE threads, then queues up to 10 tasks, and adds threads up
    // to 128 only once this queue is full. With a core of 5, tasks 6 to 15 wait and the 16th
    // starts a sixth thread. With 128 busy threads and 10 waiting, a new task is rejected, and
    // startTask catches that.
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);


    // Thread names count up as "AsyncTask #1", "AsyncTask #2" and so on, with one counter for the
    // whole pool.
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);


    public TaskManager(Activity activity) {
        this.activity = activity;
    }

    public TaskManager(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    // Returns true once the task is handed to an executor, and false when it is refused for lack
    // of network or any step throws.
    public boolean startTask(Task atask, TaskParams params) {
        try {
        	if(!params.offline && !AndroidUtils.isNetworkAvailable()){
        		// The task may handle the missing network itself, and the generic alert appears
        		// only when it returns false.
        		boolean processed = atask.onErrorNetworkUnavailable();
        		if(!processed){
        			AlertUtils.alert(activity, R.string.msg_erro_rede_indisponivel);
        		}
        		return false;
        	}
        	
            BaseAsyncTask task = null;
            if(fragment != null){
                task = new BaseAsyncTask(fragment, atask, params.showProgress, params.dialogString, params.progressId, params.forceShowDialog);
            }else{
                task = new BaseAsyncTask(activity, atask, params.showProgress, params.dialogString, params.progressId, params.forceShowDialog);
            }
            
            task.setCancelable(params.isDialogCancellable());
            task.setKeepAlive(params.isKeepAlive());
            if (tasks == null) {
				tasks = new ArrayList<BaseAsyncTask>();
			}
            tasks.add(task);
            // preExecute runs on the calling thread after the task is recorded and before it is
            // scheduled.
            atask.preExecute();

            // Without parallel, or below Honeycomb, execute() uses AsyncTask's default executor
            // instead of the shared pool.
            if (params.parallel && AndroidUtils.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
            return true;
        } catch (Exception e) {
            LogUtil.logError(e.getMessage(), e);
            AlertUtils.alert(activity, R.string.msg_erro_start_task);
        }
        return false;
    }

    private void log(String str) {
        LogUtil.log(TAG, str);
    }

    public void onDestroy() {
        // Destroying cancels every running task, keep-alive ones included.
        activity = null;
        cancelTasks(true);
    }

    public void cancelTasks(boolean taskDestroy) {
        // Only RUNNING tasks are touched, and with taskDestroy false the keep-alive tasks keep
        // running. cancel(true) allows the worker thread to be interrupted.
        if (tasks != null) {
            for (BaseAsyncTask baseAsyncTask : tasks) {
                AsyncTask.Status status = baseAsyncTask.getStatus();
                if (status != null && status.equals(AsyncTask.Status.RUNNING)) {
                    if (taskDestroy || !baseAsyncTask.isKeepAlive()) {
                        log("Cancelando task: " + baseAsyncTask.getClass().getSimpleName());
                        baseAsyncTask.cancel(true);
                        baseAsyncTask.hideProgress();
                    }else{
                    	log("Task keepAlive, mantendo: " + baseAsyncTask.getClass().getSimpleName());
                    }
                }
            }
        }
    }

    // startTask reads these fields directly. Flags default to false and ints to 0, except
    // showProgress, which starts true.
    public static class TaskParams {
        private boolean showDialog;
        private int dialogString;
        private boolean dialogCancellable;
        private boolean offline;
		private int progressId;
        private boolean parallel;
        private boolean keepAlive;
        private boolean showProgress = true;
        private boolean forceShowDialog;

        public void setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
        }

        public void setDialogString(int dialogString) {
            this.dialogString = dialogString;
        }

        public void setDialogCancellable(boolean dialogCancellable) {
            this.dialogCancellable = dialogCancellable;
        }

        public void setOffline(boolean offline) {
            this.offline = offline;
        }

        public void setProgressId(int progressId) {
            this.progressId = progressId;
        }

        public void setParallel(boolean parallel) {
            this.parallel = parallel;
        }

        public void setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
        }

        public boolean isShowProgress() {
            return showProgress;
        }

        public int getDialogString() {
            return dialogString;
        }

        public boolean isDialogCancellable() {
            return dialogCancellable;
        }

        public boolean isOffline() {
            return offline;
        }

        public int getProgressId() {
            return progressId;
        }

        public boolean isParallel() {
            return parallel;
        }

        public boolean isKeepAlive() {
            return keepAlive;
        }

        public void setForceShowDialog(boolean forceShowDialog) {
            this.forceShowDialog = forceShowDialog;
        }
    }

}
