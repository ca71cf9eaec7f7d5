/*
 * Round-trips one NsrxxiVO through Java serialization and the SecurePreferences store:
 * saveTaxpayerInfo writes it and loadTaxpayerInfo reads it back. Both swallow every exception, so
 * a missing, corrupt or unreadable value loads as null, and a failed save leaves the old value in
 * place. load, save and saveNsrxxi only forward to these two, and the two-argument load writes.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvedor.nmsy.utils.codec.Base64Codec;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存 / 读取登录纳税人信息：序列化后 Base64 编码，存入加密存储的 "NsrxxiVO"
 * （与 Smsyz.saveNsrInfo、MyApplication.readTaxpayerInfo 同一位置）。
 */
public class ConfigLoader {

	private static final String KEY = "NsrxxiVO";

	public NsrxxiVO loadTaxpayerInfo(Context context) {
		try {
			String data = SecurePreferences.getInstance(context).getString(KEY, "");
			// An absent key yields the default "", which is handled the same as a stored empty
			// string.
			if (data == null || "".equals(data)) {
				return null;
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Codec.decode(data)));
			// A stored object of another class fails this cast and, like a decode failure, ends in
			// the catch with null.
			return (NsrxxiVO) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveTaxpayerInfo(Context context, NsrxxiVO nsrxxiVO) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(nsrxxiVO);
			out.close();
			SharedPreferences.Editor editor = SecurePreferences.getInstance(context).edit();
			editor.putString(KEY, Base64Codec.encode(bytes.toByteArray()));
			// commit writes synchronously, so a following loadTaxpayerInfo sees the new value.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NsrxxiVO load(Context context) {
		return loadTaxpayerInfo(context);
	}

	public void load(Context context, NsrxxiVO nsrxxiVO) {
		saveTaxpayerInfo(context, nsrxxiVO);
	}

	public void save(Context context, NsrxxiVO nsrxxiVO) {
		saveTaxpayerInfo(context, nsrxxiVO);
	}

	public void saveNsrxxi(Context context, NsrxxiVO nsrxxiVO) {
		saveTaxpayerInfo(context, nsrxxiVO);
	}
}
