/*
 * Logs the device's connectivity each time a broadcast arrives. It asks ConnectivityManager for
 * the active network and logs whether any network is up, then logs separately when Wi-Fi or mobile
 * data is connected. Nothing is stored or passed on; the log lines are the only output.
 */
package com.torvedor.nmsy.amssk.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkStatusChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means no network is up, so the Wi-Fi and mobile checks are
            // skipped.
            if (connectivityMgr.getActiveNetworkInfo() == null) {
                Log.i("NetworkStateChagedReceiver", "用户把网关了");
            }
            else {
                Log.i("NetworkStateChagedReceiver", "用户打开网了");
                NetworkInfo wifiInfo = connectivityMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wi-Fi and mobile are checked separately, so both lines can appear for one
                // broadcast; a null NetworkInfo means the device does not support that network
                // type.
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    Log.i("NetworkStateChagedReceiver", "用户有wifi");
                }
                NetworkInfo mobileInfo = connectivityMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo != null && mobileInfo.isConnected()) {
                    Log.i("NetworkStateChagedReceiver", "用户有mobile");
                }

            }
        }
        catch (Exception e) {

        }
    }
}
