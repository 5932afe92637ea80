package com.cw.jvhuabaodian.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    /** The device's id (ANDROID_ID), or a row of zeros when it has none. Never null. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtils.isEmpty(id) ? "000000000000000" : id;
    }
}
