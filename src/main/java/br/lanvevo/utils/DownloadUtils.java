/*
 * Downloads a URL into a given file through an HttpHelper. One timeout value is used for both
 * connecting and reading, and the file is returned only if it exists once the download finishes;
 * otherwise the result is null.
 */
package br.lanvevo.utils;

import android.content.Context;

import br.lanvevo.BaseApplication;
import br.lanvevo.http.HttpHelper;

import java.io.File;
import java.io.IOException;

public class DownloadUtils {

	public static final boolean LOG_ON = false;
	public static final String TAG = BaseApplication.getInstance().getTag() + "_download";

	public static File download(Context context, String url, File file, int timeout) throws IOException {
		HttpHelper http = new HttpHelper();
		http.setConnectTimeout(timeout);
		http.setReadTimeout(timeout);
		http.download(url, file);
		return file.exists() ? file : null;
	}

	private static void log(String s) {
		LogUtil.log(TAG, s);
	}
}
