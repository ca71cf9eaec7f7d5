/*
 * A static form of the same top-package check, for code that does not extend a base activity.
 * initSDK fills a shared set of allowed package names from the asset white.txt plus the caller's
 * package. checkRisk reads the package of the top running task and shows a centered long toast
 * when that package is not in the set. initSDK must run first; otherwise the set is empty and
 * every package, the app's own included, is warned about. There is no once-only flag, so every
 * checkRisk call can warn again.
 */
package com.misarel.ahsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class AHUtil {
    /**
     * Filled only while it is empty, so repeated initSDK calls read the asset once. After a read
     * that throws an Exception, it still receives the caller's package and is not filled again.
     */
    private static Set mWhiteHashList = new HashSet();

    /**
     * The content parameter is the Context that is passed on to build the toast.
     */
    private static void checkHijack(String topPkgName, Context content) {
        String msg = "topPkgName = " + topPkgName;
        if (!mWhiteHashList.contains(topPkgName)) {
            showWarning(content);
        }
    }

    public static void checkRisk(Context context) {
        checkHijack(getTopActivityName(context), context);
    }

    /**
     * Despite its name, this returns the package name of the top activity in the most recent task,
     * not an activity class name.
     */
    private static String getTopActivityName(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
    }

    public static void initSDK(Context context) {
        if (mWhiteHashList.size() == 0) {
            InputStream isWhiteList = null;
            try {
                isWhiteList = context.getAssets().open("white.txt");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(isWhiteList, "UTF-8"));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line is kept verbatim, so blank lines or names with stray spaces become
                    // entries that never match.
                    mWhiteHashList.add(line);
                }
                try {
                    isWhiteList.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                String err = "Read white error." + e2.getMessage();
                if (isWhiteList != null) {
                    try {
                        isWhiteList.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (isWhiteList != null) {
                    try {
                        isWhiteList.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                // A throwable that is not an Exception escapes after the stream is closed, leaving
                // the set empty so a later initSDK call tries again.
                throw th;
            }
            mWhiteHashList.add(context.getPackageName());
            String msg = "Init mWhiteHashList over, size = " + mWhiteHashList.size();
        }
    }

    private static void showWarning(Context context) {
        // When getIdentifier returns 0 because the string resource is absent, the built-in text is
        // used.
        int screenWarnMsgId = context.getResources().getIdentifier("bangclepay_hijack_pop", "string", context.getPackageName());
        String screenWarnMsg = screenWarnMsgId != 0 ? context.getResources().getString(screenWarnMsgId) : "疑似非本应用界面，请小心使用！";
        // Duration 1 is Toast.LENGTH_LONG and gravity 17 is Gravity.CENTER.
        Toast toast = Toast.makeText(context, screenWarnMsg, 1);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
