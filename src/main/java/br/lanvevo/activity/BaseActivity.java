/*
 * Base activity that the app's screens extend to share lifecycle plumbing and UI helpers. onCreate
 * registers the activity for connectivity callbacks and builds location helpers from three
 * overridable hooks: isGpsOn, getGpsMode and isGooglePlayServicesOn. onResume starts those helpers
 * and joins the application's tick listeners. onPause stops them, cancels tasks and drops pending
 * refresh messages, and onDestroy releases everything. Around this sit thin wrappers for Firebase
 * Analytics events, task launching through one shared TaskManager, view and fragment access,
 * delayed refresh messages on the main thread, a drawer, snackbars and an application event bus.
 */
package br.lanvevo.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.lanvevo.BaseApplication;
import br.lanvevo.adapter.BaseRecyclerViewAdapter;
import br.lanvevo.gps.GPSMode;
import br.lanvevo.gps.GPSUtils;
import br.lanvevo.receiver.ConnectionChangedReceiver;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.GooglePlayServicesHelper;
import br.lanvevo.utils.GpsHelper;
import br.lanvevo.utils.IntentUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.NumberUtils;
import br.lanvevo.utils.PermissionUtils;
import br.lanvevo.utils.TaskManager;
import br.lanvevo.utils.ToastUtils;
import br.lanvevo.view.EndlessScrollViewListener;
import br.veltaren.utils.R;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses opt into location by overriding the hooks, and onLocationChanged receives updates
 * because the helpers are started with this activity as listener. As a TickListener it forwards
 * each application tick to the listeners registered through addTickListener.
 */
public class BaseActivity extends AppCompatActivity implements Serializable, BaseApplication.TickListener, ConnectionChangedReceiver.ConnectionChangedReceiverDelegate, LocationListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    public static boolean LOG_LIFECYCLE_ON = false;

    private BroadcastReceiver localBroadcastReceiver;
    private BroadcastReceiver broadcastReceiver;
    private boolean isCreated;
    /**
     * Created by setupGPS only when the GPS hook is on, permission is granted, and either Play
     * services is enabled or the mode is fusion. It can stay null, so every use checks for null
     * first.
     */
    private GooglePlayServicesHelper googlePlayServicesHelper;
    /**
     * Created only outside fusion mode, and only under the same hook and permission checks.
     */
    private GpsHelper gpsHelper;
    /**
     * Once checkGPSOn sets this, it stays set for this instance, because the reset sits inside the
     * !alertGpsOpen branch. The enable-GPS alert therefore shows at most once per activity
     * instance.
     */
    private boolean alertGpsOpen;
    /**
     * Null until setupNavDrawer runs. onOptionsItemSelected uses it to choose between opening the
     * drawer and calling onActionBarHomePressed.
     */
    protected DrawerLayout drawerLayout;

    /**
     * Must run after setContentView and only when a support action bar exists, since
     * getSupportActionBar() is dereferenced without a check. It swaps the up arrow for the menu
     * icon, so the home button opens the drawer.
     */
    protected void setupNavDrawer(final NavigationView.OnNavigationItemSelectedListener navListener, int drawerLayoutId, int containerId) {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        drawerLayout = findViewById(drawerLayoutId);

        NavigationView navigationView = findViewById(containerId);

        // If containerId matches no NavigationView, no item listener is attached, but the home
        // button still opens the drawer.
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener()
                    {
                        // Marks the item checked and closes the drawer before forwarding. It
                        // returns true even with a null navListener, so the item is always shown
                        // as selected.
                        @Override
                        public boolean onNavigationItemSelected(MenuItem menuItem) {
                            // Set item in checked state
                            menuItem.setChecked(true);
                            // Closing drawer on item click
                            drawerLayout.closeDrawers();

                            if (navListener != null) {
                                navListener.onNavigationItemSelected(menuItem);
                            }

                            return true;
                        }
                    }
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Either path consumes the home click by returning true. openDrawer always returns true
        // when drawerLayout is non-null, so the inner check gives the same result.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout != null) {
                if (openDrawer()) {
                    return true;
                }
            } else {
                onActionBarHomePressed();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * GravityCompat.START resolves to the left edge in left-to-right layouts and the right edge in
     * right-to-left ones. The return value only tells whether a drawer existed.
     */
    public boolean openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }

        return false;
    }

    public boolean closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }

        return false;
    }

    /**
     * Verifica o monitor de conexao
     */
    private final ConnectionChangedReceiver connectionMonitorReceiver = new ConnectionChangedReceiver();

    /**
     * Stays true from construction until the first onPause, so isCreating() lets subclasses tell
     * the first start from later resumes.
     */
    private boolean creating = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupGPS runs inside super.onCreate of a subclass. Overridden GPS hooks must therefore
        // not rely on fields the subclass sets later in its own onCreate.
        super.onCreate(savedInstanceState);

        // Monitora os status de conexao
        this.connectionMonitorReceiver.setDelegate(getContext(), this);

        setupGPS();
    }

    /**
     * Trace: in fusion mode only a GooglePlayServicesHelper(fusion=true) is built. In another mode
     * with Play services off, only a GpsHelper is built. In another mode with Play services on,
     * both are built, and the Play helper gets fusion=false. setupGPS is called only from
     * onCreate, so a permission granted later does not create helpers in this instance.
     */
    private void setupGPS() {
        if(!isGpsOn()){
            return;
        }

        if (PermissionUtils.isGpsPermissionOk(getActivity())) {
            // gps
            GPSMode mode = getGpsMode();
            boolean on = isGooglePlayServicesOn();
            boolean fusion = GPSMode.FUSION_LOCATION_PROVIDER.equals(mode);
            if (fusion) {
                on = true;
            }

            if (!fusion) {
                this.gpsHelper = new GpsHelper(getContext(), getGpsMode());
            }

            if (on) {
                this.googlePlayServicesHelper = new GooglePlayServicesHelper(getActivity(), fusion);
            }
        } else {
            LogUtil.logError("gps", "App sem permiss\u00ef\u00bf\u00bdes de GPS");
        }
    }

    /**
     * Returns false at once when the GPS hook is off. Otherwise the result is the device GPS state
     * from GPSUtils.testGPS, whether or not the alert was shown.
     */
    public boolean checkGPSOn(){
        if(!isGpsOn()){
            return false;
        }

        boolean gpsOn = GPSUtils.testGPS(getContext());
        if (!alertGpsOpen) {
            if (!gpsOn) {
                GPSUtils.showLigarGPSAlert(this, R.string.gps_dialog_title, R.string.gps_dialog_msg, R.string.gps_dialog_ok);
                alertGpsOpen = true;
            } else {
                alertGpsOpen = false;
            }
        }
        return gpsOn;
    }

    /**
     * Default false: setupGPS builds nothing, and onResume skips the GPS branch.
     */
    public boolean isGpsOn(){
        return false;
    }

    /**
     * Default fusion mode. Combined with the default false GPS hook, no helper exists, so
     * onResume's Play services branch finds null and starts nothing.
     */
    public GPSMode getGpsMode() {
        return GPSMode.FUSION_LOCATION_PROVIDER;
    }

    public boolean isGooglePlayServicesOn() {
        return false;
    }

    /**
     * Uses the class simple name unless getTrackerScreenName is overridden.
     */
    public void trackScreen() {
        trackScreen(getTrackerScreenName());
    }

    public String getTrackerScreenName(){
        return getClass().getSimpleName();
    }

    /**
     * The deprecated, multiple-hit and single-hit variants all run the same steps: they log, then
     * call setCurrentScreen on this activity. They differ only by name.
     */
    @Deprecated
    public void trackScreen(String screenName) {
        // A null analytics instance from the application silently skips tracking.
        FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics != null) {
            LogUtil.log(getBaseApplication().getTag() + "_analytics", "trackScreen, setScreenName: " + screenName);
            analytics.setCurrentScreen(this, screenName, null);
        }
    }

    @Deprecated
    public void trackScreen(int stringId) {
        String screenName = getString(stringId);
        trackScreen(screenName);
    }

    public void trackScreenMultipleHit(int screenNameId) {
        String screenName = getString(screenNameId);
        trackScreenMultipleHit(screenName);
    }

    public void trackScreenMultipleHit(String screenName) {
        FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics != null) {
            LogUtil.log(getBaseApplication().getTag() + "_analytics", "trackScreen, setScreenName: " + screenName);
            analytics.setCurrentScreen(this, screenName, null);
        }
    }

    public void trackScreenSingleHit(int screenNameId) {
        String screenName = getString(screenNameId);
        trackScreenSingleHit(screenName);
    }

    public void trackScreenSingleHit(String screenName) {
        FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics != null) {
            LogUtil.log(getBaseApplication().getTag() + "_analytics", "trackScreen, setScreenName: " + screenName);
            analytics.setCurrentScreen(this, screenName, null);
        }
    }

    /**
     * The event name comes from the action: spaces become underscores, and the text is lower-cased
     * with the default locale. For example, "Open Menu" becomes "open_menu". action must be
     * non-null, because replace is called on it. category always goes into the bundle.
     */
    public void trackEvent(final String category, final String action) {
        FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics != null) {
            LogUtil.log(getBaseApplication().getTag() + "_analytics", "trackEvent, category[" + category + "], action [" + action + "]");
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            analytics.logEvent(action.replace(" ", "_").toLowerCase(), bundle);
        }
    }

    public void trackEvent(final String category, final String action, final String label) {
        FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics != null) {
            LogUtil.log(getBaseApplication().getTag() + "_analytics", "trackEvent, category[" + category + "], action [" + action + "], label [" + label + "]");
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            // A null label leaves the "label" key out of the bundle instead of storing null.
            if (label != null) {
                bundle.putString("label", label);
            }
            analytics.logEvent(action.replace(" ", "_").toLowerCase(), bundle);
        }
    }

    public void trackEvent(final String category, final String action, final String label, int value) {
        FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics != null) {
            LogUtil.log(getBaseApplication().getTag() + "_analytics", "trackEvent, category[" + category + "], action [" + action + "], label [" + label + "], value [" + value + "]");
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            if (label != null) {
                bundle.putString("label", label);
            }
            // value is always stored, including 0.
            bundle.putInt("value", value);
            analytics.logEvent(action.replace(" ", "_").toLowerCase(), bundle);
        }
    }

    /**
     * The int overloads resolve string resources first. An unknown id makes getString throw
     * Resources.NotFoundException before any tracking happens.
     */
    public void trackEvent(int category, int action) {
        String catStr = getString(category);
        String actionStr = getString(action);

        trackEvent(catStr, actionStr);
    }

    public void trackEvent(int category, int action, int label) {
        String catStr = getString(category);
        String actionStr = getString(action);
        String labelStr = getString(label);
        trackEvent(catStr, actionStr, labelStr);
    }

    public void trackEvent(int category, int action, int label, int value) {
        String catStr = getString(category);
        String actionStr = getString(action);
        String labelStr = getString(label);
        trackEvent(catStr, actionStr, labelStr, value);
    }

    /**
     * Read on each call from the application, so it reflects whatever instance the application
     * currently holds.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        return getBaseApplication().getFirebaseAnalytics();
    }

    /**
     * Requires the manifest's application class to be a BaseApplication, or the cast throws
     * ClassCastException.
     */
    protected BaseApplication getBaseApplication() {
        return (BaseApplication) getApplication();
    }

    /**
     * Resolves to the activity itself through getActivity, so the null checks in the helpers below
     * never see null here.
     */
    protected Context getContext() {
        return getActivity();
    }

    @Deprecated
    @Override
    public android.app.ActionBar getActionBar() {
        return super.getActionBar();
    }

    /**
     * Use getSupportFragmentManager()
     */
    @Deprecated
    @Override
    public FragmentManager getFragmentManager() {
        return super.getFragmentManager();
    }

    /**
     * Posts through runOnUiThread, so it can be called from worker threads. On the UI thread the
     * toast is shown immediately.
     */
    protected void toast(int stringId) {
        final Context c = getContext();
        if (c != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(c, stringId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Null text is ignored. Unlike the resource overload, there is no thread hop here.
     */
    protected void toast(String text) {
        if (text != null) {
            ToastUtils.toast(this, text);
        }
    }

    protected void alert(int stringId) {
        Activity a = getActivity();
        if (a != null) {
            AlertUtils.alert(a, stringId);
        }
    }

    protected void log(String text) {
        LogUtil.log(text);
    }

    protected void log(String tag, String text) {
        LogUtil.log(tag, text);
    }

    public void showTop(Class<? extends Activity> clazz) {
        Activity a = getActivity();
        if (a != null) {
            IntentUtils.showTop(a, clazz);
        }
    }

    public void showTop(Class<? extends Activity> clazz, Bundle b) {
        Activity a = getActivity();
        if (a != null) {
            IntentUtils.showTop(a, clazz, b);
        }
    }

    /**
     * Starts clazz with the optional extras and a shared-element transition for image. The target
     * screen must give its matching view the same transitionName for the shared animation to run.
     */
    public void showWithTransition(Class<? extends Activity> clazz, Bundle b, ImageView image, String transitionName) {
        Activity a = getActivity();
        Intent intent = new Intent(a, clazz);
        if (b != null) {
            intent.putExtras(b);
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), image, transitionName);
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
    }

    public void show(Class<? extends Activity> clazz) {
        Activity a = getActivity();
        if (a != null) {
            IntentUtils.show(a, clazz);
        }
    }

    public void show(Class<? extends Activity> clazz, Bundle b) {
        Activity a = getActivity();
        if (a != null) {
            IntentUtils.show(a, clazz, b);
        }
    }

    /**
     * The result comes back through onActivityResult with the same requestCode.
     */
    public void showForResult(Class<? extends Activity> clazz, int requestCode) {
        Activity a = getActivity();
        if (a != null) {
            IntentUtils.showForResult(a, clazz, null, requestCode);
        }
    }

    public void showForResult(Class<? extends Activity> clazz, Bundle b, int requestCode) {
        Activity a = getActivity();
        if (a != null) {
            IntentUtils.showForResult(a, clazz, b, requestCode);
        }
    }

    private int getProgressId() {
        BaseApplication app = BaseApplication.getInstance();
        return app.getProgressId();
    }

    /**
     * Each launcher builds fresh TaskParams with the default wait text and hands them to the
     * shared taskManager. This one always requests a progress indicator.
     */
    public void startTask(Task task) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setDialogString(R.string.msg_aguarde);
        params.setShowProgress(true);
        taskManager.startTask(task, params);
    }

    /**
     * forceProgress drives both showProgress and forceShowDialog, so false starts the task with no
     * progress indicator at all.
     */
    public void startTask(Task task, boolean forceProgress) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setForceShowDialog(forceProgress);
        params.setShowProgress(forceProgress);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    /**
     * Same as startTask(Task) but with the offline flag set on the params.
     */
    public void startTaskOffline(Task task) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setDialogString(R.string.msg_aguarde);
        params.setShowProgress(true);
        taskManager.startTask(task, params);
    }

    public void startTaskOffline(Task task, boolean forceProgress) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setForceShowDialog(forceProgress);
        params.setOffline(true);
        params.setShowProgress(forceProgress);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    /**
     * icon is passed as the progress id in place of the default one.
     */
    public void startTask(Task task, int icon) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setProgressId(icon);
        params.setShowProgress(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    public void startTaskOffline(Task task, int icon) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setProgressId(icon);
        params.setShowProgress(true);
        params.setDialogString(R.string.msg_aguarde);
        taskManager.startTask(task, params);
    }

    /**
     * Always forces a progress dialog, with custom text and the caller's choice of whether the
     * user can cancel it.
     */
    public void startTaskDialog(Task task, int dialogStringId, boolean cancellable) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setForceShowDialog(true);
        params.setShowProgress(true);
        params.setDialogString(dialogStringId);
        params.setDialogCancellable(cancellable);
        taskManager.startTask(task, params);
    }

    public void startTaskDialogOffline(Task task, int dialogStringId, boolean cancellable) {
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setForceShowDialog(true);
        params.setShowProgress(true);
        params.setDialogString(dialogStringId);
        params.setDialogCancellable(cancellable);
        taskManager.startTask(task, params);
    }

    /**
     * Empty by default. The receiver calls it from the onCreate registration until onDestroy
     * clears the delegate, so override it to react to connectivity changes.
     */
    @Override
    public void onConnectionChanged(boolean cel3gOn, boolean wifiOn){
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so tick() only arrives while the activity is
        // resumed.
        BaseApplication.getInstance().addListener(this);

        // When the hook is on but device GPS is off, checkGPSOn shows the alert, and the early
        // return skips both helpers. Location updates then start only on a later resume that finds
        // GPS on.
        if(isGpsOn()) {
            if(!checkGPSOn()){
                return;
            }
            if (this.gpsHelper != null) {
                this.gpsHelper.start(this);
            }
        }

        // The Play services helper starts when isGooglePlayServicesOn() or in fusion mode, the
        // same cases in which setupGPS creates it.
        if(isGooglePlayServicesOn() || GPSMode.FUSION_LOCATION_PROVIDER.equals(getGpsMode())) {
            if (this.googlePlayServicesHelper != null) {
                this.googlePlayServicesHelper.start(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // From here on isCreating() reports false, including after the activity resumes again.
        creating = false;
        // Only messages with what 0 are removed. Refreshes posted with another id through
        // setRefresh(int, long) stay queued until they fire or onDestroy clears the handler.
        handlerRefresh.removeMessages(0);

        // Goes through an overridable hook, so subclasses can keep tasks alive across a pause.
        cancellTasksOnPause();

        BaseApplication.getInstance().removeListener(this);

        // Both helpers are stopped on every pause and restarted in onResume, so location updates
        // flow only while the activity is resumed.
        if (this.googlePlayServicesHelper != null) {
            this.googlePlayServicesHelper.stop();
        }
        if (this.gpsHelper != null) {
            this.gpsHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == GPSUtils.REQUEST_CODE_GPS_SETTINGS) {
            if (!isGpsOn()) {
                // usuario nao ligou o gps apos pedir para ligar
                isGpsOn();
            }
        }
    }

    public boolean isCreating() {
        return creating;
    }

    /**
     * Keyed by the listener's class simple name, so at most one listener per class name is held.
     * With two instances of the same fragment class, only the first registered receives ticks.
     */
    private Map<String, BaseApplication.TickListener> listeners = new HashMap<>();

    /**
     * Synchronized with add and remove. Java locks are reentrant, though, so a listener that adds
     * or removes a tick listener from inside its own tick() changes the map during iteration, and
     * the HashMap iterator then throws ConcurrentModificationException.
     */
    @Override
    public synchronized void tick() {
        Iterator<BaseApplication.TickListener> it = listeners.values().iterator();
        while (it.hasNext()) {
            BaseApplication.TickListener l = it.next();
            l.tick();
        }
    }

    public synchronized void addTickListener(BaseApplication.TickListener l) {
        String key = l.getClass().getSimpleName();
        // A second listener with the same class name is ignored rather than replacing the first.
        if(!listeners.containsKey(key)){
            listeners.put(key, l);
        }
    }

    /**
     * Removes whatever is stored under the class name, even if it is a different instance from l.
     */
    public synchronized void removeTickListener(BaseApplication.TickListener l) {
        String key = l.getClass().getSimpleName();
        listeners.remove(key);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onHomePressed fires only when the activity is not finishing and AndroidUtils reports
        // that the app's task is not on top. This separates leaving the app from being closed or
        // covered by another screen of the app.
        boolean isFinish = getActivity().isFinishing();
        boolean isTopActivity = AndroidUtils.isMyApplicationTaskOnTop();

        if (!isFinish && !isTopActivity) {
            onHomePressed();
        }
    }

    /**
     * Empty hook for subclasses, called from onStop under the condition described there.
     */
    protected void onHomePressed() {
    }

    /**
     * Empty hook, called only when no drawer was set up.
     */
    protected void onActionBarHomePressed() {
    }

    /**
     * Returns null when the id matches no TextView. The numeric readers below return 0 in that
     * case.
     */
    protected String getTextString(int id) {
        TextView v = findViewById(id);
        if (v != null) {
            return v.getText().toString();
        }
        return null;
    }

    protected double getTextDouble(int id) {
        TextView v = findViewById(id);
        if (v != null) {
            return NumberUtils.toDouble(v.getText().toString());
        }
        return 0;
    }

    /**
     * 0 is passed as the fallback, matching the value returned for a missing view.
     */
    protected int getTextInteger(int id) {
        TextView v = findViewById(id);
        if (v != null) {
            return NumberUtils.toInteger(v.getText().toString(), 0);
        }
        return 0;
    }


    /**
     * These text and image setters silently ignore missing ids. Unlike showView, goneView and
     * hideView, they do not post to the UI thread, so call them on the main thread.
     */
    protected void setText(int id, String str) {
        TextView v = findViewById(id);
        if (v != null) {
            v.setText(str);
        }
    }

    protected void setText(int id, int stringId) {
        TextView v = findViewById(id);
        if (v != null) {
            v.setText(stringId);
        }
    }

    protected void setImage(int id, int drawableId) {
        ImageView v = findViewById(id);
        if (v != null) {
            v.setImageResource(drawableId);
        }
    }

    protected void setImageDrawable(int id, Drawable drawable) {
        ImageView v = findViewById(id);
        if (v != null) {
            v.setImageDrawable(drawable);
        }
    }

    protected void setImageBitmap(int id, Bitmap bitmap) {
        ImageView v = findViewById(id);
        if (v != null) {
            v.setImageBitmap(bitmap);
        }
    }

    protected void showView(int id) {
        showView(findViewById(id));
    }

    /**
     * Posted through runOnUiThread, so it can be called from worker threads. A null view is
     * ignored.
     */
    protected void showView(final View v) {
        if (v != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected void setOnClickListener(int id, View.OnClickListener l) {
        View v = findViewById(id);
        setOnClickListener(v, l);
    }

    /**
     * Posted to the UI thread like the visibility helpers. A null view is ignored.
     */
    protected void setOnClickListener(final View v, final View.OnClickListener l) {
        if (v != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    v.setOnClickListener(l);
                }
            });
        }
    }

    /**
     * Blocks the calling thread, which freezes the screen if called on the main thread. Any
     * exception, including InterruptedException, is swallowed, and the method just returns early.
     */
    public void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    protected void goneView(int id) {
        goneView(findViewById(id));
    }

    protected void hideView(int id) {
        hideView(findViewById(id));
    }

    /**
     * GONE frees the view's layout space, while hideView's INVISIBLE keeps it.
     */
    protected void goneView(final View v) {
        if (v != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    protected void hideView(final View v) {
        if (v != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Uses the support fragment manager. Fragments added through the deprecated platform manager
     * are not found here.
     */
    protected Fragment findFragmentById(int id) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            return fm.findFragmentById(id);
        }
        return null;
    }

    protected Fragment findFragmentByTag(String tag) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            return fm.findFragmentByTag(tag);
        }
        return null;
    }

    protected void replaceFragment(int id, Fragment f) {
        replaceFragment(id, f, null);
    }

    /**
     * commit() is asynchronous, so f is not attached when this returns. Calling it after
     * onSaveInstanceState makes commit throw IllegalStateException.
     */
    protected void replaceFragment(int id, Fragment f, String tag) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            fm.beginTransaction().replace(id, f, tag).commit();
            Log.d(TAG, "replaceFragment[" + f.getClass().getSimpleName() + "], tag [" + tag + "]");
        }
    }

    /**
     * Built once at construction with this activity. It is shared by every startTask variant,
     * cancelled in onPause and destroyed in onDestroy.
     */
    protected TaskManager taskManager = new TaskManager(this);

    /**
     * Handler to post code in Main/UI Thread
     */
    protected Handler handlerRefresh = new Handler() {
        // Runs on the thread whose looper existed when the field was initialised, normally the
        // main thread. Exceptions from onHandlerRefresh are logged and swallowed, so a failing
        // refresh does not crash the message loop.
        @Override
        public void handleMessage(Message msg) {
            try {
                if (LogUtil.isLogOn()) {
                    LogUtil.log(">>> handlerRefresh onRefresh()!");
                }
                int what = msg.what;
                onHandlerRefresh(what);
            } catch (Exception e) {
                LogUtil.logError(">>> handlerRefresh onRefresh(): " + e.getMessage(), e);
            }
        }
    };

    /**
     * msg.what carries the refresh id: 0 for setRefresh(long), and the caller's id for
     * setRefresh(int, long).
     */
    protected void onHandlerRefresh(int what) {
        Log.d(TAG, "onHandlerRefresh: " + what);
    }

    /**
     * Each call queues a new message, and repeats are not merged. Example: setRefresh(5, 2000)
     * makes onHandlerRefresh(5) run about two seconds later on the handler's thread. Calls made
     * while the activity is finishing are dropped.
     */
    protected void setRefresh(long delayMillis) {
        if (!getActivity().isFinishing()) {
            handlerRefresh.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    protected void setRefresh(int refreshId, long delayMillis) {
        if (!getActivity().isFinishing()) {
            handlerRefresh.sendEmptyMessageDelayed(refreshId, delayMillis);
        }
    }

    /**
     * Prefers the Play services helper when setupGPS built one, and otherwise falls back to
     * GPSUtils' static last location.
     */
    public Location getLastLocation() {
        if (googlePlayServicesHelper != null) {
            return googlePlayServicesHelper.getLastLocation();
        } else {
            return GPSUtils.getLastLocation();
        }
    }

    protected void snack(View parent, int stringId, Runnable runnable) {
        String msg = getString(stringId);
        snack(parent, msg, runnable);
    }

    protected void snack(View parent, int stringId) {
        String msg = getString(stringId);
        snack(parent, msg, null);
    }

    protected void snack(View parent, String msg) {
        snack(parent, msg, null);
    }

    /**
     * The long snackbar carries an "Ok" action. Tapping it runs runnable if one was given, and the
     * snackbar then dismisses. parent must be attached to a window so Snackbar can find a
     * container.
     */
    protected void snack(View parent, String msg, final Runnable runnable) {
        Snackbar snack = Snackbar.make(parent, msg, Snackbar.LENGTH_LONG);
        snack.setAction("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });

        snack.show();
    }

    /**
     * The fragment receives the given activity's intent extras as its arguments, so it sees the
     * same values the activity was launched with. With no extras, the arguments are null.
     */
    protected void addFragment(FragmentActivity context, Fragment fragment, int container) {
        // Sets arguments to new fragment
        Intent intent = context.getIntent();
        Bundle bundle = intent.getExtras();
        fragment.setArguments(bundle);

        // Adds fragment
        context.getSupportFragmentManager().beginTransaction().add(container, fragment).commit();
    }

    /**
     * Starts a new thread for each call. Exceptions from r are logged, not propagated, and a null
     * r ends the thread at once. Work in r must not touch views directly; use the runOnUiThread
     * helpers or handlerRefresh.
     */
    public void startThread(final Runnable r) {
        Thread t = new Thread() {
            public void run() {
                super.run();
                try {
                    if (r != null) {
                        r.run();
                    }
                } catch (Exception e) {
                    LogUtil.logError("startThread: " + e.getMessage(), e);
                }
            }
        };
        t.start();
    }

    /**
     * Only logs. Subclasses override it to use the updates that the helpers deliver to this
     * activity.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.v(BaseApplication.getInstance().getTag() + "_gps", "onLocationChanged: " + location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Register and unregister in pairs on the application-wide bus, so a destroyed screen does not
     * keep receiving posts.
     */
    protected void registerBus(Object obj) {
        BaseApplication.getInstance().getBus().register(obj);
    }

    protected void unregisterBus(Object obj) {
        BaseApplication.getInstance().getBus().unregister(obj);
    }

    protected void postBus(Object obj) {
        BaseApplication.getInstance().getBus().post(obj);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops to monitor connection
        this.connectionMonitorReceiver.setDelegate(getContext(), null);

        if (this.googlePlayServicesHelper != null) {
            this.googlePlayServicesHelper.onDestroy();
        }

        if (this.gpsHelper != null) {
            this.gpsHelper.onDestroy();
        }

        if (handlerRefresh != null) {
            // A null token removes every pending message and callback, covering the refresh ids
            // that onPause leaves queued.
            handlerRefresh.removeCallbacksAndMessages(null);
        }

        // Goes through an overridable hook, like the pause-time cancellation.
        cancellTasksOnDestroy();
    }

    /**
     * Builds the listener, sets its delegate and attaches it to recyclerView. It returns the
     * listener so the caller can keep or remove it. Each call attaches one more listener.
     */
    public EndlessScrollViewListener addEndlessScrollViewListener(RecyclerView recyclerView, List itens, EndlessScrollViewListener.Callback delegate, boolean swipeDown, BaseRecyclerViewAdapter adapter) {
        EndlessScrollViewListener s = new EndlessScrollViewListener(adapter);
        s.setDelegate(delegate);
        recyclerView.addOnScrollListener(s);

        return s;
    }

    public EndlessScrollViewListener addEndlessScrollViewListener(RecyclerView recyclerView, List itens, int pagesize, EndlessScrollViewListener.Callback delegate, boolean swipeDown, BaseRecyclerViewAdapter adapter) {
        EndlessScrollViewListener s = new EndlessScrollViewListener(adapter);
        s.setDelegate(delegate);
        recyclerView.addOnScrollListener(s);

        return s;
    }

    /**
     * Same steps, but the listener is built with 0 instead of an adapter.
     */
    public EndlessScrollViewListener addEndlessScrollViewListener(RecyclerView recyclerView, List itens, EndlessScrollViewListener.Callback delegate) {
        EndlessScrollViewListener s = new EndlessScrollViewListener(0);
        s.setDelegate(delegate);
        recyclerView.addOnScrollListener(s);

        return s;
    }

    public EndlessScrollViewListener addEndlessScrollViewListener(RecyclerView recyclerView, List itens, int pagesize, EndlessScrollViewListener.Callback delegate) {
        EndlessScrollViewListener s = new EndlessScrollViewListener(0);
        s.setDelegate(delegate);
        recyclerView.addOnScrollListener(s);

        return s;
    }

    /**
     * Null whenever no Play services helper was built, for example when the GPS hook is off.
     */
    public GoogleApiClient getGoogleApiClient() {
        return (this.googlePlayServicesHelper != null ? this.googlePlayServicesHelper.getGoogleApiClient() : null);
    }

    /**
     * Called from onPause. Override it to keep running tasks alive while the activity is paused.
     */
    protected void cancellTasksOnPause() {
        this.taskManager.cancelTasks(false);
    }

    protected void cancellTasksOnDestroy() {
        this.taskManager.onDestroy();
    }

    /**
     * All navigation, alert and context helpers go through this method. It always returns this
     * activity.
     */
    protected Activity getActivity(){
        return this;
    }
}
