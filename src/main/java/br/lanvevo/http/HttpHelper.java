/*
 * HTTP client in which doGet, doPost and download all go through request. request opens a new
 * HttpURLConnection, applies timeouts, content type and headers, writes any body, then reads the
 * answer into string or into a file. Settings from the setters and addHeader apply to every later
 * request on the same instance. getQueryString builds both GET query strings and form bodies. The
 * fields conn and string always describe only the last request.
 */
package br.lanvevo.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.IOUtils;
import br.lanvevo.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HttpURLConnection wrapper that keeps the body of the last answer in {@link #getString()}.
 * GETs and form POSTs also send the default params os, os_version and app_version unless
 * {@link #setAddDefaultHttpParams(boolean)} turns them off; a raw body is sent as given.
 */
public class HttpHelper {
	/**
	 * Static, so enabling it logs the requests of every instance, bodies included.
	 */
	public static boolean LOG_ON = false;
	private static final String TAG = "HttpHelper";
	private static final String UTF_8 = "UTF-8";

	/**
	 * Both timeouts stay 0 until set, which HttpURLConnection treats as waiting forever.
	 */
	private int connectTimeout;
	private int readTimeout;
	/**
	 * When set, this overrides each method's default Content-Type, including the form type of
	 * doPost.
	 */
	private String contentType;
	private boolean addDefaultHttpParams = true;
	/**
	 * download throws on a non-2xx answer even when this is false.
	 */
	private boolean validateHttpResponseCode = true;
	/**
	 * LinkedHashMap keeps headers in the order they were added; request skips entries with null
	 * values.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Kept after the request finishes so close() can disconnect it.
	 */
	private HttpURLConnection conn;
	private String string;

	public void doGet(String url) throws IOException {
		doGet(url, null, UTF_8);
	}

	public void doGet(String url, String charset) throws IOException {
		doGet(url, null, charset);
	}

	public void doGet(String url, Map<String, String> params) throws IOException {
		doGet(url, params, UTF_8);
	}

	private void doGet(String url, Map<String, String> params, String charset) throws IOException {
		// The charset is used both to URL-encode the query and, in request, to decode the answer.
		String query = getQueryString(getDefaultParamsContext(), params, charset(charset));
		if (query.length() > 0) {
			// Joins with & when the URL already has a query. For example, "x?a=1" plus
			// "os=android" gives "x?a=1&os=android".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		request("GET", url, null, null, charset, null);
	}

	/** Posts params form-encoded in UTF-8. */
	public void doPost(String url, Map<String, String> params) throws IOException {
		// Default params are added here too, unless setAddDefaultHttpParams turned them off.
		String body = getQueryString(getDefaultParamsContext(), params, UTF_8);
		request("POST", url, body, "application/x-www-form-urlencoded; charset=" + UTF_8, UTF_8, null);
	}

	/** Posts body as it is (e.g. JSON), encoded and decoded with charset. */
	public void doPost(String url, String body, String charset) throws IOException {
		// Adds no default params and no default Content-Type; a type must come from
		// setContentType.
		request("POST", url, body, null, charset, null);
	}

	/** Saves the answer of a GET to file; a failed download leaves no file behind. */
	public void download(String url, File file) throws IOException {
		try {
			request("GET", url, null, null, UTF_8, file);
		} catch (IOException e) {
			// Covers failures of the connection and of the copy alike, then rethrows the same
			// exception.
			file.delete();
			throw e;
		}
	}

	private void request(String method, String url, String body, String defaultType, String charset, File file) throws IOException {
		charset = charset(charset);
		// Cleared first so that a failed request does not leave the previous request's body in
		// string.
		string = null;
		log(">> " + method + " " + url + (body != null ? " " + body : ""));
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		String type = contentType != null ? contentType : defaultType;
		if (type != null) {
			conn.setRequestProperty("Content-Type", type);
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (header.getValue() != null) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		// setDoOutput must come before getOutputStream. The stream is closed before the response
		// is read.
		if (body != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.getBytes(charset));
			} finally {
				out.close();
			}
		}
		// getResponseCode sends the request if it has not gone yet and waits for the answer.
		int code = conn.getResponseCode();
		boolean ok = code >= 200 && code < 300;
		// getErrorStream can be null when an error answer has no body; then string stays null.
		InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
		try {
			// For download, a non-2xx answer is read as text into string instead of the file, and
			// the check below then throws.
			if (ok && file != null) {
				OutputStream out = new FileOutputStream(file);
				try {
					IOUtils.copy(in, out);
				} finally {
					out.close();
				}
			} else if (in != null) {
				string = IOUtils.toString(in, charset);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		log("<< " + code + " " + (string != null ? string : ""));
		// Downloads are always validated, so an error answer never counts as a successful
		// download.
		if ((validateHttpResponseCode || file != null) && !ok) {
			throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
		}
	}

	/** Body of the last answer, or null when there was none. */
	public String getString() {
		return string;
	}

	public void close() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
	}

	/**
	 * Gives "a=1&b=2", URL-encoded with enc; a null value is sent empty. With a context the default
	 * params (os, os_version, app_version) are added where params do not set them.
	 */
	public static String getQueryString(Context context, Map<String, String> params, String enc) throws UnsupportedEncodingException {
		// Copying into a new map leaves the caller's map unchanged.
		Map<String, String> all = new LinkedHashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		if (context != null) {
			putDefault(all, "os", "android");
			putDefault(all, "os_version", Build.VERSION.RELEASE);
			try {
				// Defaults fill only missing keys. For example, params {os: "ios"} keep "ios",
				// while os_version and app_version are added.
				putDefault(all, "app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.logError(TAG, e.getMessage(), e);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = e.getValue() != null ? e.getValue() : "";
			// URLEncoder encodes a space as "+", so "a b" is sent as "a+b".
			sb.append(URLEncoder.encode(e.getKey(), enc)).append('=').append(URLEncoder.encode(value, enc));
		}
		return sb.toString();
	}

	private static void putDefault(Map<String, String> params, String key, String value) {
		if (!params.containsKey(key)) {
			params.put(key, value);
		}
	}

	private Context getDefaultParamsContext() {
		// Returning null is what switches the defaults off in getQueryString.
		return addDefaultHttpParams ? AndroidUtils.getContext() : null;
	}

	/** Accepts names such as "UTF_8" that Android takes but a desktop JVM rejects. */
	private static String charset(String name) {
		if (name == null) {
			return UTF_8;
		}
		// Example: on a runtime that does not support "UTF_8", the name becomes "UTF-8". A name
		// unknown in both forms is passed on and fails where it is used.
		return Charset.isSupported(name) ? name : name.replace('_', '-');
	}

	private static void log(String msg) {
		if (LOG_ON) {
			LogUtil.log(TAG, msg);
		}
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setAddDefaultHttpParams(boolean addDefaultHttpParams) {
		this.addDefaultHttpParams = addDefaultHttpParams;
	}

	/** When true (the default) an answer other than 2xx throws IOException after it is read. */
	public void setValidateHttpResponseCode(boolean validateHttpResponseCode) {
		this.validateHttpResponseCode = validateHttpResponseCode;
	}

	public void addHeader(String name, String value) {
		// A second call with the same name replaces the earlier value. A null value keeps the
		// entry, but request skips it.
		headers.put(name, value);
	}
}
