/*
 * Plays one podcast from a list on a single player kept in the application object, and shows it as
 * a media notification with next and previous navigation. onCreate reads the podcast and its list
 * from the intent. It keeps the running player when the same podcast is reopened and replaces it
 * otherwise. It then builds the notification, wires the buttons and an end-of-track listener, and
 * calls setupPodcast. Every move goes through setupPodcast, which refreshes the title, image,
 * application state and notification intent, and loads new media when reset is true. The handlers
 * share podcast and podcastIdx, and the notification adapter reads podcast and the static
 * pendingIntent.
 */
package br.com.lanvevo.argumentarios.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Podcast;
import br.com.lanvevo.argumentarios.podcast.CustomPlayerControlView;
import br.com.lanvevo.argumentarios.utils.AlertUtils;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.NotificationUtil;
import br.lanvevo.utils.StringUtils;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PodcastPlayerActivity extends BaseActivity {
    
    private Podcast podcast;
    private ArrayList<Podcast> listPodcast;
    /**
     * Position of podcast in listPodcast. It stays -1 if onCreate finds no match, so "next" then
     * plays index 0 and "previous" does nothing.
     */
    private int podcastIdx = -1;
    /**
     * When true, setupPodcast prepares new media on the player. onCreate sets it false only when
     * the podcast being opened is the one the existing player already holds, so that playback is
     * not restarted.
     */
    private boolean reset = true;
    /**
     * Static, so it is shared by every instance. DescriptionAdapter hands it to the notification
     * as the tap action.
     */
    private static PendingIntent pendingIntent;
    private Intent notificationIntent;
    private Player.EventListener playerListener;
    private PlayerNotificationManager playerNotificationManager;
    private Target target;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_podcast_player);

        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("ADAMA Cast");

        Intent intent = getIntent();
        podcast = (Podcast) intent.getSerializableExtra("Podcast");
        listPodcast = (ArrayList<Podcast>) intent.getSerializableExtra("Podcastlist");

        if (ArgumentariosApplication.getInstance().player != null) {
            // Compares the podcast against the one last stored in the application. A different
            // podcast stops and releases the old player, cancels notification 2 (the id given to
            // PlayerNotificationManager below) and builds a fresh player.
            if (!podcast.equals(ArgumentariosApplication.getInstance().getPodcast())) {
                ArgumentariosApplication.getInstance().player.stop(false);
                ArgumentariosApplication.getInstance().player.release();
                NotificationUtil.cancell(getContext(),2);

                ArgumentariosApplication.getInstance().player = new SimpleExoPlayer.Builder(this).build();
            } else {
                reset = false;
            }
        } else {
            ArgumentariosApplication.getInstance().player = new SimpleExoPlayer.Builder(this).build();
        }

        CustomPlayerControlView playerControllerView = findViewById(R.id.player_control_view);
        // A negative timeout is passed so the controls are meant to stay on screen instead of
        // hiding after a delay.
        playerControllerView.setShowTimeoutMs(-1);

        // Notification channels only exist from Android O. The id "adamaBook" must match the
        // channel id passed to PlayerNotificationManager, or the notification has no channel to
        // post to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("adamaBook", "adamaBook", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("podcast");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Id 2 here is the same id cancelled when the player is replaced.
        playerNotificationManager = new PlayerNotificationManager(this,
                "adamaBook",
                2,
                new DescriptionAdapter());

        if (podcast != null) {
            ArgumentariosApplication.getInstance().setPodcast(podcast);

            // The loop does not break, so with duplicates the last match wins. For example, the
            // list [A, B, A] with podcast A gives podcastIdx 2.
            for (int i=0; i<listPodcast.size();i++) {
               if (listPodcast.get(i).equals(podcast)) {
                   podcastIdx = i;
               }
            }

            // Intent para abrir o player novamente quando toca na notificação
            notificationIntent = new Intent(getContext(), PodcastPlayerActivity.class);
            notificationIntent.putExtra("Podcast", podcast);
            notificationIntent.putExtra("Podcastlist", listPodcast);
            // FLAG_UPDATE_CURRENT with request code 0 makes the existing PendingIntent carry the
            // latest extras; setupPodcast renews them for each podcast loaded. The field is static,
            // so every instance hands the notification the same intent.
            pendingIntent = PendingIntent.getActivity(getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Worked case: with 3 items and podcastIdx 2, the index first drops to -1, then item 0
            // is chosen and podcastIdx becomes 0. The index only advances after the availability
            // check passes.
            playerControllerView.setNextClick(() -> {
                // Tocar próximo podcast, se chegar ao último irá tocar primeiro da lista
                if (podcastIdx == listPodcast.size() - 1) {
                    podcastIdx = -1;
                }

                Podcast p = listPodcast.get(podcastIdx+1);
                File file = Utils.getFile(getContext(), p.getFileName());
                // Moving is allowed when the network is up or a non-empty downloaded copy exists.
                // Otherwise an alert is shown whose dismiss action does nothing, and the current
                // podcast stays.
                if (!AndroidUtils.isNetworkAvailable() && (!file.exists() || file.length() <= 0)) {
                    AlertUtils.alert(getActivity(), R.string.msg_podcast_next_unavailable, () -> {
                    });
                } else {
                    podcast = p;
                    podcastIdx += 1;
                    setupPodcast(playerControllerView);
                    logFirebasePlayer("click_proximo_podcast");
                }
            });

            playerControllerView.setPrevClick( () -> {
                // There is no wrap backwards: on the first item, or for a podcast not in the list,
                // "previous" does nothing.
                if (podcastIdx <= 0) {
                    return;
                }
                Podcast p = listPodcast.get(podcastIdx - 1);
                File file = Utils.getFile(getContext(), p.getFileName());
                // Same availability rule as "next": without network, the previous item needs a
                // non-empty local file.
                if (!AndroidUtils.isNetworkAvailable() && (!file.exists() || file.length() <= 0)) {
                    AlertUtils.alert(getActivity(), R.string.msg_podcast_next_unavailable, () -> {
                    });
                } else {
                    podcast = p;
                    podcastIdx -= 1;
                    setupPodcast(playerControllerView);
                    logFirebasePlayer("click_podcast_anterior");
                }
            });

            // The listener goes on the shared player. A finished track moves to the next one the
            // same way as the next button, with the same wrap and offline check, but logs no click
            // event.
            // onDestroy removes it, so a closed screen no longer reacts to the player.
            playerListener = new Player.EventListener() {
                // Called on every start and every pause alike, because isPlaying is not checked
                // here.
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // Salvar como 1 ouvida após 60s tocados
                    ArgumentariosApplication.getInstance().podcastOuviu60();
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Playback normal
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        logFirebase();
                    }
                    // Tocar próximo podcast automaticamente, se chegar ao último irá tocar primeiro da lista
                    else if (playbackState == Player.STATE_ENDED) {

                        if (podcastIdx == listPodcast.size() - 1) {
                            podcastIdx = -1;
                        }

                        Podcast p = listPodcast.get(podcastIdx + 1);
                        File file = Utils.getFile(getContext(), p.getFileName());

                        if (!AndroidUtils.isNetworkAvailable() && (!file.exists() || file.length() <= 0)) {
                            AlertUtils.alert(getActivity(), R.string.msg_podcast_next_unavailable, () -> {
                            });
                        } else {
                            podcast = p;
                            podcastIdx += 1;
                            setupPodcast(playerControllerView);
                        }
                    }
                }
            };
            // Registered before the first setupPodcast, so the state changes caused by preparing
            // the first podcast are already seen.
            ArgumentariosApplication.getInstance().player.addListener(playerListener);

            // When reset is false, this call only refreshes the screen and notification and
            // attaches the running player; it loads nothing.
            setupPodcast(playerControllerView);
            // Only the first setup may keep the podcast already playing; next, previous and
            // auto-advance load the podcast they move to.
            reset = true;
        }
    }

    /**
     * Logs the given action name. "baixado" is the flag setupPodcast last set, so after reopening
     * the same podcast it still reflects the earlier load.
     */
    private void logFirebasePlayer(String acao){
        Map<String, String> params = new HashMap<>();
        params.put("podcast", podcast.titulo);
        params.put("baixado", String.valueOf(ArgumentariosApplication.getInstance().isPodcastBaixado()));
        FirebaseUtils.logEventWithUser(acao, params);
    }

    /**
     * Same parameters as logFirebasePlayer, but always under the event "click_play_podcast".
     */
    private void logFirebase() {
        Map<String, String> params = new HashMap<>();
        params.put("podcast", podcast.titulo);
        params.put("baixado", String.valueOf(ArgumentariosApplication.getInstance().isPodcastBaixado()));
        FirebaseUtils.logEventWithUser("click_play_podcast", params);
    }

    /**
     * Runs for the first load and for every next, previous or automatic move. It shows the current
     * podcast and stores it in the application. When reset is true, it also builds a media source
     * and starts playback on the shared player.
     */
    private void setupPodcast(CustomPlayerControlView playerControllerView) {
        TextView titulo = findViewById(R.id.podcastTitle);
        titulo.setText(podcast.titulo);

        // Runs while the application still holds the previous podcast, before setPodcast replaces
        // it.
        ArgumentariosApplication.getInstance().podcastOuviu60();
        ArgumentariosApplication.getInstance().setPodcast(podcast);
        ArgumentariosApplication.getInstance().executeCallback();
        // Tapping the notification reopens the screen on the podcast now loaded.
        notificationIntent.putExtra("Podcast", podcast);
        pendingIntent = PendingIntent.getActivity(getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A local image under "adama_podcast/" is used when present. Otherwise the image is
        // downloaded from urlImagem through a target from Utils, which passes the bitmap to the
        // consumer.
        if (StringUtils.isNotEmpty(podcast.nomeImagem)) {
            String path = Utils.getFilePath(this, "adama_podcast/"+podcast.nomeImagem);
            File file = new File(path);

            if (file.exists()) {
                Picasso.with(this).load(file).into((ImageView) findViewById(R.id.imagePodcast));
            } else {
                Consumer<Bitmap> consumer = new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        if (bitmap != null) {
                            // The consumer is not guaranteed to run on the main thread, so the
                            // ImageView is updated through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView)findViewById(R.id.imagePodcast)).setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                };

                // Kept in a field because Picasso holds targets only weakly; a local variable
                // could be collected before the download finishes.
                target = Utils.getPodcastImageTarget(this, "adama_podcast/" + podcast.nomeImagem, consumer);

                Picasso.with(this) //
                        .load(podcast.urlImagem) //
                        .into(target);
            }
        }

        if (reset) {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "adamaArgumentarios"));
            File file = Utils.getFile(getContext(), podcast.getFileName());
            ProgressiveMediaSource mediaSource;

            // A file that is missing or has zero length is streamed from podcast.url instead. The
            // zero-length check keeps a failed or partial download from being played.
            if (file.exists() && file.length() > 0) {
                // Podcast baixado
                Uri contentUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(contentUri);

                // This flag feeds the "baixado" parameter in the Firebase events.
                ArgumentariosApplication.getInstance().setPodcastBaixado(true);
            } else {
                // Stream do podcast pela URL do servidor
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(podcast.url));

                ArgumentariosApplication.getInstance().setPodcastBaixado(false);
            }

            playerNotificationManager.setPlayer(ArgumentariosApplication.getInstance().player);
            ArgumentariosApplication.getInstance().player.prepare(mediaSource);
            // Playback starts as soon as the source is ready.
            ArgumentariosApplication.getInstance().player.setPlayWhenReady(true);
        }

        // Runs on every path, so a reopened screen with reset false still drives the notification
        // and the controls.
        playerNotificationManager.setPlayer(ArgumentariosApplication.getInstance().player);
        playerControllerView.setPlayer(ArgumentariosApplication.getInstance().player);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name includes the podcast title. Because podcast changes with navigation,
        // each resume reports the podcast shown at that moment.
        FirebaseUtils.setCurrentScreen(getString(R.string.ga_screenview_podcast)+" "+podcast.titulo);
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the listener is removed; the player is neither stopped nor released. Playback and
        // its notification go on after the screen closes, and a later instance can pick up the
        // same player.
        ArgumentariosApplication.getInstance().player.removeListener(playerListener);
    }

    /**
     * Reads the activity's podcast field each time the notification asks, so after a move the
     * title follows the podcast now loaded.
     */
    class DescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter{

        @Override
        public String getCurrentContentTitle(Player player) {
            return podcast.titulo;
        }

        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            return pendingIntent;
        }

        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            // A fixed drawable is decoded and returned directly, so the callback for loading an
            // icon later is never used.
            return BitmapFactory.decodeResource(getResources(), R.drawable.tab_podcast_preto);
        }

        @Override
        public String getCurrentContentText(Player player) {
           return "ADAMA Cast";
        }

        @Override
        public String getCurrentSubText(Player player) {
            // null means the notification shows no subtext.
            return null;
        }
    }
}
