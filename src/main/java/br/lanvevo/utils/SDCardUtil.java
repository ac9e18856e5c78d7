package br.lanvevo.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SDCardUtil {
	private static final String TAG = SDCardUtil.class.getSimpleName();
	
	public static boolean LOG_ON = false;

	/**
	 * Checks if external storage is available for read and write
	 * */
	public static boolean isExternalStorageAvailable() {
	    // Only MEDIA_MOUNTED counts. Read-only media returns false, since callers write.
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Creates the folder named by name under the storage root before writing.
	 */
	public static File writeString(Context c, String name, String filename, String str) throws IOException{
		File parent = getFile(c, name, filename);
		if(parent != null){
			// With LOG_ON, the full written text goes to the log.
			if(LOG_ON)log(">> writeToSdCard [" + parent + "] , str: " + str);
			FileUtils.writeString(parent, str);
		}
		return parent;
	}
	public static File writeString(Context c, String name, String filename, String str, String charset) throws IOException{
		File parent = getFile(c, name, filename);
		if(parent != null){
			if(LOG_ON)log(">> writeToSdCard [" + parent + "] , str: " + str);
			FileUtils.writeString(parent, str, charset);
		}
		return parent;
	}

	public static File writeBytes(Context c, String name, String filename, byte[] bytes) throws IOException{
		File parent = getFile(c, name, filename);
		if(parent != null){
			if(LOG_ON)log(">> writeToSdCard [" + parent + "] , bytes: " + bytes);
			FileUtils.writeBytes(parent, bytes);
		}
		return parent;
	}
	
	/**
	 * Falls back to internal storage when external storage is not mounted, so callers get a folder
	 * either way.
	 */
	public static File getDir(Context c) {
		File file2 = null;
		if (isExternalStorageAvailable()) {
			file2 = Environment.getExternalStorageDirectory();
		} else {
			file2 = FileInternalUtils.getDir(c);
		}
		FileUtils.createDir(file2);
		if (LOG_ON) log("<< getFolder > " + file2);
		return file2;
	}

	public static File getDir(Context c, String name) {
		File parent = getDir(c);
		if(parent != null){
			File file = new File(parent, name);
			FileUtils.createDir(file);
			if (LOG_ON) log("<< getFolder > " + file);
			return file;
		}
		return null;
	}

	/**
	 * The folder is created, but the file itself is not; writing creates it.
	 */
	public static File getFile(Context c, String name, String filename) {
		File parent = getDir(c, name);
		File file = new File(parent,filename);
		if (LOG_ON) log("<< getFile > " + file);
		return file;
	}
	
	/**
	 * mkdir creates only the last folder. Returns null when external storage is not mounted or the
	 * folder can neither be made nor already exists.
	 */
	public static File getPublicDir(String type, String albumName) {
	    if (isExternalStorageAvailable()) {
	    	File file = new File(Environment.getExternalStoragePublicDirectory(type), albumName);
	    	
			// an already existing directory is fine too
			boolean b = file.mkdir() || file.isDirectory();
			if (!b) {
				Log.e(TAG,"Directory " + albumName + " not created in " + type + " folder");
				return null;
			}
	        return file;
	    }
		return null;
	}

	private static void log(String s) {
		if(LOG_ON)LogUtil.log(TAG, s);
	}

	public static File getPrivateFile(Context c, String name, String filename){
		File parent = getPrivateDir(c, name);
		return new File(parent, filename);
	}

	public static File getPrivateDir(Context c){
		File file2 = c.getExternalFilesDir(null);
		if (file2 != null && !file2.exists()) {
			file2.mkdir();
		}
		return file2;
	}

	/**
	 * getExternalFilesDir belongs to this app and needs no storage permission. It can return null
	 * when shared storage is unavailable.
	 */
	public static File getPrivateDir(Context c, String name) {
		File file2 = c.getExternalFilesDir(name);
		FileUtils.createDir(file2);
		return file2;
	}
}
