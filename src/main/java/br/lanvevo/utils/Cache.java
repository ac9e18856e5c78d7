/*
 * Keeps an in-memory key-value store with a per-entry expiry instant, held in a static map behind
 * a single instance. put wraps each value with its absolute expiry time, and get returns it only
 * while the current time is before that instant; expired entries stay in the map until invalidate
 * or clear removes them. The static CACHE_ON flag turns put, get and invalidate into no-ops, and
 * LOG_ON gates print.
 */
package br.lanvevo.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Cache {

    /**
     * Switching this off keeps existing entries, but get returns null for every key until it is
     * switched back on.
     */
    public static boolean CACHE_ON = true;
    public static boolean LOG_ON = false;
    private static final Map<String, CacheWrapper> map = new HashMap<String, CacheWrapper>();
    private static final String TAG = "cache";
    private static final Cache instance;

    /**
     * Pairs a cached value with its absolute expiry time in epoch milliseconds.
     */
    static class CacheWrapper
    {
        Object obj;
        long expires;
        public CacheWrapper(Object obj, long expires )
        {
            this.obj = obj;
            this.expires = expires;
        }

        @Override
        public String toString() {
            return obj != null ? obj.toString() : "cache obj null";
        }
    }

    static{
        instance = new Cache();
    }

    private Cache()
    {
    }

    public static Cache getInstance()
    {
        return instance;
    }

    /**
     * Insere um chave no cache com um prazo de validade!
     * @param key : uma String que irá identificar uma informacao cacheada
     * @param obj : a informacao cacheada
     * @param expires: instante de expiracao em milissegundos
     */
    public void put(String key, Object obj, long expires) {
        if (!CACHE_ON)
            return;
        // A repeated key replaces the earlier entry together with its expiry.
        map.put(key, new CacheWrapper(obj, expires));
        LogUtil.log(TAG, "Cache.put, key: " + key + ", obj: " + obj);
    }

    public void putAndExpiresSeconds(String key, Object obj, int expiresSeconds) {
        // Turns a relative duration into an absolute instant: 30 seconds requested at time T
        // expire at T + 30000.
        put(key, obj, System.currentTimeMillis() + expiresSeconds * 1000 );
    }

    public void putAndExpiresMinutes(String key, Object obj, int expiresMinutes) {
        put(key, obj, System.currentTimeMillis() + expiresMinutes * 60 * 1000);
    }

    public void putAndExpiresHours(String key, Object obj, int expiresHours) {
        put(key, obj, System.currentTimeMillis() + expiresHours * 60 * 60 * 1000);
    }

    public Object get(String key) {
        if(!CACHE_ON)
            return null;
        Object o = null;
        CacheWrapper w = map.get(key);
        long current = System.currentTimeMillis();
        if(w != null)
        {
            // An entry is stale from the exact instant it expires, and a stored null value looks
            // the same as a miss.
            boolean valid = current < w.expires ;
            if(valid)
            {
                o = w.obj;
                LogUtil.log(TAG, "Cache.get, key: " + key + ", obj: " + o);
            }
            else
            {
                LogUtil.log(TAG, "Cache expirou, key: " + key );
            }
        }

        return o;
    }
    /**
     * Apaga todos os registros do cache
     */
    public void clear()
    {
        // Runs even when CACHE_ON is false.
        if(map != null)
        {
            map.clear();
        }
    }

    public void print()
    {
        if(CACHE_ON)
        {
            // Prints only when both flags are set.
            if(LOG_ON && map != null)
            {
                final Set<String> keys = map.keySet();
                String key = "";
                LogUtil.log(TAG, "Cache.print, size: " + keys.size());
                for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();)
                {
                    key = iterator.next();
                    LogUtil.log(TAG, "   > [" + key + "] > " + map.get(key));
                }
            }
        }
    }

    public void invalidate()
    {
        if(!CACHE_ON)
            return;
        if(map != null)
        {
            List<String> rem = null;
            final long current = System.currentTimeMillis();
            String key = "";
            final Set<String> keys = map.keySet();
            LogUtil.log(TAG, "Cache.invalidate, size: " + keys.size());
            for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();)
            {
                key = iterator.next();
                CacheWrapper w = map.get(key);
                long expirationTime = w.expires;
                // se ele for expirado, entao insere-o na remocao
                if(current > expirationTime)
                {
                    LogUtil.log(TAG, "Cache expirou tchau, key: " + key);
                    if(rem == null)
                    {
                        rem = new ArrayList<String>();
                    }
                    rem.add(key);
                }
            }

            // Keys are removed after the scan, because removing from the map while iterating its
            // key set would throw ConcurrentModificationException.
            if(rem != null)
            {
                for (Iterator<String> iterator = rem.iterator(); iterator.hasNext();)
                {
                    key = iterator.next();
                    map.remove(key);
                }
            }
        }
    }
}
