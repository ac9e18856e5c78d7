package br.com.lanvevo.argumentarios.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.com.lanvevo.argumentarios.utils.ZipUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.TaskManager;

import java.io.File;

public class SplashUnzipActivity extends BaseActivity {
	
	private LinearLayout logoAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoAnim = findViewById(R.id.logoAnim);
        registerBus(this);

        sendFeedBackClickNotificacao(getIntent());
        
        // A fixed archive name is resolved through Utils.getFile.
        File file = Utils.getFile(this, "1591563111136.zip");
        LogUtil.log(file.getAbsolutePath());
        LogUtil.log("exists "+file.exists());

        // Kept alive, so pausing the screen doesn't cancel the unzip; destroying it does.
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setShowProgress(false);
        params.setKeepAlive(true);
        taskManager.startTask(new BaseTask() {
			@Override
			public void execute() throws Exception {
				try {
					// Unzipping runs in a task, off the UI thread. A missing or unreadable file only
					// reaches the catch, which logs it and keeps the screen open.
					ZipUtils.unzip(file, false, new ZipUtils.callbackProgress() {
						@Override
						public void updateProgress(int progress) {
							LogUtil.log("progress "+progress);
						}
					});
				} catch (Exception e) {
					LogUtil.logError(e.getMessage(), e);
				}
			}

			@Override
			public void updateView() {
			}
		}, params);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBus(this);
	}
}
