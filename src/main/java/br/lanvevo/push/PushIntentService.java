/*
 * Sends device registration, removal and push-feedback requests to the push server off the main
 * thread. Each static helper packs the user code, push project and registration id into an Intent,
 * plus either a register/unregister flag or a message id and type, and enqueues it as job 90.
 * onHandleWork then runs on the JobIntentService worker thread, chooses a branch from the flags,
 * checks the extras and posts to PushServer.getUrl(). Failures are only logged and are never
 * retried.
 */
package br.lanvevo.push;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import br.lanvevo.BaseApplication;
import br.lanvevo.http.HttpHelper;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.JSONUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PushIntentService extends JobIntentService {

    /**
     * Registra user/push_listener no push server.
     */
    static void register(String codUsuario, String regId) {
        // Delegates with an empty authorization, so the worker later sends an empty Authorization
        // header.
        register(codUsuario, regId, "");
    }

    static void register(String codUsuario, String regId, String autorization) {
        // PushServer.get throws IllegalArgumentException when the stored value is empty. A missing
        // init therefore fails here on the caller's thread, before anything is enqueued.
        String projeto = PushServer.getPushProject();
        log("> PushIntentService.register: " + projeto + "/" + codUsuario + ": " + regId);

        Context context = AndroidUtils.getContext();
        Intent i = new Intent(context, PushIntentService.class);
        i.putExtra("cod_user", codUsuario);
        i.putExtra("projeto", projeto);
        i.putExtra("registration_id", regId);
        i.putExtra("api_key",autorization);
        // This flag is what sends the work to register(Intent). An intent with neither flag is
        // treated as push feedback.
        i.putExtra("register", true);

        // All three request kinds share job id 90. JobIntentService expects one consistent id for
        // each service class.
        enqueueWork(context, PushIntentService.class, 90, i);
    }

    static void unregister(String codUsuario, String regId, String autorization) {
        String projeto = PushServer.getPushProject();
        // Builds the same extras as register, but sets the unregister flag instead.
        log("> PushIntentService.register: " + projeto + "/" + codUsuario + ": " + regId);

        Context context = AndroidUtils.getContext();
        Intent i = new Intent(context, PushIntentService.class);
        i.putExtra("cod_user", codUsuario);
        i.putExtra("projeto", projeto);
        i.putExtra("registration_id", regId);
        i.putExtra("api_key",autorization);
        i.putExtra("unregister", true);

        enqueueWork(context, PushIntentService.class, 90, i);
    }

    static void feedbackPush(String pushId, String tipo) {
        // An empty push id is logged and dropped before any preference is read.
        if(StringUtils.isEmpty(pushId)){
            LogUtil.logError("feedbackPush, pushId vazio: "+pushId);
            return;
        }
        String projeto = PushServer.getPushProject();
        // The user login and registration id come from preferences at call time, not from the
        // push. getUserLogin throws when no login was ever saved, while an absent registration id
        // yields "" and is rejected later by the worker.
        String codUser = PushServer.getUserLogin();
        String regId = PushServer.getRegistrationId();

        log("> PushIntentService.onPushReceived: " + projeto + "/" + codUser + ": " + regId);

        Context context = AndroidUtils.getContext();
        Intent i = new Intent(context, PushIntentService.class);
        i.putExtra("cod_user", codUser);
        i.putExtra("projeto", projeto);
        i.putExtra("registration_id", regId);
        i.putExtra("mensagemId", pushId);
        i.putExtra("tipo", tipo);

        enqueueWork(context, PushIntentService.class, 90, i);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        try {

            // Unregister is checked first, so an intent carrying both flags only unregisters.
            boolean bRegister = intent.getBooleanExtra("register", false);
            boolean bUnregister = intent.getBooleanExtra("unregister", false);
            if (bUnregister) {
                unregister(intent);
                return;
            }else if (bRegister) {
                register(intent);
            } else {
                feedbackPush(intent);
            }

        } catch (Exception e) {
            // This catches the IllegalArgumentException thrown by the validation in each branch.
            // The job then ends normally with only a log entry.
            LogUtil.logError(e.getMessage(), e);
        }
    }

    private void unregister(Intent intent) {
        String baseUrl = PushServer.getUrl();
        String codUsuario = intent.getStringExtra("cod_user");
        String projeto = intent.getStringExtra("projeto");
        String regId = intent.getStringExtra("registration_id");
        String autorization = intent.getStringExtra("api_key");

        // The api_key extra is not validated; only user, project and registration id must be
        // non-empty.
        if (StringUtils.isEmpty(codUsuario)) {
            throw new IllegalArgumentException("Invalid cod_user");
        }
        if (StringUtils.isEmpty(projeto)) {
            throw new IllegalArgumentException("Invalid projeto");
        }
        if (StringUtils.isEmpty(regId)) {
            throw new IllegalArgumentException("Invalid registration_id");
        }

        Unregister unregister = new Unregister();
        unregister.projectCode = projeto;
        unregister.userCode = codUsuario;
        unregister.registrationId = regId;

        try {
            log("Retirando device [" + codUsuario + "] do PushServer");
            HttpHelper helper = new HttpHelper();
            helper.addHeader("Authorization",autorization);
            helper.addHeader("Content-Type","application/json");
            // The body is the JSON form of the Unregister object, encoded as UTF-8, sent with the
            // Authorization and Content-Type headers.
            helper.doPost(baseUrl + "/rest/push/unregister", JSONUtils.toJSON(unregister),"UTF-8");
            log("Resposta push_server:" + helper.getString());
        } catch (IOException e) {
            // Network errors are logged and swallowed, so the device stays registered on the
            // server with no retry.
            log("Erro Exemplo push_server:" + e.getMessage());
            log(e.toString());
        }

    }

    private void feedbackPush(Intent intent) {
        String baseUrl = PushServer.getUrl();

        String tipo = intent.getStringExtra("tipo");
        String codUsuario = intent.getStringExtra("cod_user");
        String projeto = intent.getStringExtra("projeto");
        String regId = intent.getStringExtra("registration_id");
        String mensagemId = intent.getStringExtra("mensagemId");

        // tipo is passed through unchecked. PushServer uses "1" for received and "2" for clicked,
        // so a tap produces tipo=2 with the push id as mensagemId.
        if (StringUtils.isEmpty(mensagemId)) {
            throw new IllegalArgumentException("Invalid pushId");
        }
        if (StringUtils.isEmpty(codUsuario)) {
            throw new IllegalArgumentException("Invalid cod_user");
        }
        if (StringUtils.isEmpty(projeto)) {
            throw new IllegalArgumentException("Invalid projeto");
        }

        if (StringUtils.isEmpty(regId)) {
            throw new IllegalArgumentException("Invalid registration_id");
        }

        // Unlike register and unregister, this request is a parameter map posted with no
        // Authorization header.
        Map<String, String> params = new HashMap<String, String>();
        // Informa o nome do formulario no push_server
        params.put("form_name", "form");

        // Projeto cadastrado no push_server para este aplicativo.
        params.put("projeto", projeto);
        // Identificador (+ unico) do usuario que tera os eventos feitos nesse device
        params.put("cod_user", codUsuario);

        /*
         * Push - Push codigo (unico) dentro do projeto do push server.
         */
        params.put("registration_id", regId);
        params.put("tipo", tipo);
        params.put("mensagemId", mensagemId);
        params.put("device_imei", AndroidUtils.getIMEI());
        params.put("os", "android");
        params.put("os_version", AndroidUtils.getVersaoOS());
        params.put("app_version", AndroidUtils.getAppVersionName());
        // Modelo do aparelho
        params.put("device_name", BaseApplication.getInstance().getDevicenName());

        // Asks the push server for a JSON reply; the response is only logged.
        params.put("mode", "json");

        try {
            log("Feedback (" + tipo + ") device [" + codUsuario + "] pro PushServer");
            HttpHelper helper = new HttpHelper();

            helper.doPost(baseUrl + "/ws/recebeuPush.htm", params);
            log("Resposta Feedback push_server:" + helper.getString());

        } catch (IOException e) {
            log("Erro Exemplo push_server:" + e.getMessage());
            log(e.toString());
        }
    }

    private void register(Intent intent) {
        String baseUrl = PushServer.getUrl();

        String codUsuario = intent.getStringExtra("cod_user");
        String projeto = intent.getStringExtra("projeto");
        String regId = intent.getStringExtra("registration_id");
        // This key is empty when the two-argument register overload was used, yet the header below
        // is still added.
        String AutorizationKey = intent.getStringExtra("api_key");

        if (StringUtils.isEmpty(codUsuario)) {
            throw new IllegalArgumentException("Invalid cod_user");
        }
        if (StringUtils.isEmpty(projeto)) {
            throw new IllegalArgumentException("Invalid projeto");
        }

        // A missing registration id, such as when GCM registration returned null in
        // PushServer.subscribe, ends the job here via the catch in onHandleWork.
        if (StringUtils.isEmpty(regId)) {
            throw new IllegalArgumentException("Invalid registration_id");
        }

        Map<String, String> params = new HashMap<String, String>();

        // Informa o nome do formulario no push_server
        params.put("form_name", "form");

        // Projeto cadastrado no push_server para este aplicativo.
        params.put("projeto", projeto);

        // Identificador (+ unico) do usuario que tera os eventos feitos nesse device
        params.put("cod_user", codUsuario);

        /*
         * Push - Push codigo (unico) dentro do projeto do push server.
         */
        params.put("registration_id", regId);
        params.put("device_imei", AndroidUtils.getIMEI());
        params.put("os", "android");
        params.put("os_version", AndroidUtils.getVersaoOS());
        params.put("app_version", AndroidUtils.getAppVersionName());
        // Modelo do aparelho
        params.put("device_name", BaseApplication.getInstance().getDevicenName());

        params.put("mode", "json");

        try {
            log("Enviando device [" + codUsuario + "] pro PushServer");
            HttpHelper helper = new HttpHelper();

            helper.addHeader("Authorization",AutorizationKey);
            // Register posts a parameter map to /ws/register.htm, whereas unregister posts JSON to
            // /rest/push/unregister.
            helper.doPost(baseUrl + "/ws/register.htm", params);
            log("Resposta push_server:" + helper.getString());
        } catch (IOException e) {
            log("Erro Exemplo push_server:" + e.getMessage());
            log(e.toString());
        }
    }

    private static void log(String s) {
        // Goes through GCM.log, so messages appear only when BaseApplication has logging enabled.
        GCM.log(s);
    }

    private Context getContext() {
        return this;
    }

}
