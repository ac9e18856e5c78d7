/*
 * Base activity that decides whether the app's content must be synchronised. It then drives the
 * check, download, unzip and finish steps through background tasks and dialogs before handing
 * control to go(). sync() reads the saved SyncVO and the DownloadManager status to resume an
 * earlier download or install, or otherwise asks the service for updates. That check runs either
 * as a blocking task with a dialog or as an Rx call that shows a dialog only after a delay. An
 * update leads to taskSyncOrDownload, whose download branch polls DownloadManager on a worker
 * thread to fill a horizontal dialog, and downloadEnd then moves to taskUnzip or to the cancel
 * prompt. The single progress field is shared by every dialog method, and failures from the check,
 * sync and unzip tasks pass through error(), which either continues with go() or closes the
 * activity.
 */
package br.com.lanvevo.argumentarios.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.util.Log;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.domain.service.vo.NotificationVO;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;
import br.com.lanvevo.argumentarios.utils.DownloadManagerUtil;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NotificationUtil;
import br.lanvevo.utils.ProgressDialogUtils;
import br.lanvevo.utils.TaskManager;
import br.lanvevo.utils.ThreadUtils;

import com.crashlytics.android.Crashlytics;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

public class SyncActivity extends BaseActivity {
    /**
     * Delay before the checking dialog appears in taskCheckSync, so a check that answers within
     * 3000 ms shows no dialog at all.
     */
    private static final long CHECK_DELAY_TIME = 3000L;
    /**
     * The one dialog in use: each show method replaces it, dismissProgress nulls it, and the
     * polling thread skips its updates while it is null.
     */
    protected ProgressDialog progress;
    private Handler handler = new Handler();
    /**
     * Created lazily by handleProgress and then reused, so removeCallbacks receives the same
     * instance that postDelayed queued.
     */
    private Runnable handlerRunnable;

    /**
     * Hook called whenever a checking dialog appears, both from taskCheckUpdates and from the
     * delayed runnable; it is empty here so subclasses can react.
     */
    public void onProgressShown() {
    }

    /**
     * Runs a task online with no dialog and with keepAlive set; it is used once a flow already
     * shows its own dialogs or alerts.
     */
    public void startTaskNoProgress(Task task) {
        TaskManager.TaskParams p = new TaskManager.TaskParams();
        p.setOffline(false);
        p.setForceShowDialog(false);
        p.setShowProgress(false);
        p.setKeepAlive(true);
        taskManager.startTask(task, p);
    }

    public void startTaskKeepAlive(Task task, int msgRes, boolean offline) {
        TaskManager.TaskParams p = new TaskManager.TaskParams();
        // Only a true value is written, so for false the parameter keeps whatever TaskParams
        // defaults to.
        if (offline) {
            p.setOffline(offline);
        }
        p.setForceShowDialog(true);
        p.setShowProgress(true);
        p.setDialogString(msgRes);
        // A non-cancellable dialog keeps the user on this screen until the task's updateView or
        // error path runs.
        p.setDialogCancellable(false);
        p.setKeepAlive(true);
        taskManager.startTask(task, p);
    }

    public void startTaskKeepAliveParallel(Task task, boolean showProgress) {
        TaskManager.TaskParams p = new TaskManager.TaskParams();
        p.setForceShowDialog(showProgress);
        p.setShowProgress(showProgress);
        // Marked parallel so the task is not queued behind others the manager is running.
        p.setParallel(true);
        p.setKeepAlive(true);
        taskManager.startTask(task, p);
    }

    protected void sync() {
        sync(false);
    }

    protected void sync(boolean comDialog) {
        SyncVO syncDownloading = SyncVO.get();
        int status = DownloadManagerUtil.getStatus();
        // A saved SyncVO plus a DownloadManager status that is neither 0 nor STATUS_FAILED means
        // an earlier run left work pending, and that work is resumed instead of checking the
        // server again.
        if (syncDownloading != null && (status != 0 && status != DownloadManager.STATUS_FAILED)) {
            // While still downloading, only the horizontal dialog is reopened and nothing here
            // restarts the polling thread; otherwise the file is already there and goes straight
            // to install.
            if (syncDownloading.downloading) {
                showProgressHorizontal(R.string.msg_download);
            } else {
                unzip();
            }

        } else {
            // comDialog picks between a blocking check with a fixed dialog and the background
            // check that asks the user before syncing.
            if (comDialog) {
                startTaskKeepAlive(taskCheckUpdates(), R.string.msg_check_sync, false);
            } else {
                taskCheckSync();
            }
        }
    }

    private Task taskCheckUpdates() {
        return new BaseTask() {

            private SyncVO sync;

            @Override
            public void preExecute() throws Exception {
                onProgressShown();
            }

            @Override
            public void execute() throws Exception {
                // Runs on the task's worker thread; the result is kept in the field for updateView
                // on the UI side.
                sync = ArgumentariosService.checkUpdates(true);

            }

            @Override
            public void updateView() {
                // An update starts the sync or download at once, without the confirmation that
                // taskCheckSync asks for.
                if (sync != null && sync.hasUpdate()) {
                    startTaskNoProgress(taskSyncOrDownload(sync));
                } else {
                    go();
                }
            }

            @Override
            public boolean onError(Throwable e) {
                Crashlytics.logException(e);
                error(e);
                return true;
            }

            @Override
            public boolean onErrorNetworkUnavailable() {
                AlertUtils.alert(getActivity(), R.string.msg_sync_erro_internet, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return true;
            }
        };
    }

    private void taskCheckSync() {
        try {
            // Queued before the request so the dialog appears only if the check is still running
            // after 3000 ms; both result paths remove it.
            handler.postDelayed(handleProgress(), CHECK_DELAY_TIME);

            // The check runs on the computation scheduler, and its result or error is delivered on
            // the main thread, where dialogs may be touched.
            Disposable disposable = Flowable.fromCallable(new Callable<SyncVO>() {
                @Override
                public SyncVO call() throws Exception {
                    return ArgumentariosService.checkUpdates();
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SyncVO>() {
                        @Override
                        public void accept(final SyncVO syncVO) throws Exception {
                            // This must run first on both paths: it dismisses a dialog that may
                            // already be up and cancels the delayed one that has not fired yet.
                            removeHandlerProgress();
                            if (syncVO != null && syncVO.hasUpdate()) {
                                String mensagem = getMensagem(syncVO);
                                // Yes starts the sync or download; no continues to go() with the
                                // current data.
                                AlertUtils.alertConfirm(getActivity(), mensagem, R.string.sim, R.string.nao, new Runnable() {
                                    @Override
                                    public void run() {
                                        startTaskNoProgress(taskSyncOrDownload(syncVO));
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        go();
                                    }
                                });
                            } else {
                                go();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            removeHandlerProgress();
                            Crashlytics.logException(throwable);
                            error(throwable);
                        }
                    });
            // Registered with the activity's disposables so the subscription can be disposed along
            // with the screen.
            addDisposable(disposable);
        } catch (Exception e) {
            Crashlytics.logException(e);
            error(e);
        }
    }

    private void removeHandlerProgress() {
        hideProgress();
        handler.removeCallbacks(handleProgress());
    }

    private Runnable handleProgress() {
        if (handlerRunnable == null) {
            handlerRunnable = new Runnable() {
                @Override
                public void run() {
                    showProgress(R.string.msg_check_sync);
                    onProgressShown();
                }
            };
        }
        return handlerRunnable;
    }

    private String getMensagem(SyncVO syncVO) {
        // Appends the size text from getDownLoadSize directly after the server message, with no
        // separator added here.
        return syncVO.message + syncVO.getDownLoadSize(syncVO);
    }

    protected Task taskSyncOrDownload(final SyncVO syncVO) {
        return new BaseTask() {

            @Override
            public void execute() throws Exception {
                // A zip package goes through download, and otherwise the data is synced directly;
                // both run on the task's worker thread.
                if (syncVO.hasZipDownload()) {
                    ArgumentariosService.download(getContext(), syncVO);
                } else {
                    ArgumentariosService.sync(getContext(), syncVO);
                }
                // delay
                ThreadUtils.sleep(150);
            }

            @Override
            public void updateView() {
                // A downloadId above 0 marks a download that DownloadManager accepted; the dialog
                // and the polling thread start only when the zip size is given in MB, and
                // otherwise nothing is shown here.
                if (syncVO.downloading && syncVO.downloadId > 0) {
                    if (syncVO.isZipSizeInMB()) {
                        showProgressHorizontal(R.string.msg_download);
                        startThreadUpdateProgress(syncVO);
                    }
                } else {
                    // No pending download means the sync has finished, so the DB version and the
                    // data-updated preference are stored before go(), letting a later sync() see
                    // the current state.
                    SyncVO.saveDBVersion();
                    ArgumentariosService.savePrefsDataUpdated(syncVO, true);
                    toast(R.string.msg_sync_ok);
                    go();
                }
            }

            @Override
            public boolean onError(Throwable e) {
                Crashlytics.logException(e);
                error(e);
                return true;
            }
        };
    }

    /**
     * Polls DownloadManager on a separate thread until downloading becomes false. That happens
     * when the status reaches STATUS_SUCCESSFUL or STATUS_FAILED, or when any exception is caught. Dialog
     * updates are posted to the UI thread.
     */
    protected void startThreadUpdateProgress(final SyncVO syncVO) {
        if (syncVO == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // Each pass queries this download's row; the loop ends when a pass sees a final
                // status or throws, because both set downloading to false.
                while (syncVO.downloading) {
                    try {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(syncVO.downloadId);
                        final DownloadManager downloadManager = (DownloadManager) SyncActivity.this.getSystemService(DOWNLOAD_SERVICE);
                        final Cursor cursor = downloadManager.query(q);
                        // The filter by id yields at most one row; an empty cursor makes getInt
                        // throw, which the catch turns into the end of the loop.
                        cursor.moveToFirst();
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            syncVO.downloading = false;
                        }
                        // The percent and MB figures come from DownloadManagerUtil, separately
                        // from the status read above.
                        final DownloadManagerUtil.DownloadInfo downloadInfo = DownloadManagerUtil.getDownloadInfo(getContext(), syncVO.downloadId);
                        final int finalPercent = downloadInfo.percent;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update when the dialog was dismissed or when percent
                                // is still 0. Example: with megasDownloaded 5 and megasTotal 20,
                                // the message ends in "5 MB / 20 MB" and the bar takes the percent
                                // as returned.
                                if (progress != null && finalPercent > 0) {
                                    String msg = getString(R.string.msg_download) + "\n\n" + downloadInfo.megasDownloaded + " MB / " + downloadInfo.megasTotal + " MB";
                                    progress.setMessage(msg);
                                    progress.setProgress(finalPercent);
                                }
                            }
                        });
                        cursor.close();
                    } catch (Exception e) {
                        // Any failure in a pass stops polling rather than retrying.
                        syncVO.downloading = false;
                        Log.e("download", e.getMessage(), e);
                    }
                }
            }
        }).start();
    }

    /**
     * Sync without the download branch; unlike the other tasks, its errors are not sent to
     * Crashlytics.
     */
    protected Task taskSync(final SyncVO syncVO) {
        return new BaseTask() {

            @Override
            public void execute() throws Exception {
                ArgumentariosService.sync(getContext(), syncVO);
            }

            @Override
            public void updateView() {
                // If the service left downloading set, only the dialog is shown and no polling
                // starts from this task.
                if (syncVO.downloading) {
                    showProgressHorizontal(R.string.msg_download);
                } else {
                    toast(R.string.msg_sync_ok);
                    go();
                }
            }

            @Override
            public boolean onError(Throwable e) {
                error(e);
                return true;
            }
        };
    }

    protected void showProgressHorizontal(int idMsg) {
        // Each call builds a new dialog and overwrites the field without dismissing an earlier
        // one.
        progress = new ProgressDialog(getContext());
        progress.setMessage(getString(idMsg));
        progress.setIndeterminate(false);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Starts at 0 of the default maximum, and the polling thread then sets the percent.
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();
    }

    protected void showProgress(int msg) {
        progress = new ProgressDialog(getContext());
        progress.setMessage(getString(msg));
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();
    }

    protected void hideProgress() {
        // Dismisses only a dialog that is actually visible; when none is visible, the field is
        // left as it is.
        if (progress != null && progress.isShowing()) {
            dismissProgress();
        }
    }

    protected Task taskUnzip(final SyncVO syncVO) {
        return new BaseTask() {

            @Override
            public void preExecute() throws Exception {
                super.preExecute();

                // Same size rule as the download: the install dialog appears only for sizes given
                // in MB.
                if (syncVO.isZipSizeInMB()) {
                    showProgressHorizontal(R.string.msg_install);
                }
            }

            @Override
            public void execute() throws Exception {
                ArgumentariosService.installZipAndJSON(getContext(), syncVO);
                // delay
                ThreadUtils.sleep(150);
            }

            @Override
            public void updateView() {
                // Removes the download notification once the install has succeeded.
                NotificationUtil.cancell(getContext(), NotificationVO.DOWNLOAD_ID);

                toast("Sincronismo realizado com sucesso.");
                go();
            }

            @Override
            public boolean onError(Throwable e) {
                Crashlytics.logException(e);
                error(e);
                return true;
            }
        };
    }

    private void error(Throwable e) {
        // A null throwable is ignored, with no alert and no navigation.
        if (e != null) {
            LogUtil.logError(e.getClass() + " - " + e.getMessage(), e);
            e.printStackTrace();

            // A timeout still lets the user continue to go() with existing data, disk-full gets
            // its own alert, and every other error ends the activity after the alert.
            if (e instanceof SocketTimeoutException) {
                AlertUtils.alert(getActivity(), R.string.msg_sync_erro_timeout, new Runnable() {
                    @Override
                    public void run() {
                        go();
                    }
                });
            } else if (!handleExceptionDiskFull(e)) {
                AlertUtils.alert(getActivity(), R.string.msg_sync_erro, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }

    // Implementado pelas subclasses
    protected void go() {
        // The base version throws, so every flow that reaches go() depends on a subclass override.
        throw new RuntimeException();
    }

    /**
     * Returns true only when it has shown the disk-full alert, for SQLiteFullException or for an
     * IOException that Utils.checkDiskFull recognises; false lets error() show the generic alert.
     */
    protected boolean handleExceptionDiskFull(Throwable e) {
        if (e instanceof SQLiteFullException) {
            alert(R.string.msg_disk_full);
        } else if (e instanceof IOException && Utils.checkDiskFull(e)) {
            alert(R.string.msg_disk_full);
        } else {
            return false;
        }
        return true;
    }

    void unzip() {
        // Reads the stored SyncVO rather than taking one as an argument; with none stored, nothing
        // happens.
        SyncVO sync = SyncVO.get();
        if (sync != null) {
            startTaskNoProgress(taskUnzip(sync));
        }
    }

    protected void dismissProgress() {
        ProgressDialogUtils.dismiss(this, progress);
        // Nulled after dismissal so that hideProgress and the polling thread's null check see that
        // no dialog exists.
        progress = null;
    }

    protected void downloadEnd(boolean complete) {
        dismissProgress();

        // A complete download goes to install; otherwise existing data is accepted only when the
        // zip is fully installed and the DB version is current, and if not, the user must download
        // again or leave.
        if (complete) {
            unzip();
        } else {
            // Download interrompido ou não iniciado
            if (SyncVO.isZipFullInstalled() && SyncVO.isCurrentDBVersion()) {
                go();
            } else {
                // zip não instalado ou db não atualizado
                showAlertCancelDownload();
            }
        }
    }

    private void showAlertCancelDownload() {
        AlertUtils.alertConfirm(this.getActivity(), getString(R.string.necessario_fazer_download), R.string.baixar, R.string.cancelar,
                new Runnable() {
                    @Override
                    public void run() {
                        // Retries with the blocking dialog check rather than the background one.
                        sync(true);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the shared dialog and clears the field as the activity is destroyed.
        dismissProgress();
    }
}
