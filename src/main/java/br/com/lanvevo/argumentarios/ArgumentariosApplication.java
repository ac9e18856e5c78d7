/*
 * Application subclass that answers BaseApplication's configuration hooks (tag, build type,
 * database helper, icon) and holds the player and podcast state that several screens share.
 * onCreate registers lifecycle callbacks that track the resumed activity, which setCurrentScreen
 * needs; with no activity resumed the call does nothing. Screens set the podcast with setPodcast
 * and setPodcastBaixado, executeCallback hands its title to the one registered callback, and
 * podcastOuviu60 uses podcastOuvidoId so each listen is logged once. logEvent turns a string map
 * into a Bundle for Firebase Analytics, and trackEvent feeds it.
 */
package br.com.lanvevo.argumentarios;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import br.com.lanvevo.argumentarios.domain.Podcast;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.BaseApplication;
import br.lanvevo.db.DatabaseHelper;
import br.lanvevo.push.PushNotificationVO;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds the app-wide podcast player and the Firebase Analytics calls of FirebaseUtils.
 */
public class ArgumentariosApplication extends BaseApplication {

    /** Shared by the player screen and the mini player of MainActivity; outlives both. */
    public SimpleExoPlayer player;

    /**
     * The loaded podcast, read by executeCallback and podcastOuviu60; null until setPodcast is
     * called.
     */
    private Podcast podcast;
    /**
     * Sent as the "baixado" parameter of the 60 s event, as "true" or "false".
     */
    private boolean podcastBaixado;
    /**
     * Id of the last podcast whose 60 s listen was logged, null before the first. Only one id is
     * kept, so playing A, then B, then A again logs A twice.
     */
    private Long podcastOuvidoId;
    /**
     * Single listener: setPlayerCallback replaces the previous one, and null turns executeCallback
     * into a no-op.
     */
    private PlayerCallback playerCallback;
    private DatabaseHelper databaseHelper;
    /** The resumed activity, which FirebaseAnalytics.setCurrentScreen needs. */
    private Activity currentActivity;

    /**
     * Receives the title of the loaded podcast from executeCallback.
     */
    public interface PlayerCallback {
        void execute(String title);
    }

    /**
     * The cast throws ClassCastException if BaseApplication.getInstance returns an application of
     * another class.
     */
    public static ArgumentariosApplication getInstance() {
        return (ArgumentariosApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init();
        // The paused activity's callback runs before the next activity's resumed callback. Between
        // the two, currentActivity is null and setCurrentScreen is skipped.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared on pause so the field never points at an activity that is no longer in
                // front.
                currentActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public String getTag() {
        return "argumentarios";
    }

    /**
     * What BuildConfig.BUILD_TYPE would say: "debug" when the manifest makes the app debuggable.
     */
    @Override
    public String getBuildType() {
        // Tests one bit of the manifest flags: with FLAG_DEBUGGABLE set, flags & FLAG_DEBUGGABLE
        // is non-zero and the result is "debug".
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
    }

    @Override
    public String getBuildFlavor() {
        return "";
    }

    @Override
    public int getProgressId() {
        return R.id.progress;
    }

    @Override
    public synchronized DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new ArgumentariosDatabaseHelper();
        }
        return databaseHelper;
    }

    @Override
    public int getLogoAlert() {
        return R.drawable.ic_notification;
    }

    /**
     * GCM hook; this app gets its pushes through FCM (push.domain.FirebaseMessagingService).
     */
    @Override
    public void onPushMessage(PushNotificationVO vo) {
    }

    /**
     * No Crashlytics key, so BaseApplication asks for no io.fabric.ApiKey meta-data.
     */
    @Override
    public String getCrashlyticsKey() {
        return null;
    }

    /**
     * No legacy Google Analytics; events go to Firebase Analytics (logEvent below).
     */
    @Override
    public String getGoogleAnalyticsTrackingId() {
        return null;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public boolean isPodcastBaixado() {
        return podcastBaixado;
    }

    public void setPodcastBaixado(boolean podcastBaixado) {
        this.podcastBaixado = podcastBaixado;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Tells the mini player the title of the podcast now loaded.
     */
    public void executeCallback() {
        // Both checks allow a call before a callback is registered or a podcast is set; then
        // nothing happens.
        if (playerCallback != null && podcast != null) {
            playerCallback.execute(podcast.titulo);
        }
    }

    /**
     * Logs one listen ("ouviu_podcast_60s") once the current podcast has played past 60 s. The same
     * podcast is counted again only after another one was.
     */
    public void podcastOuviu60() {
        // All four must hold: a player exists, a podcast is set, it differs from the last one
        // logged, and the position has reached 60000 ms. At 59 s nothing happens; at 60 s the
        // event is sent.
        if (player != null && podcast != null && !Objects.equals(podcast.id, podcastOuvidoId)
                && player.getCurrentPosition() >= 60000) {
            // Recorded before logging, so later calls for the same podcast return early at the id
            // check.
            podcastOuvidoId = podcast.id;
            Map<String, String> params = new HashMap<>();
            params.put("podcast", podcast.titulo);
            params.put("baixado", String.valueOf(podcastBaixado));
            FirebaseUtils.logEventWithUser("ouviu_podcast_60s", params);
        }
    }

    /**
     * Event named after action ("Recebeu Push" gives "recebeu_push"), with category and label.
     */
    public void trackEvent(String category, String action, String label) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("label", label);
        // Only spaces are replaced and the text is lower-cased; other characters pass into the
        // event name unchanged.
        logEvent(action.replace(" ", "_").toLowerCase(), params);
    }

    public void logEvent(String name, Map<String, String> params) {
        Bundle bundle = new Bundle();
        // Each entry becomes a string extra under its own key; the map's order does not matter.
        for (Map.Entry<String, String> param : params.entrySet()) {
            bundle.putString(param.getKey(), param.getValue());
        }
        FirebaseAnalytics.getInstance(this).logEvent(name, bundle);
    }

    public void setCurrentScreen(String screenName) {
        if (currentActivity != null) {
            // The third argument, null, sets no class override, so the screen is reported under
            // the activity's own class.
            FirebaseAnalytics.getInstance(this).setCurrentScreen(currentActivity, screenName, null);
        }
    }

    public void setUser(String login) {
        // The login becomes the Firebase user id attached to the events logged after this call.
        FirebaseAnalytics.getInstance(this).setUserId(login);
    }
}
