/*
 * Hosts a WebViewFragment, loads a page, and drives the page-start and page-finish callbacks by
 * hand through the client that Robolectric records. It checks the progress view and that the
 * caller's client receives onPageFinished. It also checks CustomWebView's scroll delegate, the
 * HTML and JavaScript loading in WebViewUtils, and how a WebViewClientUtil toggles its progress
 * view.
 */
package br.lanvevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.lanvevo.argumentarios.activity.LoginActivity;
import br.lanvevo.utils.WebViewClientUtil;
import br.lanvevo.utils.WebViewUtils;
import br.lanvevo.view.CustomWebView;
import br.veltaren.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void loadsTheUrlShowingProgressAndForwardsToTheCallersClient() {
        Host.boot();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebViewFragment f = new WebViewFragment();
        a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
        String[] finished = new String[1];
        // The fragment's own client stays installed on the WebView and is expected to pass
        // onPageFinished on to this one.
        f.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                finished[0] = url;
            }
        });
        CustomWebView web = f.getWebview();
        // The progress view id comes from the library's R, not from the app's.
        View progress = f.getView().findViewById(R.id.progress);
        f.loadUrl("http://localhost/ajuda.html");
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://localhost/ajuda.html", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Robolectric never loads the page, so the callbacks are called directly on the client the
        // WebView holds.
        shadow.getWebViewClient().onPageStarted(web, "http://localhost/ajuda.html", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, "http://localhost/ajuda.html");
        // The fragment hides progress with INVISIBLE, whereas WebViewClientUtil below uses GONE.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals("http://localhost/ajuda.html", finished[0]);

        boolean[] end = new boolean[1];
        // The delegate receives scroll changes as the new and old left and top values; scrolling
        // to a new top must reach it.
        web.setDelegate((l, t, oldl, oldt) -> end[0] = true);
        web.scrollTo(0, 10);
        assertTrue(end[0]);

        WebViewUtils.loadHtml(web, "<p>Olá</p>", "UTF-8");
        assertEquals("<p>Olá</p>", shadow.getLastLoadDataWithBaseURL().data);
        WebViewUtils.execJs(web, "mostrar()");
        // execJs prefixes the script with javascript: and appends a semicolon.
        assertEquals("javascript:mostrar();", shadow.getLastLoadedUrl());

        WebViewClientUtil client = new WebViewClientUtil(progress);
        client.onPageStarted(web, "x", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, "x");
        assertEquals(View.GONE, progress.getVisibility());
    }
}
