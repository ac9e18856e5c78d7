/*
 * Resolves and writes files under the external storage root, or under FileInternalUtils' directory
 * when external storage is not mounted. The write methods go through getFile, then getDir with a
 * name, then getDir, creating each directory on the way, and then delegate to FileUtils. Public
 * media folders and app-private external folders are resolved separately. The static LOG_ON flag
 * gates every log line.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SDCardUtil {
	private static final String TAG = SDCardUtil.class.getSimpleName();
	
	/**
	 * Public and static, so one switch affects all callers; when on, string writes log the whole
	 * content.
	 */
	public static boolean LOG_ON = false;

	/**
	 * Checks if external storage is available for read and write
	 * */
	public static boolean isExternalStorageAvailable() {
	    String state = Environment.getExternalStorageState();
	    // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}

	public static File writeString(Context c, String name, String filename, String str) throws IOException{
		File file = getFile(c, name, filename);
		if(file != null){
			if(LOG_ON)log(">> writeToSdCard [" + file + "] , str: " + str);
			FileUtils.writeString(file, str);
		}
		return file;
	}
	public static File writeString(Context c, String name, String filename, String str, String charset) throws IOException{
		File file = getFile(c, name, filename);
		if(file != null){
			if(LOG_ON)log(">> writeToSdCard [" + file + "] , str: " + str);
			FileUtils.writeString(file, str, charset);
		}
		return file;
	}

	public static File writeBytes(Context c, String name, String filename, byte[] bytes) throws IOException{
		File file = getFile(c, name, filename);
		if(file != null){
			// Concatenating the array logs its type and hash, not its bytes.
			if(LOG_ON)log(">> writeToSdCard [" + file + "] , bytes: " + bytes);
			FileUtils.writeBytes(file, bytes);
		}
		return file;
	}
	
	public static File getDir(Context c) {
		File dir = null;
		if (isExternalStorageAvailable()) {
			dir = Environment.getExternalStorageDirectory();
		} else {
			// Fallback when external storage is not mounted.
			dir = FileInternalUtils.getDir(c);
		}
		FileUtils.createDir(dir);
		if (LOG_ON) log("<< getFolder > " + dir);
		return dir;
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

	public static File getFile(Context c, String name, String filename) {
		File parent = getDir(c, name);
		// If getDir returns null, new File(null, filename) treats filename as a path on its own.
		File file = new File(parent,filename);
		if (LOG_ON) log("<< getFile > " + file);
		return file;
	}
	
	public static File getPublicDir(String type, String albumName) {
	    if (isExternalStorageAvailable()) {
	    	// type is a public folder constant such as Environment.DIRECTORY_PICTURES.
	    	File file = new File(Environment.getExternalStoragePublicDirectory(type), albumName);
	    	
			// an already existing directory is fine too
			boolean exists = file.mkdir() || file.isDirectory();
			if (!exists) {
				Log.e(TAG,"Directory " + albumName + " not created in " + type + " folder");
				// Null means the folder neither existed nor could be created.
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
		// A null type gives the app-specific external root, which Android removes on uninstall; it
		// can be null when storage is unavailable.
		File dir = c.getExternalFilesDir(null);
		if (dir != null && !dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	public static File getPrivateDir(Context c, String name) {
		// A named type gives a subfolder of the app-specific external root, which is then created
		// through FileUtils.
		File dir = c.getExternalFilesDir(name);
		FileUtils.createDir(dir);
		return dir;
	}
}
