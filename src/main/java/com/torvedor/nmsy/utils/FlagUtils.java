/*
 * Groups unrelated helpers that share no state, all static except isValidEmail.
 */
package com.torvedor.nmsy.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 标志判断、邮箱校验、文件清理、列表高度等小工具
 */
public class FlagUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 标志为 "1" 时表示已设置（如已认证） */
	public static boolean isFlagSet(String flag) {
		// Comparing from the constant side makes null return false.
		return "1".equals(flag);
	}

	public boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** 删除目录下的全部文件（含子目录） */
	public static void deleteFiles(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// Children are cleared first and empty subdirectories removed afterwards, but the
			// directory passed in is kept.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFiles(child);
					if (child.isDirectory()) {
						child.delete();
					}
				}
			}
		} else {
			file.delete();
		}
	}

	/** 按全部子项的高度设置 ListView 的高度（用于嵌在 ScrollView 中的列表） */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each item reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items: three 50 px items with a 2 px divider give 150 + 4 =
		// 154.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
