package com.umeng.newxp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that tells whether the user is dragging it, so auto scroll can wait.
 */
public class GalleryView extends Gallery {

	private boolean scrolling;

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		scrolling = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		return super.onTouchEvent(event);
	}

	public boolean isScrolling() {
		return scrolling;
	}
}
