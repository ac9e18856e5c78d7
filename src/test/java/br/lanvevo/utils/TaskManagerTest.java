/*
 * Runs two BaseTask instances through TaskManager on a LoginActivity. The first checks that
 * execute() runs off the main thread behind a cancellable progress dialog and that updateView()
 * follows on the main looper. The second checks that an exception thrown from execute() ends in an
 * alert that carries its message.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.LoginActivity;
import br.lanvevo.exception.DomainException;
import br.lanvevo.task.BaseTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void runsTheTaskInTheBackgroundBehindItsDialogAndAlertsItsError() {
        Host.boot();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TaskManager manager = new TaskManager(activity);
        // One-element arrays let the anonymous task record values from its threads, because inner
        // classes can capture only effectively final locals.
        Thread[] ran = new Thread[1];
        boolean[] updated = new boolean[1];
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        // Forcing a dialog with a message and allowing it to be cancelled gives the first task a
        // dialog that the test can inspect.
        params.setOffline(true);
        params.setForceShowDialog(true);
        params.setDialogString(R.string.msg_aguarde);
        params.setDialogCancellable(true);
        assertTrue(manager.startTask(new BaseTask() {
            @Override
            public void execute() {
                ran[0] = Thread.currentThread();
            }

            @Override
            public void updateView() {
                updated[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        }, params));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        // waitFor runs the main looper in steps, and that is what lets the task's result be posted
        // back and updateView run; a plain sleep would never reach that point.
        assertTrue(Host.waitFor(() -> updated[0], 5000));
        // Comparing with the main looper's thread shows that execute() ran on another thread.
        assertNotEquals(Looper.getMainLooper().getThread(), ran[0]);
        // By the time updateView has run, the dialog has already been dismissed.
        assertFalse(dialog.isShowing());

        // The params object is reused, so the offline flag, the dialog text and the cancel setting
        // carry over to the second task.
        params.setShowProgress(false);
        manager.startTask(new BaseTask() {
            @Override
            public void execute() throws Exception {
                // DomainException takes a string resource id, and the alert is expected to show
                // that resolved string.
                throw new DomainException(R.string.msg_erro_io);
            }

            @Override
            public void updateView() {
            }
        }, params);
        // the task's own progress dialog is an AlertDialog too: wait for the error alert after it
        assertTrue(Host.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared with the resolved text, so an alert that showed the bare
        // resource id would not match.
        assertEquals(activity.getString(R.string.msg_erro_io), shadowOf(alert).getMessage().toString());
    }
}
