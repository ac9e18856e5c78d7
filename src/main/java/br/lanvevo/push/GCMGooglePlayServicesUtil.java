package br.lanvevo.push;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Classe chamada na Activity para verificar a disponibilidade dos serviços do Google Play Service.
 * 
 * Dependendo da compilação do device, os serviços do Google Play não estarão disponíveis e a 
 * função getInstance() não será possível.
 * 
 *
 */
public class GCMGooglePlayServicesUtil {

	/**
	 * Verifica se os serviços da Google Play estão disponíveis, antes de chamar os
	 * demais serviços do GCM.
	 * 
	 * Esse método sempre perguntará ao usuário se deve instalar o serviço do Google Play.
	 * 
	 * @return boolean informando se o serviços da Google Play estão disponíveis ou não.
	 */
	public static boolean checkPlayServices(Activity activity) {
		// Defaults to showing the dialog whenever the error is one the user can fix.
		return checkPlayServices(activity, true);
	}

	/**
	 * Verifica se os serviços da Google Play estão disponíveis, antes de chamar os
	 * demais serviços do GCM.
	 * 
	 * @param showPopup boolean informando se deve apresentar o popup com as opções ao usuário ou não.
	 * @return boolean informando se o serviços da Google Play estão disponíveis ou não.
	 */
	public static boolean checkPlayServices(Activity activity, boolean showPopup) {
		// Any result other than SUCCESS returns false, so GCM must not be used after a false
		// result.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			// The dialog appears only for errors the user can fix and only when showPopup is true.
			// The method returns false either way.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && showPopup) {
				// 9000 is passed as the request code for the dialog.
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
			}
			return false;
		}
		return true;
	}
}
