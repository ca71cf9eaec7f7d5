/*
 * Same dialog as its parent, with setTipText as another name for setMessage.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.content.Context;

/**
 * 提示对话框：与 AlertMessageDialog 相同（系统提示 + 内容 + 确定）
 */
public class TipDialog extends AlertMessageDialog {

	public TipDialog(Context context) {
		super(context);
	}

	public void setTipText(String message) {
		setMessage(message);
	}
}
