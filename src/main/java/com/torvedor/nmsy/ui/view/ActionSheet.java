/*
 * Presents a two-item menu as a full-screen popup over a translucent dark backdrop. Both items
 * report to the caller's single listener, which tells them apart by view id and must dismiss the
 * popup itself. A tap on the backdrop dismisses it here.
 */
package com.torvedor.nmsy.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvedor.nmsy.R;

/**
 * 底部弹出的两项选择菜单，两项的点击交给调用者的监听处理
 */
public class ActionSheet extends PopupWindow
{
	private MyImgBtn firstItem;
	private MyImgBtn secondItem;

	public ActionSheet(Context context, View.OnClickListener itemsOnClick)
	{
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_my_action_sheet, null);
		firstItem = (MyImgBtn) view.findViewById(R.id.MyIBtn_1);
		secondItem = (MyImgBtn) view.findViewById(R.id.MyIBtn_2);
		firstItem.setOnClickListener(itemsOnClick);
		secondItem.setOnClickListener(itemsOnClick);
		// 点击菜单外的半透明区域关闭
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable lets the popup take key events, so the back key closes it.
		setFocusable(true);
		// The alpha byte 0x66 gives roughly 40% opaque black, and since the popup fills the screen
		// the tint covers everything behind it.
		setBackgroundDrawable(new ColorDrawable(0x66000000));
		setAnimationStyle(R.style.PopupAnimation);
	}

	public void setFirstItemText(String text)
	{
		firstItem.setText(text);
	}

	public void setSecondItemText(String text)
	{
		secondItem.setText(text);
	}
}
