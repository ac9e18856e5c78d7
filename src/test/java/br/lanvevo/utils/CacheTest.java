/*
 * Checks that Cache entries expire at an absolute time, that invalidate() frees expired values
 * while keeping live ones, and that clear() drops everything.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void keepsEntriesUntilTheyExpireAndInvalidateDropsThem() {
        Host.boot();
        Cache cache = Cache.getInstance();
        cache.putAndExpiresMinutes("culturas", "Soja, Milho", 5);
        // The expiry is an absolute time in milliseconds, so a time in the past makes the entry
        // unreadable at once.
        cache.put("podcasts", new Object(), System.currentTimeMillis() - 1);
        assertEquals("Soja, Milho", cache.get("culturas"));
        assertNull(cache.get("podcasts"));

        Object value = new Object();
        WeakReference<Object> expired = new WeakReference<>(value);
        cache.put("expirado", value, System.currentTimeMillis() - 1);
        // Dropping the local reference leaves the cache as the only strong holder, so only
        // invalidate() can make the value collectable.
        value = null;
        cache.invalidate();
        // System.gc() is only a request, so it is retried up to ten times.
        for (int i = 0; i < 10 && expired.get() != null; i++) {
            System.gc();
        }
        assertNull(expired.get());
        assertEquals("Soja, Milho", cache.get("culturas"));

        cache.clear();
        assertNull(cache.get("culturas"));
    }
}
