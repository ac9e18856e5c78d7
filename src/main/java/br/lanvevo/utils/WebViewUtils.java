/*
 * Static helpers for a WebView. They load HTML, taken from a raw resource through RawUtils or
 * given as a string. They send form-encoded POST bodies and run JavaScript through javascript:
 * URLs. Any overload that takes no encoding passes ISO-8859-1 to the overload that does.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.webkit.WebView;

import br.lanvevo.http.HttpHelper;

import java.io.IOException;
import java.util.Map;

public class WebViewUtils {

	private static final String ISO_8859_1 = "ISO-8859-1";

	public static void loadHtml(WebView webView,Context context, int raw) throws IOException {
		loadHtml(webView, context, raw, ISO_8859_1);
	}
	public static void loadHtml(WebView webView,Context context, int raw, String enc) throws IOException {
		String html = RawUtils.getString(context , raw);
		// The base URL and history URL are both empty strings, so relative links in the page have
		// no base to resolve against.
		webView.loadDataWithBaseURL("", html, "text/html", enc, "");
	}
	public static void loadHtml(WebView webView, String html) {
		loadHtml(webView, html, ISO_8859_1);
	}
	public static void loadHtml(WebView webView, String html, String enc) {
		webView.loadDataWithBaseURL("", html, "text/html", enc, "");
	}
	public static void loadHtml(String baseUrl,WebView webView, String html, String enc) {
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", enc, "");
	}

	public static void postData(WebView webView, Context context, String url, Map<String, String> p) throws IOException {
		postData(webView, context, url, ISO_8859_1, p);
	}
	public static void postData(WebView webView, Context context, String url, String enc, Map<String, String> p) throws IOException {
		String params = HttpHelper.getQueryString(context, p, enc);
		// The same encoding builds the query string and turns it into bytes; a null map posts a
		// null body.
		webView.postUrl(url, p != null ? params.getBytes(enc) : null);
	}

	public static void execJs(WebView webView, String jsCode){
		// A semicolon is added after the given code before it runs.
		webView.loadUrl("javascript:" + jsCode + ";");
	}
	public static void execJsShowHTML(WebView webView, String jsCode){
		// The page's whole inner HTML goes to window.Mobile.showHTML, so the page needs a
		// JavaScript object named Mobile.
		webView.loadUrl("javascript:window.Mobile.showHTML(document.getElementsByTagName('html')[0].innerHTML);");
	}
}
