/*
 * Shows a fixed list of five tax-question titles in a plain ArrayAdapter. Tapping a row opens
 * QuestionDetailActivity with that row's position. The back button closes the screen, and the home
 * button opens MainActivity and then closes it.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.MainActivity;

import java.util.ArrayList;

/**
 *
 *	"问题"功能界面
 *
 */

public class FunctionQuestionActivity extends Activity {

	private LinearLayout topLayout;
	private boolean topShowing = false;
	private TextView topText;
	private ImageButton backButton;
	private Button homeButton;
	
	private ListView listView;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> questions = new ArrayList<String>();
	private String typeId;
	
	// 初始化控件
	private void initViews() {
		listView = (ListView) findViewById(R.id.question_listview);
		// The adapter wraps the questions list itself, so it shows whatever loadQuestions added
		// before this call.
		adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_item, questions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new QuestionItemClickListener());

		backButton = (ImageButton) findViewById(R.id.back_btn);
		homeButton = (Button) findViewById(R.id.backToFirstPage_btn);
		backButton.setOnClickListener(new ButtonClickListener());
		homeButton.setOnClickListener(new ButtonClickListener());
		topText = (TextView) findViewById(R.id.top_text);
		topText.setText("问题");
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		if (topShowing) {
			topLayout.setVisibility(View.VISIBLE);
		}
	}
	

	private class QuestionItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(FunctionQuestionActivity.this, QuestionDetailActivity.class);
			// Only the row index is passed, so the detail screen must map positions 0–4 to the
			// same order as loadQuestions.
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each case returns, so no fall-through to the next button's handling.
			case R.id.back_btn: {
				finish();
				return;
			}
			case R.id.backToFirstPage_btn: {
				Intent intent = new Intent(FunctionQuestionActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			}
		}
		
	}

	/**
	 * Order matters: positions sent to the detail screen follow this insertion order.
	 */
	private void loadQuestions() {
		questions.add("中小企业信用担保机构担保赔偿准备余额如何理解？");
		questions.add("技术转让含配套设备，配套设备收入能否享受企业所得税优惠？");
		questions.add("婚后财产转让应如何计算个人所得税？");
		questions.add("个人转让新上市公司限售股如何缴纳个人所得税？");
		questions.add("个人缴纳的大病医疗保险金是否可以在个人所得税税前扣除？");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.function_question);
		MyApplication.addActivity(this);
		try {
			typeId = getIntent().getStringExtra("typeId");
		} catch (Exception e) {
			typeId = "";
		}
		try {
			topShowing = getIntent().getBooleanExtra("isTopShowing", false);
		} catch (Exception e) {
			topShowing = false;
		}
		// Runs before initViews so the adapter already sees all five rows without a
		// notifyDataSetChanged call.
		loadQuestions();
		initViews();
	}
	

}
