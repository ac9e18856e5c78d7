/*
 * Reads files packaged in the APK's assets folder through the context's AssetManager and returns
 * them as text in the given charset or as raw bytes; a missing file makes open throw an
 * IOException.
 */
package br.lanvevo.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Classe utilitária de assets.
 */
public class AssetsUtils {

	/**
	 * Retorna um arquivo do apk como String
	 */
	public static String getFileString(Context context, String fileName, String charset) throws IOException {
		InputStream inputStream = context.getAssets().open(fileName);
		return IOUtils.toString(inputStream, charset);
	}

	public static byte[] getFileBytes(Context context, String fileName) throws IOException {
		return IOUtils.toByteArray(context.getAssets().open(fileName));
	}

}
