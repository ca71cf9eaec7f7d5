/*
 * Shows the digital tax check menu, which opens one of three screens: personal tax voucher
 * checking, invoice query, or the tax payment proof page. initViews binds the views and makes this
 * activity the click listener for all of them, and onClick routes by view id. The tax payment
 * proof entry first calls isLoggedIn, which reads MyApplication's static login fields, two
 * preference stores and the LocalDataDao session. The session is created in onCreate, so
 * isLoggedIn only works after onCreate has run.
 */
package com.torvedor.nmsy.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.taxfunction.TaxGrnsqdyzActivity;
import com.torvedor.nmsy.ui.taxfunction.taxquery.QueryInvoiceActivity;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;

public class DigitalTaxCheckActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton; //返回按钮
    private ImageButton settingButton; //设置按钮
    private TextView titleView; //标题
    private LinearLayout personalTaxLayout; //个人税票验真的布局
    private LinearLayout invoiceQueryLayout; //发票查询布局
    private LinearLayout perfectTaxProveLayout; //完税证明布局

    /**
     * Created in onCreate before initViews. isLoggedIn reads the mobile value from it, so it must
     * exist before any click can reach that check.
     */
    private LocalDataDao session;


    /**
     * 初始化view
     */
    private void initViews(){
        // Every id looked up here must exist in activity_digital_tax_check, because each result is
        // used right away with no null check.
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        settingButton = (ImageButton) findViewById(R.id.setting_ib);
        personalTaxLayout = (LinearLayout) findViewById(R.id.personal_tax_check_parent_ll);
        invoiceQueryLayout = (LinearLayout) findViewById(R.id.invoice_query_parent_ll);
        perfectTaxProveLayout = (LinearLayout) findViewById(R.id.perfect_tax_prove_parent_ll);

        titleView.setText(getResources().getString(R.string.digital_tax_check_title));

        // All five views share this activity as their listener, and onClick tells them apart by
        // view id.
        settingButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        perfectTaxProveLayout.setOnClickListener(this);
        personalTaxLayout.setOnClickListener(this);
        invoiceQueryLayout.setOnClickListener(this);

    }

    /**
     * Returns true only when every login value is non-empty: the MyApplication static fields
     * (token, taxpayer id and name, officer code, user names, user id, mobile number), the "ssid"
     * preference, five SecurePreferences entries and the session mobile value. A single empty
     * value makes the whole result false.
     */
    private boolean isLoggedIn() {

        String ssid= PrefUtils.getString(this,"ssid","");
        String loginUserId="";

        String nsr_djxh_shared="";
        String nsr_mobbile_shared="";
        String nsrsbh="";
        SecurePreferences prefs = null;
        String key_nsr_djxh="";
        String key_nsr_mobbile="";

        loginUserId=session.getUserInfoMobile();

        // If SecurePreferences throws while opening or reading, the values not yet read stay ""
        // and the check below returns false.
        try {
            prefs = SecurePreferences.getInstance(DigitalTaxCheckActivity.this);
            nsr_djxh_shared = prefs.getString("nsrDjxh", "");
            nsr_mobbile_shared = prefs.getString("mobbile", "");
            nsrsbh = prefs.getString("nsrsbh", "");

            key_nsr_djxh= prefs.getString("key_nsr_djxh", "");
            key_nsr_mobbile= prefs.getString("key_nsr_mobbile", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, if everything is filled in except the "ssid" preference, the "" comparison
        // for ssid fails, isLoggedIn returns false, and the proof entry shows the login toast
        // instead of opening.
        if ((MyApplication.taxpayerInfo != null && MyApplication.taxpayerInfo.getToken() != null && !"".equals(MyApplication.taxpayerInfo.getToken()))&&
                (MyApplication.taxpayerId != null && !"".equals(MyApplication.taxpayerId))&&
                (MyApplication.officerCode != null && !"".equals(MyApplication.officerCode))&&
                (MyApplication.loginInfo != null && MyApplication.loginInfo.getOfficercode() != null && !"".equals(MyApplication.loginInfo.getOfficercode()))&&
                (MyApplication.loginInfo != null && MyApplication.loginInfo.getUserName() != null && !"".equals(MyApplication.loginInfo.getUserName()))&&
                (MyApplication.taxpayerName != null && !"".equals(MyApplication.taxpayerName))&&
                (MyApplication.loginUsername != null && !"".equals(MyApplication.loginUsername))&&
                (MyApplication.userId != null && !"".equals(MyApplication.userId))&&
                (MyApplication.mobileNumber != null && !"".equals(MyApplication.mobileNumber))&&
                (!"".equals(nsr_djxh_shared))&&(!"".equals(nsr_mobbile_shared))&&(!"".equals(nsrsbh))&&(!"".equals(ssid))&&
                (!"".equals(key_nsr_djxh))&&(!"".equals(key_nsr_mobbile))&&
                (!"".equals(loginUserId))
            ) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View v) {
        // One Intent is made per click and filled by whichever list case needs it. The back and
        // settings cases leave it unused.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.setting_ib:
                Intent intent1=new Intent(DigitalTaxCheckActivity.this, SettingActivity.class);
                startActivity(intent1);
                break;
            case R.id.personal_tax_check_parent_ll:
                intent.setClass(this, TaxGrnsqdyzActivity.class);
                startActivity(intent);
                break;
            case R.id.invoice_query_parent_ll:
                intent.setClass(this, QueryInvoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.perfect_tax_prove_parent_ll:
                // Only this entry is gated. PerfectTaxProveActivity builds its URL from
                // MyApplication.taxpayerInfo's token, which this check requires to be non-null and
                // non-empty.
                if(isLoggedIn()){
                    intent.setClass(this, PerfectTaxProveActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(DigitalTaxCheckActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_tax_check);
        MyApplication.addActivity(this);
        session=new LocalDataDao(this);
        initViews();
    }
}
