/*
 * Sends debug, verbose, info and error messages to Android's Log when logging is on, and can also
 * write text and stack traces to files or report them to Crashlytics. Every Log method gives up
 * silently when LOG_ON is false, and most also skip a null message. The tag is either passed in or
 * taken from the application. Only log(tag, msg) also writes to a file, and only when LOG_TO_FILE
 * is set. The file writers resolve their folder from the application's sdcard path or from a given
 * dir. A null dir means nothing is written.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.util.Log;

import br.lanvevo.BaseApplication;
import br.lanvevo.exception.DomainException;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class LogUtil {
	private static final String	TAG				= LogUtil.class.getSimpleName();

	/**
	 * Read once when the class is loaded, so BaseApplication's instance must exist before any
	 * LogUtil member is touched; later changes to the application's setting are not seen.
	 */
	public static final boolean	LOG_ON			= BaseApplication.getInstance().isLogOn();
	/**
	 * Mutable at run time. Only log(tag, msg) checks it, so the other log levels never reach a
	 * file.
	 */
	public static boolean		LOG_TO_FILE	= false;
	
	protected static String getTag() {
		return BaseApplication.getInstance().getTag();
	}

	public static void log(String msg) {
		if (LOG_ON) {
			if (msg != null) {
				log(getTag(), msg);
			}
		}
	}
	
	public static void log(String tag, String msg) {
		if (LOG_ON) {
			if (msg != null) {
				Log.d(tag, msg);
				if(LOG_TO_FILE){
					logToFile(tag, msg);
				}
			}
		}
	}

	public static void logV(String msg) {
		if (LOG_ON) {
			if (msg != null) {
				Log.v(getTag(), msg);
			}
		}
	}
	
	public static void logV(String tag, String msg) {
		if (LOG_ON) {
			if (msg != null) {
				Log.v(tag, msg);
			}
		}
	}

	public static void logI(String msg) {
		if (LOG_ON) {
			if (msg != null) {
				Log.i(getTag(), msg);
			}
		}
	}
	
	public static void logI(String tag, String msg) {
		if (LOG_ON) {
			if (msg != null) {
				Log.i(tag, msg);
			}
		}
	}

	public static void logError(String msg) {
		if (LOG_ON) {
			if (msg != null) {
				Log.e(getTag(), msg);
			}
		}
	}
	
	public static void logError(String tag, String msg) {
		if (LOG_ON) {
			if (msg != null) {
				Log.e(tag, msg);
			}
		}
	}

	public static void logError(String msg, Throwable t) {
		if (LOG_ON) {
			if (msg != null) {
				Log.e(getTag(), msg, t);
			}
		}
	}

	/**
	 * Builds "msg : exceptionMessage - class ..." on one line with no stack trace. t must be
	 * non-null whenever msg is non-null.
	 */
	public static void logSimpleException(String msg, Throwable t) {
		if (LOG_ON) {
			if (msg != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(msg);
				sb.append(" : ");
				sb.append(t.getMessage());
				sb.append(" - ");
				sb.append(t.getClass());
				Log.e(getTag(), sb.toString());
			}
		}
	}
	
	public static void logError(String tag, String msg, Throwable t) {
		if (LOG_ON) {
			// Unlike the other overloads, a null message is allowed when a throwable is given; it
			// becomes "" so Log.e still receives the exception.
			if (msg != null || t != null) {
				msg = msg == null?"":msg;
				Log.e(tag, msg, t);
			}
		}
	}
	
	public static boolean isLogOn(){
		return LOG_ON;
	}

	// Log to file
	public static void logExceptionToFile(String tag, Throwable t) {
    	String sdcardLoggerFolder = BaseApplication.getInstance().getSdcardDirPath();
    	LogUtil.logExceptionToFile(tag, sdcardLoggerFolder, t);
    }
    
	public static void logAppendToFile(String tag, String dir, String str) {
		if(dir==null){
			// Não logar	
			return;
		}
		// The folder is resolved through SDCardUtil relative to the app context. mkdir creates
		// only the last path segment, so a missing parent makes the method return without writing.
		File file = SDCardUtil.getDir(AndroidUtils.getContext(), dir);
		if (!file.exists()) {
			if(!file.mkdir()){
				return;
			}
		}
		try {
			File f = new File(file, tag);
			// Opened in append mode, so repeated calls with the same tag accumulate in one file
			// named exactly by the tag.
			FileOutputStream out = new FileOutputStream(f, true);
			IOUtils.write(str, out);
			IOUtils.closeQuietly(out);
		} catch (IOException e) {
			logError("Tag", e.getMessage(), e);
		}
	}

	public static void logAppendExceptionToFile(String tag, String dir, Throwable t) {
		if(dir==null){
			// Não logar	
			return;
		}
		File file = SDCardUtil.getDir(AndroidUtils.getContext(), dir);
		if (!file.exists()) {
			if(!file.mkdir()){
				return;
			}
		}
		String stack = ExceptionUtils.getStackTrace(t);
		try {
			File f = new File(file, tag);
			FileOutputStream out = new FileOutputStream(f, true);
			IOUtils.write(stack, out);
			IOUtils.closeQuietly(out);
		} catch (IOException e) {
			logError("Tag", e.getMessage(), e);
		}
	}

	public static void logExceptionToFile(String tag, String dir, Throwable t) {
		if(dir==null){
			// Não logar	
			return;
		}
		// Here dir is used as a literal path, not resolved through SDCardUtil as in the append
		// methods.
		File file = new File(dir);
		if (!file.exists()) {
			if(!file.mkdir()){
				return;
			}
		}
		String date = DateUtils.toString(new Date(),"yyyy_MM_dd_HH_mm_ss");
		String stack = ExceptionUtils.getStackTrace(t);
		try {
			// Each call makes a new file, e.g. tag "net" with an IOException at 2020-01-02
			// 03:04:05 gives "net_2020_01_02_03_04_05_IOException.txt".
			String fileName = date + "_" + t.getClass().getSimpleName()+".txt";
			if(tag != null){
				fileName = tag + "_" + fileName;
			}
			FileUtils.writeString(new File(file, fileName), stack);
		} catch (IOException e) {
			logError(TAG, e.getMessage(), e);
		}
	}
	
	public static void logToFile(String tag, String text) {
    	String sdcardLoggerFolder = BaseApplication.getInstance().getSdcardDirPath();
    	logToFile(tag,sdcardLoggerFolder,text);
	}
	
	public static void logToFile(String tag, String dir,  String text) {
		if(dir==null){
			// Não logar	
			return;
		}
		
		Context ctx = BaseApplication.getInstance().getBaseContext();
		
		String date = DateUtils.toString(new Date(),"yyyy_MM_dd_HH_mm_ss");
		try {
			// The name has only second resolution, e.g. "net_2020_01_02_03_04_05_.txt", so two
			// calls in the same second and with the same tag produce the same name.
			String fileName = date + "_"+".txt";
			if(tag != null){
				fileName = tag + "_" + fileName;
			}
			SDCardUtil.writeString(ctx,dir, fileName, text);
		} catch (IOException e) {
			logError(TAG, e.getMessage(), e);
		}
	}
	
	public static void setCrashlyticsUser(String userId,String nome,String email){
		if(userId!=null){
			Crashlytics.setUserIdentifier(userId);
		}
		if(nome!=null){
			Crashlytics.setUserName(nome);
		}
		if(email!=null){
			Crashlytics.setUserEmail(email);
		}
	}
	
	public static void logCrashlytics(String msg) {
		try{
			Crashlytics.log(msg);
		} catch (Exception e) {
			logError(e.getMessage(), e);
		}
	}
	
	public static void logCrashlytics(Throwable t) {
		try{
			// Exceptions of type DomainException are left out of Crashlytics reports. Failures of
			// the Crashlytics call itself only go to the local error log.
			if (t instanceof DomainException) {
				return;
			}

			Crashlytics.logException(t);
		} catch (Exception e) {
			logError(e.getMessage(), e);
		}
	}
	
}
