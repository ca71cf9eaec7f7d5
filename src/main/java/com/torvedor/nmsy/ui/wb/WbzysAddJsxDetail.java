/*
 * Runs a form screen for adding one resource-tax relief detail, or viewing an existing one, and
 * appends the result to the shared list MyApplication.zysjsxsjList. onCreate binds the views,
 * takes an existing detail when an index arrives in the intent, and then wires the spinners and
 * fields in setupViews. Choosing a tax item builds a fresh currentDetail, fills the sub-item
 * spinner from the two global lists, and starts LoadJmxzTask to fetch relief-type options into
 * reliefList. Focus listeners attach NumberInputWatcher to the four relief fields; the watcher
 * validates each edit, writes accepted values into currentDetail and recomputes the relief amount.
 * onClick checks the finished detail against the global totals before storing it.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.SsjmxzAdapter;
import com.torvedor.nmsy.ui.wb.adapter.SubItemAdapter;
import com.torvedor.nmsy.ui.wb.adapter.TaxItemAdapter;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.JmxxGridlb;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;
import com.torvedor.nmsy.wb.entity.Zysjsxsj;
import com.torvedor.nmsy.wb.entity.Zyssj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds all form state in instance fields shared by the anonymous spinner listeners, the inner
 * watcher classes and the async task, so every callback reads and writes the same currentDetail.
 */
public class WbzysAddJsxDetail extends BaseActivity implements View.OnClickListener {
	private TextView titleText;
	private ImageButton backButton;
	private Button submitButton;
	/**
	 * Position in MyApplication.zysjsxsjList of the detail being shown, or -1 when adding a new
	 * one; after a successful submit it is set to the new entry's position.
	 */
	private int selectedIndex;
	public Spinner subItemSpinner;
	private TaxItemAdapter taxItemAdapter;
	private ArrayList<Zyssj> taxItems;
	private ArrayList<Zyssj> subItems;
	private SubItemAdapter subItemAdapter;
	private SsjmxzAdapter reliefAdapter;
	/**
	 * The same list instance is handed to reliefAdapter, so LoadJmxzTask refills it in place and
	 * only needs notifyDataSetChanged to refresh the spinner.
	 */
	private List<SsjmxzVO> reliefList = null;
	private ProgressDialog progressDialog;
	/**
	 * Gate for NumberInputWatcher: while false, any non-empty edit only raises a dialog; it is set
	 * true when a real tax item is picked and false again in resetForm.
	 */
	private boolean hasSelectedTaxItem = false;
	/**
	 * Null until a tax item is chosen or an existing detail is loaded in onCreate; choosing
	 * another tax item replaces it with a new object, so values typed for the previous item are
	 * dropped.
	 */
	private Zysjsxsj currentDetail;
	private Spinner taxItemSpinner;
	private Spinner measureUnitSpinner;
	private ExtendedEditText reductionQuantityEdit;
	private ExtendedEditText reductionAmountEdit;
	private Spinner reliefTypeSpinner;
	private EditText taxableQuantityEdit;
	private ExtendedEditText currentReliefEdit;
	private ExtendedEditText reductionRatioEdit;

	public static Pattern statusPattern = null;
	public static Pattern resultPattern = null;
	static {
		// Greedy group without DOTALL: it captures the text from the first <xh> to the last </xh>
		// on the same line, which onPostExecute reads as the status code.
		statusPattern = Pattern.compile("<xh>(.*)</xh>");
		resultPattern = Pattern.compile("");
	}

	/**
	 * Shows a modal error alert; the button's handler is empty because AlertDialog closes itself
	 * when a button is pressed, which is all the handler needs.
	 */
	private void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(WbzysAddJsxDetail.this);
		builder.setTitle("").setIcon(
				android.R.drawable.stat_notify_error);
		builder.setMessage(message);
		builder.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * Must run after setContentView, because the lookups resolve against the inflated layout. The
	 * four number fields start enabled, while the three dependent spinners stay disabled until a
	 * tax item is selected.
	 */
	private void bindViews() {
		titleText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);
		taxItemSpinner = (Spinner) findViewById(R.id.smSpinner);
		subItemSpinner = (Spinner) findViewById(R.id.zmSpinner);
		measureUnitSpinner = (Spinner) findViewById(R.id.jldwText);
		reductionQuantityEdit = (ExtendedEditText) findViewById(R.id.jmsxsl_et);
		reductionAmountEdit = (ExtendedEditText) findViewById(R.id.jmsxse_et);
		taxableQuantityEdit = (EditText) findViewById(R.id.sysl_et);
		reliefTypeSpinner = (Spinner) findViewById(R.id.jmxzSpinner);
		currentReliefEdit = (ExtendedEditText) findViewById(R.id.bqjmsfe_et);
		reductionRatioEdit = (ExtendedEditText) findViewById(R.id.jzbl_et);
		reductionQuantityEdit.setEnabled(true);
		reductionAmountEdit.setEnabled(true);
		reductionRatioEdit.setEnabled(true);
		currentReliefEdit.setEnabled(true);

		subItemSpinner.setEnabled(false);
		reliefTypeSpinner.setEnabled(false);
		measureUnitSpinner.setEnabled(false);
	}

	@SuppressLint("UseValueOf")
	private void setupViews() {
		this.titleText.setText("资源税申报(附表三)");
		this.backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		this.submitButton.setVisibility(View.VISIBLE);

		// The spinner lists are rebuilt on every setupViews call from the global data; entries are
		// copied by reference, so the Zyssj objects are shared with MyApplication.
		taxItems = new ArrayList<Zyssj>();
		subItems = new ArrayList<Zyssj>();
		reliefList = new ArrayList<SsjmxzVO>();
		// 主附表一
		if (MyApplication.zyssjList != null) {
			for (int i = 0; i < MyApplication.zyssjList.size(); i++) {
				taxItems.add(MyApplication.zyssjList.get(i));
			}
		}
		// 主附表二
		if (MyApplication.zyssjBackupList != null) {
			for (int i = 0; i < MyApplication.zyssjBackupList.size(); i++) {
				taxItems.add(MyApplication.zyssjBackupList.get(i));
			}
		}
		// Placeholder with code "-1" goes to index 0, so every listener can treat position 0 as
		// "nothing selected".
		Zyssj placeholder = new Zyssj();
		placeholder.setZSPM_MC("");
		placeholder.setZSPM_DM("-1");
		taxItems.add(0, placeholder);

		taxItemAdapter = new TaxItemAdapter(this, taxItems);
		subItemAdapter = new SubItemAdapter(this, subItems);

		taxItemSpinner.setAdapter(taxItemAdapter);
		taxItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Position 0 clears the form; any other position starts a fresh detail for that tax
			// item and reloads the sub-items and relief types that depend on it.
			public void onItemSelected(AdapterView<?> av, View view, int index,
					long id) {
				if (index > 0) {
					// 税种名称
					Zyssj item = (Zyssj) av.getItemAtPosition(index);
					currentDetail = new Zysjsxsj();
					// Set before the setText calls below, so a watcher already attached to one of
					// the fields validates the new "0.00" text instead of rejecting it as "no tax
					// item chosen".
					hasSelectedTaxItem = true;
					currentDetail.setZSPM_DM(item.getZSPM_DM());
					currentDetail.setZSPM_MC(item.getZSPM_MC());
					currentDetail.setSLHDWSE(item.getSLHDWSE());
					currentDetail.setCJCLBZ(item.getCJCLBZ());
					// The item's CJCLBZ flag decides which input is editable: one branch allows
					// only the amount field and the other only the quantity field. The flag must
					// be non-null here, because equals is called on it.
					if (currentDetail.getCJCLBZ().equals("")) {
						reductionQuantityEdit.setEnabled(false);
						reductionAmountEdit.setEnabled(true);
					} else {
						reductionQuantityEdit.setEnabled(true);
						reductionAmountEdit.setEnabled(false);
					}
					// Plain concatenation shows the raw double, so 3.5 appears as "3.5" here
					// rather than the two-decimal form used elsewhere.
					taxableQuantityEdit.setText("" + item.getSLHDWSE());
					currentDetail.setJmxzDm("");
					reductionQuantityEdit.setText("0.00");
					reductionAmountEdit.setText("0.00");
					reductionRatioEdit.setText("0.00");

					// Sub-items are rebuilt from both global lists: the rows whose tax-item code
					// matches and whose own sub-item code is non-empty, behind a "-1" placeholder
					// at index 0.
					subItems.clear();
					Zyssj placeholder = new Zyssj();
					placeholder.setZSZM_MC("");
					placeholder.setZSZM_DM("-1");
					subItems.add(0, placeholder);
					// 主附表一
					if (MyApplication.zyssjList != null) {
						for (int i = 0; i < MyApplication.zyssjList.size(); i++) {
							if (MyApplication.zyssjList.get(i).getZSPM_DM()
									.equals(item.getZSPM_DM())
									&& !MyApplication.zyssjList.get(i)
											.getZSZM_DM().equals("")) {
								subItems.add(MyApplication.zyssjList.get(i));
							}
						}
					}
					// 主附表二
					if (MyApplication.zyssjBackupList != null) {
						for (int i = 0; i < MyApplication.zyssjBackupList.size(); i++) {
							if (MyApplication.zyssjBackupList.get(i).getZSPM_DM().equals(item.getZSPM_DM())
									&& !MyApplication.zyssjBackupList.get(i).getZSZM_DM().equals("")) {
								subItems.add(MyApplication.zyssjBackupList.get(i));
							}
						}
					}

					if (item!= null) {
						// Cancelable progress dialog that stays up until LoadJmxzTask calls
						// dismissProgressDialog; the task is sent a fixed query code and the
						// chosen tax item's code.
						progressDialog = ProgressDialog.show(
								WbzysAddJsxDetail.this, "",
								"数据查询中，请耐心等待···", true, true);
						LoadJmxzTask task = new LoadJmxzTask();
						task.execute("10107", item.getZSPM_DM());
					}

					subItemAdapter.notifyDataSetChanged();
					// Forcing the placeholder and clearing the sub-item code keeps a previous
					// item's sub-item from carrying over; onClick then insists on a real choice
					// whenever subItems holds more than the placeholder.
					subItemSpinner.setSelection(0);
					currentDetail.setZSZM_DM("");
					currentDetail.setZSZM_MC("");
					reductionRatioEdit.setEnabled(true);
					currentReliefEdit.setEnabled(true);
					subItemSpinner.setEnabled(true);
					reliefTypeSpinner.setEnabled(true);
					measureUnitSpinner.setEnabled(true);
				} else {
					// Placeholder chosen: clear the entity and the fields, then restore the same
					// enablement that bindViews sets up.
					resetForm();
					reductionQuantityEdit.setEnabled(true);
					reductionAmountEdit.setEnabled(true);
					reductionRatioEdit.setEnabled(true);
					currentReliefEdit.setEnabled(true);
					subItemSpinner.setEnabled(false);
					reliefTypeSpinner.setEnabled(false);
					measureUnitSpinner.setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		subItemSpinner.setAdapter(subItemAdapter);
		subItemSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> av, View view,
							int index, long id) {
						// A real sub-item overrides the taxable quantity and CJCLBZ copied from
						// the tax item, but it leaves the editability of the quantity and amount
						// fields as the tax item set it.
						if (index > 0) {
							// 税目名称
							Zyssj item = (Zyssj) av.getItemAtPosition(index);
							currentDetail.setSLHDWSE(item.getSLHDWSE());
							currentDetail.setCJCLBZ(item.getCJCLBZ());
							currentDetail.setZSZM_DM(item.getZSZM_DM());
							currentDetail.setZSZM_MC(item.getZSZM_MC());
							taxableQuantityEdit.setText("" + item.getSLHDWSE());
						} else {
							// Values are zeroed only when real sub-items exist; when the list
							// holds only the placeholder, the tax item's own values stay in place.
							if (subItems.size() > 1) {
								currentDetail.setSLHDWSE(0.0);
								currentDetail.setCJCLBZ("");
							}
							currentDetail.setZSZM_DM("");
							currentDetail.setZSZM_MC("");
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// The cast holds because reliefList is always created as an ArrayList in setupViews.
		reliefAdapter = new SsjmxzAdapter(this, (ArrayList<SsjmxzVO>) reliefList);
		reliefTypeSpinner.setAdapter(reliefAdapter);
		reliefTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> av, View view,
					int index, long id) {
				if (index > 0) {
					// Counts the filing records in MyApplication.jmxxList for this taxpayer and
					// tax item. With none, the warning is shown but the relief code is still
					// recorded below, so the choice is not blocked.
					int s1 = 0;
					if (MyApplication.jmxxList != null) {
						for (int i = 0; i < MyApplication.jmxxList.size(); i++) {
							JmxxGridlb jmxx = MyApplication.jmxxList.get(i);
							if (jmxx != null) {
								if (jmxx.getDjxh().equals(
										MyApplication.taxpayerInfo.getDjxh())
										&& jmxx.getZspmDm().equals(
												currentDetail.getZSPM_DM())) {
									s1++;
								}
							}	
						}
					}
					if (s1 < 1) {
						showErrorDialog("所选择的税收减免性质没有进行税收减免备案");
					}
					SsjmxzVO item = (SsjmxzVO) av.getItemAtPosition(index);
					if (item != null) {
						currentDetail.setJmxzDm(item.getSSJMXZ_DM());
					}
				} else {
					// The placeholder relief type clears both the shown and the stored relief
					// amount together with the relief code.
					currentReliefEdit.setText("0.00");
					currentDetail.setBqjmse(0.0);
					currentDetail.setJmxzDm("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		// Three labels: index 0 stands for "no unit", and the other two map to the unit codes
		// stored in JLDW_DM.
		unitAdapter.add("");
		unitAdapter.add("");
		unitAdapter.add("");
		measureUnitSpinner.setAdapter(unitAdapter);
		measureUnitSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> av, View view,
							int index, long id) {
						if (index > 0) {
							String item = unitAdapter.getItem(index);
							if (item.equals("")) {
								currentDetail.setJLDW_DM("0211");
							} else if (item.equals("")) {
								currentDetail.setJLDW_DM("0511");
							} else {
								currentDetail.setJLDW_DM("");
							}
						} else {
							// The spinner reports position 0 on its first layout, before any tax
							// item has created currentDetail, so that case must return early.
							// Positions above 0 are only reachable once the spinner has been
							// enabled, and by then currentDetail exists.
							if (currentDetail == null)
								return;
							currentDetail.setJLDW_DM("");
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Edit mode: currentDetail came from the global list in onCreate, so its stored codes and
		// numbers are pushed back into the spinners and fields, each number shown through
		// formatAmount.
		if (currentDetail != null) {
			if (currentDetail.getZSPM_DM() != null
					&& currentDetail.getZSPM_DM().equals("")) {
				for (int i = 0; i < taxItems.size(); i++) {
					if (currentDetail.getZSPM_DM().equals(
							taxItems.get(i).getZSPM_DM())) {
						taxItemSpinner.setSelection(i + 1);
					}
				}
			}
			if (currentDetail.getZSZM_DM() != null
					&& currentDetail.getZSZM_DM().equals("")) {
				for (int i = 0; i < subItems.size(); i++) {
					if (currentDetail.getZSZM_DM().equals(
							taxItems.get(i).getZSZM_DM())) {
						subItemSpinner.setSelection(i + 1);
					}
				}
			}
			if (currentDetail.getJLDW_DM() != null) {
				if (currentDetail.getJLDW_DM().equals("0211")) {
					measureUnitSpinner.setSelection(1);
				} else if (currentDetail.getJLDW_DM().equals("0511")) {
					measureUnitSpinner.setSelection(2);
				} else {
					measureUnitSpinner.setSelection(0);
				}
			}
			taxableQuantityEdit.setText(""
					+ formatAmount(currentDetail.getSLHDWSE()));
			reductionQuantityEdit.setText(""
					+ formatAmount(currentDetail.getJmxsl()));
			currentReliefEdit.setText(""
					+ formatAmount(currentDetail.getBqjmse()));
			reductionAmountEdit.setText(""
					+ formatAmount(currentDetail.getJmxse()));
			taxableQuantityEdit.setText(""
					+ formatAmount(currentDetail.getSLHDWSE()));
			reductionRatioEdit.setText(""
					+ formatAmount(currentDetail.getJzbl()));
			currentReliefEdit.setText(""
					+ formatAmount(currentDetail.getBqjmse()));
			if ("0211".equals(currentDetail.getJLDW_DM())) {
				measureUnitSpinner.setSelection(1);
			} else if ("0511".equals(currentDetail.getJLDW_DM())) {
				measureUnitSpinner.setSelection(2);
			} else {
				measureUnitSpinner.setSelection(0);
			}

			// In edit mode the unit listener is replaced by one with no position-0 branch, so
			// every selection, including the first one on layout, writes JLDW_DM.
			measureUnitSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> av,
								View view, int index, long id) {

							String item = unitAdapter.getItem(index);
							if (item.equals("")) {
								currentDetail.setJLDW_DM("0211");
							} else if (item.equals("")) {
								currentDetail.setJLDW_DM("0511");
							} else {
								currentDetail.setJLDW_DM("");
							}

						}

						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			// Marks the loaded entry as edited; it is the same object held in
			// MyApplication.zysjsxsjList, so the change is visible there.
			currentDetail.setIsEdit(true);
		}

		// Each of the four fields gets a FocusListener that knows all four fields, so one class
		// can tell by identity which field gained focus and give it its own watcher.
		reductionQuantityEdit.setOnFocusChangeListener(new FocusListener(
				reductionQuantityEdit, reductionAmountEdit, reductionRatioEdit,
				currentReliefEdit,""));
		reductionAmountEdit.setOnFocusChangeListener(new FocusListener(
				reductionQuantityEdit, reductionAmountEdit, reductionRatioEdit,
				currentReliefEdit,""));
		reductionRatioEdit.setOnFocusChangeListener(new FocusListener(
				reductionQuantityEdit, reductionAmountEdit, reductionRatioEdit,
				currentReliefEdit,""));
		currentReliefEdit.setOnFocusChangeListener(new FocusListener(
				reductionQuantityEdit, reductionAmountEdit, reductionRatioEdit,
				currentReliefEdit,""));
	}

	/**
	 * The flag is cleared even when no detail exists yet, so watchers keep rejecting input until a
	 * tax item is chosen again.
	 */
	private void resetForm() {
		if (currentDetail != null) {
			hasSelectedTaxItem = false;
			currentDetail.setZSPM_DM("");
			currentDetail.setZSPM_MC("");
			subItemSpinner.setSelection(0);
			measureUnitSpinner.setSelection(0);
			reductionQuantityEdit.setText("0.0");
			reductionAmountEdit.setText("0.0");
			taxableQuantityEdit.setText("0.0");
			reliefTypeSpinner.setSelection(0);
			currentReliefEdit.setText("0.0");
			reductionRatioEdit.setText("0.0");
		}
		hasSelectedTaxItem = false;
	}

	/**
	 * Stores the quantity on the entity first, so it is kept even when a later field is empty and
	 * the method returns early. The relief is (quantity + amount) × taxable quantity × ratio,
	 * rounded to two decimals: quantity 10, amount 0, taxable 2.5 and ratio 0.5 give 12.5, shown
	 * as "12.50". Callers validate the text first, because Double.valueOf throws on unparsable
	 * input.
	 */
	private void calculateReliefFromQuantity() {
		String reductionQuantityStr = reductionQuantityEdit.getText().toString();
		if (reductionQuantityStr == null) {
			return;
		}
		if (reductionQuantityStr.equals("")) {
			return;
		}
		Double reductionQuantity = Double.valueOf(reductionQuantityStr).doubleValue();
		currentDetail.setJmxsl(reductionQuantity);

		if (reductionAmountEdit.getText().toString().equals("")) {
			return;
		}
		Double reductionAmount = Double.valueOf(reductionAmountEdit.getText().toString()).doubleValue();

		String taxableQuantityStr = taxableQuantityEdit.getText().toString();
		if (taxableQuantityStr == null) {
			return;
		}
		if (taxableQuantityStr.equals("")) {
			return;
		}
		Double taxableQuantity = Double.valueOf(taxableQuantityStr).doubleValue();

		String reductionRatioStr = reductionRatioEdit.getText().toString();
		if (reductionRatioStr == null) {
			return;
		}
		if (reductionRatioStr.equals("")) {
			return;
		}
		Double reductionRatio = Double.valueOf(reductionRatioStr).doubleValue();

		// Both terms share the same factors, so only the sum of quantity and amount matters; with
		// amount 200, quantity 0, taxable 1 and ratio 0.3 the result is 60.00.
		double currentRelief = reductionQuantity * taxableQuantity * reductionRatio
				+ reductionAmount * taxableQuantity * reductionRatio;
		// Round-trips through formatAmount so that the stored double and the shown text carry the
		// same two-decimal value.
		currentRelief = Double.valueOf(formatAmount(currentRelief));
		currentDetail.setBqjmse(currentRelief);

		currentReliefEdit.setText(""+formatAmount(currentRelief));
	}

	/**
	 * Same formula as calculateReliefFromQuantity; the only difference is that the amount is the
	 * value stored on the entity before the other fields are read.
	 */
	private void calculateReliefFromAmount() {
		String reductionAmountStr = reductionAmountEdit.getText().toString();
		if (reductionAmountStr == null) {
			return;
		}
		if (reductionAmountStr.equals("")) {
			return;
		}
		Double reductionAmount = Double.valueOf(reductionAmountStr).doubleValue();
		currentDetail.setJmxse(reductionAmount);

		if (reductionQuantityEdit.getText().toString().equals("")) {
			return;
		}
		Double reductionQuantity = Double.valueOf(reductionQuantityEdit.getText().toString()).doubleValue();

		String taxableQuantityStr = taxableQuantityEdit.getText().toString();
		if (taxableQuantityStr == null) {
			return;
		}
		if (taxableQuantityStr.equals("")) {
			return;
		}
		Double taxableQuantity = Double.valueOf(taxableQuantityStr).doubleValue();

		String reductionRatioStr = reductionRatioEdit.getText().toString();
		if (reductionRatioStr == null) {
			return;
		}
		if (reductionRatioStr.equals("")) {
			return;
		}
		Double reductionRatio = Double.valueOf(reductionRatioStr).doubleValue();

		double currentRelief = reductionQuantity * taxableQuantity * reductionRatio
				+ reductionAmount * taxableQuantity * reductionRatio;
		currentRelief = Double.valueOf(formatAmount(currentRelief));
		currentDetail.setBqjmse(currentRelief);

		currentReliefEdit.setText("" + formatAmount(currentRelief));
	}

	/**
	 * Same formula again, but the ratio is stored first; NumberInputWatcher has already limited
	 * the ratio to the range 0 to 1.
	 */
	private void calculateReliefFromRatio() {
		String reductionRatioStr = reductionRatioEdit.getText().toString();
		if (reductionRatioStr == null) {
			return;
		}
		if (reductionRatioStr.equals("")) {
			return;
		}
		Double reductionRatio = Double.valueOf(reductionRatioStr).doubleValue();
		currentDetail.setJzbl(reductionRatio);

		String reductionAmountStr = reductionAmountEdit.getText().toString();
		if (reductionAmountStr == null) {
			return;
		}
		if (reductionAmountStr.equals("")) {
			return;
		}
		Double reductionAmount = Double.valueOf(reductionAmountStr).doubleValue();

		if (reductionQuantityEdit.getText().toString().equals("")) {
			return;
		}
		Double reductionQuantity = Double.valueOf(reductionQuantityEdit.getText().toString()).doubleValue();

		String taxableQuantityStr = taxableQuantityEdit.getText().toString();
		if (taxableQuantityStr == null) {
			return;
		}
		if (taxableQuantityStr.equals("")) {
			return;
		}
		Double taxableQuantity = Double.valueOf(taxableQuantityStr).doubleValue();

		double currentRelief = reductionQuantity * taxableQuantity * reductionRatio
				+ reductionAmount * taxableQuantity * reductionRatio;
		currentRelief = Double.valueOf(formatAmount(currentRelief));
		currentDetail.setBqjmse(currentRelief);

		currentReliefEdit.setText("" + formatAmount(currentRelief));
	}

	/**
	 * Order matters: the layout must be set before bindViews looks up views, and currentDetail
	 * must be taken from the global list before setupViews, whose restore block only runs when a
	 * detail exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wb_zysjsx_adddetail);

		try {
			selectedIndex = getIntent().getIntExtra("index", -1);
		} catch (Exception e) {
			selectedIndex = -1;
		}

		this.bindViews();
		// A valid index opens an existing entry read-only as far as adding goes: the submit button
		// is hidden, so onClick's add path cannot run for it.
		if (selectedIndex > -1 && MyApplication.zysjsxsjList != null) {
			currentDetail = MyApplication.zysjsxsjList.get(selectedIndex);
			submitButton.setVisibility(View.GONE);
		}

		this.setupViews();
	}

	/**
	 * Zero returns "0.00" directly. Other values go through Double.toString into BigDecimal and
	 * setScale(2, 4), where 4 is ROUND_HALF_UP: 2.345 gives "2.35" and 1.0 gives "1.00". Exponent
	 * forms such as "1.0E7" parse as well and print as "10000000.00".
	 */
	public String formatAmount(double amount) {
		String returnValue = "0.00";
		if (amount != 0) {
			returnValue = new BigDecimal(Double.toString(amount)).setScale(2, 4).toString();
		}
		return returnValue;
	}

	/**
	 * The dialog is created only when a tax item is chosen, so it can be null if a dismiss happens
	 * first.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Fetches the relief types for one tax item off the main thread and fills reliefList on the
	 * main thread in onPostExecute.
	 */
	private class LoadJmxzTask extends AsyncTask<String, Integer, String> {
		String lastResponse = "";

		@Override
		protected String doInBackground(String... params) {
			// A null tax-item code is sent as an empty string; the taxpayer id always comes from
			// MyApplication.nsrDjxh.
			if (params[1] == null) {
				lastResponse = new WangbaoSoapClient().queryXmj(MyApplication.nsrDjxh, params[0], "",
						"1");
			} else {
				lastResponse = new WangbaoSoapClient().queryXmj(MyApplication.nsrDjxh, params[0], params[1],
						"1");
			}
			return lastResponse;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// Connectivity is checked only after the request has finished; with no network, the
			// result is ignored and only a toast is shown.
			if (!NetworkUtils
					.isNetworkAvailable(WbzysAddJsxDetail.this)) {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (!s.equals("")) {
					String status = "";
					Matcher matcher = statusPattern.matcher(s);
					if (matcher.find()) {
						status = matcher.group(1);
						System.out.println("Status=" + status);
					} else {
						return;
					}

					// Status "1" means the payload can be parsed: the wrapper tags and the XML
					// declaration are stripped by plain string replacement before the text reaches
					// TaxDataParser.
					if (status.equals("1")) {
						String xml = s.replace("<result><xh>1</xh>", "").replace("<xb>", "").replace("</xb></result>", "").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
						TaxDataParser parser = new TaxDataParser();
						List<SsjmxzVO> list = null;
						try {
							list = parser.parseSsjmxzList(xml);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// When parsing fails, list stays null and the spinner keeps its old
						// options, while the progress dialog is still dismissed below.
						if (list != null) {
							SsjmxzVO firstItem = new SsjmxzVO();
							firstItem.setSSJMXZMC(""); // 税收减免性质
							firstItem.setSSJMXZ_DM("-1"); // 税收减免性质代码
							firstItem.setSWSX_DM("-1"); // 税务事项代码
							firstItem.setSWSXMC(""); // 税务事项名称
							firstItem.setZSXM_DM("-1"); // 征收项目代码
							// The "-1" placeholder is inserted at index 0 to match the relief-type
							// listener, which treats position 0 as "none".
							list.add(0, firstItem);
							reliefList.clear();
							reliefList.addAll(list);
							reliefAdapter.notifyDataSetChanged();
							// Shares reliefList with the entity, so later refills for this detail
							// change the list the entity holds as well.
							currentDetail.setSsjmxzVOList(reliefList);
							reliefTypeSpinner.setSelection(0);
						}

						dismissProgressDialog();
					} else if (status.equals("0")) {
						dismissProgressDialog();
						DialogHelper.showSendFailedDialog(
								WbzysAddJsxDetail.this, "", R.drawable.ico_shibai);
					} else if (status.equals("2")) {
						dismissProgressDialog();
						DialogHelper.showSendFailedDialog(
								WbzysAddJsxDetail.this, "", R.drawable.ico_shibai);
					} else if (status.equals("3")) {
						dismissProgressDialog();
						DialogHelper.showSendFailedDialog(
								WbzysAddJsxDetail.this, "", R.drawable.ico_shibai);
					} else if (status.equals("9")) {
						dismissProgressDialog();
						DialogHelper.showSendFailedDialog(
								WbzysAddJsxDetail.this, "", R.drawable.ico_shibai);
					}
				} else {
					dismissProgressDialog();
					DialogHelper.showSendFailedDialog(
							WbzysAddJsxDetail.this, "", R.drawable.ico_shibai);
				}
				
			}
		}
	}

	/**
	 * Focus handler shared by the four number fields; it keeps references to all of them so it can
	 * match the focused view against each one by identity.
	 */
	class FocusListener implements View.OnFocusChangeListener {
		ExtendedEditText quantityEdit;
		ExtendedEditText amountEdit;
		ExtendedEditText ratioEdit;
		ExtendedEditText reliefEdit;

		public FocusListener(ExtendedEditText qitem, ExtendedEditText aitem,
				ExtendedEditText ritem, ExtendedEditText reliefItem, String cjclbz) {
			this.quantityEdit = qitem;
			this.amountEdit = aitem;
			this.ratioEdit = ritem;
			this.reliefEdit = reliefItem;
		}

		/**
		 * Losing focus does nothing, so the watcher added on the last focus gain stays attached
		 * after the user moves to another field.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Each focus gain replaces the field's watchers with a new one.
				((ExtendedEditText) v).clearWatchers();
				if (quantityEdit == v) {
					quantityEdit
							.addTextChangedListener(new NumberInputWatcher(""));
				} else if (amountEdit == v) {
					amountEdit
							.addTextChangedListener(new NumberInputWatcher(""));
				} else if (ratioEdit == v) {
					ratioEdit
							.addTextChangedListener(new NumberInputWatcher(""));
				} else if (reliefEdit == v) {
					reliefEdit
							.addTextChangedListener(new NumberInputWatcher(""));
				}
			}
		}
	}

	// 用户表单中数字输入框内容的合法性判断
	class NumberInputWatcher implements TextWatcher {
		/**
		 * Decides which of the four validation blocks in afterTextChanged applies; the blocks are
		 * tested in order, and every rejection returns at once.
		 */
		private String fieldType;
		public NumberInputWatcher(String inputType) {
			this.fieldType = inputType;
		}

		@Override
		public void afterTextChanged(Editable s) {
			double decimalV = 0;
			if (!s.toString().equals("")) {
				if (hasSelectedTaxItem == false) {
					showErrorDialog("");
					return;
				}
				if (fieldType.equals("")) {
					if (s.toString().equals(".")) {
						// Each rejection clears the watchers before setText and adds a new one
						// afterwards; without this, restoring the text would call afterTextChanged
						// again and validate the restored value in a loop.
						reductionQuantityEdit.clearWatchers();
						// Rejected input is replaced by the last value stored on the entity, so a
						// bad edit returns the field to its previous accepted number.
						reductionQuantityEdit.setText(""
								+ currentDetail.getJmxsl());
						reductionQuantityEdit
								.addTextChangedListener(new NumberInputWatcher(
										""));
						showErrorDialog("请输入有效数字!");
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
									|| s.toString().substring(0, 2).equals("08")
									|| s.toString().substring(0, 2).equals("09"))) {
						reductionQuantityEdit.clearWatchers();
						reductionQuantityEdit.setText(""
								+ currentDetail.getJmxsl());
						reductionQuantityEdit
								.addTextChangedListener(new NumberInputWatcher(
										""));
						showErrorDialog("请输入有效数字!");
						return;
					} else {

						// split drops trailing empty parts, so "1." gives one part and is later
						// parsed as 1.0, while "1.2.3" gives three parts and is rejected.
						String parts[] = new String(s.toString())
								.split("\\.");
						if (parts.length > 2) {
							reductionQuantityEdit.clearWatchers();
							BigDecimal b = new BigDecimal(Double
									.toString(currentDetail.getJmxsl()));
							reductionQuantityEdit.setText(""
									+ b.toString());
							reductionQuantityEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("请输入有效数字!");
							return;
						}
						if (parts.length > 1) {
							int l = parts[1].length();
							// outBits is the number of decimals minus two: "1.234" gives 1 and is
							// rejected, and "1.23" gives 0 and is accepted.
							int outBits = 1 + l - 3;
							if (outBits > 0) {
								reductionQuantityEdit.clearWatchers();
								reductionQuantityEdit.setText(""
										+ currentDetail.getJmxsl());
								reductionQuantityEdit
										.addTextChangedListener(new NumberInputWatcher(
												""));
								showErrorDialog("输入的小数位不能超过2位!");
								return;
							}
						}

						decimalV = 0;
						// Text that still fails to parse, such as a lone "-", restores the stored
						// value through BigDecimal, which shows 0.0 as "0.0".
						try {
							decimalV = Double.valueOf(s.toString())
									.doubleValue();
						} catch (Exception e) {
							reductionQuantityEdit.clearWatchers();
							BigDecimal b = new BigDecimal(Double
									.toString(currentDetail.getJmxsl()));
							reductionQuantityEdit.setText(""
									+ b.toString());
							reductionQuantityEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("请输入有效数字!");
							return;
						}
						if (decimalV < 0) {
							reductionQuantityEdit.clearWatchers();
							reductionQuantityEdit.setText(""
									+ currentDetail.getJmxsl());
							reductionQuantityEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("输入的数字不能为负值!");
							return;
						}
						// The limit is strict: 1000000000000000 itself is accepted, and
						// 1000000000000001 is rejected.
						if (Double.valueOf(s.toString()) > 1000000000000000d) {
							reductionQuantityEdit.clearWatchers();
							reductionQuantityEdit.setText(""
									+ formatAmount(currentDetail.getJmxsl()));
							reductionQuantityEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("输入的整数不能超过15位!");
							return;
						} else {
							// Valid quantity: recompute the relief from all four fields, which
							// also stores the quantity on the entity.
							calculateReliefFromQuantity();
						}
					}
				}

				// Amount field: the same checks as the quantity block, restoring from the stored
				// amount and recomputing through calculateReliefFromAmount.
				if (fieldType.equals("")) {
					if (s.toString().equals(".")) {
						reductionAmountEdit.clearWatchers();
						reductionAmountEdit
								.setText("" + currentDetail.getJmxse());
						reductionAmountEdit
								.addTextChangedListener(new NumberInputWatcher(
										""));
						showErrorDialog("请输入有效数字!");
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
									|| s.toString().substring(0, 2).equals("08")
									|| s.toString().substring(0, 2).equals("09"))) {
						reductionAmountEdit.clearWatchers();
						reductionAmountEdit
								.setText("" + currentDetail.getJmxse());
						reductionAmountEdit
								.addTextChangedListener(new NumberInputWatcher(
										""));
						showErrorDialog("请输入有效数字!");
						return;
					} else {

						String parts[] = new String(s.toString())
								.split("\\.");
						if (parts.length > 2) {
							reductionAmountEdit.clearWatchers();
							BigDecimal b = new BigDecimal(Double
									.toString(currentDetail.getJmxse()));
							reductionAmountEdit.setText(""
									+ b.toString());
							reductionAmountEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("请输入有效数字!");
							return;
						}
						if (parts.length > 1) {
							int l = parts[1].length();
							int outBits = 1 + l - 3;
							if (outBits > 0) {
								reductionAmountEdit.clearWatchers();
								reductionAmountEdit
										.setText(""
												+ currentDetail
														.getJmxse());
								reductionAmountEdit
										.addTextChangedListener(new NumberInputWatcher(
												""));
								showErrorDialog("输入的小数位不能超过2位!");
								return;
							}
						}

						decimalV = 0;
						try {
							decimalV = Double.valueOf(s.toString())
									.doubleValue();
						} catch (Exception e) {
							reductionAmountEdit.clearWatchers();
							BigDecimal b = new BigDecimal(Double
									.toString(currentDetail.getJmxse()));
							reductionAmountEdit
									.setText("" + b.toString());
							reductionAmountEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("请输入有效数字!");
							return;
						}
						if (decimalV < 0) {
							reductionAmountEdit.clearWatchers();
							reductionAmountEdit
									.setText("" + currentDetail.getJmxse());
							reductionAmountEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("输入的数字不能为负值!");
							return;
						}
						if (Double.valueOf(s.toString()) > 1000000000000000d) {
							reductionAmountEdit.clearWatchers();
							reductionAmountEdit
									.setText(""
											+ formatAmount(currentDetail
													.getJmxse()));
							reductionAmountEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("输入的整数不能超过15位!");
							return;
						} else {
							calculateReliefFromAmount();
						}
					}
				}

				// Ratio field: the same checks, plus an upper bound of 1 applied before the relief
				// is recomputed.
				if (fieldType.equals("")) {
					if (s.toString().equals(".")) {
						reductionRatioEdit.clearWatchers();
						reductionRatioEdit
								.setText("" + currentDetail.getJzbl());
						reductionRatioEdit
								.addTextChangedListener(new NumberInputWatcher(
										""));
						showErrorDialog("请输入有效数字!");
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
									|| s.toString().substring(0, 2).equals("08")
									|| s.toString().substring(0, 2).equals("09"))) {
						reductionRatioEdit.clearWatchers();
						reductionRatioEdit
								.setText("" + currentDetail.getJzbl());
						reductionRatioEdit
								.addTextChangedListener(new NumberInputWatcher(
										""));
						showErrorDialog("请输入有效数字!");
						return;
					} else {

						String parts[] = new String(s.toString())
								.split("\\.");
						if (parts.length > 2) {
							reductionRatioEdit.clearWatchers();
							BigDecimal b = new BigDecimal(Double
									.toString(currentDetail.getJzbl()));
							reductionRatioEdit.setText("" + b.toString());
							reductionRatioEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("请输入有效数字!");
							return;
						}
						if (parts.length > 1) {
							int l = parts[1].length();
							int outBits = 1 + l - 3;
							if (outBits > 0) {
								reductionRatioEdit.clearWatchers();
								reductionRatioEdit
										.setText(""
												+ currentDetail
														.getJzbl());
								reductionRatioEdit
										.addTextChangedListener(new NumberInputWatcher(
												""));
								showErrorDialog("输入的小数位不能超过2位!");
								return;
							}
						}

						decimalV = 0;
						try {
							decimalV = Double.valueOf(s.toString())
									.doubleValue();
						} catch (Exception e) {
							reductionRatioEdit.clearWatchers();
							BigDecimal b = new BigDecimal(Double
									.toString(currentDetail.getJzbl()));
							reductionRatioEdit.setText("" + b.toString());
							reductionRatioEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("请输入有效数字!");
							return;
						}
						if (decimalV < 0) {
							reductionRatioEdit.clearWatchers();
							reductionRatioEdit
									.setText("" + currentDetail.getJzbl());
							reductionRatioEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("输入的数字不能为负值!");
							return;
						}
						if (Double.valueOf(s.toString()) > 1000000000000000d) {
							reductionRatioEdit.clearWatchers();
							reductionRatioEdit
									.setText(""
											+ formatAmount(currentDetail.getJzbl()));
							reductionRatioEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("输入的整数不能超过15位!");
							return;
						} else {
							// Ratios above 1, such as "1.5", are rejected; 0 passes this check.
							if (decimalV > 1) {
								reductionRatioEdit.clearWatchers();
								reductionRatioEdit
										.setText(""
												+ formatAmount(currentDetail
														.getJzbl()));
								reductionRatioEdit
										.addTextChangedListener(new NumberInputWatcher(
												""));
								showErrorDialog("减征比例项必须大于0，小于等于1！");
								return;
							} else if (decimalV < 0) {
								reductionRatioEdit.clearWatchers();
								reductionRatioEdit
										.setText(""
												+ formatAmount(currentDetail
														.getJzbl()));
								reductionRatioEdit
										.addTextChangedListener(new NumberInputWatcher(
												""));
								showErrorDialog("减征比例项必须大于0，小于等于1！");
								return;
							}
							calculateReliefFromRatio();
						}
					}
				}

				// Relief field: entered by hand instead of computed, so a valid value is rounded
				// and stored directly as the relief amount.
				if (fieldType.equals("")) {
					if (hasSelectedTaxItem == false) {
						currentReliefEdit.setText("0.0");
						showErrorDialog("");
						return;
					}
					if (s.toString().equals(".")) {
						currentReliefEdit.clearWatchers();
						currentReliefEdit.setText(""
								+ currentDetail.getBqjmse());
						currentReliefEdit
								.addTextChangedListener(new NumberInputWatcher(
										""));
						showErrorDialog("请输入有效数字!");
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
									|| s.toString().substring(0, 2).equals("08")
									|| s.toString().substring(0, 2).equals("09"))) {
						currentReliefEdit.clearWatchers();
						currentReliefEdit.setText(""
								+ currentDetail.getBqjmse());
						currentReliefEdit
								.addTextChangedListener(new NumberInputWatcher(
										""));
						showErrorDialog("请输入有效数字!");
						return;
					} else {

						String parts[] = new String(s.toString())
								.split("\\.");
						if (parts.length > 2) {
							currentReliefEdit.clearWatchers();
							BigDecimal b = new BigDecimal(Double
									.toString(currentDetail.getBqjmse()));
							currentReliefEdit.setText("" + b.toString());
							currentReliefEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("请输入有效数字!");
							return;
						}
						if (parts.length > 1) {
							int l = parts[1].length();
							int outBits = 1 + l - 3;
							if (outBits > 0) {
								currentReliefEdit.clearWatchers();
								currentReliefEdit
										.setText(""
												+ currentDetail
														.getBqjmse());
								currentReliefEdit
										.addTextChangedListener(new NumberInputWatcher(
												""));
								showErrorDialog("输入的小数位不能超过2位!");
								return;
							}
						}

						decimalV = 0;
						try {
							decimalV = Double.valueOf(s.toString())
									.doubleValue();
						} catch (Exception e) {
							currentReliefEdit.clearWatchers();
							BigDecimal b = new BigDecimal(Double
									.toString(currentDetail.getBqjmse()));
							currentReliefEdit.setText("" + b.toString());
							currentReliefEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("请输入有效数字!");
							return;
						}
						if (decimalV < 0) {
							currentReliefEdit.clearWatchers();
							currentReliefEdit.setText(""
									+ currentDetail.getBqjmse());
							currentReliefEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("输入的数字不能为负值!");
							return;
						}
						if (Double.valueOf(s.toString()) > 1000000000000000d) {
							currentReliefEdit.clearWatchers();
							currentReliefEdit
									.setText(""
											+ formatAmount(currentDetail
													.getBqjmse()));
							currentReliefEdit
									.addTextChangedListener(new NumberInputWatcher(
											""));
							showErrorDialog("输入的整数不能超过15位!");
							return;
						} else {
							// Nothing is recomputed here, so a typed relief stays until another
							// field changes and a calculate method overwrites it.
							Double relief = Double.valueOf(s.toString())
									.doubleValue();
							relief = Double.valueOf(formatAmount(relief))
									.doubleValue();
							currentDetail.setBqjmse(relief);
						}
					}

				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Length and decimal filter on the text already in the field. A null return keeps the typed
	 * text, and a shorter subsequence drops characters from the end of what was typed.
	 */
	InputFilter decimalInputFilter = new InputFilter() {
		int maxLength = 16;

		public java.lang.CharSequence filter(java.lang.CharSequence source,
				int start, int end, Spanned dest, int dstart,
				int dend) {

			// Empty source means a deletion, which is always allowed.
			if ("".equals(source.toString())) {
				return null;
			}

			int index = end;// 最大的光标

			// 保证只输入maxLength个字符
			if (dest.toString().length() + source.toString().length() <= this.maxLength) {
				String data[] = new String(dest.toString()).split("\\.");

				if (data.length <= 1) {
					return null;
				}
				// beyond is the number of decimals already present minus one, minus one again:
				// with "1.23" in the field, typing "4" gives beyond 1, so the typed "4" is
				// dropped; with "1.2", typing "3" is accepted.
				int beyond = data[1].length() + 1 - 3;
				if (beyond <= 0) {
					return null;
				}
				index = index - beyond;
			} else {
				// Past 16 characters in total, the last typed character is dropped.
				index--;
			}

			return source.subSequence(start, index);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// Submit runs a chain of checks, and each failure shows a dialog and returns, leaving the
		// screen open with the detail unsaved.
		case R.id.button_submit:
			if (this.currentDetail != null) {
				if (this.currentDetail.getZSPM_DM() != null
						&& (!this.currentDetail.getZSPM_DM().equals(""))) {
					// A size above 1 means real sub-items exist beyond the placeholder, so one of
					// them must be chosen.
					if (subItems.size() > 1) {
						if (this.currentDetail.getZSZM_DM() == null
								|| this.currentDetail.getZSZM_DM().equals("")) {
							String msg = "";
							showErrorDialog(msg);
							return;
						}
					}

					if (MyApplication.zysjsxsjList != null) {
						// Rejects a second entry with the same tax-item and sub-item codes; the
						// loop reads codes on each stored entry, so those must be non-null.
						for (int i = 0; i < MyApplication.zysjsxsjList.size(); i++) {
							Zysjsxsj sjsxxsxj = MyApplication.zysjsxsjList
									.get(i);
							if (sjsxxsxj.getZSPM_DM().equals(
									this.currentDetail.getZSPM_DM())
									&& sjsxxsxj.getZSZM_DM().equals(
											this.currentDetail.getZSZM_DM())) {
								String msg = "已存在该税种的减免信息!";
								showErrorDialog(msg);
								return;
							}
						}
					}
					// A relief type must be chosen. CJCLBZ then decides whether the stored
					// reduction amount or the stored reduction quantity is checked against the
					// global totals.
					if (!this.currentDetail.getJmxzDm().equals("")) {
						if (this.currentDetail.getCJCLBZ().equals("")) {
							double currentJmxse = this.currentDetail.getJmxse();
							double fmbyjxs = 0;
							// Each loop keeps the value of the last matching row, so at most one
							// row from each list counts: with last-matching sales of 300 and 200,
							// an amount of 600 is rejected and 500 passes.
							if (MyApplication.zyssjList != null) {
								for (int i = 0; i < MyApplication.zyssjList
										.size(); i++) {
									Zyssj fmb1sj = MyApplication.zyssjList
											.get(i);
									if (fmb1sj.getZSPM_DM()
											.equals(
													this.currentDetail
															.getZSPM_DM())) {
										fmbyjxs = fmb1sj.getJsxse();
									}
								}
							}
							double fmberjxs = 0;
							if (MyApplication.zyssjBackupList != null) {
								for (int i = 0; i < MyApplication.zyssjBackupList
										.size(); i++) {
									Zyssj fmb2sj = MyApplication.zyssjBackupList
											.get(i);
									if (fmb2sj.getZSPM_DM()
											.equals(
													this.currentDetail
															.getZSPM_DM())) {
										fmberjxs = fmb2sj.getJsxse();
									}
								}
							}
							if (currentJmxse > fmbyjxs + fmberjxs) {
								String msg = "减免税销售额必须小于等于资源税纳税申报表附表（一）（原矿类税目适用）中该品目的计税销售额+资源税纳税申报表附表（二）（精矿类税目适用）的计税销售额!";
								showErrorDialog(msg);
								return;
							}
						} else {
							// The quantity check mirrors the amount check but compares Jmxsl with
							// the Jsxsl totals; both read values that the calculate methods stored
							// on the entity, not the current field text.
							double currentJmxsl = this.currentDetail.getJmxsl();
							double fmbyjxsl = 0;
							if (MyApplication.zyssjList != null) {
								for (int i = 0; i < MyApplication.zyssjList
										.size(); i++) {
									Zyssj fmb1sj = MyApplication.zyssjList
											.get(i);
									if (fmb1sj.getZSPM_DM()
											.equals(
													this.currentDetail
															.getZSPM_DM())) {
										fmbyjxsl = fmb1sj.getJsxsl();
									}
								}
							}
							double fmberjxsl = 0;
							if (MyApplication.zyssjBackupList != null) {
								for (int i = 0; i < MyApplication.zyssjBackupList
										.size(); i++) {
									Zyssj fmb2sj = MyApplication.zyssjBackupList
											.get(i);
									if (fmb2sj.getZSPM_DM()
											.equals(
													this.currentDetail
															.getZSPM_DM())) {
										fmberjxsl = fmb2sj.getJsxsl();
									}
								}
							}
							if (currentJmxsl > fmbyjxsl + fmberjxsl) {
								String msg = "减免税销售量必须小于等于资源税纳税申报表附表（一）（原矿类税目适用）中该品目的计税销售量+资源税纳税申报表附表（二）（精矿类税目适用）的计税销售量!";
								showErrorDialog(msg);
								return;
							}
						}
					} else {
						String msg = "";
						showErrorDialog(msg);
						return;
					}

					this.currentDetail.setIsEdit(true);
					// Appends the live entity itself and leaves the screen; the new position is
					// written to selectedIndex just before finish.
					MyApplication.zysjsxsjList.add(currentDetail);
					selectedIndex = MyApplication.zysjsxsjList.size() - 1;
					this.finish();

				} else {
					String msg = "";
					showErrorDialog(msg);
					return;
				}
			} else {
				String msg = "";
				showErrorDialog(msg);
				return;
			}
			break;
		}
	}

}
