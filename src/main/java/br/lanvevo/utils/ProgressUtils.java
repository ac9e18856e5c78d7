/*
 * Shows and hides progress indicators. One is a ProgressDialog returned to the caller, who passes
 * it back to hideProgressDialog; the others are ProgressBar views found by id in an activity or a
 * view.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Helper para mostrar e esconder os ProgressBar.
 */
public class ProgressUtils {

    /**
     * Apresenta o progressdialog
     * @param act
     * @param title
     * @param msg
     * @return
     */
    public static ProgressDialog showProgressDialog(Activity act, String title, String msg) {
        // Indeterminate is false and cancelable is true, so the user can close the dialog with
        // back.
        return ProgressDialog.show(act, title, msg, false, true);
    }

    /**
     * Esconde o progressdialog
     */
    public static void hideProgressDialog(ProgressDialog progressDialog) {
        // A null dialog is ignored and any Throwable from dismiss is swallowed, so this can be
        // called unconditionally.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable e) {
                // -- safe
            }
        }
    }

    public static void showProgress(Activity act, int progressId) {
        ProgressBar progress = act.findViewById(progressId);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the bar's layout space; an id that is not found does nothing.
     */
    public static void hideProgress(Activity act, int progressId) {
        ProgressBar progress = act.findViewById(progressId);
        if (progress != null) {
            progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns without effect when the view is null or has no ProgressBar with that id.
     */
    public static void showProgress(View view, int progressId) {
        if (view != null) {
            ProgressBar progress = view.findViewById(progressId);
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void hideProgress(View view, int progressId) {
        if (view != null) {
            ProgressBar progress = view.findViewById(progressId);
            if (progress != null) {
                progress.setVisibility(View.INVISIBLE);
            }
        }
    }
}
