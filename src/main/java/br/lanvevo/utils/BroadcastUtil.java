/*
 * Sends intents as system-wide or in-process broadcasts, and schedules a broadcast through
 * AlarmManager; the bundle overloads build an intent whose action is the given string, add the
 * extras and pass it on like the intent overloads.
 */
package br.lanvevo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;

// Encapsula as chamadas de broadcasts do Android
public class BroadcastUtil {
    private static final String TAG = BroadcastUtil.class.getSimpleName();

    // Método que faz o scheduler do broadcast
    public static void scheduleBroadcast(Context c, String action, Bundle bundle, long timeout) {
        Log.d(TAG, "sendBroadcast: " + bundle);
        Intent i = new Intent(action);
        i.putExtras(bundle);

        scheduleBroadcast(c, i, timeout);
    }

    // Scheduler do broadcast
    public static void scheduleBroadcast(Context c, Intent i, long initialTimeout) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes intents with the same action share one
        // PendingIntent, so a new call refreshes the extras and the cancel below drops the alarm
        // set earlier for that action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        AlarmManager alarmManager = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

        // Cancela
        alarmManager.cancel(pendingIntent);
        // Time for alarm
        alarmManager.set(AlarmManager.RTC_WAKEUP, initialTimeout, pendingIntent);
    }

    public static void sendBroadcast(Context c, String code, Bundle params) {
        Log.d(TAG, "sendBroadcast: " + params);
        Intent i = new Intent(code);
        i.putExtras(params);
        c.sendBroadcast(i);
    }

    public static void sendBroadcast(Context c, Intent intent) {
        Log.d(TAG, "sendBroadcast: " + intent.getAction());
        c.sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(Context c, String code, Bundle params) {
        Log.d(TAG, "sendBroadcast: " + params);
        Intent i = new Intent(code);
        i.putExtras(params);
        // Reaches only receivers registered with LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(c).sendBroadcast(i);
    }

    public static void sendLocalBroadcast(Context c, Intent intent) {
        Log.d(TAG, "sendBroadcast: " + intent.getAction());
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }
}
