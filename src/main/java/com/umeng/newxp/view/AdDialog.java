package com.umeng.newxp.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.common.DeviceUtil;
import com.umeng.common.Logger;
import com.umeng.common.ResourceResolver;
import com.umeng.newxp.res.StringRes;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.newxp.res.AnimRes;
import com.umeng.newxp.res.IdRes;
import com.umeng.newxp.res.LayoutRes;
import com.umeng.newxp.ui.AdViewHelper;
import com.umeng.newxp.ui.NewXpConfig;
import com.umeng.newxp.ui.ParamKeys;

import java.util.List;

/**
 * Translucent dialog that fills the window and lists ads. The static instance holds at most one,
 * and showAds replaces any dialog still showing.
 */
public class AdDialog extends Dialog {
	
	Context context;
	AdConfig params = null;
	boolean closing = false;
	public LoadingIcon loadingIcon = null;
	private Animation showAnimation;

	private RelativeLayout rootLayout;
	private ViewGroup contentLayout;
	private RelativeLayout templateContent;
	private AdDisplayer listContent;
	List<AdItem> ads;
	

	private AdDialog(Context context) {
		super(context,NewXpConfig.fullScreen?android.R.style.Theme_Translucent_NoTitleBar_Fullscreen: android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The window covers the whole screen.
		attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.gravity = Gravity.CENTER;
		getWindow().setAttributes(attributes);
		initLayout(context);
		loadListener = new AdDialogLoadCallback(this);
	}	
	

	/**
	 * -1 before any data is set. It is 0 after setAdData got no ads or no keyword, and 1 once
	 * content was populated.
	 */
	int contentState = -1;

	/**
	 * Clears earlier content, then populates it from the response. When the response is null or
	 * empty, or the keyword is empty, content stays empty and this.params.keyword is set to "".
	 */
	public void setAdData(AdConfig params, List<AdItem> response) {
		this.params = params;
		if(this.params==null){
			this.params = new AdConfig();
		}
		if (templateContent.getChildCount() > 0) {
			templateContent.removeAllViews();
		}
		ads = null;
		// The loading icon is shown only when the config asks for a refresh.
		if (!this.params.needsRefresh) {
			loadingIcon.hide();
		} else {
			loadingIcon.show();
		}
		if (response == null || response.size() <= 0 || TextUtils.isEmpty(this.params.keyword)) {
			ads = null;
			contentState = 0;
			if (!TextUtils.isEmpty(this.params.keyword)) {
				this.params.keyword = "";
			}
		} else {
			ads = AdViewHelper.filterNew(ads, response);
			contentState = 1;
			populate();
			loadingIcon.hide();
		}
	}

	private void initLayout(Context context) {
		this.context = context;	
		rootLayout = (RelativeLayout) View.inflate(this.context, LayoutRes.adDialog(this.context), null);
		getWindow().setContentView(rootLayout, new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// The window's content frame is what animateClose animates.
		contentLayout = (ViewGroup) findViewById(android.R.id.content);
		loadingIcon = new LoadingIcon(this.context, rootLayout);
		loadingIcon.hide();
		templateContent = (RelativeLayout) rootLayout.findViewById(ResourceResolver.getInstance(this.context).id("umeng_xp_template_content"));
		showAnimation = AnimationUtils.loadAnimation(this.context, AnimRes.enter(this.context));
		showAnimation.setAnimationListener(new ShowAnimationListener(this));
		rootLayout.findViewById(IdRes.closeButton(this.context)).setOnClickListener(new AdDialogCloseListener(this));
		setCancelable(true);		
	}

	/**
	 * Layout type 1 uses AdDisplayer with the current style; any other type uses FullScreenAdList.
	 * Views are added, not replaced, so setAdData clears the container first.
	 */
	final void populate() {		
		View contentView;
		switch (this.params.getLayoutType()) {
		case 1:
			listContent = new AdDisplayer(ads, this.params, context,style);
			contentView = listContent.contentView;
			break;
		default:
			FullScreenAdList fullScreen = new FullScreenAdList(context, this.params, ads);
			contentView = fullScreen.rootView;
			break;
		}
		templateContent.addView(contentView);		
	}


	@Override
	public void show() {		
		super.show();
		// When broadcasts are enabled, the extra is 17 on show and 18 on dismiss.
		rootLayout.startAnimation(showAnimation);
		if (params.broadcastEnabled) {
			Intent i = new Intent(params.getBroadcastAction(context));
			i.putExtra(ParamKeys.BROADCAST_ACTION_KEY, 17);
			context.sendBroadcast(i);
		}
	}
	
	final void animateClose() {
		Animation animation = AnimationUtils.loadAnimation(context, AnimRes.exit(context));
		animation.setAnimationListener(new HideAnimationListener(this));
		contentLayout.startAnimation(animation);
	}
	/**
	 * Cleared in dismiss, so isAdShowing becomes false however the dialog was closed.
	 */
	private static AdDialog instance = null;	
	AdLoadCallback loadListener;
	/**
	 * Default grid style; setStyle replaces it only with a non-null value.
	 */
	private IconListOptions style = new IconListOptions().setPageCount(15).setNumColumns(3).setEnabled(true).setShowTitle(true).setVerticalSpacing(7);

	public static void showAds(Context context, AdConfig params, List<AdItem> response,IconListOptions style) {
		
		// Connectivity is checked only when ACCESS_NETWORK_STATE is granted; without it the dialog
		// is shown anyway.
		if (DeviceUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) && !DeviceUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, context.getResources().getString(StringRes.networkUnavailable(context)), Toast.LENGTH_LONG).show();
			return;
		}
		
		// A failing dismiss is only logged, and the new dialog still replaces the old one.
		if (instance != null && instance.isShowing()) {
			try {
				instance.dismiss();
			} catch (Exception e) {
				Logger.error(NewXpConfig.LOG_TAG, "Reset list dialog...", e);
			}
		}
		instance = new AdDialog(context);
		if(style!=null){
			instance.setStyle(style);
		}
		// Exposure is reported before the data is set and the dialog shown.
		if (params.statsListener != null) {
			params.statsListener.onExposure(params.slotId);
		}

		instance.setAdData(params, response);
		instance.show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		instance = null;
		if (params.broadcastEnabled) {
			Intent i = new Intent(params.getBroadcastAction(context));
			i.putExtra(ParamKeys.BROADCAST_ACTION_KEY, 18);
			context.sendBroadcast(i);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consume = true;
		switch (event.getKeyCode()) { 
        case KeyEvent.KEYCODE_BACK:
        	// Back starts the close animation once. While closing or not showing it returns false
        	// so others may handle the key. Other keys get the default handling.
        	if (this.isShowing() && !closing) {
        		// guard against running the close process twice
        		synchronized (this) {
	        		closing = true;
	        		animateClose();
        		}
			} else {
				return false;
			}
            break;   
        default:
			consume = super.dispatchKeyEvent(event);
		}
		return consume;
	}
	
	/**
	 * check if the ad dialog is in show state
	 * 
	 * @return true if the dialog is showing, false if not
	 */
	public static boolean isAdShowing() {
		// Read once into a local so the null check and isShowing() use the same object.
		Dialog dialog = instance;
		return dialog!=null&&dialog.isShowing();
	}
	public void setStyle(IconListOptions style) {
		if(style!=null){
			this.style = style;
		}
	}
}
