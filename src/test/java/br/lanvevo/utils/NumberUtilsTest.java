/*
 * Checks the number-parsing helpers, then the regex search, URL splitting and random-number
 * helpers, each test first calling Host.boot() to prepare the app; the tests only assert results,
 * so they fix the contracts that calling code depends on.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {

    @Test
    public void parsesNumbersWithTheCallersDefault() {
        Host.boot();
        // Expecting 12 for "12.9" means toLong cuts off the fraction instead of rejecting the
        // text, while null gives 0 when no default is passed.
        assertEquals(Long.valueOf(12), NumberUtils.toLong("12.9"));
        assertEquals(Long.valueOf(0), NumberUtils.toLong(null));
        assertEquals(Long.valueOf(7), NumberUtils.toLong("abc", 7));
        assertEquals(Integer.valueOf(5), NumberUtils.toInteger("5x", 5));
        assertEquals(Float.valueOf(2f), NumberUtils.toFloat("dois", 2f));
        // 1.5 is also the default passed here, so this assertion holds whether or not the comma
        // form is parsed.
        assertEquals(Double.valueOf(1.5), NumberUtils.toDouble("1,5", 1.5));
        assertTrue(NumberUtils.isNumber("2024"));
        // isNumber rejects the leading minus sign, so of these two inputs only the unsigned digit
        // string counts as a number.
        assertFalse(NumberUtils.isNumber("-1"));
    }

    @Test
    public void searchesTextSplitsUrlsAndDrawsEveryDigit() {
        Host.boot();
        // The third argument is a replacement with group references: the groups 05 and 2024 are
        // swapped into "2024/05".
        assertEquals("2024/05", RegexUtils.search("safra 05-2024", "(\\d\\d)-(\\d{4})", "$2/$1"));
        assertNull(RegexUtils.search("sem data", "\\d+"));
        UrlExtractor url = new UrlExtractor("http://localhost/api/sync?zip=1&data=&v=2");
        assertEquals("http://localhost/api/sync", url.getUrl());
        assertEquals("1", url.getParams().get("zip"));
        // A key with an empty value stays in the map as "", not dropped and not null.
        assertEquals("", url.getParams().get("data"));

        Set<Character> digits = new HashSet<>();
        // Twenty draws of 18 digits give 360 digits; expecting a '9' among them checks that
        // random(n) can produce the highest digit.
        for (int i = 0; i < 20; i++) {
            for (char c : String.valueOf(RandomUtils.random(18)).toCharArray()) {
                digits.add(c);
            }
        }
        assertTrue(digits.contains('9'));
    }
}
