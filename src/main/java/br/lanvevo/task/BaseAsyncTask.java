package br.lanvevo.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.lanvevo.BaseApplication;
import br.lanvevo.exception.DomainException;
import br.lanvevo.utils.AlertErrorUtils;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.LogUtil;
import br.veltaren.utils.R;

import java.io.IOException;

/**
 * Runs a Task off the main thread, showing progress from construction until completion. Errors go
 * to the task first and then to a default alert.
 */
public class BaseAsyncTask extends AsyncTask<Void, Void, TaskResult> implements DialogInterface.OnCancelListener {
	private static final String TAG = BaseApplication.getInstance().getTag() +"_task";
	public static boolean LOG_ON = false;

	private boolean cancelable;
	private boolean keepAlive;
	public ProgressDialog progressDialog;
	private boolean running;

	private final Activity activity;
	private Task task;

	private int progressId = -1;
	private boolean forceShowDialog = false;

	private Fragment fragment;

	public BaseAsyncTask(Activity activity, Task t, boolean progress, int msg, int progressId) {
		this(activity, t, progress, msg, progressId, false);
	}

	public BaseAsyncTask(Fragment fragment, Task t, boolean progress, int msg) {
		this(fragment, t, progress, msg, -1, false);
	}

	public BaseAsyncTask(Fragment fragment, Task t, boolean progress, int msg, int progressId,
			boolean forceShowDialog) {
		super();
		this.fragment = fragment;
		this.task = t;
		this.progressId = progressId;
		activity = fragment.getActivity();

		this.forceShowDialog = forceShowDialog;

		// Progress is shown in the constructor, before execute() runs.
		if (progress) {
			showProgress(msg);
		}
		running = true;
	}

	public BaseAsyncTask(Activity activity, Task t, boolean progress, int msg, int progressId,
			boolean forceShowDialog) {
		super();
		this.activity = activity;
		this.task = t;
		this.progressId = progressId;

		this.forceShowDialog = forceShowDialog;

		if (progress) {
			showProgress(msg);
		}

		// Job started
		running = true;
	}

	/**
	 * A non-positive id, including the default -1, falls back to the application-wide progress id.
	 */
	private int getProgressId() {
		if (progressId > 0) {
			return progressId;
		}
		return BaseApplication.getInstance().getProgressId();
	}

	/**
	 * Used to cancel the task when the the dialog is canceled
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog clears running, which suppresses the error alerts, and interrupts
		// the background thread.
		running = false;
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	 }

	/**
	 * Called before the job starts.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected TaskResult doInBackground(Void... params) {
		TaskResult r = new TaskResult();
		try {
			// job in background
			if (running) {
				this.task.execute();
			}

		} catch (IOException e) {
			if (activity != null) {
				r.exception = e;
			}
		} catch (Throwable e) {

			if (activity != null) {
				r.exception = e;
			}
		}
		return r;
	}

	/**
	 * It is called after the task.
	 */
	@Override
	protected void onPostExecute(final TaskResult r) {
		if (r != null) {
			try {
				// On success the dialog is hidden first, and updateView runs only while the
				// activity is not finishing.
				boolean ok = r.exception == null;
				if (ok) {

					if (progressDialog != null) {
						hideProgress();
					}

					if (activity != null && !activity.isFinishing()) {
						task.updateView();
					}

				} else {
					Throwable ex = r.exception;

					// The task's onError may claim the error. Otherwise a DomainException shows
					// its own message, an IOException shows the I/O text, and anything else shows
					// the generic error.
					boolean called = callOnError(task, ex);
					if (!called) {
						if (ex instanceof DomainException) {
							if (running) {
								AlertErrorUtils.alert(activity, ex.getMessage());
							}
						} else if (ex instanceof IOException) {
							if (running) {
								AlertUtils.alert(activity, R.string.msg_erro_io);
							}
						} else {
							if (running) {
								AlertUtils.alert(activity, R.string.msg_erro);
							}
						}
					}
				}
			} catch (Throwable e) {
				// If reporting fails, task.onError gets the original exception. If that also
				// throws, progress is hidden before rethrowing.
				try {
					task.onError(r.exception);
					LogUtil.logError(e.getMessage(), e);
				} catch (Throwable e1) {
					hideProgress();
					throw e1;
				}
			}
		}
		// Reached on every path that does not throw, so progress is hidden even after an error
		// alert.
		hideProgress();
	}

	/**
	 * Returns true only when the task handled the error. DomainException skips Crashlytics and
	 * file logging. onError is skipped once the activity is finishing. A failure while logging
	 * counts as unhandled.
	 */
	protected boolean callOnError(Task task, Throwable e) {
		if (e == null) {
			return false;
		}

		try {

			// Log local e crashlytics
			if (BaseApplication.getInstance().isLogOn()) {
				LogUtil.logError(TAG, e.getMessage(), e);
			}

			if (!(e instanceof DomainException)) {

				// Log no crashlytics
				if (BaseApplication.getInstance().isLogExceptionsToCrashlyticsOn()) {
					LogUtil.logCrashlytics(e);
				}

				// Log no sdcard
				if (BaseApplication.getInstance().isLogExceptionsToSdCardOn()) {
					LogUtil.logExceptionToFile("asynctask", e);
				}
			}

			if (task != null && activity != null && !activity.isFinishing()) {
				boolean called = task.onError(e);
				if (called) {
					return true;
				}
			}
		} catch (Throwable ex) {
			LogUtil.logError(ex.getMessage(), ex);
		}
		return false;
	}

	protected void log(String msg) {
		if (LOG_ON) {

			String name = "";
			if (fragment != null) {
				name = fragment.getClass().getSimpleName();
			}
			if (name == "") {
				if (activity != null) {
					name = activity.getClass().getSimpleName();
				}
			}

			LogUtil.log(TAG, name + ":" + msg);
		}
	}

	/**
	 * Shows the progress UI.
	 */
	public void showProgress(final int msg) {
		try {
			// Verifica a opção de bloquear a UI ou mostrar a animação dentro da
			// Activity
			if (forceShowDialog) {
				showScreenDialog(msg);
			} else {
				// Verifica se existe um View para ser usado como progress
				// animado dentro da UI
				View v = null;

				if (fragment != null) {
					View f = fragment.getView();
					if (f != null) {
						v = f.findViewById(getProgressId());
					}
				}

				if (v == null) {
					// Tenta hackear o progress
					v = activity.findViewById(getProgressId());
				}

				if (v != null) {

					if (v instanceof SwipeRefreshLayout) {

						// Evita del flick negativo do componente caso ele já
						// esteja habilitado
						SwipeRefreshLayout swipe = (SwipeRefreshLayout) v;

						// Calling setRefreshing only when it is not already refreshing avoids
						// restarting the animation.
						if (!swipe.isRefreshing()) {
							swipe.setRefreshing(true);
						}
					} else {
						v.setVisibility(View.VISIBLE);

					}
				} else {

					// Se não houver um View para ser usado para fazer o progress
					// animado, mostra o progressDialog que bloqueará a UI

					showScreenDialog(msg);
				}
			}
		} catch (Throwable e) {
			// A failure to show progress is logged and not rethrown, so construction still
			// completes.
			LogUtil.logError(e.getClass() + " - " + e.getMessage());
		}
	}

	/**
	 * Dialog cancellation reaches onCancel through this listener. The constructor shows the dialog
	 * before setCancelable runs, so setCancelable also applies to a dialog already shown.
	 */
	private void showScreenDialog(final int msg) {
		this.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getString(msg), false,
				true, this);
		this.progressDialog.setCancelable(cancelable);
	}

	/**
	 * Hide the dialog box
	 */
	public void hideProgress() {
		try {
			// Nothing is hidden once the activity is finishing, but progressDialog is still
			// cleared below.
			final boolean activityOk = activity != null && !activity.isFinishing();
			if (activityOk) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				} else {

					View v = null;

					// As in showProgress, a fragment task looks in the fragment's view first and
					// then falls back to the activity.
					if (fragment != null) {
						View f = fragment.getView();
						if (f != null) {
							v = f.findViewById(getProgressId());
						}
					}
					if (v == null) {
						v = activity.findViewById(getProgressId());
					}

					if (v != null) {
						final View viewProgress = v;
						// Posted to the view's queue so that the change runs on the UI thread.
						v.post(new Runnable() {
							@Override
							public void run() {

								try {
									if (viewProgress instanceof SwipeRefreshLayout) {
										((SwipeRefreshLayout) viewProgress).setRefreshing(false);
									} else {
										viewProgress.setVisibility(View.GONE);
									}
								} catch (Throwable e) {
									LogUtil.logError(e.getClass() + " - " + e.getMessage());
								}
							}
						});
					}
				}
			}
		} catch (Throwable ee) {
			// ignored: the dialog is cleared below anyway
		}
		progressDialog = null;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (progressDialog != null) {
			progressDialog.setCancelable(cancelable);
		}
	}

	public void setKeepAlive(boolean b) {
		this.keepAlive = b;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}
}
