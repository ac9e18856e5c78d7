/*
 * Queries the PackageManager about the application's own manifest, using the context held by
 * BaseApplication. Two methods report whether a service or receiver class is declared, and the
 * rest read values from the application's meta-data bundle. Every lookup catches any exception,
 * logs it at debug level and returns a fallback (false, null or false) instead of throwing.
 */
package br.lanvevo.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import br.lanvevo.BaseApplication;

/**
 * Helper methods for lookup up values from the AndroidManifest.
 */
public class ManifestHelper {

    /**
     * Returns true if Service <code>cls</code> has been declared in the Android Manifest.
     */
    public static boolean isServiceDeclared(Class<?> cls) {
    	Context context = BaseApplication.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        try {
            ComponentName component = new ComponentName(context, cls);
            // GET_DISABLED_COMPONENTS makes disabled services count as declared too. A service
            // that is not in the manifest makes getServiceInfo throw, which leads to the catch and
            // a false result.
            ServiceInfo info = pm.getServiceInfo(component, PackageManager.GET_DISABLED_COMPONENTS);
            if (info == null) {
            	return false;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            	info.isEnabled();
            }
            return true;
        } catch (Exception e) {
            Log.d("sugar", "Couldn't find service: " + cls.getName());
        }
        return false;
    }

    /**
     * Returns true if Receiver <code>cls</code> has been declared in the Android Manifest.
     */
    public static boolean isReceiverDeclared(Class<?> cls) {
    	Context context = BaseApplication.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        try {
            ComponentName component = new ComponentName(context, cls);
            // Receivers are described by ActivityInfo. As with services, a missing declaration
            // throws and yields false, while disabled ones still return true.
            ActivityInfo info = pm.getReceiverInfo(component, PackageManager.GET_DISABLED_COMPONENTS);
            if (info == null) {
                return false;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            	info.isEnabled();
            }
            return true;
        } catch (Exception e) {
            Log.d("sugar", "Couldn't find receiver: " + cls.getName());
        }
        return false;
    }

    /**
     * Returns the String value mapped by <code>key</code> in the Android Manifest.
     */
    public static String getMetaDataString(String key) {
    	Context context = BaseApplication.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        String value = null;
        try {
        	// When the manifest has no meta-data, info.metaData is null and the getString call
        	// throws. The catch then leaves value as null.
        	ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			value = bundle.getString(key);
        } catch (Exception e) {
            Log.d("sugar", "Couldn't find config value: " + key);
        }
        return value;
    }

    /**
     * Returns the Integer value mapped by <code>key</code> in the Android Manifest.
     */
    public static Integer getMetaDataInteger(String key) {
    	Context context = BaseApplication.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        Integer value = null;
        try {
        	ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// Bundle.getInt returns 0 for an absent key, so a missing entry gives 0 when meta-data
			// exists and null only when the lookup itself throws.
			value = bundle.getInt(key);
        } catch (Exception e) {
            Log.d("sugar", "Couldn't find config value: " + key);
        }
        return value;
    }

    private static Boolean getMetaDataBoolean(Context context, String key) {
            PackageManager pm = context.getPackageManager();
            // Starts at false, so both a missing key and a failed lookup read as false.
            Boolean value = false;
            try {
                    ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = info.metaData;
                    value = bundle.getBoolean(key);
            } catch (Exception e) {
                    Log.d("sugar", "Couldn't find config value: " + key);
            }
            return value;
    }
}
