/*
 * Shows text in a short Toast; call it from a thread with a Looper.
 */
package com.torvedor.nmsy.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
