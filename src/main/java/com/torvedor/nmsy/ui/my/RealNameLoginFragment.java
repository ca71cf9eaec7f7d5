/*
 * Shows the companies bound to an identity-verified user in a bottom wheel picker, fills detail
 * rows for the chosen company and logs in as that company. The login button builds a request from
 * userInfo, selectedCompany and a hand-built device string, then runs it on LoginTask, whose
 * success path calls saveLoginInfo and switches the host MyActivity to the person center.
 * identityCallback sends a register request on RegisterTask, whose response opens
 * ZMCerFunctionSelectActivity, shows a toast, or opens RegisterActivity. companyList,
 * companyNames, selectedCompany and popupWindow are shared by the picker, the detail view and the
 * login branch. onCreate must read the arguments before bindViews builds the picker from
 * companyList.
 */
package com.torvedor.nmsy.ui.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.ui.ZMCertification.ZMCerFunctionSelectActivity;
import com.torvedor.nmsy.ui.bean.NaShuiRenXinXiRspBean;
import com.torvedor.nmsy.ui.bean.RealNameBondedCompanyBean;
import com.torvedor.nmsy.ui.bean.RealNameCompanyInfoRspBean;
import com.torvedor.nmsy.ui.bean.RealNameLoginReqBean;
import com.torvedor.nmsy.ui.bean.RealNameRegisterReqBean;
import com.torvedor.nmsy.ui.bean.RealNameUserInfoRspBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.view.wheelview.WheelView;
import com.torvedor.nmsy.ui.view.wheelview.adapter.ArrayWheelAdapter;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.ToastUtil;
import com.torvedor.nmsy.utils.securedpreferencestore.SecuredPreferenceStore;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示实名认证后的登录信息
 */
public class RealNameLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Companies supplied through newInstance arguments or setData; the source of the picker names
     * and of the name lookup in showCompanyDetail.
     */
    private ArrayList<RealNameCompanyInfoRspBean> companyList;
    /**
     * The login branch reads only the ID number, the ID type code and the mobile number from this
     * object.
     */
    private RealNameUserInfoRspBean userInfo;
    /**
     * Replaced on each showCompanyPicker call, so the touch and button listeners dismiss the
     * window that was created last.
     */
    private PopupWindow popupWindow;
    /**
     * NSRMC names cached in companyList order; rebuilt whenever null or holding at most one entry,
     * so a one-company list is rebuilt on every use.
     */
    private String[] companyNames;

    private Button registerBtn, loginBtn;
    private RelativeLayout selectCompanyLayout; //选择企业layout
    private LinearLayout companyDetailLayout;   //企业详细信息layout
    private TextView companyNameTv, taxIdTv, registrationTypeTv, freeTradeZoneTv,
            taxAuthorityTv, productionAddressTv;

    /**
     * Set only when showCompanyDetail finds a matching name; the login branch stops with a toast
     * while it is null.
     */
    private RealNameCompanyInfoRspBean selectedCompany;
    /**
     * Created in onCreate; saveLoginInfo stores the mobile number through it.
     */
    private LocalDataDao phoneStore;

    /**
     * Handles the identity verification result: on success it sends a register request on
     * RegisterTask, and on failure it shows the result text in a dialog.
     */
    private IdentityCallback identityCallback = new IdentityCallback() {
        @Override
        public void onIdentityResult(Intent data) {
            // A missing status extra defaults to false, which takes the failure branch.
            String token = data.getStringExtra("extra_token");
            boolean identityStatus = data.getBooleanExtra("extra_identity_status", false);
            //结果信息
            String result = buildResultMessage(identityStatus);

            if (identityStatus) {
                //获取身份证信息
                IDCardInfo idcardInfo = (IDCardInfo) data.getExtras().getParcelable("extra_idcard_info");
                // Only the token, the status string ("true" here) and the result message carry
                // data; params, sign and YDHM are sent as empty strings.
                RealNameRegisterReqBean selectCompanyeReq = new RealNameRegisterReqBean();
                selectCompanyeReq.setAuthtoken(token);
                selectCompanyeReq.setIdentityStatus(identityStatus + "");
                selectCompanyeReq.setResult(result);
                selectCompanyeReq.setVersion("v10");
                selectCompanyeReq.setParams("");
                selectCompanyeReq.setSign("");
                selectCompanyeReq.setYDHM("");

                // The bean is wrapped in a ReqBean with the method name and serialized to JSON;
                // RegisterTask.onPostExecute decides which screen follows.
                String json = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.zcnsrjbxx", selectCompanyeReq));
                new RegisterTask().execute(json);
            } else {
                // Here the message reads "实名认证结果: 验证失败".
                showMessageDialog(result);
            }
        }
    };

    /**
     * Factory that stores both values as Serializable under "param1" and "param2", the same keys
     * onCreate reads back.
     */
    public static RealNameLoginFragment newInstance(ArrayList<RealNameCompanyInfoRspBean> companyList, RealNameUserInfoRspBean userInfo) {
        RealNameLoginFragment fragment = new RealNameLoginFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", companyList);
        args.putSerializable("param2", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is built from the host activity, which is attached by the time onCreate runs.
        phoneStore = new LocalDataDao(getActivity());

        // Arguments exist only when the fragment was built by newInstance; otherwise the fields
        // keep whatever setData assigned, or null.
        if (getArguments() != null) {
            companyList = (ArrayList<RealNameCompanyInfoRspBean>) getArguments().getSerializable("param1");
            userInfo = (RealNameUserInfoRspBean) getArguments().getSerializable("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_real_name_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after inflation, and bindViews opens the picker at once, so the picker
        // appears as soon as the view is created.
        bindViews(view);
    }

    /**
     * Appends the outcome to a fixed prefix; true gives "实名认证结果: 验证成功".
     */
    private String buildResultMessage(boolean identityStatus) {
        String result = "实名认证结果: ";
        if (identityStatus) {
            result = result + "验证成功";
        } else {
            result = result + "验证失败";
        }
        return result;
    }

    /**
     * 初始化控件
     */
    private void bindViews(View view) {
        // Views are looked up in the inflated layout; the two buttons and the company row all
        // route clicks to this fragment's onClick.
        registerBtn = (Button) view.findViewById(R.id.register_btn);
        loginBtn = (Button) view.findViewById(R.id.login_btn);

        selectCompanyLayout = (RelativeLayout) view.findViewById(R.id.select_company_name_parent_rl);
        companyDetailLayout = (LinearLayout) view.findViewById(R.id.company_detail_info_ll);

        companyNameTv = (TextView) view.findViewById(R.id.company_name_tv); //企业名称
        taxIdTv = (TextView) view.findViewById(R.id.naShuiRenShiBieMa_name_tv); //纳税人识别码
        registrationTypeTv = (TextView) view.findViewById(R.id.keZhengZhuTiDengJiXinXi_name_tv);
        freeTradeZoneTv = (TextView) view.findViewById(R.id.kuaQuCaiChanShuiZhuTi_name_tv); //跨区域财产税主体
        taxAuthorityTv = (TextView) view.findViewById(R.id.zhuGuanShuiWuSuo_name_tv); //主管税务所(科)
        productionAddressTv = (TextView) view.findViewById(R.id.shengChanJingYingDiZhi_name_tv); //生产经营地址

        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        selectCompanyLayout.setOnClickListener(this);


        // Names are collected from companyList in order; for three companies the wheel gets three
        // names. An empty list shows a toast and returns without opening the picker.
        if (companyNames == null || companyNames.length <= 1) {
            List<String> companyNameList = new ArrayList<>();
            for (RealNameCompanyInfoRspBean info : companyList) {
                companyNameList.add(info.getNSRMC());
            }
            if (companyNameList.size() == 0) {
                ToastUtil.showToast(getActivity(), "没有查询到单位信息");
                return;
            }
            companyNames = companyNameList.toArray(new String[companyNameList.size()]);
        }
        //将企业名称显示的滚轮中
        showCompanyPicker(companyNames);
    }

    private void showCompanyPicker(String[] companyNames) {
        // The picker content is inflated without a parent and then hosted in a full-screen popup.
        final View companyNameView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_center_select_company_name, null);
        ConstraintLayout parentCl = companyNameView.findViewById(R.id.company_name_parent_cl);
        TextView confirmTv = (TextView) companyNameView.findViewById(R.id.confirm_tv);
        TextView cancelTv = (TextView) companyNameView.findViewById(R.id.cancel_tv);
        final WheelView wheelView = (WheelView) companyNameView.findViewById(R.id.company_name_wv);
        final ArrayWheelAdapter adapter = new ArrayWheelAdapter(getActivity(), companyNames);
        wheelView.setViewAdapter(adapter);
        // Three rows are visible, and the wheel is not cyclic, so scrolling stops at the first and
        // last names.
        wheelView.setVisibleItems(3);
        adapter.setTextColor(0xFF333333);
        adapter.setTextSize(20);
        wheelView.setCyclic(false);

        // MATCH_PARENT in both directions covers the screen; focusable lets the popup take touches
        // and the back key; the 0x66000000 background dims the screen under it at about 40%
        // opacity.
        popupWindow = new PopupWindow(companyNameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0x66000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The anchor is looked up in the host activity's layout, so the host must contain
        // realname_login_parent_ll.
        popupWindow.showAtLocation(
                (View) getActivity().findViewById(R.id.realname_login_parent_ll),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        companyNameView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // bottom is the top edge of the cancel/confirm bar. If that edge sits at 1500 px,
                // an ACTION_UP at y = 300 dismisses the popup, while touches on or below the bar
                // return true and are consumed.
                int bottom = companyNameView.findViewById(R.id.cancel_confirm_parent_rl).getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < bottom) {
                        popupWindow.dismiss();
                        return false;
                    }
                }
                return true;
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text at the wheel's current index. showCompanyDetail then matches it
                // by name to set selectedCompany and fill the rows before the popup closes.
                String companyName = adapter.getItemText(wheelView.getCurrentItem()).toString();
                companyNameTv.setText(companyName);
                showCompanyDetail(companyName);
                popupWindow.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * The positive button has no extra action, and a click on it closes the dialog.
     */
    private void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Swaps in new data on an existing fragment and clears the previous selection and detail rows;
     * the null checks let it run before bindViews has bound the views.
     */
    public void setData(ArrayList<RealNameCompanyInfoRspBean> companyList, RealNameUserInfoRspBean userInfo) {
        this.companyList = companyList;
        this.userInfo = userInfo;
        // Clearing the cache makes the block below rebuild the names from the new companyList
        // instead of reusing the old array.
        this.companyNames = null;
        this.selectedCompany = null;
        if (companyNameTv != null) {
            companyNameTv.setText("请选择企业名称");
        }
        if (taxIdTv != null) {
            taxIdTv.setText("");
        }
        if (registrationTypeTv != null) {
            registrationTypeTv.setText("");
        }
        if (freeTradeZoneTv != null) {
            freeTradeZoneTv.setText("");
        }
        if (taxAuthorityTv != null) {
            taxAuthorityTv.setText("");
        }
        if (productionAddressTv != null) {
            productionAddressTv.setText("");
        }


        // Same build as in bindViews: an empty list shows a toast and leaves the picker closed.
        if (companyNames == null || companyNames.length <= 1) {
            List<String> companyNameList = new ArrayList<>();
            for (RealNameCompanyInfoRspBean info : companyList) {
                companyNameList.add(info.getNSRMC());
            }
            if (companyNameList.size() == 0) {
                ToastUtil.showToast(getActivity(), "没有查询到单位信息");
                return;
            }
            companyNames = companyNameList.toArray(new String[companyNameList.size()]);
        }
        //将企业名称显示的滚轮中
        showCompanyPicker(companyNames);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                // The register button only opens the user agreement screen.
                startActivity(new Intent(getContext(), UserAgreementActivity.class));
                break;
            case R.id.login_btn:
                // Login requires a company chosen through the picker's confirm button; an empty
                // registration number is rejected in the same way.
                if (selectedCompany == null || "".equals(selectedCompany.getDJXH())) {
                    ToastUtil.showToast(getActivity(), getString(R.string.company_name_hint));
                    return;
                }
                // Null identity fields are sent as empty strings.
                String sfzjhm = userInfo.getSFZJHM() == null ? "" : userInfo.getSFZJHM();
                String sfzjlxDm = userInfo.getSFZJLXDM() == null ? "" : userInfo.getSFZJLXDM();
                String mobile = userInfo.getSJHM() == null ? "" : userInfo.getSJHM();
                String djxh = selectedCompany.getDJXH() == null ? "" : selectedCompany.getDJXH();
                RealNameLoginReqBean realNameLoginReqBean = new RealNameLoginReqBean();
                realNameLoginReqBean.setSfzjhm(sfzjhm);
                realNameLoginReqBean.setSfzjlxDm(sfzjlxDm);
                realNameLoginReqBean.setSjhm(mobile);
                realNameLoginReqBean.setDjxh(djxh);
                // These values are fixed for every login sent from this screen.
                realNameLoginReqBean.setLogosrc("APP");
                realNameLoginReqBean.setLogintype("and");
                realNameLoginReqBean.setVersion("v10");

                // Device details go into a hand-built JSON-style string. A portrait screen 1080
                // wide and 1920 high gives "SCREENSIZE":"1920*1080", height first; the IMEI comes
                // from MyApplication.deviceImei.
                DisplayMetrics dm = getResources().getDisplayMetrics();//获取屏幕信息
                StringBuffer sb = new StringBuffer();
                sb.append("{");

                sb.append("\"DEVICE\":\"").append(Build.DEVICE).append("\",");//获取设备名
                sb.append("\"BOARD\":\"").append(Build.BOARD).append("\",");//获取主板名
                sb.append("\"VERSION\":\"").append(Build.VERSION.SDK_INT).append("\",");//获取系统SDK版本号
                sb.append("\"MANUFACTURER\":\"").append(Build.MANUFACTURER).append("\",");//获取设备开发商
                sb.append("\"PRODUCT\":\"").append(Build.PRODUCT).append("\",");//获取设备产品
                sb.append("\"DISPLAY\":\"").append(Build.DISPLAY).append("\",");//获取系统版本显示号
                sb.append("\"SCREENSIZE\":\"").append(dm.heightPixels).append("*").append(dm.widthPixels).append("\",");//获取设备显示屏的分辨率
                sb.append("\"IMEI\":\"").append(MyApplication.deviceImei).append("\"");//获取IMEI
                sb.append("}");
                realNameLoginReqBean.setLogomono(sb.toString());
                // The login method name and bean are wrapped in a ReqBean; LoginTask sends the
                // request and handles the reply.
                String json = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.smlogin", realNameLoginReqBean));
                new LoginTask().execute(json);
                break;
            case R.id.select_company_name_parent_rl:
                // With more than one cached name the array is reused; otherwise it is rebuilt from
                // companyList, and an empty list shows a toast without a picker.
                if (companyNames == null || companyNames.length <= 1) {
                    List<String> companyNameList = new ArrayList<>();
                    for (RealNameCompanyInfoRspBean info : companyList) {
                        companyNameList.add(info.getNSRMC());
                    }
                    if (companyNameList.size() == 0) {
                        ToastUtil.showToast(getActivity(), "没有查询到单位信息");
                        return;
                    }
                    companyNames = companyNameList.toArray(new String[companyNameList.size()]);
                    //将企业名称显示的滚轮中
                    showCompanyPicker(companyNames);
                } else {
                    showCompanyPicker(companyNames);
                }

                break;
        }
    }

    /**
     * 显示选中企业详细信息
     *
     * @param companyName
     */
    private void showCompanyDetail(String companyName) {
        // Linear scan by name; the first match wins, so companies with duplicate names always
        // resolve to the earlier entry.
        for (RealNameCompanyInfoRspBean info : companyList) {
            if (info.getNSRMC().equals(companyName)) {
                selectedCompany = info;
                companyNameTv.setText(companyName);
                taxIdTv.setText(info.getNSRSBH());
                registrationTypeTv.setText(info.getKZZTDJLX());

                String kqcctzt = "";
                // Flags are compared with a trailing space: "Y " and "N " map to fixed labels, and
                // any other value, "Y" without the space included, is shown as received.
                if ("Y ".equals(info.getKQCCSZTDJBZ())) {
                    kqcctzt = "跨区财产税主体";
                } else if ("N ".equals(info.getKQCCSZTDJBZ())) {
                    kqcctzt = "非跨区财产税主体";
                } else {
                    kqcctzt = info.getKQCCSZTDJBZ();       //其他情况，接口返回的是什么显示的是什么
                }

                freeTradeZoneTv.setText(kqcctzt); //跨区域财产税主体
                taxAuthorityTv.setText(info.getSWJGJC());
                // A null address is shown as "空".
                if (info.getSCJYDZ() == null) {
                    productionAddressTv.setText("空");
                } else {
                    productionAddressTv.setText(info.getSCJYDZ());
                }
                break;
            }
        }
    }

    private void saveLoginInfo(NaShuiRenXinXiRspBean loginInfo) {
        // Login state goes into static MyApplication fields used elsewhere in the app; officerCode
        // joins NSRSBH and SJHM, so "ABC" plus "138" gives "ABC138".
        MyApplication.taxpayerId = loginInfo.getNSRSBH();
        MyApplication.nsrDjxh = loginInfo.getDJXH();
        MyApplication.officerCode = loginInfo.getNSRSBH() + loginInfo.getSJHM();

        // Each secured-store write has its own try block; a failure is printed and skipped, so the
        // remaining steps still run.
        try {
            SharedPreferences.Editor editor = SecuredPreferenceStore.getSharedInstance(getActivity()).edit();
            editor.putString("nsrDjxh", loginInfo.getDJXH());
            editor.putString("mobbile", loginInfo.getSJHM());
            editor.putString("nsrsbh", loginInfo.getNSRSBH());
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

        MyApplication.loginInfo = new LoginNEn();
        MyApplication.loginInfo.setOfficercode(MyApplication.officerCode);
        MyApplication.loginInfo.setUserName(loginInfo.getNSRMC());
        MyApplication.taxpayerName = loginInfo.getNSRMC();//登录用户名
        MyApplication.loginUsername = loginInfo.getUSERNAME();
        MyApplication.userId = loginInfo.getUSERID();
        // The user id is also kept in ordinary preferences under "ssid".
        PrefUtils.putString(getActivity(), "ssid", MyApplication.userId);
        MyApplication.mobileNumber = loginInfo.getSJHM();

        try {
            SharedPreferences.Editor editor = SecuredPreferenceStore.getSharedInstance(getActivity()).edit();
            editor.putString("key_nsr_djxh", MyApplication.nsrDjxh);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SharedPreferences.Editor editor = SecuredPreferenceStore.getSharedInstance(getActivity()).edit();
            editor.putString("key_nsr_mobbile", MyApplication.mobileNumber);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The mobile number is stored locally through the DAO created in onCreate.
        phoneStore.insertUserInfoMobile(loginInfo.getSJHM());

        // Copies the response fields into the taxpayer VO; fields with no counterpart in the
        // response are set to empty strings.
        NsrxxiVO nsrxxiVO = new NsrxxiVO();
        if (nsrxxiVO != null) {
            nsrxxiVO.setDjxh(loginInfo.getDJXH());
            nsrxxiVO.setDjzclx_dm(loginInfo.getDJZCLX_DM());
            nsrxxiVO.setDjzclxmc(loginInfo.getDJZCLXMC());
            nsrxxiVO.setFddbrxm(loginInfo.getFDDBRXM());
            nsrxxiVO.setHyDm(loginInfo.getHY_DM());
            nsrxxiVO.setHymc(loginInfo.getHYMC());
            nsrxxiVO.setJyfw("");
            nsrxxiVO.setLxfs("");
            nsrxxiVO.setNsrmc(loginInfo.getNSRMC());
            nsrxxiVO.setNsrsbh(loginInfo.getNSRSBH());
            nsrxxiVO.setNsrzt_dm("");
            nsrxxiVO.setNsrztmc("");
            nsrxxiVO.setScjydz(loginInfo.getSCJYDZ());
            nsrxxiVO.setShxydm(loginInfo.getSHXYDM());
            nsrxxiVO.setSsglyDm(loginInfo.getSSGLY_DM());
            nsrxxiVO.setSwryxm(loginInfo.getSWRYXM());
            nsrxxiVO.setToken(loginInfo.getToken());

            nsrxxiVO.setZcdz(loginInfo.getZCDZ());
            nsrxxiVO.setZgswskfjDm(loginInfo.getZGSWSKFJ_DM());
            // The name field takes SWJGJC, the same value shown in taxAuthorityTv.
            nsrxxiVO.setZgswskfjMc(loginInfo.getSWJGJC());

            MyApplication.taxpayerInfo = nsrxxiVO;

            // The loader runs after the VO is stored in MyApplication.taxpayerInfo and receives
            // the same object.
            ConfigLoader configLoader = new ConfigLoader();
            configLoader.load(getActivity(), nsrxxiVO);
            // These assignments repeat the values set at the top of the method, now read from the
            // VO.
            MyApplication.nsrDjxh = nsrxxiVO.getDjxh();
            MyApplication.taxpayerId = nsrxxiVO.getNsrsbh();
        }
    }


    /**
     * Sends the login JSON off the main thread and handles the reply on the main thread.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {

        private ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            HttpRequester httpRequester = new HttpRequester();
            // The raw reply string is passed to onPostExecute; an empty string is handled there as
            // a failed request.
            return httpRequester.request(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the attachment check, so it closes even when the
            // fragment has left its activity.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // The result is dropped when the fragment has no activity, because every later step
            // needs one.
            if (getActivity() == null) {
                return;
            }
            // Network state is checked when the reply arrives, and it decides whether the offline
            // message or the reply is used.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (!"".equals(result)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        //判断登录是否成功
                        if (jsonObject.getString("xh").equals("0")) {
                            ToastUtil.showToast(getActivity(), "【" + jsonObject.getString("code") + "】 " + jsonObject.getString("content"));
                        } else {
                            // The login moment is stored in milliseconds under "LoginTime" in the
                            // "Time" preferences.
                            SharedPreferences sharedPreferencesTime = getActivity().getSharedPreferences("Time", Context.MODE_PRIVATE);
                            sharedPreferencesTime.edit().putLong("LoginTime", System.currentTimeMillis()).commit();

                            // The xb text is parsed into the taxpayer bean that saveLoginInfo
                            // copies out.
                            String jsonString = jsonObject.getString("xb");
                            NaShuiRenXinXiRspBean rspBean = JsonUtils.fromJson(jsonString, NaShuiRenXinXiRspBean.class);

                            //将登录信息缓存进sharedpreference
                            saveLoginInfo(rspBean);

                            // The cast requires the host activity to be MyActivity.
                            MyActivity activity = (MyActivity) getActivity();
                            activity.showPersonCenter();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
                }

            } else {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable by the back key but not by outside taps; the request keeps
            // running, and onPostExecute checks isShowing before dismissing.
            pd = ProgressDialog.show(getActivity(), "", "登录中，请稍后\u00b7\u00b7\u00b7", true, true);
            pd.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Sends the register JSON from identityCallback and routes the user by the reply.
     */
    private class RegisterTask extends AsyncTask<String, Void, String> {

        private ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            HttpRequester httpRequester = new HttpRequester();
            return httpRequester.request(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (!"".equals(result)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);

                        // An xh of "0" with code "4000" opens the certification function screen,
                        // while any other code shows the code and content as a toast.
                        if (jsonObject.getString("xh").equals("0")) {
                            String code = jsonObject.getString("code");
                            if ("4000".equals(code)) {
                                Intent intent = new Intent(getActivity(), ZMCerFunctionSelectActivity.class);
                                startActivity(intent);
                            } else {
                                String msg = "【" + code + "】 " + jsonObject.getString("content");
                                ToastUtil.showToast(getActivity(), msg);
                            }
                        } else {
                            // On success, xb carries zctoken and qylist; the TypeToken keeps the
                            // generic list type, so Gson builds RealNameBondedCompanyBean items.
                            JSONObject resultJson = jsonObject.getJSONObject("xb");
                            String zctoken = resultJson.getString("zctoken");

                            String companyStrList = resultJson.getString("qylist");
                            Type listType = new TypeToken<ArrayList<RealNameBondedCompanyBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            ArrayList<RealNameBondedCompanyBean> companyList = gson.fromJson(companyStrList, listType);

                            // RegisterActivity receives the token, the parsed company list and a
                            // "fromTag" marking this fragment as the caller.
                            Intent intent = new Intent(getActivity(), RegisterActivity.class);
                            intent.putExtra("fromTag", "LoginFragment");
                            intent.putExtra("zctoken", zctoken);
                            intent.putExtra("CompanyInfos", companyList);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
                }

            } else {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same dialog settings as LoginTask, with a processing message.
            pd = ProgressDialog.show(getActivity(), "", "数据处理中，请稍后\u00b7\u00b7\u00b7", true, true);
            pd.setCanceledOnTouchOutside(false);
        }
    }
}
