/*
 * Shows a share board for parameters passed as JSON in the params extra. It can forward them to an
 * email screen, open the link in another app, or cancel. onCreate parses the extra into a
 * ShareParamsBean and falls back to an empty bean on null or bad input, so onClick never meets a
 * null bean.
 */
package com.torvedor.nmsy.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.bean.ShareParamsBean;
import com.torvedor.nmsy.utils.ToastUtil;
import com.google.gson.Gson;

/**
 * 分享面板（对话框样式的 Activity）：extra "params" 为分享参数 JSON（ShareParamsBean），
 * 可发邮件分享或在浏览器中打开链接
 */
public class ShareBoardDialog extends BaseActivity implements View.OnClickListener
{
	private ShareParamsBean shareParams;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_board_dialog);

		String params = getIntent().getStringExtra("params");
		try
		{
			// Gson returns null for a null string. Malformed JSON throws; the trace is printed and
			// shareParams stays null for the fallback below.
			shareParams = new Gson().fromJson(params, ShareParamsBean.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (shareParams == null)
		{
			shareParams = new ShareParamsBean();
		}

		TextView titleText = (TextView) findViewById(R.id.share_title_tv);
		if (shareParams.getTitle() != null && !"".equals(shareParams.getTitle()))
		{
			titleText.setText(shareParams.getTitle());
		}
		((Button) findViewById(R.id.share_email_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.share_open_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.share_cancel_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String url = shareParams.getTargeturl();
		switch (v.getId())
		{
		case R.id.share_email_btn:
		{
			// 邮件正文为分享内容加链接
			String body = shareParams.getContent() == null ? "" : shareParams.getContent();
			if (url != null && !"".equals(url))
			{
				// For example, content "abc" and url "u" give "abc\nu", while empty content gives
				// just the url.
				body = "".equals(body) ? url : body + "\n" + url;
			}
			Intent intent = new Intent(this, SendEmailDialog.class);
			intent.putExtra("title", shareParams.getTitle());
			intent.putExtra("body", body);
			startActivity(intent);
			finish();
			break;
		}
		case R.id.share_open_btn:
		{
			// With no url the board stays open after the toast, unlike the other two actions,
			// which finish it.
			if (url == null || "".equals(url))
			{
				ToastUtil.showToast(this, "没有可打开的链接");
				return;
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			finish();
			break;
		}
		case R.id.share_cancel_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
