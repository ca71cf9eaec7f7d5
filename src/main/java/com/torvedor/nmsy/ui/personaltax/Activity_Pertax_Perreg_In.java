/*
 * Activity that shows a form for registering a new personal taxpayer record or editing an existing
 * one, then submits it as JSON through a SOAP client. onCreate reads the "fromTag" and
 * "pertaxPersonInfo" intent extras, binds the views and starts loadCodes. loadCodes fetches one
 * code list per LoadCodesTask, and each task chains the next until the queue is empty. The last
 * task then calls setupNewForm when fromTag is null or empty, or setupEditForm otherwise. Spinner
 * listeners store the selected codes in fields that buildCreateInfo and buildUpdateInfo read when
 * save is pressed. CreateTask or UpdateTask posts the request and reports the reply in a dialog,
 * while the birthday is picked through a Handler-opened managed DatePickerDialog.
 */
package com.torvedor.nmsy.ui.personaltax;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.protocolJson.JsonHead;
import com.torvedor.nmsy.protocolJson.JsonProtocol;
import com.torvedor.nmsy.protocolJson.TaxML_DJ_GRNSRGRList;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_GJ;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_RYZT;
import com.torvedor.nmsy.ui.personaltax.entity.Codelist_ZZLX;
import com.torvedor.nmsy.ui.personaltax.entity.GS_DJ_GRNSRINFO;
import com.torvedor.nmsy.ui.personaltax.entity.Result_Per;
import com.torvedor.nmsy.utils.DialogHelper;
import com.torvedor.nmsy.utils.GsonUtil;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.api.WangbaoSoapClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Activity_Pertax_Perreg_In extends BaseActivity implements OnClickListener
{
  /**
   * Shares yesNoAdapter with three other spinners; its selection turns editing of the job number
   * and email fields on or off.
   */
  private Spinner workerSpinner;// 是否雇佣关系
  private Button confirmButton;
  private RelativeLayout birthdayLayout;
  private TextView titleText;
  private ImageButton backButton;
  private ImageView idTypeHelp, idNumHelp, sureIdNumHelp, nameHelp, govHelp, jobNumHelp, specialHelp, workerHelp,
      peopleStateHelp, sexHelp, emailHelp, addressHelp, chlsglHelp, nsrsbhHelp, mobileHelp, gdtzrHelp, birthdayHelp;
  private Spinner idTypeSpinner, govSpinner, specialSpinner, peopleStateSpinner, sexSpinner, chlsglSpinner,
      gdtzrSpinner;
  private EditText idNumEdit, sureIdNumEdit, nameEdit, jobNumEdit, emailEdit, addressEdit, nsrsbhEdit, mobileEdit;
  private TextView birthdayText;
  /**
   * idTypes and idTypeNames are index-aligned: the spinner shows the names and its listener reads
   * the code at the same position from idTypes, so both must be filled in the same order.
   */
  private List<Codelist_ZZLX> idTypes=new ArrayList<Codelist_ZZLX>();
  private List<String> idTypeNames=new ArrayList<String>();
  private List<String> sexNames=new ArrayList<String>();
  /**
   * countries and countryNames are index-aligned the same way, read by the country spinner's
   * listener.
   */
  private List<Codelist_GJ> countries=new ArrayList<Codelist_GJ>();
  private List<String> countryNames=new ArrayList<String>();
  /**
   * personStates and personStateNames are index-aligned the same way, read by the person-state
   * spinner's listener.
   */
  private List<Codelist_RYZT> personStates=new ArrayList<Codelist_RYZT>();
  private List<String> personStateNames=new ArrayList<String>();
  /**
   * Backing list of the single adapter used by all four yes/no spinners; each setup method appends
   * two entries to it.
   */
  private List<String> yesNoNames=new ArrayList<String>();
  private ArrayAdapter<String> idTypeAdapter, govAdapter, peopleStateAdapter, yesNoAdapter, sexAdapter;
  /**
   * The month is zero-based, as Calendar and DatePicker give it; updateBirthdayText adds one
   * before display.
   */
  private int birthYear, birthMonth, birthDay;
  /**
   * The three codes that start at "0" still carry a value on create when their listener never
   * fires; the others stay null until a selection arrives, and buildUpdateInfo falls back to the
   * stored record for null or empty codes.
   */
  private String idTypeCode, countryCode, personStateCode, sexCode, tdhyCode="0", chlsglCode="0", gdtzrCode="0",
      workerCode;
  /**
   * Queue of code types still to fetch: LoadCodesTask reads the head and removes it only after a
   * successful parse, and loading stops when the queue is empty.
   */
  private List<String> pendingCodeTypes=new ArrayList<String>();
  private String placeholder="";
  /**
   * loadCodes reads only the first three entries here, to seed the queue.
   */
  private String[] initialValues=new String[] { "", "", "", "", "", "", "", "", "", "", "", "" };
  /**
   * The request strings are built on the UI thread before a task starts; the result strings are
   * written in doInBackground and read in onPostExecute.
   */
  private String createRequest, updateRequest, currentCodeType, codeResult, createResult, updateResult;
  /**
   * Null or empty means create mode; any other value means edit mode. The value "update" also
   * changes how LoadCodesTask fills the id type and country lists.
   */
  private String fromTag="";
  /**
   * Shown by onCreate and by the submit methods; dismissed by the setup methods and by the submit
   * tasks when they finish.
   */
  private ProgressDialog progressDialog;
  private LinearLayout saveLayout, backLayout, sureIdNumLayout;
  private Context context;

  /** "确认"按钮监听 */
  private OnDateSetListener dateSetListener=new OnDateSetListener()
  {
    // Stores the picked date in the birth fields, so onPrepareDialog reopens the picker at that
    // date the next time, and rewrites the displayed text.
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
      // 更新显示的日期
      birthYear=year;
      birthMonth=monthOfYear;
      birthDay=dayOfMonth;
      updateBirthdayText();
    }
  };
  /**
   * The record passed in by the caller. setupEditForm fills the form from it, and buildUpdateInfo
   * uses it for locked fields and for unset codes.
   */
  private GS_DJ_GRNSRINFO personInfo;
  /**
   * Replaced each time showErrorDialog runs, together with the text views and buttons below.
   */
  private Dialog errorDialog;
  private TextView headText;
  private TextView msgText;
  private Button cancelButton;

  /**
   * Must run after setContentView and before either setup method, because those read the view
   * fields assigned here. The activity itself handles clicks on the help icons, back, birthday and
   * save views.
   */
  private void initViews()
  {
    backButton=(ImageButton) this.findViewById(R.id.back_btn);
    titleText=(TextView) this.findViewById(R.id.top_text);
    idTypeHelp=(ImageView) this.findViewById(R.id.iv_idtype);
    idNumHelp=(ImageView) this.findViewById(R.id.iv_idnum);
    sureIdNumHelp=(ImageView) this.findViewById(R.id.iv_sure_idnum);
    nameHelp=(ImageView) this.findViewById(R.id.iv_name);
    govHelp=(ImageView) this.findViewById(R.id.iv_gov);
    jobNumHelp=(ImageView) this.findViewById(R.id.iv_jobnum);
    specialHelp=(ImageView) this.findViewById(R.id.iv_special);
    workerHelp=(ImageView) this.findViewById(R.id.iv_ifworker);
    peopleStateHelp=(ImageView) this.findViewById(R.id.iv_people_state);
    sexHelp=(ImageView) this.findViewById(R.id.iv_sex);
    emailHelp=(ImageView) this.findViewById(R.id.iv_email);
    addressHelp=(ImageView) this.findViewById(R.id.iv_address);
    chlsglHelp=(ImageView) this.findViewById(R.id.iv_ifchlsgl);
    nsrsbhHelp=(ImageView) this.findViewById(R.id.iv_nsrsbh);
    mobileHelp=(ImageView) this.findViewById(R.id.iv_mobile);
    gdtzrHelp=(ImageView) this.findViewById(R.id.iv_ifgdtzr);
    birthdayHelp=(ImageView) this.findViewById(R.id.iv_birthday);
    idTypeSpinner=(Spinner) this.findViewById(R.id.sp_idtype);
    govSpinner=(Spinner) this.findViewById(R.id.sp_gov);
    specialSpinner=(Spinner) this.findViewById(R.id.sp_special);
    workerSpinner=(Spinner) this.findViewById(R.id.sp_ifworker);
    peopleStateSpinner=(Spinner) this.findViewById(R.id.sp_people_state);
    sexSpinner=(Spinner) this.findViewById(R.id.sp_sex);
    chlsglSpinner=(Spinner) this.findViewById(R.id.sp_ifchlsgl);
    gdtzrSpinner=(Spinner) this.findViewById(R.id.sp_ifgdtzr);
    idNumEdit=(EditText) this.findViewById(R.id.et_idnum);
    sureIdNumEdit=(EditText) this.findViewById(R.id.et_sure_idnum);
    nameEdit=(EditText) this.findViewById(R.id.et_name);
    jobNumEdit=(EditText) this.findViewById(R.id.et_jobnum);
    emailEdit=(EditText) this.findViewById(R.id.et_email);
    addressEdit=(EditText) this.findViewById(R.id.et_address);
    nsrsbhEdit=(EditText) this.findViewById(R.id.et_nsrsbh);
    mobileEdit=(EditText) this.findViewById(R.id.et_mobile);
    birthdayText=(TextView) this.findViewById(R.id.tv_showDate);
    birthdayLayout=(RelativeLayout) this.findViewById(R.id.layout_birthday);
    sureIdNumLayout=(LinearLayout) this.findViewById(R.id.layout_sure_idnum);
    saveLayout=(LinearLayout) this.findViewById(R.id.layout_save);
    backLayout=(LinearLayout) this.findViewById(R.id.layout_back);

    backButton.setOnClickListener(this);
    idTypeHelp.setOnClickListener(this);
    idNumHelp.setOnClickListener(this);
    sureIdNumHelp.setOnClickListener(this);
    nameHelp.setOnClickListener(this);
    govHelp.setOnClickListener(this);
    jobNumHelp.setOnClickListener(this);
    specialHelp.setOnClickListener(this);
    workerHelp.setOnClickListener(this);
    peopleStateHelp.setOnClickListener(this);
    sexHelp.setOnClickListener(this);
    emailHelp.setOnClickListener(this);
    addressHelp.setOnClickListener(this);
    chlsglHelp.setOnClickListener(this);
    nsrsbhHelp.setOnClickListener(this);
    mobileHelp.setOnClickListener(this);
    gdtzrHelp.setOnClickListener(this);
    birthdayHelp.setOnClickListener(this);
    birthdayLayout.setOnClickListener(this);
    saveLayout.setOnClickListener(this);
    backLayout.setOnClickListener(this);

    bindIdNumFocus();
    titleText.setText("");
  }

  /** option label to "1"/"0" code */
  private String toYesNoCode(String strYesno)
  {
    // Returns "1" only when the label equals the literal compared here, and "0" for any other
    // label, including null, because equals is called on the literal.
    if("".equals(strYesno))
    {
      return "1";
    }
    else
    {
      return "0";
    }
  }

  /**
   * Once the id number field loses focus, this may fill the birthday from the number, depending on
   * the name of the currently selected id type.
   */
  private void bindIdNumFocus()
  {
    idNumEdit.setOnFocusChangeListener(new OnFocusChangeListener()
    {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        // Runs only when focus leaves the field, so typing is never interrupted.
        if(hasFocus)
        {
          return;
        }
        String temp="";
        // Looks up the display name for idTypeCode and stops at the first match; if nothing
        // matches, temp keeps its initial value.
        for(int i=0;i<idTypes.size();i++)
        {
          if(idTypes.get(i).getSFZJLX_DM().equals(idTypeCode))
          {
            temp=idTypes.get(i).getSFZJLXMC();
            break;
          }
        }
        if(temp.equals(""))
        {
          return;
        }
        if(temp.equals(""))
        {
          if(!isValidIdNumber(idNumEdit.getText().toString()))
          {
            return;
          }
          String value=idNumEdit.getText().toString();
          // Reads fixed positions from the number: 6–9 as year, 10–11 as month and 12–13 as day,
          // joined with hyphens, so the input needs at least 14 characters.
          String birthday=value.substring(6, 10)+"-"+value.substring(10, 12)+"-"+value.substring(12, 14);
          birthdayText.setText(birthday);
        }
      }
    });
  }

  /** "1"/"0" code to option label */
  private String fromYesNoCode(String boolearn)
  {
    // Inverse of toYesNoCode, used by setupEditForm to find spinner entries; any value other than
    // "1", including null, takes the second branch.
    if("1".equals(boolearn))
    {
      return "";
    }
    else
    {
      return "";
    }
  }

  /**
   * Seeds the queue with three code types only when it is empty, then starts one LoadCodesTask.
   * Each successful task calls back here while entries remain, so the lists load one request at a
   * time and never in parallel; chained calls find the queue non-empty and do not seed it again.
   */
  private void loadCodes()
  {
    if(pendingCodeTypes.size()==0||pendingCodeTypes==null)
    {
      pendingCodeTypes.add(initialValues[0]);
      pendingCodeTypes.add(initialValues[1]);
      pendingCodeTypes.add(initialValues[2]);
    }
    if(pendingCodeTypes.size()>0)
    {
      new LoadCodesTask().execute();
    }
  }

  /** sex label to code */
  private String toSexCode(String strsex)
  {
    // Returns "1" when the label equals the compared literal and "2" for anything else, including
    // null.
    if("".equals(strsex))
    {
      return "1";
    }
    else
    {
      return "2";
    }
  }

  /** 新建 */
  private void setupNewForm()
  {
    // Runs once, after the last code list has loaded, and closes the loading dialog opened in
    // onCreate. The label lists are appended to here, so a second call would duplicate their
    // entries.
    if(progressDialog!=null&&progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
    yesNoNames.add("");
    yesNoNames.add("");
    sexNames.add("");
    sexNames.add("");
    final Calendar c=Calendar.getInstance();
    birthYear=c.get(Calendar.YEAR);
    birthMonth=c.get(Calendar.MONTH);
    birthDay=c.get(Calendar.DAY_OF_MONTH);

    // 初始化生日控件为当前日期
    initBirthdayToToday();
    // The adapters are built over the lists LoadCodesTask filled, which is why this method must
    // run only after all code types have loaded.
    idTypeAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, idTypeNames);
    govAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryNames);
    peopleStateAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, personStateNames);
    yesNoAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yesNoNames);
    sexAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexNames);

    idTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    govAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    peopleStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    yesNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    idTypeSpinner.setAdapter(idTypeAdapter);
    govSpinner.setAdapter(govAdapter);
    peopleStateSpinner.setAdapter(peopleStateAdapter);
    sexSpinner.setAdapter(sexAdapter);

    // One adapter serves all four yes/no spinners; each spinner keeps its own selection.
    specialSpinner.setAdapter(yesNoAdapter);
    workerSpinner.setAdapter(yesNoAdapter);
    chlsglSpinner.setAdapter(yesNoAdapter);
    gdtzrSpinner.setAdapter(yesNoAdapter);

    // Reads the code from idTypes at the selected position, so it relies on idTypes and
    // idTypeNames being aligned.
    idTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        idTypeCode=idTypes.get(position).getSFZJLX_DM();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    govSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        countryCode=countries.get(position).getGJHDQSZ_DM();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    peopleStateSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        personStateCode=personStates.get(position).getRYZT_DM();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        // Maps the selected label, not its position, to a code through toSexCode.
        String sex_Str=(String) sexSpinner.getSelectedItem();
        sexCode=toSexCode(sex_Str);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    // Preselects the second yes/no entry before the listener is attached; chlsglCode keeps its
    // default "0" until the listener reports a selection.
    chlsglSpinner.setSelection(1, true);
    chlsglSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        String chlsgl_Str=(String) chlsglSpinner.getSelectedItem();
        chlsglCode=toYesNoCode(chlsgl_Str);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    specialSpinner.setSelection(1, true);
    specialSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        String tdhy_Str=(String) specialSpinner.getSelectedItem();
        tdhyCode=toYesNoCode(tdhy_Str);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    // No preselection here, so this spinner starts on its first entry.
    workerSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        String worker_Str=(String) workerSpinner.getSelectedItem();
        workerCode=toYesNoCode(worker_Str);
        if("1".equals(workerCode))
        {
          jobNumEdit.setEnabled(true);
          emailEdit.setEnabled(true);
        }
        else
        {
          // When not "1", the job number and email are cleared as well as disabled, so a create
          // submission sends them empty.
          jobNumEdit.setText("");
          emailEdit.setText("");
          jobNumEdit.setEnabled(false);
          emailEdit.setEnabled(false);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    // Preselects the second entry, as for the other defaulted yes/no spinners.
    gdtzrSpinner.setSelection(1, true);
    gdtzrSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        String gtdzr_Str=(String) gdtzrSpinner.getSelectedItem();
        gdtzrCode=toYesNoCode(gtdzr_Str);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
  }

  /** sex code to label */
  private String fromSexCode(String sex)
  {
    // Inverse of toSexCode for setupEditForm; any value other than "1", including null, takes the
    // second branch.
    if("1".equals(sex))
    {
      return "";
    }
    else
    {
      return "";
    }
  }

  /** 编辑 */
  private void setupEditForm()
  {
    // Same adapter setup as setupNewForm, followed by selecting the entries that match personInfo,
    // which must hold the caller's record. Like setupNewForm, it appends to the label lists and
    // must run only once.
    if(progressDialog!=null&&progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
    yesNoNames.add("");
    yesNoNames.add("");
    sexNames.add("");
    sexNames.add("");
    final Calendar c=Calendar.getInstance();
    birthYear=c.get(Calendar.YEAR);
    birthMonth=c.get(Calendar.MONTH);
    birthDay=c.get(Calendar.DAY_OF_MONTH);

    // 初始化生日控件为当前日期
    initBirthdayToToday();
    idTypeAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, idTypeNames);
    govAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryNames);
    peopleStateAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, personStateNames);
    yesNoAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yesNoNames);
    sexAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexNames);

    idTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    govAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    peopleStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    yesNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    idTypeSpinner.setAdapter(idTypeAdapter);
    govSpinner.setAdapter(govAdapter);
    peopleStateSpinner.setAdapter(peopleStateAdapter);
    sexSpinner.setAdapter(sexAdapter);

    specialSpinner.setAdapter(yesNoAdapter);
    workerSpinner.setAdapter(yesNoAdapter);
    chlsglSpinner.setAdapter(yesNoAdapter);
    gdtzrSpinner.setAdapter(yesNoAdapter);

    // set initial values
    for(int i=0;i<idTypes.size();i++)
    {
      // Selects the entry whose code equals the stored id type. With no break, the last match
      // wins; with no match, the spinner stays on position 0.
      if(idTypes.get(i).getSFZJLX_DM().equals(personInfo.getZZLX()))
      {
        idTypeSpinner.setSelection(i, true);
      }
    }
    // Identity fields are locked and the confirmation row is hidden, because an update is
    // submitted without validateForm and takes the id type and country from personInfo.
    idTypeSpinner.setEnabled(false);
    idNumEdit.setText(personInfo.getZZHM());
    idNumEdit.setEnabled(false);
    sureIdNumLayout.setVisibility(View.GONE);
    nameEdit.setText(personInfo.getXM());
    for(int i=0;i<countries.size();i++)
    {
      if(countries.get(i).getGJHDQSZ_DM().equals(personInfo.getGJ()))
      {
        govSpinner.setSelection(i, true);
      }
    }
    govSpinner.setEnabled(false);
    jobNumEdit.setText(personInfo.getGH());
    // Selects the first entry whose label matches the stored code. Every non-matching entry before
    // that sets index 1, so a stored value that matches no entry leaves the spinner on index 1.
    for(int i=0;i<yesNoNames.size();i++)
    {
      String type=fromYesNoCode(personInfo.getSFTDHY());
      if(yesNoNames.get(i).equals(type))
      {
        specialSpinner.setSelection(i, true);
        break;
      }
      else
      {
        specialSpinner.setSelection(1,true);
      }
    }
    // No break and no fallback here; field editability follows the matched index directly (index 0
    // enables) rather than going through workerCode.
    for(int i=0;i<yesNoNames.size();i++)
    {
      String type=fromYesNoCode(personInfo.getSFGY());
      if(yesNoNames.get(i).equals(type))
      {
        workerSpinner.setSelection(i, true);
        if(i==0)
        {
          jobNumEdit.setEnabled(true);
          emailEdit.setEnabled(true);
        }
        else
        {
          jobNumEdit.setEnabled(false);
          emailEdit.setEnabled(false);
        }
      }
    }
    // Selects the person state whose code equals the stored value; no match leaves position 0.
    for(int i=0;i<personStates.size();i++)
    {
      if(personStates.get(i).getRYZT_DM().equals(personInfo.getNSRZT()))
      {
        peopleStateSpinner.setSelection(i, true);
      }
    }
    // Maps the stored sex code to a label and selects the matching entry, with no break, so the
    // last match wins.
    for(int i=0;i<sexNames.size();i++)
    {
      String sex=fromSexCode(personInfo.getXB());
      if(sexNames.get(i).equals(sex))
      {
        sexSpinner.setSelection(i, true);
      }
    }
    emailEdit.setText(personInfo.getDZYX());
    addressEdit.setText(personInfo.getLXDZ());
    for(int i=0;i<yesNoNames.size();i++)
    {
      String type=fromYesNoCode(personInfo.getSFCJLSGL());
      if(yesNoNames.get(i).equals(type))
      {
        chlsglSpinner.setSelection(i, true);
        break;
      }
      else
      {
        chlsglSpinner.setSelection(1,true);
      }
    }
    nsrsbhEdit.setText(personInfo.getNSRSBH());
    nsrsbhEdit.setEnabled(false);
    mobileEdit.setText(personInfo.getLXDH());
    for(int i=0;i<yesNoNames.size();i++)
    {
      String type=fromYesNoCode(personInfo.getSFGD());
      if(yesNoNames.get(i).equals(type))
      {
        gdtzrSpinner.setSelection(i, true);
        break;
      }
      else
      {
        gdtzrSpinner.setSelection(1, true);
      }
    }
    // Replaces the today's date set above with the stored birthday text; the birth fields still
    // hold today, so the picker opens at today's date.
    birthdayText.setText(personInfo.getCSNY());

    // Attached only after all the initial setSelection calls above.
    idTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        idTypeCode=idTypes.get(position).getSFZJLX_DM();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    govSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        countryCode=countries.get(position).getGJHDQSZ_DM();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    peopleStateSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        personStateCode=personStates.get(position).getRYZT_DM();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        String sex_Str=(String) sexSpinner.getSelectedItem();
        sexCode=toSexCode(sex_Str);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    chlsglSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        String chlsgl_Str=(String) chlsglSpinner.getSelectedItem();
        chlsglCode=toYesNoCode(chlsgl_Str);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    specialSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        String tdhy_Str=(String) specialSpinner.getSelectedItem();
        tdhyCode=toYesNoCode(tdhy_Str);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    workerSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        String worker_Str=(String) workerSpinner.getSelectedItem();
        workerCode=toYesNoCode(worker_Str);
        if("1".equals(workerCode))
        {
          jobNumEdit.setEnabled(true);
          emailEdit.setEnabled(true);
        }
        else
        {
          // Unlike the create form, the text is kept here, so the stored job number and email stay
          // in the disabled fields and are still sent.
          jobNumEdit.setEnabled(false);
          emailEdit.setEnabled(false);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    gdtzrSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        String gtdzr_Str=(String) gdtzrSpinner.getSelectedItem();
        gdtzrCode=toYesNoCode(gtdzr_Str);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
  }

  /** 用今天的日期初始化生日控件 */
  private void initBirthdayToToday()
  {
    // Sets the three birth fields from the current date, then formats them into birthdayText.
    final Calendar c=Calendar.getInstance();
    birthYear=c.get(Calendar.YEAR);
    birthMonth=c.get(Calendar.MONTH);
    birthDay=c.get(Calendar.DAY_OF_MONTH);
    updateBirthdayText();
  }

  /**
   * Created during construction on the main thread, so messages are handled there. What 0 opens
   * managed dialog id 1, which onCreateDialog builds and onPrepareDialog refreshes.
   */
  Handler messageHandler=new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch(msg.what)
      {
      case 0:
        Activity_Pertax_Perreg_In.this.showDialog(1);
        break;
      }
    }
  };

  /**
   * Builds a dialog that can only be closed through its confirm button, because the cancel button
   * is hidden and the dialog is not cancelable. It is used to report the replies to create and
   * update requests.
   */
  private void showErrorDialog(String message)
  {
    Display d=getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
    errorDialog=new Dialog(context, R.style.MyDialog);

    errorDialog.setContentView(R.layout.msg_dialog);
    headText=(TextView) errorDialog.findViewById(R.id.tv_head);
    msgText=(TextView) errorDialog.findViewById(R.id.tv_msg);
    confirmButton=(Button) errorDialog.findViewById(R.id.confirm);
    cancelButton=(Button) errorDialog.findViewById(R.id.cancle);

    cancelButton.setVisibility(View.GONE);
    // 设置标题
    headText.setText("");
    // 设置内容
    msgText.setText(message);
    confirmButton.setOnClickListener(new android.view.View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        errorDialog.dismiss();
      }
    });

    // Stretches the dialog window to the full display width.
    WindowManager.LayoutParams p=errorDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
    p.width=d.getWidth(); // 宽度设置为屏幕
    errorDialog.getWindow().setAttributes(p); // 设置生效
    errorDialog.setCancelable(false);
    errorDialog.show();
  }

  /**
   * Zero-pads month and day to two digits. For example, birthMonth 8 becomes "09" after the +1,
   * and birthDay 12 stays "12".
   */
  private void updateBirthdayText()
  {
    String strMonth="";
    String strDay="";
    if((birthMonth+1)<10)
    {
      strMonth="0"+(birthMonth+1);
    }
    else
    {
      strMonth=""+(birthMonth+1);
    }
    if(birthDay<10)
    {
      strDay="0"+birthDay;
    }
    else
    {
      strDay=""+birthDay;
    }
    birthdayText.setText(birthYear+"-"+strMonth+"-"+strDay);
  }

  private void showMessage(String msg)
  {
    // Cancelable, and closes on a touch outside; used to show the help text for the tapped icon.
    TipDialog dialog=new TipDialog(context);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setMessage(msg);
    dialog.setCancelable(true);
    dialog.show();
  }

  /** 表单字段验证 */
  private boolean validateForm()
  {
    // Checks run in order: name, country code, id type code, empty id number, number format, then
    // confirmation match. The first failure is shown as a Toast and returns false; the only way to
    // true is a matching confirmation after every earlier check has passed. Null codes are
    // rejected because only the spinner listeners set them.
    String temp;
    if("".equals(nameEdit.getText().toString()))
    {
      temp="";
    }
    else if("".equals(countryCode)||countryCode==null)
    {
      temp="";
    }
    else if("".equals(idTypeCode)||idTypeCode==null)
    {
      temp="";
    }
    else if("".equals(idNumEdit.getText().toString()))
    {
      temp="\u8bc1\u7167\u53f7\u7801\u4e3a\u7a7a";
    }
    else if(!isValidIdNumber(idNumEdit.getText().toString()))
    {
      temp="";
    }
    else if(sureIdNumEdit.getText().toString().equals(idNumEdit.getText().toString()))
    {
      return true;
    }
    else
    {
      temp="\u8bc1\u7167\u53f7\u7801\u4e0d\u5339\u914d";
    }
    Toast.makeText(context, temp, Toast.LENGTH_SHORT).show();
    return false;
  }

  private void submitCreate()
  {
    // The final true makes the progress dialog cancelable; CreateTask dismisses it when the reply
    // arrives.
    progressDialog=ProgressDialog.show(Activity_Pertax_Perreg_In.this, "", "\u5904\u7406\u4e2d\u00b7\u00b7\u00b7", true, true);
    CreateTask createTask=new CreateTask();
    // The request is built before execute, so doInBackground reads a complete string.
    createRequest=buildCreateJson();
    createTask.execute();
  }

  private void submitUpdate()
  {
    // Same sequence as submitCreate, but for UpdateTask and updateRequest.
    progressDialog=ProgressDialog.show(Activity_Pertax_Perreg_In.this, "", "\u5904\u7406\u4e2d\u00b7\u00b7\u00b7", true, true);
    UpdateTask updateTask=new UpdateTask();
    updateRequest=buildUpdateJson();
    updateTask.execute();
  }

  /** build create JSON */
  private String buildCreateJson()
  {
    // The head marks the action as CREATE, and the body wraps a single record. The returned string
    // is the serialized protocol object, with both head and body.
    JsonHead head=new JsonHead();
    head.setTran_id("");
    head.setStran_id("test");
    head.setChannel_id("");
    head.setAction("CREATE");
    head.setCurrentPage("");
    head.setPageSize("");
    head.setTotalPages("");
    head.setTotalRecords("");

    List<GS_DJ_GRNSRINFO> info=new ArrayList<GS_DJ_GRNSRINFO>();
    info.add(buildCreateInfo());

    TaxML_DJ_GRNSRGRList list=new TaxML_DJ_GRNSRGRList();
    list.setDJ_GRNSRGRID(info);
    JsonUtils.toJson(list);
    JsonProtocol ml=new JsonProtocol();
    ml.setBody(list);
    ml.setHead(head);
    return JsonUtils.toJson(ml);
  }

  /** build update JSON */
  private String buildUpdateJson()
  {
    // Same envelope as buildCreateJson, but with the action UPDATE and the record from
    // buildUpdateInfo.
    JsonHead head=new JsonHead();
    head.setTran_id("");
    head.setStran_id("test");
    head.setChannel_id("");
    head.setAction("UPDATE");
    head.setCurrentPage("");
    head.setPageSize("");
    head.setTotalPages("");
    head.setTotalRecords("");

    List<GS_DJ_GRNSRINFO> info=new ArrayList<GS_DJ_GRNSRINFO>();
    info.add(buildUpdateInfo());

    TaxML_DJ_GRNSRGRList list=new TaxML_DJ_GRNSRGRList();
    list.setDJ_GRNSRGRID(info);
    JsonUtils.toJson(list);
    JsonProtocol ml=new JsonProtocol();
    ml.setBody(list);
    ml.setHead(head);
    return JsonUtils.toJson(ml);
  }

  /** this creates the information being posted*/
  private GS_DJ_GRNSRINFO buildCreateInfo()
  {
    // Reads the form fields and the code fields at call time. Fields that have no input on the
    // form are sent blank, the registration number comes from MyApplication.nsrDjxh, and SFJWRY is
    // fixed at "0".
    GS_DJ_GRNSRINFO info=new GS_DJ_GRNSRINFO();

    info.setBMID("");
    info.setCJGZSJ("");
    // Sends the displayed text, trimmed, so it has the format updateBirthdayText or the id-number
    // fill produced.
    info.setCSNY(birthdayText.getText().toString().trim());
    info.setDJXH(MyApplication.nsrDjxh);
    info.setDZYX(emailEdit.getText().toString());
    info.setGH(jobNumEdit.getText().toString());
    // Null when the country spinner's listener has not fired; validateForm blocks that case before
    // create.
    info.setGJ(countryCode);
    info.setGRGBZE("");
    info.setGZDW("");
    info.setJNZW("");
    info.setJRDWSJ("");
    info.setJWZFDGJ("");
    info.setJWZW("");
    info.setLHSJ("");
    info.setLRRQ("");
    info.setLRR_DM("");
    info.setLXDH(mobileEdit.getText().toString());
    info.setLXDZ(addressEdit.getText().toString());
    info.setNSRSBH(nsrsbhEdit.getText().toString());
    info.setNSRZT(personStateCode);
    info.setRYLB("");
    info.setRZQX("");
    info.setSFGD(gdtzrCode);
    info.setSFGY(workerCode);
    info.setSFTDHY(tdhyCode);
    info.setSFCJLSGL(chlsglCode);
    info.setSID("");
    info.setSJHM("");
    info.setSWJGDM("");
    info.setXB(sexCode);
    info.setXGRQ("");
    info.setXGR_DM("");
    info.setXM(nameEdit.getText().toString());
    info.setXMZW("");
    info.setYHZH("");
    info.setYJLJDD("");
    info.setYJLJSJ("");
    info.setYXBZ("");
    info.setZFD("");
    info.setZZHM(idNumEdit.getText().toString());
    info.setZZLX(idTypeCode);
    info.setSFJWRY("0");

    return info;
  }

  /** this creates the information being posted*/
  private GS_DJ_GRNSRINFO buildUpdateInfo()
  {
    // Country and id type come from personInfo because their spinners are locked in edit mode; the
    // other codes fall back to the stored values when unset.
    GS_DJ_GRNSRINFO info=new GS_DJ_GRNSRINFO();

    info.setBMID("");
    info.setCJGZSJ("");
    info.setCSNY(birthdayText.getText().toString().trim());
    info.setDJXH(MyApplication.nsrDjxh);
    info.setDZYX(emailEdit.getText().toString());
    info.setGH(jobNumEdit.getText().toString());
    info.setGJ(personInfo.getGJ());
    info.setGRGBZE("");
    info.setGZDW("");
    info.setJNZW("");
    info.setJRDWSJ("");
    info.setJWZFDGJ("");
    info.setJWZW("");
    info.setLHSJ("");
    info.setLRRQ("");
    info.setLRR_DM("");
    info.setLXDH(mobileEdit.getText().toString());
    info.setLXDZ(addressEdit.getText().toString());
    info.setNSRSBH(nsrsbhEdit.getText().toString());

    // fall back to the stored values where nothing was selected
    info.setNSRZT(!"".equals(personStateCode)&&personStateCode!=null ? personStateCode : personInfo.getNSRZT());

    info.setRYLB("");
    info.setRZQX("");
    info.setSFGD(!"".equals(gdtzrCode)&&gdtzrCode!=null ? gdtzrCode : personInfo.getSFGD());
    info.setSFGY(!"".equals(workerCode)&&workerCode!=null ? workerCode : personInfo.getSFGY());

    info.setSFTDHY(!"".equals(tdhyCode)&&tdhyCode!=null ? tdhyCode : personInfo.getSFTDHY());

    info.setSFCJLSGL(!"".equals(chlsglCode)&&chlsglCode!=null ? chlsglCode : personInfo.getSFCJLSGL());
    info.setSID("");
    info.setSJHM("");
    info.setSWJGDM("");

    info.setXB(!"".equals(sexCode)&&sexCode!=null ? sexCode : personInfo.getXB());

    info.setXGRQ("");
    info.setXGR_DM("");
    info.setXM(nameEdit.getText().toString());
    info.setXMZW("");
    info.setYHZH("");
    info.setYJLJDD("");
    info.setYJLJSJ("");
    info.setYXBZ("");
    info.setZFD("");
    info.setZZHM(idNumEdit.getText().toString());
    info.setZZLX(personInfo.getZZLX());
    info.setSFJWRY("0");

    return info;
  }

  /**
   * Fetches the code list for the head of the queue. doInBackground only stores the raw reply; all
   * parsing and UI updates happen in onPostExecute on the main thread. On the failure paths the
   * queue is left as is, no setup method runs and the loading dialog stays open.
   */
  private class LoadCodesTask extends AsyncTask<String, String, String>
  {
    @Override
    protected String doInBackground(String... params)
    {
      currentCodeType=pendingCodeTypes.get(0);
      codeResult=apiClient.queryGsmb(currentCodeType, "");
      return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
      super.onPostExecute(result);
      NetworkUtils nu=new NetworkUtils();
      // Network availability is checked after the request has already run, and a failure there
      // takes priority over any reply.
      if(!nu.isNetworkAvailable(context))
      {
        DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline),
            R.drawable.send_success);
      }
      else
      {
        if(codeResult!=null)
        {
          if("".equals(codeResult))
          {
            DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
          }
          else if("error".equals(codeResult))
          {
            DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),
                R.drawable.send_success);
          }
          else
          {
            if(!codeResult.equals(""))
            {
              if("".equals(currentCodeType))
              {
                // In update mode the full list replaces idTypes. Otherwise only entries whose code
                // is one of the four listed are kept, and a placeholder is inserted at index 0, so
                // the create-mode spinner starts on the placeholder.
                List<Codelist_ZZLX> list=GsonUtil.fromJsonList(codeResult, Codelist_ZZLX.class);
                if("update".equals(fromTag))
                {
                  idTypes=list;
                }
                else {
                  for(int i = 0; i < list.size(); i ++) {
                	  if("201".equals(list.get(i).getSFZJLX_DM())
                		||"202".equals(list.get(i).getSFZJLX_DM())
                		||"203".equals(list.get(i).getSFZJLX_DM())
                		||"204".equals(list.get(i).getSFZJLX_DM())){
                		  idTypes.add(list.get(i));
                	  }
                  }
                  Codelist_ZZLX item=new Codelist_ZZLX();
                  item.setSFZJLXMC("");
                  item.setSFZJLX_DM("");
                  idTypes.add(0, item);
                }
                for(int i=0;i<idTypes.size();i++)
                {
                  idTypeNames.add(idTypes.get(i).getSFZJLXMC());
                }
              }
              else if("".equals(currentCodeType))
              {
                // In update mode the fetched list is used; in create mode it is ignored, and the
                // spinner offers only one fixed entry with code "156".
                List<Codelist_GJ> list=GsonUtil.fromJsonList(codeResult, Codelist_GJ.class);
                if("update".equals(fromTag))
                {
                  countries=list;
                }
                else
                {
                  Codelist_GJ item=new Codelist_GJ();
                  item.setGJHDQSZ_DM("156");
                  item.setGJHDQJC("");
                  countries.add(item);
                }
                for(int i=0;i<countries.size();i++)
                {
                  countryNames.add(countries.get(i).getGJHDQJC());
                }
              }
              else if("".equals(currentCodeType))
              {
                // Person states always use the full fetched list, with names added in the same
                // order.
                List<Codelist_RYZT> list=GsonUtil.fromJsonList(codeResult, Codelist_RYZT.class);
                personStates=list;
                for(int i=0;i<list.size();i++)
                {
                  personStateNames.add(list.get(i).getRYZT_MC());
                }
              }
              // The head is removed only after a successful parse, then either the next type is
              // fetched or the form is built for the current mode.
              pendingCodeTypes.remove(0);
              if(pendingCodeTypes.size()>0)
              {
                loadCodes();
              }
              else
              {
                if("".equals(fromTag)||fromTag==null)
                {
                  setupNewForm();
                }
                else
                {
                  setupEditForm();
                }
              }
            }
          }
        }
        else
        {
          DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),
              R.drawable.send_success);
        }
      }
    }
  }

  /**
   * Posts createRequest through the client and reports the reply. A null reply or "error" shows
   * the server-error dialog; any other reply is parsed into Result_Per.
   */
  private class CreateTask extends AsyncTask<String, String, String>
  {
    @Override
    protected String doInBackground(String... params)
    {
      createResult=apiClient.queryGrNsrBiz(MyApplication.nsrDjxh, createRequest);
      return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
      super.onPostExecute(result);
      if(progressDialog!=null&&progressDialog.isShowing())
      {
        progressDialog.dismiss();
      }
      NetworkUtils nu=new NetworkUtils();
      if(!nu.isNetworkAvailable(context))
      {
        DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline),
            R.drawable.send_success);
      }
      else
      {
        if(createResult!=null)
        {
          if("".equals(createResult))
          {
            DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
          }
          else if("error".equals(createResult))
          {
            DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),
                R.drawable.send_success);
          }
          else
          {
            if(!createResult.equals(""))
            {
              Result_Per res=GsonUtil.fromJson2(Result_Per.class, createResult);
              String status=res.getXh();

              // The reason is read before the check, so getXb must return an object even when
              // getXh equals "1".
              String content=res.getXb().getReason();
              // When getXh returns "1", a fixed message is shown; otherwise the reason text from
              // the reply is shown.
              if("1".equals(status))
              {
                showErrorDialog("");
              }
              else
              {
                showErrorDialog(content);
              }
            }
          }
        }
        else
        {
          DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),
              R.drawable.send_success);
        }
      }
    }
  }

  /**
   * Mirrors CreateTask, using updateRequest and storing the reply in updateResult.
   */
  private class UpdateTask extends AsyncTask<String, String, String>
  {
    @Override
    protected String doInBackground(String... params)
    {
      updateResult=apiClient.queryGrNsrBiz(MyApplication.nsrDjxh, updateRequest);
      return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
      super.onPostExecute(result);
      if(progressDialog!=null&&progressDialog.isShowing())
      {
        progressDialog.dismiss();
      }
      NetworkUtils nu=new NetworkUtils();
      if(!nu.isNetworkAvailable(context))
      {
        DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_outline),
            R.drawable.send_success);
      }
      else
      {
        if(updateResult!=null)
        {
          if("".equals(updateResult))
          {
            DialogHelper.showSendFailedDialog(context, "", R.drawable.send_success);
          }
          else if("error".equals(updateResult))
          {
            DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),
                R.drawable.send_success);
          }
          else
          {
            if(!updateResult.equals(""))
            {
              Result_Per res=GsonUtil.fromJson2(Result_Per.class, updateResult);
              String status=res.getXh();

              String content=res.getXb().getReason();
              if("1".equals(status))
              {
                showErrorDialog("");
              }
              else
              {
                showErrorDialog(content);
              }
            }
          }
        }
        else
        {
          DialogHelper.showSendFailedDialog(context, getResources().getString(R.string.error_server),
              R.drawable.send_success);
        }
      }
    }
  }

  /**
   * Posts a message instead of opening the dialog directly, so the handler opens it on the main
   * thread after the current click returns.
   */
  private void showDatePicker()
  {
    Message message=new Message();
    message.what=0;
    messageHandler.sendMessage(message);
  }

  /**
   * Created in onCreate before loadCodes; the background tasks call it from their worker threads.
   */
  private WangbaoSoapClient apiClient;

  public TaxDataParser session=new TaxDataParser();

  /**
   * String.matches needs the whole string to match. Fifteen or eighteen ASCII digits pass;
   * seventeen digits followed by a letter fail both digit patterns. A null argument would throw,
   * but callers pass EditText text.
   */
  public boolean isValidIdNumber(String idNumber)
  {
    return idNumber.matches("")||idNumber.matches("")||idNumber.matches("[0-9]{15}")||idNumber.matches("[0-9]{18}");
  }

  @Override
  public void onClick(View v)
  {
    String var="";
    // Back views finish the activity, help icons set var and fall through to showMessage, the
    // birthday row opens the picker, and save submits; every other case returns without showing a
    // message.
    switch(v.getId())
    {
    case R.id.layout_back:
    case R.id.back_btn:
      this.finish();
      return;
    case R.id.iv_idtype:
      var="";
      break;
    case R.id.iv_idnum:
      var="";
      break;
    case R.id.iv_sure_idnum:
      var="";
      break;
    case R.id.iv_name:
      var="";
      break;
    case R.id.iv_gov:
      var="";
      break;
    case R.id.iv_jobnum:
      var="";
      break;
    case R.id.iv_special:
      var="\u662f\u5426\u7279\u6b8a\u804c\u4e1a";
      break;
    case R.id.iv_ifworker:
      var="\u662f\u5426\u96c7\u4f63\u5173\u7cfb";
      break;
    case R.id.iv_people_state:
      var="";
      break;
    case R.id.iv_sex:
      var="";
      break;
    case R.id.iv_address:
      var="";
      break;
    case R.id.iv_email:
      var="email";
      break;
    case R.id.iv_ifchlsgl:
      var="";
      break;
    case R.id.iv_nsrsbh:
      var="\u7eb3\u7a0e\u4eba\u8bc6\u522b\u53f7";
      break;
    case R.id.iv_mobile:
      var="";
      break;
    case R.id.iv_ifgdtzr:
      var="";
      break;
    case R.id.iv_birthday:
      var="";
      break;
    case R.id.layout_birthday:
      showDatePicker();
      return;
    case R.id.layout_save:
    	// Create mode validates before submitting; edit mode submits without running validateForm.
    	if("".equals(fromTag)||fromTag==null)
        {
          if(validateForm())
          {
          	submitCreate();
          }
        }
    	else{
    		submitUpdate();
    	}
    	return;
    default:
      return;
    }
    showMessage(var);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Order matters here: the layout is set before initViews, context before any dialog, and
    // apiClient before loadCodes starts a task.
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.layout_pertax_perreg_in);
    context=this;
    apiClient=new WangbaoSoapClient();
    MyApplication.addActivity(this);
    try
    {
      // getStringExtra returns null when the extra is absent, which is why the mode checks also
      // test for null.
      fromTag=getIntent().getStringExtra("fromTag");
    }
    catch(Exception e)
    {
      fromTag="";
    }
    try
    {
      personInfo=(GS_DJ_GRNSRINFO) getIntent().getSerializableExtra("pertaxPersonInfo");
    }
    catch(Exception e)
    {
      personInfo=new GS_DJ_GRNSRINFO();
    }
    initViews();
    // This loading dialog is dismissed by whichever setup method runs after the code lists have
    // loaded.
    progressDialog=ProgressDialog.show(Activity_Pertax_Perreg_In.this, "", "\u52a0\u8f7d\u4e2d\u00b7\u00b7\u00b7", true, true);
    loadCodes();
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    // Id 1 builds the date picker from the current birth fields; the framework keeps the dialog,
    // so later shows go through onPrepareDialog.
    switch(id)
    {
    case 1:
      return new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
    }
    return null;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    // Moves the cached picker to the current birth fields before each show.
    switch(id)
    {
    case 1:
      ((DatePickerDialog) dialog).updateDate(birthYear, birthMonth, birthDay);
      break;
    }
  }
}
