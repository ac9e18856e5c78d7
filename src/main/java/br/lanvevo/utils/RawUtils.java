/*
 * Reads a raw Android resource by id into a stream, a byte array, a string or a list of lines,
 * delegating the reading to IOUtils.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class RawUtils {
	private static final String TAG = RawUtils.class.getSimpleName();

	/**
	 * The stream is returned open, and the caller owns and must close it.
	 */
	public static InputStream getInputStream(Context c, int resId) {
    	Resources r = c.getResources();
		return r.openRawResource(resId);
	}
	public static byte[] getBytes(Context c, int resId) throws IOException {
	    Resources r = c.getResources();
	    try {
	    	InputStream is = r.openRawResource(resId);
			byte[] bytes = IOUtils.toByteArray(is);
			IOUtils.closeQuietly(is);
			return bytes;
		} catch (RuntimeException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
	    return null;
	}
	
	public static String getString(Context c, int resId) throws IOException {
		// Defaults the charset to UTF-8.
		return getString(c, resId, "UTF-8");
	}
	public static String getString(Context c, int resId, String charset) throws IOException {
		Resources r = c.getResources();
		InputStream is = r.openRawResource(resId);
		String str = IOUtils.toString(is, charset);
		IOUtils.closeQuietly(is);
		return str;
	}

	public static List<String> readLines(Context c, int resId) {
		Resources r = c.getResources();
		// try-with-resources closes the stream, and an IOException from reading or closing is
		// logged, with null returned.
		try (InputStream is = r.openRawResource(resId)) {
	    	return IOUtils.readLines(is);
		} catch (IOException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return null;
	}
	public static List<String> readLines(Context c, int resId, String charset) {
		Resources r = c.getResources();
		try (InputStream is = r.openRawResource(resId)) {
			return IOUtils.readLines(is, charset);
		} catch (IOException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return null;
	}

}
