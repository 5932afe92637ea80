package com.cw.jvhuabaodian;

/**
 * The app's id at the ad SDK, passed to AdvertiseSdk.initSdk. The code gives no value: 0 until
 * the app is registered there.
 */
public class AdConfig {
    public static int adsAppId = 0;
}
