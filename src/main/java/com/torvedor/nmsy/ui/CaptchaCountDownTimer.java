/*
 * Drives the label and clickability of the captcha button held by CaptchaButtonListener. Each tick
 * lowers secondsLeft by one and writes it into the label. onFinish runs when the timer ends or
 * when the listener calls it to stop early; it resets the count to 60 and re-enables the button.
 */
package com.torvedor.nmsy.ui;

import android.os.CountDownTimer;

/**
 * 获取验证码按钮的倒计时
 */
class CaptchaCountDownTimer extends CountDownTimer {
   final CaptchaButtonListener listener;
   /**
    * Counted separately from the millisecond value passed to onTick. It matches the timer only
    * because both start at 60 seconds.
    */
   int secondsLeft = 60;
   
    CaptchaCountDownTimer(CaptchaButtonListener listener, long millisInFuture, long countDownInterval) {
       super(millisInFuture, countDownInterval);
       this.listener = listener;
    }
    
    @Override
    public void onFinish() {
       secondsLeft = 60;
       if (listener.captchaButton != null) {
         listener.captchaButton.setText(" 获取验证码 ");
         listener.captchaButton.setClickable(true);
      }
    }
    
    @Override
    public void onTick(long ms) {
       secondsLeft--;
       // Single-digit values get a leading zero, so 9 shows as "验证码 (09s) ", just like two-digit
       // values.
       if (String.valueOf(secondsLeft).length() == 1) {
         if (listener.captchaButton != null) {
            listener.captchaButton.setText("验证码 (0" + String.valueOf(secondsLeft) + "s) ");
         } else {
            return;
         }
      } else {
         if (listener.captchaButton != null) {
            listener.captchaButton
                   .setText("验证码 (" + String.valueOf(secondsLeft) + "s) ");
         } else {
            return;
         }
      }
    }
 }
