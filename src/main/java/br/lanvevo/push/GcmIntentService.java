package br.lanvevo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.LogUtil;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;

/**
 * {@link JobIntentService} que processa a mensagem de notificação do GCM.
 *
 */

public class GcmIntentService extends JobIntentService {

	/**
	 * Setting the component makes the intent target this service. Job id 91 must stay different
	 * from PushIntentService's 90 and be used for every enqueue of this class.
	 */
	public static void start(Context context, Intent in) {
		in.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));
		enqueueWork(context, GcmIntentService.class, 91, in);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		Bundle extras = intent.getExtras();
		GCM.log("GcmIntentService.onHandleWork: " + extras);

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// Null or empty extras are ignored. Message types other than send error and message are
		// dropped without logging.
		if (extras != null && !extras.isEmpty()) {
			String messageType = gcm.getMessageType(intent);

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				onError(extras);

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				onMessage(extras);
			}
		}
	}

	/**
	 * Loga o erro de envio recebido do GCM.
	 */
	private void onError(Bundle extras) {
		LogUtil.log(GCM.TAG, "GcmIntentService.onError: " + extras.toString());
	}

	/**
	 * Uma mensagem que chegou do lado do servidor. Repassa o push para a aplicação
	 * e informa o recebimento ao PushServer.
	 */
	private void onMessage(Bundle bundle) {
		GCM.log("GcmIntentService.onMessage: " + bundle);

		// Vamos enviar os dados extraídos do bundle pra uma classe para ela extrair oq ela quiser
		PushNotificationVO pushObj = new PushNotificationVO();
		// If parsePush throws JSONException, neither the application nor the PushServer is told
		// about the push. The received feedback is sent only after onPushMessage returns.
		try {
			pushObj.parsePush(bundle);
			BaseApplication.getInstance().onPushMessage(pushObj);
			PushServer.pushReceived(pushObj);
		} catch (JSONException e) {
			LogUtil.logError("Erro no parser Push: "+e.getMessage(), e);
		}

	}
}
