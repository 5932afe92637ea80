/*
 * Maps numeric style ids 101 to 105 to full-screen and popup theme objects and returns the one
 * matching the style AdManager currently reports. Each map is filled lazily on the first call to
 * its getter, guarded by its own flag. An id with no entry is logged and falls back to theme 101.
 * The constants are asset file names shared by both theme kinds, so popup themes reuse the
 * full-screen background images.
 */
package com.solravo.sdk.ad_integration.theme;

import android.graphics.Color;

import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ThemeRegistry
 */

public class ThemeRegistry {
	private static final String TAG = ThemeRegistry.class.getSimpleName();
	//top bg
	private static final String topBgGray = "cw_bg_top_gray.9.png";
	private static final String topBgBlue = "cw_bg_top_blue.9.png";
	private static final String topBgGreen = "cw_bg_top_green.9.png";
	private static final String topBgYellow = "cw_bg_top_yellow.9.png";
	private static final String topBgRed = "cw_bg_top_red.9.png";
	private static final String topBgBlack = "cw_bg_top_black.9.png";

	//bottom bg
	private static final String bottomBgGray = "cw_bg_buttom_gray.9.png";
	private static final String bottomBgBlue = "cw_bg_buttom_blue.9.png";
	private static final String bottomBgGreen = "cw_bg_buttom_green.9.png";
	private static final String bottomBgYellow = "cw_bg_buttom_yellow.9.png";
	private static final String bottomBgRed = "cw_bg_buttom_red.9.png";

	//full bg
	private static final String fullBgGray = "cw_bg_full_gray.9.png";
	private static final String fullBgBlue = "cw_bg_full_blue.9.png";
	private static final String fullBgBlack = "cw_bg_full_black.9.png";
	private static final String fullGreenBg = "cw_bg_full_green.9.png";
	private static final String fullYellowBg = "cw_bg_full_yellow.9.png";
	private static final String fullRedBg = "cw_bg_full_red.9.png";
	
	//close button
	private static final String closeBtnYellow = "cw_close_btn_yellow.png";
	private static final String closeBtnBlack = "cw_close_btn_black.png";

	//back button
	private static final String backBtnWhite = "cw_back_btn_white.png";
	private static final String backBtnGrey = "cw_back_btn_grey.png";

	/**
	 * ConcurrentHashMap allows lookups from several threads; if two threads both run an init
	 * method, the later puts just replace entries with equal values.
	 */
	private static Map<Integer, FullscreenMode> fullscreenModes = new ConcurrentHashMap<Integer, FullscreenMode>();
	private static Map<Integer, PopupMode> popupModes = new ConcurrentHashMap<Integer, PopupMode>();

	/**
	 * Each flag is set to true at the end of its init method, so later getter calls skip
	 * rebuilding the map.
	 */
	private static boolean fullscreenInitialized = false;
	private static boolean popupInitialized = false;

	/**
	 * 初始化退屏资源文件
	 */
	private static void initFullscreenModes() {
		// Ids 101, 102 and 105 use light grey rgb(238,238,238) for the title and both buttons,
		// while 103 and 104 use black; every entry uses the white back button on the left and the
		// yellow close button on the right.
		fullscreenModes.put(101, new FullscreenMode(topBgGray, bottomBgGray,
				backBtnWhite, closeBtnYellow, fullBgGray,
				Color.rgb(238, 238, 238), Color.rgb(238, 238, 238),
				Color.rgb(238, 238, 238)));
		fullscreenModes.put(102, new FullscreenMode(topBgBlue, bottomBgBlue,
				backBtnWhite, closeBtnYellow, fullBgBlue,
				Color.rgb(238, 238, 238), Color.rgb(238, 238, 238),
				Color.rgb(238, 238, 238)));
		fullscreenModes.put(103, new FullscreenMode(topBgGreen, bottomBgGreen,
				backBtnWhite, closeBtnYellow, fullGreenBg,
				Color.rgb(0, 0, 0), Color.rgb(0, 0, 0),
				Color.rgb(0, 0, 0)));
		fullscreenModes.put(104, new FullscreenMode(topBgYellow, bottomBgYellow,
				backBtnWhite, closeBtnYellow, fullYellowBg,
				Color.rgb(0, 0, 0), Color.rgb(0, 0, 0),
				Color.rgb(0, 0, 0)));
		fullscreenModes.put(105, new FullscreenMode(topBgRed, bottomBgRed,
				backBtnWhite, closeBtnYellow, fullRedBg,
				Color.rgb(238, 238, 238), Color.rgb(238, 238, 238),
				Color.rgb(238, 238, 238)));

		fullscreenInitialized = true;
	}

	/**
	 * 初始化插屏资源文件
	 */
	private static void initPopupModes() {

		// Every popup theme uses the black close button; only the background changes with the id.
		popupModes.put(101, new PopupMode(fullBgGray, closeBtnBlack));//灰
		popupModes.put(102, new PopupMode(fullBgBlue, closeBtnBlack));//蓝
		popupModes.put(103, new PopupMode(fullGreenBg, closeBtnBlack));
		popupModes.put(104, new PopupMode(fullYellowBg, closeBtnBlack));
		popupModes.put(105, new PopupMode(fullRedBg, closeBtnBlack));

		popupInitialized = true;
	}

	/**
	 * 退屏资源
	 */
	public static FullscreenMode getFullscreenMode() {
		if (!fullscreenInitialized) {
			initFullscreenModes();
		}

		// Example: if getExitAdStyle returns 107, the lookup gives null, the id is logged and the
		// grey theme 101 is returned instead.
		FullscreenMode mode = fullscreenModes.get(AdManager.getExitAdStyle());
		if(mode == null){
			Logger.log(TAG, "没有找到对应的退屏模式, 模式ID = "+AdManager.getExitAdStyle());
			mode = fullscreenModes.get(101);
		}

		return mode;
	}

	/**
	 * 插屏资源
	 */
	public static PopupMode getPopupMode() {
		if (!popupInitialized) {
			initPopupModes();
		}

		// Same fallback as the full-screen getter, but keyed by AdManager's popup style.
		PopupMode mode = popupModes.get(AdManager.getPopupStyle());
		if(mode == null){
			Logger.log(TAG, "没有找到对应的插屏模式, 模式ID = "+AdManager.getPopupStyle());
			mode = popupModes.get(101);
		}

		return mode;
	}
}
