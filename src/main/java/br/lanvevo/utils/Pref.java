/*
 * Reads and writes single values in the application's private SharedPreferences file, which is
 * named by BaseApplication.getPrefsKey(). Every call looks that file up again through
 * BaseApplication.getInstance(), so the application must exist before any use. Objects are stored
 * as JSON strings: setJson converts them with JSONUtils and stores the result through setString,
 * and getJson reads that string back and converts it.
 */
package br.lanvevo.utils;

import android.content.SharedPreferences;

import br.lanvevo.BaseApplication;

import java.lang.reflect.Type;

/**
 * Helper para setar e retornar valores do preferences para valores primitivos.
 */
public class Pref {

    /**
     * Evaluated on every call, so each read and write uses the key BaseApplication returns at that
     * moment.
     */
    private static String getPrefsKey() {
        return BaseApplication.getInstance().getPrefsKey();
    }

    public static void setString(String key, String value){
        SharedPreferences.Editor editor = BaseApplication.getInstance().getBaseContext().getSharedPreferences(getPrefsKey(), BaseApplication.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static String getString(String key){
        // A missing key gives null.
        return getString(key, null);
    }

    public static String getString(String key, String defValue){
        return BaseApplication.getInstance().getBaseContext().getSharedPreferences(getPrefsKey(), BaseApplication.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean getBoolean(String key){
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue){
        // As with every getter here, a key stored under another type makes SharedPreferences throw
        // ClassCastException.
        return BaseApplication.getInstance().getBaseContext().getSharedPreferences(getPrefsKey(), BaseApplication.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value){
        SharedPreferences.Editor editor = BaseApplication.getInstance().getBaseContext().getSharedPreferences(getPrefsKey(), BaseApplication.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt(String key){
        return getInt(key, 0);
    }

    public static long getLong(String key){
        return getLong(key, 0);
    }

    public static long getLong(String key, long defValue){
        return BaseApplication.getInstance().getBaseContext().getSharedPreferences(getPrefsKey(), BaseApplication.MODE_PRIVATE).getLong(key, defValue);
    }

    public static int getInt(String key, int defValue){
        return BaseApplication.getInstance().getBaseContext().getSharedPreferences(getPrefsKey(), BaseApplication.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void setInt(String key, int value){
        SharedPreferences.Editor editor = BaseApplication.getInstance().getBaseContext().getSharedPreferences(getPrefsKey(), BaseApplication.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setLong(String key, long value){
        SharedPreferences.Editor editor = BaseApplication.getInstance().getBaseContext().getSharedPreferences(getPrefsKey(), BaseApplication.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Seta o objeto como json.
     * @param key
     * @param value
     * @return o json
     */
    public static String setJson(String key, Object value){
        return setJson(key, value, false );
    }

    /**
     * Seta o objeto como json.
     * @param key
     * @param value
     * @return o json
     */
    public static String setJson(String key, Object value, boolean addClassInfo){
        // Returns the exact string stored, so callers can reuse it without reading it back.
        String s = JSONUtils.toJSON(value, addClassInfo);
        setString(key, s);
        return s;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getJson(String key, Class<? extends Object> clazz) {
        String s = getString(key);
        if(StringUtils.isEmpty(s)){
            return null;
        }
        return (T) JSONUtils.fromJSON(s, clazz);
    }
    @SuppressWarnings("unchecked")
    public static <T> T getJson(String key, Type type) {
        String s = getString(key);
        if(StringUtils.isEmpty(s)){
            return null;
        }
        return JSONUtils.fromJSON(s, type);
    }
}
