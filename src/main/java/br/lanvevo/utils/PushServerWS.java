/*
 * Posts a device's push registration or a test push as form fields to a remote push server. Both
 * senders skip all network work unless AndroidUtils reports a development device. Each builds a
 * string map, posts it through a new HttpHelper, logs the response string, logs any IOException
 * instead of throwing it, and closes the helper in finally. getDeviceName builds one of the
 * registration fields from the model, OS version and pixel size.
 */
package br.lanvevo.utils;

import br.lanvevo.http.HttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PushServerWS {

	private static final String TAG = "PushServerWS";

	public static void sendRegistrationIdPushServer(String projeto, String codUser,
			String registrationId) {
		// An empty registration id means there is nothing to register, so the method returns
		// before any request is built.
		if(StringUtils.isEmpty(registrationId)){
			return;
		}
		AndroidUtils.getContext();
		if(!AndroidUtils.isDevelopmentDevice()){
			return;
		}

		// registro no push server apenas em devices de desenvolvimento

		Map<String, String> args = new HashMap<String, String>();
		args.put("form_name", "form");
		args.put("projeto", projeto);
		args.put("cod_user", codUser);
		args.put("registration_id", registrationId);
		args.put("device_imei", AndroidUtils.getIMEI());
		args.put("os", "android");
		args.put("os_version", AndroidUtils.getVersaoOS());
		args.put("device_name", getDeviceName());
        args.put("mode", "json");

		HttpHelper http = new HttpHelper();
		try {
            LogUtil.log(TAG, "Enviando device [" + codUser + "] pro push_server");
			http.doPost("http://push.example/ws/register.htm", args);
            LogUtil.log(TAG, "<< Resposta [" + codUser + "]: " + http.getString());
        } catch (IOException e) {
            LogUtil.logError(TAG, "Erro push_server: [" + codUser + "]" + e.getMessage(), e);
        } finally {
            // Runs after both success and IOException, so the helper is closed on every path that
            // reached the post.
            http.close();
        }
    }

    public static void testPush(String projeto, String codUser, Long pushId, String titulo, String msg) {
        if(StringUtils.isEmpty(projeto)){
            return;
        }
        if(!AndroidUtils.isDevelopmentDevice()){
            return;
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("form_name", "form");
        args.put("projeto", projeto);
        args.put("cod_user", codUser);
        // pushId is a Long, so String.valueOf takes the Object overload and a null id is sent as
        // the text "null".
        args.put("push_id", String.valueOf(pushId));
        args.put("titulo", titulo);
        args.put("msg", msg);
        args.put("mode", "json");

        HttpHelper push = new HttpHelper();
        try {
            LogUtil.log(TAG, "Post Push [" + codUser + "] pro push_server");
            push.doPost("http://push.example/ws/push.htm", args);
            LogUtil.log(TAG, "<< Resposta [" + codUser + "]: " + push.getString());
        } catch (IOException e) {
            LogUtil.logError(TAG, "Erro push_server: [" + codUser + "]" + e.getMessage(), e);
        } finally {
            push.close();
        }
    }

	public static String getDeviceName() {
		int width = AndroidUtils.getWidthPixels();
		int height = AndroidUtils.getHeightPixels();

		// For example, model "X", OS version "10" and a 1080x1920 screen give
		// "X_10_w/h:1080/1920".
		return AndroidUtils.getDeviceModel() + "_"
				+ AndroidUtils.getVersaoOS() + "_w/h:" + width + "/" + height;
	}

}
