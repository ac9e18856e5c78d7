/*
 * Screen listing the user's notifications with pull-to-refresh and endless scrolling. Every
 * onResume and every swipe reloads page 0 from ArgumentariosService on an io thread and delivers
 * the list on the main thread. There a fresh NotificationsAdapter replaces the old one, and an
 * endless-scroll listener fetches further pages by number. The Rx subscription is registered
 * through addDisposable.
 */
package br.com.lanvevo.argumentarios.push.view;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.BaseActivity;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.push.domain.NotificacaoVO;
import br.lanvevo.view.EndlessScrollViewListener;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NotificationsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
  private RecyclerView recyclerView;

  private SwipeRefreshLayout swipeRefreshLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notifications);
    setupToolbar(true);
    setTitle(R.string.notification);
    swipeRefreshLayout = findViewById(R.id.swiperefresh);
    swipeRefreshLayout.setOnRefreshListener(this);
    recyclerView = setupRecyclerView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    FirebaseUtils.setCurrentScreen("Notificações");
    // Loading here rather than only in onCreate means that each return to the screen refetches
    // page 0 and shows the spinner.
    getNotifications(true);
  }

  /**
   * When showRefreshing is true the spinner is shown here. The swipe gesture already shows it, so
   * onRefresh passes false.
   */
  private void getNotifications(boolean showRefreshing) {
    if (showRefreshing) {
      swipeRefreshLayout.setRefreshing(true);
    }
    addDisposable(
        Single.fromCallable(new Callable<List<NotificacaoVO>>() {
          @Override
          public List<NotificacaoVO> call() throws Exception {
            // Runs on Schedulers.io(); an exception thrown by the service reaches onError below
            // instead of crashing the app.
            return ArgumentariosService.getNotifications(0);
          }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<List<NotificacaoVO>>() {
              @Override
              public void onSuccess(List<NotificacaoVO> list) {
                swipeRefreshLayout.setRefreshing(false);
                // Each successful load builds a new adapter around the returned list, so pages
                // loaded earlier are dropped; updateList later appends into this same list object.
                NotificationsAdapter notificationsAdapter = new NotificationsAdapter(list);
                recyclerView.setAdapter(notificationsAdapter);
                // A new scroll listener is attached with each adapter; its callback loads later
                // pages from ArgumentariosService by page number, and onScrollFinished does
                // nothing.
                addEndlessScrollViewListener(recyclerView, notificationsAdapter, new EndlessScrollViewListener.Callback() {
                  @Override
                  public List onScrollGetNextList(int page) throws Exception {
                    return ArgumentariosService.getNotifications(page);
                  }

                  @Override
                  public void onScrollFinished() {
                  }
                });
              }

              @Override
              public void onError(Throwable e) {
                swipeRefreshLayout.setRefreshing(false);
                // On failure the list is replaced by an empty adapter, which renders the single
                // no-data row, and the error message is shown as a toast.
                recyclerView.setAdapter(new NotificationsAdapter(new ArrayList<NotificacaoVO>()));
                toast(e.getMessage());
              }
            })
    );
  }

  @Override
  protected void onActionBarHomePressed() {
    finish();
  }

  @Override
  public void onRefresh() {
    getNotifications(false);
  }
}
