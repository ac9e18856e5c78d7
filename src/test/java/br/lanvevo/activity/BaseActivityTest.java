package br.lanvevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.FactoryResetActivity;
import br.com.lanvevo.argumentarios.activity.LoginActivity;
import br.lanvevo.fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void inheritedHelpersOfTheAppsLoginScreen() {
        Host.boot();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.setText(R.id.tLogin, "42");
        assertEquals("42", a.getTextString(R.id.tLogin));
        assertEquals(42, a.getTextInteger(R.id.tLogin));
        assertNull(a.getTextString(R.id.recycler));

        a.goneView(R.id.btnEntrar);
        assertEquals(View.GONE, a.findViewById(R.id.btnEntrar).getVisibility());
        a.hideView(R.id.btnEntrar);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnEntrar).getVisibility());
        a.showView(R.id.btnEntrar);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnEntrar).getVisibility());

        Bundle b = new Bundle();
        b.putString("k", "v");
        a.show(FactoryResetActivity.class, b);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FactoryResetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v", next.getStringExtra("k"));

        a.toast("Olá");
        assertEquals("Olá", ShadowToast.getTextOfLatestToast());
        a.alert(R.string.msg_erro);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        assertEquals(a.getString(R.string.msg_erro), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        WebViewFragment f = new WebViewFragment();
        a.replaceFragment(android.R.id.content, f, "web");
        Host.waitFor(() -> a.findFragmentByTag("web") != null, 2000);
        assertSame(f, a.findFragmentByTag("web"));
        assertSame(f, a.findFragmentById(android.R.id.content));
    }
}
