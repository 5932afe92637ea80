/*
 * Shows one floating ad dialog whose content is either a WebView loading a built URL or a view
 * that ContentBuilder makes from ad items. showFloatDialog is the entry point. It picks URL
 * content when the config has no items, checks connectivity and dismisses any previous dialog. It
 * then chooses a theme and a pixel size from adConfig.sizeRatio, and builds, shows and sizes the
 * new dialog. The static currentDialog holds the one live instance: dismiss clears it, and
 * refreshLayout resizes it when the orientation changes.
 */
package com.umeng.newxp.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.common.Logger;
import com.umeng.common.ResourceResolver;
import com.umeng.common.DeviceUtil;
import com.umeng.common.util.DensityUtil;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.ui.NewXpConfig;
import com.umeng.newxp.core.UrlBuilder;
import com.umeng.newxp.res.StringRes;

import java.util.List;

public class FloatDialog extends Dialog {
    private ViewGroup contentContainer;
    private Context context;
    private SuspendConfig config;
    private View contentView;
    private ContentBuilder contentBuilder;
    /**
     * The single tracked dialog: set by showFloatDialog, cleared by dismiss, and read by
     * refreshLayout and reshow; the static methods access it under the class lock.
     */
    private static FloatDialog currentDialog = null;
    /**
     * Parsed from adConfig.sizeRatio and kept so refreshLayout can recompute the size for a new
     * orientation.
     */
    public float sizeRatio;
    private static final String LOG_TAG = FloatDialog.class.getName();

    private ResourceResolver resourceHelper;
    // 判断是否成功初始化。
    private boolean buildFailed = false;

    /**
     * Only PromoImageView content is checked; a WebView or any other view never sets buildFailed.
     * It must run before show, because show reads the flag.
     */
    protected void checkBuildFailed() {
        if (this.contentView instanceof PromoImageView) {
            if (!((PromoImageView) this.contentView).isBuilt()) {
                this.buildFailed = true;
                Logger.error(LOG_TAG,
                        "build FImageView failed."
                                + "please check  promoter is correct.");
            }
        }
    }

    private FloatDialog(Context context, AdConfig adConfig, int style,
                        SuspendConfig adViewSuspendConfig, String finalURL,
                        List<AdItem> floatData) {
        super(context, style);
        this.context = context;
        // A null config is replaced by a default SuspendConfig, so show and dismiss can call
        // config methods without null checks.
        this.config = adViewSuspendConfig != null ? adViewSuspendConfig
                : new SuspendConfig();
        Logger.info(LOG_TAG, "FloatDialogConfig is "
                + config.toString());
        resourceHelper = ResourceResolver.getInstance(this.context);
        android.view.WindowManager.LayoutParams ps = getWindow()
                .getAttributes();
        // The window fills the screen until showFloatDialog
        // calls setLayout with the computed size.
        ps.height = WindowManager.LayoutParams.MATCH_PARENT;
        ps.width = WindowManager.LayoutParams.MATCH_PARENT;
        ps.gravity = Gravity.CENTER;
        ps.windowAnimations = resourceHelper
                .style("umeng_xp_dialog_animations");
        getWindow().setAttributes(ps);

        initViews(context);
        contentBuilder = new ContentBuilder(config, this.context, this);
        // A non-empty URL means WebView content. The URL built by showFloatDialog ends in a random
        // parameter, and the current time in milliseconds is appended to it, so each load requests
        // a different address.
        if (!TextUtils.isEmpty(finalURL)) {
            WebView webView = contentBuilder.createWebView();
            webView.loadUrl(finalURL + System.currentTimeMillis());
            contentView = webView;
        } else {
            contentView = contentBuilder.createView(floatData, adConfig);
        }
        // contentContainer is assigned in initViews, which has to run before this line.
        contentContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static synchronized void showFloatDialog(Context context,
                                                    AdConfig adConfig,
                                                    SuspendConfig config,
                                                    List<AdItem> floatData) {
        String fixedURL = null;
        // The WebView URL is only built when there is no config or its count is zero; otherwise
        // fixedURL stays null and item content is used.
        if (config == null || config.getCount() == 0) {
            String finalURL = UrlBuilder.buildUrl(context, adConfig);

            fixedURL = finalURL + "&_random=";
        }

        // 检查网络是否开启
        if (!DeviceUtil.hasPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE))
            ;
        else if (!DeviceUtil.isNetworkAvailable(context)) {
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            StringRes.networkUnavailable(context)),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Only one dialog is kept. A previous dialog that is showing is dismissed, which also
        // clears currentDialog and fires its onClose callback; an exception during that is logged
        // and ignored.
        if (currentDialog != null && currentDialog.isShowing()) {
            try {
                currentDialog.dismiss();
            } catch (Exception e) {
                Logger.warn(NewXpConfig.LOG_TAG,
                        "Reset list dialog...", e);
            }
        }

        // A ratio of 1 or more selects a translucent no-title theme, fullscreen when
        // NewXpConfig.fullScreen is set; below 1 the dialog window style from resources is used. A
        // non-numeric sizeRatio makes parseFloat throw NumberFormatException.
        float sizeRatio = Float.parseFloat(adConfig.sizeRatio);
        int style;
        if (sizeRatio >= 1) {
            style = NewXpConfig.fullScreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                    : android.R.style.Theme_Translucent_NoTitleBar;
        } else
            style = ResourceResolver
                    .getInstance(context)
                    .style("umeng_xp_dialog_download_window");
        currentDialog = new FloatDialog(context, adConfig, style, config,
                fixedURL, floatData);

        // Checked before show, so a failed PromoImageView build blocks display.
        currentDialog.checkBuildFailed();

        currentDialog.sizeRatio = sizeRatio;
        int[] size = computeSize(context, sizeRatio);
        // A delayed config skips showing here; the dialog is still created, tracked and sized, and
        // is left for a later show call.
        if (config == null || !config.isDelay()) {
            currentDialog.show();
            Logger
                    .info(LOG_TAG, "show dialog on create...");
        }

        // Sizing comes last and applies even when showing was delayed.
        currentDialog.getWindow().setLayout(size[0], size[1]);
    }

    /**
     * Does nothing unless a dialog is tracked and showing. Otherwise it recomputes the size from
     * the stored ratio and the current configuration, then reshows the dialog with the new
     * orientation.
     */
    public static synchronized void refreshLayout(int orientation) {
        if (currentDialog != null && currentDialog.isShowing()) {
            int[] size = computeSize(currentDialog.getContext(), currentDialog.sizeRatio);
            currentDialog.reshow(size[0], size[1], orientation);
        }
    }

    /**
     * Returns {width, height} in pixels. Only ratios in [0.6, 0.8) and [0.8, 1) get sizes; any
     * other ratio returns MATCH_PARENT for both. Example: portrait
     * 1080x1920 at ratio 0.85 gives height 1536 and width 1080 minus two 7dp margins.
     */
    private static int[] computeSize(Context context, float sizeRatio) {
        int width, height;

        // 获取屏幕像素
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The instance is not kept; it is created before the static dpToPx calls below.
        new DensityUtil(context);
        int displayHeight = dm.heightPixels;
        int displayWidth = dm.widthPixels;

        // 计算Dialog的宽和高
        width = height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Any orientation other than portrait takes the landscape branch. Each band uses its lower
        // bound as the fraction: a 1920x1080 landscape screen at ratio 0.7 falls in [0.6, 0.8),
        // giving width 1920 * 0.6 = 1152, not 1920 * 0.7.
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (1 > sizeRatio && .8f <= sizeRatio) {
            if (isPortrait) {
                height = (int) (displayHeight * .8f);
                width = displayWidth - DensityUtil.dpToPx(7) * 2;
            } else {
                height = displayHeight - DensityUtil.dpToPx(10) * 2;
                width = (int) (displayWidth * .8f);
            }
        } else if (.8f > sizeRatio && .6f <= sizeRatio) {
            if (isPortrait) {
                height = (int) (displayHeight * .6f);
                width = displayWidth - DensityUtil.dpToPx(7) * 2;
            } else {
                height = displayHeight - DensityUtil.dpToPx(10) * 2;
                width = (int) (displayWidth * .6f);
            }
        }
        return new int[]{width, height};
    }

    /**
     * Wraps the inflated float-dialog layout in a full-size RelativeLayout, looks up the content
     * container and the close button by resource name, and sets the wrapper as the dialog content.
     * The constructor calls it before any content is added.
     */
    private void initViews(Context context) {
        // 生成跟布局
        RelativeLayout rootLayout = new RelativeLayout(this.context);
        ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        // 生成中间布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(resourceHelper
                .layout("umeng_xp_floatdialog_content"), null);

        ViewGroup.LayoutParams rootViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewParams);
        rootLayout.addView(rootView, rootViewParams);

        // get content container.
        contentContainer = (ViewGroup) rootView.findViewById(resourceHelper
                .id("umeng_xp_float_dialog_content"));
        View closeView = rootView.findViewById(resourceHelper
                .id("umeng_xp_float_dialog_close"));
        closeView.setOnClickListener(new FloatDialogCloseListener(this));
        rootView.invalidate();
        setContentView(rootLayout);
    }

    @Override
    public void show() {
        // The callback gets onShow with the timeout flag even when the dialog then refuses to
        // display.
        boolean timedOut = config.isTimeout();
        if (config.getCallback() != null) {
            config.getCallback().onShow(timedOut);
        }
        if (buildFailed) {
            Logger.error(
                    LOG_TAG,
                    "can`t show float window.[FLAG interrupt = "
                            + buildFailed + "]  please check log. ");
        } else if (timedOut) {
            Logger.warn(LOG_TAG, "FloatDialog timeout unshow.");
        } else {
            // After display, non-WebView content is cast to Refreshable and refreshed; content of
            // any other type only logs an error, and the dialog stays shown.
            super.show();
            if (contentView instanceof WebView) {
                Logger.debug(LOG_TAG,
                        "FloatDialog template is WebView");
            } else {
                try {
                    Refreshable lv = (Refreshable) contentView;
                    lv.refresh();
                } catch (ClassCastException e) {
                    Logger
                            .error(LOG_TAG,
                                    "FloatDialog template is not LazyImpressionView or WebView");
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "", e);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss, including one from the close button, fires onClose and clears
        // currentDialog, so a later showFloatDialog finds nothing to dismiss.
        super.dismiss();
        if (config.getCallback() != null)
            config.getCallback().onClose();
        currentDialog = null;
    }

    /**
     * Uses the superclass dismiss and show directly while resizing. This bypasses the onShow and
     * onClose callbacks, the timeout and build checks, and the clearing of currentDialog.
     */
    private synchronized void reshow(int width, int height, int orientation) {
        if (currentDialog.isShowing()) {
            super.dismiss();
        }
        getWindow().setLayout(width, height);
        notifyOrientation(orientation);
        super.show();
    }

    /**
     * Passes the orientation to content that implements Orientable; other content is left alone.
     */
    protected void notifyOrientation(int orientation) {
        if (contentView != null && contentView instanceof Orientable)
            ((Orientable) contentView).setOrientation(orientation);
    }

}
