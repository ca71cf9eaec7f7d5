/*
 * Builds one DES key at construction and uses it in every call, while each call makes its own
 * Cipher, so calls share no cipher state.
 */
package com.torvedor.nmsy.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding，UTF-8 文本，密文为 Base64）
 */
public class DesEncryptor {

	private static final String KEY = "YOUR_DES_KEY";

	private final SecretKey secretKey;

	public DesEncryptor() throws Exception {
		// DESKeySpec takes the first 8 bytes of the key bytes and throws if there are fewer.
		secretKey = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(KEY.getBytes("UTF-8")));
	}

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// PKCS5 padding rounds up to whole 8-byte blocks: 5 UTF-8 bytes give 8 cipher bytes and 12
		// Base64 characters.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}
}
