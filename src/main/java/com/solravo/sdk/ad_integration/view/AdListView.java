/*
 * Sets itself up as a full-size white list of ads as soon as it is constructed. It takes the
 * response from AdManager.getPhotoAd and shows its items through AppWallAdapter. It reports a view
 * for every item straight away, including rows not yet on screen.
 */
package com.solravo.sdk.ad_integration.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solravo.sdk.ad_integration.appwall.AppWallAdapter;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.common.AdManager;

/**
 * Advertise list view.
 */
public class AdListView extends ListView
{
    public AdListView(Context context)
    {
        super(context);
        init(context);
    }

    public AdListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public AdListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);

        AdvertiseResponse advertise = AdManager.getPhotoAd(context);

        // With no response or no item list, the view stays empty and nothing is reported.
        if (advertise != null && advertise.getItems() != null)
        {
            setAdapter(new AppWallAdapter(context, advertise.getItems()));

            for (AdvertiseItem item : advertise.getItems())
            {
                AdManager.reportView(context, item);
            }
        }
    }
}
