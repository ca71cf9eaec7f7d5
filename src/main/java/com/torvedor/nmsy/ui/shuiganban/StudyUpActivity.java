/*
 * Runs a five-question multiple-choice screen: a summary frame shows first, and the start button
 * swaps it for the question frame. The question pages sit in questionLayouts, and Next and
 * Previous hide the current page, move questionIndex one step and show the neighbouring page,
 * greying out a direction once its end is reached. Each option text toggles its own Boolean flag
 * and colour, independent of every other option. On the last page the commit button shows a
 * full-width dialog, stores "1" under the "commited" preference key, and dismisses the dialog two
 * seconds later.
 */
package com.torvedor.nmsy.ui.shuiganban;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;

import java.util.ArrayList;

/**
 * All view references, selection flags and the page index live on the activity and are shared by
 * every ClickHandler instance.
 */
public class StudyUpActivity extends Activity {
	private WebView webView;
	private TextView titleText;
	private ImageButton backButton;
	/**
	 * Backed by the private preferences file "commited"; the same string is the key read in
	 * onCreate and written by the commit click.
	 */
	private SharedPreferences prefs;
	/**
	 * Kept for the life of the activity so the commit click can write through this same editor.
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Snapshot of the stored flag at creation: "0" when the key is absent, otherwise the stored
	 * value; a commit during this activity's life does not update it.
	 */
	private String committedValue;
	private Button startAnswerButton;
	/**
	 * Only one of these two frames is meant to be visible at a time: the month count frame at
	 * start, the study frame after the start button.
	 */
	private FrameLayout monthCountFrame, studyUpFrame;
	private RelativeLayout firstQaLayout, secondQaLayout, thirdQaLayout,forthQaLayout,fifthQaLayout;
	/**
	 * Position i holds question page i+1, and questionIndex is used directly as the list position,
	 * so the adds in initViews must stay in first-to-fifth order.
	 */
	private ArrayList<RelativeLayout> questionLayouts ;


	private TextView optionA1Text, optionB1Text,optionC1Text,optionD1Text;
	private TextView optionA2Text, optionB2Text,optionC2Text,optionD2Text;
	private TextView optionA3Text, optionB3Text,optionC3Text,optionD3Text;
	private TextView optionA4Text, optionB4Text,optionC4Text,optionD4Text;
	private TextView optionA5Text, optionB5Text,optionC5Text,optionD5Text;
	private TextView nextText,previousText;

	private Button commitButton;

	private String defaultPassword = "123456";
	/**
	 * Boxed flags start as false, so the negation in the click handler never unboxes null; each
	 * flag tracks one option's highlight, and several options of one question may be true at once.
	 */
	private Boolean optionA1Selected = false,optionB1Selected = false,optionC1Selected = false,optionD1Selected = false;
	private Boolean optionA2Selected = false,optionB2Selected = false,optionC2Selected = false,optionD2Selected = false;
	private Boolean optionA3Selected = false,optionB3Selected = false,optionC3Selected = false,optionD3Selected = false;
	private Boolean optionA4Selected = false,optionB4Selected = false,optionC4Selected = false,optionD4Selected = false;
	private Boolean optionA5Selected = false,optionB5Selected = false,optionC5Selected = false,optionD5Selected = false;
	// index of the question page currently shown (0..4)
	int questionIndex = 0;
	/**
	 * Read by LoadUrlTask, which sends it empty message 0 before loading a URL.
	 */
	Handler handler;
	/**
	 * Held as a field so the delayed runnable posted by the commit click can reach it.
	 */
	private Dialog commitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android requires window features to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.studyup);
		MyApplication.addActivity(this);
		prefs = getSharedPreferences("commited", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// A missing key yields "0".
		committedValue = prefs.getString("commited", "0");
		// Needs the content view set above, because every findViewById in initViews looks up views
		// inflated from R.layout.studyup.
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the web view's own history, and returning true consumes the event so
		// the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Back finishes the activity before the default handling runs; other keys go straight to it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {		
		monthCountFrame = (FrameLayout)findViewById(R.id.monthCountFrame);
		studyUpFrame = (FrameLayout)findViewById(R.id.studyupFrame);
		questionLayouts = new ArrayList<RelativeLayout>();
		firstQaLayout = (RelativeLayout)findViewById(R.id.firstQa);
		
		secondQaLayout = (RelativeLayout)findViewById(R.id.secondQa);
		thirdQaLayout = (RelativeLayout)findViewById(R.id.thirdQa);
		forthQaLayout = (RelativeLayout)findViewById(R.id.forthQa);
		fifthQaLayout = (RelativeLayout)findViewById(R.id.fifthQa);
		
		startAnswerButton = (Button)findViewById(R.id.startAnsQa);
		// Every listener is a fresh ClickHandler; the handler keeps no state of its own, so a
		// single shared instance would behave the same.
		startAnswerButton.setOnClickListener(new ClickHandler());
		commitButton = (Button)findViewById(R.id.commitQuestion);
		commitButton.setOnClickListener(new ClickHandler());
		
		// The order of these adds fixes the index-to-page mapping used by Next and Previous.
		questionLayouts.add(firstQaLayout);
		questionLayouts.add(secondQaLayout);
		questionLayouts.add(thirdQaLayout);
		questionLayouts.add(forthQaLayout);
		questionLayouts.add(fifthQaLayout);
		
		// Option ids combine a letter with a page number, so QaOptionC3 is option C of the third
		// page; all twenty get the same toggle handling.
		optionA1Text = (TextView)findViewById(R.id.QaOptionA1);
		optionA1Text.setOnClickListener(new ClickHandler());
		optionB1Text = (TextView)findViewById(R.id.QaOptionB1);
		optionB1Text.setOnClickListener(new ClickHandler());
		optionC1Text = (TextView)findViewById(R.id.QaOptionC1);
		optionC1Text.setOnClickListener(new ClickHandler());
		optionD1Text = (TextView)findViewById(R.id.QaOptionD1);
		optionD1Text.setOnClickListener(new ClickHandler());
		
		optionA2Text = (TextView)findViewById(R.id.QaOptionA2);
		optionA2Text.setOnClickListener(new ClickHandler());
		optionB2Text = (TextView)findViewById(R.id.QaOptionB2);
		optionB2Text.setOnClickListener(new ClickHandler());
		optionC2Text = (TextView)findViewById(R.id.QaOptionC2);
		optionC2Text.setOnClickListener(new ClickHandler());
		optionD2Text = (TextView)findViewById(R.id.QaOptionD2);
		optionD2Text.setOnClickListener(new ClickHandler());
		
		optionA3Text = (TextView)findViewById(R.id.QaOptionA3);
		optionA3Text.setOnClickListener(new ClickHandler());
		optionB3Text = (TextView)findViewById(R.id.QaOptionB3);
		optionB3Text.setOnClickListener(new ClickHandler());
		optionC3Text = (TextView)findViewById(R.id.QaOptionC3);
		optionC3Text.setOnClickListener(new ClickHandler());
		optionD3Text = (TextView)findViewById(R.id.QaOptionD3);
		optionD3Text.setOnClickListener(new ClickHandler());
		
		optionA4Text = (TextView)findViewById(R.id.QaOptionA4);
		optionA4Text.setOnClickListener(new ClickHandler());
		optionB4Text = (TextView)findViewById(R.id.QaOptionB4);
		optionB4Text.setOnClickListener(new ClickHandler());
		optionC4Text = (TextView)findViewById(R.id.QaOptionC4);
		optionC4Text.setOnClickListener(new ClickHandler());
		optionD4Text = (TextView)findViewById(R.id.QaOptionD4);
		optionD4Text.setOnClickListener(new ClickHandler());
		
		optionA5Text = (TextView)findViewById(R.id.QaOptionA5);
		optionA5Text.setOnClickListener(new ClickHandler());
		optionB5Text = (TextView)findViewById(R.id.QaOptionB5);
		optionB5Text.setOnClickListener(new ClickHandler());
		optionC5Text = (TextView)findViewById(R.id.QaOptionC5);
		optionC5Text.setOnClickListener(new ClickHandler());
		optionD5Text = (TextView)findViewById(R.id.QaOptionD5);
		optionD5Text.setOnClickListener(new ClickHandler());
		
		nextText = (TextView)findViewById(R.id.qaNext);
		nextText.setOnClickListener(new ClickHandler());
		previousText = (TextView)findViewById(R.id.qaPre);
		previousText.setOnClickListener(new ClickHandler());
		
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ClickHandler());
		titleText = (TextView) findViewById(R.id.top_text);
		titleText.setText("学习成长");
		
		
		// Start state matches questionIndex 0: first page shown, and Previous made unclickable and
		// grey until Next moves forward.
		firstQaLayout.setVisibility(View.VISIBLE);
		questionIndex = 0;
		previousText.setClickable(false);		
		previousText.setTextColor(Color.GRAY);
		
		
		// The question frame stays hidden until the start button is pressed.
		monthCountFrame.setVisibility(View.VISIBLE);
		studyUpFrame.setVisibility(View.GONE);
	}


	/**
	 * Dispatches on the clicked view's id; an id with no case reaches default and does nothing.
	 */
	private class ClickHandler implements OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_btn:
				// The on-screen back button finishes at once, while hardware Back first tries the
				// web view's history.
				StudyUpActivity.this.finish();
				break;
			case R.id.startAnsQa:
				// Swaps the frames one way only; no case in the shown code returns to the month
				// count frame.
				monthCountFrame.setVisibility(View.GONE);
				studyUpFrame.setVisibility(View.VISIBLE);
				break;
			// Each option case flips its flag and colour: the first click highlights with #B45900
			// and sets true, the next restores #333333 and sets false. Flags are not reset when
			// the page changes.
			case R.id.QaOptionA1:
				if(!optionA1Selected){
					optionA1Text.setTextColor(Color.parseColor("#B45900"));
					optionA1Selected = true;
				}else{
					optionA1Text.setTextColor(Color.parseColor("#333333"));					
					optionA1Selected = false;
				}
				break;
			case R.id.QaOptionB1:
				if(!optionB1Selected){
					optionB1Text.setTextColor(Color.parseColor("#B45900"));
					optionB1Selected = true;
				}else{
					optionB1Text.setTextColor(Color.parseColor("#333333"));					
					optionB1Selected = false;
				}
				break;
			case R.id.QaOptionC1:
				if(!optionC1Selected){
					optionC1Text.setTextColor(Color.parseColor("#B45900"));
					optionC1Selected = true;
				}else{
					optionC1Text.setTextColor(Color.parseColor("#333333"));					
					optionC1Selected = false;
				}
				break;
			case R.id.QaOptionD1:
				if(!optionD1Selected){
					optionD1Text.setTextColor(Color.parseColor("#B45900"));
					optionD1Selected = true;
				}else{
					optionD1Text.setTextColor(Color.parseColor("#333333"));					
					optionD1Selected = false;
				}
				break;
			case R.id.QaOptionA2:
				if(!optionA2Selected){
					optionA2Text.setTextColor(Color.parseColor("#B45900"));
					optionA2Selected = true;
				}else{
					optionA2Text.setTextColor(Color.parseColor("#333333"));					
					optionA2Selected = false;
				}
				break;
			case R.id.QaOptionB2:
				if(!optionB2Selected){
					optionB2Text.setTextColor(Color.parseColor("#B45900"));
					optionB2Selected = true;
				}else{
					optionB2Text.setTextColor(Color.parseColor("#333333"));					
					optionB2Selected = false;
				}
				break;
			case R.id.QaOptionC2:
				if(!optionC2Selected){
					optionC2Text.setTextColor(Color.parseColor("#B45900"));
					optionC2Selected = true;
				}else{
					optionC2Text.setTextColor(Color.parseColor("#333333"));					
					optionC2Selected = false;
				}
				break;
			case R.id.QaOptionD2:
				if(!optionD2Selected){
					optionD2Text.setTextColor(Color.parseColor("#B45900"));
					optionD2Selected = true;
				}else{
					optionD2Text.setTextColor(Color.parseColor("#333333"));					
					optionD2Selected = false;
				}
				break;
			case R.id.QaOptionA3:
				if(!optionA3Selected){
					optionA3Text.setTextColor(Color.parseColor("#B45900"));
					optionA3Selected = true;
				}else{
					optionA3Text.setTextColor(Color.parseColor("#333333"));					
					optionA3Selected = false;
				}
				break;
			case R.id.QaOptionB3:
				if(!optionB3Selected){
					optionB3Text.setTextColor(Color.parseColor("#B45900"));
					optionB3Selected = true;
				}else{
					optionB3Text.setTextColor(Color.parseColor("#333333"));					
					optionB3Selected = false;
				}
				break;
			case R.id.QaOptionC3:
				if(!optionC3Selected){
					optionC3Text.setTextColor(Color.parseColor("#B45900"));
					optionC3Selected = true;
				}else{
					optionC3Text.setTextColor(Color.parseColor("#333333"));					
					optionC3Selected = false;
				}
				break;
			case R.id.QaOptionD3:
				if(!optionD3Selected){
					optionD3Text.setTextColor(Color.parseColor("#B45900"));
					optionD3Selected = true;
				}else{
					optionD3Text.setTextColor(Color.parseColor("#333333"));					
					optionD3Selected = false;
				}
				break;
			case R.id.QaOptionA4:
				if(!optionA4Selected){
					optionA4Text.setTextColor(Color.parseColor("#B45900"));
					optionA4Selected = true;
				}else{
					optionA4Text.setTextColor(Color.parseColor("#333333"));					
					optionA4Selected = false;
				}
				break;
			case R.id.QaOptionB4:
				if(!optionB4Selected){
					optionB4Text.setTextColor(Color.parseColor("#B45900"));
					optionB4Selected = true;
				}else{
					optionB4Text.setTextColor(Color.parseColor("#333333"));					
					optionB4Selected = false;
				}
				break;
			case R.id.QaOptionC4:
				if(!optionC4Selected){
					optionC4Text.setTextColor(Color.parseColor("#B45900"));
					optionC4Selected = true;
				}else{
					optionC4Text.setTextColor(Color.parseColor("#333333"));					
					optionC4Selected = false;
				}
				break;
			case R.id.QaOptionD4:
				if(!optionD4Selected){
					optionD4Text.setTextColor(Color.parseColor("#B45900"));
					optionD4Selected = true;
				}else{
					optionD4Text.setTextColor(Color.parseColor("#333333"));					
					optionD4Selected = false;
				}
				break;
				
			case R.id.QaOptionA5:
				if(!optionA5Selected){
					optionA5Text.setTextColor(Color.parseColor("#B45900"));
					optionA5Selected = true;
				}else{
					optionA5Text.setTextColor(Color.parseColor("#333333"));					
					optionA5Selected = false;
				}
				break;
			case R.id.QaOptionB5:
				if(!optionB5Selected){
					optionB5Text.setTextColor(Color.parseColor("#B45900"));
					optionB5Selected = true;
				}else{
					optionB5Text.setTextColor(Color.parseColor("#333333"));					
					optionB5Selected = false;
				}
				break;
			case R.id.QaOptionC5:
				if(!optionC5Selected){
					optionC5Text.setTextColor(Color.parseColor("#B45900"));
					optionC5Selected = true;
				}else{
					optionC5Text.setTextColor(Color.parseColor("#333333"));					
					optionC5Selected = false;
				}
				break;
			case R.id.QaOptionD5:
				if(!optionD5Selected){
					optionD5Text.setTextColor(Color.parseColor("#B45900"));
					optionD5Selected = true;
				}else{
					optionD5Text.setTextColor(Color.parseColor("#333333"));					
					optionD5Selected = false;
				}
				break;
				
			case R.id.qaNext:				
					// The guard keeps the index within 0..4; on the last page a click moves no
					// page and only reapplies the button states below.
					if(questionIndex<4){
						questionLayouts.get(questionIndex).setVisibility(View.GONE);						
						questionIndex++;
						questionLayouts.get(questionIndex).setVisibility(View.VISIBLE);
					}
					// Example: from index 3, page 3 is hidden, the index becomes 4, page 4 shows,
					// commit appears and Next greys out; going from 2 to 3 leaves commit gone.
					if(questionIndex==4){
						commitButton.setVisibility(View.VISIBLE);
					}else{
						commitButton.setVisibility(View.GONE);
					}
					if(questionIndex==4){
						nextText.setClickable(false);	
						nextText.setTextColor(Color.GRAY);
					}
					// After any forward step the index is at least 1, so Previous is re-enabled in
					// the active colour #102b6a.
					if(questionIndex>0){
						previousText.setClickable(true);
						previousText.setTextColor(Color.parseColor("#102b6a"));
					}					
				break;
			case R.id.qaPre:
				// The guard stops the index going below 0.
				if(questionIndex>0){
					questionLayouts.get(questionIndex).setVisibility(View.GONE);	
					questionIndex--;
					questionLayouts.get(questionIndex).setVisibility(View.VISIBLE);
				}
				// Reaching the first page disables Previous again, mirroring the start state set
				// in initViews.
				if(questionIndex == 0){
					previousText.setClickable(false);
					previousText.setTextColor(Color.GRAY);
				}
				// A step back from 4 lands on 3, so this re-enables Next; for example, going from
				// 4 to 3 turns Next from grey back to #102b6a.
				if(questionIndex <= 3){
					nextText.setClickable(true);
					nextText.setTextColor(Color.parseColor("#102b6a"));
				}
				else{
					nextText.setClickable(false);
					nextText.setTextColor(Color.GRAY);
				}
				break;
			case R.id.commitQuestion:
				// The display width is read so the dialog can span the whole screen width.
				Display display = getWindowManager().getDefaultDisplay();
				commitDialog = new Dialog(StudyUpActivity.this,R.style.MyDialog);
				commitDialog.setContentView(R.layout.dialog_plusone);
				android.view.WindowManager.LayoutParams attr=commitDialog.getWindow().getAttributes();
				attr.width = display.getWidth();
				// The width change takes effect only when the attributes are passed back through
				// setAttributes.
				commitDialog.getWindow().setAttributes(attr);
				commitDialog.show();
				// commit() writes to storage synchronously, so "1" is stored before the delayed
				// dismissal is even scheduled.
				prefsEditor.putString("commited", "1");
				prefsEditor.commit();
				
				// close the confirmation dialog after two seconds
				new Handler().postDelayed(new Runnable(){            
				    @Override
				    public void run() {
				    	// Runs on the main thread, because new Handler() binds to the looper of
				    	// the thread running onClick; it dismisses whichever dialog the field
				    	// holds when it fires.
				    	commitDialog.dismiss();
				    }
				 
				 }, 2000);
			// The commit case has no break and falls through to here, where it only breaks.
			default:
				break;
			}
		}

	}


}
