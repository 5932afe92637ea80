/*
 * Fills its parent with the nine-patch asset cw_halftranslate.9.png as its background, loaded
 * through BitmapUtils; it adds no children and no behaviour beyond that.
 */
package com.solravo.sdk.ad_integration.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.solravo.sdk.util.BitmapUtils;

public class HalfTranslucentView extends LinearLayout
{
	public HalfTranslucentView(Context context)
	{
		super(context);
		init(context);
	}
	
	private void init(Context context) {
        setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, "cw_halftranslate.9.png"));
		LinearLayout.LayoutParams thisParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(thisParams);
	}
}
