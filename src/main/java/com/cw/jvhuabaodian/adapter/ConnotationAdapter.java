/*
 * Binds a list of joke items, with advertisement rows mixed in, to recycled rows of one layout.
 * getCount and getView share one rule: when ad items exist and ad switch 1 is on, every eleventh
 * row is an ad and the other positions map back to data indexes. Item rows load pictures through
 * ImageLoader, or show a tap-to-load placeholder, and track loaded URLs in a map shared across
 * rows. Vote, favorite, share and long-press copy handlers report to the owning screen through the
 * supplied Handler. Results from the server update the item, the local database and the cache.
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
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.NetworkUtil;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.data.WeiboDao;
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
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseSdk;
import com.cw.jvhuabaodiansxh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConnotationAdapter extends BaseAdapter {

	private static final String TAG = "ConnotationAdapter";
	/**
	 * The adapter's own list: the constructor and updateData copy the caller's entries into it
	 * with addAll, so later changes to the caller's list do not reach it.
	 */
	private ArrayList<AdvertiseItem> adItems = new ArrayList<AdvertiseItem>();
	private Context context;
	private Handler handler;
	/**
	 * Held by reference, not copied, so the caller's later changes show after the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<Weibo> weibos;
	/**
	 * Starts at -1; applyTheme uses the night palette only when this equals 8737, and any other
	 * value gives the day palette.
	 */
	private int nightMode = -1;
	
	/**
	 * One dialog for the whole adapter, shown only for favorite toggles in bindActionClick and
	 * dismissed by either network callback.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Used as a set of image URLs, with key and value equal. Once a URL is in it, later binds load
	 * that picture at once, skipping the tap-to-load placeholder. Entries are never removed.
	 */
	private Map<String,String> loadedUrls=new HashMap<String, String>();
	/**
	 * Index 0 copies and index 1 forwards; bindTextLongClick matches these positions through the
	 * dialog's "which" argument.
	 */
	private String[] menuItems={"复制","转发"};
	
	/**
	 * Passes the list position straight to getWeibo, without the ad-row mapping that getView
	 * applies.
	 */
	@Override
	public Object getItem(int position) {
		return getWeibo(position);
	}
	
	/**
	 * adItem must not be null, since addAll throws on a null collection.
	 */
	public ConnotationAdapter(Context context, Handler handler, ArrayList<Weibo> weiBos,ArrayList<AdvertiseItem> adItem) {
		this.context = context;
		this.handler = handler;
		this.weibos = weiBos;
		adItems.addAll(adItem);
		progressDialog = new ProgressDialog(context);
		
		// The window feature is requested before the dialog is first shown, which Android
		// requires.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        
        // Both an empty URI and a failed load show default_fail. RGB_565 stores 2 bytes per pixel
        // instead of the 4 of ARGB_8888.
        imageOptions=new DisplayImageOptions.Builder()
		 .emptyUriImage(R.drawable.default_fail)
		 .failImage(R.drawable.default_fail)
		 .cacheInMemory(true)
		 .cacheOnDisk(true)
		 .considerExif(true)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .build();
	}


	/**
	 * A null weiBos keeps the current items, but the ad list is always cleared and refilled, so
	 * adItem must not be null.
	 */
	public void updateData(ArrayList<Weibo> weiBos,ArrayList<AdvertiseItem> adItem) {
		if(weiBos != null)
			this.weibos = weiBos;
		adItems.clear();
		adItems.addAll(adItem);
		notifyDataSetChanged();
	}

	/**
	 * Leaves the ad list as it is.
	 */
	public void updateWeibos(ArrayList<Weibo> weiBos) {
		if(weiBos != null)
			this.weibos = weiBos;
		
		notifyDataSetChanged();
	}
	
	/**
	 * isNight is stored as is and compared against 8737 in applyTheme on the next bind.
	 */
	public void updateTheme(ArrayList<Weibo> weiBos,int isNight) {
		if(weiBos != null)
			this.weibos = weiBos;
		this.nightMode = isNight;
		notifyDataSetChanged();
	}

	/**
	 * For example, 25 items with ads enabled give 25 + 25/10 = 27 rows, with ads at positions 10
	 * and 21. This condition must stay the same as the one in getView, or rows and data indexes
	 * fall out of step.
	 */
	@Override
	public int getCount() {
		if (null == weibos || weibos.isEmpty())
			return 0;
		else{
			// one ad row is inserted after every ten items
			if(adItems != null 
					&& adItems.size() > 0 
					&& AppConfig.adSwitches[1] == 1)
				return weibos.size() + weibos.size()/10;
			else 
				return weibos.size();
		}
	}

	/**
	 * Performs no bounds check, so position must already be a data index.
	 */
	public Weibo getWeibo(int position) {
		return weibos.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fills one row in four stages: it reuses or inflates the row, themes it, then branches on ad
	 * row versus item row. Item rows then bind text, the picture and all click handlers. Because
	 * rows are recycled, every visibility, listener and tag that either branch sets has to be set
	 * again by the other.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int itemIndex = position;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing no parent means the layout's root layout parameters are not applied here.
			// The ListView supplies its own parameters when it adds the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null, false);
			
			holder.itemBackground = (RelativeLayout) convertView.findViewById(R.id.Item_Background);
			holder.topLayout=(RelativeLayout) convertView.findViewById(R.id.List_TOP_ID);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_news_time_tv);
			holder.timeDetailTv = (TextView) convertView.findViewById(R.id.item_news_time_detail_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.item_news_content_tv);
			holder.photoIv   = (ImageView) convertView.findViewById(R.id.item_news_img_iv);
			holder.goodTv    = (TextView) convertView.findViewById(R.id.control_good_tip_tv);
			holder.badTv 	 = (TextView) convertView.findViewById(R.id.control_bad_tip_tv);
			holder.favoriteIv= (ImageView) convertView.findViewById(R.id.control_favorite_iv);
			holder.saveModeIv= (ImageView) convertView.findViewById(R.id.Save_Mode_Id);
			holder.shareBtn  = (ImageView) convertView.findViewById(R.id.control_share_btn);
			holder.shareCountTv = (TextView) convertView.findViewById(R.id.share_count);
			holder.bottomInclude = convertView.findViewById(R.id.list_bottom_include);
			holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_layout);
			holder.progressBar= (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.gifIcon    = (ImageView) convertView.findViewById(R.id.gif_icon);
			// The holder rides on the row as its tag, so findViewById runs only once per inflated
			// row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Runs on every bind, so a recycled row picks up a theme change made since it was last
		// drawn.
		applyTheme(holder);
		// Hidden here and shown again only for items whose big image URL ends in ".gif".
		holder.gifIcon.setVisibility(View.INVISIBLE);
		
		if(adItems != null 
				&& adItems.size() > 0 
				&& AppConfig.adSwitches[1] == 1){
			// For example, position 10 gives 11 % 11 == 0, an ad row, and i = 1, so ad index (1 -
			// 1) % size = 0. Position 21 gives i = 2 and ad index 1 % size, so ads repeat from the
			// start once each has been used.
			if(((itemIndex + 1) % 11) == 0){
				int i = (itemIndex + 1) / 11 ;
				final AdvertiseItem adItem = adItems.get((i - 1)%adItems.size());
				if(adItem.getTitle() == null){
					holder.contentTv.setText("");
				}else {
					holder.contentTv.setText(adItem.getTitle());
				}
				// A recycled item row still carries its time and its copy/forward long-press.
				holder.timeTv.setText("");
				holder.timeDetailTv.setText("");
				// Only the long-press is cleared here. The touch listener set by bindTextLongClick
				// stays, and it only clears the background on release.
				holder.contentTv.setOnLongClickListener(null);
				if (!StringUtils.isEmpty(adItem.getImageUrl())) {
					holder.photoIv.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					
					holder.photoIv.setLayoutParams(params);
					holder.photoIv.setImageDrawable(null);
					holder.progressBar.setVisibility(View.VISIBLE);
					
					long AdID = adItem.getId();
					// The progress bar's tag holds the ad id here and the item id on item rows.
					holder.progressBar.setTag(AdID);
					holder.progressBar.setProgress(1);
					
					loadImage(adItem.getImageUrl(), holder.photoIv, holder.progressBar);
				} else {
					holder.photoIv.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}
				// Ad pictures hand the ad item to AdvertiseSdk.downloadItem when tapped.
				holder.photoIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AdvertiseSdk.downloadItem(context, adItem);
					}
				});
				// The item branch makes the vote, favorite and share controls visible again. The
				// save-mode placeholder is set again only for items that have a picture.
				holder.shareBtn.setVisibility(View.GONE);
				holder.shareCountTv.setVisibility(View.GONE);
				holder.goodTv.setVisibility(View.GONE);
				holder.badTv.setVisibility(View.GONE);
				holder.favoriteIv.setVisibility(View.GONE);
				holder.saveModeIv.setVisibility(View.GONE);
				return convertView;
			} else {
				// map the list position back to the data index, skipping ad rows
				int i = (itemIndex+1)/11;
				int j = (itemIndex+1)%11;
				// For example, position 11 gives i = 1 and j = 1, so the data index is 10 + 1 - 1
				// = 10. Position 9 gives i = 0 and j = 10, so the index is 9.
				position = i * 10 + j - 1;
			}
		}
		holder.shareBtn.setVisibility(View.VISIBLE);
		holder.shareCountTv.setVisibility(View.VISIBLE);
		holder.goodTv.setVisibility(View.VISIBLE);
		holder.badTv.setVisibility(View.VISIBLE);
		holder.favoriteIv.setVisibility(View.VISIBLE);
		final Weibo weibo = getWeibo(position);
		if (weibo != null) {
			// This is the same category string that saveWeibo uses when storing the item.
			weibo.setCategory("connonation");
			// The same time value feeds two formats, one per text view.
			holder.timeTv.setText(StringUtils.formatTime(weibo.getTime()));
			holder.timeDetailTv.setText(StringUtils.formatTimeDetail(weibo.getTime()));
			if(weibo.getContent() == null){
				holder.contentTv.setText("");
			}else {
				holder.contentTv.setText(weibo.getContent());
			}
	
			holder.goodTv.setText(String.valueOf(weibo.getGoodCount()));
			holder.badTv.setText(String.valueOf(weibo.getBadCount()));
			
			// The long-press dialog gets the raw content, which may be null, while the text view
			// shows "" in that case.
			bindTextLongClick(holder.contentTv, weibo.getContent(), weibo);
			
			if (weibo.isFavorite()) {
				holder.favoriteIv.setImageResource(R.drawable.btn_collect_off);
			} else {
				holder.favoriteIv.setImageResource(R.drawable.btn_collect_on);
			}
			
			if (!StringUtils.isEmpty(weibo.getImageUrl())) {
				holder.photoIv.setVisibility(View.VISIBLE);
				int [] photoWH;
				// Any ".gif" anywhere in the small URL picks the GIF sizing in
				// ImageUtils.getDisplaySize. The icon and viewer checks below test endsWith
				// instead.
				if(weibo.getImageUrl().indexOf(".gif") != -1){
					photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(),weibo.getImageHeight(),true);
				}else {
					photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(),weibo.getImageHeight(),false);
				}
				// photoWH[0] is used as the width and photoWH[1] as the height.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						 photoWH[0],  photoWH[1]);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				holder.photoIv.setLayoutParams(params);
				// Clear the recycled row's old picture, and the "isFail" tag of a failed load,
				// before the new load starts.
				holder.photoIv.setImageDrawable(null);
				// The tag is cleared here so the "isFail" tag from an earlier failed load does not
				// send the next tap down the retry path.
				holder.photoIv.setTag(null);
				// The placeholder takes the same size and position as the picture, so it covers
				// the same area.
				holder.saveModeIv.setLayoutParams(params);
				// This only sets the first state. Each branch below then sets the visibility of
				// the placeholder and the progress bar again.
				setLoadingState(holder.saveModeIv,holder.progressBar);
				holder.progressBar.setTag(weibo.getId());
				holder.progressBar.setProgress(1);
				
				// Final copies for the click listeners. They tie the listeners to the views of
				// this row as bound now.
				final ImageView imageview = holder.photoIv;
				final ProgressBar progress = holder.progressBar;
				final ImageView save = holder.saveModeIv;
				// This branch is checked first, so a URL that was already loaded or tapped skips
				// the placeholder even in traffic-saving mode on mobile data.
				if(loadedUrls.containsKey(weibo.getImageUrl())){
					holder.saveModeIv.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					loadImage(weibo.getImageUrl(), holder.photoIv,holder.progressBar);	
				}
				else if(BSBDQJApplication.saveTrafficMode==293&&!BSBDQJApplication.isWifi) {
					// show a placeholder and load the image only when it is tapped
					holder.saveModeIv.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					// Adding the URL before loading means that when this row is bound again after
					// scrolling, it takes the first branch and loads directly.
					holder.saveModeIv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							save.setVisibility(View.GONE);
							progress.setVisibility(View.VISIBLE);
							loadedUrls.put(weibo.getImageUrl(), weibo.getImageUrl());
							loadImage(weibo.getImageUrl(), imageview,progress);
						}
					});
				}
				else {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.photoIv.setVisibility(View.VISIBLE);
					holder.saveModeIv.setVisibility(View.GONE);
					// Recording the URL here lets later binds take the first branch if the traffic
					// setting or the network changes.
					loadedUrls.put(weibo.getImageUrl(), weibo.getImageUrl());
					loadImage(weibo.getImageUrl(), holder.photoIv,holder.progressBar);
				}
				
				// Calls endsWith on getBigImageUrl, so that value must not be null for an item
				// that has a picture.
				if (weibo.getBigImageUrl().endsWith(".gif")) {
					holder.gifIcon.setVisibility(View.VISIBLE);
				}
				holder.photoIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// After a failed load, loadImage tags the picture "isFail". A tap then
							// retries the load in place instead of opening the viewer.
							if(imageview.getTag() != null && ((String)imageview.getTag()).equals("isFail")){
								imageview.setTag(null);
								imageview.setImageDrawable(null);
								loadImage(weibo.getImageUrl(), imageview, progress);
							}else {
								// The viewer is chosen by the small URL's ending: GifActivity for
								// ".gif", otherwise ShowImageActivity, and both get the same extra
								// key.
								if(weibo.getImageUrl().endsWith(".gif")){
									Intent intent = new Intent(context, GifActivity.class);
									intent.putExtra(ShowImageActivity.EXTRA_URL, weibo.getImageUrl());
									context.startActivity(intent);
								}else {
									Intent intent = new Intent(context, ShowImageActivity.class);
									intent.putExtra(ShowImageActivity.EXTRA_URL, weibo.getImageUrl());
									context.startActivity(intent);
								}
							}
						} catch (Exception e) {
							// Any exception from the click is logged, so it does not crash the
							// list.
							Logger.e("LoadImageOnClickListener", "error ", e);
						}
					}
				});
			} else {
				holder.progressBar.setVisibility(View.GONE);
				holder.photoIv.setVisibility(View.GONE);
				holder.saveModeIv.setVisibility(View.GONE);
			}
			// The action codes 1, 2 and 3 are matched in bindActionClick.
			bindActionClick(holder.goodTv, weibo, 1);
			bindActionClick(holder.badTv,  weibo, 2);
			bindActionClick(holder.favoriteIv, weibo, 3);							

			// The vote state is set only after a successful request, so icons show the pressed
			// state from the next bind onward.
			updateVoteIcons(weibo.getVoteState(), holder.goodTv, holder.badTv);
			holder.shareBtn.setVisibility(View.VISIBLE);
			holder.shareBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, WXEntryActivity.class);
					Bundle b = new Bundle();//声明bundle对象用来存放参数
					b.putSerializable("weibo",weibo);
	    			i.putExtras(b);
					context.startActivity(i);
				}
			});

			holder.shareCountTv.setVisibility(View.VISIBLE);
			holder.shareCountTv.setText(String.valueOf(weibo.getShareCount()));
			holder.bottomInclude.setVisibility(View.VISIBLE);
			holder.shareLayout.setVisibility(View.VISIBLE);
			
			// Removes any click listener set on the whole row.
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Checks only the traffic mode, not the network. getView overrides the result right after in
	 * each branch.
	 */
	public void setLoadingState(ImageView defaultimage, ProgressBar proBar) {
		if (BSBDQJApplication.saveTrafficMode == 293) {
			defaultimage.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.GONE);
		}else{
			defaultimage.setVisibility(View.GONE);
			proBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Assigned in the constructor; used by every loadImage call.
	 */
	DisplayImageOptions imageOptions;
	/**
	 * Listener callbacks drive the progress bar passed in. A failure hides the bar and tags the
	 * image view "isFail" for the retry path in getView. Success hides the bar but leaves any tag
	 * as it is.
	 */
	public void loadImage(String url, ImageView imageView, final ProgressBar loading_tips){
		ImageLoader.getInstance().displayImage(url,imageView,imageOptions,new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading_tips.setProgress(0);
					loading_tips.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					loading_tips.setVisibility(View.GONE);
					view.setTag("isFail");
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading_tips.setVisibility(View.GONE);
				}
			},
			new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current,
						int total) {
					// Scales to percent. For example, current 512 and total 2048 give round(25.0)
					// = 25. With total 0 the float division yields infinity or NaN instead of
					// throwing.
					loading_tips.setProgress(Math.round(100.0f * current / total));
					
				}
			});
	}
	
	// actionType: 1 = up vote, 2 = down vote, 3 = toggle favorite
	public void bindActionClick(View text, final Weibo weibo, final int actionType) {
		// A click goes through these steps in order: network check, repeat-vote check, optional
		// progress dialog, immediate tip, then the server request. The reply updates the item, the
		// database and the cache. Every user-facing text is posted to the handler as message 514
		// with the string as its object.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetworkUtil.isNetworkAvailable(context)){
					Message msg = handler.obtainMessage(514, ErrorMessages.getMessage(ErrorMessages.NETWORK_ERROR));
					handler.sendMessage(msg);
					return;
				}

				// Once an item is voted, both up and down votes are refused, but favorites can
				// still be toggled.
				if (weibo.isVoted() && 3 != actionType) {
					String tipString = "";
					if (1 == actionType) {
						tipString = "亲,不能再顶咯";
					} else if (2 == actionType) {
						tipString = "亲,不能再踩咯";
					}
					Message msg = handler.obtainMessage(514, tipString);
					handler.sendMessage(msg);
					return;
				}
				
				if(progressDialog != null && 3 == actionType){
					progressDialog.setMessage(weibo.isFavorite()? "正在取消收藏...":"正在收藏...");
					progressDialog.show();
				}
				
				// The success tip is posted when the request is sent, before the server answers. A
				// later failure posts its own error message.
				if(1 == actionType){
					Message msg = handler.obtainMessage(514, "成功顶了");
					handler.sendMessage(msg);
				} else if(2 == actionType) {
					Message msg = handler.obtainMessage(514, "成功踩了");
					handler.sendMessage(msg);
				}
				// a favorite toggle is sent as 4 when the item is already a favorite
				ActionApi.sendAction(context, String.valueOf(weibo.getId()), (3 == actionType)?(weibo.isFavorite()?4:3):actionType, new ResponseCallback(){

					@Override
					public void onSuccess(Response response) {
						// For example, favoriting an item that is not yet a favorite flips it to
						// true and calls addWeibo. Unfavoriting flips it to false and calls
						// deleteWeibo. A vote on a non-favorite item also reaches deleteWeibo. The
						// flip comes before the database branch so the branch sees the new state.
						if(response instanceof ControlResponse){
							ControlResponse control = (ControlResponse) response;
							weibo.setGoodCount(control.getGoodCount());
							weibo.setBadCount(control.getBadCount());
							
							if(3 != actionType){
								weibo.setVoted(true);
							}else {
								weibo.setFavorite(!weibo.isFavorite());
							}
							if(weibo.isFavorite() && 3 != actionType){
								WeiboDao.getInstance(context).updateWeibo(weibo);
							}else if(weibo.isFavorite() && 3 == actionType){
								WeiboDao.getInstance(context).addWeibo(weibo);
							}else{
								WeiboDao.getInstance(context).deleteWeibo(weibo.getId());
							}
							// An empty message 518 is sent after the local update, and only when
							// the reply is a ControlResponse.
							handler.sendEmptyMessage(518);
						}
						
						if(progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						
						// voteState is set after the WeiboDao write above. saveWeibo below stores
						// the item with it.
						if(1 == actionType){
							weibo.setVoteState(1);
						} else if(2 == actionType) {
							weibo.setVoteState(2);
						} else if(3 == actionType) {
							String Responsetip = "";
							if(weibo.isFavorite())
								Responsetip = "收藏成功";
							else {
								Responsetip = "取消收藏";
							}
							Message msg = handler.obtainMessage(514, Responsetip);
							handler.sendMessage(msg);
						}
						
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

	/**
	 * Uses the same category string that getView sets on each item.
	 */
	public void saveWeibo(Weibo weibo) {
		CacheManager.getInstance(context).saveWeibo(weibo, "connonation");
	}

	/**
	 * Casts context to Activity, so the adapter must be built with an Activity. setBounds is
	 * needed because setCompoundDrawables draws with each drawable's own bounds. State 1 presses
	 * like, 2 presses dislike, and any other value shows both unpressed.
	 */
	public void updateVoteIcons(final int actionType, final TextView good, final TextView bad) {
		((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(actionType == 1){
        			Drawable img = context.getResources().getDrawable(R.drawable.like_press);
        			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        			good.setCompoundDrawables(img, null, null, null);
        			Drawable img1 = context.getResources().getDrawable(R.drawable.dislike);
        			img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
        			bad.setCompoundDrawables(img1, null, null, null);
        		} else if(actionType == 2){
        			Drawable img = context.getResources().getDrawable(R.drawable.dislike_press);
        			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        			bad.setCompoundDrawables(img, null, null, null);
        			Drawable img1 = context.getResources().getDrawable(R.drawable.like);
        			img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
        			good.setCompoundDrawables(img1, null, null, null);
        		}else{
        			Drawable img1 = context.getResources().getDrawable(R.drawable.like);
        			img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
        			good.setCompoundDrawables(img1, null, null, null);
        			Drawable img = context.getResources().getDrawable(R.drawable.dislike);
        			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        			bad.setCompoundDrawables(img, null, null, null);
        		}
            }
        });
	}
	
	/**
	 * While the dialog is up, the text keeps the highlight color set on long-press. The touch
	 * listener removes it on ACTION_UP. That listener returns false, so the view's own handling,
	 * including long-press detection, still runs.
	 */
	public void bindTextLongClick(final TextView contentTv, final String content, final Weibo weibo){
		contentTv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					contentTv.setBackgroundDrawable(null);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		contentTv.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				contentTv.setBackgroundColor(context.getResources().getColor(R.color.testview_background_color));
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(null).setIcon(null).setItems(menuItems,
				
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(which == 0){
									// The raw content string is copied, so a null content copies
									// null.
									ClipboardManager clip=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
							        clip.setText(content);
							        Message msg = handler.obtainMessage(514, "亲，内容已经复制到剪贴板");
									handler.sendMessage(msg);
								}else if(which == 1){
									// Starts the same screen with the same "weibo" extra as the
									// share button.
									Intent i = new Intent(context, WXEntryActivity.class);
									Bundle b = new Bundle();//声明bundle对象用来存放参数
									b.putSerializable("weibo",weibo);
					    			i.putExtras(b);
									context.startActivity(i);
								}
								
							}
						});

				builder.create().show();
				
				return false;
			}
			
		});
	}
	
	/**
	 * One per inflated row, stored as the row's tag. Fields are filled once in getView and reused
	 * across binds.
	 */
	private class ViewHolder {
		public TextView timeTv;
		public TextView timeDetailTv;
		public TextView contentTv;
		public TextView goodTv;
		public TextView badTv;
		public ImageView photoIv;
		public ImageView favoriteIv;
		public ImageView shareBtn;
		public TextView shareCountTv;
		public View bottomInclude;
		public LinearLayout shareLayout;
		public ProgressBar progressBar;
		public ImageView gifIcon;
		public RelativeLayout itemBackground;
		public RelativeLayout topLayout;
		public ImageView saveModeIv;
	}
	
	/**
	 * The night palette applies only for 8737, and every other value, including the initial -1,
	 * gets the day palette. The placeholder image changes with it.
	 */
	public void applyTheme(ViewHolder holder) {
    	if (nightMode==8737) {
    		holder.itemBackground.setBackgroundResource(R.drawable.list_bg_night);
    		holder.topLayout.setBackgroundResource(R.drawable.list_bg_top_night);
    		holder.timeTv.setTextColor(Color.parseColor("#666666"));
    		holder.timeDetailTv.setTextColor(Color.parseColor("#666666"));
    		holder.saveModeIv.setImageResource(R.drawable.default_night);
		} else {
    		holder.itemBackground.setBackgroundResource(R.drawable.list_bg);
    		holder.topLayout.setBackgroundResource(R.drawable.list_bg_top);
    		holder.timeTv.setTextColor(Color.parseColor("#FF787878"));
    		holder.timeDetailTv.setTextColor(Color.parseColor("#FF787878"));
    		holder.saveModeIv.setImageResource(R.drawable.defaults);
		}
    }
	
} //end class
