/*
 * Broadcast receiver for DownloadManager events that tracks the app's data download. On completion
 * it reads the status through DownloadManagerUtil and skips ppt, pdf and pptx files. Otherwise it
 * marks the saved SyncVO as no longer downloading, or clears it, and posts a DownloadEvent on the
 * application bus. For success or failure it also shows a notification that opens SplashActivity.
 * A click on the download notification opens SplashActivity only when the app's task is not
 * already running.
 */
package br.com.lanvevo.argumentarios.receiver;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.SplashActivity;
import br.com.lanvevo.argumentarios.bus.DownloadEvent;
import br.com.lanvevo.argumentarios.domain.service.vo.NotificationVO;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;
import br.com.lanvevo.argumentarios.utils.DownloadManagerUtil;
import br.lanvevo.utils.ActivityStackUtils;
import br.lanvevo.utils.NotificationUtil;
import br.lanvevo.utils.StringUtils;

/**
 * Receiver que trata os eventos do download dos dados do Aplicativo
 */
public class DownloadReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      DownloadManagerUtil.log("DownloadReceiver action: " + action);
      if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
        // The status is fetched from DownloadManagerUtil rather than read from the broadcast
        // intent.
        int status = DownloadManagerUtil.getStatus();
        boolean isPDForPPT = isPDForPPT(intent);
        // A completed ppt, pdf or pptx download returns here without touching SyncVO, the bus or
        // any notification.
        if (isPDForPPT) {
          // se for esse o caso nao quer dizer que o processo de download acabou e vamos segui a diante
          return;
        }

        boolean isSuccess = DownloadManager.STATUS_SUCCESSFUL == status;
        boolean isFailed = DownloadManager.STATUS_FAILED == status;
        // Anything that is neither paused nor pending counts as finished, so a running or unknown
        // status also lands in the branch that clears SyncVO.
        boolean finished = (DownloadManager.STATUS_PAUSED != status &&
            DownloadManager.STATUS_PENDING != status);

        if (isSuccess || isFailed) {
          int messageRes = R.string.msg_download_ok;
          if (isSuccess) {
            DownloadManagerUtil.log("DownloadReceiver STATUS_SUCCESSFUL.");
            SyncVO syncVO = SyncVO.get();
            if (syncVO != null) {
              syncVO.downloading = false;
              syncVO.save();
            }
          }
          if (isFailed) {
            DownloadManagerUtil.log("DownloadReceiver STATUS_FAILED.");
            messageRes = R.string.msg_download_erro;
            // se der erro limpa os dados para reeniciar a proxima vez
            SyncVO.clear();
          }
          // Both outcomes post the same kind of event with the third argument true, then a
          // notification under the fixed NotificationVO.DOWNLOAD_ID.
          ArgumentariosApplication.getInstance().getBus().post(new DownloadEvent(isSuccess, isFailed, true));
          NotificationUtil.createActivity(context, NotificationVO.DOWNLOAD_ID,
              getIntent(context, SplashActivity.class),
              R.drawable.ic_notification,
              context.getString(R.string.app_name),
              context.getString(messageRes));
        } else if (finished) {
          // Download terminou sem sucesso nem falha
          SyncVO.clear();
          // This path posts the event but shows no notification.
          ArgumentariosApplication.getInstance().getBus().post(new DownloadEvent(isSuccess, isFailed, true));
        }
      } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
        // SplashActivity opens only when no app task is running, because the CLEAR_TASK flag from
        // getIntent would otherwise wipe a task already in use.
        if (!ActivityStackUtils.isApplicationTaskRunning(context)) {
          show(context, SplashActivity.class);
        }
      }
    }
  }

  private void show(Context context, Class<? extends Activity> clazz) {
    context.startActivity(getIntent(context, clazz));
  }

  private boolean isPDForPPT(Intent intent) {
    String fileExtension = DownloadManagerUtil.getFileExtension(intent);
    // Matching ignores case, so "PDF" or "Pptx" also count; an empty extension returns false.
    return StringUtils.isNotEmpty(fileExtension)
        && (StringUtils.equalsIgnoreCase(fileExtension, "ppt")
        || StringUtils.equalsIgnoreCase(fileExtension, "pdf")
        || StringUtils.equalsIgnoreCase(fileExtension, "pptx"));
  }

  private Intent getIntent(Context context, Class<? extends Activity> clazz) {
    Intent intent = new Intent(context, clazz);
    // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TASK combined
    // with it makes the activity the only entry of a fresh task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

}
