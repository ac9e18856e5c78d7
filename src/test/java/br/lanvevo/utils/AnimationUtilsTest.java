/*
 * Drives the view animation, spinner, font, ripple, text-measure and floating-button helpers
 * against real views inside one Robolectric activity. After each animation call the test waits on
 * Host.waitFor for the end state, because that state is only reached once the animation has run.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import br.lanvevo.material.utils.ScrollAwareFABBehavior;
import br.veltaren.view.CanvasUtils;
import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilsTest {

    @Test
    public void animatesAndFillsViews() {
        Host.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        Spinner spinner = new Spinner(activity);
        spinner.setId(View.generateViewId());
        TextView text = new TextView(activity);
        layout.addView(spinner);
        layout.addView(text);
        // The spinner must sit in the activity's content view with a generated id, because
        // ComboUtils.setItems later receives only the activity and that id.
        activity.setContentView(layout);

        AtomicBoolean ended = new AtomicBoolean();
        AnimationUtils.alphaAnimIn(text, 300, new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) { }
            public void onAnimationEnd(Animation a) { ended.set(true); }
            public void onAnimationRepeat(Animation a) { }
        });
        assertTrue(Host.waitFor(ended::get, 2000));
        AnimatorUtils.fadeOut(text, 200);
        assertTrue(Host.waitFor(() -> text.getAlpha() == 0f, 2000));
        View box = new View(activity);
        layout.addView(box, new LinearLayout.LayoutParams(100, 40));
        // Layout must first give the box its 40 px height, so the height animation starts from a
        // measured size.
        assertTrue(Host.waitFor(() -> box.getHeight() == 40, 2000));
        AnimatorUtils.height(box, 120, 200);
        assertTrue(Host.waitFor(() -> box.getHeight() == 120, 2000));
        new TranslateAnim(text, 200).close(null);
        // This is checked right after close(null) with no wait, so the view is expected to be GONE
        // at once.
        assertEquals(View.GONE, text.getVisibility());

        ComboUtils.setItems(activity, spinner.getId(), Arrays.asList("Soja", "Milho", "Café"));
        // Filling the spinner is expected to leave the first item selected.
        assertEquals("Soja", spinner.getSelectedItem());
        FontUtils.setFont(text, "fonts/brown_regular.ttf");
        assertNotNull(text.getTypeface());
        LollipopUtils.setViewBackgroundRipple(text);
        assertNotNull(text.getBackground());
        Paint paint = new Paint();
        paint.setTextSize(14.6f);
        // A 14.6 px text size is expected to measure as 15 px for this text.
        assertEquals(15, CanvasUtils.getTextHeight("Soja", paint));

        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        FloatingActionButton fab = new FloatingActionButton(activity);
        coordinator.addView(fab, new CoordinatorLayout.LayoutParams(56, 56));
        activity.setContentView(coordinator);
        ScrollAwareFABBehavior behavior = new ScrollAwareFABBehavior(activity, null);
        // The arguments follow Behavior.onNestedScroll(parent, child, target, dxConsumed,
        // dyConsumed, dxUnconsumed, dyUnconsumed). A consumed vertical scroll of +30 hides the
        // button as INVISIBLE, and -30 shows it again.
        behavior.onNestedScroll(coordinator, fab, coordinator, 0, 30, 0, 0);
        assertTrue(Host.waitFor(() -> fab.getVisibility() == View.INVISIBLE, 2000));
        behavior.onNestedScroll(coordinator, fab, coordinator, 0, -30, 0, 0);
        assertTrue(Host.waitFor(() -> fab.getVisibility() == View.VISIBLE, 2000));
    }
}
