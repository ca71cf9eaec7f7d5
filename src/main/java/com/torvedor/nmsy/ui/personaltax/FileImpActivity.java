/*
 * Lists the .xls files in the root of external storage and uploads the one the user taps for
 * import. ImportTask reads the whole file into memory, base64-encodes it, and sends it with a JSON
 * body carrying MyApplication.nsrDjxh and the JNW extra. It then shows the reason from the parsed
 * reply, or the raw reply when that cannot be parsed.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.encoding.Base64Codec;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 人员登记信息导入：选择SD卡上的xls文件，上传到服务器导入
 * 传入参数 JNW：JN 境内人员，JW 境外人员
 */
public class FileImpActivity extends BaseActivity {

	private Context context;
	private String jnw;
	/**
	 * Filled in the same order as the displayed names, so a tapped list position indexes the
	 * matching file.
	 */
	private List<File> files = new ArrayList<File>();
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pertax_fileimp);
		context = this;
		jnw = getIntent().getStringExtra("JNW");

		((TextView) findViewById(R.id.top_text)).setText("人员信息导入");
		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		List<String> names = new ArrayList<String>();
		// Scans only when storage is mounted and only its top folder; the extension check ignores
		// case, so REPORT.XLS matches.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File[] all = Environment.getExternalStorageDirectory().listFiles();
			// listFiles returns null when the directory cannot be listed, which leaves the list
			// empty.
			if (all != null) {
				for (File f : all) {
					if (f.isFile() && f.getName().toLowerCase().endsWith(".xls")) {
						files.add(f);
						names.add(f.getName());
					}
				}
			}
		}
		ListView listView = (ListView) findViewById(R.id.lv_fileimp);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new ImportTask().execute(files.get(position));
			}
		});
		// The empty-list notice appears after the list is set up, so the screen still shows with
		// no entries.
		if (names.size() == 0) {
			DialogHelper.showSendFailedDialog(context, "未找到可导入的xls文件",
					R.drawable.send_success);
		}
	}

	private class ImportTask extends AsyncTask<File, Void, String> {

		@Override
		protected void onPreExecute() {
			// Shown before the upload starts and closed in onPostExecute whatever the outcome.
			progressDialog = ProgressDialog.show(context, "", "数据导入中，请稍后···", true, true);
		}

		@Override
		protected String doInBackground(File... params) {
			try {
				FileInputStream in = new FileInputStream(params[0]);
				byte[] data = new byte[(int) params[0].length()];
				int n = 0;
				// read may return fewer bytes than asked, so it loops until the buffer is full or
				// the stream ends.
				while (n < data.length) {
					int c = in.read(data, n, data.length - n);
					if (c == -1) {
						break;
					}
					n += c;
				}
				in.close();
				// 导入请求报文
				String bodyString = "{\"Tran_id\":\"NMSY_GS_APP_GS_DJ_GRNSRINFO\",\"DJXH\":\""
						+ MyApplication.nsrDjxh + "\",\"JNW\":\"" + jnw
						+ "\",\"action\":\"IMP\"}";
				// The registration number is sent both as a call argument and inside the body.
				return new WangbaoSoapClient().processImpFile(MyApplication.nsrDjxh,
						bodyString, Base64Codec.encode(data));
			} catch (Exception e) {
				e.printStackTrace();
				// Any read or call failure becomes "error", which onPostExecute reports as a
				// timeout.
				return "error";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null reply is reported as a server error, while an empty reply or "error" counts
			// as a timeout.
			if (result == null) {
				DialogHelper.showSendFailedDialog(context,
						getResources().getString(R.string.error_server), R.drawable.send_success);
				return;
			}
			if ("".equals(result) || "error".equals(result)) {
				DialogHelper.showSendFailedDialog(context, "超时", R.drawable.send_success);
				return;
			}
			// If parsing fails or the reply lacks the expected part, the exception is caught and
			// msg keeps the raw reply text.
			String msg = result;
			try {
				Result_Per per = new Gson().fromJson(result, Result_Per.class);
				msg = per.getXb().getReason();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AlertMessageDialog dialog = new AlertMessageDialog(context);
			dialog.setMessage(msg);
			dialog.show();
		}
	}
}
