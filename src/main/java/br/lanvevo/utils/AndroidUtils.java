/*
 * Static helpers that read device and app facts and act on activities, views and the soft
 * keyboard, mostly through one shared application context. Most methods get that context from
 * getContext, which asks the BaseApplication singleton, so the application must exist before they
 * are called. Some check the context for null and fall back to an empty string, false, 0, null or
 * the default locale, while others use it directly. Network checks scan every NetworkInfo for a
 * CONNECTED state, screen checks mask Configuration.screenLayout, and unit conversions round
 * through the display density. Emulator and development-device checks build on getDeviceName,
 * getDeviceModel and getIMEI.
 */
package br.lanvevo.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.lanvevo.BaseApplication;

import java.io.InterruptedIOException;
import java.util.Locale;
import java.util.UUID;

/**
 * Classe utilitária de Android.
 */
public class AndroidUtils {
	/**
	 * Log tag for the errors and memory values this class writes through LogUtil.
	 */
	private static final String TAG = "AndroidUtils";

	/**
	 * Returns an empty string when there is no context but null when READ_PHONE_STATE is not
	 * granted, so callers must handle both; with the permission it returns whatever
	 * TelephonyManager.getDeviceId gives.
	 */
	public static String getIMEI() {
		Context context = getContext();
		if (context == null) {
			return "";
		}
		boolean permissionGranted = PermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
		if(permissionGranted) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager.getDeviceId();
		}
		return null;
	}

	/**
	 * Produces a new random UUID on every call, so the value is not stable across calls or
	 * launches.
	 */
	public static String getIMEI_UUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Reads versionCode of this app's own package; if the lookup throws NameNotFoundException it
	 * logs the error and returns 0.
	 */
	public static int getAppVersionCode() {
		try {
			Context context = getContext();
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return 0;
	}

	/**
	 * Same lookup as getAppVersionCode, reading versionName and falling back to an empty string.
	 */
	public static String getAppVersionName() {
		try {
			Context context = getContext();
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return "";
	}

	public static String getPackageName() {
		return getContext().getPackageName();
	}

	public static boolean isMyApplicationTaskOnTop() {
		return ActivityStackUtils.isApplicationTaskOnTop(getContext());
	}

	/**
	 * True as soon as any network from getAllNetworkInfo is CONNECTED, whatever its type; false
	 * with no context, no ConnectivityManager or a null array.
	 */
	public static boolean isNetworkAvailable() {
		Context context = getContext();
		
		if(context == null){
			return false;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if (netinfo != null) {
				for (int i = 0; i < netinfo.length; i++) {
					if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Verifica se o device possui conexão Wifi.
	 */
	public static boolean isNetworkAvailableWifi() {
		// Same scan as isNetworkAvailable, but a network counts only if it is both CONNECTED and
		// of TYPE_WIFI, so a connected mobile network alone gives false.
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if (netinfo != null) {
				for (int i = 0; i < netinfo.length; i++) {
					if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
						int tipo = netinfo[i].getType();
						if (tipo == ConnectivityManager.TYPE_WIFI) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Verifica se o device possui conexão de dados móveis.
	 */
	public static boolean isNetworkAvailable3G() {
		// Mirror of the Wi-Fi check that matches TYPE_MOBILE instead.
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if (netinfo != null) {
				for (int i = 0; i < netinfo.length; i++) {
					if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
						int tipo = netinfo[i].getType();
						if (tipo == ConnectivityManager.TYPE_MOBILE) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static int getAPILevel() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isAndroid_2_x() {
		// ECLAIR is API 5 and the test is >=, so every level from 5 up returns true.
		return getAPILevel() >= Build.VERSION_CODES.ECLAIR;
	}

	@SuppressLint("NewApi")
	public static boolean isAndroid_3_x() {
		// HONEYCOMB is API 11; later versions also return true.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Android ICE Cream Sandwich
	 */
	public static boolean isAndroid_4_x() {
		// ICE_CREAM_SANDWICH is API 14; later versions also return true.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}


	/**
	 * 
	 * @return se o app está rodando em um tablet, true, false
	 */
	public static boolean isTablet() {
		// The mask keeps only the size bits of screenLayout (UNDEFINED 0, SMALL 1, NORMAL 2, LARGE
		// 3, XLARGE 4), and >= LARGE counts both large and extra-large screens as tablets.
		return ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * 
	 * @return se o app está rodando em um smartphone, true, false
	 */
	public static boolean isSmart() {
		// <= NORMAL covers SMALL, NORMAL and also UNDEFINED (0), so a screen with no size class
		// reads as a phone.
		return ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_NORMAL);
	}

	public static boolean isSmartOrTablet7() {
		// True for SMALL, NORMAL, UNDEFINED and LARGE sizes; only XLARGE returns false.
		return isSmart() || isTablet7();
	}

	
	/**
	 * 
	 * @return se o app está rodando em um 7 polegadas
	 */
	public static boolean isTablet7() {
		// Exactly LARGE; XLARGE is excluded here and reported by isTablet10 instead.
		return ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * 
	 * @return se o app está rodando em um 10 polegadas
	 */
	public static boolean isTablet10() {
		return ((getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	public static String getVersaoOS() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		// Joins the capitalized manufacturer and the raw model with an underscore; spaces inside
		// the model are kept, which isEmuladorGoogle relies on when it searches for "android sdk".
		return StringUtils.capitalize(android.os.Build.MANUFACTURER) + "_" + android.os.Build.MODEL;
	}

	public static String getDeviceName() {
		String versao = getVersaoOS();
		String manufactures = StringUtils.capitalize(android.os.Build.MANUFACTURER);
		int apiLevel = AndroidUtils.getAPILevel();
		// Pattern Manufacturer_Model_Android_Release_API_Level; a model "Android SDK x" on release
		// 9 at API 28 gives "..._Android SDK x_Android_9_API_28" before the spaces are replaced.
		String model = manufactures + "_" + Build.MODEL + "_Android_" + versao + "_API_" + apiLevel;
		if (model != null) {
			// Both replacements turn spaces into underscores, so the emulator check below can
			// search for "Android_SDK".
			model = StringUtils.replace(model, " ", "_");
			model = model.replaceAll(" ", "_");
		}

		// A model that contained "Android SDK" now reads "Android_SDK", so the whole name
		// collapses to "android_emulator", the marker that isEmulador searches for.
		if (StringUtils.contains(model, "Android_SDK")) {
			// Diferencia o erro do emulador do erro do device
			model = "android_emulator";
		}
		return model;
	}

	public static boolean isHorizontal() {
		// Landscape only; an undefined or square orientation makes both isHorizontal and
		// isVertical return false.
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isVertical() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Esconde o teclado virtual
	 */
	public static boolean closeVirtualKeyboard(Context context, View view) {
		// Returns false without calling the manager when the view is null or not attached to a
		// window, since it then has no window token; otherwise it returns
		// hideSoftInputFromWindow's result.
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean close = false;
		if (inputManager != null) {
			if (view != null && view.getWindowToken() != null) {
				close = inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		return close;
	}

	public static void closeVirtualKeyBoardOnTouch(final Context context, final View view) {
		// Replaces any click listener already set on the view; each click then hides the keyboard
		// for that view's window.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
	}

	public static boolean showVirtualKeyboard(Context context, EditText et) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean opened = false;
		if (inputManager != null) {
			// Returns false when there is no InputMethodManager, else the result of showSoftInput.
			opened = inputManager.showSoftInput(et, 0);
		}
		return opened;
	}

	/**
	 * Exibe o teclado virtual para um view específico
	 */
	public static boolean showVirtualKeyboardWithView(Context context, View view) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the keyboard to stay open until it is hidden explicitly.
		return inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public static Locale getLocale() {
		Context context = getContext();
		if (context == null) {
			// Without a context it falls back to the JVM default locale; otherwise it uses the
			// configuration's primary locale.
			return Locale.getDefault();
		} else {
			return context.getResources().getConfiguration().locale;
		}
	}

	/**
	 * Pixels
	 */
	public static int getWidthPixels() {
		// Returns 0 when there is no context or no metrics, and getWidthDip then also yields 0.
		Context context = getContext();
		if (context == null) {
			return 0;
		}
		DisplayMetrics metrics = getDisplayMetrics();
		if (metrics == null) {
			return 0;
		}
		return metrics.widthPixels;
	}

	/**
	 * Pixels display metrics
	 */
	public static DisplayMetrics getDisplayMetrics() {
		Context context = getContext();
		if(context == null)
		{
			return null;
		}
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * Dip
	 */
	public static int getWidthDip() {
		int widthPixels = getWidthPixels();
		// Goes through toDip, so the result is rounded to the nearest dip: 1080 px at density
		// 2.625 is 411.43, plus 0.5, truncated to 411.
		return (int) toDip(widthPixels);
	}

	/**
	 * Pixel
	 */
	public static int getHeightPixels() {
		Context context = getContext();
		if (context == null) {
			return 0;
		}
		DisplayMetrics metrics = getDisplayMetrics();
		if (metrics == null) {
			return 0;
		}
		return metrics.heightPixels;
	}

	public static int getHeightDip() {
		int heightPixels = getHeightPixels();
		// Same conversion as getWidthDip, applied to heightPixels.
		return (int) toDip(heightPixels);
	}

	/**
	 * Matar processo do android
	 */
	public static void killProcess() {
		// Ends the current process by its own pid at once, without going through the activity
		// lifecycle.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static float getFont(Context context, int res) {
		// Delegates the resource lookup to DimenUtils.getDimen.
		return DimenUtils.getDimen(context, res);
	}

	/**
	 * dip to pixels
	 * 
	 * @param dip
	 * @return px = dip * Metrics.Density (0.75 LDPI, 1.0 MDPI, 1.5 HDPI, 2 XDPI)
	 */
	public static float toPixels(float dip) {
		Context context = getContext();
		if (context == null) {
			return dip;
		}
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11 dip at
		// density 1.5 is 16.5, plus 0.5, giving 17. The float result is always whole, and without
		// a context the input comes back unchanged.
		int pixel = (int) (dip * density + 0.5f);
		return pixel;
	}

	/**
	 * pixels to dip
	 * 
	 * @param pixels
	 *            Pixels
	 * @return dip = px / Metrics.Density (0.75 LDPI, 1.0 MDPI, 1.5 HDPI, 2 XDPI)
	 */
	public static float toDip(float pixels) {
		Context context = getContext();
		if (context == null) {
			return pixels;
		}

		float density = context.getResources().getDisplayMetrics().density;
		// Same half-up rounding in the other direction: 100 px at density 1.5 is 66.67, plus 0.5
		// is 67.17, truncated to 67.
		int dip = (int) (pixels / density + 0.5f);
		return dip;
	}

	public static boolean isEmuladorOrDevelopmentDevice() {
		Context ctx = getContext();
		// True when the device name marks an emulator or the IMEI is on a development list.
		return isEmulador() || isDevelopmentDevice();
	}

	public static boolean isDevOn() {
		// Reads the flag straight from the BaseApplication singleton.
		return BaseApplication.getInstance().isDevOn();
	}

	public static boolean isEmulador() {
		// Relies on getDeviceName rewriting emulator models to "android_emulator"; any other
		// device name containing "emulator" also matches.
		String deviceName = getDeviceName();
		return StringUtils.contains(deviceName, "emulator");
	}

	public static boolean isEmuladorGoogle() {
		String deviceModel = getDeviceModel();
		// Lower-casing first lets "Android SDK" match in any casing; the search uses a space
		// because getDeviceModel does not replace spaces.
		deviceModel = StringUtils.toLowerCase(deviceModel);
		return StringUtils.contains(deviceModel, "android sdk");
	}

	public static boolean isEmuladorGenymotion() {
		String deviceModel = getDeviceModel();
		deviceModel = StringUtils.toLowerCase(deviceModel);
		// Same lower-cased search, for "genymotion" in the manufacturer_model string.
		return StringUtils.contains(deviceModel, "genymotion");
	}

	public static boolean isDevelopmentDevice() {
		Context ctx = getContext();
		if(ctx == null){
			return false;
		}
		// A null or empty IMEI, from a missing permission or context, equals none of the listed
		// strings, so the method then ends with false.
		String imei = getIMEI();
		// The other IMEI list is checked first; the comparisons below run only when it does not
		// match.
		if(isDevelopmentDeviceLecheta()){
			return true;
		}

		if ("357988021314328".equals(imei)) {
			return true;
		}
		if ("356698031201222".equals(imei)) {
			return true;
		}
		if ("355031040408409".equals(imei)) {
			return true;
		}
		if ("355357059826987".equals(imei)) {
			return true;
		}
		if ("352067051195264".equals(imei)) {
			return true;
		}
		if ("352067051195262".equals(imei)) {
			return true;
		}
		if ("353201051264882".equals(imei)) {
			// Samsung S3
			return true;
		}

		if ("353323052720173".equals(imei)) {
			//Testes
			return true;
		}

		if ("358300050902859".equals(imei)) {
			//Tablet
			return true;
		}

		if ("359324057742927".equals(imei)) {
			//Samsung S4
			return true;
		}
		
		if ("356891052548866".equals(imei)) {
			//Samsung S4
			return true;
		}
		
		// Accepts this value with or without the "/02" suffix.
		if ("359028060110762".equals(imei) || "359028060110762/02".equals(imei)) {
			//Samsung S5
			return true;
		}

		if ("358670080457466".equals(imei)) {
			//Samsung S5
			return true;
		}

		if ("355481067000342".equals(imei)) {
			//Samsung
			return true;
		}

		if ("357428050197542".equals(imei)) {
			return true;
		}

		if ("358670080457466".equals(imei)) {
			// S5
			return true;
		}
		if ("358671080457464".equals(imei)) {
			// S5 - duplicado
			return true;
		}
		// Reached only when no listed value matched.
		return false;
	}

	public static boolean isDevelopmentDeviceLecheta() {
		// A separate IMEI list; isDevelopmentDevice consults it first, so a match here makes both
		// methods return true.
		Context ctx = getContext();
		if(ctx == null){
			return false;
		}
		String imei = getIMEI();
		if ("355031040408409".equals(imei)) {
			return true;
		}
		if ("353918052397896".equals(imei)) {
			// Samsung S3
			return true;
		}
		if ("352136061415051".equals(imei)) {
			return true;
		}
		if ("355470061180044".equals(imei)) {
			// Samsung S2 velho
			return true;
		}
		if ("353627079386929".equals(imei)) {
			// Samsung S5
			return true;
		}
		return false;
	}

	public static void setOrientation(Activity act, int orientation) {
		// Takes an ActivityInfo.SCREEN_ORIENTATION_* value and applies it to this activity only.
		act.setRequestedOrientation(orientation);
	}

	/**
	 * Must be called before the activity's content view is set, because requestWindowFeature fails
	 * once content has been added.
	 */
	public static void setFullScreen(Activity act) {
		// Oculta a barra de notificações no android.
		act.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Passing FLAG_FULLSCREEN as both value and mask changes only that bit and leaves the
		// window's other flags as they were.
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Evitar o 'Force Close' quando ocorrer uma RuntimeException qualquer.</br>
	 * O erro é apenas logado.
	 */
	public static void setDefaultErrorHandler() {
		LogUtil.log(">> setDefaultErrorHandler");

		// Replaces the process-wide default handler, used by every thread without a handler of its
		// own; the previous default is neither saved nor called, so uncaught errors end in the
		// logging below instead of the platform's crash handling.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				boolean ignore = e instanceof InterruptedIOException; // Ignora o erro de thread interrompida
				// InterruptedIOException and its subclasses, such as SocketTimeoutException,
				// return here without any log at all.
				if (ignore) {
					return;
				}

				// Log
				LogUtil.logError(e.getMessage(), e);
				// Each remaining error goes to three sinks in turn: the log, a file, and
				// logCrashlytics.
				LogUtil.logExceptionToFile("DefaultErrorHandler", e);
				LogUtil.logCrashlytics(e);
			}
		});
	}

	public static void printActivityStack(String desc) {
		Context c = getContext();
		if (c == null) {
			return;
		}
		// Does nothing without a context; otherwise ActivityStackUtils prints the task stack with
		// the given label.
		ActivityStackUtils.printTasks(c, desc);
	}

	public static void printMemoryInfo() {
		Context context = getContext();
		if(context == null){
			return;
		}
		
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

	    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	    // getMemoryInfo fills the passed object in place; availMem and threshold are in bytes.
	    activityManager.getMemoryInfo(memoryInfo);

	    // Nothing is logged unless LogUtil logging is on, though the memory query above always
	    // runs once a context exists.
	    if(LogUtil.isLogOn()){
	    	LogUtil.logV(TAG, " memoryInfo.availMem " + memoryInfo.availMem + "\n");
	    	LogUtil.logV(TAG, " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
	    	LogUtil.logV(TAG, " memoryInfo.threshold " + memoryInfo.threshold + "\n");
	    }
	}

	
	public static boolean isPackageAvailable(String package_name) {
	    try {
	    	Context context = getContext();
	    	if(context == null){
	    		return false;
	    	}
	        PackageManager pm = context.getPackageManager();
	        // Only the thrown exception matters: an installed package returns true, and a missing
	        // one throws NameNotFoundException and gives false.
	        pm.getPackageInfo(package_name, 0);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}

	public static Drawable getDrawableAttr(Context context, int attr){
		// Resolves the single attribute against the context's theme, so index 0 below refers to
		// that one attribute.
		TypedArray styledAttributes = context.obtainStyledAttributes(new int [] {attr} );
		Drawable drawable = styledAttributes.getDrawable(0);
		// recycle hands the array back for reuse; the drawable read before it stays usable.
		styledAttributes.recycle();
		
		return drawable;
	}
	/**
	 * Android 3.0 Honeycomb
	 */
	public static boolean isAndroid3Honeycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Android 4.0 Ice Cream Sandwich
	 */
	public static boolean isAndroid4ICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Android 5.0 Lollipop
	 */
	public static boolean isAndroid5Lollipop() {
		// LOLLIPOP is API 21; later versions also return true.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}


	/**
	 * Android 6.0 MarshMallow
	 */
	public static boolean isAndroid6Marshmallow() {
		// M is API 23; later versions also return true.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Android 7 Nougat
	 */
	public static boolean isAndroid7Nougat() {
		// N is API 24; later versions also return true.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}
	
	public static Context getContext(){
		// Every context-based helper here goes through this, so BaseApplication.getInstance() must
		// be non-null when any of them runs.
		return BaseApplication.getInstance().getContext();
	}

	public static boolean isAppOnTop() {
		Context context = getContext();
		if(context == null){
			return false;
		}
		// A null context reports false, which makes isAppOnBackground report true in that case.
		return ActivityStackUtils.isApplicationTaskOnTop(context);
	}

	public static boolean isAppOnBackground() {
		return !AndroidUtils.isAppOnTop();
	}

	public static boolean isMainThread(){
		// Looper.myLooper is null on a thread without a looper, which never equals the main
		// looper, so such threads return false.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static String getLocalhostAddress() {
		// Endereço do host visto pelo emulador
		return "10.0.2.2";
	}

}
