package com.cw.jvhuabaodian.util;

/**
 * Settings shared by the screens while the app runs.
 */
public class AppConfig {
    /** 当前栏目: 1111 丑图, 2222 内涵段子, 3333 漫画, 4444 热评 */
    public static int currentCategory;
    /**
     * Ad switches from the version check ("a,b,c,d", 1 = on): [0] banner on the bad-things lists,
     * [1] an ad row in the lists, [2] unused, [3] exit ad on back.
     */
    public static final int[] adSwitches = new int[4];
    /** true uses the ad SDK's test id and key. */
    public static boolean debugMode = false;
    public static int debugAdsAppId = 0;
}
