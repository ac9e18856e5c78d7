/*
 * A dialog base class that starts background work wrapped in BaseAsyncTask and keeps each started
 * wrapper so that onPause can cancel the running ones. It also offers helpers for toasts, text,
 * view visibility and the dialog window's size, title and gravity, and each helper does nothing
 * when its view, activity or dialog is null. Every startTask and startTaskOffline overload passes
 * into one private startTask. The online overloads first check the network; the offline ones skip
 * that check. The task list belongs to each instance, while the thread pool is static and shared
 * by all instances.
 */
package br.lanvevo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.lanvevo.VeltaRen;
import br.lanvevo.task.BaseAsyncTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;
import br.veltaren.activity.ActivityEffectFactory;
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

public class BaseDialogFragment extends DialogFragment {

    // Pool de threads usado quando as tasks rodam em paralelo
    private static final int CORE_POOL_SIZE = 5;
    /**
     * Pool sizing as ThreadPoolExecutor applies it: the first 5 tasks get core threads, the next
     * 10 wait in the queue, and only then are extra threads created, up to 128, each ending after
     * 1 second idle. For example, 20 tasks submitted at once give 5 on core threads, 10 queued and
     * 5 on new threads. Once 128 threads are busy and 10 are queued, the next submission is
     * rejected, and startTask's catch reports that rejection.
     */
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;
    /**
     * Names the pool threads "AsyncTask #1", "#2" and so on. The counter is atomic because the
     * pool can create threads from different calling threads.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);
    /**
     * This pool is used only by startTask when parallel execution is requested and the API level
     * allows it.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    /**
     * Created on the first successful start. Each executed wrapper is appended and stays in the
     * list after it finishes, and cancelTasks checks each entry's status before acting.
     */
    private List<BaseAsyncTask> tasks;

    /**
     * Default for every overload without an explicit useParallelTask argument. The overloads that
     * take the argument shadow this field and ignore it.
     */
    protected boolean useParallelTask = false;

    /**
     * Returns the application context rather than the activity. It is null whenever the fragment
     * has no activity, which the toast(Context, ...) overloads tolerate.
     */
    public Context getContext() {
        if (getActivity() == null) {
            return null;
        }
        return getActivity().getApplicationContext();
    }

    protected void toast(Context context, int id) {
        if (context != null) {
            Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
        }
    }

    protected void toast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Configura uma task para ser executada de forma offline.
     *
     * @param task
     */
    protected void startTaskOffline(Task task) {
        // Offline overloads skip the network check. Where not given, they use R.string.msg_aguarde
        // as the progress message, -1 as keyWork and the useParallelTask field.
        startTask(task, R.string.msg_aguarde, true, false, -1, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma offline.
     *
     * @param task
     * @param keyWork
     */
    protected void startTaskOffline(Task task, int keyWork) {
        startTask(task, R.string.msg_aguarde, true, false, keyWork, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma offline.
     *
     * @param task
     * @param showProgress
     */
    protected void startTaskOffline(Task task, boolean showProgress) {
        startTask(task, R.string.msg_aguarde, showProgress, false, -1, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma offline.
     *
     * @param task
     * @param showProgress
     */
    protected void startTaskOffline(Task task, boolean showProgress, boolean useParallelTask) {
        // The useParallelTask parameter here hides the field of the same name, so only the passed
        // value is used.
        startTask(task, R.string.msg_aguarde, showProgress, false, -1, useParallelTask);
    }


    /**
     * Configura uma task para ser executada de forma offline.
     *
     * @param task
     * @param msgId
     * @param showProgress
     */
    protected void startTaskOffline(Task task, int msgId, boolean showProgress) {
        startTask(task, msgId, showProgress, false, -1, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma offline.
     *
     * @param task
     * @param msgId
     * @param showProgress
     */
    protected void startTaskOffline(Task task, int msgId, boolean showProgress, boolean useParallelTask) {
        startTask(task, msgId, showProgress, false, -1, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma offline.
     *
     * @param task
     * @param keyWork
     * @param msgId
     * @param showProgress
     */
    protected void startTaskOffline(Task task, int msgId, boolean showProgress, int keyWork) {
        startTask(task, msgId, showProgress, false, keyWork, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma offline.
     *
     * @param task
     * @param keyWork
     * @param msgId
     * @param showProgress
     */
    protected void startTaskOffline(Task task, int msgId, boolean showProgress, int keyWork, boolean useParallelTask) {
        startTask(task, msgId, showProgress, false, keyWork, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma online.
     *
     * @param task
     */
    protected void startTask(Task task) {
        // Online overloads take the same defaults as the offline ones, but a missing network stops
        // the start before anything is created.
        startTask(task, R.string.msg_aguarde, true, true, -1, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma online.
     *
     * @param task
     * @param keyWork
     */
    protected void startTask(Task task, int keyWork) {
        startTask(task, R.string.msg_aguarde, true, true, keyWork, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma online.
     *
     * @param task
     * @param showProgress
     */
    protected void startTask(Task task, boolean showProgress) {
        startTask(task, R.string.msg_aguarde, showProgress, true, -1, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma online.
     *
     * @param task
     * @param showProgress
     */
    protected void startTask(Task task, boolean showProgress, boolean useParallelTask) {
        startTask(task, R.string.msg_aguarde, showProgress, true, -1, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma online.
     *
     * @param task
     * @param msgId
     * @param showProgress
     */
    protected void startTask(Task task, int msgId, boolean showProgress) {
        startTask(task, msgId, showProgress, true, -1, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma online.
     *
     * @param task
     * @param msgId
     * @param showProgress
     */
    protected void startTask(Task task, int msgId, boolean showProgress, boolean useParallelTask) {
        startTask(task, msgId, showProgress, true, -1, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma online.
     *
     * @param task
     * @param keyWork
     * @param msgId
     * @param showProgress
     */
    protected void startTask(Task task, int msgId, boolean showProgress, int keyWork) {
        startTask(task, msgId, showProgress, true, keyWork, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma online.
     *
     * @param task
     * @param keyWork
     * @param msgId
     * @param showProgress
     */
    protected void startTask(Task task, int msgId, boolean showProgress, int keyWork, boolean useParallelTask) {
        startTask(task, msgId, showProgress, true, keyWork, useParallelTask);
    }

    /**
     * Configura uma task para ser executada de forma offline ou online.
     *
     * @param task
     * @param showProgress
     * @param keyWork
     * @param executeOnline
     */
    private boolean startTask(Task task, int msgId, boolean showProgress, boolean executeOnline, int keyWork, boolean useParallelTask) {
        // Order of steps: network check if online, then build the wrapper, then task.preExecute on
        // the calling thread, then execute, and only then record the wrapper. The public overloads
        // discard the boolean result.
        try {
            if (executeOnline) {
                if (!AndroidUtils.isNetworkAvailable()) {
                    // Nao tem internet.
                    boolean processed = task.onErrorNetworkUnavailable();
                    if (!processed) {
                        AlertUtils.alert(getActivity(), R.string.msg_erro_rede_indisponivel);
                    }
                    return false;
                }
            }

            // Built with getActivity(), which may be null if the fragment is detached.
            BaseAsyncTask baseTask = new BaseAsyncTask(getActivity(), task, showProgress, msgId, keyWork);

            // Extra. Pre execute da task
            task.preExecute();

            // Verifica se usa paralelismo
            if (useParallelTask && AndroidUtils.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB) {
                // Execute
                baseTask.executeOnExecutor(THREAD_POOL_EXECUTOR);
            } else {
                // Execute
                baseTask.execute();
            }

            // Para cancelar se necessário
            if (tasks == null) {
                // Reached only after execute succeeded, so a wrapper that failed to start is never
                // recorded or cancelled.
                tasks = new ArrayList<BaseAsyncTask>();
            }
            tasks.add(baseTask);
        } catch (Exception e) {
            // Catches failures from building the wrapper, from preExecute and from execution,
            // including a rejection by THREAD_POOL_EXECUTOR. A rejection can come after preExecute
            // has already run.
            LogUtil.logError(e.getMessage(), e);
            alert(R.string.msg_erro_start_task);
            return false;
        }
        return true;
    }

    protected void alert(int msgId) {
        AlertUtils.alert(getActivity(), msgId);
    }

    /**
     * Only wrappers whose status is RUNNING are cancelled, with interruption allowed, and their
     * progress is hidden. The list is not cleared, so a later call acts only on wrappers that are
     * still running.
     */
    public void cancelTasks() {
        if (tasks != null) {
            for (BaseAsyncTask task : tasks) {
                AsyncTask.Status status = task.getStatus();
                if (status != null && status.equals(AsyncTask.Status.RUNNING)) {
                    log("Cancelando task: " + task.getClass().getSimpleName());
                    task.cancel(true);
                    task.hideProgress();
                }
            }
        }
    }

    protected void log(String msg) {
        LogUtil.log(msg);
    }

    /**
     * Empty hook; subclasses override it.
     */
    protected void refresh() {

    }

    /**
     * Unlike showView, hideView and goneView, this setText overload and the other two change the
     * TextView directly rather than through runOnUiThread, so they must be called on the main
     * thread. A missing view or id is ignored.
     */
    protected void setText(int id, String text) {
        View view = getView();
        if (view != null) {
            TextView tv = view.findViewById(id);
            if (tv != null) {
                tv.setText(text);
            }
        }
    }

    protected void setText(int id, int idText) {
        View view = getView();
        if (view != null) {
            TextView tv = view.findViewById(id);
            if (tv != null) {
                tv.setText(idText);
            }
        }
    }

    protected void setText(int id, String text, int color) {
        View view = getView();
        if (view != null) {
            TextView tv = view.findViewById(id);
            if (tv != null) {
                tv.setText(text);
                tv.setTextColor(color);
            }
        }
    }

    protected void showView(int id) {
        View view = getView();
        if (view != null) {
            View v = view.findViewById(id);
            showView(v);
        }
    }

    /**
     * runOnUiThread runs the change at once when already on the main thread and posts it
     * otherwise, so this is callable from a worker thread. Nothing happens without an attached
     * activity.
     */
    protected void showView(final View finalView) {
        if (finalView != null) {
            FragmentActivity a = getActivity();
            if (a != null) {
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finalView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    protected void hideView(int id) {
        View view = getView();
        if (view != null) {
            View v = view.findViewById(id);
            hideView(v);
        }
    }

    protected void hideView(final View finalView) {
        if (finalView != null) {
            FragmentActivity a = getActivity();
            if (a != null) {
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE hides the view but keeps its layout space, unlike goneView.
                        finalView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    protected void goneView(int id) {
        View view = getView();
        if (view != null) {
            View v = view.findViewById(id);
            goneView(v);
        }
    }

    protected void goneView(final View finalView) {
        if (finalView != null) {
            FragmentActivity a = getActivity();
            if (a != null) {
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GONE also removes the view's space from the layout.
                        finalView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Static flag that turns on lifecycle logging for every subclass at once.
     */
    public static boolean LOG_LIFECYCLE_ON = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LOG_LIFECYCLE_ON) {
            LogUtil.logV(getClass().getSimpleName(), getClass().getSimpleName() + ": onCreate()");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (LOG_LIFECYCLE_ON) {
            LogUtil.logV(getClass().getSimpleName(), getClass().getSimpleName() + ": onActivityCreated()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LOG_LIFECYCLE_ON) {
            LogUtil.logV(getClass().getSimpleName(), getClass().getSimpleName() + ": stop()");
        }
        // Every pause cancels the running tasks, and onResume does not restart them, so any work
        // must be started again after the fragment returns.
        cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LOG_LIFECYCLE_ON) {
            // Logged as "start()" although it runs in onResume.
            LogUtil.logV(getClass().getSimpleName(), getClass().getSimpleName() + ": start()");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (LOG_LIFECYCLE_ON) {
            LogUtil.logV(getClass().getSimpleName(), getClass().getSimpleName() + ": onAttach()");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (LOG_LIFECYCLE_ON) {
            LogUtil.logV(getClass().getSimpleName(), getClass().getSimpleName() + ": onDetach()");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LOG_LIFECYCLE_ON) {
            LogUtil.logV(getClass().getSimpleName(), getClass().getSimpleName() + ": onCreateView()");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (LOG_LIFECYCLE_ON) {
            LogUtil.logV(getClass().getSimpleName(), getClass().getSimpleName() + ": onDestroyView()");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LOG_LIFECYCLE_ON) {
            LogUtil.logV(getClass().getSimpleName(), getClass().getSimpleName() + ": onDestroy()");
        }
    }

    /**
     * Returns early, without reporting it, if the thread is interrupted.
     */
    public void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }


    /**
     * Inicia activity da classe especificada
     */
    public void show(Activity activity, Class<? extends Activity> clazz, Bundle bundle) {
        // The Intent is built before the null check, but nothing is started without an activity.
        // The effect from ActivityEffectFactory is applied right after startActivity.
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (activity != null) {
            activity.startActivity(intent);
            ActivityEffectFactory.get().apply(activity);
        }
    }

    /**
     * Goes through VeltaRen.toast with the activity, unlike toast(Context, int), which calls Toast
     * directly with the given context.
     */
    protected void toast(int id) {
        if (getActivity() != null) {
            VeltaRen.toast(getActivity(), id);
        }
    }

    protected void toast(String msg) {
        if (getActivity() != null) {
            VeltaRen.toast(getActivity(), msg);
        }
    }

    /**
     * Dismisses the dialog object itself instead of calling DialogFragment.dismiss, and does
     * nothing when getDialog() is null.
     */
    @Override
    public void dismiss() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Title
     *
     * @param mensagem
     */
    protected void setTitle(String mensagem) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setTitle(mensagem);
        }
    }

    /**
     * Remove title bar
     */
    protected void removeTitleBar() {
        // Window.requestFeature works only before the window's content is set. A later call makes
        // the platform throw, and nothing here catches it.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
    }

    /**
     * Configura o tamanho
     *
     * @param width
     * @param height
     */
    protected void setLayoutParams(int width, int height) {
        // Width and height are pixels or LayoutParams constants such as MATCH_PARENT or
        // WRAP_CONTENT. A failure is logged and the window keeps its size.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                try {
                    window.setLayout(width, height);
                } catch (Exception e) {
                    LogUtil.log(e.getMessage().toString());
                }
            }
        }
    }

    /**
     * Configura o tamanho
     *
     * @param width
     * @param height
     */
    protected void setLayoutParamsWithDimen(Resources res, int width, int height) {
        // Both arguments are dimension resource IDs converted to pixels. For example, a 300dp
        // dimension on a density-2.0 screen gives 600 px. An unknown ID throws inside the try and
        // is only logged.
        if (res == null) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                try {
                    window.setLayout(res.getDimensionPixelSize(width), res.getDimensionPixelSize(height));
                } catch (Exception e) {
                    LogUtil.log(e.getMessage().toString());
                }
            }
        }
    }

    /**
     * Configura o tamanho
     *
     * @param width
     * @param height
     */
    protected void setLayoutParamsWithWidthDimen(Resources res, int width, int height) {
        // Width is a dimension resource ID. Height is used as given, in pixels or as a
        // LayoutParams constant.
        if (res == null) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                try {
                    window.setLayout(res.getDimensionPixelSize(width), height);
                } catch (Exception e) {
                    LogUtil.log(e.getMessage().toString());
                }
            }
        }
    }

    /**
     * Configura o tamanho
     *
     * @param width
     * @param height
     */
    protected void setLayoutParamsWithHeightDimen(Resources res, int width, int height) {
        // Height is a dimension resource ID; width is passed as given, in pixels or a LayoutParams
        // constant.
        if (res == null) {
            return;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                try {
                    window.setLayout(width, res.getDimensionPixelSize(height));
                } catch (Exception e) {
                    LogUtil.log(e.getMessage().toString());
                }
            }
        }
    }

    /**
     * Takes Gravity constants, for example Gravity.BOTTOM, to position the dialog window.
     */
    protected void setGravity(int gravity) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(gravity);
            }
        }
    }
}
