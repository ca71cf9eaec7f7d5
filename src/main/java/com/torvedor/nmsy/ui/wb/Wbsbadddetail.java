/*
 * Lets the user add one tax declaration row. A tax item is picked from MyApplication.sbTempList,
 * and three background requests through WangbaoSoapClient then load that item's sub-items and
 * rates, its relief types and its surtaxes. Taxable amounts are recomputed as the user types into
 * three amount fields. On submit, the row (and, if the user agrees, its surtax rows) is appended
 * to the shared MyApplication.sbList. A fresh currentVo is created on every real item selection
 * and is the state that all handlers read and write. The focus listener keeps a recalculating
 * TextWatcher on only the focused amount field, so values the code writes into the other fields do
 * not start another recalculation.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.ui.wb.adapter.SbxxkzJhAdapter;
import com.torvedor.nmsy.ui.wb.adapter.SsjmxzAdapter;
import com.torvedor.nmsy.ui.wb.adapter.ZspmDropdownAdapter;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.wb.entity.FushuiVO;
import com.torvedor.nmsy.wb.entity.SBSbxxkzJhVO;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;
import com.torvedor.nmsy.wb.entity.ZspmGridlbVO;
import com.torvedor.nmsy.wb.entity.ZspmVO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申报类界面，申报信息添加明细界面。
 */
public class Wbsbadddetail extends BaseActivity implements View.OnClickListener {

	private TextView topText;
	private ImageButton backButton;
	private Button submitButton;
	
	private Spinner zsxmSpinner;
	/**
	 * Each response handler runs find() on this pattern and takes group(1) as the status code,
	 * branching on "1", "0", "2", "3" and "9". Because .* is greedy, a line with several xh
	 * elements would match from the first opening tag to the last closing tag.
	 */
	public static Pattern statusPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern resultPattern = Pattern.compile("");

	public Spinner zspmSpinner;
	private EditText skssqqEdit;
	private EditText skssqzEdit;
	/**
	 * The three amount fields use ExtendedEditText because its clearWatchers() lets the code
	 * detach watchers before writing text back into a field.
	 */
	private ExtendedEditText xssrEdit;
	private ExtendedEditText jsxEdit;
	private EditText yssdlEdit;
	private EditText jsyjEdit;
	private EditText slEdit;
	private EditText sskcsEdit;
	private EditText ynseEdit;
	private ExtendedEditText jmseEdit;
	private EditText yjseEdit;
	private EditText bqybseEdit;
	/**
	 * The row being edited. It stays null until a non-placeholder tax item is chosen. It is then
	 * rebuilt as a new object from that item's values, so edits here do not change the entry in
	 * sbxxkzList.
	 */
	private SBSbxxkzJhVO currentVo;
	/**
	 * The same list object as MyApplication.sbTempList, assigned in onCreate. It backs the
	 * tax-item spinner.
	 */
	private ArrayList<SBSbxxkzJhVO> sbxxkzList;
	private SbxxkzJhAdapter sbxxkzAdapter;
	/**
	 * A single field reused by every progress dialog. Each show replaces the reference, so
	 * hideProgress can only dismiss the most recently shown dialog.
	 */
	private ProgressDialog progressDialog;
	private Spinner ssjmxzSpinner;
	private ZspmDropdownAdapter zspmAdapter;
	private SsjmxzAdapter ssjmxzAdapter;
	/**
	 * The backing list of zspmAdapter. QuerySbzspmListTask clears and refills this same instance
	 * and then notifies the adapter, so the instance must never be replaced.
	 */
	private ArrayList<ZspmVO> zspmList;
	/**
	 * The raw surtax records parsed by getPRC_GET_ZFSTask. fushuiVoList holds them converted to
	 * declaration rows; it is reset to null on each sub-item choice and is read on submit.
	 */
	private ArrayList<FushuiVO> fushuiList = null;//附税信息
	private ArrayList<SBSbxxkzJhVO> fushuiVoList = null;
	
	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 *            需要提示的信息
	 */
	private void showError(String msg) {
		// Builds a modal error alert. Its positive button only dismisses the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("").setIcon(
				android.R.drawable.stat_notify_error);
		dialog.setMessage(msg);
		dialog.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				});
		dialog.create().show();
	}

	// 初始化界面模块
	private void initViews() {

		// findViewById needs the layout set first, so onCreate calls this after setContentView.
		// The casts assume these view types in sb_add_detail.
		topText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.button_submit);

		zsxmSpinner = (Spinner) findViewById(R.id.zsxm_et);
		zspmSpinner = (Spinner) findViewById(R.id.zspm_et);
		skssqqEdit = (EditText) findViewById(R.id.skssqq_et);
		skssqzEdit = (EditText) findViewById(R.id.skssqz_et);
		xssrEdit = (ExtendedEditText) findViewById(R.id.xssr_et);
		jsxEdit = (ExtendedEditText) findViewById(R.id.jsx_et);
		yssdlEdit = (EditText) findViewById(R.id.yssdl_et);
		jsyjEdit = (EditText) findViewById(R.id.jsyj_et);
		slEdit = (EditText) findViewById(R.id.sl_et);
		sskcsEdit = (EditText) findViewById(R.id.sskcs_et);
		ynseEdit = (EditText) findViewById(R.id.ynse_et);
		jmseEdit = (ExtendedEditText) findViewById(R.id.jmse_et);
		yjseEdit = (EditText) findViewById(R.id.yjse_et);
		bqybseEdit = (EditText) findViewById(R.id.bqybse_et);
		ssjmxzSpinner = (Spinner) findViewById(R.id.ssjmxz);
		
		// Editing stays disabled until a tax item is chosen, because the watchers and calculations
		// read currentVo.
		zspmSpinner.setEnabled(false);
		xssrEdit.setEnabled(false);
		jsxEdit.setEnabled(false);
		jmseEdit.setEnabled(false);
		ssjmxzSpinner.setEnabled(false);
		
		// 本期应补（退）金额控件的焦点监听器,重新计算功能
		xssrEdit.setOnFocusChangeListener(new OnFocusChangeListenerimp(
				xssrEdit, jsxEdit, jmseEdit, ""));
		jsxEdit.setOnFocusChangeListener(new OnFocusChangeListenerimp(
				xssrEdit, jsxEdit, jmseEdit, ""));
		jmseEdit.setOnFocusChangeListener(new OnFocusChangeListenerimp(
				xssrEdit, jsxEdit, jmseEdit, "jmse"));
		
	}
	
	    @SuppressLint("UseValueOf")
		private void setupListeners()
	     {
		//设置顶部按钮文字和图标
		 topText.setText(R.string.paytaxes_tysb);
		 
		 backButton.setOnClickListener(this);
		 submitButton.setOnClickListener(this);
			
		//征收项目Spinner
		sbxxkzAdapter = new SbxxkzJhAdapter(this, sbxxkzList);
		zsxmSpinner.setAdapter(sbxxkzAdapter);
		
		// 征收项目Spinner事件监听器
		zsxmSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is treated as "nothing chosen". It clears and locks the form,
						// leaving currentVo as it was.
						if (position > 0) {
							SBSbxxkzJhVO vo = (SBSbxxkzJhVO) parent
									.getItemAtPosition(position);
							if (vo != null) {
								
								// Builds the sub-item code list sent with the query. Each grid
								// code is followed by a single quote, and the prefix expression
								// adds nothing. For example, codes A and B give "A'B'". This
								// assumes getZspmGrid() and its list are non-null.
								List<ZspmGridlbVO> list=vo.getZspmGrid().getZspmGridlb();
								String zspmlist="";
								for (int i = 0; i < list.size(); i++) {
									zspmlist+=(i==0?"":"")+list.get(i).getZspmDm()+"'";
								}
								// Values are copied field by field into a new row. ZspmDm and the
								// relief list are not copied, so they start as whatever a new
								// SBSbxxkzJhVO holds. Null uuids become empty text.
								currentVo = new SBSbxxkzJhVO();
								currentVo.setZsxmDm(vo.getZsxmDm());
								currentVo.setZsxmMc(vo.getZsxmMc());
								currentVo.setNsqxDm(vo.getNsqxDm());
								currentVo.setSkssqq(vo.getSkssqq());
								currentVo.setSkssqz(vo.getSkssqz());
								currentVo.setXssr(vo.getXssr());
								currentVo.setJsx(vo.getJsx());
								currentVo.setYssdl(vo.getYssdl());
								currentVo.setJsyj(vo.getJsyj());
								currentVo.setSl(vo.getSl());
								currentVo.setSskcs(vo.getSskcs());
								currentVo.setYnse(vo.getYnse());
								currentVo.setJmse(vo.getJmse());
								currentVo.setYjse(vo.getYjse());
								currentVo.setBqybtse(vo.getBqybtse());
								currentVo.setDjxh(vo.getDjxh());
								currentVo.setDjzclxDm(vo.getDjzclxDm());
								currentVo.setDwlsgxDm(vo.getDwlsgxDm());
								currentVo.setHdbl(vo.getHdbl());
								currentVo.setRdpzuuid(vo.getRdpzuuid()==null?"":vo.getRdpzuuid());
								currentVo.setRdzsuuid(vo.getRdzsuuid()==null?"":vo.getRdzsuuid());
								currentVo.setSsjmxzDm(vo.getSsjmxzDm());
								
								//如果应税所得率为空或为0，则设置其值为1.0
								if(currentVo.getYssdl() == null || currentVo.getYssdl().toString().equals("") || currentVo.getYssdl().equals(0.0) || currentVo.getYssdl().equals(0)){
									yssdlEdit.setText("1.0");
									currentVo.setYssdl(1.0);
								}
								
								//填充表单
								fillForm();
								//允许编辑
								zspmSpinner.setEnabled(true);
								xssrEdit.setEnabled(true);
								jsxEdit.setEnabled(true);
								jmseEdit.setEnabled(true);
								zspmSpinner.setEnabled(true);
								ssjmxzSpinner.setEnabled(true);
								//显示加载进度条	
								progressDialog = ProgressDialog.show(Wbsbadddetail.this, "", "数据加载中，请稍后···", true,
										false);	
								
								//重新获取征收品目和适税率下拉框信息
								new QuerySbzspmListTask().execute(new String[] {vo.getZsxmDm(),zspmlist});
								//重新获取减免性质信息
								new GetxmjTask()
										.execute(new String[] {
												currentVo.getZsxmDm(),
												currentVo.getZspmDm() });
							}
						}else{
							//清空表单
							clearForm();
							//清除征收品目Spinner
							zspmSpinner.setSelection(0);
							//清除 减免性质Spinner
							ssjmxzSpinner.setSelection(0);
							//禁止编辑
							zspmSpinner.setEnabled(false);
							xssrEdit.setEnabled(false);
							jsxEdit.setEnabled(false);
							jmseEdit.setEnabled(false);
							ssjmxzSpinner.setEnabled(false);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		  
		// 征收品目下拉框
		zspmList = new ArrayList<ZspmVO>();
		zspmAdapter = new ZspmDropdownAdapter(this, zspmList); 
		zspmSpinner.setAdapter(zspmAdapter);

		// 征收品目事件监听
		zspmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 当项目被选定时被调用的回调方法。
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Choosing a real sub-item stores its code, name and rate. The rate string
						// is parsed with Double.valueOf, so non-numeric text throws.
						if (position > 0) {
						ZspmVO vo = (ZspmVO) parent.getItemAtPosition(position);
								currentVo.setZspmDm(vo.getZspmdm());
								currentVo.setZspmMc(vo.getZspmmc());
								currentVo.setSl(Double.valueOf(vo.getSl_1()));
								slEdit.setText(vo.getSl_1() + "");
							//显示加载进度条	
							progressDialog = ProgressDialog.show(Wbsbadddetail.this, "", "数据加载中，请稍后···", true,
									true);
							Log.d("",currentVo.getNsqxDm()+"");
							// Dropping the old surtax rows first keeps a previous sub-item's
							// surtaxes from being offered on submit. The list is rebuilt if the
							// new request succeeds.
							fushuiVoList = null;
							// Three values are passed, but doInBackground reads only the first
							// two.
							new getPRC_GET_ZFSTask().execute(new String[] {
											currentVo.getZsxmDm(),
											currentVo.getZspmDm(),
											currentVo.getNsqxDm() });
						}else {
							// The placeholder row zeroes the relief amount, recomputes the net
							// amount through calculateBqybtse (which reads currentVo's ynse) and
							// clears the relief code.
							jmseEdit.setText("0.0");
							currentVo.setJmse(0.0);
							calculateBqybtse();
							currentVo.setSsjmxzDm("");
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
		});
	     }
		
	//填充数据到表单
	private void fillForm(){
		// Fills every field from currentVo. Fields that calculateTax parses later must receive
		// numeric text.
		if(currentVo != null){
			skssqqEdit.setText(currentVo.getSkssqq());
			skssqzEdit.setText(currentVo.getSkssqz());
			DecimalFormat df = new DecimalFormat("0.00");
			// xssr is formatted to two decimals. The 计税依据 field below is seeded from the same xssr
			// value, so 1234.5 shows as "1234.50" in both fields until calculateTax writes the
			// computed value.
			Double xssr = new Double(currentVo.getXssr()+"");
			xssrEdit.setText(df.format(xssr) + "");
			jsxEdit.setText(currentVo.getJsx() + "");
			yssdlEdit.setText(currentVo.getYssdl() + "");
			Double yjs = new Double(currentVo.getXssr()+"");
			jsyjEdit.setText(df.format(yjs) + "");
			slEdit.setText(currentVo.getSl() + "");
			// A null deduction is shown as "0.0" rather than "null", because calculateTax parses
			// this field with Double.valueOf.
			sskcsEdit.setText(currentVo.getSskcs()==null?"0.0":currentVo.getSskcs() + "");
			ynseEdit.setText(currentVo.getYnse() + "");
			jmseEdit.setText(currentVo.getJmse() + "");
			yjseEdit.setText(currentVo.getYjse() + "");
			bqybseEdit.setText(currentVo.getBqybtse() + "");
			
			// The relief list is only present if GetxmjTask has already stored one in currentVo.
			List<SsjmxzVO> zspmlist = currentVo.getSsjmxzVOList();
			if (zspmlist != null) {
				// 减免性质下拉框	
				ssjmxzAdapter = new SsjmxzAdapter(this,
						(ArrayList<SsjmxzVO>) zspmlist);
				// The same view as ssjmxzSpinner, looked up again by id. This listener only
				// records or clears the relief code; refreshSsjmxzSpinner installs a different
				// one.
				Spinner dropdown = (Spinner) findViewById(R.id.ssjmxz);
				dropdown.setAdapter(ssjmxzAdapter);
				// 减免性质事件监听
				dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								if (position > 0) {
									SsjmxzVO vo = (SsjmxzVO) parent
											.getItemAtPosition(position);
									if (vo != null) {
										currentVo.setSsjmxzDm(vo
												.getSSJMXZ_DM());
									}
								} else {
									currentVo.setSsjmxzDm("");
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
				ssjmxzSpinner = dropdown;
				// Preselects the first relief row whose relief code and tax-item code both match
				// currentVo.
				if (currentVo.getSsjmxzDm() !=null&&currentVo.getSsjmxzVOList()!=null) {
					for (int j = 0; j < currentVo.getSsjmxzVOList().size(); j++) {
						if (currentVo.getSsjmxzVOList().get(j).getSSJMXZ_DM().
								equals(currentVo.getSsjmxzDm())
								&&currentVo.getSsjmxzVOList().get(j).getZSXM_DM().equals(currentVo.getZsxmDm())) {
							ssjmxzSpinner
									.setSelection(j);
							break;
						}
					}
				}
			}
			// 本期应补（退）金额控件的焦点监听器

			xssrEdit.setOnFocusChangeListener(new OnFocusChangeListenerimp(
					xssrEdit, jsxEdit, jmseEdit, ""));
			jsxEdit.setOnFocusChangeListener(new OnFocusChangeListenerimp(
					xssrEdit, jsxEdit, jmseEdit, ""));
			jmseEdit.setOnFocusChangeListener(new OnFocusChangeListenerimp(
					xssrEdit, jsxEdit, jmseEdit, "jmse"));
			currentVo.setIsEdit(true);
		}
	}
	
	//清除表单
	private void clearForm() {
		// Blanks the inputs, but the rate field is refilled from currentVo rather than cleared.
		if (currentVo != null) {
			skssqqEdit.setText("");
			skssqzEdit.setText("");
			DecimalFormat df = new DecimalFormat("0.0");
			Double xssr = new Double(currentVo.getXssr() + "");
			xssrEdit.setText("");
			jsxEdit.setText("");
			
		    yssdlEdit.setText("");
			Double yjs = new Double(currentVo.getXssr() + "");
			jsyjEdit.setText("");
			slEdit.setText(currentVo.getSl() + "");
			Double sk = currentVo.getSskcs() ;
			sskcsEdit.setText("");
			ynseEdit.setText("");
			jmseEdit.setText("");
			yjseEdit.setText("");
			bqybseEdit.setText("");
		}
	}

	/**
	 * 计算本期应补（退）金额
	 */
	private void calculateTax() {
		// Empty text counts as 0.00. A negative value shows an error and stops before currentVo is
		// changed.
		String xssrStr = xssrEdit.getText().toString();
		Double xssr = Double.valueOf(((xssrStr == null || xssrStr.equals("")) ? "0.00"
				: xssrStr));
		double tmp = xssr.doubleValue();
		if (tmp < 0) {
			showError("输入的数字不能为负值!");
			return;
		}
		currentVo.setXssr(xssr);

		String jsxStr = jsxEdit.getText().toString();
		Double jsx = Double.valueOf(((jsxStr == null || jsxStr.equals("")) ? "0.00"
				: jsxStr));
		// A deduction larger than the sales amount is reset to 0 both in the row and in the field,
		// and the calculation stops.
		if (jsx < 0) {
			showError("输入的数字不能为负值!");
			return;
		} else if (jsx > xssr) {
			currentVo.setJsx(0.00);
			jsxEdit.setText("" + "0.0");
			showError("减除项不能大于应税项!");
			return;
		}
		currentVo.setJsx(jsx);
		
		// yssdl is read back from its field, so that field must hold a number. fillForm and the
		// item-selection handler make sure it does.
		Double yssdl = Double.valueOf(yssdlEdit.getText().toString());
		//保留两位小数 四舍五入
		double jsyjDouble = new BigDecimal(
				(String.valueOf((xssr - jsx) * yssdl))).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		
		currentVo.setJsyj(jsyjDouble);
		String jsyj = formatAmount(jsyjDouble);

		jsyjEdit.setText("" + jsyj);

		Double sl = Double.valueOf(slEdit.getText().toString());
		Double sskcs = Double.valueOf(sskcsEdit.getText().toString());
		BigDecimal bg;
		double ynseDouble = 0.0 ;
		// The two formulas are chosen by comparing ZspmDm with a literal: jsyj*sl*0.7, or jsyj*sl
		// - sskcs. For example, jsyj 25000, sl 0.03 and sskcs 0 give 750.0 with the second
		// formula.
		if(currentVo.getZspmDm().equals("")){
			ynseDouble = jsyjDouble*sl*0.7;
		}else{
		ynseDouble = ((jsyjDouble * sl) - sskcs);
		}
		 bg= new BigDecimal(String.valueOf(ynseDouble));
		// Item 10111 rounds ynse half up to two decimals and every other item to one. For example,
		// 123.456 becomes 123.46 for 10111 and 123.5 for the rest.
		if (currentVo.getZsxmDm().equals("10111")) {
			ynseDouble = bg
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} else {
			ynseDouble = bg
					.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		}

		currentVo.setYnse(ynseDouble);
		formatAmount(ynseDouble);
		// The field shows the double's own text, such as "750.0", not the two-decimal format.
		ynseEdit.setText(ynseDouble + "");

		//根据销售收入自动选择减免性质
		if(xssr.doubleValue()<=30000.0&&xssr>20000.0){
			if(currentVo.getZsxmDm().equals("10103")){
				// The registration type is parsed as a number from the taxpayer info, so it must
				// be numeric text. Both of its branches set the same relief and amount.
				Double djzclx_dm=Double.valueOf(MyApplication.taxpayerInfo.getDjzclx_dm());
				if(djzclx_dm>=400.0&&djzclx_dm<=499.0){
					if(currentVo.getSsjmxzVOList()!=null){
						for (int i = 0; i < currentVo.getSsjmxzVOList()
								.size(); i++) {
							if (currentVo.getSsjmxzVOList().get(i)
									.getSSJMXZ_DM().equals("")
									&&currentVo.getSsjmxzVOList().get(i).getZSXM_DM().equals("10103")) {
								ssjmxzSpinner.setSelection(i);
								break;
							}
						}
					}
					currentVo.setJmse(ynseDouble);
					jmseEdit.setText(ynseDouble+"");
				}else{
					if(currentVo.getSsjmxzVOList()!=null){
						for (int i = 0; i < currentVo.getSsjmxzVOList()
								.size(); i++) {
							if (currentVo.getSsjmxzVOList().get(i)
									.getSSJMXZ_DM().equals("")
									&&currentVo.getSsjmxzVOList().get(i).getZSXM_DM().equals("10103")) {
								ssjmxzSpinner.setSelection(i);
								break;
							}
						}
					}					
					currentVo.setJmse(ynseDouble);
					jmseEdit.setText(ynseDouble+"");
				}
			}else if(currentVo.getZsxmDm().equals("10101")){
				if(currentVo.getSsjmxzVOList()!=null){
					for (int i = 0; i < currentVo.getSsjmxzVOList()
							.size(); i++) {
						if (currentVo.getSsjmxzVOList().get(i)
								.getSSJMXZ_DM().equals("")
								&&currentVo.getSsjmxzVOList().get(i).getZSXM_DM().equals("10101")) {
							ssjmxzSpinner.setSelection(i);
							break;
						}
					}
				}
				currentVo.setJmse(ynseDouble);
				jmseEdit.setText(ynseDouble+"");
			}
		}else if(xssr.doubleValue()<=20000.0){
			if(currentVo.getZsxmDm().equals("10103")){
				if(currentVo.getSsjmxzVOList()!=null){
					for (int i = 0; i < currentVo.getSsjmxzVOList()
							.size(); i++) {
						if (currentVo.getSsjmxzVOList().get(i)
								.getSSJMXZ_DM().equals("")
								&&currentVo.getSsjmxzVOList().get(i).getZSXM_DM().equals("10103")) {
							ssjmxzSpinner.setSelection(i);
							break;
						}
					}
				}
				currentVo.setJmse(ynseDouble);
				jmseEdit.setText(ynseDouble+"");
			}else if(currentVo.getZsxmDm().equals("10101")){
				if(currentVo.getSsjmxzVOList()!=null){
					for (int i = 0; i < currentVo.getSsjmxzVOList()
							.size(); i++) {
						if (currentVo.getSsjmxzVOList().get(i)
								.getSSJMXZ_DM().equals("")
								&&currentVo.getSsjmxzVOList().get(i).getZSXM_DM().equals("10101")) {
							ssjmxzSpinner.setSelection(i);
							break;
						}
					}
				}
				currentVo.setJmse(ynseDouble);
				jmseEdit.setText(ynseDouble+"");
			}
		}else{
			ssjmxzSpinner.setSelection(0);
			currentVo.setSsjmxzDm(null);
			currentVo.setJmse(0.0);
			jmseEdit.setText("0.0");
		}
		
		//应补退计算
		String jmseStr = jmseEdit.getText().toString();
		Double jmse = Double.valueOf(((jmseStr == null || jmseStr.equals("")) ? "0.0"
				: jmseStr));
		Double yjse = Double.valueOf(yjseEdit.getText().toString());

		double bValue = ynseDouble;
		BigDecimal bg1 = new BigDecimal(String.valueOf(bValue- jmse - yjse));
		double result = bg1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		// In the first branch, results from 0.1 up to 1.0 become 1.0, results between 0 and 0.1
		// become 0, results of 1.0 or more are rounded to one decimal, and negatives keep two
		// decimals. In the other branch, anything below 0.1, negatives included, becomes 0. For
		// example, 0.45 gives 1.0 or 0.5, and -5.25 gives -5.25 or 0.0.
		if (currentVo.getZspmDm().equals("")) {
			if (result >= 0.1 && result < 1.0) {
				result = 1.0;
			} else if (result > 0.0 && result < 0.1) {
				result = 0.0;
			} else if (result >= 1.0) {
				result = bg1.setScale(1, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
			}
		}else{
		     if (result >= 0.1) {
			result = bg1.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		     } else {
			result = 0.0;
		     }
		}

		currentVo.setBqybtse(result);
		formatAmount(result);
		bqybseEdit.setText(result + "");
		
	}

	/**
	 * 计算本期应补退金额
	 */
	private void calculateBqybtse() {
		// Used after jmse is edited or the relief is cleared. It recomputes only the net amount
		// from the stored ynse. Unlike calculateTax, it applies no 0.1 or 1.0 thresholds.
		String jmseStr = jmseEdit.getText().toString();
		Double jmse = Double.valueOf(((jmseStr == null || jmseStr.equals("")) ? "0.0"
				: jmseStr));
		Double yjse = Double.valueOf(yjseEdit.getText().toString());
		Double ynse = currentVo.getYnse();

		double bqybtse;
		
		// A relief larger than ynse is clamped to ynse and the net amount is not updated. If the
		// jmse watcher is attached, writing the clamped text runs it again with the new value.
		if (jmse > ynse) {
			currentVo.setJmse(ynse);
			jmseEdit.setText("" + ynse);
			showError("本期减免税费额不能大于本期应纳税额!");
			return;
		} else {
			currentVo.setJmse(jmse);
			// For example, ynse 750, jmse 200 and yjse 100 give 450, stored as 450.0 and shown as
			// "450.00".
			bqybtse = ynse - jmse - yjse;
		}
		BigDecimal bg = new BigDecimal(String.valueOf(bqybtse));
		bqybtse = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		currentVo.setBqybtse(bqybtse);

		bqybseEdit.setText("" + formatAmount(bqybtse));
	}
	 // 功能描述：更新减免性质
	private void refreshSsjmxzSpinner(){
		List<SsjmxzVO> zspmlist = currentVo.getSsjmxzVOList();

		if (zspmlist != null) {

			// 减免性质下拉框

			ssjmxzAdapter = new SsjmxzAdapter(this,

			(ArrayList<SsjmxzVO>) zspmlist);

			Spinner dropdown = (Spinner) findViewById(R.id.ssjmxz);

			dropdown.setAdapter(ssjmxzAdapter);

			// 减免性质事件监听

			dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (position > 0) {
						SsjmxzVO vo = (SsjmxzVO) parent
								.getItemAtPosition(position);
						if (vo != null) {
							currentVo.setSsjmxzDm(vo.getSSJMXZ_DM());
						}
					} else {
						jmseEdit.setText("0.0");
						currentVo.setJmse(0.0);
						calculateBqybtse();
						//将减免性质代码设置为空字符
						currentVo.setSsjmxzDm("");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			// Resolves to the same view id, so the field keeps pointing at the spinner that now
			// has the new adapter.
			ssjmxzSpinner = dropdown;

		
		}
		
	}
	//功能描述：将数字保留两位小数（四舍五入）后转换成字符串
	public String formatAmount(double value) {
		// Zero is returned directly as "0.00". Other values go through Double.toString and a
		// half-up scale of 2. For example, 2.675 gives "2.68", and 1.0E7 gives "10000000.00".
		if (value != 0) {
			BigDecimal bg = new BigDecimal(Double.toString(value));
			return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} else {

			return "0.00";
		}
	}
	//功能描述：隐藏掉进度
	public void hideProgress(){
		// Safe to call when no dialog was ever shown or it has already been dismissed.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	} 
	
	@Override
	public void onClick(View v) {
		 if (v.getId() == R.id.button_submit) {
			 
			// Submitting needs both a tax-item code and a sub-item code in currentVo.
			if (currentVo == null || currentVo.getZsxmDm() == null
					|| currentVo.getZsxmDm().equals("")) {
				showError("");
				return;
			}
			if (currentVo.getZspmDm() == null
					|| currentVo.getZspmDm().equals("")) {
				showError("");
				return;
			}
			// 如果税目重复，不能再添加
			Boolean bz = false;
			// A row with the same item and sub-item codes that is not marked deleted blocks the
			// add. Rows marked deleted are ignored here.
			for (int i = 0; i < MyApplication.sbList.size(); i++) {
				if (MyApplication.sbList.get(i).getZsxmDm()
						.equals(currentVo.getZsxmDm())
						&& MyApplication.sbList.get(i).getZspmDm()
						.equals(currentVo.getZspmDm())
						&&!MyApplication.sbList.get(i).getIsDel()) {
					bz = true;
					break;
				}
			}
			if (bz == true) {
				showError("申报列表已存在相同的征收项目和征收品目!");
				return;
			} else {
				for (int i = 0; i < MyApplication.sbList.size(); i++) {
					if (MyApplication.sbList.get(i).getZsxmDm()
							.equals(currentVo.getZsxmDm())
							&& MyApplication.sbList.get(i).getZspmDm()
									.equals(currentVo.getZspmDm())
							&&!MyApplication.sbList.get(i).getIsDel()) {
						currentVo.setRdzsuuid(MyApplication.sbList.get(i).getRdzsuuid());
						currentVo.setRdpzuuid(MyApplication.sbList.get(i).getRdpzuuid());
						break;
					}
				}
				// Rows use rdzsuuid "0" to mark a main tax. Surtax rows carry the main tax's
				// rdpzuuid in their own rdzsuuid, which is how the code below links them.
				String rdzsuuid = currentVo.getRdzsuuid();
				
				if (rdzsuuid != null) {
					// 判断主税下是否有附税
					String rdpzuuid = "";
					Boolean bz1 = false;
					// 如果是主税
					if (rdzsuuid.equals("0")) {
						// For a main tax, bz1 becomes true when sbList already holds rows linked
						// to this row's rdpzuuid.
						rdpzuuid = currentVo.getRdpzuuid();
						for (int i = 0; i < MyApplication.sbList.size(); i++) {
							if (MyApplication.sbList.get(i).getRdzsuuid()
									.equals(rdpzuuid)) {
								bz1 = true;
							}
						}
					}

					if (bz1) {

						AlertDialog.Builder backDialog = new AlertDialog.Builder(this)
								.setTitle("")
								.setMessage(
										"所添税种存在附税是否添加？").setPositiveButton(
										"",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												// Accepting adds the row and restores linked rows
												// that were marked deleted. Declining adds only the
												// row. Both buttons close the screen, and neither
												// path touches sbBackupList.
												String pipiuuid = currentVo.getRdpzuuid();
												MyApplication.sbList.add(currentVo);
												for(int i =0;i<MyApplication.sbList.size();i++  ){
													if(MyApplication.sbList.get(i).getRdzsuuid().equals(pipiuuid)&&MyApplication.sbList.get(i).getIsDel()){
														MyApplication.sbList.get(i).setIsDel(false);
													}
												}
												finish();
											}
										});
						DialogInterface.OnClickListener backDialog2 = new DialogInterface.OnClickListener(){
							
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								MyApplication.sbList.add(currentVo);
								finish();
							}
							
						};
						backDialog.setNegativeButton("", backDialog2);
						backDialog.show();
						return;
					} else if (fushuiVoList != null && fushuiVoList.size() > 0) {// 如果附税不为空，
						AlertDialog.Builder backDialog = new AlertDialog.Builder(this)
								.setTitle("")
								.setMessage(
										"所添税种存在附税是否添加？").setPositiveButton(
										"",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												currentVo.setRdzsuuid("0");
												Calendar calendar = Calendar
														.getInstance();
												currentVo.setRdpzuuid(calendar.getTimeInMillis() + "");// 纳税凭证号
												MyApplication.sbList.add(currentVo);
												if (fushuiVoList != null) {
													for (int i = 0; i < fushuiVoList
															.size(); i++) {
														fushuiVoList.get(i).setRdzsuuid(
																currentVo.getRdpzuuid());
														MyApplication.sbList
																.add(fushuiVoList.get(i));
													}
												}
												finish();
											}
										});
						DialogInterface.OnClickListener backDialog2 = new DialogInterface.OnClickListener(){
							
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								MyApplication.sbList.add(currentVo);
								finish();
							}
							
						};
						backDialog.setNegativeButton("", backDialog2);
						backDialog.show();
						return;
					}
				} else { // 判断主税下是否有附税
					// The same offer as above, used when the row has no rdzsuuid.
					if (fushuiVoList != null && fushuiVoList.size() > 0) {
						AlertDialog.Builder backDialog = new AlertDialog.Builder(this)
								.setTitle("")
								.setMessage(
										"所添税种存在附税是否添加？").setPositiveButton(
										"",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												currentVo.setRdzsuuid("0");
												Calendar calendar = Calendar.getInstance();
												currentVo.setRdpzuuid(calendar.getTimeInMillis()+"");//纳税凭证号
												MyApplication.sbList.add(currentVo);
												if(fushuiVoList != null){
													for(int i =0;i<fushuiVoList.size();i++){
														fushuiVoList.get(i).setRdzsuuid(currentVo.getRdpzuuid());
														MyApplication.sbList.add(fushuiVoList.get(i));
													}
												}
												finish();
											}
										});
						DialogInterface.OnClickListener backDialog2 = new DialogInterface.OnClickListener(){
							
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								MyApplication.sbList.add(currentVo);
								finish();
							}
							
						};
						backDialog.setNegativeButton("", backDialog2);
						backDialog.show();
						return;
					}
					
				}
				// The plain add path: the row is appended, and the backup list is emptied and left
				// holding only this row.
				MyApplication.sbList.add(currentVo);
				MyApplication.sbBackupList.clear();
			    MyApplication.sbBackupList.add(currentVo);
				
			}
			
			finish();

		} else if (v.getId() == R.id.back_btn) {
			finish();
		} 
		 
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sb_add_detail);
		// The spinner adapter is built from this list in setupListeners, so it must be assigned
		// before that call.
		this.sbxxkzList = MyApplication.sbTempList;
		this.initViews();

		this.setupListeners();
	}

	/**
	 * 功能描述：获得征收品目及适用税率
	 */
	private class QuerySbzspmListTask extends AsyncTask<String, Void, String> {
		String rsp = "";

		@Override
		protected String doInBackground(String... params) {

			// Runs on a worker thread. It sends the taxpayer number from taxpayerInfo, the item
			// code and the quoted sub-item code list.
			String djxh = MyApplication.taxpayerInfo.getDjxh();
			String zsxm = params[0];
			String zspmliszz = params[1];

			WangbaoSoapClient client = new WangbaoSoapClient();
			rsp = client.queryZspmInpl(djxh, zsxm, zspmliszz);

			return rsp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//判断是否有网络连接
			if(!NetworkUtils.isConnected(Wbsbadddetail.this)){
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(Wbsbadddetail.this, "",
						R.drawable.ico_shibai);
				return;
			}
			
			if (!result.equals("")) {
				//用正则表达式获取返回码数据
				Matcher m = statusPattern.matcher(result);
				if (m.find()) {
					String status = m.group(1);
					System.out.println("Status=" + status);

					if (status.equals("1")) {
						// Strips the wrapper and XML declaration by exact string replacement, so
						// the parser sees only the inner content. This depends on the server
						// writing those tags with exactly this spacing.
						result = result
								.replace("<result><xh>1</xh>", "")
								.replace("<xb>", "").replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

						ArrayList<ZspmVO> tmpList = null;
						try {
							tmpList = new TaxDataParser()
									.parseZspmSlList(result);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A parse failure leaves tmpList null. The spinner keeps its old rows, but
						// the dialog is still hidden.
						if (tmpList != null) {
							// A placeholder with code "-1" is put at index 0 so that spinner
							// position 0 means "nothing chosen", matching the position > 0 checks.
							ZspmVO emptyTax = new ZspmVO();
							emptyTax.setZspmmc("");
							emptyTax.setZspmdm("-1");
							tmpList.add(0, emptyTax);
							zspmList.clear();
							for (int i = 0; i < tmpList.size(); i++) {
								String zspmdm = tmpList.get(i).getZspmdm();
								// A null code becomes empty text so the filter below cannot throw.
								// Only rows that pass the filter reach zspmList.
								if (zspmdm == null) {
									zspmdm = "";
								}
								if (!zspmdm.equals("")
										&& !zspmdm.equals("")
										&& !zspmdm.equals("")
										&& !zspmdm.equals("")
										&& !zspmdm.equals("")
										&& !zspmdm.equals("")
										&& !zspmdm.equals("")
										&& !zspmdm.equals("")
										&& !zspmdm.equals("")) {
									zspmList.add(tmpList.get(i));
								}
							}
							
							// zspmList is refilled in place, so notifying the existing adapter is
							// enough. The selection then returns to the placeholder.
							zspmAdapter.notifyDataSetChanged();
							
							zspmSpinner.setSelection(0);
						}
						hideProgress();
					} else if (status.equals("0")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					} else if (status.equals("2")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					} else if (status.equals("3")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					} else if (status.equals("9")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					}
				}// endif(m.find())
			}else {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
						"", R.drawable.ico_shibai);
				}
		}// endonPostExecute
	}
	 
	/**
	 * 功能描述：获取减免性质的请求
	 */
	private class GetxmjTask extends AsyncTask<String, Void, String> {
		String rsp = "";

		@Override
		protected String doInBackground(String... params) {

			WangbaoSoapClient client = new WangbaoSoapClient();
			// A null sub-item code is sent as empty text. This task uses MyApplication.nsrDjxh
			// rather than taxpayerInfo, and always passes "1" as the last argument.
			if (params[ 1] == null) {
				rsp = client.queryXmj(MyApplication.nsrDjxh,
						params[0], "", "1");
			} else {
				rsp = client.queryXmj(MyApplication.nsrDjxh,
						params[0], params[1], "1");
			}

			return rsp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!NetworkUtils.isConnected(Wbsbadddetail.this)){
				hideProgress();
				// When offline, this task shows a toast instead of the failure dialog used by the
				// other two tasks.
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!result.equals("")) {
				Matcher m = statusPattern.matcher(result);
				if (m.find()) {
					String status = m.group(1);
					System.out.println("Status=" + status);

					if (status.equals("1")) {
						result = result
								.replace("<result><xh>1</xh>", "")
								.replace("<xb>", "").replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
						
						ArrayList<SsjmxzVO> tmpList = null;
						try {
							// The relief list and the sub-item name are parsed from the same text
							// separately. A failure in one leaves its default (null or empty text)
							// without affecting the other.
							tmpList = new TaxDataParser().parseSsjmxzList(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String zspmmc = "";
						try {
							zspmmc = new TaxDataParser().parseZspmmc(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (tmpList != null) {
							// The placeholder row carries "-1" codes, so the preselection in
							// fillForm and the lookups in calculateTax do not match it.
							SsjmxzVO emptyTax = new SsjmxzVO();
							emptyTax.setSSJMXZMC("");
							emptyTax.setSSJMXZ_DM("-1");
							emptyTax.setSWSX_DM("-1");
							emptyTax.setSWSXMC("");
							emptyTax.setZSXM_DM("-1");
							tmpList.add(0, emptyTax);
							// Stores the list in currentVo before rebuilding the spinner, because
							// refreshSsjmxzSpinner reads it from there.
							currentVo.setSsjmxzVOList(tmpList);
							refreshSsjmxzSpinner();
						}
						// A non-empty name from the response replaces the sub-item name set when
						// the sub-item was chosen.
						if(!zspmmc.equals("")){
							currentVo.setZspmMc(zspmmc);
						}
						hideProgress();
					} else if (status.equals("0")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					} else if (status.equals("2")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					} else if (status.equals("3")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					} else if (status.equals("9")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					}
				}// endif(m.find())
			}else {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
						"", R.drawable.ico_shibai);
				}
		}// endonPostExecute
	}
	
	/**
	 * 功能描述：附税的请求
	 */
	private class getPRC_GET_ZFSTask extends AsyncTask<String, Void, String> {
		String rsp = "";

		@Override
		protected String doInBackground(String... params) {

			String djxh = MyApplication.taxpayerInfo.getDjxh();
			String zsxm_dm = params[0];
			String zspm_dm = params[1];
			WangbaoSoapClient client = new WangbaoSoapClient();
			// Only the item and sub-item codes are sent. The payment-period code passed to execute
			// is not used.
			rsp = client.queryPrcGetZfs(djxh, zsxm_dm, zspm_dm);

			return rsp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!NetworkUtils.isConnected(Wbsbadddetail.this)){
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				DialogHelper.showSendFailedDialog(Wbsbadddetail.this, "",
						R.drawable.ico_shibai);
				return;
			}
			if (!result.equals("")) {
				Matcher m = statusPattern.matcher(result);
				if (m.find()) {
					String status = m.group(1);
					System.out.println("Status=" + status);

					if (status.equals("1")) {
						result = result
								.replace("<result><xh>1</xh>", "")
								.replace("<xb>", "").replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

						try {
							// On a parse failure, fushuiList keeps the value from any earlier
							// response, and fushuiVoList is then rebuilt from that.
							fushuiList = new TaxDataParser().parseFushuiList(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(fushuiList != null){
							fushuiVoList = new ArrayList<SBSbxxkzJhVO>();
							for(int i =0;i<fushuiList.size();i++){
								// Each surtax becomes a declaration row with its own item,
								// sub-item and rate. The period and payment-period code come from
								// currentVo, yssdl is 1.0 and every amount starts at 0.
								SBSbxxkzJhVO vo = new SBSbxxkzJhVO();
								vo.setZsxmDm(fushuiList.get(i).getFSZSXM_DM());
								vo.setZsxmMc(fushuiList.get(i).getZSXMMC());
								vo.setZspmDm(fushuiList.get(i).getFSZSPM_DM());
								vo.setZspmMc(fushuiList.get(i).getZSPMMC());
								vo.setNsqxDm(currentVo.getNsqxDm());
								vo.setSkssqq(currentVo.getSkssqq()+"");
								vo.setSkssqz(currentVo.getSkssqz());
								vo.setXssr(0.0);
								vo.setJsx(0.0);
								vo.setYssdl(1.0);
								vo.setJsyj(0.0);
								vo.setSl(Double.valueOf(Double.valueOf(fushuiList.get(i).getSL_1())));
								vo.setSskcs(0.0);
								vo.setYnse(0.0);
								vo.setJmse(0.0);
								vo.setYjse(0.0);
								vo.setBqybtse(0.0);
								fushuiVoList.add(vo);
							}
						}
						hideProgress();
					} else if (status.equals("0")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					} else if (status.equals("2")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					} else if (status.equals("3")) {
						// Status 3 only hides the dialog here, while the other two tasks also show
						// the failure dialog.
						hideProgress();
					} else if (status.equals("9")) {
						hideProgress();
						DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
								"", R.drawable.ico_shibai);
					}
				}// endif(m.find())
			} else {
				hideProgress();
				DialogHelper.showSendFailedDialog(Wbsbadddetail.this,
						"", R.drawable.ico_shibai);
				}
		}// endonPostExecute
	}
	/**
	 * 功能描述：实现OnFocusChangeListener，获得焦点的输入框挂上输入监听，其余输入框移除监听
	 */
	class OnFocusChangeListenerimp implements android.view.View.OnFocusChangeListener {

		/**
		 * The three amount fields, compared by identity with the view that gains focus.
		 */
		ExtendedEditText xssrText,jsxText,jmseText;

		//保存三个金额输入框
		public OnFocusChangeListenerimp(ExtendedEditText xssrText,ExtendedEditText jsxText,ExtendedEditText jmseText,String type)
		{
			this.xssrText=xssrText;
			this.jsxText=jsxText;
			this.jmseText=jmseText;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
			
				
				// The focused field gets a new watcher and the other two lose theirs. Text that
				// calculateTax writes into jmseEdit while the sales field is focused therefore
				// does not also run calculateBqybtse. Losing focus changes nothing.
				if(xssrText==(ExtendedEditText)v){
					jsxText.clearWatchers();
					jmseText.clearWatchers();
					xssrText.addTextChangedListener(new MyTextWatcher(""));
				}else if(jsxText==(ExtendedEditText)v){
					xssrText.clearWatchers();
					jmseText.clearWatchers();
					
					jsxText.addTextChangedListener(new MyTextWatcher(""));
				}else if(jmseText==(ExtendedEditText)v){
					xssrText.clearWatchers();
					jsxText.clearWatchers();
					jmseText.addTextChangedListener(new MyTextWatcher("jmse"));
				}
				

			}
		}
	}
	
	/**
	 * mType selects which field's checks run and which recalculation follows: calculateTax for the
	 * sales and deduction fields, calculateBqybtse for "jmse".
	 */
	class MyTextWatcher implements TextWatcher {
		private String mType;
		
		public MyTextWatcher(String type){
			mType=type;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			Editable Newstr = s;
			String hintStr = "";		//提示信息
			String inputStr = Newstr.toString();
			
			// Typing before a tax item and sub-item are chosen only shows an error, because every
			// calculation reads currentVo's codes.
			if(currentVo == null || currentVo.getZsxmDm() == null
					|| currentVo.getZsxmDm().equals("")){
				showError("");
				return;
			}
			if(currentVo.getZspmDm() == null || currentVo.getZspmDm().equals("")){
				showError("");
				return;
			}
			
			// Empty text is checked as zero. Only the local copy is replaced, so the field itself
			// stays empty.
			if (inputStr.equals("")) {
				if(mType.equals("jmse")){
					inputStr = "0.0";
				}else{
					inputStr = "0.00";
				}
				Editable.Factory factory = Editable.Factory.getInstance();
				Newstr = factory.newEditable(inputStr);
			} else if (inputStr.equals(".")) {
				// Clearing the field runs this watcher again with empty text, which then takes the
				// zero path above.
				s.clear();
				showError("请输入有效数字!");
				return;
			}
			
			

			if (mType.equals("")) {
				
				// The text is parsed with Double.valueOf, so text that is not a number throws
				// here.
				Double dou = Double.valueOf(inputStr);
				double num = dou.doubleValue();

				
				
				if (num < 0) {// 判断输入的金额是否小于0
					hintStr = "输入的数字不能为负值!";
					// Every rejection detaches the watchers, writes back the last accepted value
					// and attaches a new watcher. Without the detach, writing the old value would
					// run this check and recalculation again.
					xssrEdit.clearWatchers();
					xssrEdit.setText(currentVo.getXssr() + "");
					xssrEdit.addTextChangedListener(new MyTextWatcher(""));
					showError(hintStr);
					return;
				
				} else if (inputStr.length() >= 2
						&& (inputStr.substring(0, 2).equals("00")
								|| inputStr.substring(0, 2).equals("01")
								|| inputStr.substring(0, 2).equals("02")
								|| inputStr.substring(0, 2).equals("03")
								|| inputStr.substring(0, 2).equals("04")
								|| inputStr.substring(0, 2).equals("05")
								|| inputStr.substring(0, 2).equals("06")
								|| inputStr.substring(0, 2).equals("07")
								|| inputStr.substring(0, 2).equals("08") || inputStr
								.substring(0, 2).equals("09"))) {
					hintStr = "请输入有效数字!";
					xssrEdit.clearWatchers();
					xssrEdit.setText(currentVo.getXssr() + "");
					xssrEdit.addTextChangedListener(new MyTextWatcher(""));
					showError(hintStr);
					return;
				} else if (Double.valueOf(inputStr) > 10000000000000000.0) {
					hintStr = "输入的整数不能超过16位!";
					xssrEdit.clearWatchers();
					BigDecimal bg = new BigDecimal(Double.toString(currentVo
							.getXssr()));
					xssrEdit.setText(bg.toString() + "");
					xssrEdit.addTextChangedListener(new MyTextWatcher(""));
					showError(hintStr);
					return;
				} else {
					// More than two decimals is refused. For example, "12.345" gives 3+1-3 = 1 >
					// 0, while "12.34" gives 0. split drops a trailing empty part, so "12." is
					// accepted as "12".
					String[] str = inputStr.toString().split("\\.");
					if (str.length > 1) {
						if ((str[1].length() + 1 - 3) > 0) {
							hintStr = "输入的小数位不能超过2位!";
							xssrEdit.clearWatchers();
							BigDecimal bg = new BigDecimal(Double.toString(currentVo
									.getXssr()));
							xssrEdit.setText(bg.toString() + "");
							xssrEdit.addTextChangedListener(new MyTextWatcher(""));
							showError(hintStr);
							return;
						} else {
							calculateTax();
						}
					} else {
						calculateTax();
					}
				}
			} else if (mType.equals("")) {

				Double dou = Double.valueOf(inputStr);
				double num = dou.doubleValue();

				
				
				if (num < 0) {// 判断输入的金额是否小于0
					hintStr = "输入的数字不能为负值!";
					jsxEdit.clearWatchers();
					jsxEdit.setText(currentVo.getJsx() + "");
					jsxEdit.addTextChangedListener(new MyTextWatcher(""));
					showError(hintStr);
					return;
					
				} else if (inputStr.length() >= 2
						&& (inputStr.substring(0, 2).equals("00")
								|| inputStr.substring(0, 2).equals("01")
								|| inputStr.substring(0, 2).equals("02")
								|| inputStr.substring(0, 2).equals("03")
								|| inputStr.substring(0, 2).equals("04")
								|| inputStr.substring(0, 2).equals("05")
								|| inputStr.substring(0, 2).equals("06")
								|| inputStr.substring(0, 2).equals("07")
								|| inputStr.substring(0, 2).equals("08") || inputStr
								.substring(0, 2).equals("09"))) {
					hintStr = "请输入有效数字!";
					jsxEdit.clearWatchers();
					jsxEdit.setText(currentVo.getJsx() + "");
					jsxEdit.addTextChangedListener(new MyTextWatcher(""));
					showError(hintStr);
					return;
				} else if (inputStr.length() > 16) {
					hintStr = "输入的数字不能超过16位!";
					xssrEdit.clearWatchers();
					xssrEdit.setText(formatAmount(currentVo.getXssr()) + "");
					xssrEdit.addTextChangedListener(new MyTextWatcher(""));
					showError(hintStr);
					return;
				} else if (Double.valueOf(inputStr) > 10000000000000000.0) {
					hintStr = "输入的整数不能超过16位!";
					jsxEdit.clearWatchers();
					BigDecimal bg = new BigDecimal(Double.toString(currentVo
							.getJsx()));
					jsxEdit.setText(bg.toString() + "");
					jsxEdit.addTextChangedListener(new MyTextWatcher(""));
					showError(hintStr);
					return;
				} else {
					String[] str = inputStr.toString().split("\\.");
					if (str.length > 1) {
						if ((str[1].length() + 1 - 3) > 0) {
							hintStr = "输入的小数位不能超过2位!";
							jsxEdit.clearWatchers();
							BigDecimal bg = new BigDecimal(Double.toString(currentVo
									.getJsx()));
							jsxEdit.setText(bg.toString() + "");
							jsxEdit.addTextChangedListener(new MyTextWatcher(""));
							showError(hintStr);
							return;
						} else {
							calculateTax();
						}
					} else {
						calculateTax();
					}
				}

			} else if (mType.equals("jmse")) {

				
				Double dou = Double.valueOf(inputStr);
				double num = dou.doubleValue();
				
				// The same checks for the relief field. Rejections restore currentVo's jmse and
				// attach a watcher of type "jmse".
				if (num < 0) {// 判断输入的金额是否小于0
					hintStr = "输入的数字不能为负值!";
					jmseEdit.clearWatchers();
					jmseEdit.setText(currentVo.getJmse() + "");
					jmseEdit.addTextChangedListener(new MyTextWatcher("jmse"));
					showError(hintStr);
					return;
				} else if (inputStr.length() >= 2
						&& (inputStr.substring(0, 2).equals("00")
								|| inputStr.substring(0, 2).equals("01")
								|| inputStr.substring(0, 2).equals("02")
								|| inputStr.substring(0, 2).equals("03")
								|| inputStr.substring(0, 2).equals("04")
								|| inputStr.substring(0, 2).equals("05")
								|| inputStr.substring(0, 2).equals("06")
								|| inputStr.substring(0, 2).equals("07")
								|| inputStr.substring(0, 2).equals("08") || inputStr
								.substring(0, 2).equals("09"))) {
					hintStr = "请输入有效数字!";
					jmseEdit.clearWatchers();
					jmseEdit.setText(currentVo.getJmse() + "");
					jmseEdit.addTextChangedListener(new MyTextWatcher("jmse"));
					showError(hintStr);
					return;
				} else if (Double.valueOf(inputStr) > 10000000000000000.0) {
					hintStr = "输入的整数不能超过16位!";
					jmseEdit.clearWatchers();
					BigDecimal bg = new BigDecimal(Double.toString(currentVo
							.getJmse()));
					jmseEdit.setText(bg.toString() + "");
					jmseEdit.addTextChangedListener(new MyTextWatcher("jmse"));
					showError(hintStr);
					return;
				} else {
					String[] str = inputStr.toString().split("\\.");
					if (str.length > 1 && (str[1].length() + 1 - 3) > 0) {
						hintStr = "输入的小数位不能超过2位!";
						jmseEdit.clearWatchers();
						BigDecimal bg = new BigDecimal(Double.toString(currentVo
								.getJmse()));
						jmseEdit.setText(bg.toString() + "");
						jmseEdit.addTextChangedListener(new MyTextWatcher(
								"jmse"));
						showError(hintStr);
						return;
					} else {
						// 未选择减免性质时不允许填写减免税额
						if(Double.valueOf(inputStr)!=0.0 && ssjmxzSpinner.getSelectedItemId() == 0){
							jmseEdit.clearWatchers();
							jmseEdit.setText(currentVo.getJmse() + "");
							jmseEdit.addTextChangedListener(new MyTextWatcher("jmse"));
							showError("");
							return;
						}
						// Only the net amount is recomputed here. ynse and the other derived
						// fields stay as calculateTax last left them.
						calculateBqybtse();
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
	
}
