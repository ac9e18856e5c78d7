/*
 * Lists podcasts, filters them by title from its own search menu item, and starts playback or a
 * download for the tapped entry. taskGetPodcasts fills the podcasts field from
 * ArgumentariosService and sets a PodcastAdapter. onResume runs that task only while the field is
 * empty, and the search listener reads the same field. The fragment subscribes to the event bus
 * between onStart and onStop, so finished downloads refresh the rows. Tapping a row opens
 * PodcastPlayerActivity when online or when the file is already stored locally. The download
 * button asks for confirmation and then hands the URL to DownloadManagerUtil.
 */
package br.com.lanvevo.argumentarios.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.PodcastPlayerActivity;
import br.com.lanvevo.argumentarios.adapter.PodcastAdapter;
import br.com.lanvevo.argumentarios.bus.DownloadEvent;
import br.com.lanvevo.argumentarios.domain.Podcast;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.AlertUtils;
import br.com.lanvevo.argumentarios.utils.DownloadManagerUtil;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.fragment.BaseFragment;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.ListUtils;
import br.lanvevo.utils.StringUtils;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PodcastsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Shared by the load task, the search filter and the click handler; it stays null until
     * taskGetPodcasts assigns it.
     */
    public List<Podcast> podcasts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the search
        // item would not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podcasts, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseUtils.setCurrentScreen("Podcasts");
        if (ListUtils.isEmpty(podcasts)) {
            startTaskOffline(taskGetPodcasts());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This registration is undone in onStop, so DownloadEvents reach the fragment only while
        // it is started.
        registerBus(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_podcast, menu);
        FirebaseUtils.setCurrentScreen("Podcasts");
        MenuItem item = menu.findItem(R.id.menu_search);
        SearchView sv = (SearchView) item.getActionView();
        sv.setQueryHint(getText(R.string.buscar));
        // This listener swaps the adapter as the text changes. It uses no search history, because
        // this class extends BaseFragment directly rather than SearchFragment.
        sv.setOnQueryTextListener(queryTextListener());
        super.onCreateOptionsMenu(menu, inflater);
    }

    private SearchView.OnQueryTextListener queryTextListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters the list already in memory; until podcasts has loaded, typing changes
                // nothing. The match is a case-sensitive substring: "Milho" does not match "milho".
                if (podcasts == null) {
                    return false;
                }
                if (StringUtils.isNotEmpty(query)) {
                    // A new adapter is built on each keystroke from the matching titles. For
                    // example, the query "Solo" keeps "Manejo do Solo" and drops "Milho".
                    List<Podcast> result = new ArrayList<>();
                    for (Podcast p : podcasts) {
                        if (p.titulo.contains(query)) {
                            result.add(p);
                        }
                    }
                    recyclerView.setAdapter(new PodcastAdapter(getContext(), result, OnClickPodcast()));
                } else {
                    // An empty query restores the full loaded list.
                    recyclerView.setAdapter(new PodcastAdapter(getContext(), podcasts, OnClickPodcast()));
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView takes no default
                // action; the filtering has already happened as the text changed.
                return true;
            }
        };
    }

    private Task taskGetPodcasts() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                podcasts = ArgumentariosService.getPodcasts();
            }

            @Override
            public void updateView() {
                // updateView reads the list that execute stored, and an empty result leaves any
                // earlier adapter in place.
                if (ListUtils.isNotEmpty(podcasts)) {
                    recyclerView.setAdapter(new PodcastAdapter(getContext(), podcasts, OnClickPodcast()));
                }
            }
        };
    }

    @Subscribe
    public void busDownloadEvent(DownloadEvent event) {
        // Only successful downloads redraw the rows. The null checks cover events that arrive
        // before the view or its adapter exists.
        if (event.downloadOK) {
            if (recyclerView != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBus(this);
    }

    private PodcastAdapter.PodcastOnClickListener OnClickPodcast() {
        return new PodcastAdapter.PodcastOnClickListener() {
            @Override
            public void onClickPodcast(final Podcast podcast) {
                Map<String, String> map = new HashMap<>();
                map.put("podcast", podcast.titulo);
                FirebaseUtils.logEventWithUser("click_podcast", map);
                // Each tap logs two events: a shared one and one suffixed with the id. For
                // example, id 42 gives "click_podcast_42".
                FirebaseUtils.logEventWithUser("click_podcast_" + podcast.id.toString(), map);

                File file = Utils.getFile(getContext(), podcast.getFileName());

                // Playback needs either a connection or a local copy, and a file that exists but
                // has zero bytes counts as not downloaded.
                if (AndroidUtils.isNetworkAvailable() || (file.exists() && file.length() > 0)) {
                    Intent intent = new Intent(getContext(), PodcastPlayerActivity.class);
                    intent.putExtra("Podcast", podcast);
                    // The player receives a copy of the whole loaded list, not the filtered list
                    // shown while searching.
                    intent.putExtra("Podcastlist", new ArrayList<Podcast>(podcasts));
                    startActivity(intent);
                } else {
                    // Offline
                    AlertUtils.alert(getActivity(), R.string.msg_podcast_offline, new Runnable() {
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void onClickPodcastDownload(final Podcast podcast) {
                Map<String, String> map = new HashMap<>();
                map.put("podcast", podcast.titulo);
                FirebaseUtils.logEventWithUser("click_baixar_podcast", map);

                if (AndroidUtils.isNetworkAvailable()) {
                    // The confirmation shows the title and size, and the download task starts only
                    // from this Runnable, that is, after the user confirms.
                    AlertUtils.alertPodcast(getActivity(), R.string.tab_podcasts, "Deseja baixar o arquivo "+podcast.titulo +"?\nTamanho: "+podcast.size, 0, new Runnable() {
                        public void run() {
                            startTask(new BaseTask() {
                                @Override
                                public void preExecute() throws Exception {
                                    super.preExecute();
                                }

                                @Override
                                public void execute() throws Exception {
                                    // The target file comes from the same Utils.getFile and
                                    // getFileName pair that the play handler checks, so a
                                    // completed download is what lets an offline tap play.
                                    File file = Utils.getFile(getContext(), podcast.getFileName());
                                    DownloadManagerUtil.startDownloadManager(podcast.url, file, podcast.titulo, "Baixando podcast");
                                }

                                @Override
                                public void updateView() {
                                    // Redraws the rows so they can reflect the download just
                                    // queued.
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                }

                                @Override
                                public boolean onError(Throwable e) {
                                    return super.onError(e);
                                }
                            }, false);
                        }
                    }, null);
                }  else {
                    // Offline
                    AlertUtils.alert(getActivity(), R.string.msg_podcast_download_offline, new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
        };
    }
}
