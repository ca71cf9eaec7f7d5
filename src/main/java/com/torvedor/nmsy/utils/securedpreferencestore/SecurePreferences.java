/*
 * Keeps string values encrypted, with the key created once and then shared by every instance
 * through its file. getString decrypts on read, and the Editor from edit encrypts on write, so
 * both sides must agree on one value layout. That layout is a 16-byte IV followed by the
 * ciphertext, all in Base64 without line breaks.
 */
package com.torvedor.nmsy.utils.securedpreferencestore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密存储：值用 AES/CBC 加密后 Base64 存入私有配置文件 secure_prefs；
 * 密钥首次使用时随机生成，保存在应用私有配置文件 secure_prefs_key 中。
 */
public class SecurePreferences {

	private static final String FILE = "secure_prefs";
	private static final String KEY_FILE = "secure_prefs_key";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final SharedPreferences prefs;
	private final SecretKeySpec key;

	protected SecurePreferences(Context context) throws Exception {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		prefs = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences keyPrefs = app.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
		String stored = keyPrefs.getString("key", null);
		// This runs on first use only. It generates 128 random key bits, stores them as Base64 and
		// commits synchronously before any value is encrypted, so later instances read the same
		// key.
		if (stored == null) {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
			keyPrefs.edit().putString("key", stored).commit();
		}
		key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
	}

	/**
	 * Builds a new instance on every call. Instances share data only through the two preference
	 * files.
	 */
	public static SecurePreferences getInstance(Context context) throws Exception {
		return new SecurePreferences(context);
	}

	public String getString(String name, String defValue) {
		String value = prefs.getString(name, null);
		if (value == null) {
			return defValue;
		}
		try {
			// A decoded value shorter than 16 bytes, bad Base64, a different key or bad padding
			// all throw here. Each case ends in defValue, so unreadable data looks the same as a
			// missing name.
			byte[] data = Base64.decode(value, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
			return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
		} catch (Exception e) {
			return defValue;
		}
	}

	private String encrypt(String value) {
		try {
			// A fresh random IV is made for every write and stored in front of the ciphertext for
			// getString. For example, "hello" is 5 UTF-8 bytes, padded to one 16-byte block, which
			// gives 32 bytes or 44 Base64 characters.
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(value.getBytes("UTF-8"));
			byte[] data = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, data, 0, iv.length);
			System.arraycopy(body, 0, data, iv.length, body.length);
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			// Encryption failures reach the caller of putString as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public SharedPreferences.Editor edit() {
		return new Editor(prefs.edit());
	}

	public SharedPreferences.Editor getEditor() {
		return edit();
	}

	/** 写入时加密字符串值 */
	private class Editor implements SharedPreferences.Editor {
		/**
		 * Every call is forwarded to this editor, and putString passes it the encrypted text.
		 */
		private final SharedPreferences.Editor editor;

		Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		@Override
		public SharedPreferences.Editor putString(String name, String value) {
			// A null value removes the name, so getString then returns its default.
			if (value == null) {
				editor.remove(name);
			} else {
				editor.putString(name, encrypt(value));
			}
			return this;
		}

		@Override
		public SharedPreferences.Editor putStringSet(String name, Set<String> values) {
			// Every typed put other than putString throws UnsupportedOperationException, so only
			// string values reach the file through this editor.
			throw new UnsupportedOperationException();
		}

		@Override
		public SharedPreferences.Editor putInt(String name, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public SharedPreferences.Editor putLong(String name, long value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public SharedPreferences.Editor putFloat(String name, float value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public SharedPreferences.Editor putBoolean(String name, boolean value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public SharedPreferences.Editor remove(String name) {
			editor.remove(name);
			return this;
		}

		@Override
		public SharedPreferences.Editor clear() {
			editor.clear();
			return this;
		}

		@Override
		public boolean commit() {
			return editor.commit();
		}

		@Override
		public void apply() {
			editor.apply();
		}
	}
}
