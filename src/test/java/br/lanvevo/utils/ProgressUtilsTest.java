/*
 * Drives ProgressUtils against a Robolectric activity: it shows and hides a progress dialog with
 * the caller's title and message, then finds a ProgressBar by id and toggles it.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lanvevo.argumentarios.R;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class ProgressUtilsTest {

    @Test
    public void showsTheDialogWithTheCallersTextAndTogglesTheProgressBar() {
        Host.boot();
        // setup() takes the activity through create, start and resume, so it has a window that a
        // dialog can be shown on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = ProgressUtils.showProgressDialog(activity, "Sincronizando", "Baixando conteúdo...");
        assertTrue(dialog.isShowing());
        assertEquals("Sincronizando", shadowOf(dialog).getTitle().toString());
        assertEquals("Baixando conteúdo...", shadowOf(dialog).getMessage().toString());
        ProgressUtils.hideProgressDialog(dialog);
        assertFalse(dialog.isShowing());

        ProgressBar bar = new ProgressBar(activity);
        bar.setId(R.id.progress);
        bar.setVisibility(View.GONE);
        // The bar must be in the content view so that showProgress can find it on the activity
        // through R.id.progress.
        activity.setContentView(bar);
        ProgressUtils.showProgress(activity, R.id.progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ProgressUtils.hideProgress(activity, R.id.progress);
        // Hiding leaves the bar INVISIBLE rather than GONE, so it still takes up its space in the
        // layout.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }
}
