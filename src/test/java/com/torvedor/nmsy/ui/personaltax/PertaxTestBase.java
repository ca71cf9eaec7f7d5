package com.torvedor.nmsy.ui.personaltax;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Shared set-up for the personal-tax tests: the stand-in server and a signed-in company (seed data). */
public abstract class PertaxTestBase {
	static final String DJXH = "10111500000000000001";

	@BeforeClass
	public static void startServer() {
		standin.StandInServer.start();
	}

	@Before
	public void signIn() throws Exception {
		standin.StandInServer.reset();
		NsrxxiVO t = new NsrxxiVO();
		t.setToken("TK-DEMO-0001");
		t.setDjxh(DJXH);
		t.setNsrsbh("91150100MA0N000001");
		t.setNsrmc("呼和浩特市青城商贸有限公司");
		t.setZgswskfjDm("11501020100");
		t.setSsglyDm("21501000001");
		t.setHyDm("5191");
		t.setDjzclx_dm("173");
		t.setFddbrxm("王明");
		t.setUserid("U0001");
		MyApplication.taxpayerInfo = t;
		MyApplication.nsrDjxh = DJXH;
		MyApplication.taxpayerId = "91150100MA0N000001";
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 200 && !c.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** All texts the view tree shows, joined. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The texts of every dialog now showing. */
	static String dialogText() {
		StringBuilder b = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) b.append(texts(d.getWindow().getDecorView()));
		}
		return b.toString();
	}
}
