/*
 * Checks the sound, broadcast, alarm, call, vibration, Wi-Fi, playback and connectivity helpers
 * against Robolectric's shadows. A shadow MediaPlayer only plays URIs whose media info was
 * registered first, so each test registers its sound before calling the helper. A create listener
 * collects the shadow of every player, so the test can see whether the helpers release them.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import br.com.lanvevo.argumentarios.R;
import br.lanvevo.receiver.ConnectionChangedReceiver;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class BroadcastUtilTest {

    @Test
    public void beepsReleaseTheirPlayerAndBundlesPrintNullValues() {
        Host.boot();
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Without registered media info the shadow player cannot prepare this URI. The 300 ms here
        // is its playback length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app(), sound), new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener receives every MediaPlayer the helpers create, which lets the test count
        // them and read their states.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SoundUtils.beep();
        SoundUtils.beepNotification();
        // END is the state after release, so both beep players must be released once playback
        // finishes.
        assertTrue(Host.waitFor(() -> players.size() == 2 && players.stream()
                .allMatch(p -> p.getState() == ShadowMediaPlayer.State.END), 2000));
        ((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        SoundUtils.beep();
        SoundUtils.beepNotification();
        assertEquals(4, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(3).getState());

        Bundle extras = new Bundle();
        extras.putString("id", null);
        // A null bundle value must not make print throw. There is no assert, so the test passes
        // only if this call returns.
        BundleUtils.print("push", extras);
    }

    @Test
    public void broadcastsCallsPlaysVibratesAndFollowsTheConnection() throws Exception {
        Host.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i.getAction() + ":" + i.getStringExtra("id")); }
        };
        // One receiver listens on both the global and the local bus and records action:id, so the
        // list shows which path each send took.
        activity.registerReceiver(receiver, new IntentFilter("br.lanvevo.SYNC"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("br.lanvevo.LOCAL"));
        Bundle params = new Bundle();
        params.putString("id", "7");
        BundleUtils.print("push", params);
        BroadcastUtil.sendBroadcast(activity, "br.lanvevo.SYNC", params);
        BroadcastUtil.sendLocalBroadcast(activity, "br.lanvevo.LOCAL", params);
        Host.waitFor(() -> got.size() == 2, 1000);
        assertEquals(List.of("br.lanvevo.SYNC:7", "br.lanvevo.LOCAL:7"), got);
        // Five seconds ahead. The shadow alarm must report exactly this trigger time.
        long at = System.currentTimeMillis() + 5000;
        BroadcastUtil.scheduleBroadcast(activity, "br.lanvevo.SYNC", params, at);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(at, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        params.putString("id", "8");
        // The alarm is rescheduled with id 8 and then fired, and it must deliver 8 rather than 7,
        // so the newer extras win.
        BroadcastUtil.scheduleBroadcast(activity, "br.lanvevo.SYNC", params, at);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Host.waitFor(() -> got.size() == 3, 1000);
        assertEquals("br.lanvevo.SYNC:8", got.get(2));

        LigacaoUtils.ligar(activity, "08001234567");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number becomes a tel: URI on an ACTION_CALL intent.
        assertEquals("tel:08001234567", call.getDataString());

        VibrateUtils.vibrate(activity, 300);
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        WiFiUtils.turnOn(activity);
        assertTrue(wifi.isWifiEnabled());

        // The URL is built from the url_base resource by swapping /api for the file path. The 500
        // ms of registered media lets the test see the player as playing first and then reaching
        // END.
        Uri audio = Uri.parse(activity.getString(R.string.url_base).replace("/api", "/files/podcasts/episodio1.wav"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, audio), new ShadowMediaPlayer.MediaInfo(500, 0));
        MediaPlayer player = SoundUtils.play(activity, audio);
        assertTrue(player.isPlaying());
        assertTrue(Host.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.END, 2000));

        List<String> changes = new ArrayList<>();
        ConnectionChangedReceiver connection = new ConnectionChangedReceiver();
        // The delegate receives (cel3gOn, wifiOn) for each reported change.
        connection.setDelegate(activity, (cel3gOn, wifiOn) -> changes.add(cel3gOn + "/" + wifiOn));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Two identical connectivity broadcasts must yield a single change, false/true, meaning
        // mobile off and Wi-Fi on. A repeated state is therefore not reported twice.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor(() -> !changes.isEmpty(), 1000);
        assertEquals(List.of("false/true"), changes);
    }
}
