/*
 * Static helpers that read the alert logo and title from the running BaseApplication and show
 * short toasts, doing nothing when the Context is null.
 */
package br.lanvevo;

import android.content.Context;
import android.widget.Toast;

public class VeltaRen {

    /**
     * Throws through getInstance if called before the application's onCreate.
     */
    protected static int getLogoAlert() {
        return BaseApplication.getInstance().getLogoAlert();
    }

    protected static int getTitleAlert() {
        return BaseApplication.getInstance().getTitleAlert();
    }

    public static void toast(Context ctx, int resId) {
        if (ctx != null) {
            Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toast(Context ctx, String msg) {
        if (ctx != null) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
