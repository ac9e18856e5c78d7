/*
 * Base class that every app's Application subclass must extend. onCreate stores the single
 * instance, checks that the subclass supplied a build type, a tag and a matching crash-reporting
 * key, sets the static developer flag and starts listening for connection changes. Other code
 * reaches the app through getInstance, which fails until onCreate has run. The class also runs a
 * repeating tick on its Handler: startTick posts the shared runnable, which calls every
 * TickListener and posts itself again while ticking stays on. It also hands out an event bus that
 * accepts posts from any thread, along with an analytics tracker that is built on first use.
 */
package br.lanvevo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import br.lanvevo.db.DatabaseHelper;
import br.lanvevo.push.PushNotificationVO;
import br.lanvevo.receiver.ConnectionChangedReceiver;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.FileUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.ManifestHelper;
import br.lanvevo.utils.NotificationUtil;
import br.lanvevo.utils.StringUtils;
import br.veltaren.utils.R;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseApplication extends Application implements ConnectionChangedReceiver.ConnectionChangedReceiverDelegate {

    public static final String CRASHLYTICS_LANVEVO_KEY = "YOUR_CRASHLYTICS_API_KEY";
    public static final String ANALYTICS_LANVEVO_KEY = "YOUR_ANALYTICS_KEY";
    public static final String TAG = BaseApplication.class.getSimpleName();

    /**
     * Set only in onCreate and never cleared.
     */
    private static BaseApplication instance;

    private FirebaseAnalytics mTracker;
    private ConnectionChangedReceiver connectionMonitorReceiver;
    /**
     * Delay in milliseconds between ticks; -1 while stopped, which the runnable's timeTick >= 0
     * test treats as "do not repost".
     */
    private long timeTick = -1;
    private List<TickListener> listeners;
    private Runnable timerRunnable;
    private Bus bus = new Bus(ThreadEnforcer.ANY);
    private boolean startTick = false;
    /**
     * Built without a Looper argument, so it binds to the main thread, where Android creates the
     * Application, and every tick runs there.
     */
    private Handler handler = new Handler();

    /**
     * Static so isDevOn answers the same on any instance; it stays false until onCreate computes
     * it.
     */
    private static boolean DEV_ON = false;

    public static BaseApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Faltou a classe [project]Application estendendo BaseApplication e android:name no Application do AndroidManifest.xml!");
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that code run later in this method, and any class whose static fields
        // call getInstance, can already reach the app.
        instance = this;

        // Veltaren Crashlytics
        Fabric.with(this, new Crashlytics());

        this.listeners = new ArrayList<TickListener>();
        this.timerRunnable = getRunnable();

        String crashlyticsKey = getCrashlyticsKey();
        // An empty key skips the check; otherwise it must equal the io.fabric.ApiKey meta-data,
        // and a mismatch logs a sample manifest tag and aborts startup with
        // IllegalArgumentException.
        if (StringUtils.isNotEmpty(crashlyticsKey)) {
            String appKey = ManifestHelper.getMetaDataString("io.fabric.ApiKey");
            if (StringUtils.notEquals(crashlyticsKey, appKey)) {
                String msg = "\"Configure o Crashlytics na classe Application, mais a tag meta-data 'io.fabric.ApiKey' no AndroidManifest.xml.\"";
                Log.e(TAG, msg);
                Log.e(TAG, "\nExemplo:\n");
                Log.e(TAG, "<meta-data");
                Log.e(TAG, "\n\ttools:replace=\"android:value\"");
                Log.e(TAG, "\n\tandroid:name=\"io.fabric.ApiKey\"");
                Log.e(TAG, "\n\tandroid:value=\"" + CRASHLYTICS_LANVEVO_KEY + "\" />");
                throw new IllegalArgumentException(msg);
            }
        }

        Context ctx = getBaseContext();
        boolean isEmulador = AndroidUtils.isEmuladorOrDevelopmentDevice();

        String buildType = getBuildType();
        if (buildType == null) {
            String msg = "\"Implemente o metodo getBuildType() no Application!\"";
            Log.e(TAG, msg);
            Log.e(TAG, "\nExemplo:\n");
            Log.e(TAG, "@Override");
            Log.e(TAG, "\npublic String getBuildType() {");
            Log.e(TAG, "\treturn BuildConfig.BUILD_TYPE;");
            Log.e(TAG, "}");
            throw new IllegalArgumentException("Implemente o metodo getBuildType() no Application!");
        }

        String tag = getTag();
        if (tag == null) {
            throw new IllegalArgumentException("Implemente o metodo getTag() no Application!");
        }

        // True for the "debug" build type, or when AndroidUtils reports an emulator or development
        // device; only then is the default error handler installed below.
        DEV_ON = isDebugOn() || isEmulador;

        if(isDevOn()){
            AndroidUtils.setDefaultErrorHandler();
        }

        connectionMonitorReceiver = new ConnectionChangedReceiver();
        // Makes this app the receiver's delegate, so onConnectionChanged receives the new cellular
        // and Wi-Fi states; onTerminate passes null to detach it.
        connectionMonitorReceiver.setDelegate(ctx, this);

        createNotificationChannels();
    }

    protected void createNotificationChannels() {
        NotificationUtil.createChannel(this, "default");
    }

    public boolean isDevOn() {
        return DEV_ON;
    }

    public boolean isDebugOn() {
        return "debug".equals(getBuildType());
    }

    public boolean isLogOn() {
        return isDevOn();
    }

    public boolean isLogExceptionsToCrashlyticsOn() {
        return false;
    }

    public boolean isLogExceptionsToSdCardOn() {
        return false;
    }

    public String getDevicenName() {
        return AndroidUtils.getDeviceName();
    }

    public String getPrefsKey() {
        return getTag();
    }

    public int getTitleAlert() {
        return R.string.app_name;
    }

    public abstract String getTag();

    public abstract String getBuildType();

    public abstract String getBuildFlavor();

    public abstract int getProgressId();

    public abstract DatabaseHelper getDatabaseHelper();

    public abstract int getLogoAlert();

    public abstract void onPushMessage(PushNotificationVO vo);

    public abstract String getCrashlyticsKey();

    public abstract String getGoogleAnalyticsTrackingId();

    @Override
    public void onTerminate() {
        super.onTerminate();
        clearListenersTick();
        connectionMonitorReceiver.setDelegate(getContext(), null);
    }

    /**
     * Stores the period that the runnable reuses for every later repost; the first tick also waits
     * ms.
     */
    public void startTick(long ms) {
        this.timeTick = ms;
        this.startTick = true;

        // A tick already scheduled is replaced, so only one chain of ticks runs.
        handler.removeCallbacks(timerRunnable);
        scheduleTimer(ms);
    }

    /**
     * Only clears the flags: a tick already posted still runs once and calls the listeners, but it
     * no longer posts itself again.
     */
    public void stopTick() {
        this.timeTick = -1;
        this.startTick = false;
    }

    public void scheduleTimer(long ms) {
        handler.postDelayed(timerRunnable, ms);
    }

    private Runnable getRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                if (listeners != null) {
                    // A copy, so a listener may remove itself in tick.
                    Iterator<TickListener> it = new ArrayList<TickListener>(listeners).iterator();
                    while (it.hasNext()) {
                        TickListener l = it.next();
                        l.tick();
                    }

                    // Both conditions must hold to repost; a stopped timer has startTick false and
                    // timeTick -1.
                    if (startTick & timeTick >= 0) {
                        scheduleTimer(timeTick);
                    }
                }
            }

        };
    }

    /**
     * listeners is created in onCreate, so adding before then throws NullPointerException.
     */
    public void addListener(TickListener l) {
        listeners.add(l);
    }

    public void removeListener(TickListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    public void clearListenersTick() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public Context getContext() {
        return getBaseContext();
    }

    /**
     * Synchronized so two threads cannot both create the tracker; returns null whenever
     * getGoogleAnalyticsTrackingId is empty, so callers must handle null and nothing is sent.
     */
    synchronized public FirebaseAnalytics getFirebaseAnalytics() {
        // Se não tiver o tracking id nao mandara nada para o Google Analytics
        String trackingId = getGoogleAnalyticsTrackingId();
        if(StringUtils.isEmpty(trackingId)) {
            return null;
        }

        if (mTracker == null) {
            mTracker = FirebaseAnalytics.getInstance(this);
        }
        return mTracker;
    }

    public Bus getBus() {
        return bus;
    }

    /**
     * Folder named after the tag plus "_exceptions", resolved through FileUtils.getDir with the
     * app context.
     */
    public String getSdcardDirPath() {
        String path = getTag() + "_exceptions";
        File dir = FileUtils.getDir(getContext(), path);
        return dir.getPath();
    }

    @Override
    public void onConnectionChanged(boolean cel3gOn, boolean wifiOn) {
        LogUtil.log(String.format("onConnectionChanged cel3gOn:%s, wifiOn:%s", cel3gOn, wifiOn));
    }

    /**
     * Define qual o tamanho do Threadpool para execucao das AsyncTasks
     */
    public int getAsyncTaskThreadPoolSize() {
        return 5;
    }

    public static interface TickListener {

        public void tick();
    }

    public static interface AddTickListener {

        public void addTickListener(TickListener l);

        public void removeTickListener(TickListener l);
    }
}
