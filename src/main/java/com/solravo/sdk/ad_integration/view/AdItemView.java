/*
 * Builds one list row for an ad, entirely in code. It has a 60dp square icon on the left, a 60dp
 * wide download column on the right, and a title above a description in the space between. The row
 * sits on a vertical grey gradient. Nothing is filled in here: callers reach the icon, the two
 * text views and the DownloadButton through the getters and set content on them. Both constructors
 * run the same init, so rows made from XML and from code look alike.
 */
package com.solravo.sdk.ad_integration.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravo.sdk.ad_integration.appwall.DownloadButton;
import com.solravo.sdk.util.DensityUtil;

/**
 * Advertise item view.
 */
public class AdItemView extends RelativeLayout
{
    private ImageView icon;
    private TextView titleView;
    private TextView contentView;
    private DownloadButton downloadButton;

    public AdItemView(Context context)
    {
        super(context);
        init(context);
    }

    public AdItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        // A 5dp margin, converted to pixels once, used around the icon and above and below the
        // text column.
        int padding = DensityUtil.dip2px(context, 5);

        // This variable is reused for three different children; each assignment builds a new
        // params object, so views that already have params keep them.
        RelativeLayout.LayoutParams iconParams = null;

        // Icon
        icon = new ImageView(context);
        iconParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
        iconParams.setMargins(padding, padding, padding, padding);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        icon.setLayoutParams(iconParams);
        addView(icon);

        // download
        RelativeLayout buttonLyt = new RelativeLayout(context);
        // These params belong to buttonLyt, not to the icon, and are applied only after the button
        // and both labels have been added to it.
        iconParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.rightMargin = DensityUtil.dip2px(context, 5);

        downloadButton = new DownloadButton(context);

        // The button fills a 60 by 65dp box. The "下载" label sits 13dp from its top and the "免费"
        // hint is pinned to the bottom; both are added after the button, so they draw over it.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 65));
        downloadButton.setLayoutParams(buttonParams);
        buttonLyt.addView(downloadButton);

        TextView textView = new TextView(context);

        RelativeLayout.LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setText("下载");
        textView.setTextSize(18f);
        textView.setTextColor(0xffefefef);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewParams.topMargin = DensityUtil.dip2px(context, 13);
        textView.setLayoutParams(textViewParams);
        buttonLyt.addView(textView);

        TextView hintView = new TextView(context);
        RelativeLayout.LayoutParams hintViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hintView.setText("免费");
        hintView.setTextColor(Color.BLACK);
        hintView.setTextSize(11f);
        hintView.setGravity(Gravity.CENTER_HORIZONTAL);
        hintViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hintView.setLayoutParams(hintViewParams);
        buttonLyt.addView(hintView);

        buttonLyt.setLayoutParams(iconParams);
        addView(buttonLyt);

        // Texts
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        iconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 70dp left margin clears the icon (5 + 60 + 5dp). The 90dp right margin clears the
        // 60dp button column and its 5dp margin, with room to spare.
        iconParams.setMargins(DensityUtil.dip2px(context, 70), padding, DensityUtil.dip2px(context, 90), padding);
        iconParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        iconParams.addRule(RelativeLayout.LEFT_OF, downloadButton.getId());
        textLayout.setLayoutParams(iconParams);
        addView(textLayout);

        titleView = new TextView(context);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(15f);
        textLayout.addView(titleView);

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentView.setBackgroundColor(Color.TRANSPARENT);
        contentView.setTextColor(Color.GRAY);
        contentView.setTextSize(12f);
        // Long descriptions are cut at three lines with a trailing ellipsis.
        contentView.setMaxLines(3);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(contentView);

        // Two-stop gradient from near white at the top to light grey at the bottom; the zero
        // radius keeps the corners square.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xfffefefe, 0xffdfdfdf});
        gd.setCornerRadius(0f);
        setBackgroundDrawable(gd);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public DownloadButton getDownloadButton() {
        return downloadButton;
    }

}
