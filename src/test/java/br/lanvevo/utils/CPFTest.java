/*
 * Checks CPF validation and formatting, plus the CPF, CEP, plate and phone input masks. Keys are
 * fed into EditTexts one character at a time.
 */
package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import br.veltaren.text.format.CPFFormatTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class CPFTest {

    @Test
    public void validatesMaskedAndPlainCpfByItsCheckDigits() {
        // The check digits of 529.982.247 work out as follows. Weights 10 down to 2 give a sum of
        // 295; 295 mod 11 is 9, and 11 - 9 = 2. Weights 11 down to 2 over the nine digits plus
        // that 2 give 347; 347 mod 11 is 6, and 11 - 6 = 5. That gives -25, so -26 and the swapped
        // -52 must fail.
        assertEquals("529.982.247-25", CPF.formataCPF("52998224725"));
        assertTrue(CPF.isValidCPF("529.982.247-25"));
        assertTrue(CPF.isValidCPF("52998224725"));
        assertFalse(CPF.isValidCPF("529.982.247-26"));
        assertFalse(CPF.isValidCPF("5299822472"));
        assertFalse(CPF.isValidCPF(null));
        assertTrue(CPFUtils.isValid("529.982.247-25"));
        assertFalse(CPFUtils.isValid("529.982.247-52"));
        assertEquals("529.982.247-25", CPFUtils.masked("52998224725"));
    }

    /**
     * Attaches the watcher first, then appends one character per call so the watcher reacts as if
     * to typing, and returns the resulting text.
     */
    private static String type(EditText edit, TextWatcher watcher, String keys) {
        edit.addTextChangedListener(watcher);
        for (char c : keys.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        return edit.getText().toString();
    }

    @Test
    public void masksWhatIsTypedAndChecksCepPlateAndPhone() {
        Host.boot();
        EditText cpf = new EditText(Host.app());
        // Twelve keys are typed but the mask keeps eleven digits, so the final extra 1 is dropped.
        // The CEP mask likewise keeps eight of nine typed digits.
        assertEquals("529.982.247-25", type(cpf, CPFUtils.insert(cpf), "529982247251"));
        EditText cep = new EditText(Host.app());
        assertEquals("01310-100", type(cep, CepUtils.insert(cep), "013101009"));
        assertTrue(CepUtils.isValid("01310-100"));
        assertEquals("01310100", CepUtils.unmask("01310-100"));
        EditText letras = new EditText(Host.app());
        // With only two letters typed, the plate field is expected to keep a text input class.
        type(letras, PlacaUtils.insert(letras), "ab");
        assertEquals(InputType.TYPE_CLASS_TEXT, letras.getInputType() & InputType.TYPE_MASK_CLASS);
        EditText placa = new EditText(Host.app());
        assertEquals("ABC-1234", type(placa, PlacaUtils.insert(placa), "abc1234"));
        assertTrue(PlacaUtils.isValid("ABC-1234"));
        assertFalse(PlacaUtils.isValid("AB1-1234"));
        EditText fone = new EditText(Host.app());
        assertEquals("11 91234-5678", type(fone, TelefoneUtils.insert(fone), "11912345678"));
        assertTrue(TelefoneUtils.isValid("11 91234-5678"));
        assertTrue(TelefoneUtils.isValid("11 3123-4567"));
        // An area code starting with 0 is rejected.
        assertFalse(TelefoneUtils.isValid("01 91234-5678"));
        assertEquals("5678", TelefoneUtils.getLastFourDigits("912345678"));

        EditText keys = new EditText(Host.app());
        CPFFormatTextWatcher watcher = new CPFFormatTextWatcher(keys);
        for (char c : "529982247251".toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so adding the digit gives its key code. This
            // drives the watcher's onKey path rather than appending text.
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            watcher.onKey(keys, code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        assertEquals("529.982.247-25", keys.getText().toString());
    }
}
