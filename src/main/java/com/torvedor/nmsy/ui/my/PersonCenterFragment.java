/*
 * Shows the signed-in user's profile and current company, and lets the user switch company, log
 * out, change phone number or add an ID number. loadPersonCenterInfo builds a JSON request from
 * the token in MyApplication.taxpayerInfo. LoadPersonInfoTask posts it and splits the returned
 * companies into loginCompany and otherCompanyList, with their names in companyNames, and
 * refreshUserInfoViews then fills the views. Switching company goes from the wheel popup to a
 * confirm popup, then ChangeCompanyTask, saveLoginInfo and a reload. Phone and ID changes first
 * store pendingAction and fetch a signature through WxSignatureTask, then run the SDK identity
 * check. identityCallback sends whichever request pendingAction names. Login state is shared
 * through MyApplication static fields and secure preferences: saveLoginInfo writes them and
 * clearLoginInfo blanks them.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.api.WangbaoSoapClient;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.ui.ZMCertification.ZMCerFunctionSelectActivity;
import com.torvedor.nmsy.ui.bean.AccountLoginReqBean;
import com.torvedor.nmsy.ui.bean.NaShuiRenXinXiRspBean;
import com.torvedor.nmsy.ui.bean.PersonCenterCompanyInfo;
import com.torvedor.nmsy.ui.bean.PersonCenterInfoReqBean;
import com.torvedor.nmsy.ui.bean.PersonCenterInfoRspBean;
import com.torvedor.nmsy.ui.bean.PersonCenterLogoutReqBean;
import com.torvedor.nmsy.ui.bean.PersonCenterUserInfo;
import com.torvedor.nmsy.ui.bean.RealNameAddIdcardNumReqBean;
import com.torvedor.nmsy.ui.bean.RealNameChangePhoneNumReqBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.ui.bean.ReqWxSignatureBean;
import com.torvedor.nmsy.ui.bean.RspBean;
import com.torvedor.nmsy.ui.view.ConfirmDialog;
import com.torvedor.nmsy.ui.view.wheelview.WheelView;
import com.torvedor.nmsy.ui.view.wheelview.adapter.ArrayWheelAdapter;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.ToastUtil;
import com.torvedor.nmsy.utils.ConfigLoader;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.google.gson.Gson;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the seven views wired in bindViews. Network calls run in inner
 * AsyncTask classes whose onPostExecute runs on the main thread and writes this fragment's fields
 * and views directly.
 */
public class PersonCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Row that reopens the company wheel. It is clickable only while the down arrow is shown: the
     * change-company button turns both on, and refreshUserInfoViews and the popups' cancel buttons
     * turn them off.
     */
    private RelativeLayout selectCompanyNameParentRl;
    private ImageView selectCompanyNameDownIv;
    private TextView personNameTv;
    private TextView phoneNumberTv;
    private TextView idNumberTv;
    private TextView companyNameTv;
    private TextView naShuiRenShiBieMaTv;
    private TextView investorTv;
    private TextView businessAddressTv;
    private TextView hotLineTv;
    private Button changeCompanyBtn;
    private Button logoutAccountBtn;
    private Button changePhoneNumBtn;
    private Button addIdcardNumBtn;
    private Button companyInfoManagementBtn;

    /**
     * Last parsed person-center response, replaced on each successful load; userInfo and the
     * company fields are derived from it in LoadPersonInfoTask.
     */
    private PersonCenterInfoRspBean personCenterInfo;
    //企业管理列表
    private ArrayList<PersonCenterCompanyInfo> companyInfoList;
    /**
     * Companies whose login flag is not "Y", in server order. companyNames is built from this same
     * list, so the wheel's confirm handler can map a picked name back to its entry here.
     */
    private List<PersonCenterCompanyInfo> otherCompanyList;
    /**
     * Set by the wheel's confirm handler and read by the change-company confirm button to get the
     * DJXH for the login request.
     */
    private PersonCenterCompanyInfo selectedCompany;//选择的单位
    /**
     * Stays null until the first successful load; onClick refuses to open the wheel when it is
     * null or has no entries.
     */
    private String[] companyNames;//其他单位名称列表，用于滚轮
    private PersonCenterCompanyInfo loginCompany;//当前单位（用于在前台显示企业信息）
    private PersonCenterUserInfo userInfo;//用户信息（用于在前台显示用户信息）

    /**
     * Kept in a field so onResume can skip reloading while it is on screen, and so repeated
     * session-expiry replies do not each build a new popup.
     */
    private PopupWindow sessionInvalidPopup;

    /**
     * Created in onCreate because it needs the Activity; saveLoginInfo and clearLoginInfo write
     * the stored mobile number through it.
     */
    private LocalDataDao accountStore;

    //实名认证完成后要执行的操作
    private String pendingAction = ""; // "changePhoneNum" or "addIdcardNum"

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any task can finish, so accountStore is always ready when saveLoginInfo or
        // clearLoginInfo run from an onPostExecute.
        accountStore = new LocalDataDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_person_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before any load result arrives, since refreshUserInfoViews and the
        // result popups write to these fields.
        bindViews(view);
    }

    /**
     * Looks up every view this fragment updates and routes all button, row and hotline clicks to
     * onClick, which switches on the view id.
     */
    private void bindViews(View view) {
        selectCompanyNameParentRl = (RelativeLayout) view.findViewById(R.id.select_company_name_parent_rl);
        selectCompanyNameDownIv = (ImageView) view.findViewById(R.id.select_company_name_down_iv);
        personNameTv = (TextView) view.findViewById(R.id.person_name_tv);
        phoneNumberTv = (TextView) view.findViewById(R.id.phone_number_tv);
        idNumberTv = (TextView) view.findViewById(R.id.id_number_tv);
        companyNameTv = (TextView) view.findViewById(R.id.company_name_tv);
        naShuiRenShiBieMaTv = (TextView) view.findViewById(R.id.naShuiRenShiBieMa_tv);
        investorTv = (TextView) view.findViewById(R.id.investor_tv);
        businessAddressTv = (TextView) view.findViewById(R.id.business_address_tv);
        hotLineTv = (TextView) view.findViewById(R.id.hotLine_tv);
        changeCompanyBtn = (Button) view.findViewById(R.id.change_company_btn);
        logoutAccountBtn = (Button) view.findViewById(R.id.logout_account_btn);
        companyInfoManagementBtn = (Button) view.findViewById(R.id.companyInfo_management_btn);
        changePhoneNumBtn = (Button)view.findViewById(R.id.change_phone_num_btn);
        addIdcardNumBtn = (Button)view.findViewById(R.id.add_idcard_num_btn);



        selectCompanyNameParentRl.setOnClickListener(this);
        hotLineTv.setOnClickListener(this);
        changeCompanyBtn.setOnClickListener(this);
        logoutAccountBtn.setOnClickListener(this);
        companyInfoManagementBtn.setOnClickListener(this);
        changePhoneNumBtn.setOnClickListener(this);
        addIdcardNumBtn.setOnClickListener(this);

        // The company row starts inert; it only becomes tappable after the change-company button
        // has shown the down arrow.
        selectCompanyNameParentRl.setClickable(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A fragment switched with show/hide gets no new onResume, so coming back into view is
        // caught here and triggers a fresh load.
        if (hidden == false) {
            loadPersonCenterInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // isVisible is false while hidden, so a hidden fragment sends no request on resume;
        // onHiddenChanged covers the later reveal.
        if (isVisible()) {
            // While the expired-session popup is showing, the reload is skipped; its confirm
            // button clears the login and goes to the login screen instead.
            if (sessionInvalidPopup != null) {
                if (sessionInvalidPopup.isShowing()) {
                    return;
                }
            }
            loadPersonCenterInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.change_company_btn:
                //单位数据是空的；
                if (companyNames == null || companyNames.length <= 0) {
                    ToastUtil.showToast(getActivity(), "无其他单位信息，无法切换");
                    return;
                }
                //选择单位箭头
                if (selectCompanyNameDownIv.getVisibility() != View.VISIBLE) {
                    selectCompanyNameDownIv.setVisibility(View.VISIBLE);
                    selectCompanyNameParentRl.setClickable(true);
                }
                showCompanyNameWheel(companyNames);
                break;
            case R.id.logout_account_btn:
                showLogoutConfirm();
                break;
            case R.id.companyInfo_management_btn:
                intent = new Intent(getActivity(), CompanyInfoManagementActivity.class);
                // companyInfoList is an ArrayList, so it goes through the Serializable overload of
                // putExtra; it is null if no load has succeeded yet.
                intent.putExtra("CompanyInfoData", companyInfoList);
                startActivity(intent);
                break;
            case R.id.select_company_name_parent_rl:
                showCompanyNameWheel(companyNames);
                break;
            case R.id.hotLine_tv:
                //进入拨号界面；
                intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is involved.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:0000-0000000"));
                startActivity(intent);
                break;
            case R.id.change_phone_num_btn:
                // The action is stored before the signature request because identityCallback runs
                // later, after the SDK check, and reads it to choose which request to send.
                pendingAction = "changePhoneNum";
                requestWxSignature();
                break;
            case R.id.add_idcard_num_btn:
                pendingAction = "addIdcardNum";
                requestWxSignature();
                break;
        }
    }

    // 实名认证结果回调
    private IdentityCallback identityCallback = new IdentityCallback()
    {
        // 实名认证结果
        @Override
        public void onIdentityResult(Intent data)
        {
            // The token returned by the identity SDK is sent to the server as authtoken in both
            // the phone-change and ID-add requests.
            String token = data.getStringExtra("extra_token");
            Log.i("test","token = " + token);

            // Defaults to false when the extra is absent, so a result without a status takes the
            // failure branch and only shows the message dialog.
            boolean identityStatus = data.getBooleanExtra("extra_identity_status", false);

            // Example: a status of true gives "实名认证结果: 验证成功". This text is sent as the result
            // field on success and shown in the dialog on failure.
            String result = buildVerifyResultText(identityStatus);

            if(identityStatus){
                Bundle bundle = data.getExtras();
                IDCardInfo info = (IDCardInfo) bundle.getParcelable("extra_idcard_info");
                // Only the two known actions send a request; any other value of pendingAction ends
                // the callback without doing anything.
                if("changePhoneNum".equals(pendingAction)){
                    RealNameChangePhoneNumReqBean phoneNumBean = new RealNameChangePhoneNumReqBean();
                    phoneNumBean.setAuthtoken(token);
                    // Concatenating the boolean with "" sends the text "true", since this branch
                    // only runs on success.
                    phoneNumBean.setIdentityStatus(identityStatus + "");
                    phoneNumBean.setResult(result);

                    phoneNumBean.setVersion("v10");
                    phoneNumBean.setParams("");
                    phoneNumBean.setSign("");
                    phoneNumBean.setYDHM("");
                    // The session token comes from the shared MyApplication.taxpayerInfo, which
                    // must be non-null here; identityCallback does not reload it the way
                    // loadPersonCenterInfo does.
                    phoneNumBean.setToken(MyApplication.taxpayerInfo.getToken());


                    // ReqBean pairs the server method name with the body, and JsonUtils turns the
                    // pair into the string that ChangePhoneNumTask posts.
                    String req = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.smsjhmxg", phoneNumBean));

                    // On success, ChangePhoneNumTask clears the stored login and sends the user
                    // back to the login screen, because the account's phone number has changed.
                    new ChangePhoneNumTask().execute(req);
                }else if("addIdcardNum".equals(pendingAction)){
                    RealNameAddIdcardNumReqBean addIdNumBean = new RealNameAddIdcardNumReqBean();
                    addIdNumBean.setAuthtoken(token);
                    addIdNumBean.setIdentityStatus(identityStatus + "");
                    addIdNumBean.setResult(result);

                    addIdNumBean.setVersion("v10");
                    addIdNumBean.setParams("");
                    addIdNumBean.setSign("");
                    addIdNumBean.setYDHM("");
                    addIdNumBean.setToken(MyApplication.taxpayerInfo.getToken());

                    String req = JsonUtils.toJson(new ReqBean("ydbs.unioncas.user.smblsfzhm", addIdNumBean));

                    // AddIdcardNumTask shows its outcome in the result popup instead of a toast,
                    // so the user can be sent on to certification or company linking.
                    new AddIdcardNumTask().execute(req);
                }

            }else{
                // A failed check sends no request and only reports "实名认证结果: 验证失败" in a plain
                // alert.
                showMessageDialog(result);
            }
        }
    };

    /**
     * 返回实名认证结果字符串
     */
    private String buildVerifyResultText(boolean success){
        String result = success ? "验证成功" : "验证失败";
        return "实名认证结果: " + result;
    }

    /**
     * 开始活体识别
     */
    private void startIdentityVerify(Intent intent, String signature)
    {
        // The only caller passes a null intent and the signature from handleWxSignatureResponse;
        // the SDK reports back through identityCallback when the check ends.
        AuthSDKApi.getInstance().startMainPage(getActivity(), intent, signature, identityCallback);
    }

    /**
     * Public entry point for refreshing the page. Besides the lifecycle hooks, it is called after
     * a company switch and after a successful ID-number add.
     */
    public void loadPersonCenterInfo() {
        // When the shared taxpayer info is empty, this tries the copy that ConfigLoader saved
        // earlier before deciding the user is logged out.
        if (MyApplication.taxpayerInfo == null) {
            MyApplication.taxpayerInfo = new ConfigLoader().load(this.getActivity());
        }
        // A missing or empty token means no session. clearLoginInfo saves an info object whose
        // token is "", so after logout this branch sends the user to the login fragment. The cast
        // requires the host activity to be MyActivity.
        if (MyApplication.taxpayerInfo == null
                || MyApplication.taxpayerInfo.getToken() == null
                || "".equals(MyApplication.taxpayerInfo.getToken())) {
            ((MyActivity)getActivity()).showLoginFragment();
            return;
        }
        PersonCenterInfoReqBean bean = new PersonCenterInfoReqBean();
        bean.setToken(MyApplication.taxpayerInfo.getToken());
        bean.setVersion("v10");

        // ReqBean wraps the method name and the token-only body into the request string that
        // LoadPersonInfoTask posts.
        ReqBean reqBean = new ReqBean("ydbs.unioncas.user.ugrcenter", bean);
        String req = JsonUtils.toJson(reqBean);
        new LoadPersonInfoTask().execute(req);
    }

    //刷新用户信息和当前单位信息
    private void refreshUserInfoViews() {
        // userInfo and loginCompany stay null until a load succeeds, so each block only fills its
        // views once data exists.
        if (userInfo != null) {
            personNameTv.setText(userInfo.getUSERNAME());
            phoneNumberTv.setText(userInfo.getSJHM());
            idNumberTv.setText(userInfo.getSFZJHM());
            // The add-ID button is hidden only when the user already has a non-empty ID number; a
            // null or empty one shows it.
            if (userInfo.getSFZJHM() != null && !"".equals(userInfo.getSFZJHM())) {
                addIdcardNumBtn.setVisibility(View.GONE);
            } else {
                addIdcardNumBtn.setVisibility(View.VISIBLE);
            }
        }
        if (loginCompany != null) {
            companyNameTv.setText(loginCompany.getNSRMC());
            naShuiRenShiBieMaTv.setText(loginCompany.getNSRSBH());
            investorTv.setText(loginCompany.getFDDBRXM());
            businessAddressTv.setText(loginCompany.getZCDZ());
        }
        // Each refresh resets the arrow and makes the row inert again, so the wheel can only be
        // reopened after pressing the change button.
        selectCompanyNameDownIv.setVisibility(View.GONE);
        selectCompanyNameParentRl.setClickable(false);
    }

    //切换其他单位
    private void showCompanyNameWheel(final String[] companyNames) {
        //创建布局
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        //选择公司名称布局
        final View view = inflater.inflate(R.layout.layout_person_center_select_company_name, null);

        ConstraintLayout companyNameParentCl = (ConstraintLayout) view.findViewById(R.id.company_name_parent_cl);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        final WheelView companyNameWv = (WheelView) view.findViewById(R.id.company_name_wv);

        // The adapter shows companyNames in its array order, which matches otherCompanyList, so
        // the picked text can be looked up there.
        final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getActivity(), companyNames);
        companyNameWv.setViewAdapter(adapter);
        // Three rows are visible at a time and the wheel is not cyclic, so scrolling stops at the
        // first and last names instead of wrapping.
        companyNameWv.setVisibleItems(3);
        // 0xff333333 is an ARGB value: fully opaque dark grey text.
        adapter.setTextColor(0xff333333);
        adapter.setTextSize(20);
        companyNameWv.setCyclic(false);


        // A full-screen popup whose 0x66000000 background (alpha 0x66, about 40%) dims the page
        // behind the wheel panel.
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes input itself; with a background drawable set, the back key
        // dismisses it.
        popup.setFocusable(true);
        //设置半透明灰色
        ColorDrawable dw = new ColorDrawable(0x66000000);
        popup.setBackgroundDrawable(dw);
        popup.setAnimationStyle(R.style.PopupAnimation);


        // The activity layout must contain person_center_parent_sv; that view's window is used to
        // anchor the popup at the bottom centre.
        View parentView = getActivity().findViewById(R.id.person_center_parent_sv);
        popup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//相对于activity控件底部居中显示

        // A touch released above the top of the cancel/confirm bar closes the popup. Example: bar
        // top at 900 px and release at y=400 dismisses it, while y=950 is consumed and the popup
        // stays. Returning true also keeps the DOWN event, so the UP arrives. Unlike cancel, this
        // path leaves the arrow and row as they are.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.findViewById(R.id.cancel_confirm_parent_rl).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        popup.dismiss();
                        return false;
                    }
                }
                return true;
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取名称列表中滚轮选中的名称
                String str = adapter.getItemText(companyNameWv.getCurrentItem()).toString();
                //在所有单位列表中找到选中的单位
                for (PersonCenterCompanyInfo companyInfo : otherCompanyList) {
                    if (str.equals(companyInfo.getNSRMC())) {
                        selectedCompany = companyInfo;
                        break;
                    }
                }
                // The wheel is dismissed before the confirm popup opens, so only one popup is on
                // screen at a time.
                popup.dismiss();
                showChangeCompanyDialog(str);
            }
        });


        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling returns the header to its inert state, matching what
                // refreshUserInfoViews does after a load.
                selectCompanyNameDownIv.setVisibility(View.GONE);
                selectCompanyNameParentRl.setClickable(false);
                popup.dismiss();
            }
        });

    }

    //更换企业
    private void showChangeCompanyDialog(final String companyName) {
        //创建布局
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        //切换单位确认布局
        final View view = inflater.inflate(R.layout.layout_person_center_change_company, null);

        RelativeLayout changeCompanyParentRl = (RelativeLayout) view.findViewById(R.id.change_company_parent_rl);
        TextView changeCompanyTextTv = (TextView) view.findViewById(R.id.change_company_text_tv);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);

        // Shows the picked name in the confirmation text; the request itself uses selectedCompany,
        // not this string.
        changeCompanyTextTv.setText("确定切换至单位：" + companyName);

        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        //设置半透明灰色
        ColorDrawable dw = new ColorDrawable(0x66000000);
        popup.setBackgroundDrawable(dw);
        popup.setAnimationStyle(R.style.PopupAnimation);


        View parentView = getActivity().findViewById(R.id.person_center_parent_sv);
        popup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//相对于activity控件底部居中显示


        // The popup is closed first, so ChangeCompanyTask's progress dialog is the only thing
        // shown while the switch runs.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();

                // The switch is a fresh login for the selected company's DJXH, with the current
                // phone number as usercode, a fixed smscode and validsms "N".
                AccountLoginReqBean bean = new AccountLoginReqBean();
                // userInfo must already be set by a successful load, and selectedCompany by the
                // wheel's confirm handler; both are read without checks.
                bean.setUsercode(userInfo.getSJHM());
                bean.setDjxh(selectedCompany.getDJXH());
                bean.setSmscode("qhdw09");
                bean.setValidsms("N");
                bean.setVersion("v10");
                bean.setLogosrc("APP");
                bean.setLogintype("and");
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // logomono is a JSON object built by string joining. SCREENSIZE puts height before
                // width: for example, a 1920×1080 portrait screen gives "1920*1080". The IMEI
                // comes from MyApplication.deviceImei.
                String logomono = "{" + "\"DEVICE\":\"" + android.os.Build.DEVICE + "\","
                        + "\"BOARD\":\"" + android.os.Build.BOARD + "\","
                        + "\"VERSION\":\"" + android.os.Build.VERSION.SDK_INT + "\","
                        + "\"MANUFACTURER\":\"" + android.os.Build.MANUFACTURER + "\","
                        + "\"PRODUCT\":\"" + android.os.Build.PRODUCT + "\","
                        + "\"DISPLAY\":\"" + android.os.Build.DISPLAY + "\","
                        + "\"SCREENSIZE\":\"" + dm.heightPixels + "*" + dm.widthPixels + "\","
                        + "\"IMEI\":\"" + MyApplication.deviceImei + "\""
                        + "}";
                bean.setLogomono(logomono);

                // The server method is zhlogin. On success, ChangeCompanyTask stores the returned
                // taxpayer data and reloads the page with the new token.
                ReqBean reqBean = new ReqBean("ydbs.unioncas.user.zhlogin", bean);
                String req = JsonUtils.toJson(reqBean);
                new ChangeCompanyTask().execute(req);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the wheel's cancel, so declining the switch leaves the header
                // inert.
                selectCompanyNameDownIv.setVisibility(View.GONE);
                selectCompanyNameParentRl.setClickable(false);
                popup.dismiss();
            }
        });
    }

    //添加身份证结果
    private void showAddIdcardResultDialog(final boolean result, String message) {
        // The popup's buttons depend on the message text: the right button's label comes from the
        // message, and the click handler acts on that label.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.layout_add_idcard_num_result, null);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button rightBtn = (Button) view.findViewById(R.id.right_btn);
        TextView messageTitleTv = (TextView) view.findViewById(R.id.add_idcard_num_result_title_tv);
        TextView messageTextTv = (TextView) view.findViewById(R.id.add_idcard_num_result_text_tv);

        messageTitleTv.setText(result ? "添加成功" : "添加失败");
        messageTextTv.setText(message);
        String btnText;
        // Example: a failure text containing "实名认证" gives "去实名认证" with cancel shown. The success
        // text "您已完成添加身份证号！" contains neither phrase, so cancel is hidden and the button reads
        // "确定".
        if (message.contains("实名认证")) {
            btnText = "去实名认证";
        } else if (message.contains("企业关联")) {
            btnText = "去关联企业";
        } else {
            cancelBtn.setVisibility(View.GONE);
            btnText = "确定";
        }
        rightBtn.setText(btnText);

        // Unlike the company popups, this one is not made focusable; the content view is made
        // focusable below so it can receive key events.
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置半透明灰色
        ColorDrawable dw = new ColorDrawable(0x66000000);
        popup.setBackgroundDrawable(dw);
        popup.setAnimationStyle(R.style.PopupAnimation);

        //显示
        View parentView = getActivity().findViewById(R.id.person_center_parent_sv);
        popup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//相对于activity控件底部居中显示

        //屏蔽返回键
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Consumes every key event the content view gets, back included, so the popup is meant to
        // close only through its buttons.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1.需要实名认证的；2需要关联企业的
                Button btn = (Button) v;
                // Labels "去实名认证" and "去关联企业" both contain the tested phrases, so either one opens
                // ZMCerFunctionSelectActivity.
                if (btn.getText().toString().contains("实名认证") || btn.getText().toString().contains("关联企业")) {
                    popup.dismiss();
                    Intent intent = new Intent(getContext(), ZMCerFunctionSelectActivity.class);
                    startActivity(intent);
                } else {
                    popup.dismiss();
                    // Only a successful add reloads the page, which hides the add-ID button once
                    // the ID number comes back; a failure just closes the popup.
                    if (result) {
                        //刷新页面
                        loadPersonCenterInfo();
                    }
                }
            }
        });
    }

    //会话过期界面
    private void showSessionInvalidDialog(String message) {
        // The layout is inflated on every call and the message is set on it, while the popup below
        // is only created on the first call.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.layout_person_center_session_invalidation, null);
        Button confirmBtn = (Button) view.findViewById(R.id.session_invalidation_btn);
        TextView messageTv = (TextView) view.findViewById(R.id.session_invalidation_text_tv);
        messageTv.setText(message);

        // Created once and then kept in the field that onResume checks to avoid reloading behind
        // the dialog.
        if (sessionInvalidPopup == null) {
            sessionInvalidPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //设置半透明灰色
            ColorDrawable dw = new ColorDrawable(0x66000000);
            sessionInvalidPopup.setBackgroundDrawable(dw);
            sessionInvalidPopup.setAnimationStyle(R.style.PopupAnimation);
        }


        //显示
        View parentView = getActivity().findViewById(R.id.person_center_parent_sv);
        // Anchored to the same scroll view as the other popups, at the bottom centre.
        sessionInvalidPopup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//相对于activity控件底部居中显示

        //屏蔽返回按钮
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login data is cleared before switching, so the saved info now has an empty token
                // and any later loadPersonCenterInfo also goes to login.
                clearLoginInfo();
                sessionInvalidPopup.dismiss();
                ((MyActivity)getActivity()).showLoginFragment();
            }
        });


    }

    //退出登录确定
    private void showLogoutConfirm() {
        // ConfirmDialog gets the scroll view's id, presumably as its anchor like the popups; it
        // carries the logout prompt from resources.
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), R.id.person_center_parent_sv);
        confirmDialog.setMessage(getString(R.string.confirm_logout_account_hint));
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                // Same lazy restore as loadPersonCenterInfo, in case the shared info was never
                // loaded in this process.
                if (MyApplication.taxpayerInfo == null) {
                    MyApplication.taxpayerInfo = new ConfigLoader().load(PersonCenterFragment.this.getActivity());
                }
                // With no stored info at all, the dialog just closes and no logout request is
                // sent.
                if (MyApplication.taxpayerInfo == null) {
                    return;
                }

                PersonCenterLogoutReqBean bean = new PersonCenterLogoutReqBean();
                bean.setToken(MyApplication.taxpayerInfo.getToken());
                bean.setVersion("v10");
                bean.setLogosrc("APP");
                bean.setLogintype("and");
                DisplayMetrics dm = getResources().getDisplayMetrics();
                String logomono = "{" + "\"DEVICE\":\"" + android.os.Build.DEVICE + "\","
                        + "\"BOARD\":\"" + android.os.Build.BOARD + "\","
                        + "\"VERSION\":\"" + android.os.Build.VERSION.SDK_INT + "\","
                        + "\"MANUFACTURER\":\"" + android.os.Build.MANUFACTURER + "\","
                        + "\"PRODUCT\":\"" + android.os.Build.PRODUCT + "\","
                        + "\"DISPLAY\":\"" + android.os.Build.DISPLAY + "\","
                        + "\"SCREENSIZE\":\"" + dm.heightPixels + "*" + dm.widthPixels + "\","
                        + "\"IMEI\":\"" + MyApplication.deviceImei + "\""
                        + "}";
                bean.setLogomono(logomono);

                // The server method is zhlogout; the body carries the token plus the same device
                // fields as the company-switch login.
                ReqBean reqBean = new ReqBean("ydbs.unioncas.user.zhlogout", bean);
                String req = JsonUtils.toJson(reqBean);
                new LogoutTask().execute(req);
            }
        });

        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void showMessageDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("消息").setIcon(android.R.drawable.stat_notify_error);
        builder.setMessage(message);
        // The empty handler is enough, because AlertDialog closes itself when a button is pressed.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Undoes saveLoginInfo field by field: it blanks the MyApplication statics, the
     * secure-preference keys, the ssid pref and the stored mobile, then saves an all-empty
     * taxpayer info as the new MyApplication.taxpayerInfo.
     */
    private void clearLoginInfo() {
        MyApplication.taxpayerId = "";
        MyApplication.nsrDjxh = "";
        MyApplication.officerCode = "";
        // Each preference write has its own try block, so one failing write is logged and the
        // remaining steps still run.
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("nsrDjxh", "");
            editor.putString("mobbile", "");
            editor.putString("nsrsbh", "");
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        MyApplication.loginInfo = new LoginNEn();
        // officerCode was set to "" above, so the new LoginNEn gets an empty officer code.
        MyApplication.loginInfo.setOfficercode(MyApplication.officerCode);
        MyApplication.loginInfo.setUserName("");
        MyApplication.taxpayerName = "";
        MyApplication.loginUsername = "";
        MyApplication.userId = "";
        PrefUtils.put(getActivity(), "ssid", MyApplication.userId);
        MyApplication.mobileNumber = "";
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("key_nsr_djxh", MyApplication.nsrDjxh);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("key_nsr_mobbile", MyApplication.mobileNumber);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The DAO's stored mobile is overwritten with an empty string, matching the cleared
        // key_nsr_mobbile preference.
        accountStore.insertUserInfoMobile("");

        NsrxxiVO nsrxxiVO = new NsrxxiVO();
        if (nsrxxiVO != null) {
            nsrxxiVO.setUserid("");
            nsrxxiVO.setUsername("");
            nsrxxiVO.setSwjgjc("");
            nsrxxiVO.setDjxh("");//注册序号
            nsrxxiVO.setDjzclx_dm("");
            nsrxxiVO.setDjzclxmc("");
            nsrxxiVO.setFddbrxm("");
            nsrxxiVO.setHyDm("");//行业代码
            nsrxxiVO.setHymc("");//行业名称
            nsrxxiVO.setJyfw("");//经营范围
            nsrxxiVO.setLxfs("");//联系方式
            nsrxxiVO.setNsrmc("");
            nsrxxiVO.setNsrsbh("");
            nsrxxiVO.setNsrzt_dm("");//纳税人状态代码
            nsrxxiVO.setNsrztmc("");//纳税人状态名称
            nsrxxiVO.setScjydz("");
            nsrxxiVO.setShxydm("");
            nsrxxiVO.setSsglyDm("");
            nsrxxiVO.setSwryxm("");
            nsrxxiVO.setToken("");
            nsrxxiVO.setZcdz("");
            nsrxxiVO.setZgswskfjDm("");
            nsrxxiVO.setZgswskfjMc("");
            // The empty object replaces the shared info and is saved through ConfigLoader, so the
            // token read by loadPersonCenterInfo is "" even after a restart.
            MyApplication.taxpayerInfo = nsrxxiVO;
            new ConfigLoader().save(getActivity(), nsrxxiVO);
            MyApplication.nsrDjxh = nsrxxiVO.getDjxh();
            MyApplication.taxpayerId = nsrxxiVO.getNsrsbh();
        }
    }

    /**
     * Stores a login response everywhere clearLoginInfo blanks: MyApplication statics, secure
     * preferences, the ssid pref, the DAO mobile and a saved taxpayer info holding the new token.
     */
    private void saveLoginInfo(NaShuiRenXinXiRspBean naShuiRenXinXiRspBean){
        MyApplication.taxpayerId = naShuiRenXinXiRspBean.getNSRSBH();
        MyApplication.nsrDjxh = naShuiRenXinXiRspBean.getDJXH();
        // officerCode is the two strings joined: NSRSBH "123" and SJHM "456" give "123456".
        MyApplication.officerCode = naShuiRenXinXiRspBean.getNSRSBH() + naShuiRenXinXiRspBean.getSJHM();
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("nsrDjxh", naShuiRenXinXiRspBean.getDJXH());
            editor.putString("mobbile", naShuiRenXinXiRspBean.getSJHM());
            editor.putString("nsrsbh", naShuiRenXinXiRspBean.getNSRSBH());
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        MyApplication.loginInfo = new LoginNEn();
        MyApplication.loginInfo.setOfficercode(MyApplication.officerCode);

        MyApplication.loginInfo.setUserName(naShuiRenXinXiRspBean.getNSRMC());

        MyApplication.taxpayerName = naShuiRenXinXiRspBean.getNSRMC();
        MyApplication.loginUsername = naShuiRenXinXiRspBean.getUSERNAME();
        MyApplication.userId = naShuiRenXinXiRspBean.getUSERID();
        // ssid is stored through PrefUtils rather than SecurePreferences, and gets the same USERID
        // as MyApplication.userId.
        PrefUtils.put(getActivity(), "ssid", MyApplication.userId);

        MyApplication.mobileNumber = naShuiRenXinXiRspBean.getSJHM();
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("key_nsr_djxh", MyApplication.nsrDjxh);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("key_nsr_mobbile", MyApplication.mobileNumber);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        accountStore.insertUserInfoMobile(naShuiRenXinXiRspBean.getSJHM());

        // Only login saves these three keys; clearLoginInfo does not blank them.
        try {
            SharedPreferences.Editor editor = SecurePreferences.getInstance(getActivity()).edit();
            editor.putString("SFZJHM", naShuiRenXinXiRspBean.getSFZJHM());
            editor.putString("USERNAME", naShuiRenXinXiRspBean.getUSERNAME());
            editor.putString("Smtoken", naShuiRenXinXiRspBean.getSmtoken());
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        NsrxxiVO nsrxxiVO = new NsrxxiVO();
        if (nsrxxiVO != null) {
            nsrxxiVO.setUserid(naShuiRenXinXiRspBean.getUSERID());
            nsrxxiVO.setUsername(naShuiRenXinXiRspBean.getUSERNAME());
            nsrxxiVO.setSwjgjc(naShuiRenXinXiRspBean.getSWJGJC());
            nsrxxiVO.setDjxh(naShuiRenXinXiRspBean.getDJXH());//注册序号
            nsrxxiVO.setDjzclx_dm(naShuiRenXinXiRspBean.getDJZCLX_DM());
            nsrxxiVO.setDjzclxmc(naShuiRenXinXiRspBean.getDJZCLXMC());
            nsrxxiVO.setFddbrxm(naShuiRenXinXiRspBean.getFDDBRXM());
            nsrxxiVO.setHyDm(naShuiRenXinXiRspBean.getHY_DM());//行业代码
            nsrxxiVO.setHymc(naShuiRenXinXiRspBean.getHYMC());//行业名称
            // Business scope, contact, and status code and name are not taken from the response
            // and are stored as empty strings.
            nsrxxiVO.setJyfw("");//经营范围
            nsrxxiVO.setLxfs("");//联系方式
            nsrxxiVO.setNsrmc(naShuiRenXinXiRspBean.getNSRMC());
            nsrxxiVO.setNsrsbh(naShuiRenXinXiRspBean.getNSRSBH());
            nsrxxiVO.setNsrzt_dm("");//纳税人状态代码
            nsrxxiVO.setNsrztmc("");//纳税人状态名称
            nsrxxiVO.setScjydz(naShuiRenXinXiRspBean.getSCJYDZ());
            nsrxxiVO.setShxydm(naShuiRenXinXiRspBean.getSHXYDM());
            nsrxxiVO.setSsglyDm(naShuiRenXinXiRspBean.getSSGLY_DM());
            nsrxxiVO.setSwryxm(naShuiRenXinXiRspBean.getSWRYXM());
            nsrxxiVO.setToken(naShuiRenXinXiRspBean.getToken());
            nsrxxiVO.setZcdz(naShuiRenXinXiRspBean.getZCDZ());
            nsrxxiVO.setZgswskfjDm(naShuiRenXinXiRspBean.getZGSWSKFJ_DM());
            nsrxxiVO.setZgswskfjMc(naShuiRenXinXiRspBean.getSWJGJC());
            // The new token in this object is what the following loadPersonCenterInfo sends, which
            // is why ChangeCompanyTask saves before reloading.
            MyApplication.taxpayerInfo = nsrxxiVO;
            new ConfigLoader().save(getActivity(), nsrxxiVO);
            MyApplication.nsrDjxh = nsrxxiVO.getDjxh();
            MyApplication.taxpayerId = nsrxxiVO.getNsrsbh();
        }
    }

    //获取实名认证签名（更换手机号、添加身份证号）
    private void requestWxSignature() {
        // The signature request carries an empty appid and the app name "appauth", wrapped under
        // the wxsignature method name.
        ReqWxSignatureBean reqWxSignatureBean = new ReqWxSignatureBean();
        reqWxSignatureBean.setAppid("");
        reqWxSignatureBean.setAppname("appauth");

        String req = JsonUtils.toJson(new ReqBean("smbs.user.personCertInfocj.wxsignature", reqWxSignatureBean));

        // Passes two params: the JSON request, and the method name that WxSignatureTask keeps in
        // its signature field.
        new WxSignatureTask().execute(req, "smbs.user.personCertInfocj.wxsignature");
    }

    /**
     * Posts the logout request and, on success, clears login data and shows the login fragment; a
     * 4100 code opens the session-expired popup.
     */
    private class LogoutTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            // HttpRequester runs on the background thread; its returned string goes straight to
            // onPostExecute.
            return new HttpRequester().request(arg0[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed before any early return, so it never outlives the
            // task.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The fragment may be detached by the time the reply arrives; without an activity, no
            // view or toast work is possible.
            if (getActivity() == null) {
                return;
            }
            // Connectivity is checked after the reply; without a network only the offline message
            // is shown, whatever the result.
            if (!NetworkUtils.hasNetwork(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }
            // An empty result is treated as a failed request. Otherwise, "xh" of "0" marks an
            // error carrying code and content, and any other value is taken as success.
            if (!"".equals(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("xh").equals("0")) {
                        String code = obj.getString("code");
                        String content = obj.getString("content");
                        // Code 4100 is the expired-session case; here the popup shows only the
                        // content, while LoadPersonInfoTask adds the code in brackets.
                        if (code.equals("4100")) {
                            //会话过期；
                            showSessionInvalidDialog(content);
                        } else {
                            ToastUtil.showToast(getActivity(), "【" + code + "】 " + content);
                        }
                    } else {
                        clearLoginInfo();
                        ToastUtil.showToast(getActivity(), "退出成功");
                        ((MyActivity)getActivity()).showLoginFragment();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and cancelable: back dismisses the dialog but does not stop the task,
            // and touches outside are ignored (next line).
            progressDialog = ProgressDialog.show(getActivity(), "", "退出中，请稍后···", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Fetches the profile, splits the company list, and refreshes the views; like LogoutTask, code
     * 4100 opens the expired-session popup.
     */
    private class LoadPersonInfoTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            return new HttpRequester().request(arg0[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            if (!NetworkUtils.hasNetwork(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }
            if (!"".equals(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("xh").equals("0")) {
                        String code = obj.getString("code");
                        String content = obj.getString("content");
                        if ("4100".equals(code)) {
                            //存在会话过期的情况；
                            //弹窗展示
                            showSessionInvalidDialog("【" + code + "】 " + content);
                        } else {
                            ToastUtil.showToast(getActivity(), "【" + code + "】 " + content);
                        }
                    } else {
                        Gson gson = new Gson();
                        // The "xb" field holds the payload as a JSON string. A null parse stops
                        // here and keeps the previous userInfo and company fields on screen.
                        personCenterInfo = gson.fromJson(obj.getString("xb"), PersonCenterInfoRspBean.class);
                        if (personCenterInfo == null) {
                            ToastUtil.showToast(getActivity(), "用户信息为空");
                            return;
                        }

                        userInfo = personCenterInfo.getUser();

                        // companyInfoList is a separate copy of the full list, handed to the
                        // management activity from onClick.
                        List<PersonCenterCompanyInfo> companyList = personCenterInfo.getTarray();
                        companyInfoList = new ArrayList<>();
                        companyInfoList.addAll(companyList);

                        // New lists are built on every load, so reloading after a switch does not
                        // pile up old entries.
                        otherCompanyList = new ArrayList<>();
                        //根据是否登录账户获取登录企业，其他企业；
                        for (PersonCenterCompanyInfo company : companyList) {
                            // Example: [A login Y, B N, C N] gives loginCompany A,
                            // otherCompanyList [B, C] and companyNames [B's name, C's name]. If
                            // several are flagged Y the last wins; if none is, loginCompany keeps
                            // its earlier value.
                            if (company.getLogin().equals("Y")) {
                                loginCompany = company;
                            } else {
                                otherCompanyList.add(company);
                            }
                        }

                        List<String> arrayList = new ArrayList<>();
                        for (PersonCenterCompanyInfo companyInfo : otherCompanyList) {
                            arrayList.add(companyInfo.getNSRMC());
                        }
                        // Converts to the array form the wheel adapter takes; an empty list gives
                        // a zero-length array, which onClick rejects.
                        companyNames = arrayList.toArray(new String[arrayList.size()]);

                        refreshUserInfoViews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without an activity no dialog is created, and onPostExecute's null check then skips
            // the dismiss.
            if (getActivity() == null) {
                return;
            }
            progressDialog = ProgressDialog.show(getActivity(), "", "信息获取中，请稍后···", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Sends the company-switch login; unlike the logout and load tasks, every error code, 4100
     * included, is only shown as a toast.
     */
    private class ChangeCompanyTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            return new HttpRequester().request(arg0[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            if (!NetworkUtils.hasNetwork(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }
            if (!"".equals(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // On success the order matters: saveLoginInfo stores the new token first, so
                    // the loadPersonCenterInfo that follows requests data for the new company.
                    if (obj.getString("xh").equals("0")) {
                        String code = obj.getString("code");
                        String content = obj.getString("content");
                        ToastUtil.showToast(getActivity(), "【" + code + "】 " + content);
                    } else {
                        //解析xb，更新解析数据；
                        NaShuiRenXinXiRspBean naShuiRenXinXiRspBean = JsonUtils.fromJson(obj.getString("xb"), NaShuiRenXinXiRspBean.class);
                        //更新登录账户相关的纳税人信息数据；
                        saveLoginInfo(naShuiRenXinXiRspBean);
                        //重新加载界面
                        loadPersonCenterInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", "切换中，请稍后···", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Gets the signature for the identity SDK through WangbaoSoapClient instead of HttpRequester,
     * and hands the reply to handleWxSignatureResponse.
     */
    private class WxSignatureTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        public String signature = "";

        @Override
        protected String doInBackground(String... arg0) {
            String reqString = arg0[0];
            signature = arg0[1];
            String result = null;
            // An empty request skips the call, leaves result null, and leads to the server-error
            // toast in onPostExecute.
            if (!"".equals(reqString)) {
                result = new WangbaoSoapClient().querySmbNsrcjxx(reqString);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            if (!NetworkUtils.hasNetwork(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }
            // A null result or the literal "error" is treated as a server failure; the parsing
            // below is wrapped in a catch-all so any failure also ends in that toast.
            if (null != result && !result.equals("error")) {
                try {
                    handleWxSignatureResponse(result);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_server),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_server));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", "数据处理中，请稍后···", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Here "xh" of "1" means success, whereas the HttpRequester tasks treat "0" as failure. On
     * success it sets up the identity SDK and starts the check with the returned signature.
     */
    private void handleWxSignatureResponse(String result) {
        RspBean code = JsonUtils.fromJson(result, RspBean.class);
        if (code.getXh().equals("1")) {
            String signature = code.getXb().getSignature();

            String wxurl="https://iauth.wecity.qq.com/new/cgi-bin/";
            String wxCorpId="YOUR_CORP_ID";// 实名认证服务的企业ID
            // The package name of the generated R class is used as the application id given to the
            // SDK.
            String applicationId = R.class.getPackage().getName();

            // init runs before each check, right before the identity type is set and the main page
            // is started.
            AuthSDKApi.getInstance().init(getActivity(), wxurl, wxCorpId, applicationId,
                    true);
            AuthSDKApi.getInstance().setIdentityType(0);

            startIdentityVerify(null,signature);
        }else {
            // On failure the server's content text is shown, and pendingAction keeps its value
            // until the next button press.
            showMessageDialog(code.getContent());
        }
    }

    /**
     * Sends the phone-number change; on success the user must log in again, so all login state is
     * cleared.
     */
    private class ChangePhoneNumTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            return new HttpRequester().request(arg0[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            if (!NetworkUtils.hasNetwork(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }
            if (!"".equals(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("xh").equals("0")) {
                        String code = obj.getString("code");
                        String content = obj.getString("content");
                        ToastUtil.showToast(getActivity(), "【" + code + "】 " + content);
                    } else {
                        //清除登录信息，并返回登录界面；
                        clearLoginInfo();
                        // After clearLoginInfo, the "AccountLogin" preference's IsAccountLogin
                        // flag is also set to false before the login fragment is shown.
                        ToastUtil.showToast(getActivity(), "更换成功，请重新登录");
                        getActivity().getSharedPreferences("AccountLogin", Context.MODE_PRIVATE).edit().putBoolean("IsAccountLogin", false).commit();
                        ((MyActivity)getActivity()).showLoginFragment();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", "数据处理中，请稍后···", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Sends the ID-number add and reports both outcomes through showAddIdcardResultDialog; a
     * failure shows the code in brackets, which also picks the popup's buttons.
     */
    private class AddIdcardNumTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg0) {
            return new HttpRequester().request(arg0[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            if (!NetworkUtils.hasNetwork(getActivity())) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.error_outline));
                return;
            }
            if (!"".equals(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("xh").equals("0")) {
                        String code = obj.getString("code");
                        String content = obj.getString("content");
                        //展示界面
                        showAddIdcardResultDialog(false, "【" + code + "】 " + content);
                    } else {
                        //展示界面
                        showAddIdcardResultDialog(true, "您已完成添加身份证号！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "解析异常，请稍后重试");
                }
            } else {
                ToastUtil.showToast(getActivity(), "请求失败，请稍后重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", "数据处理中，请稍后···", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }


}
