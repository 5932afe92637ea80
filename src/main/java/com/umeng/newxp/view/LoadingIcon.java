/*
 * Shows a spinning 60 dp icon centred over the container, then takes it off again. The constructor
 * builds the icon and its wrapping RelativeLayout once. show() adds that layout at full size and
 * starts the loading animation, and hide() removes it. The showing flag keeps the layout from
 * being added twice. LoadingIconListener calls hide() when the animation ends, so the icon removes
 * itself.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LoadingIcon {
    
    private Context context;
    private ImageView icon;
    private ViewGroup container;
    private RelativeLayout layout;
    private boolean showing;
    
    public LoadingIcon(Context context, ViewGroup container) {
        this.container = container;
        this.context = context;
        icon = new ImageView(this.context);
        icon.setImageDrawable(this.context.getResources().getDrawable(com.umeng.newxp.res.DrawableRes.loadingIcon(this.context)));
        showing = false;
        new com.umeng.common.util.DensityUtil(this.context);
        // The icon is a square 60 dp wide on each side.
        int length = com.umeng.common.util.DensityUtil.dpToPx(60);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length, length);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout = new RelativeLayout(this.context);
        layout.addView(icon, params);
       
    }
    
    public void show() {
        // A second show() while showing is ignored, so addView never gets the same layout twice.
        if (!showing) {
            this.showing = true;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            container.addView(layout, lp);
            layout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this.context, com.umeng.newxp.res.AnimRes.loading(this.context));
            anim.setInterpolator(new LinearInterpolator());
            anim.setAnimationListener(new LoadingIconListener(this));
            icon.startAnimation(anim);
        }
        
       
        
    }
    
    public void hide() {
        if (showing) {
            this.showing = false;
            // Only removal happens here: the layout and icon are kept, so a later show() can add
            // them back.
            container.removeView(layout);
        }
    }
    
}
