/*
 * Hosts a screen that swaps a login fragment and a personal-center fragment inside one container.
 * onCreate publishes a static instance for other code to reach, creates the LocalDataDao, then
 * calls initViews. initViews sets up the title bar, restores or adds both fragments, and switches
 * to the personal center when isLoggedIn finds every required value present. showPersonCenter and
 * showLoginFragment are public, so code holding getInstance() can flip views later. The resumed
 * flag marks whether the activity is between onResume and the next onStart or onDestroy.
 */
package com.torvedor.nmsy.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvedor.nmsy.BaseActivity;
import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.ui.SettingActivity;
import com.torvedor.nmsy.utils.PrefUtils;
import com.torvedor.nmsy.utils.securedpreferencestore.SecurePreferences;

public class MyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so
     * destroying an older activity never wipes a newer one's reference.
     */
    private static MyActivity instance = null;
    /**
     * True only after onResume; onStart and onDestroy reset it to false.
     */
    public boolean resumed = false;
    private LocalDataDao session;
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton settingButton;
    private FrameLayout fragmentContainer;
    private LoginFragment loginFragment;
    private PersonCenterFragment personCenterFragment;

    public static MyActivity getInstance() {
        return instance;
    }

    /**
     * 初始化组件.
     */
    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        titleText = (TextView) this.findViewById(R.id.title_tv);
        settingButton = (ImageButton) findViewById(R.id.setting_ib);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container_fl);

        titleText.setText("用户中心");
        backButton.setVisibility(View.GONE);
        settingButton.setOnClickListener(this);
        initFragments();

        // isLoggedIn reads session, which onCreate assigns before calling initViews; reordering
        // those steps would dereference null.
        if (isLoggedIn()) {
            showPersonCenter();
        }
    }

    /**
     * After recreation the fragment manager restores fragments by tag, and reusing them avoids
     * stacking duplicates in the container. Only when both tags are found does it return early; if
     * either is missing, new instances of both are added with login visible.
     */
    private void initFragments() {
        loginFragment = (LoginFragment) getSupportFragmentManager()
                .findFragmentByTag("LoginFragment");
        personCenterFragment = (PersonCenterFragment) getSupportFragmentManager()
                .findFragmentByTag("PersonCenterFragment");
        if (loginFragment != null && personCenterFragment != null) {
            return;
        }
        loginFragment = new LoginFragment();
        personCenterFragment = new PersonCenterFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container_fl, loginFragment,
                        "LoginFragment")
                .add(R.id.fragment_container_fl, personCenterFragment,
                        "PersonCenterFragment")
                .hide(personCenterFragment).show(loginFragment).commit();
    }


    /**
     * 检测缓存信息.
     */
    private boolean isLoggedIn() {
        // A missing key yields "", which fails the check below.
        String userId = PrefUtils.getString(this, "ssid", "");
        String userInfoMobile = session.getUserInfoMobile();

        String nsrDjxh = "";
        String mobile = "";
        String nsrsbh = "";
        String key_nsr_djxh = "";
        String key_nsr_mobbile = "";
        // If reading throws partway, the values not yet read stay "", so the result is false
        // rather than an error.
        try {
            SecurePreferences sp = SecurePreferences.getInstance(this);
            nsrDjxh = sp.getString("nsrDjxh","");
            mobile = sp.getString("mobbile","");
            nsrsbh = sp.getString("nsrsbh","" );
            key_nsr_djxh = sp.getString("key_nsr_djxh","");
            key_nsr_mobbile = sp.getString("key_nsr_mobbile","");
        }catch (Exception e){
            e.printStackTrace();
        }
        // True only when every MyApplication field is non-null and non-empty and every stored
        // string is non-empty; for example, a valid token with an empty "mobbile" entry still
        // gives false.
        return MyApplication.taxpayerInfo != null
                && MyApplication.taxpayerInfo.getToken() != null
                && !"".equals(MyApplication.taxpayerInfo.getToken())
                && MyApplication.taxpayerId != null
                && !"".equals(MyApplication.taxpayerId)
                && MyApplication.officerCode != null
                && !"".equals(MyApplication.officerCode)
                && MyApplication.loginInfo != null
                && MyApplication.loginInfo.getOfficercode() != null
                && !"".equals(MyApplication.loginInfo.getOfficercode())
                && MyApplication.loginInfo.getUserName() != null
                && !"".equals(MyApplication.loginInfo.getUserName())
                && MyApplication.taxpayerName != null
                && !"".equals(MyApplication.taxpayerName)
                && MyApplication.loginUsername != null
                && !"".equals(MyApplication.loginUsername)
                && MyApplication.userId != null
                && !"".equals(MyApplication.userId)
                && MyApplication.mobileNumber != null
                && !"".equals(MyApplication.mobileNumber) && !"".equals(nsrDjxh) && !"".equals(mobile) && !"".equals(nsrsbh) && !"".equals(userId) && !"".equals(key_nsr_djxh) && !"".equals(key_nsr_mobbile) && !"".equals(userInfoMobile) ? true
                : false;
    }

    public void showPersonCenter() {
        // Does nothing until initFragments has set both fields.
        if (personCenterFragment != null && loginFragment != null) {
            // commitAllowingStateLoss lets callers switch even after state is saved without
            // throwing, at the cost that the switch may be lost if the activity is recreated.
            getSupportFragmentManager().beginTransaction()
                    .hide(loginFragment).show(personCenterFragment).commitAllowingStateLoss();
            titleText.setText("个人中心");
        }
    }

    public void showLoginFragment() {
        if (personCenterFragment != null && loginFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(personCenterFragment).show(loginFragment).commitAllowingStateLoss();
            // Resets the login fragment to account-login mode each time it is shown again.
            loginFragment.selectAccountLogin();
            titleText.setText("用户中心");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_ib:
                // Only the settings button registers this listener, so no other ids reach this
                // switch.
                Intent intent = new Intent(MyActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my);
        MyApplication.addActivity(this);
        instance = this;
        session = new LocalDataDao(this);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume, so resumed stays false until onResume sets it.
        resumed = false;
    }
}
