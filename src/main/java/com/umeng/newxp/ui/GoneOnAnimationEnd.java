/*
 * Animation listener that hides the given view with GONE once an animation finishes, so it stops
 * taking layout space; ViewFades.fadeOut attaches it.
 */
package com.umeng.newxp.ui;

import android.view.View;
import android.view.animation.Animation;

class GoneOnAnimationEnd implements Animation.AnimationListener {

    private final View view;

    GoneOnAnimationEnd(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
