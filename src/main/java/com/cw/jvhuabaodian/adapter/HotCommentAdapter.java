/*
 * Binds a list of posts into list rows, with an advertisement row after every ten posts when ads
 * are present and the ad switch is on. getView maps each list position to a post index, reuses row
 * views through a holder kept in the view tag, applies the current theme and loads pictures
 * through the shared image loader. In one traffic-saving case it waits for a tap on a placeholder
 * before loading. Votes and favorites go through ActionApi; results update the post, its database
 * row and the cache, and reach the owning screen as messages on the supplied Handler. The context
 * must be an Activity, because vote icons are set through its runOnUiThread.
 */
package com.cw.jvhuabaodian.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.data.WeiboDao;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.NetworkUtil;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.ImageUtils;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.imageloader.core.DisplayImageOptions;
import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.imageloader.core.assist.FailReason;
import com.cw.jvhuabaodian.imageloader.core.listener.SimpleImageLoadingListener;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingProgressListener;
import com.cw.jvhuabaodian.model.ControlResponse;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.ui.GifActivity;
import com.cw.jvhuabaodian.ui.ShowImageActivity;
import com.cw.jvhuabaodian.wxapi.WXEntryActivity;
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotCommentAdapter extends BaseAdapter {
	
	private static final String TAG = "HotCommentAdapter";
	
	/**
	 * Used for inflating rows, starting activities, showing dialogs and reaching services;
	 * updateVoteIcons casts it to Activity.
	 */
	private Context context;
	/**
	 * Receives user-facing text as message 514 with the text as its object, and an empty message
	 * 518 after a successful vote or favorite.
	 */
	private Handler handler;
	/**
	 * Held by reference, not copied, so edits the caller makes to the same list appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Weibo> weiBos;
	/**
	 * The adapter's own list; the constructor and updateData copy the caller's items into it, so a
	 * null argument throws NullPointerException from addAll.
	 */
	private ArrayList<AdvertiseItem> adItems = new ArrayList<AdvertiseItem>();
	
	/**
	 * One dialog shared by every row; it is shown only while a favorite request runs, and its
	 * message is rewritten before each show.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Starts at -1, so rows use the day resources until updateWithNightMode passes 8737.
	 */
	private int nightMode = -1;
	
	DisplayImageOptions options;
	
	
	/**
	 * Entries are only ever added within this class, so a picture loaded once keeps loading for
	 * the adapter's lifetime, whatever the traffic setting.
	 */
	private Map<String,String> loadedUrls = new HashMap<String,String>();
	
	/**
	 * Dialog labels for the long-press menu; index 0 copies and index 1 forwards, matching the
	 * which values handled in bindTextLongClick.
	 */
	private String[] items = {"复制","转发"};
	
	public HotCommentAdapter(Context context, Handler handler, ArrayList<Weibo> weiBos, ArrayList<AdvertiseItem> adItem) {
		this.context = context;
		this.handler = handler;
		this.weiBos = weiBos;
		adItems.addAll(adItem);
		
		progressDialog = new ProgressDialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		
		
		/**
		 * 初始化UniversalImagerloader配置
		 */
		options = new DisplayImageOptions.Builder()
		.emptyUriImage(R.drawable.default_fail)
		.failImage(R.drawable.default_fail)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExif(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	
	/**
	 * Replaces the ad list outright but keeps the current posts when weiBos is null, then asks the
	 * list to redraw.
	 */
	public void updateData(ArrayList<Weibo> weiBos, ArrayList<AdvertiseItem> adItem){
		if(weiBos != null){
			this.weiBos = weiBos;
		}
		adItems.clear();
		adItems.addAll(adItem);
		
		
		notifyDataSetChanged();
	}
	
	public void updateWeibos(ArrayList<Weibo> weiBos){
		if(weiBos != null){
			this.weiBos = weiBos;
		}		
		notifyDataSetChanged();
	}
	
	/**
	 * Any nightMode other than 8737 selects day resources in applyTheme.
	 */
	public void updateWithNightMode(ArrayList<Weibo> weiBos, int isNight){
		if(weiBos != null){
			this.weiBos = weiBos;
		}
		nightMode = isNight;
		notifyDataSetChanged();
	}
	
	/**
	 * One ad slot is added per full ten posts, only when the ad list is not empty and ad switch 1
	 * is on. Example: 25 posts give 25 + 25/10 = 27 rows, with ads at positions 10 and 21. An
	 * empty or null post list gives 0 rows even if ads exist.
	 */
	@Override
	public int getCount() {
		// 开启广告时每10条内容插入一条广告
		return (weiBos == null || weiBos.isEmpty()) ? 0 :
			(adItems != null && adItems.size() > 0 && AppConfig.adSwitches[1] == 1) ? (weiBos.size() + weiBos.size()/10) :  weiBos.size();
	}

	@Override
	public Object getItem(int position) {
		return getWeibo(position);
	}
	
	/**
	 * Takes an index into the post list itself; getView converts list positions before calling it.
	 */
	public Weibo getWeibo(int position){
		return weiBos.get(position);
	}
	
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById; it travels with the row
	 * as the view tag.
	 */
	private class ViewHolder{
		
		public RelativeLayout itemBackground;
		public RelativeLayout topBackground;
		public TextView timeTv;
		public TextView timeDetailTv;
		public TextView contentTv;
		public TextView goodTipTv;
		public TextView badTipTv;
		public ImageView image;
		public ImageView favoriteIv;
		public ImageView saveIv;
		
		public ImageView shareIv;
		public TextView shareCountTv;
		public View bottomInclude;
		public LinearLayout shareLayout;
		public ProgressBar progressBar;
		public ImageView gifIcon;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views looked up once.
		if(convertView == null){
			holder = new ViewHolder();
			
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.item_news, null, false);
			
			holder.itemBackground = ((RelativeLayout)convertView.findViewById(R.id.Item_Background));
			holder.topBackground =((RelativeLayout)convertView.findViewById(R.id.List_TOP_ID));
			holder.timeTv = ((TextView)convertView.findViewById(R.id.item_news_time_tv));
			holder.timeDetailTv = ((TextView)convertView.findViewById(R.id.item_news_time_detail_tv));
			holder.contentTv = ((TextView)convertView.findViewById(R.id.item_news_content_tv));
			holder.image = ((ImageView)convertView.findViewById(R.id.item_news_img_iv));
			holder.goodTipTv = ((TextView)convertView.findViewById(R.id.control_good_tip_tv));
			holder.badTipTv  = ((TextView)convertView.findViewById(R.id.control_bad_tip_tv));
			holder.favoriteIv = ((ImageView)convertView.findViewById(R.id.control_favorite_iv));
			holder.saveIv = ((ImageView)convertView.findViewById(R.id.Save_Mode_Id));
			holder.shareIv = ((ImageView)convertView.findViewById(R.id.control_share_btn));
			holder.shareCountTv=((TextView)convertView.findViewById(R.id.share_count));
			holder.bottomInclude = convertView.findViewById(R.id.list_bottom_include);
			holder.shareLayout =((LinearLayout)convertView.findViewById(R.id.share_layout));
			holder.progressBar = ((ProgressBar)convertView.findViewById(R.id.progressBar));
			holder.gifIcon = ((ImageView)convertView.findViewById(R.id.gif_icon));
			
			convertView.setTag(holder);
			
		}else{
			holder = ((ViewHolder)convertView.getTag());
		}
		
		//更改主题，夜间模式 
		applyTheme(holder);		
		
		// Hidden on every bind; only a post whose big image URL ends in .gif shows it again below.
		holder.gifIcon.setVisibility(View.INVISIBLE);
		
		// Ads take every eleventh position, so (position+1) % 11 == 0 picks ad rows. Example:
		// position 21 gives i = 2 and uses ad (2-1) % adItems.size(), which cycles through the ads
		// when there are fewer ads than slots.
		if(adItems.size() > 0&& AppConfig.adSwitches[1] == 1){
			if((position+1) % 11 == 0){
				int i = (position+1)/11;
				final AdvertiseItem adItem = adItems.get((i-1)%adItems.size());
				
				if(adItem.getTitle() == null){
					holder.contentTv.setText("");
				}else{
					holder.contentTv.setText(adItem.getTitle());
				}
				// A recycled item row still carries its time and its copy/forward long-press.
				holder.timeTv.setText("");
				holder.timeDetailTv.setText("");
				holder.contentTv.setOnLongClickListener(null);
				
				if(!StringUtils.isEmpty(adItem.getImageUrl())){
					holder.image.setVisibility(View.VISIBLE);
					
					// Ad images use their natural size, unlike post images, which get computed
					// dimensions.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					holder.image.setLayoutParams(params);
					
					holder.image.setImageDrawable(null);
					holder.progressBar.setVisibility(View.VISIBLE);
					long AdID = adItem.getId();
					// The bar is tagged with the ad id here, and with the post id for posts.
					holder.progressBar.setTag(AdID);
					holder.progressBar.setProgress(1);
					loadImage(adItem.getImageUrl(),holder.image, holder.progressBar);
					
				}else{
					holder.image.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}
				
				// Every ad row replaces the image click handler, so a recycled row never keeps a
				// post's open-picture action.
				holder.image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AdvertiseSdk.downloadItem(context, adItem);
					}
				});
				
				// Ad rows hide all action controls; the post path makes them visible again on
				// rebind.
				holder.shareIv.setVisibility(View.GONE);
				holder.shareCountTv.setVisibility(View.GONE);
				holder.goodTipTv.setVisibility(View.GONE);
				holder.badTipTv.setVisibility(View.GONE);
				holder.favoriteIv.setVisibility(View.GONE);
				holder.saveIv.setVisibility(View.GONE);
				
				// Returns early, so none of the post binding below runs for an ad row.
				return convertView;
			}else{
				// 换算为去掉广告位后的内容下标
				int i = (position+1)/11;
				// Removes the ad slots before this position. Example: position 12 gives i = 1 and
				// j = 2, so the post index is 2 + 10 - 1 = 11; position 22 gives i = 2 and j = 1,
				// so the index is 20.
				int j = (position +1 )%11;
				position = j +  i*10 -1;
			}
		}
		
			
		// Restores controls that an ad row may have hidden on this recycled view.
		holder.shareIv.setVisibility(View.VISIBLE);
		holder.shareCountTv.setVisibility(View.VISIBLE);
		holder.goodTipTv.setVisibility(View.VISIBLE);
		holder.badTipTv.setVisibility(View.VISIBLE);
		holder.favoriteIv.setVisibility(View.VISIBLE);
		
		final Weibo weibo = getWeibo(position);
		
		//设置listitem内容
		if(weibo != null){
			// Marks the post's category each time it is bound, before the handlers below pass it
			// on to actions and sharing.
			weibo.setCategory("hotcomment");
			//时间
			holder.timeTv.setText(StringUtils.formatTime(weibo.getTime()));
			//详细时间
			holder.timeDetailTv.setText(StringUtils.formatTimeDetail(weibo.getTime()));
			//文字内容
			if(weibo.getContent() == null){
				holder.contentTv.setText("");
			}else{
				holder.contentTv.setText(weibo.getContent());
			}
			holder.goodTipTv.setText(String.valueOf(weibo.getGoodCount()));
			holder.badTipTv.setText(String.valueOf(weibo.getBadCount()));
			
			
			//文字内容长按监听
			bindTextLongClick(holder.contentTv, weibo.getContent(), weibo);
			
			if(weibo.isFavorite()){
				holder.favoriteIv.setImageResource(R.drawable.btn_collect_off);
			}else{
				holder.favoriteIv.setImageResource(R.drawable.btn_collect_on);
			}
			
			// A post without an image URL hides the image, spinner and placeholder in the else
			// branch.
			if(!StringUtils.isEmpty(weibo.getImageUrl())){
				
				holder.image.setVisibility(View.VISIBLE);
				
				int[] photoWH ;
				// Any URL containing .gif asks ImageUtils for GIF display sizing; the result is
				// width at index 0 and height at index 1.
				if(weibo.getImageUrl().indexOf(".gif") != -1){
					photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(), weibo.getImageHeight(), true);
				}else{
					photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(), weibo.getImageHeight(), false);
				}
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(photoWH[0], photoWH[1]);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				
				holder.image.setLayoutParams(params);
				
				holder.image.setImageDrawable(null);
				// A recycled row may still carry the "isFail" tag of its previous image.
				holder.image.setTag(null);
				// The placeholder gets the same size and centering as the image, so swapping
				// between them keeps the row height stable.
				holder.saveIv.setLayoutParams(params);
				setLoadingState(holder.saveIv, holder.progressBar);
				
				// Tags the bar with the post id, as the ad path does with the ad id.
				holder.progressBar.setTag(weibo.getId());
				
				holder.progressBar.setProgress(1);
				// Captured by the click handlers below, which run later against this row's views.
				ImageView imageview = holder.image;
				ProgressBar progress = holder.progressBar;
				ImageView save = holder.saveIv;
				
				
				// A URL in loadedUrls always loads, even when saveTrafficMode is 293 and
				// the connection is not wifi. URLs are added when a load starts, either
				// automatically or from a tap on the placeholder. The map is used as a set, with
				// key and value both the URL.
				if(loadedUrls.containsKey(weibo.getImageUrl())){
					
					holder.saveIv.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					loadImage(weibo.getImageUrl(), holder.image, holder.progressBar);

				}else if(BSBDQJApplication.saveTrafficMode == 293 && !BSBDQJApplication.isWifi){
					holder.saveIv.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					// The tap records the URL before loading, so later binds of the same post take
					// the first branch and load without another tap.
					holder.saveIv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							save.setVisibility(View.GONE);
							progress.setVisibility(View.VISIBLE);
							loadedUrls.put(weibo.getImageUrl(), weibo.getImageUrl());
							loadImage(weibo.getImageUrl(), imageview, progress);
						}
					});
				}else{
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.VISIBLE);
					holder.saveIv.setVisibility(View.GONE);
					loadedUrls.put(weibo.getImageUrl(), weibo.getImageUrl());
					loadImage(weibo.getImageUrl(), holder.image, holder.progressBar);
				}
				
				// The GIF badge is decided from the big image URL, while the click handler below
				// decides from the small one.
				if(weibo.getBigImageUrl().endsWith(".gif")){
					holder.gifIcon.setVisibility(View.VISIBLE);
				}
				
				holder.image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// loadImage tags the view "isFail" when a load fails, so a tap on a
							// failed picture retries the load instead of opening the viewer.
							if(imageview.getTag() != null && ((String)imageview.getTag()).equals("isFail")){
								
								imageview.setTag(null);
								imageview.setImageDrawable(null);
								loadImage(weibo.getImageUrl(), imageview, progress);
								
							}else{
								//点击显示大图
								
								if(weibo.getImageUrl().endsWith(".gif")){
									Intent intent = new Intent(context,GifActivity.class);
									intent.putExtra(ShowImageActivity.EXTRA_URL, weibo.getImageUrl());
									context.startActivity(intent);
								}else{
									Intent intent = new Intent(context, ShowImageActivity.class);
									intent.putExtra(ShowImageActivity.EXTRA_URL, weibo.getImageUrl());
									context.startActivity(intent);
								}
								
							}
														
							
						} catch (Exception e) {
							// Any exception in the click, such as a failed activity start, is
							// logged and the tap is ignored.
							Logger.e("LoadImageOnClickListener", "error ", e);
						}
					}
				});
				
			}else{
				holder.progressBar.setVisibility(View.GONE);
				holder.image.setVisibility(View.GONE);
				holder.saveIv.setVisibility(View.GONE);
			}
			//顶踩事件的监听
			bindActionClick(holder.goodTipTv, weibo,
					1);
			bindActionClick(holder.badTipTv, weibo,
					2);
			bindActionClick(holder.favoriteIv,
					weibo, 3);
			// Redraws both vote icons from the post's stored state, so a recycled row shows this
			// post's vote.
			this.updateVoteIcons(
					weibo.getVoteState(), holder.goodTipTv,
					holder.badTipTv);

			holder.shareIv.setVisibility(View.VISIBLE);
			// Sends the whole post to WXEntryActivity as a Serializable extra named "weibo".
			holder.shareIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent i = new Intent(context,WXEntryActivity.class);
						
						Bundle b1 = new Bundle();
						b1.putSerializable("weibo", weibo);
						i.putExtras(b1);
						context.startActivity(i);
				}
			});

			holder.shareCountTv.setVisibility(View.VISIBLE);
			holder.shareCountTv.setText(weibo.getShareCount() + "");

			holder.bottomInclude.setVisibility(View.VISIBLE);
			holder.shareLayout.setVisibility(View.VISIBLE);

			convertView.setOnClickListener(null); // 清理上一次onItemClick
		}
		
		return convertView;
	}
	
	/**
	 * The placeholder shows when saveTrafficMode is 293, otherwise the spinner.
	 */
	public void setLoadingState(ImageView defaultimage, ProgressBar proBar){
		// When the mode is not 293, the spinner shows instead of the placeholder.
		if(BSBDQJApplication.saveTrafficMode == 293){
			defaultimage.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.GONE);
		}else{
			defaultimage.setVisibility(View.GONE);
			proBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The listener shows the bar while loading and hides it on success or failure.
	 */
	public void loadImage(String url,ImageView imageView, final ProgressBar loading_tips){
		
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Reset at start because a recycled bar can hold the previous image's percentage.
				loading_tips.setProgress(0);
				loading_tips.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading_tips.setVisibility(View.GONE);
				// Read by the row's image click handler to choose retry over opening the viewer.
				view.setTag("isFail");
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loading_tips.setVisibility(View.GONE);
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Converts bytes read to a percentage. Example: 512 of 2048 gives round(25.0) =
				// 25.
				loading_tips.setProgress(Math.round(100.0f * current / total));
			}
		});
	}
	
	/**
	 * Every click first checks the network and reports a failure through message 514 without
	 * sending anything.
	 */
	public void bindActionClick(View text,final Weibo weibo, final int actionType){
		text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!NetworkUtil.isNetworkAvailable(context)){
					Message msg = handler.obtainMessage(514, ErrorMessages.getMessage(ErrorMessages.NETWORK_ERROR));
					handler.sendMessage(msg);
					return;
				}
				
				// After one vote, further up or down clicks only post a tip; favorite clicks still
				// go through.
				if((weibo.isVoted() && 3 != actionType) ){
					
					String tipString="";
					if(1 == actionType){
						tipString = "亲,不能再顶咯";
					}else if(2 == actionType){
						tipString = "亲,不能再踩咯";
					}
					
					Message msg = handler.obtainMessage(514, tipString);
					handler.sendMessage(msg);
					return;
				}
				
				if(progressDialog != null && 3 == actionType ){
					progressDialog.setMessage(weibo.isFavorite()? "正在取消收藏..." : "正在收藏...");
					progressDialog.show();
				}
				
				// The vote success tip is posted before the request is sent; a failure later posts
				// its own error text.
				if(1 == actionType ){
					
					
					Message msg = handler.obtainMessage(514, "成功顶了");
					handler.sendMessage(msg);
				}else if(2 == actionType){
					
					Message msg = handler.obtainMessage(514, "成功踩了");
					handler.sendMessage(msg);
				}
				
				
				// Favorite clicks send 4 when the post is already a favorite and 3 otherwise;
				// votes send their own type.
				ActionApi.sendAction(context, String.valueOf(weibo.getId()), 3 == actionType ?  (weibo.isFavorite() ? 4 : 3) : actionType, new ResponseCallback() {
					
					@Override
					public void onSuccess(Response response) {
						
						// Counts, voted and favorite flags and the database are changed only when
						// the response is a ControlResponse.
						if(response instanceof ControlResponse){
							ControlResponse control = ((ControlResponse)response);
							
							//更新顶踩数
							weibo.setGoodCount(control.getGoodCount());
							weibo.setBadCount(control.getBadCount());
							
							if(3 != actionType){
								
								weibo.setVoted(true);
							}else{
							//切换收藏状态
								weibo.setFavorite(!weibo.isFavorite());
							}
							
							// If the item is a favorite after a vote, its stored row is updated.
							// If it was just favorited, it is added. Otherwise the row with this
							// post's id is deleted, which covers both unfavoriting and voting on a
							// non-favorite.
							if(weibo.isFavorite() && 3 != actionType){
								WeiboDao.getInstance(context).updateWeibo(weibo);//顶踩时如果已收藏则更新数据库
							}else if(weibo.isFavorite() && 3 == actionType){
								WeiboDao.getInstance(context).addWeibo(weibo);// 收藏并添加数据库
							}else{
								WeiboDao.getInstance(context).deleteWeibo(weibo.getId());//未收藏则从数据库删除
							}
							
							handler.sendEmptyMessage(518);
							
							
						}
						
						// Dismissed on both success and failure, since only favorite actions
						// showed it.
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						
						// The vote state is recorded even when the response was not a
						// ControlResponse.
						if(1 == actionType ){
							
							weibo.setVoteState(1);
						}else if(2 == actionType){
							
							weibo.setVoteState(2);
						}else if(3 == actionType){
							
							String Responsetip;
							
							if(weibo.isFavorite()){
								Responsetip="收藏成功";
							}else{
								Responsetip="取消收藏";
							}
							
							Message msg = handler.obtainMessage(514, Responsetip);
							handler.sendMessage(msg);
						}
						
						// Caches the changed post under the "hotcomment" key on every success.
						saveWeibo(weibo);
						
					}
					
					@Override
					public void onFailure(int errorCode, String msg) {
						Message msgerr = handler.obtainMessage(514, ErrorMessages.getMessage(errorCode));
						handler.sendMessage(msgerr);
						
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						
					}
				});
				
				
			}
		});
	}
	public void saveWeibo(Weibo weibo){
		CacheManager.getInstance(context).saveWeibo(weibo, "hotcomment");
	}
	
	
	/**
	 * State 1 highlights up, state 2 highlights down, and any other value shows both plain. Bounds
	 * are set by hand because setCompoundDrawables draws using each drawable's current bounds.
	 */
	public void updateVoteIcons(final int actionType, final TextView good,final TextView bad){
		
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				
				
				if(actionType == 1){
					Drawable img = context.getResources().getDrawable( R.drawable.like_press);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					good.setCompoundDrawables(img, null, null, null);
					
					Drawable img1 = context.getResources().getDrawable( R.drawable.dislike);
					img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
					bad.setCompoundDrawables(img1, null, null, null);
				}else if(actionType == 2){
					Drawable img = context.getResources().getDrawable( R.drawable.dislike_press);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					bad.setCompoundDrawables(img, null, null, null);
					
					Drawable img1 = context.getResources().getDrawable( R.drawable.like);
					img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
					good.setCompoundDrawables(img1, null, null, null);
				}else{
					Drawable img1 = context.getResources().getDrawable( R.drawable.like);
					img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
					good.setCompoundDrawables(img1, null, null, null);
					
					Drawable img = context.getResources().getDrawable( R.drawable.dislike);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					bad.setCompoundDrawables(img, null, null, null);
				}
			}
		});
		
	}
	public void  bindTextLongClick(final TextView contentTv, final String str,final Weibo weibo) {
		
		// Clears the long-press highlight when the finger lifts; returning false leaves the touch
		// unconsumed, so the long click still fires.
		contentTv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				
				case MotionEvent.ACTION_UP:
	                		contentTv.setBackgroundDrawable(null);
					
					break;
				
				}
				
				return false;
			}
		});
	

		// Highlights the text and shows the copy and forward menu; returning false reports the
		// long click as not consumed.
		contentTv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(final View v) {
				
				contentTv.setBackgroundColor(context.getResources().getColor(R.color.testview_background_color));
				AlertDialog.Builder builder = new AlertDialog.Builder(context); 
				builder.setTitle(null) 
				.setIcon(null) 
				.setItems(items, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
				// which 下标从0开始 
					if(which == 0){
						// Copies the text given at bind time, which may be null when the post has
						// no content.
						ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
						clip.setText(str);
						Message msg = handler.obtainMessage(514, "亲，内容已经复制到剪贴板");
						handler.sendMessage(msg);
					}else if(which == 1){
						
						Intent i = new Intent(context,WXEntryActivity.class);
						
						Bundle b1 = new Bundle();
						b1.putSerializable("weibo", weibo);
						i.putExtras(b1);
						context.startActivity(i);
					}
					
				} 
				}).create().show();
				return false;
			}
		});
	
	}

	/**
	 * Only 8737 selects night resources; any other value, including the initial -1, restores day
	 * resources, so each bind resets a recycled row's theme.
	 */
	public void applyTheme(ViewHolder holder){
	    if(nightMode == 8737){
	    	holder.itemBackground.setBackgroundResource(R.drawable.list_bg_night);
	    	holder.topBackground.setBackgroundResource(R.drawable.list_bg_top_night);
	    	holder.timeTv.setTextColor(Color.parseColor("#666666"));
	    	holder.timeDetailTv.setTextColor(Color.parseColor("#666666"));
	    	
	    	holder.saveIv.setImageResource(R.drawable.default_night);
	    	
	    }else{
	    	holder.itemBackground.setBackgroundResource(R.drawable.list_bg);
	    	holder.topBackground.setBackgroundResource(R.drawable.list_bg_top);
	    	holder.timeTv.setTextColor(Color.parseColor("#FF787878"));
	    	holder.timeDetailTv.setTextColor(Color.parseColor("#FF787878"));
	    	
	    	holder.saveIv.setImageResource(R.drawable.defaults);
	    	
	    }
	}
	
}
