/*
 * Drives the podcast player end to end against a local server started by Content.install().
 * Episode 1 is placed on disk beforehand, so it plays through a FileProvider content URI, while
 * episode 2 is streamed over HTTP. The main screen's podcasts tab opens PodcastPlayerActivity,
 * whose next and previous buttons move through the list and wrap around. The test then checks that
 * the shared application-wide player goes on playing, that the notification reopens the current
 * podcast, and that the main screen's mini player stops playback. The steps share the one player
 * and the paused main activity, so their order matters.
 */
package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Podcast;
import br.com.lanvevo.argumentarios.fragments.PodcastsFragment;
import br.com.lanvevo.argumentarios.utils.Utils;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PodcastPlayerActivityTest {

    @Test
    public void playsStreamOrDownloadedFileWrapsAroundPostsNotificationAndMiniPlayerStopsIt() throws Exception {
        // The returned server is stopped in the finally block, so a failed assertion never leaves
        // it bound for the next test.
        StubServer server = Content.install();
        try {
            Context app = Host.app();
            // Episode 1 is already downloaded; Android starts the app's FileProvider (Robolectric starts none).
            Files.copy(Paths.get("stubs/server/data/files/podcasts/episodio1.wav"), Utils.getFile(app, "podcast_1.wav").toPath());
            // The provider is built from its manifest entry with GET_META_DATA, so it reads its
            // path configuration and the player can open the content URI checked below.
            Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().getProviderInfo(
                    new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));
            // The stream address comes from the API base by swapping its "/api" segment for the
            // file path, so it follows whatever base the resources define.
            String stream = app.getString(R.string.url_base).replace("/api", "/files/podcasts/episodio2.wav");

            ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = mainController.get();
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
            PodcastsFragment fragment = (PodcastsFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PodcastsFragment).findFirst().get();
            RecyclerView podcasts = fragment.getView().findViewById(R.id.recycler);
            // Rows load asynchronously; two rows mean both episodes arrived. Row 0 is episode 2,
            // the one not downloaded, as the stream URI assertion below shows.
            assertTrue(Host.waitFor(() -> podcasts.getChildCount() == 2, 10000));
            podcasts.getChildAt(0).performClick();
            // Pausing the main screen lets it be resumed later to show the mini player once the
            // player screen has finished.
            mainController.pause();
            ActivityController<PodcastPlayerActivity> controller = Robolectric.buildActivity(PodcastPlayerActivity.class,
                    shadowOf(Host.app()).getNextStartedActivity()).setup();
            PodcastPlayerActivity activity = controller.get();
            SimpleExoPlayer player = ArgumentariosApplication.getInstance().player;
            assertEquals(stream, uri(player));
            View next = activity.findViewById(R.id.podcast_next);
            next.performClick();
            String file = "content://br.com.lanvevo.argumentarios.provider/argumentario/podcast_1.wav";
            assertEquals(file, uri(player));
            assertEquals("Manejo de plantas daninhas", ((TextView) activity.findViewById(R.id.podcastTitle)).getText().toString());
            // The pending intent kept for the notification already carries the podcast chosen by
            // next, not the one first opened.
            assertEquals("the notification reopens the podcast playing", "Manejo de plantas daninhas",
                    ((Podcast) notificationIntent().getSerializableExtra("Podcast")).titulo);
            activity.findViewById(R.id.podcast_prev).performClick();
            assertEquals(stream, uri(player));
            // With two podcasts, next from episode 2 gives the file, and a second next wraps back
            // to the stream.
            next.performClick();
            next.performClick();
            assertEquals(stream, uri(player));

            // Robolectric has no audio output, so each episode ends at once and the player moves on to the next.
            Set<String> played = new HashSet<>();
            // Records every URI that reaches READY, which shows the playlist advancing without
            // anyone pressing anything.
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_READY) {
                        played.add(uri(player));
                    }
                }
            });
            // Both URIs reaching READY proves playback moved from one episode to the other by
            // itself.
            assertTrue(Host.waitFor(() -> played.contains(stream) && played.contains(file), 10000));
            assertNull(player.getPlayerError());

            // Closed, the screen moves the player on no more: the episode ends and stays loaded.
            controller.pause().stop().destroy();
            // The title is taken after the screen is destroyed, so it names whatever podcast was
            // loaded at that moment.
            String playing = ArgumentariosApplication.getInstance().getPodcast().titulo;
            assertTrue(Host.waitFor(() -> player.getPlaybackState() == Player.STATE_ENDED, 10000));
            // An unchanged title after ENDED shows that no closed screen moved the player on.
            assertEquals(playing, ArgumentariosApplication.getInstance().getPodcast().titulo);
            // The notification reopens the screen on that podcast, kept as loaded; next loads the other one.
            activity = Robolectric.buildActivity(PodcastPlayerActivity.class, notificationIntent()).setup().get();
            assertEquals(playing, ((TextView) activity.findViewById(R.id.podcastTitle)).getText().toString());
            String ended = uri(player);
            activity.findViewById(R.id.podcast_next).performClick();
            assertNotEquals(ended, uri(player));
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification 2 is the player's; it must reappear once the newly loaded episode
            // starts.
            assertTrue(Host.waitFor(() -> shadowOf(notifications).getNotification(2) != null, 10000));
            assertTrue(Host.waitFor(player::isPlaying, 10000));
            String title = ArgumentariosApplication.getInstance().getPodcast().titulo;

            activity.finish();
            // Resuming the paused main screen makes it read the player state and show the mini
            // player.
            mainController.resume();
            View miniPlayer = main.findViewById(R.id.player_control_view);
            assertTrue(miniPlayer.isShown());
            assertEquals(title, ((TextView) main.findViewById(R.id.podcastTitle)).getText().toString());
            miniPlayer.findViewById(R.id.exo_cancel).performClick();
            assertFalse(player.isPlaying());
            assertEquals(Player.STATE_IDLE, player.getPlaybackState());
            // Draining the main looper runs the posted work that removes the notification and
            // hides the mini player views.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(notifications).getNotification(2));
            assertFalse(miniPlayer.isShown());
            assertFalse(main.findViewById(R.id.podcastTitle).isShown());

            // A podcast that is not in the list passed has no previous one.
            Podcast first = fragment.podcasts.get(0);
            // The list passed holds only the second podcast, so the opened one has no index in it
            // and previous must leave it shown.
            Intent alone = new Intent(app, PodcastPlayerActivity.class).putExtra("Podcast", first)
                    .putExtra("Podcastlist", new ArrayList<>(fragment.podcasts.subList(1, 2)));
            PodcastPlayerActivity single = Robolectric.buildActivity(PodcastPlayerActivity.class, alone).setup().get();
            single.findViewById(R.id.podcast_prev).performClick();
            assertEquals(first.titulo, ((TextView) single.findViewById(R.id.podcastTitle)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The intent that the player's notification starts. */
    private static Intent notificationIntent() {
        Context app = Host.app();
        // FLAG_NO_CREATE returns only an existing pending intent, matched by request code 0 and
        // this component, so it finds the one the player registered without making a new one.
        PendingIntent pending = PendingIntent.getActivity(app, 0, new Intent(app, PodcastPlayerActivity.class), PendingIntent.FLAG_NO_CREATE);
        return shadowOf(pending).getSavedIntent();
    }

    private static String uri(SimpleExoPlayer player) {
        // Reads the URI of the player's current media item, whether it is a stream URL or a
        // content URI.
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }
}
