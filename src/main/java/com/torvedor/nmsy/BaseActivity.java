/*
 * Base for the app's screens. On creation each one adds itself to MyApplication's activity stack,
 * initialises ActivityHelper with itself and loads the taxpayer information.
 */
package com.torvedor.nmsy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torvedor.nmsy.utils.ActivityHelper;

/**
 * 监控activity的生成
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		MyApplication.activityStack.add(this);
		ActivityHelper.init(this);
		MyApplication.loadTaxpayerInfo((Context) this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
