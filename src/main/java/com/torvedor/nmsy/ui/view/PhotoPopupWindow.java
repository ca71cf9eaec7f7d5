/*
 * Shows a full-screen translucent popup with take-photo and pick-photo buttons. Both send clicks
 * to the caller's listener, which tells them apart by id and must dismiss the popup. A tap on the
 * backdrop closes it.
 */
package com.torvedor.nmsy.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.torvedor.nmsy.R;

/**
 * 选择照片来源：拍照或从相册选择，按钮点击交给调用者的监听处理
 */
public class PhotoPopupWindow extends PopupWindow
{
	public PhotoPopupWindow(Context context, View.OnClickListener itemsOnClick)
	{
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_my_photo_popup, null);
		Button takePhotoButton = (Button) view.findViewById(R.id.takePhotoBtn);
		Button pickPhotoButton = (Button) view.findViewById(R.id.pickPhotoBtn);
		takePhotoButton.setOnClickListener(itemsOnClick);
		pickPhotoButton.setOnClickListener(itemsOnClick);
		// 点击按钮区域外关闭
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
		// Being focusable lets the back key close the popup as well.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x66000000));
		setAnimationStyle(R.style.PopupAnimation);
	}
}
