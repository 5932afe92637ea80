/*
 * Animation listener that hides a LoadingIndicator's progress image when the animation ends and
 * ignores start and repeat events. LoadingIndicator.showWithAnimation attaches it to the rotation
 * it starts.
 */
package com.umeng.newxp.view;

import android.view.animation.Animation;

class AnimationEndHandler implements Animation.AnimationListener {
    final LoadingIndicator owner;

    AnimationEndHandler(LoadingIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.hideIndicator();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
