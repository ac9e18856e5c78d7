/*
 * Loads more pages while a RecyclerView using a LinearLayoutManager is scrolled down to its end.
 * When the end comes into view and no load is running, it fetches page+1 from the Callback on an
 * io thread. Back on the main thread, a non-empty result goes to the adapter's updateList. An
 * empty result removes the progress row, calls onScrollFinished and ends paging for good. loading,
 * page and lastLoad are changed by the scroll callback and by the result observer, both on the
 * main thread. Once registered with a Lifecycle, it disposes a pending load on ON_STOP.
 */
package br.lanvevo.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.lanvevo.adapter.BaseRecyclerViewAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class EndlessScrollViewListener<T> extends RecyclerView.OnScrollListener implements LifecycleObserver{

    /**
     * True from the moment a request starts until it succeeds, fails or is stopped, so only one
     * page request runs at a time.
     */
    private boolean loading;
    private boolean showingProgress;
    private int page = 0;

    private BaseRecyclerViewAdapter adapter;
    private Callback delegate;

    private DisposableSingleObserver<List<T>> subscribe;

    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    int lastVisibleItem;
    /**
     * Once true it is never reset, and every later scroll returns before any new request.
     */
    private boolean lastLoad =false;
    private LinearLayoutManager layoutManager;

    public EndlessScrollViewListener(int page) {
        this.page = page;
    }

    public EndlessScrollViewListener(int page, BaseRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        this.page = page;
    }

    public EndlessScrollViewListener(BaseRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Built without an adapter, the listener hands pages to the list's own adapter.
        if (adapter == null && recyclerView.getAdapter() instanceof BaseRecyclerViewAdapter) {
            adapter = (BaseRecyclerViewAdapter) recyclerView.getAdapter();
        }
        // Adapters with fewer than 10 rows, counting the progress row, have that row removed on
        // each scroll event.
        if(adapter != null && adapter.getItemCount()<10){
            showingProgress = true;
            dismissProgress();
        }
        // The cast needs a LinearLayoutManager or a subclass of it; any other layout manager
        // throws ClassCastException.
        layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

        if (dy > 0) {
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Adding 1 turns the last visible index into a count that can be compared with
            // totalItemCount.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition()+1;
            if(lastLoad)
                return;

            if (lastVisibleItem == totalItemCount && !showingProgress) {
                showingProgress = true;
            }

            if (!loading) {
                // For example, 6 visible rows starting at index 14 in 20 rows gives 20 >= 20,
                // which starts a load. The total includes the progress row.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    loading = true;
                    // setDelegate must be called before the end is first reached, because the io
                    // thread calls the delegate directly.
                    subscribe = Single.fromCallable(new Callable<List<T>>() {
                        @Override
                        public List<T> call() throws Exception {
                            // Runs on an io thread after a 2-second wait. The next page is
                            // requested, so starting at 0 requests page 1 first; page advances
                            // only once that page has arrived.
                            Thread.sleep(2000);
                            return  delegate.onScrollGetNextList(page + 1);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableSingleObserver<List<T>>() {
                                @Override
                                public void onSuccess(List<T> list) {
                                    // A null delegate means paging has already finished, and the
                                    // result is dropped.
                                    if (delegate != null) {
                                        if (list.size() ==0) {
                                            dismissProgress();
                                            delegate.onScrollFinished();
                                            delegate = null;
                                            lastLoad = true;
                                        } else {
                                            page++;
                                            if (adapter != null) {
                                                adapter.updateList(list);
                                            }
                                        }
                                        loading = false;
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // page is left unchanged, so the next downward scroll to the
                                    // end requests the same page again.
                                    throwable.printStackTrace();
                                    dismissProgress();
                                    loading = false;
                                }
                            });
                }
            }
        }
    }

    private void dismissProgress() {
        if(adapter != null){
            adapter.dismissProgress();
        }
    }

    public void setDelegate(Callback delegate) {
        this.delegate = delegate;
    }

    /**
     * Needed for stop to run; without it a pending load is never disposed.
     */
    public void registerLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    /**
     * Disposing on ON_STOP keeps a late result from reaching the adapter. The disposed page is
     * requested again by the next scroll.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
            loading = false;
        }
    }

    /**
     * onScrollGetNextList runs on an io thread and anything it throws reaches onError. It must
     * return a non-null list, and an empty one ends paging. onScrollFinished runs on the main
     * thread.
     */
    public interface Callback<T> {
        void onScrollFinished();
        List<T> onScrollGetNextList(int page) throws Exception;
    }
}
