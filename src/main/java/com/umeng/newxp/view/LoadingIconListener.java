/*
 * Hides its LoadingIcon when the loading animation ends. Repeats and starts are ignored.
 */
package com.umeng.newxp.view;

import android.view.animation.Animation;

class LoadingIconListener implements Animation.AnimationListener {

    final LoadingIcon owner;
    
    LoadingIconListener(LoadingIcon owner) {
        this.owner = owner;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // hide() checks the showing flag, so a second end does nothing.
        owner.hide();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    
}
