/*
 * Places a phone call by firing an ACTION_CALL intent with a "tel:" URI, taking the number either
 * as a string or as a string resource id.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LigacaoUtils {
	public static void ligar(Context context,int id) {
		ligar(context, context.getString(id));
	}

	public static void ligar(Context context, String telephone) {
		if(telephone==null){
			return;
		}
		Uri uri = Uri.parse("tel:" + telephone);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(intent);
	}
}
