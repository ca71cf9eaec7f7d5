/*
 * A subclass that only adds factories. a builds a SecuredPreferenceStore, while getSharedInstance
 * returns a plain SecurePreferences; both use the same files and key.
 */
package com.torvedor.nmsy.utils.securedpreferencestore;

import android.content.Context;

/**
 * 加密存储的另一个入口，与 SecurePreferences 为同一存储
 */
public class SecuredPreferenceStore extends SecurePreferences {

	private SecuredPreferenceStore(Context context) throws Exception {
		super(context);
	}

	public static SecuredPreferenceStore a(Context context) throws Exception {
		return new SecuredPreferenceStore(context);
	}

	public static SecurePreferences getSharedInstance(Context context) throws Exception {
		return SecurePreferences.getInstance(context);
	}
}
