/*
 * A rotating banner that loads its ads when attached to a window, shows one image per page and
 * flips between pages on a timer. onAttachedToWindow fetches the ads and loadBanners requests
 * every image. Each image that arrives adds both a page and its matching item, so page i and
 * items.get(i) refer to the same ad. Each finished slide-in reports a view for the page now shown.
 * A tap reports a click and starts a download for that page's ad. When created from XML, it also
 * initialises the SDK from its own attributes.
 */
package com.solravo.sdk.ad_integration.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseListener;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.image.ImageLoader;
import com.solravo.sdk.image.callback.ImageLoadCallback;
import com.solravo.sdk.util.BitmapUtils;
import com.solravo.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * BannerFlipper.
 */
public class BannerFlipper extends ViewFlipper implements View.OnClickListener, Animation.AnimationListener
{
    /**
     * A constant switch; while it is true, XML attributes initialise the SDK and attaching loads
     * banners.
     */
    private static final boolean enabled = true;
    private AdvertiseResponse advertise;
    /**
     * Screen height in pixels, read only in landscape and then used as the banner image width.
     */
    private int screenHeight = 0;
    /**
     * Ads whose images have arrived, in the same order as the flipper's pages; onClick and
     * onAnimationEnd index it by page position.
     */
    private List<AdvertiseItem> items = new ArrayList<AdvertiseItem>();

    public BannerFlipper(Context context)
    {
        super(context);
        init(context);
    }

    public BannerFlipper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);

        if (!enabled)
        {
            return;
        }

        try
        {
            // Long.parseLong throws on a missing or non-numeric app_id; that, like any other
            // failure here, is only logged, and this view attempts no initialisation.
            long appId = Long.parseLong(attrs.getAttributeValue("http://www.cmmob.com/android", "app_id"));
            String signKey = attrs.getAttributeValue("http://www.cmmob.com/android", "app_key");
            String appVersion = attrs.getAttributeValue("http://www.cmmob.com/android", "app_version");
            boolean devMode = attrs.getAttributeBooleanValue("http://www.cmmob.com/android", "dev_mode", false);
            AdManager.initWithRetry(context, appId, signKey, appVersion, devMode);
        }
        catch (Exception e)
        {
            Logger.log("Banner View SDK initialize error:" + e.toString());
        }
    }

    public void init(Context context)
    {
        // In landscape the context must be an Activity, since it is cast to reach the window
        // manager.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            WindowManager wm = ((Activity) context).getWindowManager();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }

        // ViewFlipper
        RelativeLayout.LayoutParams vfParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(vfParams);
        setOnClickListener(this);

        // Hided by default.
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (enabled)
        {
            AdManager.loadBanner(getContext(), false, new AdvertiseListener()
            {
                @Override
                public void onAdvertiseLoaded(AdvertiseResponse advertise)
                {
                    BannerFlipper.this.advertise = advertise;

                    if (BannerFlipper.this.advertise != null)
                    {
                        // A single ad is listed twice so the flipper has two pages to alternate
                        // between.
                        duplicateSingleItem();
                        // Pages and items are cleared before any image arrives, so items is rebuilt
                        // in the order pages are added.
                        items.clear();
                        removeAllViews();
                        loadBanners();
                    }
                }
            });
        }
    }

    /**
     * Changes the response's own list in place: one item becomes two entries holding the same
     * object.
     */
    private void duplicateSingleItem() {
        if (advertise.getItems().size() == 1) {
            AdvertiseItem item = advertise.getItems().get(0);
            advertise.getItems().add(item);
            Logger.log("==================>banner size = " + advertise.getItems().size());
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view)
    {
        if (advertise == null)
            return;

        // indexOfChild gives -1 when no page is current, and the range check below rejects that as
        // well as any index beyond items.
        int currentIndex = indexOfChild(getCurrentView());
        Logger.log("==============>点击banner广告 index = " + currentIndex);

        int size = items.size();

        if (currentIndex >= 0 && currentIndex < size)
        {
            AdvertiseItem item = items.get(currentIndex);
            AdManager.reportClick(getContext(), item);
            DownloadManager.getInstance(getContext()).startDownload(item, null, true);
        }
    }

    private void addBannerView(Drawable d)
    {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(bannerParams);

        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundDrawable(d);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // In landscape the image is as wide as the screen height, the short side of the
            // display, rather than stretching across the full width.
            LinearLayout.LayoutParams imageLayoutparams = new LinearLayout.LayoutParams(screenHeight, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageLayoutparams);
        }
        else
        {
            imageView.setLayoutParams(bannerParams);
        }

        linearLayout.addView(imageView);
        addView(linearLayout);
    }

    /**
     * Finds the ad whose id matches the uid the image callback passes back, which loadBanners
     * built as item.getId() + "". Appends the first match to items. For a duplicated single ad,
     * both callbacks find the same first entry, so items gets it twice, once per page. Returns
     * false when nothing matches, and then no page is added.
     */
    private boolean addItemById(String uid) {
        boolean added = false;
        int listSize = advertise.getItems().size();
        for (int i = 0; i < listSize; i++)
        {
            int adId = Integer.parseInt(uid);

            if (advertise.getItems().get(i).getId() == adId)
            {
                items.add(advertise.getItems().get(i));
                added = true;
                break;
            }
        }
        return added;
    }

    private void loadBanners()
    {
        try
        {
            if (advertise != null && advertise.getItems() != null)
            {
                // Only the image requests start here; pages appear later, in whatever order the
                // callbacks fire.
                for (final AdvertiseItem item : advertise.getItems())
                {
                    ImageLoader.loadImage(getContext(), item.getId() + "", item.getImageUrl(), new ImageLoadCallback()
                    {
                        @Override
                        public void onImageLoaded(String uid, String url, Bitmap bitmap)
                        {
                            if (addItemById(uid)) {
                                addBannerView(BitmapUtils.bitmapToDrawable(bitmap));
                            }
                        }
                    });
                }

                // Made visible straight away, before any image has arrived.
                setVisibility(VISIBLE);

                // Flip interval.
                final int interval = AdManager.getInitData().getInterval() * 1000;
                // The interval is in whole seconds. For example, 3 becomes 3000 ms.
                setFlipInterval(interval);

                // Flip animation.
                Animation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                        0.0f, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0.0f);
                // The incoming page slides up from one parent height below into place over one
                // second. Only this animation has a listener, so every finished slide-in calls
                // onAnimationEnd.
                animation1.setDuration(1000);
                animation1.setAnimationListener(this);
                setInAnimation(animation1);

                animation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1f);
                // The outgoing page moves up by one parent height over the same second, so both
                // pages move together.
                animation1.setDuration(1000);
                setOutAnimation(animation1);

                // Play
                startFlipping();
            }
        }
        catch (Exception e)
        {
            // Any exception during setup is logged and the remaining steps are skipped; for
            // example, flipping never starts if the interval lookup throws.
            Logger.error(e);
        }
    }

    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reports a view for the page that has just slid in; while the index is out of range of
        // items, nothing is reported.
        int currentIndex = indexOfChild(getCurrentView());
        int size = items.size();

        if (currentIndex >= 0 && currentIndex < size)
        {
            AdvertiseItem item = items.get(currentIndex);
            AdManager.reportView(getContext(), item);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        Logger.log("=========>onAnimationRepeat");
    }
}
