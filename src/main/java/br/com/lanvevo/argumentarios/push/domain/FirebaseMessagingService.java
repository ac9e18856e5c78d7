/*
 * Receives Firebase Cloud Messaging callbacks. A new token is stored in preferences under
 * "reg_id". Each incoming message becomes a NotificationVO, is reported as received, and is shown
 * as a system notification whose tap opens the app. onMessageReceived first fills the title and
 * body from the notification part. It then lets NotificationVO parse the data map, and calls
 * pushReceived before building the notification intent.
 */
package br.com.lanvevo.argumentarios.push.domain;

import android.content.Context;
import android.content.Intent;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.MainActivity;
import br.com.lanvevo.argumentarios.activity.SplashActivity;
import br.com.lanvevo.argumentarios.domain.service.vo.NotificationVO;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NotificationUtil;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    // The value saved is read again from FirebaseInstanceId rather than taken from the token
    // argument; an empty result leaves the stored reg_id unchanged.
    String regId = FirebaseInstanceId.getInstance().getToken();
    if (StringUtils.isNotEmpty(regId)) {
      Pref.setString("reg_id", regId);
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);
    NotificationVO notificationVO = new NotificationVO();
    if (remoteMessage.getNotification() != null) {
      notificationVO.titleNot = remoteMessage.getNotification().getTitle();
      notificationVO.subTitleNot = remoteMessage.getNotification().getBody();
    }
    // The data map is parsed only when it holds two or more entries; a map with a single entry
    // leaves the VO with just what the notification part set.
    if (remoteMessage.getData().size() > 1) {
      notificationVO.parse(remoteMessage.getData());
    }
    Context context = ArgumentariosApplication.getInstance().getApplicationContext();
    try {
      // Failures in feedback or tracking are caught and logged inside pushReceived, so they do not
      // stop the notification from being shown.
      pushReceived(context, notificationVO.pushId);
      // Se a app ja esta aberta nao precisa abrir da SplashActivity e sim da propria MainActivity
      Class activityClass = AndroidUtils.isMyApplicationTaskOnTop() ? MainActivity.class : SplashActivity.class;
      Intent intent = new Intent(context, activityClass);
      intent.putExtra(NotificationVO.KEY, notificationVO);
      // The VO travels as an extra under NotificationVO.KEY; NEW_TASK lets the intent start from
      // the application context, and CLEAR_TOP with SINGLE_TOP reuse a running instance of the
      // target activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // The same notification id 0 is passed for every incoming message.
      NotificationUtil.bigTextNotificationActivity(context, 0, intent,
          R.drawable.ic_notification, notificationVO.titleNot, notificationVO.subTitleNot);
    } catch (Exception e) {
      LogUtil.logError(e.getMessage(), e);
    }
  }

  /**
   * Chama a service para mostrar que a notificacao foi recebida e registra o evento
   *
   * @param context Contexto da aplicacao
   * @param pushId  Id da Notificacao
   */
  private void pushReceived(Context context, String pushId) {
    try {
      // Status "1" is the feedback this path sends for a received push; the call returns at once
      // because the helper runs the request on its own thread.
      ArgumentarioPushHelper.startTaskClicouNotificacao(pushId, "1");
      ArgumentariosApplication.getInstance().trackEvent(context.getString(R.string.ga_category_adamabook),
          context.getString(R.string.ga_action_recebeu_push),
          context.getString(R.string.ga_label_push_notification));
    } catch (Exception e) {
      LogUtil.logError(e.getMessage(), e);
    }
  }

}
