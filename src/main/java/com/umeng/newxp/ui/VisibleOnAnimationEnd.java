/*
 * Animation listener that sets its view VISIBLE once an animation ends; ViewFades.fadeIn attaches
 * it, mirroring GoneOnAnimationEnd, and its start and repeat callbacks do nothing.
 */
package com.umeng.newxp.ui;

import android.view.View;
import android.view.animation.Animation;

class VisibleOnAnimationEnd implements Animation.AnimationListener {

    private final View view;

    VisibleOnAnimationEnd(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
