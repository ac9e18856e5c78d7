/*
 * Shows long toasts; a null context shows nothing.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.widget.Toast;

import br.lanvevo.VeltaRen;

/**
 * Short toasts come from VeltaRen.toast.
 */
public class ToastUtils extends VeltaRen {

	public static void toastLong(Context ctx, String msg) {
		if (ctx != null) {
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		}
	}
}
