/*
 * Inflates a loading layout once and shows a rotating progress image from it. showWithAnimation
 * makes the image visible and starts the loading animation. When that animation ends,
 * AnimationEndHandler calls hideIndicator, which sets the image to GONE. Both methods look the
 * image up by id on every call and do nothing if the layout lacks it.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.umeng.newxp.res.AnimRes;
import com.umeng.newxp.res.IdRes;

public class LoadingIndicator {
    private Context context;
    private int layoutId;
    private View rootView;

    /**
     * Throws if inflation fails or returns null, so the other methods can use rootView without a
     * null check.
     */
    public LoadingIndicator(Context context, int layout) throws Exception {
        this.context = context;
        this.layoutId = layout;

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            rootView = inflater.inflate(layoutId, null);
            if (rootView == null) {
                throw new Exception("Failed to inflate " + layoutId);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Clicks anywhere on the inflated layout reach the listener.
     */
    public void setClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
    }

    public View getRootView() {
        return rootView;
    }

    public void showWithAnimation() {
        ImageView progress = (ImageView) rootView.findViewById(IdRes
                .progress(context));
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
            Animation rotate = AnimationUtils.loadAnimation(context,
                    AnimRes.loading(context));
            // Replaces any interpolator set in the animation resource with a linear one, so the
            // rotation speed stays constant.
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setAnimationListener(new AnimationEndHandler(this));
            progress.startAnimation(rotate);
        }
    }

    void hideIndicator() {
        ImageView progress = (ImageView) rootView.findViewById(IdRes
                .progress(context));
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

}
