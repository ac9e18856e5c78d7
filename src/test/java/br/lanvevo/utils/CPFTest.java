package br.lanvevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CPFTest {

    @Test
    public void validatesMaskedAndPlainCpfByItsCheckDigits() {
        assertEquals("529.982.247-25", CPF.formataCPF("52998224725"));
        assertTrue(CPF.isValidCPF("529.982.247-25"));
        assertTrue(CPF.isValidCPF("52998224725"));
        assertFalse(CPF.isValidCPF("529.982.247-26"));
        assertFalse(CPF.isValidCPF("5299822472"));
        assertFalse(CPF.isValidCPF(null));
    }
}
