/*
 * Shared base for the app's screens, built on the parent activity. It owns a lazily created
 * CompositeDisposable, which is disposed in onDestroy. It also owns its own LifecycleRegistry,
 * moved to CREATED in onCreate and to DESTROYED in onDestroy, so lifecycle-aware helpers such as
 * the endless-scroll listener follow the screen. onResume and onPause share the "lastUse"
 * preference to measure inactivity, except on the splash and login screens. It wraps the base
 * context with ViewPump and adds helpers for toolbar and list setup, opening or e-mailing files,
 * dialogs, push-click reporting and orientation-driven full screen.
 */
package br.com.lanvevo.argumentarios.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.domain.service.vo.NotificationVO;
import br.com.lanvevo.argumentarios.push.domain.ArgumentarioPushHelper;
import br.lanvevo.adapter.BaseRecyclerViewAdapter;
import br.lanvevo.view.EndlessScrollViewListener;
import br.com.lanvevo.argumentarios.utils.FileUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NotificationUtil;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.utils.URIUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

/**
 * Subclasses must call setContentView before setupToolbar or setupRecyclerView, because both look
 * up views by id in the current layout.
 */
public class BaseActivity extends br.lanvevo.activity.BaseActivity implements LifecycleOwner {

    /**
     * Null until first use, and replaced when found disposed, so getCompositeDisposable always
     * returns a container that still accepts work.
     */
    private CompositeDisposable compositeDisposable;

    private LifecycleRegistry lifecycleRegistry;

    /**
     * A disposed CompositeDisposable disposes anything added to it right away, so a fresh one is
     * built whenever the old one has been disposed.
     */
    public CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    protected void addDisposable(Disposable disposable) {
        getCompositeDisposable().add(disposable);
    }

    /**
     * Called from onDestroy to cancel every pending subscription added through addDisposable; the
     * null and disposed checks make a second call a no-op.
     */
    private void dispose() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Empty here, so the inactivity and push-click events below reach analytics only if a subclass
     * overrides this method.
     */
    @Override
    public void trackEvent(String category, String action, String label) {
    }

    public void trackEvent(String category, String action, String label, SparseArray<String> dimens) {
    }

    public void trackScreenView(String screenName) {
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, screenName, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the state on the registry dispatches the change to any observers registered so
        // far.
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!(this instanceof SplashActivity) && !(this instanceof LoginActivity)) {
            long now = System.currentTimeMillis();
            long lastUse = Pref.getLong("lastUse", 0);
            // Elapsed time in whole seconds, compared against 20 * 60 = 1200. Example: a lastUse
            // 25 minutes ago gives 1500 seconds, which counts as a new entry.
            long segundosInativo = (now - lastUse) / 1000;

            // A zero lastUse means the preference was never written, so the first resume after
            // install also counts as entering the app.
            if (lastUse == 0 || segundosInativo > 20 * 60) {
                // Enviamos para o ga entrou no app se esteve inativo ou se entrou pela primeira vez
                Usuario u = Usuario.get();
                if (u != null) {
                    trackEvent(getString(R.string.ga_category_adamabook), getString(R.string.ga_action_entrou_app), u.login);
                }
            }

            // Updated on every resume, so the next check measures from now.
            Pref.setLong("lastUse", now);
        }
    }

    protected RecyclerView setupRecyclerView() {
        RecyclerView mRecyclerView = findViewById(R.id.recycler);
        // The layout must contain R.id.recycler; findViewById would otherwise return null and this
        // call would throw.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size lets RecyclerView skip re-measuring itself when item contents change.
        mRecyclerView.setHasFixedSize(true);
        return mRecyclerView;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the context lets ViewPump intercept every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    public Toolbar setupToolbar() {
        return setupToolbar(false);
    }

    /**
     * When the layout has no R.id.toolbar, any existing action bar is still configured and null is
     * returned, so callers must check the result.
     */
    public Toolbar setupToolbar(boolean setDisplayHomeAsUpEnabled) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(setDisplayHomeAsUpEnabled);
        }
        return toolbar;
    }

    /**
     * Envia email com anexo
     */
    protected void enviarEmail(File file) {
        // The rfc822 type narrows the chooser to e-mail apps. The attachment is added only when
        // the file exists, otherwise the message is sent without it.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        if (file != null && file.exists()) {
            Uri uri = URIUtils.toUri(getContext(), file);
            i.putExtra(Intent.EXTRA_STREAM, uri);
        }
        i.putExtra(Intent.EXTRA_SUBJECT, "Share arquivo " + getString(R.string.app_name));
        // NEW_TASK opens the chosen mail app in its own task. A missing handler is caught and only
        // printed.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(Intent.createChooser(i, getString(R.string.servico_email)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Task taskCheckVersion() {
        return new BaseTask() {

            @Override
            public void execute() throws Exception {
            }

            @Override
            public void updateView() {

            }
        };
    }

    /**
     * Does nothing without extras or without network. The pushId comes from a NotificationVO
     * extra, or "0" when that VO has no pushId, or else from a plain "pushId" extra. An empty
     * pushId means nothing is reported.
     */
    protected void sendFeedBackClickNotificacao(Intent intent) {
        if (intent != null && intent.getExtras() != null && AndroidUtils.isNetworkAvailable()) {
            Serializable serializableExtra = intent.getExtras()
                    .getSerializable(NotificationVO.KEY);

            String pushId = "";

            if (serializableExtra != null) {
                NotificationVO notificationVO = (NotificationVO) serializableExtra;

                if (notificationVO.pushId != null) {
                    pushId = notificationVO.pushId;
                } else {
                    pushId = "0";
                }

                trackEvent(getString(R.string.ga_category_adamabook),
                        getString(R.string.ga_action_click_push),
                        getString(R.string.ga_label_push_notification));

                // Every push is posted with notification id 0 (FirebaseMessagingService).
                NotificationUtil.cancell(getContext(), 0);
                // Removing the VO keeps a later call with the same intent from counting the click
                // again; such a call falls back to scanning for a "pushId" key.
                intent.removeExtra(NotificationVO.KEY);
            } else {
                pushId = getPushIdFromIntent(intent);
            }

            if (StringUtils.isNotEmpty(pushId)) {
                ArgumentarioPushHelper.startTaskClicouNotificacao(pushId, "2");
            }

        }
    }

    /**
     * Matches the key case-insensitively and converts any non-null value with String.valueOf.
     * Returns "" when no such key exists.
     */
    private String getPushIdFromIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {

            for (String s : intent.getExtras().keySet()) {
                Object o = intent.getExtras().get(s);

                if (s.equalsIgnoreCase("pushId") && o != null) {
                    return String.valueOf(o);
                }
            }
        }

        return "";
    }

    protected interface callbackOpenNativeApp {
        void onError(Exception e);
    }

    /**
     * Shows the app chooser and has no error callback, so failures are only logged.
     */
    public void tryOpenNativeIntentFile(File file) {
        tryOpenNativeIntentFile(file, true, null);
    }

    /**
     * Starts the intent directly, without the chooser, and reports failures to the given listener.
     */
    public void tryOpenNativeIntentFile(File file, callbackOpenNativeApp onErrorListener) {
        tryOpenNativeIntentFile(file, false, onErrorListener);
    }

    /**
     * Abre o arquivo em uma aplicação nativa
     */
    public void tryOpenNativeIntentFile(File file, boolean showChooser, final callbackOpenNativeApp onErrorListener) {
        try {
            // A missing file is turned into FileNotFoundException, so it reaches the same catch,
            // log and callback path as a missing handler app.
            if (FileUtils.exists(file)) {
                Intent intent = FileUtils.getIntentFile(getContext(), file);

                if (showChooser) {
                    startActivity(Intent.createChooser(intent, getContext().getString(R.string.abrir_usando)));
                } else {
                    startActivity(intent);
                }
            } else {
                throw new FileNotFoundException();
            }
        } catch (android.content.ActivityNotFoundException | FileNotFoundException e) {
            LogUtil.logError("tryOpenNativeIntentFile: " + e.getMessage());

            if (onErrorListener != null) {
                onErrorListener.onError(e);
            }
        }
    }

    /**
     * Add no manifest: FileProvider
     */
    protected void openGoogleDocs(File file) {
        try {
            Intent target = new Intent();
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            target.setAction(Intent.ACTION_VIEW);
            // The authority is the package name plus ".provider", so the manifest must declare a
            // FileProvider with that authority. A file outside its configured paths makes this
            // call throw, and the broad catch below swallows that.
            Uri uri = FileProvider.getUriForFile(getContext(), getApplicationContext().getPackageName() + ".provider", file);
            // The MIME type is always PDF, whatever the file holds. The read-grant flag set above
            // lets the viewer open the content URI.
            target.setDataAndType(uri, "application/pdf");
            startActivity(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog erro e finaliza tela
     */
    protected void alertAndFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name).setMessage(R.string.msg_permission_error);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Not cancelable, so the only way out is OK, which finishes the screen.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void alertNocancel(final String msg, final Runnable runnable) {
        // Posted to the UI thread, so this can be called from a background task.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(msg);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
                    android.app.AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } catch (Exception e) {
                    LogUtil.logError(e.getMessage(), e);
                }
            }
        });
    }

    protected void alertConfirm(int title, String msg, int ok, int cancel, final Runnable sim, final Runnable nao) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
            // Resource ids are positive, so passing 0 or less means the dialog has no title.
            if (title > 0) {
                builder.setTitle(title);
            }
            builder.setMessage(msg);
            // Not cancelable: only the two buttons close it, and each runs its Runnable only when
            // that Runnable is non-null.
            builder.setCancelable(false)
                    .setPositiveButton(ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialogInterface, int i) {
                            if (sim != null) {
                                sim.run();
                            }
                        }
                    })
                    .setNegativeButton(cancel, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialogInterface, int i) {
                            if (nao != null) {
                                nao.run();
                            }
                        }
                    });
            android.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            LogUtil.logError(e.getMessage(), e);
        }
    }

    protected void addEndlessScrollViewListener(RecyclerView mRecyclerView,
                                                BaseRecyclerViewAdapter adapter,
                                                EndlessScrollViewListener.Callback callback) {
        EndlessScrollViewListener mScrollListener = new EndlessScrollViewListener(0, adapter);
        mScrollListener.setDelegate(callback);
        mRecyclerView.addOnScrollListener(mScrollListener);
        // Ties the listener to this activity's lifecycle.
        mScrollListener.registerLifecycle(getLifecycle());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        int orientation = configuration.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else {
            setNormalScreen();
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Both window modes change only when an action bar exists.
     */
    private void setNormalScreen() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setFullScreen() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!(this instanceof SplashActivity) && !(this instanceof LoginActivity)) {
            long now = System.currentTimeMillis();
            // Saving the pause time means time spent in the background counts toward the
            // inactivity check in onResume.
            Pref.setLong("lastUse", now);
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Created on first call: the ComponentActivity constructor already asks for it.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    @Override
    protected void onDestroy() {
        ArgumentariosApplication.getInstance().podcastOuviu60();
        // Disposal runs before super.onDestroy, so pending subscriptions stop before the parent
        // tears the screen down.
        dispose();
        super.onDestroy();
        // Marked after super.onDestroy, so lifecycle observers hear about destruction last.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }
}
