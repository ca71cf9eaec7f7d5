/*
 * Lists the user's bound companies as a column of CompanyDetailInfoFragment cards, one per entry
 * of the intent's "CompanyInfoData" list, tagged "CompanyInfo1", "CompanyInfo2" and so on by
 * position. A card's delete button calls confirmUnbind, which shows a confirmation dialog. On
 * confirm, a request carrying the company's djxh and the stored token is sent by
 * DeleteCompanyTask, and a success reply removes the card with the matching tag. The add button
 * opens RegisterActivity for result; a result-code 202 reply carrying a new list rebuilds every
 * card.
 */
package com.torvedor.nmsy.ui.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.ui.bean.PersonCenterCompanyInfo;
import com.torvedor.nmsy.ui.bean.RemoveCompanyBondReqBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.view.ConfirmDialog;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoManagementActivity extends BaseActivity implements View.OnClickListener {
    private static CompanyInfoManagementActivity instance;

    private ImageButton backBtn;
    private TextView titleTv;
    private ImageButton settingBtn;

    /**
     * Card tags are index + 1 into this list; onActivityResult uses its size to find the old cards
     * before replacing the contents.
     */
    private List<PersonCenterCompanyInfo> companyInfos;
    private Button addBtn;

    private void initViews() {
        backBtn = (ImageButton)findViewById(R.id.back_btn);
        titleTv = (TextView)findViewById(R.id.title_tv);
        settingBtn = (ImageButton)findViewById(R.id.setting_ib);
        addBtn = (Button)findViewById(R.id.add_btn);

        titleTv.setText("单位信息管理");
        settingBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);

        // Needs companyInfos already set, which onCreate does before calling initViews.
        loadCompanyFragments();
    }

    private void loadCompanyFragments() {
        for (int i = 0; i < companyInfos.size(); i++) {
            PersonCenterCompanyInfo companyInfo = companyInfos.get(i);
            // The tag is built from the position: the third company (index 2) becomes
            // "CompanyInfo3", and the same string is used for lookup and add.
            CompanyDetailInfoFragment companyDetailInfoFragment = CompanyDetailInfoFragment.newInstance(companyInfo, "CompanyInfo" + (i + 1));
            // Each card is its own transaction, added to the container in list order. A card already
            // holding the same tag (for example one restored after recreation) is replaced.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("CompanyInfo" + (i + 1));
            if (oldFragment != null)
                transaction.remove(oldFragment);
            transaction.add(R.id.company_detail_info_container_ll, companyDetailInfoFragment,
                    "CompanyInfo" + (i + 1)).show(companyDetailInfoFragment).commit();
        }
    }

    /**
     * Sends one unbind request; params[0] is the JSON request body and params[1] is the tag of the
     * card to remove on success.
     */
    private class DeleteCompanyTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        private String tag;

        @Override
        protected String doInBackground(String... params) {
            // Saved here on the worker thread and read in onPostExecute, which AsyncTask runs on
            // the UI thread after this method returns.
            tag = params[1];
            HttpRequester httpRequester = new HttpRequester();
            final String result = httpRequester.request(params[0]);

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument makes the dialog cancelable with the back key, which only closes
            // the dialog and leaves the request running.
            progressDialog = ProgressDialog.show(CompanyInfoManagementActivity.this, "",
                    "删除中，请稍后···", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Checked after the request has finished; with no connection the reply is ignored and
            // only the offline message is shown.
            if (!NetworkUtils.isNetworkConnected(CompanyInfoManagementActivity.this)) {
                ToastUtil.showToast(CompanyInfoManagementActivity.this,
                        getResources().getString(R.string.error_outline));
                return;
            }

            // An empty reply is reported as a failed request without being parsed.
            if ("".equals(json)) {
                ToastUtil.showToast(CompanyInfoManagementActivity.this, "请求失败，请稍后重试");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // An "xh" of "0" is an error reply, shown as "【code】 content"; any other value
                    // counts as success. A missing key throws JSONException and falls into the
                    // parse-error toast below.
                    if (jsonObject.getString("xh").equals("0")) {
                        final String code = jsonObject.getString("code");
                        final String content = jsonObject.getString("content");
                        ToastUtil
                                .showToast(CompanyInfoManagementActivity.this, "【" + code + "】 " +
                                        content);
                    } else {
                        // Only the card is removed; companyInfos keeps the entry, so the remaining
                        // cards keep their tag numbers.
                        Fragment deleteFragment = getSupportFragmentManager()
                                .findFragmentByTag(tag);
                        if (deleteFragment != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(deleteFragment).commit();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil
                            .showToast(CompanyInfoManagementActivity.this, "解析异常，请稍后重试");
                }
            }
        }
    }

    private void showUnbindDialog(String tip, final String djxh, final String tag) {
        final ConfirmDialog dialog = new ConfirmDialog(CompanyInfoManagementActivity.this,
                R.id.company_info_management_parent_cl);
        dialog.setMessage(tip);
        dialog.setPositiveText("确认");
        dialog.setNegativeText("取消");

        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Taxpayer info is loaded from ConfigLoader if not already held; if it is still
                // null, confirming only closes the dialog and no request is sent.
                if (MyApplication.taxpayerInfo == null)
                    MyApplication.taxpayerInfo = new ConfigLoader().load(CompanyInfoManagementActivity.this);

                if (MyApplication.taxpayerInfo != null) {
                    RemoveCompanyBondReqBean removeCompanyBondReqBean = new RemoveCompanyBondReqBean();
                    removeCompanyBondReqBean.setToken(MyApplication.taxpayerInfo.getToken());
                    // The request bean carries the token, the version "v10" and the company's
                    // djxh, and is wrapped in a ReqBean naming the service before being serialized
                    // to JSON.
                    removeCompanyBondReqBean.setVersion("v10");
                    removeCompanyBondReqBean.setDjxh(djxh);

                    ReqBean reqBean = new ReqBean("ydbs.unioncas.user.jcbdnsr",
                            removeCompanyBondReqBean);
                    final String jsonRequst = JsonUtils.toJson(reqBean);

                    // The tag goes along as the second parameter so the task knows which card to
                    // remove when the reply arrives.
                    new DeleteCompanyTask().execute(jsonRequst, tag);
                }
            }
        });

        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Called from a card's delete button; djxh identifies the company to the server and tag
     * identifies the card on screen.
     */
    public void confirmUnbind(String djxh, String companyName, String tag) {
        showUnbindDialog("确定要对该企业进行解除绑定吗？", djxh, tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 201 is the request code used when the add button starts RegisterActivity; result
            // code 202 with a "CompanyInfos" extra carries the refreshed list.
            case 201:
                switch (resultCode) {
                    case 202: // 新纳税人绑定成功了
                        if (data != null) {
                            List<PersonCenterCompanyInfo>  tmpCompanyInfos = (List<PersonCenterCompanyInfo>)data.getSerializableExtra("CompanyInfos");

                            if (tmpCompanyInfos != null) {
                                // 1. 重新加载纳税人
                                if (companyInfos == null)
                                    companyInfos = new ArrayList<PersonCenterCompanyInfo>();

                                // 1.1 先清除所有Fragment
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                // Old cards are found by the tags of the old list, before it is
                                // replaced. For example, going from 2 companies to 3 removes
                                // "CompanyInfo1" and "CompanyInfo2", then loadCompanyFragments
                                // adds "CompanyInfo1" to "CompanyInfo3".
                                for (int i = 0; i < companyInfos.size(); i++) {
                                    Fragment companyFragment = fragmentManager.findFragmentByTag("CompanyInfo" + (i + 1));
                                    if (companyFragment != null)
                                        fragmentManager.beginTransaction().remove(companyFragment).commit();
                                }

                                // 1.2 从最新纳税人列表加载
                                companyInfos.clear();
                                // The new entries are copied into the existing list rather than
                                // assigning the new one, so the same list object stays in use.
                                companyInfos.addAll(tmpCompanyInfos);
                                loadCompanyFragments();
                            }
                        }

                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.setting_ib:
                startActivity(new Intent(CompanyInfoManagementActivity.this, SettingActivity.class));
                break;

            case R.id.add_btn:
                Intent added_company_intent = new Intent(CompanyInfoManagementActivity.this, RegisterActivity.class);
                added_company_intent.putExtra("fromTag", "CompanyInfoMangement");
                // The request code must match the 201 case in onActivityResult, or the new list is
                // never applied.
                startActivityForResult(added_company_intent, 201);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info_management);
        MyApplication.loadTaxpayerInfo(CompanyInfoManagementActivity.this);

        instance = this;

        // Read before initViews, because loadCompanyFragments iterates this list to build the
        // cards.
        companyInfos = (List<PersonCenterCompanyInfo>)getIntent().getSerializableExtra("CompanyInfoData");
        initViews();
    }
}
