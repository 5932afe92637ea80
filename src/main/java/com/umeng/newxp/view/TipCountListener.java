/*
 * Updates the floating window's tip badge when the count changes: zero shows a plain tip image, a
 * positive count shows the number on a badge background, and a negative count hides the badge; any
 * exception is logged, not rethrown.
 */
package com.umeng.newxp.view;

import android.view.View;

import com.umeng.common.Logger;
import com.umeng.common.ResourceResolver;
import com.umeng.newxp.controller.callback.TipCountCallback;

/**
 * 提示数字变化时更新悬浮窗的提示图标
 */
class TipCountListener implements TipCountCallback {
    final SuspendWindow parent;

    TipCountListener(SuspendWindow suspendWindow) {

        this.parent = suspendWindow;
    }

    @Override
    public void onTipCountChanged(int count) {
        try {
            if (count == 0) {
                parent.tipLayout.setVisibility(View.VISIBLE);
                parent.tipImage.setImageResource(ResourceResolver.getInstance(parent.context).drawable("umeng_xp_new_tip"));
                parent.tipText.setText("");
                parent.tipText.setBackgroundDrawable(null);
            } else if (count > 0) {
                // For a count of 5 the image is cleared and the text reads "5" over the background
                // resource.
                parent.tipImage.setImageDrawable(null);
                parent.tipText.setBackgroundResource(ResourceResolver.getInstance(parent.context).drawable("umeng_xp_new_tip_bg"));
                parent.tipText.setText(count + "");
                parent.tipLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space in the layout, unlike GONE.
                parent.tipLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.error(parent.logTag, "", e);
        }

    }

}
