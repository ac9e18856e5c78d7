package br.lanvevo.push;

import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

/**
 * Classe de registro no GCM para push de mensagens através do PushServer.
 * 
 * 
 */
public class PushServer {

	// Server de push
	private static final String URL_DEFAULT_PUSH_SERVER = "https://push.example";

	/**
	 * Inicializar configuração do PushServer no onCreate() do BaseApplication
	 */
	public static void init(String projetoPushServer, String GCMProjectNumber) {
		// Uses the built-in server URL.
		init(URL_DEFAULT_PUSH_SERVER,projetoPushServer, GCMProjectNumber);
	}
	
	/**
	 * Inicializar configuração do PushServer no onCreate() do BaseApplication
	 */
	public static void init(String url,String projetoPushServer, String GCMProjectNumber) {
		// Values are stored in preferences, so they survive restarts. An empty project or project
		// number makes the matching getter throw later.
		setUrl(url);
		setPushProject(projetoPushServer);
		setProjectNumber(GCMProjectNumber);
	}
	
	/**
	 * Essa chave é o código de identificação fornecido pela Google após termor
	 * se registrado no GCM.
	 * 
	 * Chama @{@link GCM#getPrefsRegistrationId()}
	 */
	public static String getRegistrationId() {
		// Returns the stored id without checking the app version.
		return GCM.getPrefsRegistrationId();
	}
	
	/**
	 * Essa chave é o código de identificação fornecido pela Google após termor se registrado no GCM.
	 * 
	 * Chama @{@link GCM#getRegistrationId()}
	 * 
	 * @param forceRegistrar Forçar o registro, mesmo se já estiver setado (situação incomum)
	 */
	public static String getRegistrationId(boolean forceRegistrar) throws Exception{
		try {
			// GCM registration blocks, so calling this on the main thread is rejected. That
			// exception is caught below, and the method returns null. It returns "" when there is
			// no network.
			if (AndroidUtils.isMainThread()) {
				throw new IllegalArgumentException("PushServer.getRegistrationId precisa ser chamado em uma Thread.");
			}

			String registrationId = null;
			if(forceRegistrar){
				registrationId = "";
			}else{
				registrationId = GCM.getRegistrationId();
			}

			if (StringUtils.isEmpty(registrationId)) {
				if (!AndroidUtils.isNetworkAvailable()) {
					return "";
				}

				registrationId = GCM.register(getProjectNumber());
			}
			return registrationId;
		} catch (Exception e) {
			LogUtil.logError(GCM.TAG, "PushServer.getRegistrationId error: " + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Executa o registro no PushServer sem forçar a atualização
	 */
	public static void subscribe(String login) {
		subscribe(login, false);
	}

	/**
	 * Retira o device do PushServer.
	 */
	public static void unsubscribe(String autorization){

		new Thread(){
			public void run() {

				try {
					if (!AndroidUtils.isNetworkAvailable()) {
						return;
					}

					// Uses the stored id without the version check, so an id saved by an older app
					// version is still unregistered.
					String registrationId = getRegistrationId();
					if(StringUtils.isNotEmpty(registrationId)){
						PushIntentService.unregister(getUserLogin(), registrationId, autorization);
					}

					if(registrationId != null){
						// This key must match GCM.PROPERTY_APP_VERSION.
						Pref.setInt("gcm_registration_id_appVersion", AndroidUtils.getAppVersionCode());
					}
				} catch (Exception e) {
					LogUtil.logError(GCM.TAG, "PushServer.unsubscribe error: " + e.getMessage(), e);
				}
			}
		}.start();


	}

	/**
	 * Executa o registro no PushServer.
	 * 
	 * @param force Força reenviar o device no push server mesmo que o registrationID já esteja no SharedPrefs
	 */
	public static void subscribe(String login, boolean force) {
		subscribe(login, force, "");
	}

	public static void subscribe(final String login, final boolean force, final String autorization) {

		new Thread(){
			public void run() {

				try {

					if (!AndroidUtils.isNetworkAvailable()) {
						return;
					}

					// The login is stored before registering, so feedbackPush can send it later.
					setUserLogin(login);

					String registrationId;

					if (force) {
						registrationId = GCM.register(getProjectNumber());
					}

					// Tenta pegar do SharedPrefs
					registrationId = getRegistrationId();

					// The stored id is reused even if the app version changed since it was saved.
					if (StringUtils.isNotEmpty(registrationId)) {
						PushIntentService.register(login, registrationId, autorization);
					} else {
						// GCM.register can return "" or null. Either is still enqueued and then
						// rejected in onHandleWork as an invalid registration_id.
						registrationId = GCM.register(getProjectNumber());
						PushIntentService.register(login, registrationId, autorization);
					}

					if(registrationId != null){
						// This key must match GCM.PROPERTY_APP_VERSION.
						Pref.setInt("gcm_registration_id_appVersion", AndroidUtils.getAppVersionCode());
					}

				} catch (Exception e) {
					LogUtil.logError(GCM.TAG, "PushServer.subscribe error: " + e.getMessage(), e);
				}
			}
		}.start();
	}

	/**
	 * This repeats GCM.isAppVersionChanged with the same key, so both must change together.
	 */
	public static boolean isAppVersionChanged() {
		boolean changed = false;
		int registeredVersion = Pref.getInt("gcm_registration_id_appVersion", 0);
		int appVersion = AndroidUtils.getAppVersionCode();
		if (registeredVersion != appVersion) {
			changed = true;
		}

		if(changed){
			LogUtil.log("<< getRegistrationId(): App version changed, from [" + registeredVersion + "] to [" + appVersion + "]");
		}

		return changed;
	}

	/**
	 * Informa ao PushServer que o push foi recebido.
	 */
	public static void pushReceived(PushNotificationVO pushObj) {
		// "1" marks the push as received and "2" as clicked. A missing pushId is dropped in
		// feedbackPush.
		PushIntentService.feedbackPush(pushObj.pushId, "1");
	}

	/**
	 * Informa ao PushServer que o push foi clicado na notificação.
	 */
	public static void pushClicked(PushNotificationVO pushObj) {
		PushIntentService.feedbackPush(pushObj.pushId, "2");
	}
	
	// ----------------------------------------------------
	// Variaveis de controle
	// ----------------------------------------------------
	private static void setPushProject(String project) {
		Pref.setString("push_project", project);
	}

	private static void setProjectNumber(String projectNumber) {
		Pref.setString("gcm_project_number", projectNumber);
	}

	public static void setUrl(String url){
		Pref.setString("push_server_url", url);
	}

	public static String getUrl() {
		return get("push_server_url", URL_DEFAULT_PUSH_SERVER);
	}

	public static String getPushProject() {
		return get("push_project", "");
	}

	public static String getProjectNumber() {
		return get("gcm_project_number", "");
	}

	public static void setUserLogin(String userLogin) {
		Pref.setString("push_user_login", userLogin);
	}

	public static String getUserLogin() {
		return get("push_user_login", "");
	}

	/**
	 * Throws when both the stored value and the default are empty. Only getUrl has a non-empty
	 * default, so the other getters need init, or a login for getUserLogin.
	 */
	public static String get(String key, String defValue) {
		String s = Pref.getString(key, defValue);
		if (StringUtils.isEmpty(s)) {
			throw new IllegalArgumentException("Chame o PushServer.init(...) no onCreate() do Application!");
		}
		return s;
	}
}
