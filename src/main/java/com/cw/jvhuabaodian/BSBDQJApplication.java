package com.cw.jvhuabaodian;

import android.app.Application;

import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.solravo.sdk.advertise.AdvertiseItem;

import java.util.ArrayList;

/**
 * The app. It holds the settings every screen reads, loaded from the preferences at start (the
 * intro screen that first writes them runs only once), and sets up the image loader.
 */
public class BSBDQJApplication extends Application {
    /** 0x2221 夜间模式, 0x1112 日间模式 */
    public static int themeMode = 0x1112;
    /** 293 省流量模式 (pictures load on tap on mobile data), 294 off */
    public static int saveTrafficMode = 294;
    /** 0x2ADF: the lists reopen where they were left */
    public static int saveProgress;
    /** true makes the lists load from the network instead of showing their cache first */
    public static boolean forceRefresh;
    /** true on a wifi connection */
    public static boolean isWifi;
    /** The ads fetched since the main screen opened. */
    public static final ArrayList<AdvertiseItem> advertiseItems = new ArrayList<AdvertiseItem>();
    public static boolean leadShown;

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        themeMode = prefs.getInt("Night_Mode") == 0 ? 0x1112 : prefs.getInt("Night_Mode");
        saveTrafficMode = prefs.getInt("Save_Liuliang_Mode") == 0 ? 294 : prefs.getInt("Save_Liuliang_Mode");
        saveProgress = prefs.getInt("Save_Progress");
        ImageLoader.getInstance().init(this);
    }
}
