/*
 * Shows Android alert dialogs on the UI thread: a message with one button, a yes/no question with
 * optional actions for each answer, and a list chooser that returns the picked item's text through
 * DialogCallback. Each method builds an AlertDialog.Builder inside a Runnable that runs on the UI
 * thread, then shows the dialog. alert uses the application context from AndroidUtils and posts
 * through ThreadUtils. The other two use the Activity passed in and its runOnUiThread. Errors
 * caught by each method's try block are logged through LogUtil and are not rethrown.
 */
package br.com.lanvevo.argumentarios.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.com.lanvevo.argumentarios.R;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.ThreadUtils;

public class AlertUtils extends br.lanvevo.utils.AlertUtils {

    private static Context getContext(){
        return AndroidUtils.getContext();
    }
    /**
     * title and msg are string resource ids, and the title is left out when it is 0 or below. The
     * dialog is cancelable, so Back or a tap outside closes it without running runnableSim.
     */
    public  static void alert(final int title, final int msg, final int msgSim, final Runnable runnableSim) {
        try {
            ThreadUtils.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    if (title > 0) {
                        builder.setTitle(title);
                    }
                    builder.setMessage(msg);

                    // A label id of 0 or below falls back to R.string.ok. For example, alert(t, m,
                    // 0, null) shows an OK button that only closes the dialog.
                    int msgSimTrue = msgSim <= 0 ? R.string.ok : msgSim;
                    builder.setCancelable(true).setPositiveButton(msgSimTrue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int id) {
                            // A null runnableSim leaves the button with nothing to do but close
                            // the dialog.
                            if (runnableSim != null) {
                                runnableSim.run();
                            }
                        }
                    });

                    builder.create().show();
                }
            });

        } catch (Exception e) {
            LogUtil.logError(e.getMessage(), e);
        }
    }

    /**
     * title and icon are resource ids that are skipped when 0 or below, while msg is literal text.
     * The button labels are the fixed strings "Sim" and "Não". The try block sits inside the
     * UI-thread runnable, so failures while building or showing the dialog are logged.
     */
    public static void alertPodcast(Activity activity,
                                    final int title, final String msg,final int icon,
                                    final Runnable runnablePositive,final Runnable runnableNegative) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    if (icon > 0) {
                        builder.setIcon(icon);
                    }

                    if (title > 0) {
                        builder.setTitle(title);
                    }

                    builder.setMessage(msg);
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int id) {
                            if (runnablePositive != null){
                                runnablePositive.run();
                            }
                        }
                    });

                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int id) {
                            // With no negative action, this click only dismisses the dialog.
                            if (runnableNegative != null){
                                runnableNegative.run();
                            }else{
                                di.dismiss();
                            }
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                } catch (Exception e) {
                    LogUtil.logError(e.getMessage(), e);
                }
            }
        });
    }


    /**
     * The click position indexes the same items array, so the callback gets the label text; for
     * example, picking row 1 of {"a","b"} passes "b". dialogCallback is called without a null
     * check. Cancelling the dialog calls nothing.
     */
    public static void alertChooser(Activity activity, String[] items, DialogCallback dialogCallback){
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int position) {
                            String selectedItem = items[position];
                            dialogCallback.onclick(selectedItem);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                }
            });

        } catch (Exception e) {
            LogUtil.logError(e.getMessage(), e);

        }
    }

    public interface DialogCallback {
         void onclick(String msg);
    }
}
