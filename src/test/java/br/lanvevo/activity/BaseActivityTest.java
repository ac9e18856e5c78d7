/*
 * Checks helpers that app screens inherit from BaseActivity, using LoginActivity as the host: text
 * reads and writes, view visibility, starting a screen with extras, toasts, alerts and fragment
 * replacement. The nested Mapa reports GPS on so resuming it opens the fused-location client, and
 * the last test checks the application-wide tick that screens and other listeners share.
 */
package br.lanvevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.FactoryResetActivity;
import br.com.lanvevo.argumentarios.activity.LoginActivity;
import br.lanvevo.BaseApplication;
import br.lanvevo.gps.GPSUtils;
import br.lanvevo.fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void inheritedHelpersOfTheAppsLoginScreen() {
        Host.boot();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.setText(R.id.tLogin, "42");
        assertEquals("42", a.getTextString(R.id.tLogin));
        // getTextInteger parses the field's text, so "42" gives 42.
        assertEquals(42, a.getTextInteger(R.id.tLogin));
        // An id that gives no text field here returns null rather than throwing.
        assertNull(a.getTextString(R.id.recycler));

        // Each helper sets one of GONE, INVISIBLE and VISIBLE, and the sequence shows each
        // overrides the one before.
        a.goneView(R.id.btnEntrar);
        assertEquals(View.GONE, a.findViewById(R.id.btnEntrar).getVisibility());
        a.hideView(R.id.btnEntrar);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnEntrar).getVisibility());
        a.showView(R.id.btnEntrar);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnEntrar).getVisibility());

        Bundle b = new Bundle();
        b.putString("k", "v");
        // show starts the class with the Bundle's entries as extras, read back here from the next
        // started intent.
        a.show(FactoryResetActivity.class, b);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FactoryResetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v", next.getStringExtra("k"));

        a.toast("Olá");
        assertEquals("Olá", ShadowToast.getTextOfLatestToast());
        a.alert(R.string.msg_erro);
        // The wait's result is not checked; the next line fails if no dialog appeared within 2
        // seconds.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        assertEquals(a.getString(R.string.msg_erro), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        WebViewFragment f = new WebViewFragment();
        a.replaceFragment(android.R.id.content, f, "web");
        Host.waitFor(() -> a.findFragmentByTag("web") != null, 2000);
        assertSame(f, a.findFragmentByTag("web"));
        assertSame(f, a.findFragmentById(android.R.id.content));
    }

    /** A screen that uses GPS in the default fused mode, without Play services turned on. */
    public static class Mapa extends BaseActivity {
        /**
         * Returning true makes BaseActivity treat this screen as one that needs location.
         */
        @Override
        public boolean isGpsOn() {
            return true;
        }
    }

    @Test
    public void aFusedLocationScreenConnectsOnResume() {
        Host.boot();
        // Permissions and an enabled GPS provider are set before the screen is built, so resume
        // finds them in place.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(GPSUtils.getLocationManager(Host.app())).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Mapa a = Robolectric.buildActivity(Mapa.class).create().start().resume().get();
        assertTrue(a.getGoogleApiClient().isConnecting());
    }

    @Test
    public void ticksComeOncePerPeriodWhenStartedTwiceAndAListenerMayLeaveInItsTick() {
        Host.boot();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // ticks[0] counts the screen's listener; ticks[1] counts one added straight to the
        // application that removes itself in its first tick.
        int[] ticks = new int[2];
        a.addTickListener(() -> ticks[0]++);
        BaseApplication app = BaseApplication.getInstance();
        app.addListener(new BaseApplication.TickListener() {
            @Override
            public void tick() {
                ticks[1]++;
                app.removeListener(this);
            }
        });
        app.startTick(1000);
        // A second startTick must not add a second timer: after 1000 ms ticks[0] is 1, not 2.
        app.startTick(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, ticks[0]);
        // At 2000 ms the screen's listener has 2 ticks while the self-removing one stays at 1, and
        // its removal during a tick did not skip the other listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, ticks[0]);
        assertEquals(1, ticks[1]);
        // Stops the application-wide timer this test started.
        app.stopTick();
    }
}
