/*
 * EditText that records every TextWatcher added through it, so that clearWatchers can remove all
 * of them in one call.
 */
package com.torvedor.nmsy.ui.wb.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 记录所有添加的TextWatcher, clearWatchers()一次全部移除
 */
public class ExtendedEditText extends EditText {
	private ArrayList<TextWatcher> watchers;

	public ExtendedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		if (watchers == null) {
			watchers = new ArrayList<TextWatcher>();
		}
		// Adding the same watcher twice records it twice; each remove drops one entry.
		watchers.add(watcher);
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if (watchers != null) {
			watchers.remove(watcher);
		}
		super.removeTextChangedListener(watcher);
	}

	/**
	 * 移除所有监听
	 */
	public void clearWatchers() {
		if (watchers != null) {
			for (TextWatcher watcher : watchers) {
				// Calls super directly, because the overridden remove would change the list during
				// iteration and throw ConcurrentModificationException. The list is cleared after
				// the loop instead.
				super.removeTextChangedListener(watcher);
			}
			watchers.clear();
		}
	}
}
