/*
 * Opens a detail screen for one entry of the user's questions. It sets a fixed title, binds the
 * name, remark, question and reply text views, and wires two navigation buttons. onCreate reads
 * the list position from the intent, then binds the views before initData runs, so the text fields
 * are already set when data code needs them.
 */
package com.torvedor.nmsy.ui.taxfunction.myquestion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.MainActivity;

public class QuestionDetailActivity extends Activity{

	private ImageButton backButton;
	private Button backToFirstPageButton;
	private TextView topText;
	private int position;
	private TextView nameText;
	private TextView remarkText;
	private TextView questionText;
	private TextView replyText;
	
	private void initViews(){
		backButton = (ImageButton)findViewById(R.id.back_btn);
		backToFirstPageButton = (Button)findViewById(R.id.backToFirstPage_btn);
		backButton.setOnClickListener(new BackClickListener());
		backToFirstPageButton.setOnClickListener(new BackClickListener());
		topText = (TextView)findViewById(R.id.top_text);
		topText.setText(R.string.my_question);
		nameText = (TextView)findViewById(R.id.detail_name);
		remarkText = (TextView)findViewById(R.id.detail_remark);
		questionText = (TextView)findViewById(R.id.detail_qu);
		replyText = (TextView)findViewById(R.id.detail_re);
	}

	/**
	 * One listener serves both buttons and branches on the clicked view's id. The back button only
	 * closes this screen, while the first-page button opens MainActivity and then closes this one.
	 */
	private class BackClickListener implements View.OnClickListener{

		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_btn:
				QuestionDetailActivity.this.finish();
				break;
			case R.id.backToFirstPage_btn:
				Intent intent = new Intent(QuestionDetailActivity.this, MainActivity.class);
				startActivity(intent);
				QuestionDetailActivity.this.finish();
				break;
			}
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_detail);
		MyApplication.addActivity(this);
		
		try{
			// A missing extra yields -1, and so does an exception while reading the intent.
			position = this.getIntent().getIntExtra("position", -1);
		}catch(Exception e){
			position = -1;
		}
		
		initViews();
		initData();
	}

	private void initData(){
		
	}
}
