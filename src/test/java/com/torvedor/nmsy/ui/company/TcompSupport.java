package com.torvedor.nmsy.ui.company;

import android.content.Context;
import android.app.Dialog;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.Encryptor;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.function.BiPredicate;

import standin.StandInServer;

/** Shared set-up of the company, client and home tests: server, the taxpayer token, the app's credential encodings. */
public final class TcompSupport {

	private TcompSupport() {
	}

	/** The stand-in reads credentials as the app sends them: DES-encrypted names and MD5 passwords. */
	static final BiPredicate<String, String> APP_CREDENTIALS = (sent, stored) -> {
		if (sent == null) return false;
		if (sent.equals(stored)) return true;
		try {
			return new Encryptor().encrypt(stored).equals(sent) || stored.equals(new DesEncryptor().decrypt(sent));
		} catch (Exception e) {
			return false;
		}
	};

	public static void startServer() {
		StandInServer.start();
		StandInServer.credentialMatch = APP_CREDENTIALS;
		System.getProperties().put("standin.credentialMatch", APP_CREDENTIALS);
	}

	public static void stopCredentialHook() {
		System.getProperties().remove("standin.credentialMatch");
	}

	/**
	 * The SOAP token the user-centre calls need: as after the taxpayer's gateway sign-in, the
	 * taxpayer is stored by ConfigLoader and read back by the app (PersonCenterFragment:335).
	 */
	public static void signInTaxpayer() {
		Context any = RuntimeEnvironment.getApplication();
		StandInServer.reset();
		NsrxxiVO t = new NsrxxiVO();
		t.setToken("TK-DEMO-0001");
		t.setDjxh("10111500000000000001");
		t.setNsrsbh("91150100MA0N000001");
		new ConfigLoader().saveTaxpayerInfo(any, t);
		MyApplication.taxpayerInfo = new ConfigLoader().load(any);
	}

	public static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 200 && !c.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The items a list shows (header and footer rows left out). */
	public static java.util.List<Object> items(android.widget.ListView list) {
		java.util.List<Object> out = new java.util.ArrayList<Object>();
		android.widget.ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) out.add(a.getItem(i));
		}
		return out;
	}

	/** The text of the message dialog DialogHelper.showSendFailedDialog shows last, or null. */
	public static String shownMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.dadui_context);
		return t == null ? null : t.getText().toString();
	}
}
