/*
 * Compound button that inflates a layout holding an image and a label into itself, then forwards
 * the icon, text and text size setters to those two child views. Only the XML-inflation
 * constructor exists.
 */
package com.torvedor.nmsy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.R;

/**
 * 自定义button：图标 + 文字
 */
public class MyImgBtn extends LinearLayout
{
	private Context context;
	private ImageView imageView = null;
	private TextView textView = null;

	public MyImgBtn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Attaching to this layout makes the inflated children its own, which is why findViewById
		// below can find them.
		LayoutInflater.from(context).inflate(R.layout.myimgbtn_layout, this, true);
		this.context = context;
		imageView = (ImageView) findViewById(R.id.img);
		textView = (TextView) findViewById(R.id.text);

	}

	/**
	 * 设置图标
	 */
	public void setImageResource(int res)
	{
		imageView.setImageResource(res);
	}

	/**
	 * 设置文字
	 */
	public void setText(String text)
	{
		textView.setText(text);
	}
	
	/**
	 * 设置字体大小
	 */
	public void setTextSize(float size)
	{
		textView.setTextSize(size);
	}
}
