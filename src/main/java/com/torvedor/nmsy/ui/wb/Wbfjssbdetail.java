/*
 * Edits one FjsVO record taken from MyApplication.fjsList at the index passed in the launching
 * Intent, showing its amounts in text fields and recomputing derived totals as the user types.
 * onCreate binds the views, then setupViews fills them from the record and wires the reduction
 * spinner. When the record has no reduction list yet, setupViews runs LoadTask, which fetches the
 * list through WangbaoSoapClient.queryXmj, parses it and rebuilds the spinner via setupSpinner.
 * FocusHandler attaches an AmountWatcher to the focused editor; the watcher validates the text,
 * restores the record's last value on bad input, and otherwise calls calculateTax or
 * recalcReduction, which write results into both the record and the fields. Submitting stores the
 * record back into the shared list and finishes with the index as the result code.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.view.TaxOperateDialog;
import com.torvedor.nmsy.ui.wb.adapter.SsjmxzAdapter;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.wb.entity.FjsVO;
import com.torvedor.nmsy.wb.entity.JmxxGridlb;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both button clicks reach onClick through this listener; fjsRecord is the state that every view
 * callback reads and writes, so it must be set before setupViews runs.
 */
public class Wbfjssbdetail extends BaseActivity implements View.OnClickListener {

	public EditText zspmEditText;
	private EditText zsxmEditText,
			hjEditText, slEditText, bqybtseEditText, bqynseEditText;
	private ExtendedEditText ybzzsEditText, mdseEditText, xfsEditText,
			yysEditText, jmseEditText, yjseEditText;
	private TextView topText;
	private ImageButton backButton;
	private Button submitButton;
	private Spinner ssjmxzSpinner;
	private SsjmxzAdapter ssjmxzAdapter;

	/**
	 * The record under edit, fetched from MyApplication.fjsList in onCreate; calculateTax and
	 * recalcReduction write their results into it, and onClick puts it back into that list on
	 * submit.
	 */
	private FjsVO fjsRecord;
	/**
	 * Position of fjsRecord in MyApplication.fjsList, read from the "index" extra with -1 as the
	 * default; it is also the result code passed to setResult on submit.
	 */
	private int itemIndex;

	/**
	 * Null until setupViews fills all three code lists; refreshFieldStates calls contains on them,
	 * so it may only run after they are built.
	 */
	List<String> ybzzsMdseCodes = null;
	List<String> xfsCodes = null;
	List<String> yysCodes = null;

	/**
	 * Limits the total length and keeps at most two decimal places.
	 */
	InputFilter amountFilter = new InputFilter() {
		int maxLength = 16;

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// An empty source is a deletion; returning null lets the change through unchanged.
			if ("".equals(source.toString())) {
				return null;
			}
			int keepEnd;
			// Compares the length of the text before the edit plus the incoming text against
			// maxLength; past it, the last character of the source is dropped, e.g. a dest of 16
			// characters and a typed "5" gives keepEnd = end - 1, so nothing is inserted.
			if (dest.toString().length() + source.toString().length() <= maxLength) {
				String[] parts = dest.toString().split("\\.");
				if (parts.length <= 1) {
					return null;
				}
				// overflow is the fraction length of the text already present minus two, measured
				// before the insertion and without regard to dstart; dest "12.34" gives 2+1-3 = 0
				// and the character is accepted, while dest "12.345" gives 1 and keepEnd = end - 1
				// drops one typed character.
				int overflow = parts[1].length() + 1 - 3;
				if (overflow <= 0) {
					return null;
				}
				keepEnd = end - overflow;
			} else {
				keepEnd = end - 1;
			}
			return source.subSequence(start, keepEnd);
		}
	};

	/**
	 * static string content
	 */
	public static Pattern xmlPattern = Pattern
			.compile("<xh>(.*)</xh>");
	public static Pattern statusPattern = Pattern
			.compile("");

	/**
	 * Set only when setupViews starts LoadTask; dismissProgress checks it for null.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Shows a modal alert with the platform error icon and the given text; the positive button's
	 * listener does nothing, so the standard closing of the dialog on that button is all that
	 * happens.
	 */
	private void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("").setIcon(
				android.R.drawable.stat_notify_error);

		builder.setMessage(msg);

		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();

	}

	/**
	 * bind layout id
	 */
	private void bindViews() {
		// Must run after setContentView and before setupViews, which dereferences these fields;
		// the casts to ExtendedEditText require the layout to use that view class for these six
		// ids, otherwise a ClassCastException is thrown here.
		this.topText = (TextView) findViewById(R.id.top_text);
		this.backButton = (ImageButton) findViewById(R.id.back_btn);
		this.submitButton = (Button) findViewById(R.id.button_submit);
		this.zsxmEditText = (EditText) findViewById(R.id.zsxm_et);
		this.zspmEditText = (EditText) findViewById(R.id.zspm_et);
		this.ybzzsEditText = (ExtendedEditText) findViewById(R.id.ybzzs_et);
		this.mdseEditText = (ExtendedEditText) findViewById(R.id.mdse_et);
		this.xfsEditText = (ExtendedEditText) findViewById(R.id.xfs_et);
		this.yysEditText = (ExtendedEditText) findViewById(R.id.yys_et);
		this.hjEditText = (EditText) findViewById(R.id.hj_et);
		this.slEditText = (EditText) findViewById(R.id.sl_et);
		this.jmseEditText = (ExtendedEditText) findViewById(R.id.jmse_et);
		this.yjseEditText = (ExtendedEditText) findViewById(R.id.yjse_et);
		this.bqybtseEditText = (EditText) findViewById(R.id.bqybtse_et);
		this.bqynseEditText = (EditText) findViewById(R.id.bqynse_et);
		this.ssjmxzSpinner = (Spinner) findViewById(R.id.ssjmxz);
	}

	/**
	 * initiate views and tag data
	 */
	@SuppressLint("UseValueOf")
	private void setupViews() {
		this.topText.setText("");

		this.backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);

		// With no record (fjsList was null in onCreate) only the instructions screen is opened;
		// none of the listeners below are attached.
		if (this.fjsRecord != null) {
			this.zsxmEditText.setText(fjsRecord.getZsxmMc());
			this.zspmEditText.setText(fjsRecord.getZspmMc());
			// Amounts go through formatAmount to show two decimals; the rate in slEditText is
			// written raw by string concatenation, and calculateTax later parses it back with
			// Double.valueOf.
			this.ybzzsEditText.setText(""+formatAmount(fjsRecord.getYbzzs()));
			this.mdseEditText.setText(""+formatAmount(fjsRecord.getMdse()));
			this.xfsEditText.setText(""+formatAmount(fjsRecord.getXfs()));
			this.yysEditText.setText(""+formatAmount(fjsRecord.getYys()));
			this.hjEditText.setText(""+formatAmount(fjsRecord.getHj()));
			this.slEditText.setText(""+fjsRecord.getSl());
			this.bqynseEditText.setText(""+formatAmount(fjsRecord.getBqynsfe()));
			this.jmseEditText.setText(""+formatAmount(fjsRecord.getJmse()));
			this.yjseEditText.setText(""+formatAmount(fjsRecord.getBqyjse()));
			this.bqybtseEditText.setText(""+formatAmount(fjsRecord.getBqybtse()));

			// A list already on the record means the spinner can be built now; otherwise the else
			// branch fetches it and setupSpinner builds the spinner later.
			if (fjsRecord.getSsjmxzVOList() != null) {
				ssjmxzAdapter = new SsjmxzAdapter(Wbfjssbdetail.this,
						(ArrayList<SsjmxzVO>) fjsRecord.getSsjmxzVOList());
				ssjmxzSpinner = (Spinner) findViewById(R.id.ssjmxz);
				ssjmxzSpinner.setAdapter(ssjmxzAdapter);
				ssjmxzSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> adapterView, View v,
									int position, long id) {
								// Position 0 is treated as "no reduction"; LoadTask puts a
								// placeholder with code "-1" there when it builds the list, so any
								// other position records a real SSJMXZ_DM code.
								if (position > 0) {
									SsjmxzVO ssjmxzvo = (SsjmxzVO) adapterView
											.getItemAtPosition(position);
									if (ssjmxzvo != null) {
										fjsRecord.setSsjmxzDm(ssjmxzvo
												.getSSJMXZ_DM());
									}
								}else{
									// Choosing the head entry zeroes the reduction in both the
									// field and the record, reruns recalcReduction so the payable
									// amount no longer subtracts it, and clears the stored code.
									jmseEditText.setText("0.00");
									fjsRecord.setJmse(0.0);
									recalcReduction();
									fjsRecord.setSsjmxzDm("");
								}

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> arg0) {

							}

						});

				// Restores the earlier choice by selecting the first entry whose SSJMXZ_DM and
				// ZSXM_DM both match the record; with no match the spinner stays on its default
				// position.
				if (fjsRecord.getSsjmxzDm() != null
						&& fjsRecord.getSsjmxzVOList() != null) {
					for (int i = 0; i < fjsRecord.getSsjmxzVOList().size(); i++) {
						if (fjsRecord.getSsjmxzVOList().get(i).getSSJMXZ_DM()
								.equals(fjsRecord.getSsjmxzDm())
								&& fjsRecord.getSsjmxzVOList().get(i)
										.getZSXM_DM().equals(fjsRecord.getZsxmDm())) {
							ssjmxzSpinner.setSelection(i);
							break;
						}
					}
				}
			} else {
				// Indeterminate and cancelable by the back key but not by touching outside, so the
				// user can still close it when LoadTask returns without dismissing it.
				progressDialog = ProgressDialog.show(this, "",
						"\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e\u00b7\u00b7\u00b7", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				// Runs off the UI thread with the record's zsxmDm and zspmDm as params[0] and
				// params[1]; the String[] handed to the raw execute becomes the params array
				// itself, which is why LoadTask can cast it back to String[].
				LoadTask loadTask = new LoadTask();
				loadTask.execute(new String[] { fjsRecord.getZsxmDm(),
						fjsRecord.getZspmDm() });
			}

			// These four handlers share one argument order; as FocusHandler stores them, ybzzs
			// lands in jmseEdit, mdse in xfsEdit, jmse in yysEdit and yjse in yjseEdit, and
			// focusing any of them calls clearWatchers on the other three.
			this.ybzzsEditText.setOnFocusChangeListener(new FocusHandler(
					ybzzsEditText, mdseEditText, jmseEditText, yjseEditText,""));
			this.mdseEditText.setOnFocusChangeListener(new FocusHandler(
					ybzzsEditText, mdseEditText, jmseEditText, yjseEditText,""));
			this.jmseEditText.setOnFocusChangeListener(new FocusHandler(
					ybzzsEditText, mdseEditText, jmseEditText, yjseEditText,"jmse"));
			this.yjseEditText.setOnFocusChangeListener(new FocusHandler(
					ybzzsEditText, mdseEditText, jmseEditText, yjseEditText,""));

			// The record is marked as edited as soon as the screen opens, not only on submit.
			this.fjsRecord.setIsEdit(true);

			// Each list gets five entries; refreshFieldStates checks the record's zspmDm against
			// the three lists in this order to decide which input fields are editable.
			ybzzsMdseCodes = new ArrayList<String>();
			ybzzsMdseCodes.add("");
			ybzzsMdseCodes.add("");
			ybzzsMdseCodes.add("");
			ybzzsMdseCodes.add("");
			ybzzsMdseCodes.add("");

			xfsCodes = new ArrayList<String>();
			xfsCodes.add("");
			xfsCodes.add("");
			xfsCodes.add("");
			xfsCodes.add("");
			xfsCodes.add("");
			
			yysCodes = new ArrayList<String>();
			yysCodes.add("");
			yysCodes.add("");
			yysCodes.add("");
			yysCodes.add("");
			yysCodes.add("");

			// Runs after the lists exist; if zspmDm is in none of them, the enabled state from the
			// layout is left as it is.
			refreshFieldStates();
			
			
			// The two-argument handlers store xfs in ybzzsEdit and yys in mdseEdit, so focusing
			// either one attaches a watcher without clearing watchers on the other.
			this.xfsEditText.setOnFocusChangeListener(new FocusHandler(
					xfsEditText, yysEditText));
			this.yysEditText.setOnFocusChangeListener(new FocusHandler(
					xfsEditText, yysEditText));
		}

		// Called on every setupViews, including when the record is null, so the instructions
		// screen is started each time this activity is created.
		openOperateDialog();
	}

	/**
	 * The first list containing zspmDm wins: one enables ybzzs and mdse, one enables only xfs, one
	 * only yys, and the disabled fields get the hint colour; enabled fields keep whatever colour
	 * they already have.
	 */
	private void refreshFieldStates() {
		if (ybzzsMdseCodes.contains(fjsRecord.getZspmDm())) {
			ybzzsEditText.setEnabled(true);
			mdseEditText.setEnabled(true);
			xfsEditText.setEnabled(false);
			yysEditText.setEnabled(false);

			xfsEditText.setTextColor(getResources().getColor(
					R.color.input_message_hint));
			yysEditText.setTextColor(getResources().getColor(
					R.color.input_message_hint));
		} else if (xfsCodes.contains(fjsRecord.getZspmDm())) {
			ybzzsEditText.setEnabled(false);
			mdseEditText.setEnabled(false);
			xfsEditText.setEnabled(true);
			yysEditText.setEnabled(false);

			ybzzsEditText.setTextColor(getResources().getColor(
					R.color.input_message_hint));
			mdseEditText.setTextColor(getResources().getColor(
					R.color.input_message_hint));
			yysEditText.setTextColor(getResources().getColor(
					R.color.input_message_hint));
		} else if (yysCodes.contains(fjsRecord.getZspmDm())) {
			ybzzsEditText.setEnabled(false);
			mdseEditText.setEnabled(false);
			xfsEditText.setEnabled(false);
			yysEditText.setEnabled(true);



			ybzzsEditText.setTextColor(getResources().getColor(
					R.color.input_message_hint));
			mdseEditText.setTextColor(getResources().getColor(
					R.color.input_message_hint));
			xfsEditText.setTextColor(getResources().getColor(
					R.color.input_message_hint));
		}
		
		
	}

	/**
	 * Recalculates the totals and payable amounts from the input fields.
	 */
	private void calculateTax() {
		// Empty fields count as zero so an unfilled input does not make new BigDecimal throw; text
		// that BigDecimal cannot parse still throws.
		String ybzzsStr = ybzzsEditText.getText().toString();
		if (ybzzsStr == null || ybzzsStr.equals("")) {
			ybzzsStr = "0.00";
		}
		BigDecimal ybzzs = new BigDecimal(ybzzsStr);

		// A negative base stops the whole recalculation before anything is stored, leaving hj and
		// the payable amounts at their previous values.
		if (ybzzs.compareTo(new BigDecimal(0)) < 0) {
			showErrorDialog("\u8f93\u5165\u7684\u6570\u5b57\u4e0d\u80fd\u4e3a\u8d1f\u503c!");
			return;
		} else {
			fjsRecord.setYbzzs(ybzzs.doubleValue());
		}

		String mdseStr = mdseEditText.getText().toString();
		if (mdseStr == null || mdseStr.equals("")) {
			mdseStr = "0.00";
		}
		BigDecimal mdse = new BigDecimal(mdseStr);
		if (mdse.compareTo(new BigDecimal(0)) < 0) {
			showErrorDialog("\u8f93\u5165\u7684\u6570\u5b57\u4e0d\u80fd\u4e3a\u8d1f\u503c!");
			return;
		} else {
			fjsRecord.setMdse(mdse.doubleValue());
		}

		String xfsStr = xfsEditText.getText().toString();
		if (xfsStr == null || xfsStr.equals("")) {
			xfsStr = "0.00";
		}
		// xfs and yys have no negative check here; their AmountWatcher branches reject negatives
		// before calling this.
		BigDecimal xfs = new BigDecimal(xfsStr);
		{
			fjsRecord.setXfs(xfs.doubleValue());
		}
		
		
		String yysStr = yysEditText.getText().toString();
		if (yysStr == null || yysStr.equals("")) {
			yysStr = "0.00";
		}
		BigDecimal yys = new BigDecimal(yysStr);
		{
			fjsRecord.setYys(yys.doubleValue());
		}

		// Worked example: ybzzs 100, mdse 20, xfs 0 and yys 0 give hj 120; rounding HALF_UP to two
		// places gives "120.00", which is both shown and stored.
		BigDecimal hj = ybzzs.add(mdse).add(xfs).add(yys);
		String hjStr = hj.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		fjsRecord.setHj(Double.valueOf(hjStr));
		hjEditText.setText(hjStr);

		// Double.valueOf throws on an empty rate field. new BigDecimal(double) keeps the exact
		// binary value of the rate, e.g. 0.07 becomes 0.0700000000000000066..., so 120 times 0.07
		// is 8.4000000000000007..., which setScale(2) turns into 8.40.
		Double sl = Double.valueOf(slEditText.getText().toString());
		BigDecimal bqynse = hj.multiply(new BigDecimal(sl));
		fjsRecord.setBqynsfe(bqynse.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
		bqynseEditText.setText(bqynse.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString());

		String jmseStr = jmseEditText.getText().toString();
		if (jmseStr == null || jmseStr.equals("")) {
			jmseStr = "0.00";
		}
		BigDecimal jmse = new BigDecimal(jmseStr);

		String yjseStr = yjseEditText.getText().toString();
		if (yjseStr == null || yjseStr.equals("")) {
			yjseStr = "0.00";
		}
		BigDecimal yjse = new BigDecimal(yjseStr);

		// Uses the unrounded bqynse product; with 8.40, jmse 1.00 and yjse 2.00 the result is
		// 5.40. jmse is not written to the record here, only yjse and the payable amount.
		BigDecimal bqybtse = bqynse.subtract(jmse).subtract(yjse);
		fjsRecord.setBqyjse(yjse.doubleValue());
		fjsRecord.setBqybtse(bqybtse
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		bqybtseEditText.setText(bqybtse.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString());
	}




	/**
	 * secondly recalc the money
	 */
	private void recalcReduction() {
		String jmseStr = jmseEditText.getText().toString();
		if (jmseStr == null || jmseStr.equals("")) {
			jmseStr = "0.00";
		}
		BigDecimal jmse = new BigDecimal(jmseStr);

		String yjseStr = yjseEditText.getText().toString();
		if (yjseStr == null || yjseStr.equals("")) {
			yjseStr = "0.00";
		}
		BigDecimal yjse = new BigDecimal(yjseStr);

		// Starts from the stored bqynsfe rather than the text field, so it relies on calculateTax
		// or the loaded record having set it; only the reduction and prepaid amounts are reread
		// from the fields.
		Double bqynse = fjsRecord.getBqynsfe();

		this.fjsRecord.setJmse(jmse.doubleValue());
		// new BigDecimal(Double) expands the binary value, e.g. 8.4 becomes
		// 8.4000000000000003552...; with jmse 3 and yjse 2 this rounds to 3.40.
		BigDecimal bqybtse = new BigDecimal(bqynse).subtract(jmse).subtract(
				yjse);
		this.fjsRecord.setBqybtse(bqybtse
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		bqybtseEditText.setText(bqybtse.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString());
	}
	
	
	
	/**
	 * Called by LoadTask after the fetched list is stored on the record; it builds the same
	 * adapter as setupViews, but its listener also checks that a chosen reduction has a matching
	 * entry in MyApplication.jmxxList.
	 */
	private void setupSpinner(){
		// set the adapter
		List<SsjmxzVO> ssjmxzList = fjsRecord.getSsjmxzVOList();
		if (ssjmxzList != null) {
			ssjmxzAdapter = new SsjmxzAdapter(Wbfjssbdetail.this,
					(ArrayList<SsjmxzVO>) ssjmxzList);
			ssjmxzSpinner = (Spinner) findViewById(R.id.ssjmxz);
			ssjmxzSpinner.setAdapter(ssjmxzAdapter);
			ssjmxzSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(
								AdapterView<?> adapterView, View v,
								int position, long id) {
							
							if (position > 0) {
								
								JmxxGridlb tempJmxxGridlb = null;
								int count = 0;
								// Counts entries whose djxh matches the taxpayer in
								// MyApplication.taxpayerInfo and whose zspmDm matches the record;
								// null entries are skipped, and a null list leaves the count at
								// zero.
								if (MyApplication.jmxxList != null) {
									for(int i = 0;i<MyApplication.jmxxList.size();i++){
										tempJmxxGridlb = MyApplication.jmxxList.get(i);
										
										if(tempJmxxGridlb != null && tempJmxxGridlb.getDjxh().equals(MyApplication.taxpayerInfo.getDjxh()) && tempJmxxGridlb.getZspmDm().equals(fjsRecord.getZspmDm())){
											count++;
										}
										
									}
								}
								
								// No match only shows an error dialog; the selection is still
								// accepted and its code stored below.
								if(count<1){
									showErrorDialog("\u6240\u9009\u62e9\u7684\u7a0e\u6536\u51cf\u514d\u6027\u8d28\u6ca1\u6709\u8fdb\u884c\u7a0e\u6536\u51cf\u514d\u5907\u6848");
								}
								
								
								SsjmxzVO ssjmxzvo = (SsjmxzVO) adapterView
										.getItemAtPosition(position);
								if (ssjmxzvo != null) {
									fjsRecord.setSsjmxzDm(ssjmxzvo
											.getSSJMXZ_DM());
								}
							}else{
								// As in setupViews, the placeholder zeroes the reduction and
								// recalculates before clearing the code.
								jmseEditText.setText("0.00");
								fjsRecord.setJmse(0.0);
								recalcReduction();
								fjsRecord.setSsjmxzDm("");
							}

						}

						@Override
						public void onNothingSelected(
								AdapterView<?> arg0) {

						}

					});
		}
	}
	
	/**
	 * Starts TaxOperateDialog as a separate activity above this one.
	 */
	private void openOperateDialog(){
		//After the page is loaded, Pop-up operation instructions box
		Intent intent = new Intent(Wbfjssbdetail.this, TaxOperateDialog.class);
		startActivity(intent);
	}
	
	/**
	 * number format
	 */
	public String formatAmount(double amount) {
		// Nonzero values go through Double.toString before BigDecimal so the shortest decimal form
		// is rounded: 1.005 gives "1.005" and then "1.01", where new BigDecimal(1.005) would be
		// 1.00499... and give "1.00". Zero, including -0.0, returns "0.00" directly.
		if (amount != 0) {
			return new BigDecimal(Double.toString(amount)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toString();
		} else {
			return "0.00";
		}
	}

	/**
	 * Does nothing when no dialog was created or it is no longer showing.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Loads the tax reduction options and the item name.
	 */
	private class LoadTask extends AsyncTask {

		/**
		 * Holds the last server response; both doInBackground overloads assign it.
		 */
		String result = "";

		@Override
		protected Object doInBackground(Object[] params) {
			// The raw AsyncTask overrides take Object; each delegates to a String-typed overload,
			// and the cast works because execute was given a String[].
			result = doInBackground((String[]) params);
			return result;
		}

		protected String doInBackground(String... params) {
			// Runs on the worker thread; the taxpayer id comes from MyApplication.nsrDjxh, and the
			// last argument is the constant "1".
			result = new WangbaoSoapClient().queryXmj(MyApplication.nsrDjxh, params[0],
					params[1], "1");
			return result;
		}

		// when doInBackground(Params...) completed and onPostExecute
		// perform in the UI thread;
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread after doInBackground finishes.
			onPostExecute((String) result);
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Network availability is checked only after the request has returned; without a
			// network the progress dialog is closed, a toast is shown and the response is ignored.
			if (!NetworkUtils.hasNetwork(Wbfjssbdetail.this)) {
				dismissProgress();
				Toast
						.makeText(getApplicationContext(),
								"", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			boolean flag = false;
			Matcher matchResult = null;

			// An empty response skips parsing and goes to the else branch at the end, which closes
			// the dialog and shows the failure dialog.
			if (!result.equals("")) {
				// The greedy <xh>(.*)</xh> captures from the first <xh> to the last </xh>; if no
				// such pair exists the method returns and leaves the progress dialog showing.
				matchResult = xmlPattern.matcher(result);
				if (!matchResult.find()) {
					return;
				} else {
					String status = "";
					status = matchResult.group(1);
					System.out.println("Status=" + status);
					String ssjmXml = "";
					ArrayList<SsjmxzVO> ssjmxzVOList = null;
					String zspm = "";
					if (status.equals("1")) {
						// Removes the exact wrapper substrings (the XML declaration and the
						// result, xh and xb tags) to leave the inner XML for TaxDataParser; a
						// response whose wrapper differs even in spacing keeps those tags.
						ssjmXml = result
								.replace("<result><xh>1</xh>", "")
								.replace(
										"<xb>",
										"")
								.replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
										"");
						// Parse failures are only printed; the list then stays null and the
						// spinner is not rebuilt, while a failed name parse falls back to an empty
						// name.
						try {
							ssjmxzVOList = new TaxDataParser().parseSsjmxzList(ssjmXml);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							zspm = new TaxDataParser().parseZspmmc(ssjmXml);
						} catch (Exception e) {
							e.printStackTrace();
							zspm = "";
						}
						if(ssjmxzVOList!=null){
							SsjmxzVO ssjmxzVO = new SsjmxzVO();
							ssjmxzVO.setSSJMXZMC("");
							ssjmxzVO.setSSJMXZ_DM("-1");
							ssjmxzVO.setSWSX_DM("-1");
							ssjmxzVO.setSWSXMC("");
							ssjmxzVO.setZSXM_DM("-1");
							// The placeholder at index 0 with code "-1" is what both spinner
							// listeners see as position 0, meaning no reduction.
							ssjmxzVOList.add(0, ssjmxzVO);
							fjsRecord.setSsjmxzVOList(ssjmxzVOList);
							setupSpinner();
						}
						
						// A parsed name replaces both the record's zspmMc and the zspm field.
						if(!zspm.equals("")){
							fjsRecord.setZspmMc(zspm);
							zspmEditText.setText(zspm);
						}
						
						// Status 1 counts as success even when parsing failed; statuses 0, 2, 3
						// and 9 leave flag false and end in the failure dialog, and any other
						// status returns early with the progress dialog left open.
						flag = true;

					} else if (status.equals("0")) {

					} else if (status.equals("2")) {

					} else if (status.equals("3")) {

					} else if (status.equals("9")) {

					} else {
						// unknown status: leave the progress dialog as it is
						return;
					}

					if (flag) {
						dismissProgress();

					} else {
						dismissProgress();
						DialogHelper
								.showSendFailedDialog(
										Wbfjssbdetail.this, "",
										R.drawable.ico_shibai);
					}

				}
			} else {
				dismissProgress();
				DialogHelper.showSendFailedDialog(
						Wbfjssbdetail.this, "",
						R.drawable.ico_shibai);
			}

		}
	}

	/**
	 * class of  edittext watcher amount
	 */
	class AmountWatcher implements TextWatcher {

		/**
		 * Selects which branch of afterTextChanged validates the text; FocusHandler sets it when
		 * it attaches the watcher.
		 */
		private String order = "";

		public AmountWatcher(String order) {
			this.order = order;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// An empty field is validated as "0.00"; only the local s is replaced, and the field's
			// own text stays empty.
			if (s.toString().equals("")) {
				s = Editable.Factory.getInstance().newEditable("0.00");
			}

			// Every branch repeats one rejection sequence: clearWatchers on the field, setText
			// with the record's last stored value, a new AmountWatcher attached, an error dialog,
			// then return without recalculating. The restored text is a double joined to a string,
			// so 100 shows as "100.0" and 1.0E7 as "1.0E7", except where formatAmount is used.
			if (order.equals("")) {
				if (s.toString().equals(".")) {
					ybzzsEditText.clearWatchers();
					ybzzsEditText.setText(""+fjsRecord.getYbzzs());
					ybzzsEditText
							.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				} else if (s.toString().length() >= 2
						&& (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08") || s
								.toString().substring(0, 2).equals("09"))) {
					// Rejects a leading zero followed by a digit, e.g. "05"; "0.5" passes because
					// its first two characters are "0.".
					ybzzsEditText.clearWatchers();
					ybzzsEditText.setText(""+fjsRecord.getYbzzs());
					ybzzsEditText
							.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				} else {

					String numStr = s.toString().toString();
					// Splitting on the dot gives more than two parts for "1.2.3", and a fraction
					// longer than two for "1.234", since 3+1-3 > 0; "1.23" passes.
					String[] numStrs = numStr.split("\\.");
					if (numStrs.length > 2) {
						ybzzsEditText.clearWatchers();
						BigDecimal numBD = new BigDecimal(Double
								.toString(fjsRecord.getYbzzs()));
						ybzzsEditText.setText(""+numBD.toString());
						ybzzsEditText
								.addTextChangedListener(new AmountWatcher(""));
						showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
						return;
					} else if (numStrs.length > 1) {
						int xsws = numStrs[1].length();
						if (xsws + 1 - 3 > 0) {
							ybzzsEditText.clearWatchers();
							ybzzsEditText.setText(""+fjsRecord.getYbzzs());
							ybzzsEditText
									.addTextChangedListener(new AmountWatcher(
											""));
							showErrorDialog("\u8f93\u5165\u7684\u5c0f\u6570\u4f4d\u4e0d\u80fd\u8d85\u8fc72\u4f4d!");
							return;
						}
					}

				}

				// Double.valueOf catches what the string checks let through, such as letters.
				double numDB = 0;
				try {
					numDB = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					e.printStackTrace();
					ybzzsEditText.clearWatchers();
					ybzzsEditText.setText(""+fjsRecord.getYbzzs());
					ybzzsEditText
							.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}

				if (numDB < 0) {
					ybzzsEditText.clearWatchers();
					ybzzsEditText.setText(""+fjsRecord.getYbzzs());
					ybzzsEditText
							.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6570\u5b57\u4e0d\u80fd\u4e3a\u8d1f\u503c!");
					return;
				}
				// The upper bound is strict: 1000000000000000 (sixteen digits) is accepted and
				// anything larger is rejected.
				if ((Double.valueOf(s.toString())) > 1000000000000000.0) {
					ybzzsEditText.clearWatchers();
					ybzzsEditText.setText(""+formatAmount(fjsRecord.getYbzzs()));
					ybzzsEditText
							.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6574\u6570\u4e0d\u80fd\u8d85\u8fc715\u4f4d!");
					return;
				}

				// Only text that passed every check reaches the full recalculation.
				calculateTax();

			} else if (order.equals("")) {
				// The same checks as the branch above, in a different order, against mdseEditText
				// and the record's mdse.
				if (s.toString().equals(".")) {
					mdseEditText.clearWatchers();
					mdseEditText.setText(""+fjsRecord.getMdse());
					mdseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}
				
				String numStr = s.toString().toString();
				String[] numStrs = numStr.split("\\.");
				if (numStrs.length > 2) {
					mdseEditText.clearWatchers();
					BigDecimal numBD = new BigDecimal(Double.toString(fjsRecord.getMdse()));
					mdseEditText.setText(""+numBD.toString());
					mdseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				} else if (numStrs.length > 1) {
					int xsws = numStrs[1].length();
					if (xsws + 1 - 3 > 0) {
						mdseEditText.clearWatchers();
						mdseEditText.setText(""+fjsRecord.getMdse());
						mdseEditText.addTextChangedListener(new AmountWatcher(
								""));
						showErrorDialog("\u8f93\u5165\u7684\u5c0f\u6570\u4f4d\u4e0d\u80fd\u8d85\u8fc72\u4f4d!");
						return;
					}
				}
				
				double numDB = 0;
				try {
					numDB = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					mdseEditText.clearWatchers();
					BigDecimal numBD = new BigDecimal(Double.toString(fjsRecord.getMdse()));
					mdseEditText.setText(""+numBD.toString());
					mdseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}

				if (numDB < 0) {
					mdseEditText.clearWatchers();
					mdseEditText.setText(""+fjsRecord.getMdse());
					mdseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6570\u5b57\u4e0d\u80fd\u4e3a\u8d1f\u503c!");
					return;
				}
				if (s.toString().length() >= 2
						&& (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08") || s
								.toString().substring(0, 2).equals("09"))) {
					mdseEditText.clearWatchers();
					mdseEditText.setText(""+fjsRecord.getMdse());
					mdseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}

				if ((Double.valueOf(s.toString())) > 1000000000000000.0) {
					mdseEditText.clearWatchers();
					BigDecimal numBD = new BigDecimal(Double.toString(fjsRecord.getMdse()));
					mdseEditText.setText(""+numBD.toString());
					mdseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6574\u6570\u4e0d\u80fd\u8d85\u8fc715\u4f4d!");
					return;
				}

				calculateTax();

			} else if (order.equals("jmse")) {
				// This branch parses first and checks the digit layout afterwards, and it ends in
				// recalcReduction rather than calculateTax, since a reduction changes only the
				// payable amount.
				if (s.toString().equals(".")) {
					jmseEditText.clearWatchers();
					jmseEditText.setText(""+fjsRecord.getJmse());
					jmseEditText
							.addTextChangedListener(new AmountWatcher("jmse"));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}
				double numDB = 0;
				try {
					numDB = Double.valueOf(Double.valueOf(s.toString())
							.doubleValue());
				} catch (Exception e) {
					jmseEditText.clearWatchers();
					jmseEditText.setText(""+formatAmount(fjsRecord.getJmse()));
					jmseEditText
							.addTextChangedListener(new AmountWatcher("jmse"));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}

				if (Double.valueOf(Double.valueOf(s.toString()).doubleValue()) < 0) {
					jmseEditText.clearWatchers();
					jmseEditText.setText(""+fjsRecord.getJmse());
					jmseEditText
							.addTextChangedListener(new AmountWatcher("jmse"));
					showErrorDialog("\u8f93\u5165\u7684\u6570\u5b57\u4e0d\u80fd\u4e3a\u8d1f\u503c!");
					return;
				}
				if (s.toString().length() >= 2
						&& (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08") || s
								.toString().substring(0, 2).equals("09"))) {
					jmseEditText.clearWatchers();
					jmseEditText.setText(""+fjsRecord.getJmse());
					jmseEditText
							.addTextChangedListener(new AmountWatcher("jmse"));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}

				if ((Double.valueOf(s.toString())) > 1000000000000000.0) {
					jmseEditText.clearWatchers();
					BigDecimal numBD = new BigDecimal(Double.toString(fjsRecord.getJmse()));
					jmseEditText.setText(""+numBD.toString());
					jmseEditText
							.addTextChangedListener(new AmountWatcher("jmse"));
					showErrorDialog("\u8f93\u5165\u7684\u6574\u6570\u4e0d\u80fd\u8d85\u8fc715\u4f4d!");
					return;
				}

				String numStr = s.toString().toString();
				String[] numStrs = numStr.split("\\.");
				if (numStrs.length > 2) {
					jmseEditText.clearWatchers();
					BigDecimal numBD = new BigDecimal(Double.toString(fjsRecord.getJmse()));
					jmseEditText.setText(""+numBD.toString());
					jmseEditText
							.addTextChangedListener(new AmountWatcher("jmse"));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				} else if (numStrs.length > 1) {
					int xsws = numStrs[1].length();
					if (xsws + 1 - 3 > 0) {
						jmseEditText.clearWatchers();
						jmseEditText.setText(""+fjsRecord.getJmse());
						jmseEditText
								.addTextChangedListener(new AmountWatcher(
										"jmse"));
						showErrorDialog("\u8f93\u5165\u7684\u5c0f\u6570\u4f4d\u4e0d\u80fd\u8d85\u8fc72\u4f4d!");
						return;
					}
				}

				// A nonzero reduction needs a reduction chosen in the spinner; when
				// getSelectedItemId is not positive, the old value is restored.
				if (Double.valueOf(s.toString()).doubleValue() !=0) {
					if (ssjmxzSpinner.getSelectedItemId() <= 0) {
						jmseEditText.clearWatchers();
						jmseEditText.setText(""+fjsRecord.getJmse());
						jmseEditText
								.addTextChangedListener(new AmountWatcher(
										"jmse"));
						showErrorDialog("");

						return;
					}
				}
				recalcReduction();
			} else if (order.equals("")) {
				// This branch works on yjseEditText and restores from the record's bqyjse, which
				// calculateTax sets from this field.
				if (s.toString().equals(".")) {
					yjseEditText.clearWatchers();
					yjseEditText.setText(""+fjsRecord.getBqyjse());
					yjseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				} else {
					String numStr = s.toString().toString();
					String[] numStrs = numStr.split("\\.");
					if (numStrs.length > 2) {
						yjseEditText.clearWatchers();
						yjseEditText.setText(""+fjsRecord.getBqyjse());
						yjseEditText.addTextChangedListener(new AmountWatcher(
								""));
						showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
						return;
					} else if (numStrs.length > 1) {
						int xsws = numStrs[1].length();
						if (xsws + 1 - 3 > 0) {
							yjseEditText.clearWatchers();
							yjseEditText.setText(""+formatAmount(fjsRecord.getBqyjse()));
							yjseEditText
									.addTextChangedListener(new AmountWatcher(
											""));
							showErrorDialog("\u8f93\u5165\u7684\u5c0f\u6570\u4f4d\u4e0d\u80fd\u8d85\u8fc72\u4f4d!");
							return;
						}
					}
				}

				double numDB = 0;
				try {
					numDB = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					yjseEditText.clearWatchers();
					BigDecimal numBD = new BigDecimal(Double.toString(fjsRecord.getBqyjse()));
					yjseEditText.setText(""+numBD.toString());
					yjseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}

				if (numDB < 0) {
					yjseEditText.clearWatchers();
					yjseEditText.setText(""+fjsRecord.getBqyjse());
					yjseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6570\u5b57\u4e0d\u80fd\u4e3a\u8d1f\u503c!");
					return;
				}
				if (s.toString().length() >= 2
						&& (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08") || s
								.toString().substring(0, 2).equals("09"))) {
					yjseEditText.clearWatchers();
					yjseEditText.setText(""+fjsRecord.getBqyjse());
					yjseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}

				if ((Double.valueOf(s.toString())) > 1000000000000000.0) {
					yjseEditText.clearWatchers();
					BigDecimal numBD = new BigDecimal(Double.toString(fjsRecord.getBqyjse()));
					yjseEditText.setText(""+numBD.toString());
					yjseEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6574\u6570\u4e0d\u80fd\u8d85\u8fc715\u4f4d!");
					return;
				}

				calculateTax();
			}
			
			// This and the next block are separate if statements rather than part of the chain
			// above, so each is evaluated after that chain finishes without returning; they work
			// on xfsEditText and yysEditText.
			if (order.equals("")) {
				if (s.toString().equals(".")) {
					xfsEditText.clearWatchers();
					xfsEditText.setText(""+fjsRecord.getXfs());
					xfsEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}else if (s.toString().length() >= 2
						&& (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08") || s
								.toString().substring(0, 2).equals("09"))) {
					xfsEditText.clearWatchers();
					xfsEditText.setText(""+fjsRecord.getXfs());
					xfsEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}
				
				String numStr = s.toString().toString();
				String[] numStrs = numStr.split("\\.");
				if (numStrs.length > 2) {
					xfsEditText.clearWatchers();
					BigDecimal numBD = new BigDecimal(Double.toString(fjsRecord.getXfs()));
					xfsEditText.setText(""+numBD.toString());
					xfsEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				} else if (numStrs.length > 1) {
					int xsws = numStrs[1].length();
					if (xsws + 1 - 3 > 0) {
						xfsEditText.clearWatchers();
						xfsEditText.setText(""+fjsRecord.getXfs());
						xfsEditText.addTextChangedListener(new AmountWatcher(
								""));
						showErrorDialog("\u8f93\u5165\u7684\u5c0f\u6570\u4f4d\u4e0d\u80fd\u8d85\u8fc72\u4f4d!");
						return;
					}
				}
				
				double numDB = 0;
				try {
					numDB = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					e.printStackTrace();
					xfsEditText.clearWatchers();
					xfsEditText.setText(""+fjsRecord.getXfs());
					xfsEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}

				if (numDB < 0) {
					xfsEditText.clearWatchers();
					xfsEditText.setText(""+fjsRecord.getXfs());
					xfsEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6570\u5b57\u4e0d\u80fd\u4e3a\u8d1f\u503c!");
					return;
				}

				
				if ((Double.valueOf(s.toString())) > 1000000000000000.0) {
					xfsEditText.clearWatchers();
					xfsEditText.setText(""+formatAmount(fjsRecord.getXfs()));
					xfsEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6574\u6570\u4e0d\u80fd\u8d85\u8fc715\u4f4d!");
					return;
				}

				calculateTax();
				
			}
			
			if (order.equals("")) {
				if (s.toString().equals(".")) {
					yysEditText.clearWatchers();
					yysEditText.setText(""+fjsRecord.getYys());
					yysEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}else if (s.toString().length() >= 2
						&& (s.toString().substring(0, 2).equals("00")
								|| s.toString().substring(0, 2).equals("01")
								|| s.toString().substring(0, 2).equals("02")
								|| s.toString().substring(0, 2).equals("03")
								|| s.toString().substring(0, 2).equals("04")
								|| s.toString().substring(0, 2).equals("05")
								|| s.toString().substring(0, 2).equals("06")
								|| s.toString().substring(0, 2).equals("07")
								|| s.toString().substring(0, 2).equals("08") || s
								.toString().substring(0, 2).equals("09"))) {
					yysEditText.clearWatchers();
					yysEditText.setText(""+fjsRecord.getYys());
					yysEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}
				
				String numStr = s.toString().toString();
				String[] numStrs = numStr.split("\\.");
				if (numStrs.length > 2) {
					yysEditText.clearWatchers();
					BigDecimal numBD = new BigDecimal(Double.toString(fjsRecord.getYys()));
					yysEditText.setText(""+numBD.toString());
					yysEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				} else if (numStrs.length > 1) {
					int xsws = numStrs[1].length();
					if (xsws + 1 - 3 > 0) {
						yysEditText.clearWatchers();
						yysEditText.setText(""+fjsRecord.getYys());
						yysEditText.addTextChangedListener(new AmountWatcher(
								""));
						showErrorDialog("\u8f93\u5165\u7684\u5c0f\u6570\u4f4d\u4e0d\u80fd\u8d85\u8fc72\u4f4d!");
						return;
					}
				}
				
				double numDB = 0;
				try {
					numDB = Double.valueOf(s.toString()).doubleValue();
				} catch (Exception e) {
					e.printStackTrace();
					yysEditText.clearWatchers();
					yysEditText.setText(""+fjsRecord.getYys());
					yysEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8bf7\u8f93\u5165\u6709\u6548\u6570\u5b57!");
					return;
				}

				if (numDB < 0) {
					yysEditText.clearWatchers();
					yysEditText.setText(""+fjsRecord.getYys());
					yysEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6570\u5b57\u4e0d\u80fd\u4e3a\u8d1f\u503c!");
					return;
				}

				
				if ((Double.valueOf(s.toString())) > 1000000000000000.0) {
					yysEditText.clearWatchers();
					yysEditText.setText(""+formatAmount(fjsRecord.getYys()));
					yysEditText.addTextChangedListener(new AmountWatcher(""));
					showErrorDialog("\u8f93\u5165\u7684\u6574\u6570\u4e0d\u80fd\u8d85\u8fc715\u4f4d!");
					return;
				}

				calculateTax();
				
			}
			
		}

	}

	/**
	 * class of focus event listener 
	 */
	class FocusHandler implements View.OnFocusChangeListener {
		/**
		 * ybzzsEdit and mdseEdit are set only by the two-argument constructor and the other four
		 * only by the five-argument one; unset fields stay null, and the identity checks in
		 * onFocusChange never match null against the focused view.
		 */
		ExtendedEditText ybzzsEdit, mdseEdit, jmseEdit, yjseEdit,xfsEdit,yysEdit;

		/**
		 * Arguments are stored by position: the first goes to jmseEdit, the second to xfsEdit, the
		 * third to yysEdit and the fourth to yjseEdit.
		 */
		public FocusHandler(ExtendedEditText jmseEdit,ExtendedEditText xfsEdit,ExtendedEditText yysEdit,ExtendedEditText yjseEdit,String order) {
			super();
			this.jmseEdit = jmseEdit;
			this.xfsEdit = xfsEdit;
			this.yysEdit = yysEdit;
			this.yjseEdit = yjseEdit;
		}

		public FocusHandler(ExtendedEditText ybzzsEdit,
				ExtendedEditText mdseEdit) {
			super();
			this.ybzzsEdit = ybzzsEdit;
			this.mdseEdit = mdseEdit;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus does nothing; only gaining focus changes watchers. The cast of v
			// assumes an ExtendedEditText, which holds for every field setupViews registers.
			if (hasFocus) {
				if (jmseEdit == (ExtendedEditText) v) {
					xfsEdit.clearWatchers();
					yysEdit.clearWatchers();
					yjseEdit.clearWatchers();
					jmseEdit.addTextChangedListener(new AmountWatcher(""));
				} else if (xfsEdit == (ExtendedEditText) v) {
					jmseEdit.clearWatchers();
					yysEdit.clearWatchers();
					yjseEdit.clearWatchers();
					xfsEdit.addTextChangedListener(new AmountWatcher(""));
				} else if (yysEdit == (ExtendedEditText) v) {
					jmseEdit.clearWatchers();
					xfsEdit.clearWatchers();
					yjseEdit.clearWatchers();
					// With the arguments setupViews passes, yysEdit holds jmseEditText, so this is
					// where the jmse field gets the "jmse"-keyed watcher that leads to
					// recalcReduction.
					yysEdit.addTextChangedListener(new AmountWatcher("jmse"));
				} else if (yjseEdit == (ExtendedEditText) v) {
					jmseEdit.clearWatchers();
					xfsEdit.clearWatchers();
					yysEdit.clearWatchers();
					yjseEdit.addTextChangedListener(new AmountWatcher(""));
				} else if (ybzzsEdit == (ExtendedEditText) v) {
					ybzzsEdit.addTextChangedListener(new AmountWatcher(""));
				} else if (mdseEdit == (ExtendedEditText) v) {
					mdseEdit.addTextChangedListener(new AmountWatcher(""));
				}
			}
		}

	}

	/**
	 * Both buttons require the reduction not to exceed bqynsfe and the payable amount to be
	 * non-negative before finishing; only submit writes the record back.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_btn) {
			if(fjsRecord.getJmse()>fjsRecord.getBqynsfe()){
				showErrorDialog("\u51cf\u514d\u7a0e\u989d\u4e0d\u80fd\u5927\u4e8e\u5e94\u7eb3\u7a0e\u989d");
				return;
			}
			
			if(fjsRecord.getBqybtse()<0){
				showErrorDialog("\u672c\u671f\u5e94\u8865(\u9000)\u7a0e(\u8d39)\u989d\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e0");
				return;
			}
		} else if (view.getId() == R.id.button_submit) {
			if(fjsRecord.getJmse()>fjsRecord.getBqynsfe()){
				showErrorDialog("\u51cf\u514d\u7a0e\u989d\u4e0d\u80fd\u5927\u4e8e\u5e94\u7eb3\u7a0e\u989d");
				return;
			}
			if(fjsRecord.getBqybtse()<0){
				showErrorDialog("\u672c\u671f\u5e94\u8865(\u9000)\u7a0e(\u8d39)\u989d\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e0");
				return;
			}
			fjsRecord.setIsEdit(true);
			// Stores the record at its original index; the result code passed to setResult is that
			// index, not RESULT_OK.
			MyApplication.fjsList.set(itemIndex, fjsRecord);
			Intent _Intent = new Intent();
			setResult(itemIndex, _Intent);
		} else {
			// Any other view id returns without finishing.
			return;
		}

		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before bindViews, and bindViews before setupViews.
		setContentView(R.layout.fjssb_detail);
		
		try {
			itemIndex = getIntent().getIntExtra("index", -1);
		} catch (Exception e) {
			itemIndex = -1;
		}
		// When fjsList is null, fjsRecord stays null and setupViews skips filling the form.
		if (MyApplication.fjsList != null) {
			fjsRecord = MyApplication.fjsList.get(itemIndex);
		}
		bindViews();
		setupViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is handled here; repeats and other keys fall
		// through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
			// Unlike the back button in onClick, this path does not check the reduction against
			// bqynsfe. Returning false skips both finish and super.onKeyDown, where the default
			// back handling starts, so the screen stays open while the amount is negative.
			if(fjsRecord.getBqybtse()<0){
				showErrorDialog("\u672c\u671f\u5e94\u8865(\u9000)\u7a0e(\u8d39)\u989d\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e0");
				return false;
			}
			
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	
}
