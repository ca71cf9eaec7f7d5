/*
 * A clickable, focusable compound button: it inflates image_text_button into itself, keeps its
 * image and text children, and lets callers set the icon, label, colour and size through setters.
 */
package com.torvedor.nmsy.ui.home.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;

/**
 * 
 * 菜单内部按钮（imageview+textview）
 * 
 */
public class ImageTextButton extends RelativeLayout{
	private ImageView imageView;
	private TextView textView;

	public ImageTextButton(Context context) {
		// Delegates with null attrs so that all inflation happens in the two-argument constructor.
		this(context, null);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this RelativeLayout makes it the parent, so the image and text views can be
		// found directly on it.
		inflater.inflate(R.layout.image_text_button, this, true);
		imageView = (ImageView) findViewById(R.id.imgview);
		textView = (TextView) findViewById(R.id.textview);
		this.setClickable(true); //设置可点击
		this.setFocusable(true); //设置允许获取焦点
	}

	public void setImgResource(int i) {
		imageView.setImageResource(i);
	}

	public void setText(String title) {
		textView.setText(title);
	}

	public void setTextColor(int i) {
		textView.setTextColor(i);
	}

	public void setTextSize(float f) {
		textView.setTextSize(f);
	}

}
