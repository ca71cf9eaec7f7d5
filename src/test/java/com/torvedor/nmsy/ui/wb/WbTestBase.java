package com.torvedor.nmsy.ui.wb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Signs in as the My tab's login leaves the app (taxpayer record with token, djxh, nsrsbh). */
public abstract class WbTestBase {
	static final String DJXH = "10111500000000000001";

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@Before
	public void signIn() {
		StandInServer.reset();
		NsrxxiVO vo = new NsrxxiVO();
		vo.setToken("TK-DEMO-0001");
		vo.setDjxh(DJXH);
		vo.setNsrsbh("91150100MA0N000001");
		vo.setShxydm("91150100MA0N000001");
		vo.setNsrmc("呼和浩特市青城商贸有限公司");
		vo.setSwryxm("李税");
		vo.setZgswskfjDm("11501020100");
		vo.setSsglyDm("21501000001");
		MyApplication.taxpayerInfo = vo;
		MyApplication.nsrDjxh = DJXH;
		MyApplication.taxpayerId = "91150100MA0N000001";
		MyApplication.userId = "U0001";
		MyApplication.zsxmList = null;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	/** The texts of the latest dialog (AlertDialog or the app's own msg_dialog). */
	static String dialogText() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d == null) return "";
		List<String> out = new ArrayList<String>();
		collect(d.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The filing home as TaxActivity opens it; waits until its tax-item list is loaded into the local store. */
	static Wbhome home(String fromTag) throws Exception {
		Wbhome home = open(Wbhome.class, new android.content.Intent().putExtra("fromTag", fromTag));
		waitFor(() -> MyApplication.zsxmList != null && !MyApplication.zsxmList.isEmpty()
				&& !"".equals(new com.torvedor.nmsy.data.LocalDataDao(home).getZsxmName("10101")));
		return home;
	}

	/** Taps an item of one of the home's menu grids. */
	static void tapMenu(Wbhome home, int gridId, int position) {
		android.widget.GridView grid = (android.widget.GridView) home.findViewById(gridId);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	static <T extends Activity> T open(Class<T> c, android.content.Intent in) {
		return (in == null ? org.robolectric.Robolectric.buildActivity(c) : org.robolectric.Robolectric.buildActivity(c, in)).setup().get();
	}

	/** Opens the activity the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(expected, next);
	}

	static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
