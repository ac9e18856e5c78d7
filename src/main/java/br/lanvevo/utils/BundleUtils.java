/*
 * Logs each key of a bundle with its value and runtime class name, between two separator lines,
 * through LogUtil.
 */
package br.lanvevo.utils;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

public class BundleUtils {

    /**
     * b must not be null, since its key set is read straight away.
     */
    public static void print(String tag,Bundle b) {
        LogUtil.log(tag, "--------------------");
        Set<String> keys = b.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object obj = b.get(key);
            // A null value prints as "null (null)".
            LogUtil.log(tag, String.format("%s %s (%s)", key, obj,
                    obj == null ? null : obj.getClass().getName()));
        }
        LogUtil.log(tag, "--------------------");
    }
}
