/*
 * Checks Money arithmetic in cents and the currency text watcher for typed reais. It also covers
 * what happens when an input length filter cuts the formatted value.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.widget.EditText;

import br.veltaren.view.CurrencyFormatTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    @Test
    public void addsCentsAndFormatsTypedReais() {
        // 1205 cents plus 100 cents is 1305, which is 13 major and 5 minor, shown as 13.05.
        Money m = Money.of("1205").plus(Money.of(100));
        assertEquals(13, m.major());
        assertEquals(5, m.minor());
        assertEquals("13.05", m.toString());
        // 100 - 105 cents gives -5 cents, shown as -0.05.
        assertEquals("-0.05", Money.of(100).minus(Money.of(105)).toString());

        Host.boot();
        EditText edit = new EditText(Host.app());
        // R$ 1.234,56 is eleven characters long, matching the 11 passed here. The seventh typed
        // digit does not appear.
        CurrencyFormatTextWatcher watcher = new CurrencyFormatTextWatcher(edit, 11);
        for (char c : "1234567".toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            watcher.onKey(edit, code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        assertEquals("R$ 1.234,56", edit.getText().toString());

        // a length limit that cuts the formatted value keeps the cut text and frees the UI thread
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        watcher.afterTextChanged(new SpannableStringBuilder("12345"));
        shadowOf(Looper.getMainLooper()).idle();
        // R$ 123 is the formatted text cut to six characters by the filter.
        assertEquals("R$ 123", edit.getText().toString());
    }
}
