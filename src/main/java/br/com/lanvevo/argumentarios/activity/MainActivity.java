/*
 * Home screen after login: a four-tab ViewPager for products, segments, cultures and podcasts,
 * whose icons switch between on and off drawables as the selection changes. Each selection is
 * reported to Firebase as a screen and an event. On every resume it shows a mini player if the
 * application-wide podcast player is playing, closes when no user is stored, starts a throttled
 * re-login check when the network is up, and cancels the download notification. At creation it
 * also registers the user's push id in the background and ignores any failure.
 */
package br.com.lanvevo.argumentarios.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.adapter.TabsAdapter;
import br.com.lanvevo.argumentarios.domain.Podcast;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.domain.service.vo.NotificationVO;
import br.com.lanvevo.argumentarios.exceptions.LogoutException;
import br.com.lanvevo.argumentarios.podcast.CustomPlayerControlView;
import br.com.lanvevo.argumentarios.push.view.NotificationsActivity;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.NotificationUtil;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.TaskManager;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.HashMap;

public class MainActivity extends SyncActivity {

    TabLayout tabs;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar();
        getSupportActionBar().setTitle(R.string.app_name);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabsAdapter(this, getSupportFragmentManager()));
        // With a limit of 3 the ViewPager keeps up to three pages on each side of the current one,
        // so none of the four tab pages is destroyed when switching.
        viewPager.setOffscreenPageLimit(3);
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Icons are set after setupWithViewPager has created the tabs; tab 0 starts in its on
        // state, which matches the listener's first branch.
        tabs.getTabAt(0).setIcon(R.drawable.tab_todos);
        tabs.getTabAt(1).setIcon(R.drawable.tab_segmentos_off);
        tabs.getTabAt(2).setIcon(R.drawable.tab_cultura_off);
        tabs.getTabAt(3).setIcon(R.drawable.tab_podcast_off);
        tabs.addOnTabSelectedListener(tabsSelected());
        int normalColor = ContextCompat.getColor(getContext(), R.color.branco_alpha_tabs);
        int selectedColor = ContextCompat.getColor(getContext(), R.color.branco);
        tabs.setTabTextColors(normalColor, selectedColor);
        // Runs once per creation, not on each resume.
        registerPush();
    }

    /**
     * Empty body, so calling go() on this screen has no effect.
     */
    @Override
    protected void go() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        CustomPlayerControlView controller = findViewById(R.id.player_control_view);
        Podcast podcast = ArgumentariosApplication.getInstance().getPodcast();
        // Hidden first so it appears only while a podcast is playing; each resume binds the
        // player, title, cancel button and title callback again.
        controller.hide();
        if (ArgumentariosApplication.getInstance().player != null && ArgumentariosApplication.getInstance().player.isPlaying() && podcast != null) {
            controller.setPlayer(ArgumentariosApplication.getInstance().player);
            ((TextView) findViewById(R.id.podcastTitle)).setText(podcast.titulo);
            controller.findViewById(R.id.exo_cancel).setOnClickListener(v -> onClickPlayerCancel(controller));
            ArgumentariosApplication.getInstance().setPlayerCallback(new ArgumentariosApplication.PlayerCallback() {
                @Override
                public void execute(String title) {
                    ((TextView) findViewById(R.id.podcastTitle)).setText(title);
                }
            });
            controller.setShowTimeoutMs(-1);
            controller.show();
        }

        // With no stored user the activity finishes, but the rest of onResume still runs in this
        // call.
        if (Usuario.get() == null) {
            finish();
        }

        // The check starts only when a network is available; taskCheckLogin itself decides whether
        // enough time has passed.
        if (AndroidUtils.isNetworkAvailable()) {
            startTaskParallel(taskCheckLogin());
        }
        NotificationUtil.cancell(getContext(), NotificationVO.DOWNLOAD_ID);

        // Reports the current tab again on every return to this screen, not only when the tab
        // changes.
        if (tabs != null)
            gaTab(tabs.getSelectedTabPosition());
    }

    /**
     * Stops and resets the shared player, removes its notification and clears the current podcast
     * so the next resume keeps the controller hidden, then hides it now.
     */
    private void onClickPlayerCancel(CustomPlayerControlView controller) {
        ArgumentariosApplication.getInstance().player.stop(true);
        NotificationUtil.cancell(getContext(), 2);
        ArgumentariosApplication.getInstance().setPodcast(null);
        controller.hide();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sendFeedBackClickNotificacao(intent);
    }

    /* Inicia task em paralelo (checa login)
     * */
    public void startTaskParallel(Task task) {
        // Runs the task flagged offline and in parallel, with no progress indicator, so the check
        // stays invisible to the user.
        TaskManager.TaskParams params = new TaskManager.TaskParams();
        params.setOffline(true);
        params.setParallel(true);
        params.setShowProgress(false);
        taskManager.startTask(task, params);
    }

    /* Checa Login */
    private Task taskCheckLogin() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                long lastCheckLogin = Pref.getLong("lastCheckLogin", 0);
                long now = System.currentTimeMillis();
                // Elapsed whole seconds; e.g. last check at 1,000,000 ms and now at 1,301,000 ms
                // gives 301 > 300, so relogin runs, while now at 1,200,000 ms gives 200 and the
                // check is skipped.
                long diff = (now - lastCheckLogin) / 1000;
                long everyXSeconds = 60 * 5; // a cada 5 minutos
                // 0 means no check has been stored yet; the timestamp is saved only after relogin
                // returns, so a relogin that throws is tried again on the next resume.
                if (lastCheckLogin == 0 || diff > everyXSeconds) {
                    ArgumentariosService.relogin();
                    Pref.setLong("lastCheckLogin", now);
                }
            }

            @Override
            public void updateView() {
            }

            @Override
            public boolean onError(Throwable e) {
                // Network errors are ignored without any message; a LogoutException shows an alert
                // with no cancel option whose action finishes the activity and kills the process.
                // Every path returns true.
                if (e instanceof IOException) {
                    return true;
                }

                if (e instanceof LogoutException) {
                    MainActivity.this.alertNocancel(e.getMessage(), new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            // Any failure while killing the process is ignored; the activity has
                            // already been told to finish.
                            try {
                                AndroidUtils.killProcess();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                return true;
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the notifications and personal-data items are handled here; any other id goes to
        // the superclass.
        switch (id) {
            case R.id.menu_notification:
                FirebaseUtils.logEventWithUser("click_notificacoes", new HashMap<>());
                show(NotificationsActivity.class);
                return true;
            case R.id.menu_meus_dados:
                show(MeusDadosActivity.class);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /*
     * Registra o push do usuario logado no servidor.
     */
    private void registerPush() {
        Usuario usuario = Usuario.get();
        if (usuario != null) {
            // Registration starts only when a user is stored.
            startTaskKeepAliveParallel(taskRegisterPush(usuario.login), false);
        }
    }

    /*
     * Registra push id no servidor, ignorando erros
     * */
    private Task taskRegisterPush(final String login) {
        return new BaseTask() {

            @Override
            public boolean onError(Throwable e) {
                // Errors and an unavailable network both return true in this task, so push
                // registration never interrupts the screen.
                return true;
            }

            @Override
            public void execute() throws Exception {
                ArgumentariosService.registerPushServer(login);
            }

            @Override
            public void updateView() {
            }

            @Override
            public boolean onErrorNetworkUnavailable() {
                return true;
            }
        };
    }

    private TabLayout.OnTabSelectedListener tabsSelected() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Ignores the tab argument and reads the selection from the TabLayout; tabs 0 to 2
                // go through an if/else chain and tab 3 has its own check, so with one tab
                // selected exactly one branch runs. The selected tab gets its on drawable and the
                // others their _off variants.
                if (tabs.getTabAt(0).isSelected()) {
                    gaTab(0);
                    tabs.getTabAt(0).setIcon(R.drawable.tab_todos);
                    tabs.getTabAt(1).setIcon(R.drawable.tab_segmentos_off);
                    tabs.getTabAt(2).setIcon(R.drawable.tab_cultura_off);
                    tabs.getTabAt(3).setIcon(R.drawable.tab_podcast_off);
                } else if (tabs.getTabAt(1).isSelected()) {
                    gaTab(1);
                    tabs.getTabAt(0).setIcon(R.drawable.tab_todos_off);
                    tabs.getTabAt(1).setIcon(R.drawable.tab_segmentos);
                    tabs.getTabAt(2).setIcon(R.drawable.tab_cultura_off);
                    tabs.getTabAt(3).setIcon(R.drawable.tab_podcast_off);
                } else if (tabs.getTabAt(2).isSelected()) {
                    gaTab(2);
                    tabs.getTabAt(0).setIcon(R.drawable.tab_todos_off);
                    tabs.getTabAt(1).setIcon(R.drawable.tab_segmentos_off);
                    tabs.getTabAt(2).setIcon(R.drawable.tab_cultura);
                    tabs.getTabAt(3).setIcon(R.drawable.tab_podcast_off);
                }

                if (tabs.getTabAt(3).isSelected()) {
                    gaTab(3);
                    tabs.getTabAt(0).setIcon(R.drawable.tab_todos_off);
                    tabs.getTabAt(1).setIcon(R.drawable.tab_segmentos_off);
                    tabs.getTabAt(2).setIcon(R.drawable.tab_cultura_off);
                    tabs.getTabAt(3).setIcon(R.drawable.tab_podcast);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
    }

    /**
     * Maps a tab position to a screen name and a user event with no parameters; positions outside
     * 0 to 3 log nothing.
     */
    private void gaTab(int position) {
        switch (position) {
            case 0:
                FirebaseUtils.setCurrentScreen("Produtos");
                FirebaseUtils.logEventWithUser("tab_produtos", new HashMap<>());
                break;
            case 1:
                FirebaseUtils.setCurrentScreen("Segmentos");
                FirebaseUtils.logEventWithUser("tab_segmentos", new HashMap<>());
                break;
            case 2:
                FirebaseUtils.setCurrentScreen("Culturas");
                FirebaseUtils.logEventWithUser("tab_culturas", new HashMap<>());
                break;
            case 3:
                FirebaseUtils.setCurrentScreen("Podcast");
                FirebaseUtils.logEventWithUser("tab_podcast", new HashMap<>());
                break;
        }
    }
}
