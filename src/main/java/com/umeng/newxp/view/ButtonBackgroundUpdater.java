/*
 * Sets the background of an ad row's action button to match the action that row offers, using
 * drawables resolved through the owner's context.
 */
package com.umeng.newxp.view;

import android.view.View;

import com.umeng.newxp.controller.callback.ActionType;
import com.umeng.newxp.controller.callback.ItemActionListener;
import com.umeng.newxp.res.DrawableRes;
import com.umeng.newxp.res.IdRes;

class ButtonBackgroundUpdater implements ItemActionListener {
	final FullScreenAdList owner;

    ButtonBackgroundUpdater(FullScreenAdList owner) {
        this.owner = owner;
    }

    @Override
    public void onItemAction(View view, ActionType action) {
        // The button is looked up inside the row view passed in. A null result would throw for
        // each of the four handled actions.
        View button = view.findViewById(IdRes.actionButton(this.owner.context));
        switch (action) {
            case OPEN:
                button.setBackgroundResource(DrawableRes.openButton(this.owner.context));
                break;
            case DOWNLOAD:
                button.setBackgroundResource(DrawableRes.downloadButton(this.owner.context));
                break;
            case BROWSE:
                button.setBackgroundResource(DrawableRes.browseButton(this.owner.context));
                break;
            case PHONE:
                button.setBackgroundResource(DrawableRes.phoneButton(this.owner.context));
                break;
            // Any other action type leaves the button's background as it was.
            default:
        }
    }
}
