/*
 * Answers connectivity questions from the ConnectivityManager's active network and builds a dialog
 * that sends the user to the wireless settings. isNetworkAvailable and getNetworkType share
 * activeNetwork. They treat a missing manager, a missing network and a network that is not
 * connected alike, as no connection.
 */
package com.cw.jvhuabaodian.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cw.jvhuabaodian.base.BaseActivity;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** BaseActivity.NET_TYPE_WIFI, NET_TYPE_MOBILE, or NET_TYPE_NONE without a connection. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return BaseActivity.NET_TYPE_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
        // mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? BaseActivity.NET_TYPE_WIFI
                : BaseActivity.NET_TYPE_MOBILE;
    }

    /** 无网络提示框: opens the network settings or closes. Built, not shown. */
    public static AlertDialog createNoNetworkDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("网络不可用")
                .setMessage("当前没有可用的网络，是否设置网络？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the activity that built the dialog, so the settings screen
                        // opens in that activity's task.
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network, so callers get false or
        // NET_TYPE_NONE rather than an exception.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
