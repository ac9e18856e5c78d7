package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import br.com.lanvevo.argumentarios.ArgumentariosApplication;
import br.com.lanvevo.argumentarios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherIntentOpensTheSplashOnTheAppsApplication() {
        Host.boot();
        Context app = Host.app();
        assertEquals(ArgumentariosApplication.getInstance(), app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNotNull(splash.findViewById(R.id.logoAnim));
    }
}
