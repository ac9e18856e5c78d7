package br.lanvevo.push;

import android.content.Context;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Classe GCM usada para controlar a conexção GCM (Google Cloud Messaging) dentro do seu aplicativo.
 * 
 * Essa classe faz o registro com os servidores da Google e guarda o RegistrationId gerado para
 * não precisar fazer o registro novamente a cada inicialização.
 * Também fica responsável por desregistrar a conexão, removendo do servidor da Google.
 *
 */
public class GCM {
	/**
	 * These static fields call BaseApplication.getInstance() when the class loads, so the
	 * application instance must exist before GCM is first used.
	 */
	public static final String TAG = BaseApplication.getInstance().getTag()+"_gcm";
	private static final boolean LOG_ON = BaseApplication.getInstance().isLogOn();

	public static final String PROPERTY_REG_ID = "gcm_registration_id";
	private static final String PROPERTY_APP_VERSION = "gcm_registration_id_appVersion";

	public static String getPrefsRegistrationId(){
		return Pref.getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Returns "" when no id is stored or when the stored app version differs from the current one.
	 * Callers treat "" as a signal to register again.
	 */
	public static String getRegistrationId() {
		String registrationId = getPrefsRegistrationId();
		if (StringUtils.isEmpty(registrationId)) {
			return "";
		}

		if(isAppVersionChanged()){
			return "";
		}

		return registrationId;
	}

	public static boolean isAppVersionChanged() {
		boolean changed = false;
		// The default of 0 makes a version that was never saved count as changed, unless the
		// current version code is itself 0.
		int registeredVersion = Pref.getInt(PROPERTY_APP_VERSION, 0);
		int appVersion = AndroidUtils.getAppVersionCode();
		if (registeredVersion != appVersion) {
			changed = true;
		}
		
		if(changed){
			log("<< getRegistrationId(): App version changed, from [" + registeredVersion + "] to [" + appVersion + "]");
		}
		
		return changed;
	}

	/**
	 * Resetting the version to 0 makes the next isAppVersionChanged check report a change.
	 */
	public static void clearRegId() {
		Pref.setString(PROPERTY_REG_ID, "");
		Pref.setInt(PROPERTY_APP_VERSION, 0);
	}
	
	private static void savePrefsRegistrationId(String regId) {
		int appVersion = AndroidUtils.getAppVersionCode();
		Pref.setString(PROPERTY_REG_ID, regId);
		Pref.setInt(PROPERTY_APP_VERSION, appVersion);
	}

	/**
	 * Returns "" without network. Throws for an empty project number. The id is saved with the
	 * current version code only when GCM returns a non-null id.
	 */
	public static String register(String GCMProjectNumber) throws Exception {
		if (!AndroidUtils.isNetworkAvailable()) {
			return "";
		}

		if (StringUtils.isEmpty(GCMProjectNumber)) {
			throw new IllegalArgumentException("BaseApplication.getGCMProjectNumber() is null");
		}

		Context context = AndroidUtils.getContext();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

		String regId = null;
		try {
			log(">> GCM.register(), projectNumber: " + GCMProjectNumber);
			regId = gcm.register(new String[] { GCMProjectNumber });

			if (regId != null) {
				savePrefsRegistrationId(regId);
			}
			
			log("<< GCM.register(), regId: " + regId);
		
		} catch (IOException ex) {
			throw ex;
		} catch (Exception e) {
			throw e;
		}

		return regId;
	}

	/**
	 * Desregistra o GCM do servidor e apaga os dados da memória.
	 * 
	 * Esse método não pode ser executado em uma chamada de activity, precisa ser usado em um serviço ou thread.
	 */
	public static void unregister(Context context){
		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		try {
			
			gcm.unregister();
			// This runs only if unregister did not throw. On IOException the stored id and version
			// stay as they were.
			savePrefsRegistrationId(null);
			
		} catch (IOException e) {
			
			// Erro ao tentar se desregistrar
			LogUtil.logError(TAG, "GCM erro ao desregistrar: "+e.getMessage(), e);
		}
	}

	public static void log(String msg) {
		if (LOG_ON) {
			LogUtil.log(TAG, msg);
		}
	}
}
