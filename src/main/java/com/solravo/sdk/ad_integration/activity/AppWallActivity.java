/*
 * Shows recommended apps by creating an AdListView and setting it as the activity's entire content
 * view, under a fixed Chinese title.
 */
package com.solravo.sdk.ad_integration.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solravo.sdk.ad_integration.view.AdListView;

/**
 * 精品推荐 Activity。
 *
 * <p>将精品推荐列表视图直接设置为 Activity 的内容视图。</p>
 */
public class AppWallActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("精品推荐");
        AdListView adListView = new AdListView(this);
        setContentView(adListView);
    }
}
