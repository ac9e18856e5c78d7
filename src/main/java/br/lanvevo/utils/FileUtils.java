/*
 * File and stream helpers for the app. They cover existence and directory checks, whole-file reads
 * and writes through IOUtils, downsampled bitmap decoding, recursive deletion, chunked copying and
 * choosing a storage directory. Reads give an empty string or null for a null or missing file
 * instead of throwing. Writes and copies open their streams directly and pass any IOException on.
 * getDir tries SDCardUtil's private external directory first and falls back to FileInternalUtils.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private static final String TAG = FileUtils.class.getSimpleName();
	/**
	 * This flag is public and mutable; FileInternalUtils checks it before calling log.
	 */
	public static boolean LOG_ON = false;

	public static boolean exists(File file) {
		return file != null && file.exists();
	}
	
	public static boolean createDir(File dir) {
		if (dir == null) {
			return false;
		}
		if (dir.exists()) {
			return true; 
		}

		// mkdir creates only the last path level, so it returns false when the parent does not
		// exist yet.
		return dir.mkdir();
	}

	public static String getString(File file) throws IOException {
		if (file != null && file.exists()) {
			FileInputStream in = new FileInputStream(file);
			String str = IOUtils.toString(in);
			IOUtils.closeQuietly(in);
			return str;
		}
		return "";
	}

	public static String getString(File file, String charset) throws IOException {
		if (file != null && file.exists()) {
			FileInputStream in = new FileInputStream(file);
			String str = IOUtils.toString(in, charset);
			IOUtils.closeQuietly(in);
			return str;
		}
		return "";
	}

	public static String getString(Uri u) throws IOException {
		File file = URIUtils.toFile(u);
		return getString(file);
	}

	public static byte[] getBytes(File file) throws IOException {
		if (file != null && file.exists()) {
			FileInputStream in = new FileInputStream(file);
			byte[] b = IOUtils.toByteArray(in);
			IOUtils.closeQuietly(in);
			return b;
		}
		return null;
	}

	public static byte[] getBytes(Uri u) throws IOException {
		File file = URIUtils.toFile(u);
		return getBytes(file);
	}

	public static void writeString(File file, String s) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		IOUtils.write(s, fos);
		IOUtils.closeQuietly(fos);
	}

	public static void writeString(File file, String s, String charset) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		IOUtils.write(s, fos, charset);
		IOUtils.closeQuietly(fos);
	}

	public static void writeBytes(File file, byte[] bytes) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		IOUtils.write(bytes, fos);
		IOUtils.closeQuietly(fos);
	}

	public static Bitmap getBitmap(File file) {
		try {
			// 1. Localiza os limites da imagem
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
			// scale can be chosen before the real load.
			options.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(file)) {
				BitmapFactory.decodeStream(in, null, options);
			}

			// 2. Faz o fator de escala
			int width = options.outWidth;
			int height = options.outHeight;
			// Example 1000x800: 500x400 s2, 250x200 s4, 125x100 s8, then 62 < 70 stops at 8.
			int scale = 1;
			while (true) {
				if (width / 2 < 70 || height / 2 < 70)
					break;
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			// 3. Carrega a imagem
			options = new BitmapFactory.Options();
			// The new Options object clears inJustDecodeBounds. The power-of-two scale stops
			// halving before either side would fall below 70.
			options.inSampleSize = scale;
			try (FileInputStream in = new FileInputStream(file)) {
				return BitmapFactory.decodeStream(in, null, options);
			}

		} catch (IOException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
			return null;
		}

	}

	/**
	 * Deleta um file
	 */
	public static boolean delete(File path) {
		if (path == null) {
			return false;
		}

		try {
			// A directory goes with its contents.
			File[] children = path.listFiles();
			// Children go first because File.delete fails on a non-empty directory; for a plain
			// file, listFiles returns null and the loop is skipped.
			for (int i = 0; children != null && i < children.length; i++) {
				delete(children[i]);
			}
			// The returned value reports only this path, not whether each child was removed.
			boolean delete = path.delete();
			LogUtil.logV(TAG, "File.delete [" + path.getName() + "]: " + delete);
			return delete;
		} catch (Exception e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Copia o input para o output
	 */
	public static void copy(File source, File dest) throws IOException {
		FileInputStream in = new FileInputStream(source);
		FileOutputStream out = new FileOutputStream(dest);
		// Closing is left to the stream overload, which closes both streams after copying.
		copy(in, out);
	}

	/**
	 * Copia o inputStream para o File
	 */
	public static void copy(InputStream in, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		copy(in, out);
	}

	/**
	 * Copia o inputStream para o outputStream e fecha ambos.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;

		// Copies in chunks of up to 1024 bytes until read signals end of stream with -1.
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}

		IOUtils.closeQuietly(in);
		IOUtils.closeQuietly(out);
	}

	public static String getFileNameFromURL(String urlStr) {
		String arquivo;
		// Takes the text after the last slash: "files/a/b.pdf" gives "b.pdf". A trailing slash, or
		// no slash at all, gives an empty string.
		int posI = urlStr.lastIndexOf("/");
		if (posI != -1) {
			arquivo = urlStr.substring(posI + 1);
		} else {
			return "";
		}

		return arquivo;
	}

	public static File getDir(Context c, String nomeDir) {
		File dir = null;
		// The external directory is used only if it is available and exists. Otherwise the
		// internal one is tried, which throws when its base directory is missing. Null comes back
		// only when neither directory exists.
		boolean isExternal = SDCardUtil.isExternalStorageAvailable();
		if (isExternal) {
			dir = SDCardUtil.getPrivateDir(c, nomeDir);
			if (dir != null && dir.exists()) {
				return dir;
			}
		}

		dir = FileInternalUtils.getDir(c, nomeDir);
		if (dir != null && dir.exists()) {
			return dir;
		}

		LogUtil.logError("FileUtils.getDir - nao foi possivel criar o dir.");
		return null;
	}
	
	public static void log(String s) {
		LogUtil.log(TAG, s);
	}

}
