/*
 * Sends a click to AdClickHandler for the AdWindow's ad, reading the ad and its source when
 * clicked, not when the listener is made.
 */
package com.umeng.newxp.view;

import android.view.View;

import com.umeng.newxp.controller.AdClickHandler;

class ShowClickListener implements View.OnClickListener {
    final AdWindow owner;

    ShowClickListener(AdWindow owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View v) {
        AdClickHandler.handleClick(owner.adItem, owner.getContext(), owner.adSource, owner.adSource.landingType, false);

    }

}
