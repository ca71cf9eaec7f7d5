/*
 * Runs a screen that works out the fees on a house purchase from amounts the user types in. List
 * dialogs set the choices: the purchase type first, then the options for that type. Each pick
 * stores a rate or a flag, or shows or hides one of the fee rows. Pressing a calculate button
 * multiplies the typed amount by fixed rates, adds zero for any fee row that is hidden, and writes
 * each result into its field with two decimal places. Neither calculate button does anything until
 * a purchase type has been picked, because only that pick attaches their click listeners.
 */
package com.torvedor.nmsy.ui.taxfunction.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.sliding.CenterFragment;
import com.torvedor.nmsy.utils.DialogHelper;

import java.text.DecimalFormat;

public class ToolsHouseTaxActivity extends Activity {
	private ImageButton backButton;
	private TextView topTextView;
	private LinearLayout topLayout;
	private LinearLayout houseNoticeLayout;
	private EditText purchaseTypeEdit;
	private EditText firstHandTypeEdit;
	private EditText firstHandDepositEdit;
	private EditText firstHandDeedTaxEdit;
	private EditText firstHandMaintenanceFundEdit;
	private EditText firstHandStampDutyEdit;
	private EditText secondHandTypeEdit;
	private EditText secondHandMortgageYearsEdit;
	private EditText secondHandOnlyHomeEdit;
	private EditText secondHandProvidentFundEdit;
	private EditText secondHandLoanEdit;

	private EditText secondHandAreaEdit;
	private EditText secondHandDepositEdit;
	private EditText secondHandTotalEdit;
	private EditText secondHandBusinessTaxEdit;
	private EditText secondHandAgencyFeeEdit;
	private EditText secondHandBrokerageEdit;
	private EditText secondHandLocalBrokerageEdit;
	private EditText secondHandPersonalIncomeTaxEdit;
	private EditText secondHandLandAppreciationEdit;
	private EditText secondHandStampDutyEdit;
	private EditText secondHandTransactionFeeEdit;
	private EditText secondHandOwnershipCertFeeEdit;
	private EditText secondHandDuplicateCertFeeEdit;
	private EditText secondHandDeedTaxEdit;

	private View firstHandView;
	private View secondHandView;

	private WindowManager windowManager;
	/**
	 * Default display, whose width every picker dialog copies so the dialog spans the whole
	 * screen; set in onCreate before any dialog can open.
	 */
	private Display display;
	/**
	 * Scratch layout params, overwritten each time a picker dialog opens and then written back to
	 * that dialog's window.
	 */
	private WindowManager.LayoutParams dialogLayoutParams;
	private Dialog purchaseTypeDialog;
	private Dialog firstHandTypeDialog;
	private Dialog mortgageYearsDialog;
	private Dialog onlyHomeDialog;
	private Dialog providentFundDialog;
	private Dialog loanDialog;
	private ListView purchaseTypeList;
	private ListView firstHandTypeList;
	private ListView mortgageYearsList;
	private ListView onlyHomeList;
	private ListView providentFundList;
	private ListView loanList;
	/**
	 * Item labels for whichever picker is opening; every dialog case replaces the array before
	 * building its adapter.
	 */
	private String[] options;

	private RelativeLayout secondHandBusinessTaxLayout;
	private RelativeLayout secondHandPersonalIncomeTaxLayout;
	private RelativeLayout secondHandLandAppreciationTaxLayout;
	private RelativeLayout secondHandDuplicateCertLayout;

	private DecimalFormat decimalFormat;

	/**
	 * -1 marks "type not chosen yet"; the first-hand type picker sets 0.015 or 0.04, and the
	 * calculate handler refuses to run while it is still -1.
	 */
	private double firstHandUnitPrice = -1;
	/**
	 * Same -1 rule for the second-hand calculation, set by the second-hand type picker.
	 */
	private double secondHandUnitPrice = -1;

	/**
	 * One flag per second-hand picker: index 0 is set by the mortgage-years dialog, 1 by the
	 * only-home dialog, 2 by the provident-fund dialog and 3 by the loan dialog. The second-hand
	 * calculation runs only when all four are true.
	 */
	private boolean[] selectedFlags = new boolean[] { false, false, false,
			false };
	/**
	 * Only when this flag and isLongHeld are both true are the business-tax and income-tax rows
	 * hidden, which zeroes those fees.
	 */
	private boolean isOnlyHome = false;
	private boolean isLongHeld = false;
	/**
	 * Read from the launching intent in onCreate and used once by bindViews to decide whether to
	 * show the top bar.
	 */
	private boolean isTopShowing = false;
	
	/**
	 * Filled in onCreate; each calculate handler fetches its own local InputMethodManager instead
	 * of using this field.
	 */
	InputMethodManager inputMethodManager = null;
	/**
	 * Looks up every view and attaches either a click listener, for fields that open a picker, or
	 * a DecimalTextWatcher, for typed or result amounts. It must run after setContentView, and
	 * after isTopShowing is read, because it calls findViewById and checks that flag.
	 */
	private void bindViews() {

		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ViewClickListener());
		topTextView = (TextView) findViewById(R.id.top_text);
		topTextView.setText("");
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		houseNoticeLayout = (LinearLayout) findViewById(R.id.house_mzsm_linear);
		// The top bar is only ever made visible here; when the flag is false it keeps whatever
		// visibility the layout gives it.
		if(isTopShowing)
		{
			topLayout.setVisibility(View.VISIBLE);
		}
		
		purchaseTypeEdit = (EditText) findViewById(R.id.houseTax_gflx_et);
		purchaseTypeEdit.setOnClickListener(new ViewClickListener());
		
		firstHandView = findViewById(R.id.houseTax_FirstHandHousing_view);
		secondHandView = findViewById(R.id.houseTax_SecondHandHousing_view);

		firstHandTypeEdit = (EditText) findViewById(R.id.houseTax_FirstHandHousing_fclx_et);
		firstHandTypeEdit.setOnClickListener(new ViewClickListener());
		firstHandDepositEdit = (EditText) findViewById(R.id.houseTax_FirstHandHousing_gfk_et);
		firstHandDepositEdit.addTextChangedListener(new DecimalTextWatcher());
		firstHandDeedTaxEdit = (EditText) findViewById(R.id.houseTax_FirstHandHousing_qs_et);
		firstHandDeedTaxEdit.addTextChangedListener(new DecimalTextWatcher());
		firstHandMaintenanceFundEdit = (EditText) findViewById(R.id.houseTax_FirstHandHousing_wxjj_et);
		firstHandMaintenanceFundEdit.addTextChangedListener(new DecimalTextWatcher());
		firstHandStampDutyEdit = (EditText) findViewById(R.id.houseTax_FirstHandHousing_yhs_et);
		firstHandStampDutyEdit.addTextChangedListener(new DecimalTextWatcher());

		// These four rows are shown or hidden by the second-hand pickers, and the calculation
		// tests their isShown state to decide whether to include each fee.
		secondHandBusinessTaxLayout = (RelativeLayout) findViewById(R.id.houseTax_SecondHandHousing_layout1);
		secondHandPersonalIncomeTaxLayout = (RelativeLayout) findViewById(R.id.houseTax_SecondHandHousing_layout2);
		secondHandLandAppreciationTaxLayout = (RelativeLayout) findViewById(R.id.houseTax_SecondHandHousing_layout3);
		secondHandDuplicateCertLayout = (RelativeLayout) findViewById(R.id.houseTax_SecondHandHousing_layout4);

		secondHandTypeEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_fclx_et);
		secondHandTypeEdit.setOnClickListener(new ViewClickListener());
		secondHandMortgageYearsEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_mfjznx_et);
		secondHandMortgageYearsEdit.setOnClickListener(new ViewClickListener());
		secondHandOnlyHomeEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_mfwyfc_et);
		secondHandOnlyHomeEdit.setOnClickListener(new ViewClickListener());
		secondHandProvidentFundEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_mftdcrjjnqk_et);
		secondHandProvidentFundEdit.setOnClickListener(new ViewClickListener());
		secondHandLoanEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_sfdk_et);
		secondHandLoanEdit.setOnClickListener(new ViewClickListener());
		secondHandAreaEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_gfmj_et);
		secondHandAreaEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandDepositEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_gfk_et);
		secondHandDepositEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandTotalEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_jshj_et);
		secondHandTotalEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandBusinessTaxEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_yys_et);
		secondHandBusinessTaxEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandAgencyFeeEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_cjs_et);
		secondHandAgencyFeeEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandBrokerageEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_jyfj_et);
		secondHandBrokerageEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandLocalBrokerageEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_dfjyf_et);
		secondHandLocalBrokerageEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandPersonalIncomeTaxEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_grsds_et);
		secondHandPersonalIncomeTaxEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandLandAppreciationEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_tdcrj_et);
		secondHandLandAppreciationEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandStampDutyEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_yhs_et);
		secondHandStampDutyEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandTransactionFeeEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_jyf_et);
		secondHandTransactionFeeEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandOwnershipCertFeeEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_cqzgbf_et);
		secondHandOwnershipCertFeeEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandDuplicateCertFeeEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_txqzgbf_et);
		secondHandDuplicateCertFeeEdit.addTextChangedListener(new DecimalTextWatcher());
		secondHandDeedTaxEdit = (EditText) findViewById(R.id.houseTax_SecondHandHousing_qs_et);
		secondHandDeedTaxEdit.addTextChangedListener(new DecimalTextWatcher());
	}

	/**
	 * One click handler serves all clickable views by switching on the view id; bindViews creates
	 * a separate instance for each view. Each picker case builds a fresh Dialog with a ListView,
	 * widens it to the screen, shows it, and then sets the item listener.
	 */
	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			// Sets the static CenterFragment flag before starting MainActivity, then finishes this
			// screen.
			case R.id.backToFirstPage_btn:
			{
				CenterFragment.backToFirstPage = true;
				intent = new Intent(ToolsHouseTaxActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
			// First-hand type picker: the chosen row sets the rate that the first-hand calculation
			// multiplies the deposit by.
			case R.id.houseTax_FirstHandHousing_fclx_et:
				options = new String[] { "", "商住两用或公寓" };
				firstHandTypeDialog = new Dialog(ToolsHouseTaxActivity.this,
						R.style.MyDialog);
				firstHandTypeDialog.setContentView(R.layout.yishoufangchanleixing);
				firstHandTypeDialog.setCanceledOnTouchOutside(true);

				firstHandTypeList = (ListView) firstHandTypeDialog
						.findViewById(R.id.yishoufangchanleixing);
				firstHandTypeList.setAdapter(new ArrayAdapter<String>(ToolsHouseTaxActivity.this,
						R.layout.income_item, options));

				// The width can only be changed through the window's attributes, so they are read,
				// changed and written back before show().
				dialogLayoutParams = firstHandTypeDialog.getWindow()
						.getAttributes();
				dialogLayoutParams.width = display.getWidth();
				firstHandTypeDialog.getWindow().setAttributes(dialogLayoutParams);
				firstHandTypeDialog.show();

				firstHandTypeList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Any position beyond the two items returns early and leaves the
								// dialog open; a valid pick also clears all amount fields, so
								// results worked out at the old rate are not left on screen.
								switch (position) {
								case 0:
									firstHandUnitPrice = 0.015;
									firstHandTypeEdit.setText("");
									resetInputFields();
									break;
								case 1:
									firstHandUnitPrice = 0.04;
									firstHandTypeEdit.setText("商住两用或公寓");
									resetInputFields();
									break;
								default:
									return;
								}
								firstHandTypeDialog.dismiss();
							}
						});
				break;
			// Second-hand type picker; it uses the same layout and stores its dialog and list in
			// the same fields as the first-hand picker, so those fields refer to whichever picker
			// opened last. Only secondHandUnitPrice is changed.
			case R.id.houseTax_SecondHandHousing_fclx_et:
				options = new String[] { "", "商住两用或公寓" };
				firstHandTypeDialog = new Dialog(ToolsHouseTaxActivity.this,
						R.style.MyDialog);
				firstHandTypeDialog.setContentView(R.layout.yishoufangchanleixing);
				firstHandTypeDialog.setCanceledOnTouchOutside(true);

				firstHandTypeList = (ListView) firstHandTypeDialog
						.findViewById(R.id.yishoufangchanleixing);
				firstHandTypeList.setAdapter(new ArrayAdapter<String>(ToolsHouseTaxActivity.this,
						R.layout.income_item, options));

				dialogLayoutParams = firstHandTypeDialog.getWindow()
						.getAttributes();
				dialogLayoutParams.width = display.getWidth();
				firstHandTypeDialog.getWindow().setAttributes(dialogLayoutParams);
				firstHandTypeDialog.show();

				firstHandTypeList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								switch (position) {
								case 0:
									secondHandUnitPrice = 0.015;
									secondHandTypeEdit.setText("");

									break;
								case 1:
									secondHandUnitPrice = 0.04;
									secondHandTypeEdit.setText("商住两用或公寓");
									break;
								default:
									return;
								}
								// Here the dialog closes before the fields are cleared, which is
								// the reverse of the first-hand picker; both orders leave the same
								// state.
								firstHandTypeDialog.dismiss();
								resetInputFields();
							}
						});
				break;
			case R.id.dec:
				showMessage(getString(R.string.dec));
				break;
			// Mortgage-years picker: position 0 sets isLongHeld and position 1 clears it. Together
			// with isOnlyHome, this decides whether the business-tax and income-tax rows show.
			case R.id.houseTax_SecondHandHousing_mfjznx_et:
				options = new String[] { "", "" };
				mortgageYearsDialog = new Dialog(ToolsHouseTaxActivity.this,
						R.style.MyDialog);
				mortgageYearsDialog.setContentView(R.layout.jznx_style);
				mortgageYearsDialog.setCanceledOnTouchOutside(true);

				mortgageYearsList = (ListView) mortgageYearsDialog
						.findViewById(R.id.juzhunianxian);
				mortgageYearsList.setAdapter(new ArrayAdapter<String>(ToolsHouseTaxActivity.this,
						R.layout.income_item, options));

				dialogLayoutParams = mortgageYearsDialog.getWindow()
						.getAttributes();
				dialogLayoutParams.width = display.getWidth();
				mortgageYearsDialog.getWindow().setAttributes(dialogLayoutParams);
				mortgageYearsDialog.show();

				mortgageYearsList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The flag is set before the switch, so any click marks this
								// choice as made.
								selectedFlags[0] = true;
								switch (position) {
								case 0:
									isLongHeld = true;
									secondHandMortgageYearsEdit.setText("");
									mortgageYearsDialog.dismiss();
									resetInputFields();
									break;
								case 1:
									isLongHeld = false;
									secondHandMortgageYearsEdit.setText("");
									mortgageYearsDialog.dismiss();
									resetInputFields();
									break;
								}
								// The same visibility rule runs after the only-home picker, so the
								// rows always reflect the latest pair of answers whichever dialog
								// was used last. Example: position 0 here and position 0 in the
								// only-home picker hide both rows, and the business tax, the three
								// fees derived from it, and the income tax all become 0.
								if (isLongHeld && isOnlyHome) {
									secondHandBusinessTaxLayout
											.setVisibility(View.GONE);
									secondHandPersonalIncomeTaxLayout
											.setVisibility(View.GONE);
								} else {
									secondHandBusinessTaxLayout
											.setVisibility(View.VISIBLE);
									secondHandPersonalIncomeTaxLayout
											.setVisibility(View.VISIBLE);
								}
							}
						});
				break;
			// Provident-fund picker: position 0 hides the land-appreciation row, so that fee
			// counts as 0, and position 1 shows it.
			case R.id.houseTax_SecondHandHousing_mftdcrjjnqk_et:
				options = new String[] { "", "" };
				providentFundDialog = new Dialog(ToolsHouseTaxActivity.this,
						R.style.MyDialog);
				providentFundDialog.setContentView(R.layout.gjjjnqk_style);
				providentFundDialog.setCanceledOnTouchOutside(true);

				providentFundList = (ListView) providentFundDialog
						.findViewById(R.id.gongjijinjiaonaqingkuang);
				providentFundList.setAdapter(new ArrayAdapter<String>(ToolsHouseTaxActivity.this,
						R.layout.income_item, options));

				dialogLayoutParams = providentFundDialog.getWindow()
						.getAttributes();
				dialogLayoutParams.width = display.getWidth();
				providentFundDialog.getWindow().setAttributes(dialogLayoutParams);
				providentFundDialog.show();
				providentFundList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Marks the third of the four required second-hand choices.
								selectedFlags[2] = true;
								switch (position) {
								case 0:
									secondHandLandAppreciationTaxLayout
											.setVisibility(View.GONE);
									secondHandProvidentFundEdit.setText("");
									resetInputFields();
									break;
								case 1:
									secondHandLandAppreciationTaxLayout
											.setVisibility(View.VISIBLE);
									resetInputFields();
									secondHandProvidentFundEdit.setText("");
									break;
								default:
									return;
								}
								providentFundDialog.dismiss();
							}
						});
				break;
			// Only-home picker: position 0 sets isOnlyHome and position 1 clears it, and the field
			// shows the matching label.
			case R.id.houseTax_SecondHandHousing_mfwyfc_et:
				options = new String[] { "是卖方唯一房产", "不是卖方唯一房产" };
				onlyHomeDialog = new Dialog(ToolsHouseTaxActivity.this,
						R.style.MyDialog);
				onlyHomeDialog.setContentView(R.layout.wyfc_style);
				onlyHomeDialog.setCanceledOnTouchOutside(true);

				onlyHomeList = (ListView) onlyHomeDialog
						.findViewById(R.id.weiyifangchan);
				onlyHomeList.setAdapter(new ArrayAdapter<String>(ToolsHouseTaxActivity.this,
						R.layout.income_item, options));

				dialogLayoutParams = onlyHomeDialog.getWindow().getAttributes();
				dialogLayoutParams.width = display.getWidth();
				onlyHomeDialog.getWindow().setAttributes(dialogLayoutParams);
				onlyHomeDialog.show();

				onlyHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selectedFlags[1] = true;
						switch (position) {
						case 0:
							isOnlyHome = true;
							secondHandOnlyHomeEdit.setText("是卖方房产唯一房产");
							resetInputFields();
							onlyHomeDialog.dismiss();
							break;
						case 1:
							isOnlyHome = false;
							secondHandOnlyHomeEdit.setText("不是卖方唯一房产");
							resetInputFields();
							onlyHomeDialog.dismiss();
							break;
						}
						// Same visibility rule as in the mortgage-years picker; see there for how
						// the two flags combine.
						if (isLongHeld && isOnlyHome) {
							secondHandBusinessTaxLayout
									.setVisibility(View.GONE);
							secondHandPersonalIncomeTaxLayout
									.setVisibility(View.GONE);
						} else {
							secondHandBusinessTaxLayout
									.setVisibility(View.VISIBLE);
							secondHandPersonalIncomeTaxLayout
									.setVisibility(View.VISIBLE);
						}
					}
				});
				break;
			// Loan picker: position 0 shows the duplicate-certificate row, adding a fixed 80 to
			// the second-hand total, and position 1 hides it.
			case R.id.houseTax_SecondHandHousing_sfdk_et:
				options = new String[] { "", "" };
				loanDialog = new Dialog(ToolsHouseTaxActivity.this,
						R.style.MyDialog);
				loanDialog.setContentView(R.layout.ywdk_style);
				loanDialog.setCanceledOnTouchOutside(true);

				loanList = (ListView) loanDialog.findViewById(R.id.youwudaikuan);
				loanList.setAdapter(new ArrayAdapter<String>(ToolsHouseTaxActivity.this,
						R.layout.income_item, options));

				dialogLayoutParams = loanDialog.getWindow().getAttributes();
				dialogLayoutParams.width = display.getWidth();
				loanDialog.getWindow().setAttributes(dialogLayoutParams);
				loanDialog.show();
				loanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Marks the last of the four required choices; the flag is set before the
						// position is checked, so it stays set even when the default branch
						// returns.
						selectedFlags[3] = true;
						switch (position) {
						case 0:
							secondHandDuplicateCertLayout
									.setVisibility(View.VISIBLE);
							secondHandLoanEdit.setText("");
							break;
						case 1:
							secondHandDuplicateCertLayout
									.setVisibility(View.GONE);
							secondHandLoanEdit.setText("");
							break;
						default:
							return;
						}
						resetInputFields();
						loanDialog.dismiss();
					}
				});
				break;
			// Purchase-type picker, the entry point of the screen: it switches between the
			// first-hand and second-hand panels and wires the matching calculate button.
			case R.id.houseTax_gflx_et:
				options = new String[] { "", "" };
				purchaseTypeDialog = new Dialog(ToolsHouseTaxActivity.this,
						R.style.MyDialog);
				purchaseTypeDialog.setContentView(R.layout.gflx_style);
				purchaseTypeDialog.setCanceledOnTouchOutside(true);
				purchaseTypeList = (ListView) purchaseTypeDialog
						.findViewById(R.id.goufangleixing);
				purchaseTypeList.setAdapter(new ArrayAdapter<String>(ToolsHouseTaxActivity.this,
						R.layout.income_item, options));

				dialogLayoutParams = purchaseTypeDialog.getWindow()
						.getAttributes();
				dialogLayoutParams.width = display.getWidth();
				purchaseTypeDialog.getWindow().setAttributes(dialogLayoutParams);
				purchaseTypeDialog.show();
				purchaseTypeList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								switch (position) {
								case 0:
									// Position 0 shows the first-hand panel and the notice block.
									// setOnClickListener replaces any earlier listener, so
									// repeated picks do not stack handlers.
									firstHandView.setVisibility(View.VISIBLE);
									secondHandView.setVisibility(View.GONE);
									setupFirstHandCalculation();
									purchaseTypeEdit.setText("");
									
									houseNoticeLayout.setVisibility(View.VISIBLE);
									
									resetInputFields();
									break;
								case 1:
									// Position 1 shows the second-hand panel, hides the notice
									// block, and wires the second-hand calculate button.
									secondHandView.setVisibility(View.VISIBLE);
									firstHandView.setVisibility(View.GONE);
									resetInputFields();
									setupSecondHandCalculation();
									purchaseTypeEdit.setText("");
									
									houseNoticeLayout.setVisibility(View.GONE);
									break;
								default:
									return;
								}
								purchaseTypeDialog.dismiss();
							}
						});
				break;
			}
		}
	}

	/**
	 * Empties every amount and result field in both panels. Every picker calls it so that a
	 * changed choice never leaves results that were worked out under the old choice. Clearing the
	 * text also fires each DecimalTextWatcher, which leaves empty text unchanged.
	 */
	private void resetInputFields() {
		firstHandDepositEdit.setText("");
		firstHandDeedTaxEdit.setText("");
		firstHandMaintenanceFundEdit.setText("");
		firstHandStampDutyEdit.setText("");

		secondHandAreaEdit.setText("");
		secondHandDepositEdit.setText("");
		secondHandTotalEdit.setText("");
		secondHandBusinessTaxEdit.setText("");
		secondHandAgencyFeeEdit.setText("");
		secondHandBrokerageEdit.setText("");
		secondHandLocalBrokerageEdit.setText("");
		secondHandPersonalIncomeTaxEdit.setText("");
		secondHandLandAppreciationEdit.setText("");
		secondHandStampDutyEdit.setText("");
		secondHandTransactionFeeEdit.setText("");
		secondHandOwnershipCertFeeEdit.setText("");
		secondHandDuplicateCertFeeEdit.setText("");
		secondHandDeedTaxEdit.setText("");
	}

	/**
	 * Wires the first-hand calculate button. The deposit is multiplied by firstHandUnitPrice for
	 * the deed tax and by fixed rates for the other two fees.
	 */
	private void setupFirstHandCalculation() {
		Button calculateButton = (Button) findViewById(R.id.houseTax_FirstHandHousing_count_btn);
		calculateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hide the soft keyboard
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// With no type chosen, only the DialogHelper dialog is shown and no field changes.
				if (firstHandUnitPrice == -1) {
					DialogHelper.showSendFailedDialog(ToolsHouseTaxActivity.this, "", R.drawable.send_success);
				} else {
					// Empty text or a lone "." is read as 0; any other text goes straight to
					// Double.valueOf and so must parse as a number.
					double deposit = Double.valueOf(firstHandDepositEdit
							.getText().toString() == null
							|| firstHandDepositEdit.getText().toString()
									.length() <= 0
							|| firstHandDepositEdit.getText().toString().equals(".") ? "0" : firstHandDepositEdit
							.getText().toString());
					// Example: a deposit of 1000000 at rate 0.015 gives deed tax 15000.00,
					// maintenance fund 20000.00 and stamp duty 500.00; at rate 0.04 the deed tax
					// becomes 40000.00.
					double deedTax = firstHandUnitPrice * deposit;
					double maintenanceFund = 0.02 * deposit;
					double stampDuty = 0.0005 * deposit;

					firstHandDeedTaxEdit
							.setText(decimalFormat.format(deedTax));
					firstHandMaintenanceFundEdit.setText(decimalFormat
							.format(maintenanceFund));
					firstHandStampDutyEdit.setText(decimalFormat
							.format(stampDuty));
				}
			}
		});
	}

	/**
	 * Wires the second-hand calculate button. The fees come from the deposit and area, the chosen
	 * unit price, and which optional rows the pickers left visible. It writes the total and each
	 * part back into its field.
	 */
	private void setupSecondHandCalculation() {
		Button calculateButton = (Button) findViewById(R.id.houseTax_SecondHandHousing_count_btn);
		calculateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hide the soft keyboard
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Both checks return before any field is read, so the result fields stay empty
				// until the type and all four pickers have been answered.
				if (secondHandUnitPrice == -1) {
					DialogHelper.showSendFailedDialog(ToolsHouseTaxActivity.this, "", R.drawable.send_success);
					return;
				}

				for (int i = 0; i < selectedFlags.length; i++) {
					if (selectedFlags[i] == false) {
						DialogHelper.showSendFailedDialog(ToolsHouseTaxActivity.this, "", R.drawable.send_success);
						return;
					}
				}

				// Same parsing rule as the first-hand deposit: empty text or "." counts as 0.
				double area = Double.valueOf(secondHandAreaEdit.getText()
						.toString() == null
						|| secondHandAreaEdit.getText().toString().length() <= 0
						|| secondHandAreaEdit.getText().toString().equals(".") ? "0"
						: secondHandAreaEdit.getText().toString());
				double deposit = Double.valueOf(secondHandDepositEdit.getText()
						.toString() == null
						|| secondHandDepositEdit.getText().toString().length() <= 0
						|| secondHandDepositEdit.getText().toString().equals(".") ? "0"
						: secondHandDepositEdit.getText().toString());
				double deedTax = secondHandUnitPrice * deposit;
				double businessTax = 0.0555 * deposit;
				// isShown is true only when the row and all its ancestors are visible, so a row
				// hidden by a picker contributes 0 here.
				businessTax = secondHandBusinessTaxLayout.isShown() ? businessTax
						: 0;

				// These three fees are fractions of the business tax, so they also become 0
				// whenever the business-tax row is hidden.
				double agencyFee = 0.07 * businessTax;
				double brokerage = 0.03 * businessTax;
				double localBrokerage = 0.01 * businessTax;
				double personalIncomeTax = 0.15 * deposit;
				personalIncomeTax = secondHandPersonalIncomeTaxLayout
						.isShown() ? personalIncomeTax : 0;
				double landAppreciation = 0.15 * deposit;
				landAppreciation = secondHandLandAppreciationTaxLayout
						.isShown() ? landAppreciation : 0;
				double stampDuty = 0.0005 * deposit;
				// The transaction fee scales with area, 3 per unit, and the ownership-certificate
				// fee is a fixed 80 that is always included.
				double transactionFee = 3 * area;
				double ownershipCertFee = 80;
				double duplicateCertFee = secondHandDuplicateCertLayout
						.isShown() ? 80 : 0;

				// Example with deposit 1000000, area 100, rate 0.015 and all rows shown: 15000 +
				// 55500 + 3885 + 1665 + 555 + 150000 + 150000 + 500 + 300 + 80 + 80 = 377565.00.
				double total = deedTax + businessTax + agencyFee + brokerage
						+ localBrokerage + personalIncomeTax + landAppreciation
						+ stampDuty + transactionFee + ownershipCertFee
						+ duplicateCertFee;
				secondHandTotalEdit.setText(decimalFormat.format(total));
				secondHandDeedTaxEdit
						.setText(decimalFormat.format(deedTax));
				secondHandBusinessTaxEdit.setText(decimalFormat
						.format(businessTax));
				secondHandBrokerageEdit.setText(decimalFormat
						.format(brokerage));
				secondHandAgencyFeeEdit.setText(decimalFormat
						.format(agencyFee));
				secondHandLocalBrokerageEdit.setText(decimalFormat
						.format(localBrokerage));
				secondHandPersonalIncomeTaxEdit.setText(decimalFormat
						.format(personalIncomeTax));
				secondHandLandAppreciationEdit.setText(decimalFormat
						.format(landAppreciation));
				secondHandStampDutyEdit.setText(decimalFormat
						.format(stampDuty));
				secondHandTransactionFeeEdit.setText(decimalFormat
						.format(transactionFee));
				secondHandOwnershipCertFeeEdit
					.setText(decimalFormat.format(ownershipCertFee));
				secondHandDuplicateCertFeeEdit
					.setText(decimalFormat.format(duplicateCertFee));
			}
		});
	}

	/**
	 * Sets up the window and content, reads the launch flag, gets the display and input manager,
	 * and binds views in that order; bindViews depends on the content view and the flag, and the
	 * pickers depend on display.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tools_house_tax);
		MyApplication.addActivity(this);
		// With "#.00" a zero result shows as ".00", with no leading digit.
		decimalFormat = new DecimalFormat("#.00"); // two decimal places

		// If reading the extra fails, the top bar stays hidden.
		try {
			isTopShowing = getIntent().getBooleanExtra("isTopShowing", false);
		} catch (Exception e) {
			isTopShowing = false;
		}
		
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		bindViews();
	}

	/**
	 * Limits input to two decimal places.
	 */
	private class DecimalTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Trims text to at most two digits after the first "." by deleting the third decimal
		 * digit. Example: typing "12.345" finds the dot at index 2 and deletes the character at 5,
		 * leaving "12.34". Because the delete fires this watcher again, longer pasted input is
		 * trimmed one digit per call until two remain.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String string = s.toString();
			int len = string.indexOf(".");
			// The check needs the dot at index 1 or later, so text that starts with "." is left as
			// it is.
			if (len > 0) {
				String tmp = string.substring(len + 1);
				if (tmp.length() > 2) {
					s.delete(len + 3, len + 4);
				}
			}
		}
	}

	/**
	 * Shows a dialog with the given message.
	 */
	private void showMessage(String message) {
		// Builds and shows a one-button alert whose positive button only dismisses it; the message
		// text is the only content that changes.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("");
		b.setMessage(message);
		b.setPositiveButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.create().show();
	}
}
