/*
 * Starts the app: it waits for storage permissions, then after a short delay chooses between
 * syncing content, waiting for a running download, finishing an install, or opening the next
 * screen. A permission success leads to init, either right away in checkPermissions or later in
 * onRequestPermissionsResult. init relies on SyncActivity's sync, downloadEnd and progress
 * methods, whose results come back over the event bus as ProgressEvent and DownloadEvent. For that
 * reason the activity registers on the bus in onCreate and unregisters in onDestroy. go picks the
 * next screen from the stored Usuario.
 */
package br.com.lanvevo.argumentarios.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.bus.DownloadEvent;
import br.com.lanvevo.argumentarios.bus.ProgressEvent;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.PermissionUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.squareup.otto.Subscribe;

public class SplashActivity extends SyncActivity {
	
	private LinearLayout logoAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoAnim = findViewById(R.id.logoAnim);
        registerBus(this);

        checkPermissions();
        
        sendFeedBackClickNotificacao(getIntent());
	}

	private void init() {
        // The 500 ms delay is posted to a Handler on the thread that called init, which is the
        // main thread for both callers.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Usuario user = Usuario.get();
				
				// When online with a logged-in user, the app always syncs: push registration runs
				// in parallel, and sync is told whether the stored database version is outdated.
				if(user != null && AndroidUtils.isNetworkAvailable()) {
			        startTaskKeepAliveParallel(taskRegisterPush(user.login), false);
			        
			        boolean hasOldDB = !SyncVO.isCurrentDBVersion();
			        
			        sync(hasOldDB);
				} else {
					
					// When offline or logged out, push is unregistered and only the local download
					// state decides the next step.
					unregisterPush(); //desregistra push
					
					// Order of checks: a download that finished but was not installed is completed
					// with downloadEnd(true); a running download gets a progress dialog and
					// polling; with no download, a missing zip starts a full sync and an installed
					// one goes straight on.
					if(SyncVO.isDownloadFinished()) {
						if(!SyncVO.isZipFullInstalled()) {
							downloadEnd(true);
						}  else {
				        	go();
						}
					} else if(SyncVO.isDownloading()) {
						  showProgressHorizontal(R.string.msg_sync);
						  SyncVO vo = SyncVO.get();
						  startThreadUpdateProgress(vo);
					} else {
						if(!SyncVO.isZipFullInstalled()) {
							sync(true);
						}  else {
				        	go();
						}
					}
					
					
				}
			}
		}, 500L);
	}
	
	
	@Subscribe
	public void onBusProgressSync(ProgressEvent event) {
		// Events that arrive before the progress dialog exists are dropped.
		if(progress != null) {
			progress.setProgress(event.progress);
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// message holds a string resource id, and a value of 0 or less keeps the
					// current text; the progress value is set on the posting thread, but the
					// message is set on the UI thread.
					if(event.message>0) {
						String msg = SplashActivity.this.getString(event.message);
						progress.setMessage(msg);
					}
				}
			});
		}
	}
	
	private void checkPermissions() {
		boolean ok = PermissionUtils.validate(this, 0, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// When validate returns false, init is not called here and waits for
		// onRequestPermissionsResult.
		if(ok) {
			log("Permissions OK.");
			init();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		boolean ok = PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(ok) {
			init();
		} else {
			// When the result is not ok, the screen ends at alertAndFinish, so the app does not
			// get past the splash.
			alertAndFinish();
		}
	}

	private void unregisterPush() {
    	String reg_id =  Pref.getString("reg_id", "");
    	String login = Pref.getString("user_login", "");
    	// Both the saved login and the saved reg_id must be non-empty; otherwise no unregister
    	// task starts.
    	if(StringUtils.isNotEmpty(login) && StringUtils.isNotEmpty(reg_id)) {
    		startTaskKeepAliveParallel(taskUnRegisterPush(login), false);
    	}
	}

    private Task taskRegisterPush(final String login) {
		return new BaseTask() {
			
			@Override
			public void execute() throws Exception {
                ArgumentariosService.registerPushServer(login);
			}
			
			// Both error hooks return true and updateView is empty, so registration has no visible
			// outcome on this screen.
			@Override
			public boolean onError(Throwable e) {                        
                return true;
            }
			
			@Override
			public boolean onErrorNetworkUnavailable() {
				return true;
			}
			
			@Override
			public void updateView() {
			}
		};
	}  
    
    private Task taskUnRegisterPush(final String login) {
		return new BaseTask() {
			
			@Override
			public void execute() throws Exception {
                ArgumentariosService.unregisterPushServer(login);
			}
			
			// As in taskRegisterPush, failures and a missing network return true and nothing is
			// shown.
			@Override
			public boolean onError(Throwable e) {                        
                return true;
            }
			
			@Override
			public boolean onErrorNetworkUnavailable() {
				return true;
			}
			
			@Override
			public void updateView() {
			}
		};
	}  
    
    @Override
	public void onProgressShown() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		// setFillAfter keeps the logo at the end position of the slide instead of letting it snap
		// back.
		anim.setFillAfter(true);
		logoAnim.startAnimation(anim);
	}
	
	@Override
	protected void go() {
		Usuario user = Usuario.get();

		// Não logado ainda e não tem zip
		if (user == null && !SyncVO.isZipFullInstalled()) {
			finish();
		} else if(user != null) {
			show(MainActivity.class);
		} else {
			show(LoginActivity.class);
		}
		// Runs on every branch, so the splash leaves the back stack whichever screen opens.
		finish();
	}
	
	@Subscribe
    public void onBusDownload(DownloadEvent e) {
		// A failed download is passed on as false, and downloadEnd in SyncActivity decides what
		// follows.
		downloadEnd(e.downloadOK);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches registerBus in onCreate, so the destroyed activity stops receiving bus events.
		unregisterBus(this);
	}
}
