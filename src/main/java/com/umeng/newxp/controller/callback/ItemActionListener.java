package com.umeng.newxp.controller.callback;

import android.view.View;

/**
 * Told each time an ad row is bound which action the row offers, so it can be styled.
 */
public interface ItemActionListener {
	void onItemAction(View row, ActionType type);
}
