/*
 * Sends push-notification feedback to the service off the calling thread: a non-empty push id
 * starts a background task that calls ArgumentariosService.feedbackNotificacao with the id and
 * status. Any exception, inside or outside that task, is only printed, so callers never see a
 * failure.
 */
package br.com.lanvevo.argumentarios.push.domain;

import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.utils.ThreadUtils;

public class ArgumentarioPushHelper {
  private static final String TAG = ArgumentarioPushHelper.class.getSimpleName();

  public static void startTaskClicouNotificacao(String push_id, String status) {
    try {
      if (StringUtils.isNotEmpty(push_id)) {
        ThreadUtils.start(new Runnable() {
          public void run() {
            try {
              ArgumentariosService.feedbackNotificacao(push_id, status);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
