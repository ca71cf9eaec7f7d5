/*
 * Runs an incremental contact-directory sync. The caller passes ten positional arguments to
 * execute; the background step encrypts the login name and IMEI, fetches changed departments and
 * users from the service, and hands both lists to the local store together. onPostExecute closes
 * the optional progress dialog and can report the outcome. On success, it can also open
 * SgInfoDisplayActivity with the layer, department and govment values.
 */
package com.torvedor.nmsy.ui.home.nsliding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.NmsyServiceClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.UserDeptEn;
import com.torvedor.nmsy.entity.UserInfoEn;
import com.torvedor.nmsy.utils.DesEncryptor;
import com.torvedor.nmsy.utils.DialogHelper;

import java.util.ArrayList;

/**
 * 地税通讯录同步任务：从服务端取部门及人员的增量数据存入本地库。
 * 参数：登录名、密码、IMEI、更新时间、层级、部门、是否提示结果、同步后是否打开通讯录、Activity、局代码
 */
public class NsrSyncTask extends AsyncTask<Object, Void, Boolean> {

	private boolean showProgress;
	private Context context;
	private ProgressDialog progressDialog;
	private boolean showResult;
	private boolean openDisplay;
	private Activity activity;
	/**
	 * Set from the execute arguments in the background and read later in onPostExecute, which runs
	 * after doInBackground returns.
	 */
	private String myLayer;
	private String myDept;
	private String govment;

	public NsrSyncTask(boolean showProgress, Context context) {
		this.showProgress = showProgress;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgress) {
			// Shown only when requested at construction; it is cancelable, and onPostExecute
			// dismisses it if it is still showing.
			progressDialog = ProgressDialog.show(context, "", "通讯录同步中，请稍后···", true, true);
		}
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// The order is fixed: indexes 0 to 9 are loginName, password, IMEI, updateTime, layer,
		// dept, showResult, openDisplay, activity and govment. A wrong type at any index throws
		// ClassCastException.
		String loginName = (String) params[0];
		String password = (String) params[1];
		String imei = (String) params[2];
		String updateTime = (String) params[3];
		myLayer = (String) params[4];
		myDept = (String) params[5];
		// Unboxing a null here throws, so both flags must be passed as Booleans.
		showResult = (Boolean) params[6];
		openDisplay = (Boolean) params[7];
		activity = (Activity) params[8];
		govment = (String) params[9];

		// If encryption fails, these empty strings are what get sent.
		String encLoginName = "";
		String encImei = "";
		try {
			DesEncryptor des = new DesEncryptor();
			encLoginName = des.encrypt(loginName);
			encImei = des.encrypt(imei);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NmsyServiceClient client = new NmsyServiceClient();
		// The same updateTime bounds both queries, and it is stored again with the synced data.
		ArrayList<UserDeptEn> depts = client.updateDept(encLoginName, myDept, updateTime, myLayer, context);
		ArrayList<UserInfoEn> users = client.updateUserInfo(encLoginName, password, encImei, updateTime, context);
		// If either fetch returns null, the task stops before anything is written, so the local
		// store is left untouched.
		if (depts == null || users == null) {
			return false;
		}
		// The result of the local write becomes the task result.
		return new LocalDataDao(context).syncUserDeptAndInfo(depts, users, updateTime);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (showResult) {
			if (result) {
				DialogHelper.showSendFailedDialog(context, "同步成功", R.drawable.send_success);
			} else {
				DialogHelper.showSendFailedDialog(context, "同步失败,请稍后重试", R.drawable.ico_shibai);
			}
		}
		// The display screen opens only after a successful sync, when requested and when an
		// activity was supplied.
		if (result && openDisplay && activity != null) {
			Intent intent = new Intent(activity, SgInfoDisplayActivity.class);
			intent.putExtra("myLayer", myLayer);
			intent.putExtra("myDept", myDept);
			intent.putExtra("govment", govment);
			activity.startActivity(intent);
		}
	}
}
