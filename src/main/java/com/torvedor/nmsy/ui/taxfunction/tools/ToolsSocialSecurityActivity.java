/*
 * An Android screen that works out social insurance and housing fund contributions for the person
 * and the employer from values typed into EditText fields. onCreate reads whether to show the top
 * bar, then initViews binds every field and attaches a DecimalLimitWatcher to most of them. When
 * the count button is pressed, ToolsClickListener reads the two bases, the cap and the percentage
 * rates, caps both bases, and multiplies each base by its rate divided by 100. It then writes each
 * amount, both subtotals and the grand total back into the fields through the shared two-decimal
 * decimalFormat.
 */
package com.torvedor.nmsy.ui.taxfunction.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;

import java.text.DecimalFormat;

/**
 * 社保个人与单位缴纳比例费用计算
 */
public class ToolsSocialSecurityActivity extends Activity {

	private ImageButton backButton;// 返回按钮
	private TextView titleText;// 标题
	private LinearLayout topLayout;// 顶部View
	/**
	 * Gives two digits after the point, with none required before it, so 1234.5 becomes "1234.50"
	 * and 0.5 becomes ".50". The format object is shared by every amount written in the count
	 * handler.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#.00");// 规格化小数点后两位

	/**
	 * The grand total field is the only calculation field bound without a DecimalLimitWatcher.
	 */
	private EditText totalPayment;// 缴费合计
	private EditText socialBase;// 社保缴费基数
	private EditText housingFundBase;// 公积金缴费基数
	/**
	 * Cap applied to both the social base and the housing fund base before any rate is used.
	 */
	private EditText upperLimit;// 封顶数
	private Button countButton;

	private EditText personalTotal;// 个人承担缴费合计总额
	private EditText personalPensionBase;// 个人养老保险缴费比例(%)
	private EditText personalPension;// 个人养老保险缴费
	private EditText personalMedicalBase;// 个人医疗保险缴费比例(%)
	private EditText personalMedical;// 个人医疗保险缴费
	private EditText personalUnemploymentBase;// 个人失业保险缴费比例(%)
	private EditText personalUnemployment;// 个人失业保险缴费
	private EditText personalHousingBase;// 个人住房公积金缴费比例(%)
	private EditText personalHousing;// 个人住房公积金缴费

	private EditText employerTotal;// 单位承担合计缴费总额
	private EditText employerPensionBase;// 单位养老保险缴费比例(%)
	private EditText employerPension;// 单位养老保险缴费
	private EditText employerMedicalBase;// 单位医疗保险缴费比例(%)
	private EditText employerMedical;// 单位医疗保险缴费
	private EditText employerUnemploymentBase;// 单位失业保险缴费比例(%)
	private EditText employerUnemployment;// 单位失业保险缴费
	private EditText employerInjuryBase;// 单位工伤保险缴费比例(%)
	private EditText employerInjury;// 单位工伤保险缴费
	/**
	 * Its rate multiplies the social base, socialDouble, in the count handler.
	 */
	private EditText employerHousingBase;// 单位生育保险缴费比例(%)
	private EditText employerHousing;// 单位生育保险缴费
	/**
	 * Unlike the other employer rates, this rate multiplies the housing fund base, hFundBase, so
	 * employerMaternity holds an amount taken from that base.
	 */
	private EditText employerMaternityBase;// 单位公积金缴费比例(%)
	private EditText employerMaternity;// 单位公积金缴费

	/**
	 * Set once in onCreate from the intent, before initViews reads it.
	 */
	private boolean topShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.tools_social_security);
		MyApplication.addActivity(this);
		// 获取是否显示顶部View信息
		try {
			// Falls back to false when the "isTopShowing" extra is absent, and the catch also
			// leaves it false if reading the intent throws.
			topShowing = getIntent().getBooleanExtra("isTopShowing", false);
		} catch (Exception e) {
			topShowing = false;
		}

		// Must run after setContentView, because initViews looks up views in that layout, and
		// after topShowing is set, because initViews reads it.
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		// 顶部View初始化*****************************
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.top_text);
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		// ***************************************

		backButton.setOnClickListener(new ToolsClickListener());// 返回按钮监听
		titleText.setText("社保计算");// 设置标题
		// Only ever makes the top bar visible; when the flag is false, the layout's own visibility
		// setting is kept.
		if (topShowing) {
			topLayout.setVisibility(View.VISIBLE);
		}

		totalPayment = (EditText) findViewById(R.id.socialSecurity_jfhj_et);

		socialBase = (EditText) findViewById(R.id.socialSecurity_sbjfjs_et);
		socialBase.addTextChangedListener(new DecimalLimitWatcher());

		housingFundBase = (EditText) findViewById(R.id.socialSecurity_gjjjfjs_et);
		housingFundBase.addTextChangedListener(new DecimalLimitWatcher());

		upperLimit = (EditText) findViewById(R.id.socialSecurity_fds_et);
		upperLimit.addTextChangedListener(new DecimalLimitWatcher());

		countButton = (Button) findViewById(R.id.count_btn);
		countButton.setOnClickListener(new ToolsClickListener());// 计算按钮监听

		personalTotal = (EditText) findViewById(R.id.socialSecurity_grcd_et);
		// The result fields also get watchers, so the text written by setText passes through them,
		// but the "#.00" output already has at most two decimals and is left as it is.
		personalTotal.addTextChangedListener(new DecimalLimitWatcher());

		personalPensionBase = (EditText) findViewById(R.id.socialSecurity_grylaob_et);
		personalPensionBase.addTextChangedListener(new DecimalLimitWatcher());
		
		personalPension = (EditText) findViewById(R.id.socialSecurity_grylao_et);
		personalPension.addTextChangedListener(new DecimalLimitWatcher());

		personalMedicalBase = (EditText) findViewById(R.id.socialSecurity_gryliaob_et);
		personalMedicalBase.addTextChangedListener(new DecimalLimitWatcher());
		
		personalMedical = (EditText) findViewById(R.id.socialSecurity_gryliao_et);
		personalMedical.addTextChangedListener(new DecimalLimitWatcher());

		personalUnemploymentBase = (EditText) findViewById(R.id.socialSecurity_grsyb_et);
		personalUnemploymentBase.addTextChangedListener(new DecimalLimitWatcher());
		
		personalUnemployment = (EditText) findViewById(R.id.socialSecurity_grsy_et);
		personalUnemployment.addTextChangedListener(new DecimalLimitWatcher());

		personalHousingBase = (EditText) findViewById(R.id.socialSecurity_grgjjb_et);
		personalHousingBase.addTextChangedListener(new DecimalLimitWatcher());
		
		personalHousing = (EditText) findViewById(R.id.socialSecurity_grgjj_et);
		personalHousing.addTextChangedListener(new DecimalLimitWatcher());

		employerTotal = (EditText) findViewById(R.id.socialSecurity_dwcd_et);
		employerTotal.addTextChangedListener(new DecimalLimitWatcher());

		employerPensionBase = (EditText) findViewById(R.id.socialSecurity_dwylaob_et);
		employerPensionBase.addTextChangedListener(new DecimalLimitWatcher());
		
		employerPension = (EditText) findViewById(R.id.socialSecurity_dwylao_et);
		employerPension.addTextChangedListener(new DecimalLimitWatcher());

		employerMedicalBase = (EditText) findViewById(R.id.socialSecurity_dwyliaob_et);
		employerMedicalBase.addTextChangedListener(new DecimalLimitWatcher());
		
		employerMedical = (EditText) findViewById(R.id.socialSecurity_dwyliao_et);
		employerMedical.addTextChangedListener(new DecimalLimitWatcher());

		employerUnemploymentBase = (EditText) findViewById(R.id.socialSecurity_dwsyeb_et);
		employerUnemploymentBase.addTextChangedListener(new DecimalLimitWatcher());
		
		employerUnemployment = (EditText) findViewById(R.id.socialSecurity_dwsye_et);
		employerUnemployment.addTextChangedListener(new DecimalLimitWatcher());

		employerInjuryBase = (EditText) findViewById(R.id.socialSecurity_dwgsb_et);
		employerInjuryBase.addTextChangedListener(new DecimalLimitWatcher());
		
		employerInjury = (EditText) findViewById(R.id.socialSecurity_dwgs_et);
		employerInjury.addTextChangedListener(new DecimalLimitWatcher());

		employerHousingBase = (EditText) findViewById(R.id.socialSecurity_dwsyub_et);
		employerHousingBase.addTextChangedListener(new DecimalLimitWatcher());
		
		employerHousing = (EditText) findViewById(R.id.socialSecurity_dwsyu_et);
		employerHousing.addTextChangedListener(new DecimalLimitWatcher());

		employerMaternityBase = (EditText) findViewById(R.id.socialSecurity_dwgjjb_et);
		employerMaternityBase.addTextChangedListener(new DecimalLimitWatcher());
		
		employerMaternity = (EditText) findViewById(R.id.socialSecurity_dwgjj_et);
		employerMaternity.addTextChangedListener(new DecimalLimitWatcher());

	}

	/**
	 * 显示免责声明
	 */
	private void showDisclaimer(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ToolsSocialSecurityActivity.this);
		builder.setTitle("免责声明");
		builder.setMessage(message);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 监听类
	private class ToolsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// This case has no break, so after MainActivity is started, control falls into the
			// back_btn case and this activity also finishes. The static flag is set before the
			// launch.
			case R.id.backToFirstPage_btn:// 退回首页
				CenterFragment.backToFirstPage = true;
				Intent backFirstIntent = new Intent(
						ToolsSocialSecurityActivity.this, MainActivity.class);
				startActivity(backFirstIntent);
			case R.id.back_btn:// 返回
				finish();
				break;
			// Shows the string resource R.string.dec in a dialog with a single button that
			// dismisses it.
			case R.id.dec:// 免责声明
				showDisclaimer(getString(R.string.dec));
				break;

			case R.id.count_btn:// 计算
				// HIDE_NOT_ALWAYS hides the keyboard unless the user explicitly forced it open, so
				// the results are not covered.
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(
						v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Any NumberFormatException, for example from a field holding only ".", ends the
				// calculation at once, and results already written in this run stay as they are.
				try {
				// An empty field is read as "0", so a missing rate gives an amount of zero rather
				// than an error.
				double socialDouble = Double
						.valueOf(socialBase.getText().toString() != null
								&& socialBase.getText().toString().length() > 0 ? socialBase
								.getText().toString() : "0");
				double hFundBase = Double
						.valueOf(housingFundBase.getText().toString() != null
								&& housingFundBase.getText().toString().length() > 0 ? housingFundBase
								.getText().toString() : "0");
				// An empty cap is read as 0, and the clamp below then lowers any positive base to
				// 0, making every amount 0.00.
				double upperDouble = Double.valueOf(upperLimit.getText()
						.toString() != null
						&& upperLimit.getText().toString().length() > 0 ? upperLimit
						.getText().toString() : "0");
				
				double personalPenBase = Double.valueOf(personalPensionBase.getText()
						.toString() != null
						&& personalPensionBase.getText().toString().length() > 0 ? personalPensionBase
						.getText().toString() : "0");
				
				double personalMedBase = Double.valueOf(personalMedicalBase.getText()
						.toString() != null
						&& personalMedicalBase.getText().toString().length() > 0 ? personalMedicalBase
						.getText().toString() : "0");
				
				double personalUnemploy = Double.valueOf(personalUnemploymentBase.getText()
						.toString() != null
						&& personalUnemploymentBase.getText().toString().length() > 0 ? personalUnemploymentBase
						.getText().toString() : "0");
				double personalHousBase = Double.valueOf(personalHousingBase.getText()
						.toString() != null
						&& personalHousingBase.getText().toString().length() > 0 ? personalHousingBase
						.getText().toString() : "0");
				
				double employerPenBase = Double.valueOf(employerPensionBase.getText()
						.toString() != null
						&& employerPensionBase.getText().toString().length() > 0 ? employerPensionBase
						.getText().toString() : "0");
				
				double employerMedBase = Double.valueOf(employerMedicalBase.getText()
						.toString() != null
						&& employerMedicalBase.getText().toString().length() > 0 ? employerMedicalBase
						.getText().toString() : "0");
				
				double employerUnemployBase = Double.valueOf(employerUnemploymentBase.getText()
						.toString() != null
						&& employerUnemploymentBase.getText().toString().length() > 0 ? employerUnemploymentBase
						.getText().toString() : "0");
				
				double employerInjBase = Double.valueOf(employerInjuryBase.getText()
						.toString() != null
						&& employerInjuryBase.getText().toString().length() > 0 ? employerInjuryBase
						.getText().toString() : "0");
				
				double employerHousBase = Double.valueOf(employerHousingBase.getText()
						.toString() != null
						&& employerHousingBase.getText().toString().length() > 0 ? employerHousingBase
						.getText().toString() : "0");
				
				double maternityBase = Double.valueOf(employerMaternityBase.getText()
						.toString() != null
						&& employerMaternityBase.getText().toString().length() > 0 ? employerMaternityBase
						.getText().toString() : "0");
				
				// Reused accumulators. Each amount is also copied into its own local variable so
				// the totals add unrounded doubles, and a total can differ by a cent from the sum
				// of the displayed parts.
				double personalRate = 0;// 个人费率
				double employerRate = 0;// 单位费率
				
				// Clamp the base to the cap. For example, a social base of 30000 with a cap of
				// 25000 uses 25000 for every social rate below. A base at or below the cap is left
				// alone.
				if (socialDouble > upperDouble) {
					socialDouble = upperDouble;// 比例费用计算基数取比较小值
				}
				
				if (hFundBase > upperDouble) {
					hFundBase = upperDouble;// 比例费用计算基数取比较小值
				}

				// 个人费率计算*************************************
				personalRate = socialDouble * personalPenBase / 100;
				// Example: base 5000 at 8% gives 5000 * 8 / 100 = 400, shown as "400.00". At 2%
				// and 0.5% the amounts are 100.00 and 25.00, and a housing base of 5000 at 12%
				// gives 600.00, so personalTotal shows 1125.00.
				personalPension.setText(decimalFormat.format(personalRate));// 养老
				double personPension = personalRate;
				
				personalRate = socialDouble * personalMedBase / 100;
				personalMedical.setText(decimalFormat.format(personalRate));// 医疗
				double personMedical = personalRate;
				
				personalRate = socialDouble * personalUnemploy / 100;
				personalUnemployment.setText(decimalFormat.format(personalRate));// 失业
				double personUnemploy = personalRate;
				
				
				personalRate = hFundBase * personalHousBase / 100;
				personalHousing.setText(decimalFormat.format(personalRate));// 住房公积金
				double personHousing = personalRate;

				personalTotal.setText(decimalFormat.format(personPension
						+ personMedical + personUnemploy
						+ personHousing));// 个人合计
				//***********************************************
				

				// 单位费率计算*************************************
				employerRate = socialDouble * employerPenBase / 100;
				// The employer's pension, medical, unemployment, injury and employerHousing
				// amounts all use the capped social base. Only the last one below uses the housing
				// fund base.
				employerPension.setText(decimalFormat.format(employerRate));// 养老
				double emploPension = employerRate;
				
				employerRate = socialDouble * employerMedBase / 100;
				employerMedical.setText(decimalFormat.format(employerRate));// 医疗
				double emploMedical = employerRate;
				
				employerRate = socialDouble * employerUnemployBase / 100;
				employerUnemployment.setText(decimalFormat.format(employerRate));// 失业
				double emploUnemploy = employerRate;
				
				employerRate = socialDouble * employerInjBase / 100;
				employerInjury.setText(decimalFormat.format(employerRate));// 工伤
				double emplolnjury = employerRate;
				
				employerRate = socialDouble * employerHousBase / 100;
				employerHousing.setText(decimalFormat.format(employerRate));// 生育
				double emploHousing = employerRate;
				
				employerRate = hFundBase * maternityBase / 100;
				employerMaternity.setText(decimalFormat.format(employerRate));// 公积金
				double emploMaternity = employerRate;
				
				// The employer subtotal adds six amounts. The grand total written next is the four
				// personal amounts plus these six, summed before formatting.
				employerTotal.setText(decimalFormat.format(emploPension
						+ emploMedical + emploUnemploy
						+ emplolnjury + emploHousing + emploMaternity));// 单位合计
				//***********************************************
				
				// 社保合计
				totalPayment.setText(decimalFormat.format((personPension
						+ personMedical + personUnemploy
						+ personHousing)
						+ emploPension
						+ emploMedical
						+ emploUnemploy
						+ emplolnjury
						+ emploHousing
						+ emploMaternity));
				} catch (NumberFormatException e) {
					// 输入不是有效数字时不计算
				}
				
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 *	限制金额类型输入控件 —— "#.00"
	 * 
	 */
	private class DecimalLimitWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
	        
	        // Returns when there is no point (index -1) or when the point is the first character
	        // (index 0), so text such as ".123" is not trimmed.
	        int ln = str.indexOf(".");
	        if (ln <= 0)
	            return;
	        
	        // Counts the characters after the point. If there are more than two, only the
	        // character at ln + 3, the third decimal, is removed. For example, "12.345" has ln = 2
	        // and 3 decimals, and delete(5, 6) leaves "12.34". Typing 9 into "1.23" to get "1.293"
	        // removes the final 3, leaving "1.29".
	        if ((str.length() - ln - 1) > 2){
	            // Editing the Editable here calls afterTextChanged again, so a pasted "1.23456"
	            // loses one character per call until "1.23" is left.
	            s.delete(ln+3, ln+4);
	        }
		}

		/**
		 * Only afterTextChanged changes the text; this method and onTextChanged do nothing.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
}
