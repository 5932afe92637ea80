package com.cw.jvhuabaodian.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Refresh events between screens. Each kind of event has its own channel with its own listeners,
 * and post delivers an event to the channel of its type only, on the posting thread:
 * <ul>
 * <li>general (addListener): CUSTOM_NAV_BAR, PHOTOLIB_FAV_REFRESH, PHOTOLIB_LOVELY_REFRESH,
 * PHOTOLIB_SEX_REFRESH</li>
 * <li>mode (addModeListener): MODE_CHANGE_LISTENER, with the new theme mode</li>
 * <li>head (addHeadListener): HEAD_REFRESH, with the tag of the list to refresh</li>
 * <li>rocket (addRocketListener): ROCKET_REFRESH, false when a list starts loading, true when done</li>
 * <li>weibo (addWeiboListener): WEIBO_REFRESH, with the changed Weibo</li>
 * <li>ads (addAdsListener): ADS_LISTENER, with the list of AdvertiseItem</li>
 * </ul>
 */
public final class RefreshBus {

    public enum RefreshType {
        HEAD_REFRESH, ROCKET_REFRESH, WEIBO_REFRESH, ADS_LISTENER, MODE_CHANGE_LISTENER, CUSTOM_NAV_BAR,
        PHOTOLIB_FAV_REFRESH, PHOTOLIB_LOVELY_REFRESH, PHOTOLIB_SEX_REFRESH
    }

    public interface RefreshListener {
        void onRefresh(RefreshType type, Object obj);
    }

    private static final CopyOnWriteArrayList<RefreshListener> listeners = new CopyOnWriteArrayList<RefreshListener>();
    private static final CopyOnWriteArrayList<RefreshListener> modeListeners = new CopyOnWriteArrayList<RefreshListener>();
    private static final CopyOnWriteArrayList<RefreshListener> headListeners = new CopyOnWriteArrayList<RefreshListener>();
    private static final CopyOnWriteArrayList<RefreshListener> rocketListeners = new CopyOnWriteArrayList<RefreshListener>();
    private static final CopyOnWriteArrayList<RefreshListener> weiboListeners = new CopyOnWriteArrayList<RefreshListener>();
    private static final CopyOnWriteArrayList<RefreshListener> adsListeners = new CopyOnWriteArrayList<RefreshListener>();

    private RefreshBus() {
    }

    public static void post(RefreshType type, Object obj) {
        for (RefreshListener listener : channel(type)) {
            listener.onRefresh(type, obj);
        }
    }

    private static List<RefreshListener> channel(RefreshType type) {
        switch (type) {
            case MODE_CHANGE_LISTENER:
                return modeListeners;
            case HEAD_REFRESH:
                return headListeners;
            case ROCKET_REFRESH:
                return rocketListeners;
            case WEIBO_REFRESH:
                return weiboListeners;
            case ADS_LISTENER:
                return adsListeners;
            default:
                return listeners;
        }
    }

    public static void addListener(RefreshListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(RefreshListener listener) {
        listeners.remove(listener);
    }

    public static void addModeListener(RefreshListener listener) {
        modeListeners.addIfAbsent(listener);
    }

    public static void removeModeListener(RefreshListener listener) {
        modeListeners.remove(listener);
    }

    public static void addHeadListener(RefreshListener listener) {
        headListeners.addIfAbsent(listener);
    }

    public static void removeHeadListener(RefreshListener listener) {
        headListeners.remove(listener);
    }

    public static void addRocketListener(RefreshListener listener) {
        rocketListeners.addIfAbsent(listener);
    }

    public static void removeRocketListener(RefreshListener listener) {
        rocketListeners.remove(listener);
    }

    public static void addWeiboListener(RefreshListener listener) {
        weiboListeners.addIfAbsent(listener);
    }

    public static void removeWeiboListener(RefreshListener listener) {
        weiboListeners.remove(listener);
    }

    public static void addAdsListener(RefreshListener listener) {
        adsListeners.addIfAbsent(listener);
    }

    public static void removeAdsListener(RefreshListener listener) {
        adsListeners.remove(listener);
    }

    /** Drops every listener of every channel. */
    public static void clearAll() {
        listeners.clear();
        modeListeners.clear();
        headListeners.clear();
        rocketListeners.clear();
        weiboListeners.clear();
        adsListeners.clear();
    }
}
