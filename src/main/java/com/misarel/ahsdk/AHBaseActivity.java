/*
 * Warns the user when this app is leaving the screen and the package now on top is not on an
 * allowed list. On its first creation in the process it fills a static set from the asset
 * white.txt, one package name per line, and then adds its own package. onPause compares the
 * package of the top running task against that set. On a mismatch it shows a centered long toast,
 * and each activity instance does this at most once.
 */
package com.misarel.ahsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class AHBaseActivity extends Activity {
    /**
     * Shared by all instances and filled only while it is empty. After any read, even a failed
     * one, it holds at least the own package, so the asset is not read again in this process.
     */
    private static Set whiteList = new HashSet();
    /**
     * Cleared after the first warning, so a given activity instance never warns twice; a new
     * instance starts enabled again.
     */
    private boolean hijackCheckEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (whiteList.size() == 0) {
            InputStream isWhiteList = null;
            try {
                isWhiteList = getAssets().open("white.txt");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(isWhiteList, "UTF-8"));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Lines are stored exactly as read, so a blank line or a name with surrounding
                    // spaces will never match a package name.
                    whiteList.add(line);
                }
                try {
                    isWhiteList.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                Exception e3 = e2;
                String err = "Read white error." + e3.getMessage();
                if (isWhiteList != null) {
                    try {
                        isWhiteList.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (isWhiteList != null) {
                    try {
                        isWhiteList.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
                // A throwable that is not an Exception is rethrown after the stream is closed, so
                // the own package is not added and super.onCreate is not reached.
                throw th;
            }
            // Added after the asset is read, so the app's own activities on top never trigger a
            // warning, even when the asset is missing or empty.
            whiteList.add(getPackageName());
            String msg = "Init mWhiteHashList over, size = " + whiteList.size();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        if (this.hijackCheckEnabled) {
            // getRunningTasks(1) returns at most one task, the most recent one; index 0 is that
            // task and topActivity is the activity currently at its top.
            String topPkgName = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
            String msg = "topPkgName = " + topPkgName;
            if (!whiteList.contains(topPkgName)) {
                // The text is looked up by resource name at run time, so the host app can supply
                // its own wording. getIdentifier returns 0 when no such string exists, and the
                // built-in text is used instead.
                int screenWarnMsgId = getResources().getIdentifier("bangclepay_hijack_pop", "string", getPackageName());
                String screenWarnMsg = screenWarnMsgId != 0 ? getResources().getString(screenWarnMsgId) : "疑似非本应用界面，请小心使用！";
                // Duration 1 is Toast.LENGTH_LONG and gravity 17 is Gravity.CENTER.
                Toast toast = Toast.makeText(getApplicationContext(), screenWarnMsg, 1);
                toast.setGravity(17, 0, 0);
                toast.show();
                this.hijackCheckEnabled = false;
            }
        }
        super.onPause();
    }
}
