/*
 * A WebViewClient that shows a progress view while a page loads and hides it when loading finishes
 * or fails. A null progress view makes both a no-op.
 */
package br.lanvevo.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientUtil extends WebViewClient {
	private View progress;

	public WebViewClientUtil(View progress) {
		this.progress = progress;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if(progress != null){
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if(progress != null){
			progress.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// An error also hides the progress view, so it does not stay visible after a failed load.
		if(progress != null){
			progress.setVisibility(View.GONE);
		}
	}
}
