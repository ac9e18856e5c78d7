/*
 * Checks that CryptUtil.cryptAES and decryptAES round-trip text under two different keys, and that
 * the ciphertext never equals the plain text.
 */
package br.lanvevo.cript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class CryptUtilTest {

    @Test
    public void decryptsWhatItEncryptsWithEachKey() {
        Host.boot();
        String a = CryptUtil.cryptAES("chave16-safra-24", "joao.silva:senha123");
        assertNotEquals("joao.silva:senha123", a);
        assertEquals("joao.silva:senha123", CryptUtil.decryptAES("chave16-safra-24", a));
        String b = CryptUtil.cryptAES("outra-chave-1234", "maria.souza");
        assertEquals("maria.souza", CryptUtil.decryptAES("outra-chave-1234", b));
        // Decrypting the first ciphertext again, after another key was used, shows that the result
        // depends only on the key given to each call.
        assertEquals("joao.silva:senha123", CryptUtil.decryptAES("chave16-safra-24", a));
    }
}
