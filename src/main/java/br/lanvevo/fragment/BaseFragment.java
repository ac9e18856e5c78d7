/*
 * A base fragment that subclasses extend to get lifecycle-bound helpers. It starts work through a
 * TaskManager using preset parameter combinations, offers view setters and lookups that do nothing
 * when the view is missing, registers broadcast receivers and delayed handler refreshes, and
 * passes navigation, tracking and endless-scroll calls through to the hosting BaseActivity. The
 * TaskManager is built in onAttach(Context), so every task starter needs the fragment attached to
 * an Activity first. onPause cancels running work, drops pending refresh message 0 and the tick
 * listener, and onResume adds the tick listener back. onDestroy clears the connection delegate,
 * both receivers and every queued refresh. Several hooks are empty or only log, so subclasses can
 * override them.
 */
package br.lanvevo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.lanvevo.BaseApplication;
import br.lanvevo.activity.BaseActivity;
import br.lanvevo.adapter.BaseRecyclerViewAdapter;
import br.lanvevo.receiver.ConnectionChangedReceiver;
import br.lanvevo.task.BaseAsyncTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.IntentUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NumberUtils;
import br.lanvevo.utils.RefreshHelper;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.utils.TaskManager;
import br.lanvevo.utils.ToastUtils;
import br.lanvevo.view.EndlessScrollViewListener;
import br.veltaren.utils.R;

import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the tick, connectivity and location callback interfaces, so the instance itself can
 * be handed to those sources without wrapper objects.
 */
public class BaseFragment extends Fragment implements BaseApplication.TickListener, ConnectionChangedReceiver.ConnectionChangedReceiverDelegate, LocationListener, Serializable {

	/**
	 * Read once, from the application instance, when the class is initialized, so a later change
	 * to the configured size does not reach this pool.
	 */
	private static final int CORE_POOL_SIZE = BaseApplication.getInstance().getAsyncTaskThreadPoolSize();
	/**
	 * KEEP_ALIVE is in seconds, per the TimeUnit below: threads above the core count that stay
	 * idle for more than 1 second are ended.
	 */
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;

	/**
	 * Gives the pool's threads sequential names "AsyncTask #1", "AsyncTask #2" and so on. The
	 * AtomicInteger keeps those numbers distinct even when threads are created at the same time.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);
		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * Holds at most 10 waiting runnables. ThreadPoolExecutor fills the core threads first, then
	 * this queue, and starts extra threads up to 128 only once the queue is full; after that it
	 * rejects the work. For example, with a core size of 5, the 16th concurrent submission is the
	 * first to get a sixth thread.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

	/**
	 * A static field, so every BaseFragment instance and any other caller share this one pool.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
			sThreadFactory);

	public static boolean LOG_LIFECYCLE_ON = false;

	/**
	 * Assigned in onAttach only when the context is an Activity. Every startTask* overload and
	 * both cancellTasks* hooks dereference it.
	 */
	protected TaskManager taskManager;

	private List<BaseAsyncTask> tasks;

	/**
	 * Created lazily by setRefresh and null until then, which is why onPause and onDestroy check
	 * it first.
	 */
	private RefreshHelper refreshHelper;

	/**
	 * While this is null, setTitle does nothing.
	 */
	private OnTitleListener onTitleListener;

	/**
	 * Both receivers are created on the first register call and reused for later actions.
	 * onDestroy unregisters each one that exists.
	 */
	private BroadcastReceiver broadcastReceiver;
	private BroadcastReceiver localBroadcastReceiver;

	private static final String TAG = BaseFragment.class.getSimpleName();

	/**
	 * Fica false a partir do primeiro onPause().
	 */
	private boolean creating = true;
	/**
	 * Gets this fragment as its delegate in onCreate and is cleared to null in onDestroy.
	 */
	private final ConnectionChangedReceiver mConnectionReceiver = new ConnectionChangedReceiver();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home/up item is consumed here, returning true after the hook runs. All
		// other items go to the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			onActionBarHomePressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onActionBarHomePressed() {
	}

	public interface OnTitleListener {
		public void onSetTitle(String title);
	}

	protected void remove() {
		// Runs on the manager this fragment belongs to, not on its child manager. commit() only
		// schedules the removal, so the fragment is still attached when this method returns.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(this);
		ft.commit();
	}

	protected void pop() {
		// Pops whatever entry is on top of that manager's back stack, which is not necessarily a
		// transaction involving this fragment.
		getSupportFragmentManager().popBackStack();
	}

	public void hide() {
		getSupportFragmentManager().beginTransaction().hide(this).commit();
	}

	public void show() {
		getSupportFragmentManager().beginTransaction().show(this).commit();
	}

	public void showTop(Class<? extends Activity> c) {
		getBaseActivity().showTop(c);
	}

	public void showTop(Class<? extends Activity> c, Bundle bundle) {
		getBaseActivity().showTop(c, bundle);
	}

	protected FragmentManager getSupportFragmentManager() {
		// Returns the manager that holds this fragment, the same one used by remove, hide, show
		// and the find helpers.
		return getFragmentManager();
	}

	protected BaseFragment getFragment(Class<? extends BaseFragment> clazz) {
		// Finds a fragment only if it was added with its simple class name as the tag, for example
		// "HomeFragment". The result is cast to BaseFragment.
		return (BaseFragment) getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
	}

	public Context getContext() {
		// Falls back to the application context when no activity is attached. This is why onCreate
		// and onDestroy can pass getContext() even late in the lifecycle.
		Activity activity = getActivity();
		if (activity != null) {
			return activity;
		}
		return BaseApplication.getInstance().getApplicationContext();
	}

	protected void toast(int resId) {
		// The toast and alert helpers silently do nothing while the fragment is detached.
		Activity activity = getActivity();
		if (activity != null) {
			ToastUtils.toast(activity, resId);
		}
	}

	protected void toast(String msg) {
		Activity activity = getActivity();
		if (activity != null) {
			ToastUtils.toast(activity, msg);
		}
	}

	protected void toastLong(int resId) {
		Activity activity = getActivity();
		if (activity != null) {
			ToastUtils.toastLong(activity, activity.getString(resId));
		}
	}

	protected void alert(int msgId) {
		Activity activity = getActivity();
		if (activity != null) {
			AlertUtils.alert(activity, msgId);
		}
	}

	protected void log(String msg) {
		LogUtil.log(msg);
	}

	protected void log(String tag, String msg) {
		LogUtil.log(tag, msg);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOffline(Task task) {
		// Each starter builds a new TaskManager.TaskParams and sets only the fields its name
		// implies. Any field it does not set keeps whatever default TaskParams has. Here that
		// means offline plus the default wait message.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setDialogString(R.string.msg_aguarde);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * Parallel = true -> a task irá rodar em paralelo com qualquer outra.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOfflineParallel(Task task) {
		// The same as the single-argument offline starter, with parallel execution added.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setDialogString(R.string.msg_aguarde);
		params.setParallel(true);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOffline(Task task, int progressId) {
		// The progressId is handed to TaskParams next to the default wait message, so the task can
		// report progress to that view id.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setProgressId(progressId);
		params.setDialogString(R.string.msg_aguarde);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * Parallel = true -> a task irá rodar em paralelo com qualquer outra.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOfflineParallel(Task task, int progressId) {
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setProgressId(progressId);
		params.setDialogString(R.string.msg_aguarde);
		params.setParallel(true);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * showProgress = true -> a task irá mostrar o progress. Caso contrário roda sem progress.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOffline(Task task, boolean showProgress) {
		// Unlike the single-argument version, the caller chooses whether progress is shown.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setShowProgress(showProgress);
		params.setDialogString(R.string.msg_aguarde);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * showProgress = true -> a task irá mostrar o progress. Caso contrário roda sem progress.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOffline(Task task, boolean showProgress, boolean dialogCancellable) {
		// The only offline starter that also sets whether the dialog can be cancelled.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setShowProgress(showProgress);
		params.setDialogString(R.string.msg_aguarde);
		params.setDialogCancellable(dialogCancellable);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * Parallel = true -> a task irá rodar em paralelo com qualquer outra.
	 * 
	 * showProgress = true -> a task irá mostrar o progress. Caso contrário roda sem progress.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOfflineParallel(Task task, boolean showProgress) {
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setShowProgress(showProgress);
		params.setDialogString(R.string.msg_aguarde);
		params.setParallel(true);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * showProgress = true -> a task irá mostrar o progress. Caso contrário roda sem progress.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOffline(Task task, int dialogStringId, boolean showProgress) {
		// The caller's string id replaces the default msg_aguarde text.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setShowProgress(showProgress);
		params.setDialogString(dialogStringId);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * Parallel = true -> a task irá rodar em paralelo com qualquer outra.
	 * 
	 * showProgress = true -> a task irá mostrar o progress. Caso contrário roda sem progress.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOfflineParallel(Task task, int dialogStringId, boolean showProgress) {
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setShowProgress(showProgress);
		params.setDialogString(dialogStringId);
		params.setParallel(true);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * showProgress = true -> a task irá mostrar o progress. Caso contrário roda sem progress.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOffline(Task task, int dialogStringId, boolean showProgress, int progressId) {
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setShowProgress(showProgress);
		params.setDialogString(dialogStringId);
		params.setProgressId(progressId);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * Parallel = true -> a task irá rodar em paralelo com qualquer outra.
	 * 
	 * showProgress = true -> a task irá mostrar o progress. Caso contrário roda sem progress.
	 * 
	 * Offline = true -> a task será chamada mesmo offline.
	 * 
	 */
	public void startTaskOfflineParallel(Task task, int dialogStringId, boolean showProgress, int progressId) {
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setOffline(true);
		params.setShowProgress(showProgress);
		params.setDialogString(dialogStringId);
		params.setParallel(true);
		params.setProgressId(progressId);
		taskManager.startTask(task, params);
	}

	public void startTask(Task task) {
		// Public, unlike the other non-offline overloads. It always asks for progress with the
		// default wait message.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setShowProgress(true);
		params.setDialogString(R.string.msg_aguarde);
		taskManager.startTask(task, params);
	}
	

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 */
	protected void startTask(Task task, int progressId) {
		// Shows progress with the default message and routes it to the given progressId.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setProgressId(progressId);
		params.setShowProgress(true);
		params.setDialogString(R.string.msg_aguarde);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 */
	protected void startTask(Task task, boolean showProgress) {
		// The only starter that sets forceShowDialog, and it ties that flag to the same value as
		// showProgress.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setForceShowDialog(showProgress);
		params.setShowProgress(showProgress);
		params.setDialogString(R.string.msg_aguarde);
		taskManager.startTask(task, params);
	}
	
	protected void startTaskShowProgress(Task task, boolean showProgress) {
		// Matches startTask(Task, boolean) except that forceShowDialog is left unset.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setShowProgress(showProgress);
		params.setDialogString(R.string.msg_aguarde);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * parallel - execute multi threads async task
	 */
	protected void startTaskParallel(Task task) {
		// Parallel with the default message; showProgress is left unset.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setParallel(true);
		params.setDialogString(R.string.msg_aguarde);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * parallel - execute multi threads async task
	 */
	protected void startTaskParallel(Task task, int progressId) {
		// Parallel with the default message and a progressId.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setProgressId(progressId);
		params.setParallel(true);
		params.setDialogString(R.string.msg_aguarde);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa.
	 * 
	 * parallel - execute multi threads async task
	 */
	protected void startTaskParallel(Task task, boolean showProgress) {
		// The only parallel starter that sets no dialog string.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setShowProgress(showProgress);
		params.setParallel(true);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 */
	protected void startTask(Task task, int dialogStringId, boolean showProgress) {
		// Not offline and not parallel; the caller supplies both the message and the progress
		// choice.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setDialogString(dialogStringId);
		params.setShowProgress(showProgress);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 */
	protected void startTask(Task task, int dialogStringId, boolean showProgress, int progressId) {
		// Like the previous overload, with a progressId added.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setDialogString(dialogStringId);
		params.setShowProgress(showProgress);
		params.setProgressId(progressId);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * parallel - execute multi threads async task
	 */
	protected void startTaskParallel(Task task, int dialogStringId, boolean showProgress) {
		// Parallel, with the caller's message and progress choice.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setDialogString(dialogStringId);
		params.setShowProgress(showProgress);
		params.setParallel(true);
		taskManager.startTask(task, params);
	}

	/**
	 * Inicia uma tarefa com dialog.
	 * 
	 * parallel - execute multi threads async task
	 */
	protected void startTaskParallel(Task task, int dialogStringId, boolean showProgress, int progressId) {
		// Parallel, with the caller's message, progress choice and progressId.
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		params.setDialogString(dialogStringId);
		params.setShowProgress(showProgress);
		params.setProgressId(progressId);
		params.setParallel(true);
		taskManager.startTask(task, params);
	}

	protected void cancelTasks() {
		// The list is only walked when non-null. Only tasks whose status is RUNNING are touched,
		// so PENDING and FINISHED tasks are left as they are.
		if (tasks != null) {
			for (BaseAsyncTask task : tasks) {
				AsyncTask.Status status = task.getStatus();
				if (status != null && status.equals(AsyncTask.Status.RUNNING)) {
					log("Cancelando task: " + task.getClass().getSimpleName());
					// cancel(true) allows the worker thread to be interrupted. hideProgress then
					// removes the task's progress indicator at once instead of waiting for the
					// task to wind down.
					task.cancel(true);
					task.hideProgress();
				}
			}
		}
	}

	protected void setImage(int id, int resId) {
		// The image setters that take only an id look it up under the fragment's root view. They
		// do nothing before onCreateView, after onDestroyView, or when the id is not an ImageView
		// in that tree.
		View v = getView();
		if (v != null) {
			ImageView iv = v.findViewById(id);
			if (iv != null) {
				iv.setImageResource(resId);
			}
		}
	}

	/**
	 * The View overloads let a caller target a view other than the fragment root, such as a list
	 * row.
	 */
	protected void setImage(View v, int id, int resId) {
		if (v != null) {
			ImageView iv = v.findViewById(id);
			if (iv != null) {
				iv.setImageResource(resId);
			}
		}
	}

	protected void setImageDrawable(int id, Drawable drawable) {
		View v = getView();
		if (v != null) {
			ImageView iv = v.findViewById(id);
			if (iv != null) {
				iv.setImageDrawable(drawable);
			}
		}
	}

	protected void setImageBitmap(int id, Bitmap bitmap) {
		View v = getView();
		if (v != null) {
			ImageView iv = v.findViewById(id);
			if (iv != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	}

	protected void setImageBitmap(View v, int id, Bitmap bitmap) {
		if (v != null) {
			ImageView iv = v.findViewById(id);
			if (iv != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	}

	protected void setImageUri(int id, Uri uri) {
		View v = getView();
		if (v != null) {
			ImageView iv = v.findViewById(id);
			if (iv != null) {
				iv.setImageURI(uri);
			}
		}
	}

	protected void setImageUri(View v, int id, Uri uri) {
		if (v != null) {
			ImageView iv = v.findViewById(id);
			if (iv != null) {
				iv.setImageURI(uri);
			}
		}
	}

	protected void setImagePath(int id, String path) {
		View v = getView();
		if (v != null) {
			ImageView iv = v.findViewById(id);
			if (iv != null) {
				// The path string goes through Uri.parse before reaching the ImageView.
				iv.setImageURI(Uri.parse(path));
			}
		}
	}

	protected void setImagePath(View v, int id, String path) {
		if (v != null) {
			ImageView iv = v.findViewById(id);
			if (iv != null) {
				iv.setImageURI(Uri.parse(path));
			}
		}
	}

	protected void setText(int id, String text) {
		View v = getView();
		if (v != null) {
			TextView tv = v.findViewById(id);
			if (tv != null) {
				// A null text is turned into an empty string before it is set.
				text = text == null ? "" : text;
				tv.setText(text);
			}
		}
	}

	protected void setText(int id, String text, int color, int visibilityAlternativa) {
		View v = getView();
		if (v != null) {
			TextView tv = v.findViewById(id);
			if (tv != null) {
				tv.setText(text != null ? text : "");
				// -1 means keep the current color. Because -1 is also the int value of opaque
				// white, this overload cannot set white text.
				if (color != -1) {
					tv.setTextColor(color);
				}

				// Caso esteja vazio, aplica a visibilidade alternativa.
				if (StringUtils.isEmpty(text)) {
					tv.setVisibility(visibilityAlternativa);
				}
			}
		}
	}

	protected void setText(int id, Spanned text) {
		View v = getView();
		if (v != null) {
			TextView tv = v.findViewById(id);
			if (tv != null) {
				// Unlike the String overloads, a null Spanned is passed to the TextView unchanged.
				tv.setText(text);
			}
		}
	}

	protected void setText(TextView tv, String text) {
		if (tv != null) {
			text = text == null ? "" : text;
			tv.setText(text);
		}
	}

	protected void setText(TextView tv, int resId) {
		if (tv != null) {
			tv.setText(resId);
		}
	}

	protected void setText(View v, int id, String text) {
		if (v != null) {
			TextView tv = v.findViewById(id);
			if (tv != null) {
				text = text == null ? "" : text;
				tv.setText(text);
			}
		}
	}

	protected void setText(View v, int id, int resId) {
		if (v != null) {
			TextView tv = v.findViewById(id);
			if (tv != null) {
				tv.setText(resId);
			}
		}
	}

	protected void setText(int id, int resId) {
		View v = getView();
		if (v != null) {
			TextView tv = v.findViewById(id);
			if (tv != null) {
				tv.setText(resId);
			}
		}
	}

	protected void setText(int id, String text, int textColor) {
		View v = getView();
		if (v != null) {
			TextView tv = v.findViewById(id);
			if (tv != null) {
				text = text == null ? "" : text;
				tv.setText(text);
				// The color is applied every time, with no -1 sentinel as in the four-argument
				// overload.
				tv.setTextColor(textColor);
			}
		}
	}

	protected void setText(View v, int id, String text, int textColor) {
		if (v != null) {
			TextView tv = v.findViewById(id);
			if (tv != null) {
				text = text == null ? "" : text;
				tv.setText(text);
				tv.setTextColor(textColor);
			}
		}
	}

	protected String getTextString(int viewResId) {
		View v = getView();
		if (v != null) {
			TextView tv = v.findViewById(viewResId);
			if (tv != null) {
				// Returns the current text, which may be empty. null is returned only when the
				// root view or the TextView is missing.
				return tv.getText().toString();
			}
		}
		return null;
	}

	protected View findViewById(int viewResId) {
		View v = getView();
		if (v != null) {
			// Returns null before the view is created or after it is destroyed.
			return v.findViewById(viewResId);
		}
		return null;
	}

	protected double getTextDouble(int viewResId) {
		View v = getView();
		if (v != null) {
			TextView tv = v.findViewById(viewResId);
			if (tv != null) {
				// Parsing is left to NumberUtils. A missing root view or TextView gives 0.
				return NumberUtils.toDouble(tv.getText().toString());
			}
		}
		return 0;
	}

	protected int getTextInteger(int viewResId) {
		View v = getView();
		if (v != null) {
			TextView tv = v.findViewById(viewResId);
			if (tv != null) {
				// 0 is passed to NumberUtils.toInteger as its second argument. The missing-view
				// path below also returns 0.
				return NumberUtils.toInteger(tv.getText().toString(), 0);
			}
		}
		return 0;
	}

	protected void setOnClickListener(int viewResId, View.OnClickListener listener) {
		final View v = getView();
		if (v != null) {
			// The id-based overloads look the view up and delegate to the View overload, which
			// does the actual assignment.
			setOnClickListener(v.findViewById(viewResId), listener);
		}
	}

	protected void setOnClickListener(View v, int viewResId, View.OnClickListener listener) {
		if (v != null) {
			setOnClickListener(v.findViewById(viewResId), listener);
		}
	}

	protected void setOnClickListener(final View v, final View.OnClickListener listener) {
		if (v != null) {
			Activity a = getActivity();
			if (a != null) {
				// The listener is set through runOnUiThread, so these helpers can be called from
				// background threads. When called off the main thread, the listener is set later
				// rather than before the method returns. Nothing happens while the fragment is
				// detached.
				a.runOnUiThread(new Runnable() {
					public void run() {
						v.setOnClickListener(listener);
					}
				});
			}
		}
	}

	protected void showView(int id) {
		View v = getView();
		// The show, hide and gone helpers follow the same lookup, null and UI-thread path as
		// setOnClickListener.
		showView(v, id);
	}

	protected void showView(View v, int id) {
		if (v != null) {
			showView(v.findViewById(id));
		}
	}

	protected void showView(final View v) {
		if (v != null) {
			Activity a = getActivity();
			if (a != null) {
				a.runOnUiThread(new Runnable() {
					public void run() {
						v.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	protected void hideView(int id) {
		View v = getView();
		hideView(v, id);
	}

	protected void hideView(View v, int id) {
		if (v != null) {
			hideView(v.findViewById(id));
		}
	}

	protected void hideView(final View v) {
		if (v != null) {
			Activity a = getActivity();
			if (a != null) {
				a.runOnUiThread(new Runnable() {
					public void run() {
						// INVISIBLE hides the view but keeps its layout space. goneView uses GONE,
						// which also removes that space.
						v.setVisibility(View.INVISIBLE);
					}
				});
			}
		}
	}

	protected void goneView(int id) {
		View v = getView();
		goneView(v, id);
	}

	protected void goneView(View v, int id) {
		if (v != null) {
			goneView(v.findViewById(id));
		}
	}

	protected void goneView(final View v) {
		if (v != null) {
			Activity a = getActivity();
			if (a != null) {
				a.runOnUiThread(new Runnable() {
					public void run() {
						v.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this fragment to receive onConnectionChanged through the receiver, using the
		// context fallback above.
		mConnectionReceiver.setDelegate(getContext(), this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public boolean isCreating() {
		// True only until the first onPause. No shown code sets it back, so a fragment resumed
		// after a pause reports false.
		return creating;
	}

	public void onPause() {
		super.onPause();
		
		// Cleared before any cancelling, so isCreating is already false inside onPause overrides
		// of the cancel hooks.
		creating = false;

		// Two separate cancellations run here: the local BaseAsyncTask list, then the
		// TaskManager's tasks through an overridable hook. A subclass can override
		// cancellTasksOnPause to keep TaskManager work alive across a pause.
		cancelTasks();
		cancellTasksOnPause();
		
		if (refreshHelper != null) {
			// Only messages with what 0 are removed. Refreshes queued with any other what value
			// survive the pause and are cleared only in onDestroy.
			refreshHelper.getHandler().removeMessages(0);
		}

		// Paired with addTickListener in onResume, so ticks arrive only while the fragment is
		// resumed.
		removeTickListener();
	}

	@Override
	public void onStop() {
		super.onStop();

		// getActivity() is dereferenced directly here.
		boolean finishing = getActivity().isFinishing();
		boolean myTaskTop = AndroidUtils.isMyApplicationTaskOnTop();

		// The hook fires when the activity is not finishing and the app's task is no longer on
		// top, meaning the app was sent to the background rather than closed.
		if (!finishing && !myTaskTop) {
			onHomePressed();
		}
	}

	protected void onHomePressed() {

	}

	@Override
	public void onResume() {
		super.onResume();

		addTickListener();
	}

	protected void cancellTasksOnPause() {
		// Passes false to the TaskManager's cancelTasks.
		taskManager.cancelTasks(false);
	}

	protected void cancellTasksOnDestroy() {
		// Reached from both onDestroy and onDetach, so TaskManager.onDestroy runs twice in a
		// normal teardown. Overrides must tolerate that.
		taskManager.onDestroy();
	}

	/**
	 * Called from setMenuVisibility(true) below.
	 */
	protected void onResumeFromViewPager() {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// A new TaskManager is created on each attach to an Activity. For any other context the
		// field is left as it was, which is null on a first attach.
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			taskManager = new TaskManager(activity, this);
		}
		
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();

		// Removes the tick listener once more and hands teardown to the TaskManager hook a second
		// time.
		removeTickListener();
		cancellTasksOnDestroy();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Removing the tick listener here too keeps ticks from reaching a fragment whose views are
		// gone.
		removeTickListener();
	}

	public void onDestroy() {
		super.onDestroy();

		removeTickListener();

		// Clears the delegate set in onCreate.
		mConnectionReceiver.setDelegate(getContext(), null);

		if (broadcastReceiver != null) {
			// Unregistered from the activity it was registered on. One unregister drops every
			// action added through registerReceiver.
			getActivity().unregisterReceiver(broadcastReceiver);
		}

		if (localBroadcastReceiver != null) {
			// LocalBroadcastManager.getInstance returns one process-wide instance, so the
			// getContext fallback still finds the registration.
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localBroadcastReceiver);
		}

		if (refreshHelper != null) {
			// A null token clears every pending refresh, whatever its what value.
			refreshHelper.getHandler().removeCallbacksAndMessages(null);
		}
		
		// Runs after the receivers and handler are cleared.
		cancellTasksOnDestroy();
	}

	public void sleep(long millis) {
		// Blocks the calling thread. Any exception, including an interrupt, is ignored and the
		// method simply returns.
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

	public void show(Class<? extends Activity> c, Bundle bundle) {
		getBaseActivity().show(c, bundle);
	}

	public void show(Class<? extends Activity> c) {
		getBaseActivity().show(c);
	}

	public void showForResult(Class<? extends Activity> c, Bundle bundle, int requestCode) {
		// Passes the fragment itself, not its activity, to IntentUtils.
		IntentUtils.showForResult(this, c, bundle, requestCode);
	}

	/**
	 * An empty hook, reached through TickListener while the fragment is registered by
	 * addTickListener.
	 */
	public void tick() {

	}

	public void addTickListener() {
		Activity activity = getActivity();
		// Registration happens only when the host activity implements
		// BaseApplication.AddTickListener. Otherwise the fragment gets no ticks.
		if (activity != null && activity instanceof BaseApplication.AddTickListener) {
			((BaseApplication.AddTickListener) activity).addTickListener(this);
		}
	}

	public void removeTickListener() {
		Activity activity = getActivity();
		if (activity != null && activity instanceof BaseApplication.AddTickListener) {
			((BaseApplication.AddTickListener) activity).removeTickListener(this);
		}
	}

	public void setOnTitleListener(OnTitleListener onTitleListener) {
		this.onTitleListener = onTitleListener;
	}

	protected void setTitle(String title) {
		// Does nothing until setOnTitleListener supplies a listener.
		if (onTitleListener != null) {
			onTitleListener.onSetTitle(title);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Only logs the location, under the application's tag with "_gps" appended. Subclasses
	 * override it to act on updates.
	 */
	public void onLocationChanged(Location location) {
		Log.v(BaseApplication.getInstance().getTag() + "_gps", "onLocationChanged: " + location);
	}

	@Override
	public void onConnectionChanged(boolean cel3gOn, boolean wifiOn) {

	}

	// /////////////////////////////////////////////////////////////
	// / FRAGMENTS
	// /////////////////////////////////////////////////////////////

	protected void replaceFragment(int id, Fragment fragment) {
		// With a null tag the new fragment cannot be found by findFragmentByTag.
		replaceFragment(id, fragment, null);
	}

	protected void replaceFragment(int id, Fragment fragment, String tag) {
		BaseActivity activity = getBaseActivity();
		if (activity != null) {
			// Uses the activity's fragment manager, not this fragment's child manager. The
			// transaction is committed without being added to the back stack, so back navigation
			// does not undo it.
			FragmentManager fm = activity.getSupportFragmentManager();
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction().replace(id, fragment, tag);
				ft.commit();

				Log.d(TAG, "replaceFragment[" + fragment.getClass().getSimpleName() + "], tag [" + tag + "]");
			}
		}
	}

	protected Fragment findFragmentById(int id) {
		// Returns null instead of failing when no manager is available.
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			return fm.findFragmentById(id);
		}
		return null;
	}

	protected Fragment findChildFragmentById(int id) {
		// Searches fragments nested inside this one, not siblings in the parent manager.
		FragmentManager fm = getChildFragmentManager();
		if (fm != null) {
			return fm.findFragmentById(id);
		}
		return null;
	}

	protected Fragment findFragmentByTag(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			return fm.findFragmentByTag(tag);
		}
		return null;
	}

	protected Fragment findChildFragmentByTag(String tag) {
		FragmentManager fm = getChildFragmentManager();
		if (fm != null) {
			return fm.findFragmentByTag(tag);
		}
		return null;
	}

	protected BaseActivity getBaseActivity() {
		// Effectively getActivity() cast to BaseActivity: null when detached, and the host must be
		// a BaseActivity. The pass-through methods in this class call it without a null check.
		return (BaseActivity) (getActivity() != null ? getActivity() : null);
	}

	/**
	 * Retorna a activity como AppCompatActivity.
	 * 
	 * @return
	 */
	public AppCompatActivity getAppCompatActivity() {
		return (AppCompatActivity) getActivity();
	}

	// /////////////////////////////////////////////////////////////
	// / Broadcast
	// /////////////////////////////////////////////////////////////

	/**
	 * BroadcastReceiver registrado na activity para a action informada.
	 * 
	 * @param action
	 */
	protected void registerReceiver(String action) {
		// The same receiver object is reused for every action. Each call registers it again with a
		// new single-action filter, and all deliveries go to onBroadcastReceived.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					onBroadcastReceived(context, intent);
				}
			};
		}
		getActivity().registerReceiver(broadcastReceiver, new IntentFilter(action));
	}

	/**
	 * BroadcastReceiver local para a action informada.
	 * 
	 * @param action
	 */
	protected void registerLocalReceiver(String action) {
		// The local variant works like registerReceiver but uses LocalBroadcastManager and
		// onLocalBroadcastReceived.
		if (localBroadcastReceiver == null) {
			localBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					onLocalBroadcastReceived(context, intent);
				}
			};
		}
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(localBroadcastReceiver, new IntentFilter(action));
	}

	protected void onBroadcastReceived(Context context, Intent intent) {
		// An override point that only logs the received action.
		Log.d(TAG, "onBroadcastReceived: " + intent.getAction());
	}

	protected void onLocalBroadcastReceived(Context context, Intent intent) {
		Log.d(TAG, "onLocalBroadcastReceived: " + intent.getAction());
	}

	// /////////////////////////////////////////////////////////////
	// / Callback para refreshar a UI no handler
	// /////////////////////////////////////////////////////////////

	protected void setRefresh(int what, long delayMillis) {

		// Skipped entirely while the activity is finishing, so no refresh is queued during
		// teardown.
		boolean finishing = getActivity().isFinishing();
		if (!finishing) {
			if (refreshHelper == null) {
				refreshHelper = new RefreshHelper(this);
			}
			// Each call queues another message, even with the same what. For example,
			// setRefresh(0, 5000) queues what 0 for five seconds, and a pause before then removes
			// it, while setRefresh(1, 5000) would survive the pause.
			refreshHelper.getHandler().sendEmptyMessageDelayed(what, delayMillis);
		}
	}

	/**
	 * Receives the what value of a refresh and only logs it unless overridden.
	 */
	public void onHandlerRefresh(int what) {
		Log.d(TAG, "onHandlerRefresh: " + what);
	}

	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);

		// Pager adapters make a page's menu visible when it becomes the current page, and that is
		// the moment the pager hook runs.
		if (visible) {
			onResumeFromViewPager();
		}
	}

	public String getTrackerScreenName() {
		// The default screen name is the runtime simple class name of the subclass.
		return getClass().getSimpleName();
	}

	/**
	 * @deprecated USe os métodos trackScreenMultipleHit ou trackScreenSingleHit
	 */
	@Deprecated
	public void trackScreen(String screenName) {
		// The tracking methods all forward to the host BaseActivity and need the fragment
		// attached.
		getBaseActivity().trackScreen(screenName);
	}

	/**
	 * @deprecated USe os métodos trackScreenMultipleHit ou trackScreenSingleHit
	 */
	@Deprecated
	public void trackScreen(int screenNameId) {
		getBaseActivity().trackScreen(screenNameId);
	}

	public void trackScreenMultipleHit(String screenName) {
		getBaseActivity().trackScreenMultipleHit(screenName);
	}

	public void trackScreenMultipleHit(int screenNameId) {
		getBaseActivity().trackScreenMultipleHit(screenNameId);
	}

	public void trackScreenSingleHit(String screenName) {
		getBaseActivity().trackScreenSingleHit(screenName);
	}

	public void trackScreenSingleHit(int screenNameId) {
		getBaseActivity().trackScreenSingleHit(screenNameId);
	}

	/**
	 * Envia um evento de tracking.
	 */
	public void trackEvent(String category, String action) {
		getBaseActivity().trackEvent(category, action);
	}

	/**
	 * Envia um evento de tracking.
	 * 
	 * @param category
	 * @param action
	 * @param label
	 */
	public void trackEvent(String category, String action, String label) {
		getBaseActivity().trackEvent(category, action, label);
	}

	/**
	 * Envia um evento de tracking.
	 * 
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public void trackEvent(String category, String action, String label, int value) {
		getBaseActivity().trackEvent(category, action, label, value);
	}

	public void trackEvent(int categoryId, int actionId) {
		getBaseActivity().trackEvent(categoryId, actionId);
	}

	public void trackEvent(int categoryId, int actionId, int labelId) {
		getBaseActivity().trackEvent(categoryId, actionId, labelId);
	}

	public void trackEvent(int categoryId, int actionId, int labelId, int value) {
		getBaseActivity().trackEvent(categoryId, actionId, labelId, value);
	}

	// /////////////////////////////////////////////////////////////
	// / MENSAGENS
	// /////////////////////////////////////////////////////////////

	protected int getMsgErroNetworkUnavailable() {
		// Overridable message ids for network and task-start errors.
		return R.string.msg_erro_rede_indisponivel;
	}

	protected int getMsgErroStartTask() {
		return R.string.msg_erro_start_task;
	}

	// /////////////////////////////////////////////////////////////
	// / METODOS UTIS
	// /////////////////////////////////////////////////////////////

	/**
	 * Exibe o Snackbar, com uma ação.
	 * 
	 * @param view
	 * @param messageId
	 * @param runnable
	 * 
	 */
	protected void snack(View view, int messageId, final Runnable runnable) {
		// Fragment.getString needs an attached fragment, so the id overloads cannot be used after
		// detach.
		String message = getString(messageId);
		snack(view, message, runnable);
	}

	/**
	 * Exibe o Snackbar, sem ação.
	 * 
	 * @param view
	 * @param messageId
	 * 
	 */
	protected void snack(View view, int messageId) {
		snack(view, getString(messageId), null);
	}

	/**
	 * Exibe o Snackbar, sem ação.
	 * 
	 * @param view
	 * @param message
	 * 
	 */
	protected void snack(View view, String message) {
		snack(view, message, null);
	}

	/**
	 * Exibe o Snackbar.
	 * 
	 * @param view
	 * @param message
	 * @param runnable
	 * 
	 */
	protected void snack(View view, String message, final Runnable runnable) {
		// Shown with LENGTH_LONG. The action, labelled "Ok", is added only when a runnable is
		// given.
		Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

		if(runnable != null){
			snackbar.setAction("Ok", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(runnable != null){
						runnable.run();
					}
				}
			});
		}
		snackbar.show();
	}

	// /////////////////////////////////////////////////////////////
	// / TRANSITION
	// /////////////////////////////////////////////////////////////

	/**
	 * @param cls
	 * @param bundle
	 * @param image
	 * @param stringTransition
	 */
	public void showWithTransition(Class<? extends Activity> cls, Bundle bundle, ImageView image, String stringTransition) {
		// Forwards the shared-element image and transition name to the host activity.
		getBaseActivity().showWithTransition(cls, bundle, image, stringTransition);
	}

	// /////////////////////////////////////////////////////////////
	// / Toolbar
	// /////////////////////////////////////////////////////////////

	protected ActionBar getSupportActionBar() {
		Activity activity = getActivity();
		// Returns null while detached or when the host is not an AppCompatActivity.
		if (activity != null && activity instanceof AppCompatActivity) {
			return ((AppCompatActivity) activity).getSupportActionBar();
		}
		return null;
	}

	// /////////////////////////////////////////////////////////////
	// / Pull to refresh
	// /////////////////////////////////////////////////////////////

	public void setupPullToRefresh(int layoutId, int... colorsIds) {
		// Needs the root view, so it must run after onCreateView has returned it.
		setupPullToRefresh(getView(), layoutId, colorsIds);
	}

	public void setupPullToRefresh(View view, int layoutId, int... colorsIds) {
		if (view != null) {
			// The colors are resource ids passed straight to setColorSchemeResources. A swipe
			// calls pullToRefresh, and the subclass stops the spinner with dismissPullToRefresh.
			SwipeRefreshLayout swipeRefresh = view.findViewById(layoutId);
			if (swipeRefresh != null) {
				swipeRefresh.setOnRefreshListener(OnRefreshListener());
				swipeRefresh.setColorSchemeResources(colorsIds);
			}
		}
	}

	/**
	 * Implementação do SwipeContainer
	 * 
	 */
	private SwipeRefreshLayout.OnRefreshListener OnRefreshListener() {
		// Each setup call creates a new listener that forwards to the pullToRefresh hook.
		return new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				pullToRefresh();
			}
		};
	}

	protected void pullToRefresh() {

	}

	protected void dismissPullToRefresh(View view, int layoutId) {
		if (view != null) {
			SwipeRefreshLayout swipeRefresh = view.findViewById(layoutId);
			if (swipeRefresh != null) {
				// Stops the refresh spinner. It does nothing if the view or layout is missing.
				swipeRefresh.setRefreshing(false);
			}
		}
	}

	/**
	 * Cria uma thread e executa o runnable.
	 */
	public void startThread(final Runnable runnable) {
		// Starts a plain new thread outside THREAD_POOL_EXECUTOR. An exception from the runnable
		// is logged and goes no further. UI work inside it must be posted to the main thread, as
		// the show and hide helpers already do.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					if (runnable != null) {
						runnable.run();
					}
				} catch (Exception e) {
					LogUtil.logError("startThread: " + e.getMessage(), e);
				}
			}
		}.start();
	}

	// ////////////////////////////////////////////
	// EventBus
	// ////////////////////////////////////////////

	protected void registerBus(Object receiver) {
		// Every receiver registered here must be passed to unregisterBus by the caller. No
		// lifecycle method in this class does it.
		BaseApplication.getInstance().getBus().register(receiver);
	}

	protected void unregisterBus(Object receiver) {
		BaseApplication.getInstance().getBus().unregister(receiver);
	}

	protected void postBus(Object content) {
		BaseApplication.getInstance().getBus().post(content);
	}

	
	// ////////////////////////////////////////////
	// EndlessScrollview
	// ////////////////////////////////////////////

	public EndlessScrollViewListener addEndlessScrollViewListener(RecyclerView recycler, List<?> items, EndlessScrollViewListener.Callback callback, boolean showProgress, BaseRecyclerViewAdapter adapterNotifyChanged) {
		// The endless-scroll helpers build their listener through the host BaseActivity and return
		// it to the caller.
		return getBaseActivity().addEndlessScrollViewListener(recycler, items, callback, showProgress, adapterNotifyChanged);
	}

	public EndlessScrollViewListener addEndlessScrollViewListener(RecyclerView recycler, List<?> items, int maxItemsPerPage, EndlessScrollViewListener.Callback callback, boolean showProgress, BaseRecyclerViewAdapter adapterNotifyChanged) {
		return getBaseActivity().addEndlessScrollViewListener(recycler, items, maxItemsPerPage, callback, showProgress, adapterNotifyChanged);
	}

	public EndlessScrollViewListener addEndlessScrollViewListener(RecyclerView recycler, List<?> items, EndlessScrollViewListener.Callback callback) {
		return getBaseActivity().addEndlessScrollViewListener(recycler, items, callback);
	}

	public EndlessScrollViewListener addEndlessScrollViewListener(RecyclerView recycler, List<?> items, int maxItemsPerPage, EndlessScrollViewListener.Callback callback) {
		return getBaseActivity().addEndlessScrollViewListener(recycler, items, maxItemsPerPage, callback);
	}

}
