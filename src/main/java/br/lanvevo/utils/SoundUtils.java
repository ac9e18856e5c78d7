/*
 * Plays sounds with MediaPlayer from a raw resource, from a Uri, or from the default notification
 * sound, and each player releases itself when playback completes. The two beep methods play only
 * when the alarm stream volume is not zero and release the player at once otherwise. They log any
 * exception, while play lets an IOException reach its caller.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

public class SoundUtils {

	public static MediaPlayer playUntilComplete(Context c, int rawId) {
		// create returns an already prepared player, so start can follow directly.
		MediaPlayer player = MediaPlayer.create(c, rawId);
		player.start();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// After release the player can't be used, so callers holding the returned player
				// must not touch it once playback ends.
				mp.release();
			}
		});
		return player;
	}
	
    public static MediaPlayer play(Context c, Uri soundUri) throws IOException{

    	final MediaPlayer mediaPlayer = new MediaPlayer();
    	// The stream type has to be set before prepare to take effect.
    	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	mediaPlayer.setDataSource(c, soundUri);
    	// prepare blocks until the source is ready, and its IOException goes to the caller.
    	mediaPlayer.prepare();
    	mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    		@Override
    		public void onCompletion(MediaPlayer player) {
    			// Releases the captured player, which is the same object passed to the callback.
    			mediaPlayer.release();
    		}
    	});
		return mediaPlayer;
    }

	public static void beep() {
		try {
            Context c = AndroidUtils.getContext();
            // Uses the user's default notification sound.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(c, soundUri);

            final AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            // A muted alarm stream means no sound, so the player is released right away rather
            // than kept.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                mp.prepare();
                mp.start();
                // The method reference releases the player that just completed.
                mp.setOnCompletionListener(MediaPlayer::release);
            } else {
                mp.release();
            }
		} catch (Exception e) {
		    LogUtil.logError(SoundUtils.class.getSimpleName(), e.getMessage(), e);
		}
	}

    public static void beepNotification() {
        try {
            Context c = AndroidUtils.getContext();
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(c, soundUri);

            final AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            // The gate reads the alarm stream volume, while playback below uses the notification
            // stream.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mp.prepare();
                mp.start();
                mp.setOnCompletionListener(MediaPlayer::release);
            } else {
                mp.release();
            }
        } catch (Exception e) {
            LogUtil.logError(SoundUtils.class.getSimpleName(), e.getMessage(), e);
        }
    }
}
