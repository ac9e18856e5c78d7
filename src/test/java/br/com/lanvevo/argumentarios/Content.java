/*
 * Test helpers shared by the activity tests. install() brings the app to a state with content
 * installed and a user logged in, in the same order the splash uses: check for updates, download,
 * wait for the download to complete, unzip and import, then log in. The other helpers drive the
 * screens under Robolectric. They find a tab's list, lay it out so its rows exist, read or tap the
 * rows, and then launch the activity the app asked for. They also launch the app as the launcher
 * does and wait for a real alert.
 */
package br.com.lanvevo.argumentarios;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.activity.SplashActivity;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.domain.service.vo.SyncVO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubhost.Host;
import stubserver.StubServer;

/**
 * Shared fixture: the server stand-in's content installed the way the splash installs it (full
 * sync, zip through the DownloadManager, unzip and import) and user teste logged in.
 */
public final class Content {

    private Content() {
    }

    /** Boots the host, starts the server and installs; the caller stops the server returned. */
    public static StubServer install() throws Exception {
        // The server must be running before checkUpdates, since every later step talks to it.
        Host.boot();
        StubServer server = Host.startServer();
        try {
            Context ctx = Host.app();
            SyncVO vo = ArgumentariosService.checkUpdates(true);
            assertTrue(ArgumentariosService.download(ctx, vo));
            // installZipAndJSON needs the zip on disk, so install waits here until at least one
            // queued download has been completed.
            assertTrue(Host.waitFor(() -> Host.completeDownloads() > 0, 10000));
            ArgumentariosService.installZipAndJSON(ctx, SyncVO.get());
            assertNotNull(ArgumentariosService.login("teste", "teste", false));
            return server;
        } catch (Exception | AssertionError e) {
            server.stop();
            throw e;
        }
    }

    /** The list of one of the main screen's tab fragments. */
    public static RecyclerView tab(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The class must match exactly, so a subclass of type does not count. If no fragment
            // matches, the AssertionError below is thrown.
            if (f.getClass() == type) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError(type + " not in the tabs");
    }

    /** The rows a list shows once its task has set an adapter, laid out on a phone-sized screen. */
    public static List<View> rows(RecyclerView list) {
        // The adapter is set by a background task, so the helper waits for it. Without an adapter,
        // layout would produce no rows.
        assertTrue("list loaded", Host.waitFor(() -> list.getAdapter() != null, 10000));
        // A RecyclerView creates children only during layout, so it is measured and laid out at
        // 480 by 4000. Only rows that fit in those 4000 pixels end up in the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of a view id in each row. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // Each row must contain a TextView with this id, otherwise the cast or the call fails.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps a row, then launches the activity the app started. */
    public static Activity tap(RecyclerView list, int position) {
        rows(list).get(position).performClick();
        // Starting the activity may happen asynchronously. peekNextStartedActivity leaves the
        // intent queued, so launchNext can still take it.
        assertTrue("activity started", Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 10000));
        return Host.launchNext();
    }

    /** Opens the launcher activity, as a tap on the app's icon does. */
    public static SplashActivity launch() {
        Context app = Host.app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so the splash begins its
        // work at once.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** Whether the activity the app asked to start last is of this class. */
    public static boolean started(Class<?> activity) {
        // A peek, not a take: the intent stays queued for a later launchNext or
        // getNextStartedActivity.
        Intent next = shadowOf(Host.app()).peekNextStartedActivity();
        return next != null && activity.getName().equals(next.getComponent().getClassName());
    }

    /** Waits for an alert, not a progress dialog, to show, and returns it. */
    public static AlertDialog waitForAlert() {
        assertTrue(Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog is a subclass of AlertDialog, so it has to be excluded or a loading
            // spinner would be taken for the alert.
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        }, 10000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
