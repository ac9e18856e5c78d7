/*
 * Works inside the app's private internal files directory. It returns that directory or a named
 * subdirectory in it, and writes or reads whole files there by name, as text or bytes. The
 * subdirectory variant relies on FileUtils.createDir and follows FileUtils' logging switch.
 */
package br.lanvevo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class FileInternalUtils {
	public static File getDir(Context c) {
		return c.getFilesDir();
	}
	
	/**
	 * Retorna o diretorio de forma persistente conforme fosse o sdcard
	 */
	public static File getDir(Context c, String nomeDir) {
		File externo = getDir(c);
		// Throws instead of returning null when the base directory is missing.
		if (externo == null || !externo.exists()) {
			throw new RuntimeException("Erro to create Internal Storage directory.");
		}

		File dir = new File(externo, nomeDir);
		// The result of createDir is not checked here; FileUtils.getDir tests exists() on the
		// returned directory.
		FileUtils.createDir(dir);

		if (FileUtils.LOG_ON) FileUtils.log("<< getDir > " + dir);
		return dir;
	}
	
	public static void writeString(Context context, String fileName, String content) throws IOException {
		// MODE_PRIVATE replaces any existing file of this name, and the file is reachable only by
		// this app.
		FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		PrintWriter p = new PrintWriter(outputStream);
		p.print(content);
		p.flush();
		p.close();
		outputStream.close();
	}

	public static void writeBytes(Context context, String fileName, byte[] bytesFile) throws IOException {
		FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		outputStream.write(bytesFile);
		outputStream.flush();
		outputStream.close();
	}

	public static String readString(Context context, String fileName) throws IOException {
		// openFileInput throws FileNotFoundException for an absent name; the finally block closes
		// the stream even when reading fails.
		FileInputStream in = context.openFileInput(fileName);
		try {
			return IOUtils.toString(in);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	public static byte[] readBytes(Context context, String fileName) throws IOException {
		FileInputStream in = context.openFileInput(fileName);
		try {
			return IOUtils.toByteArray(in);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
}
