package com.umeng.newxp.view;

import android.content.Context;
import android.widget.ListView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.AdClickListener;
import com.umeng.newxp.controller.callback.ItemActionListener;
import com.umeng.newxp.ui.NewXpConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动控制ListView中广告数据的管理类
 *
 */
public class AdListManager {
	private AdListAdapter adapter;
	private List<AdItem>ads;
	private int mode;
	private AdConfig params;
	/**
	 * 根据给定的数据链表内容创建ListView内容的中广告数据
	 * @param view 待设置的视图
	 * @param context
	 * @param style 广告条目中呈现内容的样式
	 * @param showTitle 是否显示title
	 * @param ads 广告数据链表
	 * @param mode 加载模式
	 * @param params 扩展信息
	 */
	public AdListManager(ListView view, Context context,int style,boolean showTitle,List<AdItem>ads,int mode,AdConfig params) {
		this.mode = mode;
		this.params = params;
		// Copies the given list so addAds does not change the caller's list. A null list throws
		// here.
		this.ads = new ArrayList<AdItem>();
		this.ads.addAll(ads);		
		this.adapter = new ManagedAdListAdapter(this, context, android.R.layout.simple_list_item_checked, this.ads,style,showTitle,this.mode,this.params);
		view.setAdapter(adapter);
		view.setItemsCanFocus(true);
	}
	/**
	 * 可重写的回调，由适配器调用
	 * @param position
	 */
	public void onSelectionChanged(int position) {
	}
	/**
	 * 为适配器设置广告条目的动作监听
	 * @param listener
	 */
	public void applyUpdate(ItemActionListener listener) {
		if (adapter != null) {
			adapter.setItemActionListener(listener);
		}
	}
	/**
	 * 动态添加广告数据
	 * @param ads
	 */
	public void addAds(List<AdItem> ads) {
		// Image ads are skipped. The adapter is notified after each added item and not
		// at all when every item is skipped.
		for(AdItem ai:ads){
			if (ai.type == NewXpConfig.TYPE_IMAGE) {
				continue;
			}
			this.ads.add(ai);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 对广告条目注册一个自定义的点击处理
	 * @param listener
	 */
	public void setListener(AdClickListener listener) {
		// Null falls back to the default click handling in AdItemCallbackClickListener.
		adapter.adClickListener = listener;
	}
	/**
	 * 获取适配器，进行一些特殊的操作
	 * @return
	 */
	public AdListAdapter getAdapter() {
		return adapter;
	}
}
