/*
 * Loads one record from MyApplication.zyssjBackupList, chosen by the "index" intent extra, shows
 * its fields with two decimals, and recalculates the derived totals as the user edits the inputs.
 * onCreate loads the record, then calls findViews to bind the widgets and lock four amount inputs
 * when CJCLBZ is "N", then fillViews to fill the text, wire the unit spinner and focus listeners,
 * and open TaxOperateDialog. FocusValidator attaches a TextValidator to a field only when that
 * field gains focus. TextValidator restores the entity's stored value on bad text, and otherwise
 * calls one recalculation method, which writes results into zyssjEntity and into the derived
 * fields. The back button and the back key both run validateInput before finishing and keep the
 * screen open if it fails.
 */
package com.torvedor.nmsy.ui.wb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.view.TaxOperateDialog;
import com.torvedor.nmsy.ui.wb.view.ExtendedEditText;
import com.torvedor.nmsy.wb.entity.Zyssj;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class WbzysJkSbDetail extends BaseActivity implements View.OnClickListener  {
	/**
	 * Greedy capture: for text holding two xh elements, group 1 spans from the first opening tag
	 * to the last closing tag, including the tags in between.
	 */
	public static Pattern xhPattern = Pattern.compile("<xh>(.*)</xh>");
	/**
	 * Greedy in the same way as xhPattern, so group 1 runs to the last closing xb tag in the
	 * input.
	 */
	public static Pattern xbPattern = Pattern.compile("<xb>(.*)</xb>");
	private TextView titleText;
	private ImageButton backButton;
	private Button submitButton;
	private EditText smEditText;
	public EditText zmEditText;
	private ExtendedEditText ykxseEditText;//原矿销售额
	private ExtendedEditText jkxseEditText;//精矿销售额
	private EditText zslhhsbEditText;//折算率和换算比
	private EditText jkzsykxseEditText;
	private ExtendedEditText yxkjdyzfEditText;//允许扣减的已征费
	private ExtendedEditText yxkjdwgkgjjeEditText;//允许扣减的外购矿购进金额
	private EditText jsxseEditText;//计税销售额
	private ExtendedEditText ykxslEditText;//原矿销售量
	private ExtendedEditText jkxslEditText;//精矿销售量
	private EditText pjxkbEditText;//平均选矿比
	private EditText jkzswykxslEditText;
	private EditText jsxslEditText;//计税销售量
	/**
	 * The element returned by zyssjBackupList.get, so every setter called here changes that list
	 * entry in place rather than a copy.
	 */
	private Zyssj zyssjEntity;
	/**
	 * Filled from the "index" intent extra in onCreate, with -1 when the extra is absent or cannot
	 * be read.
	 */
	private int selectedIndex;
	private Spinner unitSpinner;
	
	/**
	 * Needs zyssjEntity to be set before it runs, because it calls getCJCLBZ() without a null
	 * check.
	 */
	private void findViews(){
		this.titleText = (TextView) this.findViewById(R.id.top_text);
		this.backButton = (ImageButton) this.findViewById(R.id.back_btn);
		this.submitButton = (Button) this.findViewById(R.id.button_submit);
		this.smEditText = (EditText) this.findViewById(R.id.sm_et);
		this.zmEditText = (EditText) this.findViewById(R.id.zm_et);
		this.ykxseEditText = (ExtendedEditText) this.findViewById(R.id.ykxse_et);
		this.jkxseEditText = (ExtendedEditText) this.findViewById(R.id.jkxse_et);
		this.zslhhsbEditText = (EditText) this.findViewById(R.id.zslhhsb_et);
		this.jkzsykxseEditText = (EditText) this.findViewById(R.id.jkzsykxse_et);
		this.yxkjdyzfEditText = (ExtendedEditText) this.findViewById(R.id.yskjdyzf_et);				
		this.yxkjdwgkgjjeEditText = (ExtendedEditText) this.findViewById(R.id.yxkjdwgkgjje_et);				
		this.jsxseEditText = (EditText) this.findViewById(R.id.jsxse_et);
		this.unitSpinner=(Spinner) this.findViewById(R.id.jldwText);
		this.jkxslEditText = (ExtendedEditText) this.findViewById(R.id.jkxsl_et);
		this.pjxkbEditText = (EditText) this.findViewById(R.id.pjxkb_et);
		this.jkzswykxslEditText = (EditText) this.findViewById(R.id.jkzswykxsl_et);
		this.ykxslEditText = (ExtendedEditText) this.findViewById(R.id.ykxsl_et);
		this.jsxslEditText = (EditText) this.findViewById(R.id.jsxsl_et);
		
		// When the flag is "N", these four fields can be neither edited nor focused, so
		// FocusValidator never attaches a validator to them. The two volume inputs, ykxsl and
		// jkxsl, stay editable in either case.
		if(zyssjEntity.getCJCLBZ().equals("N")){
			this.jkxseEditText.setEnabled(false);
			this.jkxseEditText.setFocusable(false);
			
			this.ykxseEditText.setEnabled(false);
			this.ykxseEditText.setFocusable(false);
			
			
			this.yxkjdyzfEditText.setEnabled(false);
			this.yxkjdyzfEditText.setFocusable(false);
			
			this.yxkjdwgkgjjeEditText.setEnabled(false);
			this.yxkjdwgkgjjeEditText.setFocusable(false);
		}
		
		// Sets the application-wide isSecondFlag each time the views are bound.
		MyApplication.isSecondFlag = true;
	}
	
	/**
	 * 显示提示消息
	 * @param message 消息内容
	 */
	private void showMessage(String message){
		// show() does not block, so callers continue as soon as the dialog is posted; each
		// validator branch returns right after calling this method.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	/**
	 * Fills every field from zyssjEntity, sets up the unit spinner and the focus listeners, and
	 * then opens the tax dialog. It must run after findViews, which assigns all the view fields
	 * used here.
	 */
	@SuppressLint("UseValueOf")
	private void fillViews(){
		titleText.setText("资源税申报(附表二)");
		this.backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		// With no entity, only the title, the click listeners and the dialog are set up, and every
		// field stays blank.
		if(zyssjEntity!=null){
			this.smEditText.setText(zyssjEntity.getZSPM_MC());
			this.zmEditText.setText(zyssjEntity.getZSZM_MC());
			// All amount fields go through formatAmount and show two decimals.
			this.ykxseEditText.setText(""+formatAmount(zyssjEntity.getYkxse()));
			this.jkxseEditText.setText(""+formatAmount(zyssjEntity.getJkxse()));
			this.zslhhsbEditText.setText(""+formatAmount(zyssjEntity.getZSLHHSB()));
			this.jkzsykxseEditText.setText(""+formatAmount(zyssjEntity.getJkzswykdxse()));
			this.yxkjdyzfEditText.setText(""+formatAmount(zyssjEntity.getYxkjyzf()));
			this.yxkjdwgkgjjeEditText.setText(""+formatAmount(zyssjEntity.getYxkjdwgkgjje()));
			this.jsxseEditText.setText(""+formatAmount(zyssjEntity.getJsxse()));
			this.ykxslEditText.setText(""+formatAmount(zyssjEntity.getYkxsl()));
			this.jkxslEditText.setText(""+formatAmount(zyssjEntity.getJkxsl()));
			this.pjxkbEditText.setText(""+formatAmount(zyssjEntity.getPJXKB()));
			this.ykxslEditText.setText(""+formatAmount(zyssjEntity.getYkxsl()));
			this.jkxslEditText.setText(""+formatAmount(zyssjEntity.getJkxsl()));
			this.pjxkbEditText.setText(""+formatAmount(zyssjEntity.getPJXKB()));
			this.jkzswykxslEditText.setText(""+formatAmount(zyssjEntity.getJkhswykdxsl()));
			this.jsxslEditText.setText(""+formatAmount(zyssjEntity.getJsxsl()));
			
			// Position 0 is a placeholder. Positions 1 and 2 each pair a unit code with its label,
			// and the listener below matches these exact strings.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item);
			adapter.add("请选择");
			adapter.add("0211|吨");
			adapter.add("0511|立方米(方)");
			this.unitSpinner.setAdapter(adapter);
			// Picks the spinner position from the stored code. Any code other than the two listed,
			// including an empty string, selects the placeholder at position 0.
			if(zyssjEntity.getJLDW_DM().equals("0211")){
				this.unitSpinner.setSelection(1);
			}else if(zyssjEntity.getJLDW_DM().equals("0511")){
				this.unitSpinner.setSelection(2);
			}else{
				this.unitSpinner.setSelection(0);
			}
			// Maps the chosen label back to its code by exact string comparison, so these literals
			// must match the ones added to the adapter; choosing the placeholder stores an empty
			// JLDW_DM.
			this.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id) {
					String item = adapter.getItem(position);
					if(item.equals("0211|吨")){
						zyssjEntity.setJLDW_DM("0211");
					}else if(item.equals("0511|立方米(方)")){
						zyssjEntity.setJLDW_DM("0511");
					}else{
						zyssjEntity.setJLDW_DM("");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
				
			});
			
			// All six inputs get the same setup. The final "ykxse" argument is not used by the
			// FocusValidator constructor, which instead picks the key by comparing the focused
			// view against its six fields.
			ykxseEditText.setOnFocusChangeListener(new FocusValidator(
					ykxseEditText, jkxseEditText, yxkjdyzfEditText,
					yxkjdwgkgjjeEditText, ykxslEditText, jkxslEditText, "ykxse"));
			jkxseEditText.setOnFocusChangeListener(new FocusValidator(
					ykxseEditText, jkxseEditText, yxkjdyzfEditText,
					yxkjdwgkgjjeEditText, ykxslEditText, jkxslEditText, "ykxse"));
			yxkjdyzfEditText.setOnFocusChangeListener(new FocusValidator(
					ykxseEditText, jkxseEditText, yxkjdyzfEditText,
					yxkjdwgkgjjeEditText, ykxslEditText, jkxslEditText, "ykxse"));
			yxkjdwgkgjjeEditText.setOnFocusChangeListener(new FocusValidator(
					ykxseEditText, jkxseEditText, yxkjdyzfEditText,
					yxkjdwgkgjjeEditText, ykxslEditText, jkxslEditText, "ykxse"));
			ykxslEditText.setOnFocusChangeListener(new FocusValidator(
					ykxseEditText, jkxseEditText, yxkjdyzfEditText,
					yxkjdwgkgjjeEditText, ykxslEditText, jkxslEditText, "ykxse"));
			jkxslEditText.setOnFocusChangeListener(new FocusValidator(
					ykxseEditText, jkxseEditText, yxkjdyzfEditText,
					yxkjdwgkgjjeEditText, ykxslEditText, jkxslEditText, "ykxse"));
			
			// Marks the record as edited once its values have been loaded into the fields.
			zyssjEntity.setIsEdit(true);
		}
		// Starts TaxOperateDialog over this screen every time fillViews runs, which happens on
		// each onCreate, including when the activity is recreated.
		openTaxDialog();
	}
	
	/**
	 * 输入框获得焦点时添加对应的数据校验
	 *
	 */
	class FocusValidator implements View.OnFocusChangeListener{
		/**
		 * References to the six editable inputs. onFocusChange compares the focused view against
		 * them by identity to choose which validator key to attach.
		 */
		ExtendedEditText ykxseView;
		ExtendedEditText jkxseView;
		ExtendedEditText yxkjdyzfView;
		ExtendedEditText yxkjdwgkgjjeView;
		ExtendedEditText yksxlView;//原矿销售量
		ExtendedEditText jksxlView;//精矿销售量
		
		public FocusValidator(ExtendedEditText ykxseView,ExtendedEditText jkxseView,
				ExtendedEditText yxkjdyzfView,ExtendedEditText yxkjdwgkgjjeView,
				ExtendedEditText yksxlView,ExtendedEditText jksxlView,String key){
			this.ykxseView = ykxseView;
			this.jkxseView = jkxseView;
			this.yxkjdyzfView = yxkjdyzfView;
			this.yxkjdwgkgjjeView = yxkjdwgkgjjeView;
			this.yksxlView = yksxlView;
			this.jksxlView = jksxlView;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Validators are attached only when a field gains focus. Text set in fillViews before
			// that therefore never triggers validation or recalculation. A field that cannot take
			// focus never gets a validator. Each focus gain replaces the field's watchers.
			if(hasFocus){
				((ExtendedEditText) v).clearWatchers();
				// The keys for the volume fields are spelled "yksxl" and "jksxl", and
				// TextValidator's branches test exactly these spellings.
				if(ykxseView==v){
					ykxseView.addTextChangedListener(new TextValidator("ykxse"));
				}else if(jkxseView==v){
					jkxseView.addTextChangedListener(new TextValidator("jkxse"));
				}else if(yxkjdyzfView==v){
					yxkjdyzfView.addTextChangedListener(new TextValidator("yxkjdyzf"));
				}else if(yxkjdwgkgjjeView==v){
					yxkjdwgkgjjeView.addTextChangedListener(new TextValidator("yxkjdwgkgjje"));
				}else if(yksxlView==v){
					yksxlView.addTextChangedListener(new TextValidator("yksxl"));
				}else if(jksxlView==v){
					jksxlView.addTextChangedListener(new TextValidator("jksxl"));
				}
			}
		}
	}
	
	/**
	 * 数据校验类
	 *
	 */
	class TextValidator implements TextWatcher{
		/**
		 * Selects which branch of afterTextChanged runs, and so which field is restored on error
		 * and which recalculation runs on success.
		 */
		private String key;
		public TextValidator(String key){
			this.key = key;
		}
		/**
		 * Every branch applies the same kinds of checks: a lone ".", a leading zero followed by a
		 * digit, more than one ".", more than two decimals, text that does not parse, a negative
		 * value, and a value above 1E15. A failed check restores the entity's stored value, shows
		 * a message and returns. Otherwise the branch calls its recalculation method.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// Only the local Editable is replaced and the field itself stays empty. For example,
			// clearing ykxse turns s into "0.0", which passes every check, and
			// onOriginalSaleChanged then reads "" from the field and uses its own "0.0" default.
			if(s.toString().equals("")){
				String ss = null;
				if(key.equals("yxkjdyzf") || key.equals("yxkjdwgkgjje") || key.equals("yksxl") || key.equals("jksxl")){
					ss = "0.00";
				}else{
					ss = "0.0";
				}
				s = Editable.Factory.getInstance().newEditable(ss);
			}
			
			if(key.equals("ykxse")){
				//原矿销售额
				if(s.toString().equals(".")){
					//只输入小数点时恢复原值
					ykxseEditText.clearWatchers();
					// Watchers were cleared just above, so this setText does not run
					// afterTextChanged again. A fresh validator is added afterwards so that later
					// typing is still checked. The restored text is the entity's raw double, for
					// example 1234.5 rather than 1234.50.
					ykxseEditText.setText(""+zyssjEntity.getYkxse());
					ykxseEditText.addTextChangedListener(new TextValidator("ykxse"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				//以0开头后跟数字视为无效
				if(s.toString().length()>=2 && (
						s.toString().substring(0,2).equals("00") || 
						s.toString().substring(0,2).equals("01") || 
						s.toString().substring(0,2).equals("02") || 
						s.toString().substring(0,2).equals("03") || 
						s.toString().substring(0,2).equals("04") || 
						s.toString().substring(0,2).equals("05") || 
						s.toString().substring(0,2).equals("06") || 
						s.toString().substring(0,2).equals("07") || 
						s.toString().substring(0,2).equals("08") || 
						s.toString().substring(0,2).equals("09"))){
					// Reached for text such as "012" or "00", where a 0 is followed by a digit.
					// Text like "0.5" passes, because its second character is the decimal point.
					ykxseEditText.clearWatchers();
					ykxseEditText.setText(""+zyssjEntity.getYkxse());
					ykxseEditText.addTextChangedListener(new TextValidator("ykxse"));//数据校验
					showMessage("请输入有效数字!");
						return;
				}
				// split drops trailing empty strings, so "12." gives one part and passes, and
				// Double.valueOf then reads it as 12.0. Text like "1.2.3" gives three parts and is
				// rejected.
				String[] pointStr = s.toString().toString().split("\\.");
				if(pointStr.length > 2){
					ykxseEditText.clearWatchers();
					// Restores the value through Double.toString, so the field shows the shortest
					// decimal form of the stored double.
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYkxse()));
					ykxseEditText.setText(""+bd.toString());
					ykxseEditText.addTextChangedListener(new TextValidator("ykxse"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				if(pointStr.length > 1){
					int stepp = 0;
					String nstr = pointStr[1];
					// stepp is the number of decimals minus two. "1.234" gives nstr "234" and
					// stepp 1, so it is rejected; "1.23" gives 0 and is accepted.
					stepp = nstr.length()+1-3;
					if(stepp>0){//小数点后两位
						ykxseEditText.clearWatchers();
						ykxseEditText.setText(""+zyssjEntity.getYkxse());//显示上一个值
						ykxseEditText.addTextChangedListener(new TextValidator("ykxse"));//数据校验
						showMessage("输入的小数位不能超过2位!");
						return;
					}
				}
				Double dou = 0.0;//转换后的数
				// Any text Double.valueOf rejects, such as a lone "-", lands in the catch block
				// and restores the stored value.
				try{
					dou = Double.valueOf(s.toString()).doubleValue();
				}catch(Exception e){
					//非数字
					ykxseEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYkxse()));
					ykxseEditText.setText(""+bd.toString());
					ykxseEditText.addTextChangedListener(new TextValidator("ykxse"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				//检测输入的数字
				if(dou<0){
					//如果小于0
					ykxseEditText.clearWatchers();
					ykxseEditText.setText(""+zyssjEntity.getYkxse());//保留上一个值
					ykxseEditText.addTextChangedListener(new TextValidator("ykxse"));//数据校验
					showMessage("输入的数字不能为负值!");
					return;
				}
				// The limit is strict: "1000000000000000" equals 1E15 and passes, while
				// "1000000000000000.01" is rejected.
				if(Double.valueOf(s.toString())>1E15){
					//最多15位
					ykxseEditText.clearWatchers();
					// This is the only restore in this branch that goes through formatAmount, so
					// here the field shows two decimals.
					ykxseEditText.setText(""+formatAmount(zyssjEntity.getYkxse()));//保留上一个值
					ykxseEditText.addTextChangedListener(new TextValidator("ykxse"));//数据校验
					showMessage("输入的整数不能超过15位!");
					return;
				}
				
				//原矿销售额变化，重新计算
				onOriginalSaleChanged();
			}else if(key.equals("jkxse")){
				//精矿销售额
				if(s.toString().equals(".")){
					//只输入小数点时恢复原值
					jkxseEditText.clearWatchers();
					jkxseEditText.setText(""+zyssjEntity.getJkxse());
					jkxseEditText.addTextChangedListener(new TextValidator("jkxse"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				// The checks in this branch run in a different order: the leading-zero check comes
				// after parsing and the negative check. "012" still ends up rejected, because it
				// parses to 12 and then fails the leading-zero test.
				String[] pointStr = s.toString().toString().split("\\.");
				if(pointStr.length > 2){
					jkxseEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getJkxse()));
					jkxseEditText.setText(""+bd.toString());
					jkxseEditText.addTextChangedListener(new TextValidator("jkxse"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				if(pointStr.length > 1){
					int stepp = 0;
					String nstr = pointStr[1];
					stepp = nstr.length()+1-3;
					if(stepp>0){//小数点后两位
						jkxseEditText.clearWatchers();
						jkxseEditText.setText(""+zyssjEntity.getJkxse());//显示上一个值
						jkxseEditText.addTextChangedListener(new TextValidator("jkxse"));//数据校验
						showMessage("输入的小数位不能超过2位!");
						return;
					}
				}
				Double dou = 0.0;//转换后的数
				try{
					dou = Double.valueOf(s.toString()).doubleValue();
				}catch(Exception e){
					//非数字
					jkxseEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getJkxse()));
					jkxseEditText.setText(""+bd.toString());
					jkxseEditText.addTextChangedListener(new TextValidator("jkxse"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				//检测输入的数字
				if(dou<0){
					//如果小于0
					jkxseEditText.clearWatchers();
					jkxseEditText.setText(""+zyssjEntity.getJkxse());//保留上一个值
					jkxseEditText.addTextChangedListener(new TextValidator("jkxse"));//数据校验
					showMessage("输入的数字不能为负值!");
					return;
				}
				//以0开头后跟数字视为无效
				if(s.toString().length()>=2 && (
						s.toString().substring(0,2).equals("00") || 
						s.toString().substring(0,2).equals("01") || 
						s.toString().substring(0,2).equals("02") || 
						s.toString().substring(0,2).equals("03") || 
						s.toString().substring(0,2).equals("04") || 
						s.toString().substring(0,2).equals("05") || 
						s.toString().substring(0,2).equals("06") || 
						s.toString().substring(0,2).equals("07") || 
						s.toString().substring(0,2).equals("08") || 
						s.toString().substring(0,2).equals("09"))){
					jkxseEditText.clearWatchers();
					jkxseEditText.setText(""+zyssjEntity.getJkxse());
					jkxseEditText.addTextChangedListener(new TextValidator("jkxse"));//数据校验
					showMessage("请输入有效数字!");
						return;
				}
				// After passing this check, the branch calls recalculateSales, which stores jkxse
				// and recomputes jsxse.
				if(Double.valueOf(s.toString())>1E15){
					//最多15位
					jkxseEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getJkxse()));
					jkxseEditText.setText(""+bd.toString());
					jkxseEditText.addTextChangedListener(new TextValidator("jkxse"));//数据校验
					showMessage("输入的整数不能超过15位!");
					return;
				}
				
				//重新计算
				recalculateSales();
				
			}else if(key.equals("yxkjdyzf")){
				//允许扣减的已征费
				if(s.toString().equals(".")){
					//只输入小数点时恢复原值
					yxkjdyzfEditText.clearWatchers();
					// Same steps as the ykxse branch. On success the branch calls
					// onPaidAmountChanged, which stores yxkjyzf.
					yxkjdyzfEditText.setText(""+zyssjEntity.getYxkjyzf());
					yxkjdyzfEditText.addTextChangedListener(new TextValidator("yxkjdyzf"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				String[] pointStr = s.toString().toString().split("\\.");
				if(pointStr.length > 2){
					yxkjdyzfEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYxkjyzf()));
					yxkjdyzfEditText.setText(""+bd.toString());
					yxkjdyzfEditText.addTextChangedListener(new TextValidator("yxkjdyzf"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				if(pointStr.length > 1){
					int stepp = 0;
					String nstr = pointStr[1];
					stepp = nstr.length()+1-3;
					if(stepp>0){//小数点后两位
						yxkjdyzfEditText.clearWatchers();
						yxkjdyzfEditText.setText(""+zyssjEntity.getYxkjyzf());//显示上一个值
						yxkjdyzfEditText.addTextChangedListener(new TextValidator("yxkjdyzf"));//数据校验
						showMessage("输入的小数位不能超过2位!");
						return;
					}
					
				}
				Double dou = 0.0;//转换后的数
				try{
					dou = Double.valueOf(s.toString()).doubleValue();
				}catch(Exception e){
					//非数字
					yxkjdyzfEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYxkjyzf()));
					yxkjdyzfEditText.setText(""+bd.toString());
					yxkjdyzfEditText.addTextChangedListener(new TextValidator("yxkjdyzf"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				//检测输入的数字
				if(dou<0){
					//如果小于0
					yxkjdyzfEditText.clearWatchers();
					yxkjdyzfEditText.setText(""+zyssjEntity.getYxkjyzf());//保留上一个值
					yxkjdyzfEditText.addTextChangedListener(new TextValidator("yxkjdyzf"));//数据校验
					showMessage("输入的数字不能为负值!");
					return;
				}
				//以0开头后跟数字视为无效
				if(s.toString().length()>=2 && (
						s.toString().substring(0,2).equals("00") || 
						s.toString().substring(0,2).equals("01") || 
						s.toString().substring(0,2).equals("02") || 
						s.toString().substring(0,2).equals("03") || 
						s.toString().substring(0,2).equals("04") || 
						s.toString().substring(0,2).equals("05") || 
						s.toString().substring(0,2).equals("06") || 
						s.toString().substring(0,2).equals("07") || 
						s.toString().substring(0,2).equals("08") || 
						s.toString().substring(0,2).equals("09"))){
					yxkjdyzfEditText.clearWatchers();
					yxkjdyzfEditText.setText(""+zyssjEntity.getYxkjyzf());
					yxkjdyzfEditText.addTextChangedListener(new TextValidator("yxkjdyzf"));//数据校验
					showMessage("请输入有效数字!");
						return;
				}
				if(Double.valueOf(s.toString())>1E15){
					//最多15位
					yxkjdyzfEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYxkjyzf()));
					yxkjdyzfEditText.setText(""+bd.toString());
					yxkjdyzfEditText.addTextChangedListener(new TextValidator("yxkjdyzf"));//数据校验
					showMessage("输入的整数不能超过15位!");
					return;
				}
				
				//已征费变化，重新计算
				onPaidAmountChanged();
			}else if(key.equals("yxkjdwgkgjje")){
				//允许扣减的外购矿购进金额
				if(s.toString().equals(".")){
					//只输入小数点时恢复原值
					yxkjdwgkgjjeEditText.clearWatchers();
					yxkjdwgkgjjeEditText.setText(""+zyssjEntity.getYxkjdwgkgjje());
					yxkjdwgkgjjeEditText.addTextChangedListener(new TextValidator("yxkjdwgkgjje"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				// Same checks as the branches above. On success the branch calls
				// onDeductionChanged.
				String[] pointStr = s.toString().toString().split("\\.");
				if(pointStr.length > 2){
					yxkjdwgkgjjeEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYxkjdwgkgjje()));
					yxkjdwgkgjjeEditText.setText(""+bd.toString());
					yxkjdwgkgjjeEditText.addTextChangedListener(new TextValidator("yxkjdwgkgjje"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				if(pointStr.length > 1){
					int stepp = 0;
					String nstr = pointStr[1];
					stepp = nstr.length()+1-3;
					if(stepp>0){//小数点后两位
						yxkjdwgkgjjeEditText.clearWatchers();
						yxkjdwgkgjjeEditText.setText(""+zyssjEntity.getYxkjdwgkgjje());//显示上一个值
						yxkjdwgkgjjeEditText.addTextChangedListener(new TextValidator("yxkjdwgkgjje"));//数据校验
						showMessage("输入的小数位不能超过2位!");
						return;
					}
					
				}
				Double dou = 0.0;//转换后的数
				try{
					dou = Double.valueOf(s.toString()).doubleValue();
				}catch(Exception e){
					//非数字
					yxkjdwgkgjjeEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYxkjdwgkgjje()));
					yxkjdwgkgjjeEditText.setText(""+bd.toString());
					yxkjdwgkgjjeEditText.addTextChangedListener(new TextValidator("yxkjdwgkgjje"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				//检测输入的数字
				if(dou<0){
					//如果小于0
					yxkjdwgkgjjeEditText.clearWatchers();
					yxkjdwgkgjjeEditText.setText(""+zyssjEntity.getYxkjdwgkgjje());//保留上一个值
					yxkjdwgkgjjeEditText.addTextChangedListener(new TextValidator("yxkjdwgkgjje"));//数据校验
					showMessage("输入的数字不能为负值!");
					return;
				}
				//以0开头后跟数字视为无效
				if(s.toString().length()>=2 && (
						s.toString().substring(0,2).equals("00") || 
						s.toString().substring(0,2).equals("01") || 
						s.toString().substring(0,2).equals("02") || 
						s.toString().substring(0,2).equals("03") || 
						s.toString().substring(0,2).equals("04") || 
						s.toString().substring(0,2).equals("05") || 
						s.toString().substring(0,2).equals("06") || 
						s.toString().substring(0,2).equals("07") || 
						s.toString().substring(0,2).equals("08") || 
						s.toString().substring(0,2).equals("09"))){
					yxkjdwgkgjjeEditText.clearWatchers();
					yxkjdwgkgjjeEditText.setText(""+zyssjEntity.getYxkjdwgkgjje());
					yxkjdwgkgjjeEditText.addTextChangedListener(new TextValidator("yxkjdwgkgjje"));//数据校验
					showMessage("请输入有效数字!");
						return;
				}
				if(Double.valueOf(s.toString())>1E15){
					//最多15位
					yxkjdwgkgjjeEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYxkjdwgkgjje()));
					yxkjdwgkgjjeEditText.setText(""+bd.toString());
					yxkjdwgkgjjeEditText.addTextChangedListener(new TextValidator("yxkjdwgkgjje"));//数据校验
					showMessage("输入的整数不能超过15位!");
					return;
				}
				
				//计算
				onDeductionChanged();
			}else if(key.equals("yksxl")){
				//原矿销售量
				if(s.toString().equals(".")){
					//只输入小数点时恢复原值
					ykxslEditText.clearWatchers();
					// Volume branch with the same checks. On success it calls
					// onOriginalVolumeChanged, which updates the converted volume and jsxsl.
					ykxslEditText.setText(""+zyssjEntity.getYkxsl());
					ykxslEditText.addTextChangedListener(new TextValidator("yksxl"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				String[] pointStr = s.toString().toString().split("\\.");
				if(pointStr.length > 2){
					ykxslEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYkxsl()));
					ykxslEditText.setText(""+bd.toString());
					ykxslEditText.addTextChangedListener(new TextValidator("yksxl"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				if(pointStr.length > 1){
					int stepp = 0;
					String nstr = pointStr[1];
					stepp = nstr.length()+1-3;
					if(stepp>0){//小数点后两位
						ykxslEditText.clearWatchers();
						ykxslEditText.setText(""+zyssjEntity.getYkxsl());//显示上一个值
						ykxslEditText.addTextChangedListener(new TextValidator("yksxl"));//数据校验
						showMessage("输入的小数位不能超过2位!");
						return;
					}
					
				}
				Double dou = 0.0;//转换后的数
				try{
					dou = Double.valueOf(s.toString()).doubleValue();
				}catch(Exception e){
					//非数字
					ykxslEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYkxsl()));
					ykxslEditText.setText(""+bd.toString());
					ykxslEditText.addTextChangedListener(new TextValidator("yksxl"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				//检测输入的数字
				if(dou<0){
					//如果小于0
					ykxslEditText.clearWatchers();
					ykxslEditText.setText(""+zyssjEntity.getYkxsl());//保留上一个值
					ykxslEditText.addTextChangedListener(new TextValidator("yksxl"));//数据校验
					showMessage("输入的数字不能为负值!");
					return;
				}
				//以0开头后跟数字视为无效
				if(s.toString().length()>=2 && (
						s.toString().substring(0,2).equals("00") || 
						s.toString().substring(0,2).equals("01") || 
						s.toString().substring(0,2).equals("02") || 
						s.toString().substring(0,2).equals("03") || 
						s.toString().substring(0,2).equals("04") || 
						s.toString().substring(0,2).equals("05") || 
						s.toString().substring(0,2).equals("06") || 
						s.toString().substring(0,2).equals("07") || 
						s.toString().substring(0,2).equals("08") || 
						s.toString().substring(0,2).equals("09"))){
					ykxslEditText.clearWatchers();
					ykxslEditText.setText(""+zyssjEntity.getYkxsl());
					ykxslEditText.addTextChangedListener(new TextValidator("yksxl"));//数据校验
					showMessage("请输入有效数字!");
						return;
				}
				if(Double.valueOf(s.toString())>1E15){
					//最多15位
					ykxslEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getYkxsl()));
					ykxslEditText.setText(""+bd.toString());
					ykxslEditText.addTextChangedListener(new TextValidator("yksxl"));//数据校验
					showMessage("输入的整数不能超过15位!");
					return;
				}
				
				//原矿销售量变化，重新计算
				onOriginalVolumeChanged();
			}else if(key.equals("jksxl")){
				//精矿销售量
				if(s.toString().equals(".")){
					//只输入小数点时恢复原值
					jkxslEditText.clearWatchers();
					jkxslEditText.setText(""+zyssjEntity.getJkxsl());
					jkxslEditText.addTextChangedListener(new TextValidator("jksxl"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				// On success this branch calls onRefinedVolumeChanged, which stores jkxsl and
				// recomputes jsxsl.
				String[] pointStr = s.toString().toString().split("\\.");
				if(pointStr.length > 2){
					jkxslEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getJkxsl()));
					jkxslEditText.setText(""+bd.toString());
					jkxslEditText.addTextChangedListener(new TextValidator("jksxl"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				if(pointStr.length > 1){
					int stepp = 0;
					String nstr = pointStr[1];
					stepp = nstr.length()+1-3;
					if(stepp>0){//小数点后两位
						jkxslEditText.clearWatchers();
						jkxslEditText.setText(""+zyssjEntity.getJkxsl());//显示上一个值
						jkxslEditText.addTextChangedListener(new TextValidator("jksxl"));//数据校验
						showMessage("输入的小数位不能超过2位!");
						return;
					}
					
				}
				Double dou = 0.0;//转换后的数
				try{
					dou = Double.valueOf(s.toString()).doubleValue();
				}catch(Exception e){
					//非数字
					jkxslEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getJkxsl()));
					jkxslEditText.setText(""+bd.toString());
					jkxslEditText.addTextChangedListener(new TextValidator("jksxl"));//数据校验
					showMessage("请输入有效数字!");
					return;
				}
				
				//检测输入的数字
				if(dou<0){
					//如果小于0
					jkxslEditText.clearWatchers();
					jkxslEditText.setText(""+zyssjEntity.getJkxsl());//保留上一个值
					jkxslEditText.addTextChangedListener(new TextValidator("jksxl"));//数据校验
					showMessage("输入的数字不能为负值!");
					return;
				}
				//以0开头后跟数字视为无效
				if(s.toString().length()>=2 && (
						s.toString().substring(0,2).equals("00") || 
						s.toString().substring(0,2).equals("01") || 
						s.toString().substring(0,2).equals("02") || 
						s.toString().substring(0,2).equals("03") || 
						s.toString().substring(0,2).equals("04") || 
						s.toString().substring(0,2).equals("05") || 
						s.toString().substring(0,2).equals("06") || 
						s.toString().substring(0,2).equals("07") || 
						s.toString().substring(0,2).equals("08") || 
						s.toString().substring(0,2).equals("09"))){
					jkxslEditText.clearWatchers();
					jkxslEditText.setText(""+zyssjEntity.getJkxsl());
					jkxslEditText.addTextChangedListener(new TextValidator("jksxl"));//数据校验
					showMessage("请输入有效数字!");
						return;
				}
				if(Double.valueOf(s.toString())>1E15){
					//最多15位
					jkxslEditText.clearWatchers();
					BigDecimal bd = new BigDecimal(Double.toString(zyssjEntity.getJkxsl()));
					jkxslEditText.setText(""+bd.toString());
					jkxslEditText.addTextChangedListener(new TextValidator("jksxl"));//数据校验
					showMessage("输入的整数不能超过15位!");
					return;
				}
				
				//精矿销售量变化，重新计算
				onRefinedVolumeChanged();
			}
		}

		/**
		 * Unused callback: all validation runs in afterTextChanged, after the edit has been
		 * applied to the text.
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
	
	/**
	 * 精矿销售额变化后，重新计算计税销售额
	 */
	private void recalculateSales(){
		//精矿销售额
		String jkxseStr = jkxseEditText.getText().toString();
		// Reads the current text of every input instead of the entity. An empty jkxse counts as
		// zero.
		if(jkxseStr == null)
			jkxseStr = "0.0";
		else if(jkxseStr.equals(""))
			jkxseStr = "0.0";
		Double jkxseDouble = Double.valueOf(jkxseStr);
		
		// Returns before storing anything, so a negative value never reaches the entity through
		// this method.
		if(jkxseDouble<0){
			showMessage("输入的数字不能为负值!");
			return;
		}
		//设置精矿销售额
		zyssjEntity.setJkxse(jkxseDouble);
		
		// Read without an empty-text default, unlike the other inputs. It holds formatAmount text
		// written by fillViews or onOriginalSaleChanged.
		String jkzsykxseStr = jkzsykxseEditText.getText().toString();
		Double jkzsykxseDouble = Double.valueOf(jkzsykxseStr);
		
		//允许扣减的外购矿购进金额
		String yxkjdwgkgjjeStr = yxkjdwgkgjjeEditText.getText().toString();
		if(yxkjdwgkgjjeStr == null)
			yxkjdwgkgjjeStr = "0.00";
		else if(yxkjdwgkgjjeStr.equals(""))
			yxkjdwgkgjjeStr = "0.00";
		Double yxkjdwgkgjjeDouble = Double.valueOf(yxkjdwgkgjjeStr);
		
		//允许扣减的已征费
		String yxkjdyzfStr = yxkjdyzfEditText.getText().toString();
		if(yxkjdyzfStr == null)
			yxkjdyzfStr = "0.00";
		else if(yxkjdyzfStr.equals(""))
			yxkjdyzfStr = "0.00";
		Double yxkjdyzfDouble = Double.valueOf(yxkjdyzfStr);
		
		//计税销售额 = 精矿销售额 + jkzsykxse - 允许扣减的已征费 - 允许扣减的外购矿购进金额
		double jsxse = Double.valueOf(formatAmount(jkxseDouble+jkzsykxseDouble-yxkjdyzfDouble-yxkjdwgkgjjeDouble));//小数点后两位
		zyssjEntity.setJsxse(jsxse);
		jsxseEditText.setText(""+formatAmount(jsxse));
	}
	
	/**
	 * 允许扣减的外购矿购进金额变化后，重新计算计税销售额
	 */
	private void onDeductionChanged(){
		//允许扣减的外购矿购进金额
		String yxkjdwgkgjjeStr = yxkjdwgkgjjeEditText.getText().toString();
		// Stores yxkjdwgkgjje first and then recomputes jsxse with the same formula as
		// recalculateSales.
		if(yxkjdwgkgjjeStr == null)
			yxkjdwgkgjjeStr = "0.00";
		else if(yxkjdwgkgjjeStr.equals(""))
			yxkjdwgkgjjeStr = "0.00";
		Double yxkjdwgkgjjeDouble = Double.valueOf(yxkjdwgkgjjeStr);
		
		if(yxkjdwgkgjjeDouble<0){
			showMessage("输入的数字不能为负值!");
			return;
		}
		
		//设置允许扣减的外购矿购进金额
		zyssjEntity.setYxkjdwgkgjje(yxkjdwgkgjjeDouble);
		
		//精矿销售额
		String jkxseStr = jkxseEditText.getText().toString();
		if(jkxseStr == null)
			jkxseStr = "0.0";
		else if(jkxseStr.equals(""))
			jkxseStr = "0.0";
		Double jkxseDouble = Double.valueOf(jkxseStr);
		
		String jkzsykxseStr = jkzsykxseEditText.getText().toString();
		// When jkzsykxse is empty, the method returns after storing the deduction but before jsxse
		// is recomputed.
		if(jkzsykxseStr!=null){
			if(jkzsykxseStr.equals("")){
				return;
			}else{
				Double jkzsykxseDouble = Double.valueOf(jkzsykxseStr);
				
				//允许扣减的已征费
				String yxkjdyzfStr = yxkjdyzfEditText.getText().toString();
				if(yxkjdyzfStr == null)
					yxkjdyzfStr = "0.00";
				else if(yxkjdyzfStr.equals(""))
					yxkjdyzfStr = "0.00";
				Double yxkjdyzfDouble = Double.valueOf(yxkjdyzfStr);
				
				//计税销售额 = 精矿销售额 + jkzsykxse - 允许扣减的已征费 - 允许扣减的外购矿购进金额
				double jsxse = Double.valueOf(formatAmount(jkxseDouble+jkzsykxseDouble-yxkjdyzfDouble-yxkjdwgkgjjeDouble));//小数点后两位
				zyssjEntity.setJsxse(jsxse);
				// This setText uses the raw double, so 1349.5 shows as "1349.5" here, while
				// recalculateSales shows "1349.50".
				jsxseEditText.setText(""+jsxse);
			}
		}
	}
	
	/**
	 * 允许扣减的已征费变化后，重新计算计税销售额
	 */
	private void onPaidAmountChanged(){
		//允许扣减的已征费
		String yxkjdyzfStr = yxkjdyzfEditText.getText().toString();
		// Stores yxkjyzf first, then recomputes jsxse when jkzsykxse is not empty.
		if(yxkjdyzfStr == null)
			yxkjdyzfStr = "0.00";
		else if(yxkjdyzfStr.equals(""))
			yxkjdyzfStr = "0.00";
		Double yxkjdyzfDouble = Double.valueOf(yxkjdyzfStr);
		
		if(yxkjdyzfDouble<0){
			showMessage("输入的数字不能为负值!");
			return;
		}
		//设置允许扣减的已征费
		zyssjEntity.setYxkjyzf(yxkjdyzfDouble);
		
		//允许扣减的外购矿购进金额
		String yxkjdwgkgjjeStr = yxkjdwgkgjjeEditText.getText().toString();
		if(yxkjdwgkgjjeStr == null)
			yxkjdwgkgjjeStr = "0.00";
		else if(yxkjdwgkgjjeStr.equals(""))
			yxkjdwgkgjjeStr = "0.00";
		Double yxkjdwgkgjjeDouble = Double.valueOf(yxkjdwgkgjjeStr);
		
		//精矿销售额
		String jkxseStr = jkxseEditText.getText().toString();
		if(jkxseStr == null)
			jkxseStr = "0.0";
		else if(jkxseStr.equals(""))
			jkxseStr = "0.0";
		Double jkxseDouble = Double.valueOf(jkxseStr);
		
		
		
		String jkzsykxseStr = jkzsykxseEditText.getText().toString();
		if(jkzsykxseStr!=null){
			if(jkzsykxseStr.equals(""))
				return;
			Double jkzsykxseDouble = Double.valueOf(jkzsykxseStr);
			
			//计税销售额 = 精矿销售额 + jkzsykxse - 允许扣减的已征费 - 允许扣减的外购矿购进金额
			double jsxse = Double.valueOf(formatAmount(jkxseDouble+jkzsykxseDouble-yxkjdyzfDouble-yxkjdwgkgjjeDouble));//小数点后两位
			zyssjEntity.setJsxse(jsxse);
			// As in onDeductionChanged, the result is shown as the raw double rather than through
			// formatAmount.
			jsxseEditText.setText(""+jsxse);
		}
	}
	
	/**
	 * 原矿销售额变化后，重新计算计税销售额
	 */
	private void onOriginalSaleChanged(){
		//原矿销售额
		String ykxseStr = ykxseEditText.getText().toString();
		// Recomputes jkzsykxse as ykxse times the ratio field, then recomputes jsxse from it. The
		// value is stored without a negative check, because the validator has already rejected
		// negative input.
		if(ykxseStr == null)
			ykxseStr = "0.0";
		else if(ykxseStr.equals(""))
			ykxseStr = "0.0";
		Double ykxseDouble = Double.valueOf(ykxseStr);
		
		zyssjEntity.setYkxse(ykxseDouble);
		
		//原矿销售额 * 折算率和换算比
		String zkStr = zslhhsbEditText.getText().toString();
		// The ratio is read from its field, which fillViews filled through formatAmount, so the
		// rounded value is used. For example, a stored ZSLHHSB of 0.855 is shown as "0.86", and
		// 2000 × 0.86 gives 1720.00.
		Double zkDouble = Double.valueOf(zkStr);
		Double jksxlDouble = Double.valueOf(ykxseStr)* zkDouble;
		// The unrounded product is stored, and the field shows it rounded. For example, 1234.56 ×
		// 0.86 = 1061.7216 is stored as is and shown as "1061.72".
		zyssjEntity.setJkzswykdxse(jksxlDouble);
		jkzsykxseEditText.setText(""+formatAmount(jksxlDouble));
		
		//精矿销售额
		String jkxseStr = jkxseEditText.getText().toString();
		if(jkxseStr == null)
			jkxseStr = "0.0";
		else if(jkxseStr.equals(""))
			jkxseStr = "0.0";
		Double jkxseDouble = Double.valueOf(jkxseStr);
		
		//允许扣减的外购矿购进金额
		String yxkjdwgkgjjeStr = yxkjdwgkgjjeEditText.getText().toString();
		if(yxkjdwgkgjjeStr == null)
			yxkjdwgkgjjeStr = "0.00";
		else if(yxkjdwgkgjjeStr.equals(""))
			yxkjdwgkgjjeStr = "0.00";
		Double yxkjdwgkgjjeDouble = Double.valueOf(yxkjdwgkgjjeStr);
		
		//允许扣减的已征费
		String yxkjdyzfStr = yxkjdyzfEditText.getText().toString();
		if(yxkjdyzfStr == null)
			yxkjdyzfStr = "0.00";
		else if(yxkjdyzfStr.equals(""))
			yxkjdyzfStr = "0.00";
		Double yxkjdyzfDouble = Double.valueOf(yxkjdyzfStr);
		
		//计税销售额 = 精矿销售额 + 折算后的原矿销售额 - 允许扣减的已征费 - 允许扣减的外购矿购进金额
		double jsxse = Double.valueOf(formatAmount(jkxseDouble+jksxlDouble-yxkjdyzfDouble-yxkjdwgkgjjeDouble));//小数点后两位
		// jsxse is built from the unrounded product above and rounded only once, at this last
		// step.
		zyssjEntity.setJsxse(jsxse);
		jsxseEditText.setText(""+formatAmount(jsxse));
	}
	
	/**
	 * 原矿销售量变化后，重新计算计税销售量
	 */
	private void onOriginalVolumeChanged(){
		//原矿销售量
		String yksxlStr = ykxslEditText.getText().toString();
		// Stores ykxsl even when the early returns below skip the rest of the calculation.
		if(yksxlStr == null)
			yksxlStr = "0.00";
		else if(yksxlStr.equals(""))
			yksxlStr = "0.00";
		Double yksxlDouble = Double.valueOf(yksxlStr);
		zyssjEntity.setYkxsl(yksxlDouble);
		
		//平均选矿比
		String pjxkbStr = pjxkbEditText.getText().toString();
		if(pjxkbStr == null)
			return;
		else if(pjxkbStr.equals(""))
			return;
		
		Double pjxkbDouble = Double.valueOf(pjxkbStr);
		// Skipping a zero ratio avoids dividing by zero, which would give Infinity; formatAmount
		// would then throw, because BigDecimal cannot parse that text.
		if(pjxkbDouble == 0)
			return;
		
		//原矿销售量 / 平均选矿比，保留两位小数
		Double jkzswykxslDouble = Double.valueOf(formatAmount(yksxlDouble/pjxkbDouble));
		// Example: ykxsl 100 and pjxkb 3 give 33.333…, which is rounded to 33.33. With jkxsl 10,
		// jsxsl becomes 43.33.
		zyssjEntity.setJkhswykdxsl(jkzswykxslDouble);
		jkzswykxslEditText.setText(""+formatAmount(jkzswykxslDouble));
		
		//精矿销售量
		String jkxslStr = jkxslEditText.getText().toString();
		
		if(jkxslStr == null)
			jkxslStr = "0.00";
		else if(jkxslStr.equals(""))
			jkxslStr = "0.00";
		
		Double jkxslDouble = Double.valueOf(jkxslStr);
		
		//计税销售量 = 精矿销售量 + 折算后的销售量
		double jsxsl = Double.valueOf(formatAmount(jkxslDouble+jkzswykxslDouble));
		zyssjEntity.setJsxsl(jsxsl);
		jsxslEditText.setText(""+formatAmount(jsxsl));
	}
	
	/**
	 * 精矿销售量变化后，重新计算计税销售量
	 */
	private void onRefinedVolumeChanged(){
		//折算后的销售量
		String jkzswykxslStr = jkzswykxslEditText.getText().toString();
		// Without a converted volume, the method returns before jkxsl is stored, so the entity
		// keeps its old jkxsl.
		if(jkzswykxslStr!=null){
			if(jkzswykxslStr.equals("")){
				return;
			}
		}else{
			return;
		}
		
		Double jkzswykxslDouble = Double.valueOf(jkzswykxslStr);
		
		//精矿销售量
		String jkxslStr = jkxslEditText.getText().toString();
		
		if(jkxslStr == null)
			jkxslStr = "0.00";
		else if(jkxslStr.equals(""))
			jkxslStr = "0.00";
		
		Double jkxslDouble = Double.valueOf(jkxslStr);
		
		//设置精矿销售量
		zyssjEntity.setJkxsl(jkxslDouble);
		
		//计税销售量 = 精矿销售量 + 折算后的销售量
		double jsxsl = Double.valueOf(formatAmount(jkxslDouble+jkzswykxslDouble));
		// Example: jkxsl 10.5 plus a converted volume of 33.33 stores 43.83.
		zyssjEntity.setJsxsl(jsxsl);
		jsxslEditText.setText(""+formatAmount(jsxsl));
	}
	
	/**
	 * Checks the values stored in the entity, not the text in the fields, using exact double
	 * comparisons with zero. The paired amount and volume checks apply only when CJCLBZ is "Y";
	 * the jsxse sign check always applies.
	 */
	private boolean validateInput(){
		if(zyssjEntity.getCJCLBZ().equals("Y")){
			if(zyssjEntity.getYkxsl()!=0){
				if(zyssjEntity.getYkxse()==0){
					showMessage("原矿销售量不为0时,原矿销售额也不能为0!");
					return false;
				}
			}
			if(zyssjEntity.getJkxsl()!=0){
				if(zyssjEntity.getJkxse()==0){
					showMessage("精矿销售量不为0时,精矿销售额也不能为0!");
					return false;
				}
			}
		}
			
		if(zyssjEntity.getJsxse()<0){
			showMessage("计税销售额不能小于0!");
			return false;
		}
		return true;
	}
	
	/**
	 * Starts TaxOperateDialog with no extras.
	 */
	private void openTaxDialog(){
		Intent newIntent = new Intent(WbzysJkSbDetail.this, TaxOperateDialog.class);  
		this.startActivity(newIntent);
	}
	
	/**  
	 * 四舍五入保留两位小数
	 * @param d 要格式化的数
	 * @return 两位小数的字符串
	 */  
	public String formatAmount(double d) {  
	 // Zero, including -0.0, returns "0.00" directly. Other values go through Double.toString
	 // before reaching BigDecimal, so 2.675 rounds half up to "2.68" instead of using its binary
	 // expansion, 2.67499…. Negative values round away from zero: -1.005 becomes "-1.01".
	 if (d != 0.0) {
		 BigDecimal bd = new BigDecimal(Double.toString(d));
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();  
	 }
	 return "0.00";
	} 
	
	@Override
	public void onClick(View btn) {
		// Only back_btn has a case. submitButton also uses this listener, but its clicks match no
		// case.
		switch(btn.getId()){
		case R.id.back_btn:
			if(!validateInput()){
				return;
			}
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wb_zysjk_detail);
		try{
			// getIntExtra already returns -1 when the extra is missing. The catch covers extras
			// that cannot be read.
			this.selectedIndex = this.getIntent().getIntExtra("index", -1);
		}catch (Exception e) {
			this.selectedIndex = -1;
		}
		// The caller must pass a valid index: List.get throws for -1 or any position past the end.
		// When the list is null, zyssjEntity stays null, and findViews then needs it.
		if(MyApplication.zyssjBackupList!=null){
			zyssjEntity = MyApplication.zyssjBackupList.get(selectedIndex);
		}
		// findViews must come first, because fillViews uses the view fields it assigns.
		findViews();
		fillViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event of a back press is handled here; repeats from a held key
		// go to the superclass. A failed check shows its message and does not call finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(!validateInput()){
				return false;
			}
			finish();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 限制输入总长度和小数位数的过滤器
	 */
	InputFilter amountFilter = new InputFilter() {  
		// The limit applies to the existing text length plus the inserted length, before any
		// replaced range is removed.
		int maxLength = 16; // 最大长度  
		@Override  
		public CharSequence filter(CharSequence source, int start, int end,  
			Spanned dest, int dstart, int dend) {  
		//返回null表示接受新加入的字符串
			if("".equals(source.toString())){
				return null;
			}else if (dest.toString().length() + source.toString().length() <= maxLength) {  
				// The split runs on dest, the text before this edit, so only decimals that already
				// exist are counted.
				String[] str = dest.toString().split("\\."); 

				if (str.length <= 1) { // 没有小数部分时不过滤  
					return null;  
				}else
		        {
		                // step is the existing number of decimals minus two. For example, dest
		                // "1.234" gives step 1, so one character is cut from the end of the
		                // inserted text.
		                int step = str[1].length() + 1 - 3;
		                if (step > 0) { // 小数位超出时截掉多余部分  
		                    end = end - step;  
		                }
		                else
		                {
		                    return null;
		                }
		        } 
			}else{ // 超过最大限制的，过滤掉  
			    // Going over the limit drops the last inserted character. For example, pasting
			    // "12" into a 15-character dest gives 17, which is over 16, so only "1" is kept.
			    end = end - 1;  
			}  
			// Returns the trimmed slice; returning null in the branches above keeps the source
			// unchanged.
			CharSequence ttt = source.subSequence(start, end);
			return ttt;
		}  
	};
}
