/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5 padding, using the key string's UTF-8 bytes
 * both as the key and as the IV, with Base64 as the text form of the ciphertext. Decryption reuses
 * one cached static cipher, rebuilt only when the key changes. Encryption builds a fresh cipher on
 * each call.
 */
package br.lanvevo.cript;

import android.util.Base64;

import br.lanvevo.utils.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Criptografa e descriptografa dados com AES/CBC.
 */
public class CryptUtil {

	/**
	 * Shared decrypt-mode cipher and the key it was built for.
	 */
	private static Cipher cipher;
	private static String cipherKey;

	private static Cipher getCipher(String codigo) throws Exception {
		// The key bytes serve as the IV, which CBC requires to be exactly 16 bytes, so the key
		// needs 16 UTF-8 bytes; otherwise init throws and the caller returns null.
		if (cipher == null || !codigo.equals(cipherKey)) {

			IvParameterSpec iv = new IvParameterSpec(codigo.getBytes("UTF-8")); // IV
																				// Size
																				// 16-bytes
			SecretKeySpec skeySpec = new SecretKeySpec(codigo.getBytes("UTF-8"), "AES");

			cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			cipherKey = codigo;
		}
		return cipher;
	}

	public static void cleanCipher() {
		// Forces the next decrypt to rebuild the cipher even with the same key; cipherKey is left
		// as is but is only compared while cipher is non-null.
		cipher = null;
	}

	/**
	 * Encrypt AES/CBC
	 * 
	 * @param key
	 *            - 16 length
	 * @param value
	 *            - Valor aberto
	 * @return base64(value)
	 */
	public static String cryptAES(String key, String value) {
		try {
			// O cipher compartilhado fica em modo de decriptacao; aqui e preciso um em modo de encriptacao
			Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(key.getBytes("UTF-8")));
			// The plaintext is encoded with the platform default charset, matching the new
			// String(b) used in decryptAES.
			return Base64Util.toBase64(encryptCipher.doFinal(value.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as a bad key length, is printed and reported as null.
		return null;
	}

	/**
	 * Decrypt AES/CBC
	 * 
	 * @param key
	 *            - 16 length
	 * @param value
	 *            - base64 criptografado
	 * @return texto aberto
	 */
	public static String decryptAES(String key, String value) {
		try {
			// Base64-decodes the value and decrypts it with the cached cipher; a wrong key or
			// corrupted input makes doFinal throw, and the method returns null.
			byte[] b = getCipher(key).doFinal(Base64.decode(value, Base64.NO_WRAP));
			return new String(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
