/*
 * TextView that always reports itself as focused and passes focus changes on only when focus is
 * gained, so losing view or window focus never reaches TextView. Focus-dependent TextView
 * behaviour, such as marquee scrolling, therefore keeps running without real focus.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocuslessTextView extends TextView {

    public FocuslessTextView(Context context) {
        super(context);
    }

    public FocuslessTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocuslessTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A focus loss is dropped here, so TextView never sees it.
     */
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    /**
     * Always true, whatever the actual focus state is.
     */
    public boolean isFocused() {
        return true;
    }
}
