/*
 * Collects a search keyword and returns it to the calling activity as the "result_keyword" extra
 * with RESULT_OK. onCreate inflates the layout, registers with MyApplication and calls initViews.
 * initViews wires both buttons to one SearchClickListener and keeps the search button's background
 * in step with whether the input is empty. An empty search shows a full-width failure dialog for
 * two seconds and keeps the page open instead of returning.
 */
package com.torvedor.nmsy.ui.taxfunction.taxquery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

/**
 * 其他查询搜索页面
 */

public class QueryOtherSearchActivity extends BaseActivity {

	private ImageButton clearButton;
	private Button searchButton;
	private EditText keywordInput;
	private Dialog failDialog;
	/**
	 * Looked up again on each search tap and used only to toggle the soft keyboard.
	 */
	InputMethodManager inputMethodManager = null;

	private void initViews() {
		clearButton = (ImageButton) findViewById(R.id.cancleSearch);
		clearButton.setOnClickListener(new SearchClickListener());
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(new SearchClickListener());
		keywordInput = (EditText) findViewById(R.id.query_keyword);
		// Gives the search button its empty-input look at start, because the watcher only fires on
		// later edits.
		if (keywordInput.getText().toString().length() < 1) {
			searchButton.setBackgroundResource(R.drawable.press_query_search);
		}

		keywordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Runs on every edit: an empty field gets the plain background, and any text
				// switches the button to the selector drawable.
				if (keywordInput.getText().toString().length() < 1) {
					searchButton
							.setBackgroundResource(R.drawable.press_query_search);

				} else if (keywordInput.getText().toString().length() <= 0) {

				} else {

					searchButton
							.setBackgroundResource(R.drawable.query_search_selector);
				}
			}
		});

	}

	public class SearchClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Read before the switch so the search case can test it; the clear-button case does
			// not use it.
			String keyword = keywordInput.getText().toString();
			switch (v.getId()) {
			case R.id.cancleSearch:
				finish();
				break;
			case R.id.search_btn:
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard before either outcome below.
				inputMethodManager.toggleSoftInput(0, 2);

				if (keyword == null || keyword.length() == 0) {
					// A delay of 0 still posts to the main looper, so the dialog is built after
					// onClick returns; both runnables go to the same looper, so this one runs
					// before the dismiss posted next.
					new Handler().postDelayed(new Runnable() {
						public void run() {

							// 记录屏幕尺寸
							Display mDisplay = getWindowManager()
									.getDefaultDisplay();
							// The dialog's window width is set to the display width, so the
							// failure message spans the whole screen.
							failDialog = new Dialog(
									QueryOtherSearchActivity.this,
									R.style.MyDialog);
							failDialog.setContentView(R.layout.send_faile);
							WindowManager.LayoutParams layoutParams = failDialog
									.getWindow().getAttributes();
							int dialogWidth = mDisplay.getWidth();// 获取屏幕宽度
							layoutParams.width = dialogWidth;
							failDialog.getWindow().setAttributes(layoutParams);
							failDialog.show();

						}
					}, 0);

					// Dismisses the dialog 2000 ms later; the return below keeps the activity open
					// so the user can type a keyword.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// 移除失败框
							failDialog.dismiss();
						}
					}, 2000);
					return;
				} else {
					Intent intent = new Intent();
					intent.putExtra("result_keyword", keywordInput.getText()
							.toString());
					// No break follows, so control falls into default, and finish() delivers this
					// result to the caller.
					setResult(RESULT_OK, intent);
				}
			default:
				finish();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.query_other_search);

		MyApplication.addActivity(this);

		initViews();

	}

}
