/*
 * Backs a list of Weibo items, binding each one to an item_news row and wiring its vote, favorite,
 * share and copy controls. getView reuses rows through ViewHolder tags, applies the theme, fills
 * in text and counts, sizes and loads any image through the shared ImageLoader, and attaches click
 * listeners that capture the bound item. Vote and favorite clicks first check the network and then
 * call ActionApi.sendAction. Their success callbacks copy the server counts onto the item, keep
 * WeiboDao in step, send message 518 to the handler, post WEIBO_REFRESH on RefreshBus and store
 * the item through saveWeibo. The shared progressDialog is shown only by the favorite action, and
 * each callback dismisses it if it is showing.
 */
package com.cw.jvhuabaodian.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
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
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.data.WeiboDao;
import com.cw.jvhuabaodian.imageloader.core.DisplayImageOptions;
import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.imageloader.core.assist.FailReason;
import com.cw.jvhuabaodian.imageloader.core.listener.SimpleImageLoadingListener;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingProgressListener;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.ControlResponse;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.net.NetworkUtil;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.ui.BigImageClickListener;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.ImageUtils;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.wxapi.WXEntryActivity;
import com.cw.jvhuabaodiansxh.R;

import java.util.ArrayList;

/**
 * Binds Weibo items to item_news rows with vote, favorite, share and copy actions. User-facing
 * text goes to the handler as message 514 with the string as obj. The context must be an Activity,
 * because updateVoteIcons casts it.
 */
public class FavoriteAdapter extends BaseAdapter {
	private String TAG = FavoriteAdapter.class.getSimpleName();

	/**
	 * Used for inflation, network checks, DAO and cache access and starting activities, and cast
	 * to Activity in updateVoteIcons.
	 */
	private Context context;
	/**
	 * Receives message 514 with a display string as obj for each user-facing notice, and empty
	 * message 518 after a successful action.
	 */
	private Handler handler;
	/**
	 * Held by reference, not copied, so items changed by the callbacks are the same objects as in
	 * the caller's list. It may be null, in which case getCount reports 0.
	 */
	private ArrayList<Weibo> weibos;
	/**
	 * One dialog for the whole adapter, shared by all rows. It is not cancelable, so it stays up
	 * until a callback dismisses it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Shared by every row: empty or failed URIs show default_fail, and bitmaps are cached in
	 * memory and on disk and decoded as RGB_565.
	 */
	DisplayImageOptions imageOptions;

	@Override
	public Object getItem(int position) {
		return getWeibo(position);
	}

	public FavoriteAdapter(Context context, Handler handler,
			ArrayList<Weibo> weibos) {
		this.context = context;
		this.handler = handler;
		this.weibos = weibos;

		progressDialog = new ProgressDialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);

		imageOptions = new DisplayImageOptions.Builder().emptyUriImage(R.drawable.default_fail)
				.failImage(R.drawable.default_fail).cacheInMemory(true).cacheOnDisk(true).considerExif(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * A null argument keeps the current list, but notifyDataSetChanged still runs, so the rows
	 * rebind anyway.
	 */
	public void setWeibos(ArrayList<Weibo> weibos)
	{
		if(weibos != null)
		{
			this.weibos = weibos;
		}
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so the ListView draws no rows and never calls
		// getWeibo.
		int count = 0;
		if (weibos != null && !weibos.isEmpty()) {
			count = weibos.size();
		}
		return count;
	}

	public Weibo getWeibo(int position) {
		// There is no bounds check. position must lie in 0..getCount()-1, otherwise ArrayList
		// throws IndexOutOfBoundsException, and a null list throws NullPointerException.
		return weibos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever setWeibos replaces or reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row. A recycled row carries its holder
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news, null, false);
			holder.itemBackground = (RelativeLayout) convertView
					.findViewById(R.id.Item_Background);
			holder.topBackground = (RelativeLayout) convertView
					.findViewById(R.id.List_TOP_ID);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.item_news_time_tv);
			holder.timeDetailView = (TextView) convertView
					.findViewById(R.id.item_news_time_detail_tv);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.item_news_content_tv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_news_img_iv);
			holder.goodView = (TextView) convertView
					.findViewById(R.id.control_good_tip_tv);
			holder.badView = (TextView) convertView
					.findViewById(R.id.control_bad_tip_tv);
			holder.favoriteView = (ImageView) convertView
					.findViewById(R.id.control_favorite_iv);
			holder.shareView = (ImageView) convertView
					.findViewById(R.id.control_share_btn);
			holder.shareCountView = (TextView) convertView
					.findViewById(R.id.share_count);
			holder.shareLayout = (LinearLayout) convertView
					.findViewById(R.id.share_layout);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.gifIcon = (ImageView) convertView.findViewById(R.id.gif_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, because a recycled row may have been themed under the other mode.
		applyTheme(holder);
		
		// Hidden first on every bind, so a recycled row does not keep the badge from an earlier
		// GIF item.
		holder.gifIcon.setVisibility(View.INVISIBLE);
		final Weibo weibo = getWeibo(position);
		if (weibo != null) {
			holder.timeView.setText(StringUtils.formatTime(weibo.getTime()));
			holder.timeDetailView.setText(StringUtils.formatTimeDetail(weibo.getTime()));
			// Null content is shown as empty text rather than passed to setText.
			if (weibo.getContent() == null) {
				holder.contentView.setText("");
			} else {
				holder.contentView.setText(weibo.getContent());
			}
			holder.goodView.setText(String.valueOf(weibo.getGoodCount()));
			holder.badView.setText(String.valueOf(weibo.getBadCount()));
			if (weibo.isFavorite()) {
				holder.favoriteView
						.setImageResource(R.drawable.btn_collect_off);
			} else {
				holder.favoriteView.setImageResource(R.drawable.btn_collect_on);
			}
			// A row with an image URL gets a view sized from the item's stored width and height. A
			// row without one hides both the image and its progress bar.
			if (!StringUtils.isEmpty(weibo.getImageUrl())) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView
						.getLayoutParams();
				boolean gifFlag=false;
				int[] photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(), weibo.getImageHeight(), gifFlag);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				// A URL containing .gif anywhere, not only at the end, recomputes the size with
				// the GIF flag set.
				if(weibo.getImageUrl().indexOf(".gif") != -1)
				{
					gifFlag = true;
					photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(), weibo.getImageHeight(), gifFlag);
				}
				// A fresh LayoutParams replaces the one read above, placing the image centered
				// horizontally at the computed size.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						photoWH[0], photoWH[1]);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				holder.imageView.setLayoutParams(params);
				// This id tag is overwritten with the image URL a few lines below, so the view's
				// final tag is the URL.
				holder.imageView.setTag(weibo.getId());
				holder.progressBar.setVisibility(View.VISIBLE);
				// Cleared so a recycled row does not show the previous item's picture while this
				// one loads.
				holder.imageView.setImageDrawable(null);
				holder.imageView.setTag(weibo.getImageUrl());
				holder.progressBar.setTag(weibo.getId());
				holder.progressBar.setProgress(1);
				// A final copy for the anonymous listeners, which run after this call has
				// returned.
				final ProgressBar progressBarRef = holder.progressBar;
				ImageLoader.getInstance().displayImage(
						weibo.getImageUrl(),
						holder.imageView,
						imageOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								progressBarRef.setProgress(1);
								progressBarRef.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progressBarRef.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								progressBarRef.setVisibility(View.GONE);
							}

						}, new ImageLoadingProgressListener() {
							// The percentage is current/total scaled to 100, e.g. 30 of 120 gives
							// round(100*30/120) = 25. If total is 0, the float division gives NaN
							// or infinity, which Math.round turns into 0 or Integer.MAX_VALUE.
							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {
								// 当前图片已下载大小，图片总大小
								progressBarRef.setProgress(Math.round(100.0f
										* current / total));
							}
						});
				// The badge depends on the big-image URL ending in .gif, which is a different test
				// from the one used to size the image above.
				if(weibo.getBigImageUrl().endsWith(".gif"))
				{
					holder.gifIcon.setVisibility(View.VISIBLE);
				}
				// Tapping the image hands the big-image URL to BigImageClickListener.
				holder.imageView.setOnClickListener(new BigImageClickListener(context, weibo.getBigImageUrl()));
			} else {
				holder.imageView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			}

			// Row taps are cleared here and again at the end of the bind, so only the inner
			// controls respond.
			convertView.setOnClickListener(null);

			// Steps run in this order: offline aborts first, then an already-voted item is
			// refused, then the success text goes to the handler, and only then is action code 1
			// sent to ActionApi.
			holder.goodView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtil.isNetworkAvailable(context)) {
						Message msg = handler.obtainMessage(
								514,
								ErrorMessages.getMessage(ErrorMessages.NETWORK_ERROR));
						handler.sendMessage(msg);
						return;
					}

					// 已经顶过，不能再顶
					if (weibo.isVoted()) {
						Message msg = handler.obtainMessage(
								514,
								"亲,不能再顶咯");
						handler.sendMessage(msg);
						return;
					}
					
					Message msg = handler.obtainMessage(
							514,
							"成功顶了");
					handler.sendMessage(msg);
					ActionApi.sendAction(context,
							String.valueOf(weibo.getId()), 1,
							new ResponseCallback() {
								@Override
								public void onSuccess(Response response) {

									// Counts come from the server reply, not a local increment. A
									// favorited copy in WeiboDao is kept in step with them.
									if (response instanceof ControlResponse) {
										ControlResponse control = (ControlResponse) response;
										weibo.setGoodCount(control
												.getGoodCount());
										weibo.setBadCount(control
												.getBadCount());
										// Setting this flag is what makes later taps on either
										// vote control hit the isVoted refusal.
										weibo.setVoted(true);

										if (weibo.isFavorite()) {
											WeiboDao.getInstance(context)
													.updateWeibo(weibo);
										}
										// Message 518 and the RefreshBus post are sent only when
										// the reply is a ControlResponse.
										handler.sendEmptyMessage(518);
										RefreshBus.post(
												RefreshBus.RefreshType.WEIBO_REFRESH,
												weibo);
									}
									if (progressDialog != null
											&& progressDialog.isShowing()) {
										progressDialog
												.dismiss();
									}
									// The vote state and the cache save run for any successful
									// reply. State 1 later selects like_press in updateVoteIcons.
									weibo.setVoteState(1);
									saveWeibo(weibo);
								}

								@Override
								public void onFailure(
										int errorCode, String msg) {
									// Only the text for the error code is shown. The item stays
									// unvoted, so the user can tap again.
									Message msgerr = handler
											.obtainMessage(
													514,
													ErrorMessages.getMessage(errorCode));
									handler.sendMessage(msgerr);
									if (progressDialog != null
											&& progressDialog
													.isShowing()) {
										progressDialog
												.dismiss();
									}
								}

							});
				}
			});
			// Same flow as the good vote, but with action code 2 and vote state 2. Both controls
			// share the isVoted flag, so voting one way also blocks the other.
			holder.badView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtil.isNetworkAvailable(context)) {
						Message msg = handler.obtainMessage(
								514,
								ErrorMessages.getMessage(ErrorMessages.NETWORK_ERROR));
						handler.sendMessage(msg);
						return;
					}
					
					// 已经踩过，不能再踩
					if (weibo.isVoted()) {
						Message msg = handler.obtainMessage(
								514,
								"亲,不能再踩咯");
						handler.sendMessage(msg);
						return;
					}
					
					Message msg = handler.obtainMessage(
							514,
							"成功踩了");
					handler.sendMessage(msg);
					ActionApi.sendAction(context,
							String.valueOf(weibo.getId()), 2,
							new ResponseCallback() {

								@Override
								public void onSuccess(
										Response response) {
									if (response instanceof ControlResponse) {
										ControlResponse control = (ControlResponse) response;
										weibo.setGoodCount(control
												.getGoodCount());
										weibo.setBadCount(control
												.getBadCount());
										weibo.setVoted(true);

										if (weibo.isFavorite()) {
											WeiboDao.getInstance(context)
													.updateWeibo(weibo);
										}

										handler.sendEmptyMessage(518);
										RefreshBus.post(
												RefreshBus.RefreshType.WEIBO_REFRESH,
												weibo);
									}
									if (progressDialog != null
											&& progressDialog.isShowing()) {
										progressDialog
												.dismiss();
									}
									weibo.setVoteState(2);
									saveWeibo(weibo);
								}

								@Override
								public void onFailure(
										int errorCode, String msg) {
									Message msgerr = handler
											.obtainMessage(
													514,
													ErrorMessages.getMessage(errorCode));
									handler.sendMessage(msgerr);
									if (progressDialog != null
											&& progressDialog
													.isShowing()) {
										progressDialog
												.dismiss();
									}
								}

							});
				}
			});
			// Unlike the votes, this action shows the progress dialog. It sends code 4 when the
			// item is already a favorite and 3 otherwise, and both the dialog text and the code
			// use isFavorite as it was at tap time.
			holder.favoriteView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!NetworkUtil.isNetworkAvailable(context)) {
								Message msg = handler.obtainMessage(
										514,
										ErrorMessages.getMessage(ErrorMessages.NETWORK_ERROR));
								handler.sendMessage(msg);
								return;
							}

							if (progressDialog != null) {
								progressDialog
										.setMessage(weibo.isFavorite() ? "正在取消收藏..."
												: "正在收藏...");
								progressDialog.show();
							}
							ActionApi.sendAction(
									context,
									String.valueOf(weibo
											.getId()),
									weibo.isFavorite() ? 4 : 3,
									new ResponseCallback() {

										@Override
										public void onSuccess(
												Response response) {
											if (response instanceof ControlResponse) {
												ControlResponse control = (ControlResponse) response;
												weibo.setGoodCount(control
														.getGoodCount());
												weibo.setBadCount(control
														.getBadCount());
												// The flag flips only after the server answers. Its
												// new value then decides between adding the item to
												// WeiboDao and deleting it by id.
												weibo.setFavorite(!weibo
														.isFavorite());

												if (weibo.isFavorite()) {
													Logger.i("newsadapter",
															"增加收藏");
													WeiboDao.getInstance(context)
															.addWeibo(weibo);
												} else {
													WeiboDao.getInstance(context)
															.deleteWeibo(
																	weibo.getId());
												}

												handler.sendEmptyMessage(518);
												RefreshBus.post(
														RefreshBus.RefreshType.WEIBO_REFRESH,
														weibo);
											}
											if (progressDialog != null
													&& progressDialog
															.isShowing()) {
												progressDialog
														.dismiss();
											}
											
											// The toast reads the flag after the flip, so it
											// reports the new state. If the reply was not a
											// ControlResponse, the flag is unchanged.
											saveWeibo(weibo);
											Message msg = handler.obtainMessage(514, weibo.isFavorite() ? "收藏成功": "取消收藏");
											handler.sendMessage(msg);
										}

										@Override
										public void onFailure(
												int errorCode, String msg) {
											Message msgerr = handler
													.obtainMessage(
															514,
															ErrorMessages.getMessage(errorCode));
											handler.sendMessage(msgerr);
											if (progressDialog != null
													&& progressDialog
															.isShowing()) {
												progressDialog
														.dismiss();
											}
										}
									});
						}
					});
			// Icons come from the stored vote state at bind time: 1, 2, or any other value for
			// neither pressed.
			updateVoteIcons(weibo.getVoteState(), holder.goodView, holder.badView);

			holder.shareView.setVisibility(View.VISIBLE);
			holder.shareView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts WXEntryActivity with the whole item under "weibo" in the extras, so
					// Weibo must be Serializable for putSerializable.
					Intent intent = new Intent(context, WXEntryActivity.class);
					Bundle bundle= new Bundle();
					bundle.putSerializable("weibo", weibo);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			
			holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public boolean onLongClick(View v) {
					// Uses the android.text ClipboardManager, hence the deprecation suppression.
					// Returning false leaves the long click unconsumed.
					ClipboardManager clip = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);

					clip.setText(weibo.getContent());
					Message msg = handler.obtainMessage(
							514,
							"亲，内容已经复制到剪贴板");
					handler.sendMessage(msg);
					return false;
				}
			});
			// The share count and share controls are made visible on every bind, so recycled rows
			// never keep them hidden.
			holder.shareCountView.setText(weibo.getShareCount() + "");
			holder.shareCountView.setVisibility(View.VISIBLE);
			holder.shareLayout.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(null);
		}
		return convertView;
	}
	
	/**
	 * Persists the changed item only for the four listed type strings. Other types are not cached.
	 * getCategory() must not be null.
	 */
	public void saveWeibo(Weibo weibo) {
		// Each branch passes the same string it matched, so the category string is also the cache
		// key.
		if (weibo.getCategory().equals("badthing")) {
			CacheManager.getInstance(context).saveWeibo(weibo, "badthing");
		} else if (weibo.getCategory().equals("cartoon")) {
			CacheManager.getInstance(context).saveWeibo(weibo, "cartoon");
		} else if (weibo.getCategory().equals("connonation")) {
			CacheManager.getInstance(context).saveWeibo(weibo, "connonation");
		} else if (weibo.getCategory().equals("hotcomment")) {
			CacheManager.getInstance(context).saveWeibo(weibo, "hotcomment");
		}
	}
	
	/**
	 * Posts to the UI thread through the Activity, so it can be called from outside the UI thread.
	 * Each branch sets both views, so a recycled row never keeps a stale pressed icon. Bounds come
	 * from each drawable's minimum size because setCompoundDrawables draws nothing without bounds.
	 */
	public void updateVoteIcons(final int actionType, final TextView good, final TextView bad) {
		((Activity) context).runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				if (actionType == 1) {
					Drawable img = context.getResources().getDrawable(
							 R.drawable.like_press);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					good.setCompoundDrawables(img, null, null, null);

					img = context.getResources().getDrawable(
							R.drawable.dislike);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					bad.setCompoundDrawables(img, null, null, null);
				} else if (actionType == 2) {
					Drawable img = context.getResources().getDrawable(
							R.drawable.dislike_press);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					bad.setCompoundDrawables(img, null, null, null);
					img = context.getResources().getDrawable(
							R.drawable.like);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					good.setCompoundDrawables(img, null, null, null);
				} else {
					Drawable img = context.getResources().getDrawable(
							R.drawable.like);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					good.setCompoundDrawables(img, null, null, null);

					img = context.getResources().getDrawable(
							R.drawable.dislike);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					bad.setCompoundDrawables(img, null, null, null);
				}
			}
		});
	}
	
	public void applyTheme(ViewHolder holder) {
		// Only themeMode 8737 picks the _night drawables and #666666 time text. Every other value
		// uses the default drawables and #FF787878.
		if (8737 == BSBDQJApplication.themeMode) {
			// 背景
			holder.itemBackground
					.setBackgroundResource(R.drawable.list_bg_night);
			holder.topBackground.setBackgroundResource(R.drawable.list_bg_top_night);
			// 字体
			holder.timeView.setTextColor(Color.parseColor("#666666"));
			holder.timeDetailView.setTextColor(Color.parseColor("#666666"));
		} else {
			// 背景
			holder.itemBackground.setBackgroundResource(R.drawable.list_bg);
			holder.topBackground.setBackgroundResource(R.drawable.list_bg_top);
			// 字体
			holder.timeView.setTextColor(Color.parseColor("#FF787878"));
			holder.timeDetailView.setTextColor(Color.parseColor("#FF787878"));
		}
	}

	/**
	 * Holds a row's looked-up views in the row's tag, so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		public RelativeLayout itemBackground;
		public RelativeLayout topBackground;
		public TextView timeView;
		public TextView timeDetailView;
		public TextView contentView;
		public ImageView imageView;
		public TextView goodView;
		public TextView badView;
		public ImageView favoriteView;
		public ImageView shareView;
		public TextView shareCountView;
		public LinearLayout shareLayout;
		public ProgressBar progressBar;
		// gif图标
		public ImageView gifIcon;
	}

}
