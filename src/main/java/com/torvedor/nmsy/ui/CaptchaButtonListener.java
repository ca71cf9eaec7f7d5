/*
 * Requests an SMS verification code for account shutdown and locks the code button for a 60-second
 * countdown. onClick first checks that a taxpayer registration number is known. It then builds a
 * request from the stored mobile number and that registration number and sends it through
 * CaptchaTask on a background thread. The countdown starts at once, without waiting for the reply.
 * When the reply arrives on the UI thread, onCaptchaResult shows a toast, and the branches that
 * call setCaptchaState(1) stop the countdown early so the button can be pressed again.
 */
package com.torvedor.nmsy.ui;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.R;
import com.torvedor.nmsy.api.HttpRequester;
import com.torvedor.nmsy.ui.bean.GetCAPTCHAReqBean;
import com.torvedor.nmsy.ui.bean.ReqBean;
import com.torvedor.nmsy.utils.JsonUtils;
import com.torvedor.nmsy.utils.NetworkUtils;
import com.torvedor.nmsy.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销账号时获取验证码按钮的点击监听
 */
class CaptchaButtonListener implements View.OnClickListener {
   final SettingActivity activity;
   final Button captchaButton;
   
   /**
    * Built once per listener for 60000 ms in 1000 ms steps, so repeated requests from the same
    * button restart this one timer.
    */
   private CountDownTimer countDownTimer;
   
   CaptchaButtonListener(SettingActivity paramSetting, Button button) {
      super();
      activity = paramSetting;
      captchaButton = button;
      countDownTimer = new CaptchaCountDownTimer(this, 60000L, 1000L);
    }
    
   /**
    * State 0 locks the button and starts the countdown. State 1 cancels it and then calls onFinish
    * directly, because cancel alone does not run onFinish and the button would stay locked. Any
    * other value does nothing.
    */
   private void setCaptchaState(int a) {
      switch (a) {
      default:
         break;
      // 获取验证码
      case 0:
         if (captchaButton != null) {
            captchaButton.setClickable(false);
            // Shows the full 60 seconds before the timer's first tick lowers the count to 59.
            captchaButton.setText("验证码 " + "(" + 60 + "s" + ") ");
         }
         countDownTimer.start();
         break;
      // 重新获取验证码
      case 1:
         countDownTimer.cancel();
         countDownTimer.onFinish();
         break;
      }
    }
    
    @Override
    public void onClick(View v) {
      // A missing taxpayer record or an empty registration number blocks the request. A null
      // registration number passes this check.
      if (MyApplication.taxpayerInfo == null
            || "".equals(MyApplication.taxpayerInfo.getDjxh())) {
         ToastUtil.showToast(activity, "用户信息为空，请检查是否登录");
      } else {
         // 创建GetCaptcha bean对象
         GetCAPTCHAReqBean reqbean = new GetCAPTCHAReqBean();
         reqbean.setUsercode(MyApplication.mobileNumber);
         reqbean.setDjxh(MyApplication.taxpayerInfo.getDjxh());
         reqbean.setVersion("v10");
         ReqBean captchaReq = new ReqBean(
                "ydbs.unioncas.user.dlsmssend", reqbean);
         String jsonReuest = JsonUtils.toJson(captchaReq);
         new CaptchaTask().execute(jsonReuest);
         // 设置计时器
         setCaptchaState(0);
      }

    }
    
   class CaptchaTask extends AsyncTask<String, Integer, String> {
      CaptchaTask() {
      }
      
      @Override
      protected String doInBackground(String... paramArrayOfString) {
         return new HttpRequester().sendRequest(paramArrayOfString[0]);
      }
      
      @Override
      protected void onPostExecute(String paramString) {
         super.onPostExecute(paramString);
         onCaptchaResult(paramString);
      }
      
      protected void onCaptchaResult(String paramString) {
         // This network check runs only after the request has finished. When it fails, the method
         // returns without calling setCaptchaState(1), so the countdown runs on and the button
         // stays locked until it ends.
         if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, activity.getResources().getString(
                  R.string.error_outline));
            return;
         }
         if (!"".equals(paramString)) {
            try {
               JSONObject resultObject = new JSONObject(paramString);
               // An xh of "0" shows the bracketed code and content and releases the button at
               // once. Any other xh shows only the content and leaves the countdown running.
               if (resultObject.getString("xh").equals("0")) {
                  String a = "【" + resultObject.getString("code") + "】 "
                        + resultObject.getString("content");
                  ToastUtil.showToast(activity, a);
                  setCaptchaState(1);
               } else {
                  ToastUtil.showToast(activity, resultObject.getString("content"));
               }
            } catch (JSONException e) {
               e.printStackTrace();
               ToastUtil.showToast(activity, "解析异常，请稍后重试");
               setCaptchaState(1);
            }
         } else {
            // An empty response counts as a failed request and unlocks the button.
            ToastUtil.showToast(activity, "请求失败，请稍后重试");
            setCaptchaState(1);
         }
      }

   }
}
