package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;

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
        Money m = Money.of("1205").plus(Money.of(100));
        assertEquals(13, m.major());
        assertEquals(5, m.minor());
        assertEquals("13.05", m.toString());
        assertEquals("-0.05", Money.of(100).minus(Money.of(105)).toString());

        Host.boot();
        EditText edit = new EditText(Host.app());
        CurrencyFormatTextWatcher watcher = new CurrencyFormatTextWatcher(edit, 11);
        for (char c : "1234567".toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            watcher.onKey(edit, code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        assertEquals("R$ 1.234,56", edit.getText().toString());
    }
}
