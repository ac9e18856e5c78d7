/*
 * Hosts a CustomWebView with JavaScript and wide-viewport layout enabled, and installs its own
 * WebViewClient that logs, forwards each callback to an optional client set through
 * setWebViewClient, and drives the UI. A ProgressBar is shown when a page starts and hidden when
 * it finishes. A text view replaces the web view when an error hits the URL last passed to
 * loadUrl. loadUrl only works after onCreateView has found the web view; before that the call is
 * dropped.
 */
package br.lanvevo.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.view.CustomWebView;
import br.veltaren.utils.R;

public class WebViewFragment extends Fragment {
    private CustomWebView webview;
    private WebViewClient webViewClient;
    private ProgressBar progress;
    private TextView text;
    /**
     * Set by loadUrl and compared with each failing request's URL; only a match swaps in the error
     * text.
     */
    private String mainUrl;

    /**
     * Gates logging of page starts and URL overrides only; errors and loadUrl calls are logged
     * either way.
     */
    private boolean debugOn;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view,container,false);

        progress = view.findViewById(R.id.progress);
        text = view.findViewById(R.id.text);

        webview = view.findViewById(R.id.webView);

        if(webview != null) {
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);

            webview.setWebViewClient(new WebViewClient() {

                public void onPageStarted(WebView view,String url,Bitmap favicon) {
                    super.onPageStarted(view,url,favicon);
                    if (debugOn) {
                        log("onPageStarted: " + url);
                    }
                    if (webViewClient != null) {
                        webViewClient.onPageStarted(view,url,favicon);
                    }
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                        // showWebView runs only when the progress bar exists, and it is what
                        // brings the web view back after an earlier showError.
                        showWebView();
                    }
                }

                public void onPageFinished(WebView view,String url) {
                    if (webViewClient != null) {
                        webViewClient.onPageFinished(view,url);
                    }
                    if (progress != null) {
                        progress.setVisibility(View.INVISIBLE);
                    }
                }

                public void onReceivedError(WebView view,WebResourceRequest request,WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Uri url = request.getUrl();
                    log("onReceivedError: " + error.getErrorCode() + ": " + error.getDescription() + " URL: "+url);
                    if (webViewClient != null) {
                        webViewClient.onReceivedError(view, request, error);
                    }
                    // Errors on other requests, such as subresources whose URL text differs from
                    // mainUrl, are only logged and forwarded, and the page stays visible.
                    if(StringUtils.equalsIgnoreCase(url.toString(),mainUrl)) {
                        showError();
                    }
                }

                // The same mainUrl rule applies to responses with an HTTP error status.
                public void onReceivedHttpError(WebView view,WebResourceRequest request,WebResourceResponse response) {
                    super.onReceivedHttpError(view, request, response);
                    Uri url = request.getUrl();
                    log("onReceivedHttpError: " + response.getStatusCode() + " URL: "+url);
                    if (webViewClient != null) {
                        webViewClient.onReceivedHttpError(view, request, response);
                    }
                    if(StringUtils.equalsIgnoreCase(url.toString(),mainUrl)) {
                        showError();
                    }
                }

                // The forwarded client decides only when it returns true; a false answer falls
                // through to the default, which lets the WebView load the URL itself.
                public boolean shouldOverrideUrlLoading(WebView view,String url) {
                    if (debugOn) log("shouldOverrideUrlLoading: " + url);
                    if (webViewClient != null) {
                        boolean override = webViewClient.shouldOverrideUrlLoading(view,url);
                        if (override) {
                            return override;
                        }
                    }
                    return super.shouldOverrideUrlLoading(view,url);
                }

                public void onLoadResource(WebView view,String url) {
                    super.onLoadResource(view,url);
                    if (webViewClient != null) {
                        webViewClient.onLoadResource(view,url);
                    }
                }

            });
        }
        return view;
    }

    private void showWebView() {
        webview.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
    }

    private void showError() {
        webview.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
    }

    public CustomWebView getWebview() {
        return webview;
    }

    /**
     * mainUrl is recorded before the load starts so that error callbacks for this URL can match
     * it.
     */
    public void loadUrl(String url) {
        if (webview != null) {
            log("loadUrl: "+url);
            mainUrl = url;
            webview.loadUrl(url);
        }
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    /**
     * Evaluated when the class is initialised, so BaseApplication.getInstance() must already
     * return an instance when WebViewFragment is first used.
     */
    public static final String TAG = BaseApplication.getInstance().getTag()+"_webview";

    public void setDebugOn(boolean debug) {
        this.debugOn = debug;
    }

    public static void log(String msg) {
        LogUtil.log(TAG, msg);
    }

}
