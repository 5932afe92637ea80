/*
 * Binds a list of posts into reusable rows and, when ads are enabled, places one ad row after
 * every ten posts, mapping each row position back to its post index. getView resets the views a
 * recycled row may carry over and applies the day or night theme. It then fills either an ad row
 * or a post row with text, counts, vote icons and an image loaded through loadImage, whose
 * listener drives the row's progress bar and tags failed loads so a tap retries them. Good, bad
 * and favorite taps go through bindActionClick, which posts tip texts to the shared handler, calls
 * ActionApi and, on success, updates the post, the local database and the cache. loadedUrls and
 * the single progressDialog are state shared by all rows.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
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
import com.cw.jvhuabaodian.imageloader.core.DisplayImageOptions;
import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.imageloader.core.listener.SimpleImageLoadingListener;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingProgressListener;
import com.cw.jvhuabaodian.imageloader.core.assist.FailReason;
import com.cw.jvhuabaodian.model.ControlResponse;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.NetworkUtil;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.ui.GifActivity;
import com.cw.jvhuabaodian.ui.ShowImageActivity;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.ImageUtils;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.wxapi.WXEntryActivity;
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartoonAdapter extends BaseAdapter {
	private static final String TAG = "CartoonAdapter";
	private Context context;
	private Handler handler;
	/**
	 * Used as a set of image URLs, with each key equal to its value. Once a URL is in it, binding
	 * a row loads that image at once instead of showing the tap-to-load placeholder. No entry is
	 * ever removed in this class.
	 */
	private Map<String, String> loadedUrls = new HashMap<String, String>();
	private ArrayList<Weibo> weiBoList;
	/**
	 * The adapter's own list, filled by addAll, so adding to or removing from the caller's list
	 * later does not change it. Ads are picked from it in rotation.
	 */
	private ArrayList<AdvertiseItem> adItems = new ArrayList<AdvertiseItem>();
	/**
	 * One dialog shared by every favorite request. Its message is rewritten before each show, and
	 * it is dismissed in both the success and the failure callback.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Only applyTheme reads this, comparing it with the night-mode value. The starting -1, like
	 * any other value, gives the day theme.
	 */
	private int nightMode = -1;
	/**
	 * Long-press menu entries. Their indexes 0 and 1 are the which values the dialog handler tests
	 * for copy and forward.
	 */
	private String[] menuItems = new String[] { "复制", "转发" };
	/**
	 * Built once in the constructor and passed to every displayImage call, so all rows share the
	 * same caching and fallback-image settings.
	 */
	DisplayImageOptions imageOptions;

	public CartoonAdapter(Context context, Handler handler,
			ArrayList<Weibo> weiBos, ArrayList<AdvertiseItem> adItem,
			boolean showPic) {
		super();
		this.context = context;
		this.handler = handler;
		this.weiBoList = weiBos;

		adItems.addAll(adItem);

		progressDialog = new ProgressDialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("加载中...");
		// Not cancelable, so during a favorite request it stays on screen until onSuccess or
		// onFailure dismisses it.
		progressDialog.setCancelable(false);
		// Empty URLs and failed loads both show default_fail. Images are cached in memory and on
		// disk, and RGB_565 stores each pixel in two bytes instead of four, halving bitmap memory
		// but dropping alpha.
		imageOptions = new DisplayImageOptions.Builder().emptyUriImage(R.drawable.default_fail).failImage(R.drawable.default_fail).cacheInMemory(true).cacheOnDisk(true).considerExif(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void updateData(ArrayList<Weibo> weiBos,
			ArrayList<AdvertiseItem> adItem) {
		// A null list keeps the current posts, but the ad list is always replaced. An empty ad
		// list therefore removes ad rows, because getCount then counts only posts.
		if (null != weiBos) {
			this.weiBoList = weiBos;
		}

		adItems.clear();
		adItems.addAll(adItem);
		notifyDataSetChanged();
	}

	/**
	 * Follows the same null rule as updateData for posts and leaves the ads as they are.
	 * notifyDataSetChanged rebinds the visible rows so applyTheme picks up the new mode.
	 */
	public void updateNightMode(ArrayList<Weibo> weiBos, int isNight) {
		if (null != weiBos) {
			this.weiBoList = weiBos;
		}
		nightMode = isNight;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// With no posts the count is 0, even if ads exist. When ads are present and adSwitches[1]
		// is 1, one ad row is added per full ten posts: 25 posts give 25 + 2 = 27 rows, with the
		// ads at positions 10 and 21.
		return null == weiBoList || weiBoList.isEmpty() ? 0 : adItems != null
				&& adItems.size() > 0 && AppConfig.adSwitches[1] == 1 ? weiBoList
				.size() + (weiBoList.size() / 10) : weiBoList.size();
	}

	@Override
	public Object getItem(int position) {

		return getWeibo(position);
	}

	/**
	 * Takes a post index, not a row position; getView converts row positions before calling this.
	 */
	public Weibo getWeibo(int position) {
		return this.weiBoList.get(position);
	}

	@Override
	public long getItemId(int index) {
		// Returns the row position itself, ad rows included.
		return index;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		int position = pos;
		// A new row is inflated and its child views are looked up once. The ViewHolder stored as
		// the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_news, null, false);
			viewHolder.backgroundView = (RelativeLayout) convertView
					.findViewById(R.id.Item_Background);
			viewHolder.topBackgroundView = (RelativeLayout) convertView
					.findViewById(R.id.List_TOP_ID);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.item_news_time_tv);
			viewHolder.timeDetailView = (TextView) convertView
					.findViewById(R.id.item_news_time_detail_tv);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.item_news_content_tv);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_news_img_iv);
			viewHolder.goodView = (TextView) convertView
					.findViewById(R.id.control_good_tip_tv);
			viewHolder.badView = (TextView) convertView
					.findViewById(R.id.control_bad_tip_tv);
			viewHolder.favoriteView = (ImageView) convertView
					.findViewById(R.id.control_favorite_iv);
			viewHolder.saveView = (ImageView) convertView
					.findViewById(R.id.Save_Mode_Id);
			viewHolder.shareView = (ImageView) convertView
					.findViewById(R.id.control_share_btn);
			viewHolder.shareCountView = (TextView) convertView
					.findViewById(R.id.share_count);
			viewHolder.bottomView = convertView
					.findViewById(R.id.list_bottom_include);
			viewHolder.shareLayout = (LinearLayout) convertView
					.findViewById(R.id.share_layout);
			viewHolder.loadingBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			viewHolder.gifIcon = (ImageView) convertView
					.findViewById(R.id.gif_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The theme and the gif badge are reset on every bind, because a recycled row keeps
		// whatever the previous post set.
		applyTheme(viewHolder);
		viewHolder.gifIcon.setVisibility(View.INVISIBLE);

		// 计算出是否需要显示广告条位置,每10条显示一个广告
		if (adItems.size() > 0 && AppConfig.adSwitches[1] == 1) {

			// Every eleventh row is an ad: positions 10, 21 and 32 each give (position + 1) % 11
			// == 0.
			boolean isAD = ((position + 1) % 11 == 0);
			if (isAD) {
				// adIndex counts ads from 1. Subtracting 1 and taking the remainder cycles through
				// the ads: with 2 ads, position 32 gives adIndex 3 and shows adItems.get(2 % 2),
				// the first ad.
				int adIndex = ((position + 1) / 11);
				final AdvertiseItem adItem = adItems.get((adIndex - 1)
						% adItems.size());
				if (null == adItem.getTitle()) {
					viewHolder.contentView.setText("");
				} else {
					viewHolder.contentView.setText(adItem.getTitle());
				}
				// A recycled post row still carries its time and its copy/forward long-press.
				viewHolder.timeView.setText("");
				viewHolder.timeDetailView.setText("");
				viewHolder.contentView.setOnLongClickListener(null);

				if (!StringUtils.isEmpty(adItem.getImageUrl())) {
					viewHolder.imageView.setVisibility(View.VISIBLE);
					// The wrap-content size replaces the fixed width and height a post row may
					// have set on this reused ImageView.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

					viewHolder.imageView.setLayoutParams(params);

					//step2.载入网络图片
					viewHolder.imageView.setImageDrawable(null);
					viewHolder.loadingBar.setVisibility(View.VISIBLE);
					viewHolder.loadingBar.setTag(Long.valueOf(adItem.getId()));
					viewHolder.loadingBar.setProgress(1);
					viewHolder.saveView.setVisibility(View.GONE);
					loadImage(adItem.getImageUrl(), viewHolder.imageView,
							viewHolder.loadingBar);
				} else {
					viewHolder.imageView.setVisibility(View.GONE);
					viewHolder.loadingBar.setVisibility(View.GONE);
					viewHolder.saveView.setVisibility(View.GONE);
				}

				viewHolder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AdvertiseSdk.downloadItem(context, adItem);
					}
				});
				// Vote, favorite and share controls are hidden for ads. The post branch shows them
				// again, since the same views may later display a post.
				viewHolder.shareView.setVisibility(View.GONE);
				viewHolder.shareCountView.setVisibility(View.GONE);
				viewHolder.goodView.setVisibility(View.GONE);
				viewHolder.badView.setVisibility(View.GONE);
				viewHolder.favoriteView.setVisibility(View.GONE);
				Logger.i("", "图片控件是否显示:" + viewHolder.imageView.getVisibility());
				return convertView;
			} else {
				// Converts a row position to a post index by skipping the ad rows before it.
				// Position 11 gives adIndex 1 and reIndex 1, so 10 + 1 - 1 = 10; position 9 gives
				// 0 + 10 - 1 = 9.
				int adIndex = ((position + 1) / 11);
				int reIndex = ((position + 1) % 11);
				position = adIndex * 10 + reIndex - 1;
			}
		}

		// Shows again any controls that an earlier ad bind on this recycled row hid.
		viewHolder.shareView.setVisibility(View.VISIBLE);
		viewHolder.shareCountView.setVisibility(View.VISIBLE);
		viewHolder.goodView.setVisibility(View.VISIBLE);
		viewHolder.badView.setVisibility(View.VISIBLE);
		viewHolder.favoriteView.setVisibility(View.VISIBLE);

		final Weibo weibo = getWeibo(position);
		if (null != weibo) {
			// Every bind marks the post as "cartoon", the same type saveWeibo saves it under.
			weibo.setCategory("cartoon");
			viewHolder.timeView.setText(StringUtils.formatTime(weibo.getTime()));
			viewHolder.timeDetailView.setText(StringUtils
					.formatTimeDetail(weibo.getTime()));
			if (null == weibo.getContent()) {
				viewHolder.contentView.setText("");
			} else {
				viewHolder.contentView.setText(weibo.getContent());
			}

			viewHolder.goodView.setText(String.valueOf(weibo.getGoodCount()));
			viewHolder.badView.setText(String.valueOf(weibo.getBadCount()));
			bindTextLongClick(viewHolder.contentView, weibo.getContent(), weibo);

			if (weibo.isFavorite()) {
				viewHolder.favoriteView
						.setImageResource(R.drawable.btn_collect_off);
			} else {
				viewHolder.favoriteView
						.setImageResource(R.drawable.btn_collect_on);
			}

			if (!StringUtils.isEmpty(weibo.getImageUrl())) {
				// photoWH holds the width at index 0 and the height at index 1, computed by
				// ImageUtils from the post's stored dimensions. The flag passed tells whether the
				// URL contains ".gif".
				int[] photoWH;
				viewHolder.imageView.setVisibility(View.VISIBLE);
				//step1.设置图片的宽高比
				if (weibo.getImageUrl().indexOf(".gif") != -1) {
					photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(),
							weibo.getImageHeight(), true);
				} else {
					photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(),
							weibo.getImageHeight(), false);
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						photoWH[0], photoWH[1]);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

				viewHolder.imageView.setLayoutParams(params);
				viewHolder.imageView.setImageDrawable(null);
				// A recycled row may still carry the "isFail" tag of its previous image.
				viewHolder.imageView.setTag(null);

				//step2.载入网络图片
				viewHolder.saveView.setLayoutParams(params);
				// The visibility set here is provisional, since every branch below sets saveView
				// and loadingBar again.
				setLoadingState(viewHolder.saveView, viewHolder.loadingBar);

				viewHolder.loadingBar.setTag(weibo.getId());
				viewHolder.loadingBar.setProgress(1);

				// Final copies for the click listeners below. Those listeners run later and must
				// reach this row's views.
				final ImageView imageview = viewHolder.imageView;
				final ProgressBar progress = viewHolder.loadingBar;
				final ImageView save = viewHolder.saveView;

				// A URL already in loadedUrls loads at once, even in traffic-saving mode, so an
				// image tapped once doesn't ask for another tap after scrolling back.
				if (loadedUrls.containsKey(weibo.getImageUrl())) {
					viewHolder.saveView.setVisibility(View.GONE);
					viewHolder.loadingBar.setVisibility(View.VISIBLE);
					loadImage(weibo.getImageUrl(), viewHolder.imageView,
							viewHolder.loadingBar);
				} else {
					// 293: network state in which images load only on tap
					if (BSBDQJApplication.saveTrafficMode == 293
							&& !BSBDQJApplication.isWifi) {
						viewHolder.saveView.setVisibility(View.VISIBLE);
						viewHolder.loadingBar.setVisibility(View.GONE);
						viewHolder.saveView
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The tap hides the placeholder, shows the bar and records
										// the URL, so later binds of this post load the image
										// directly.
										save.setVisibility(View.GONE);
										progress.setVisibility(View.VISIBLE);
										loadedUrls.put(weibo.getImageUrl(),
												weibo.getImageUrl());
										loadImage(weibo.getImageUrl(), imageview,
												progress);
									}
								});
					} else {
						viewHolder.loadingBar.setVisibility(View.VISIBLE);
						viewHolder.imageView.setVisibility(View.VISIBLE);
						viewHolder.saveView.setVisibility(View.GONE);

						// Recording the URL means a later switch to traffic-saving mode won't hide
						// an image that was already shown.
						loadedUrls.put(weibo.getImageUrl(), weibo.getImageUrl());
						loadImage(weibo.getImageUrl(), viewHolder.imageView,
								viewHolder.loadingBar);
					}
				}
				// The badge tests the large image URL, while the tap handler below picks the
				// viewer from the small image URL.
				if (weibo.getBigImageUrl().endsWith(".gif")) {
					viewHolder.gifIcon.setVisibility(View.VISIBLE);
				}

				viewHolder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The "isFail" tag is set by loadImage's failure callback. Tapping a
							// failed image clears the tag and retries the load instead of opening
							// a viewer. Any exception in the tap is logged, not thrown.
							if (null != imageview.getTag()
									&& ((String) imageview.getTag()).equals("isFail")) {
								imageview.setTag(null);
								imageview.setImageDrawable(null);
								loadImage(weibo.getImageUrl(), imageview,
										progress);
							} else {
								// GIF URLs open GifActivity and all others open ShowImageActivity;
								// both receive the image URL under ShowImageActivity.EXTRA_URL.
								if (weibo.getImageUrl().endsWith(".gif")) {
									Intent intent = new Intent(
											context,
											GifActivity.class);
									intent.putExtra(ShowImageActivity.EXTRA_URL,
											weibo.getImageUrl());
									context
											.startActivity(intent);
								} else {
									Intent intent = new Intent(
											context,
											ShowImageActivity.class);
									intent.putExtra(ShowImageActivity.EXTRA_URL,
											weibo.getImageUrl());
									context
											.startActivity(intent);
								}
							}
						} catch (Exception e) {
							Logger.e("LoadImageOnClickListener", "error ", e);
						}
					}
				});
			} else {
				viewHolder.loadingBar.setVisibility(View.GONE);
				viewHolder.imageView.setVisibility(View.GONE);
				viewHolder.saveView.setVisibility(View.GONE);
			}

			// Action codes 1, 2 and 3 choose good, bad and favorite in bindActionClick. The icons
			// come from the post's stored vote state, which a successful request sets.
			bindActionClick(viewHolder.goodView, weibo, 1, pos);
			bindActionClick(viewHolder.badView, weibo, 2, pos);
			bindActionClick(viewHolder.favoriteView, weibo, 3, pos);
			updateVoteIcons(weibo.getVoteState(), viewHolder.goodView,
					viewHolder.badView);
			viewHolder.shareView.setVisibility(View.VISIBLE);

			// Opens WXEntryActivity with the post as a Serializable extra under "weibo", the same
			// intent the long-press forward item builds.
			viewHolder.shareView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,
							WXEntryActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("weibo", weibo);
					i.putExtras(b);
					context.startActivity(i);
				}
			});

			viewHolder.shareCountView.setVisibility(View.VISIBLE);
			viewHolder.shareCountView.setText(String.valueOf(weibo.getShareCount()));
			viewHolder.bottomView.setVisibility(View.VISIBLE);
			viewHolder.shareLayout.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(null);
			Logger.i(TAG,
					"图片控件是否显示:" + viewHolder.imageView.getVisibility());
		}
		return convertView;
	}

	public void saveWeibo(Weibo weibo) {
		CacheManager.getInstance(this.context).saveWeibo(weibo, "cartoon");
	}

	/** actionType: 1 = good, 2 = bad, 3 = favorite. */
	public void bindActionClick(View text, final Weibo weibo,
			final int actionType, final int position) {
		// Replaces any listener from an earlier bind, so the callback always acts on the post this
		// row now shows.
		text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network, only an error text is posted to the handler and no request is
				// sent.
				if (!NetworkUtil.isNetworkAvailable(context)) {
					Message msg = handler.obtainMessage(
							514, ErrorMessages
									.getMessage(ErrorMessages.NETWORK_ERROR));
					handler.sendMessage(msg);
				} else if (weibo.isVoted() && 3 != actionType) {
					String tipString = "";
					if (1 == actionType) {
						tipString = "亲,不能再顶咯";
					} else if (2 == actionType) {
						tipString = "亲,不能再踩咯";
					}
					Message message = handler.obtainMessage(
							514, tipString);
					handler.sendMessage(message);
				} else {
					// Only favorite requests show the blocking dialog. Its text depends on whether
					// the post is being added or removed.
					if (null != progressDialog
							&& 3 == actionType) {
						progressDialog.setMessage(weibo.isFavorite() ? "正在取消收藏..."
								: "正在收藏...");
						progressDialog.show();
					}
					// The good and bad success texts are posted when the request is sent, before
					// any reply arrives.
					if (1 == actionType) {
						Message msg = handler.obtainMessage(
								514, "成功顶了");
						handler.sendMessage(msg);
					} else if (2 == actionType) {
						Message msg = handler.obtainMessage(
								514, "成功踩了");
						handler.sendMessage(msg);
					}
					// favorite requests use 4 to remove and 3 to add
					ActionApi
							.sendAction(context, String.valueOf(weibo.getId()),
									3 == actionType ? (weibo
											.isFavorite() ? 4
											: 3)
											: actionType,
									new ResponseCallback() {
										@Override
										public void onSuccess(final Response response) {

											// Only a ControlResponse updates the counts, the flags
											// and the database. Dismissing the dialog, setting the
											// vote state and saving to the cache below run for any
											// response.
											if (response instanceof ControlResponse) {
												ControlResponse control = (ControlResponse) response;
												weibo.setGoodCount(control.getGoodCount());
												weibo.setBadCount(control.getBadCount());
												// A vote marks the post as voted, while a favorite
												// flips its flag, so from here on the flag holds the
												// state after the request.
												if (3 != actionType) {
													weibo.setVoted(true);
												} else {
													weibo.setFavorite(!weibo.isFavorite());
												}
												// A favorite post that was just voted on is updated
												// in place, and a newly favorited post is added.
												// Every other case deletes the post by id, including
												// an unfavorite and a vote on a post that isn't a
												// favorite.
												if (weibo.isFavorite()
														&& 3 != actionType) {
													WeiboDao.getInstance(context)
															.updateWeibo(weibo);
												} else if (weibo.isFavorite()
														&& 3 == actionType) {
													WeiboDao.getInstance(context)
															.addWeibo(weibo);
												} else {
													WeiboDao.getInstance(context)
															.deleteWeibo(weibo
																	.getId());
												}
												handler.sendEmptyMessage(518);
											}

											if (null != progressDialog
													&& progressDialog
															.isShowing()) {
												progressDialog.dismiss();
											}

											// updateVoteIcons reads vote state 1 or 2 on the next
											// bind to show the pressed like or dislike icon.
											if (1 == actionType) {
												weibo.setVoteState(1);
											} else if (2 == actionType) {
												weibo.setVoteState(2);
											} else if (3 == actionType) {
												String Responsetip;
												if (weibo.isFavorite()) {
													Responsetip = "收藏成功";
												} else {
													Responsetip = "取消收藏";
												}
												Message msg = handler
														.obtainMessage(
																514,
																Responsetip);
												handler
														.sendMessage(msg);
											}

											// The cache copy is written after every successful
											// reply, whatever the response type.
											saveWeibo(weibo);
										}

										@Override
										public void onFailure(int errorCode,
												String errorDescribe) {
											Message msgerr = handler
													.obtainMessage(
															514,
															ErrorMessages
																	.getMessage(errorCode));
											handler
													.sendMessage(msgerr);
											// Also dismissed on failure; otherwise the
											// non-cancelable dialog would stay on screen.
											if (null != progressDialog
													&& progressDialog
															.isShowing()) {
												progressDialog.dismiss();
											}
										}
									});
				}
			}
		});
	}

	/**
	 * The context must be an Activity, because the icons are set through runOnUiThread. actionType
	 * here is the stored vote state: 1 for good, 2 for bad, and any other value for neither.
	 */
	public void updateVoteIcons(final int actionType, final TextView good,
			final TextView bad) {
		((Activity) this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each branch sets both views, so a recycled row never keeps the previous post's
				// pressed icon.
				if (actionType == 1) {
					Drawable img = context.getResources().getDrawable(R.drawable.like_press);
					// setCompoundDrawables draws with the drawable's own bounds, so each icon is
					// first given its minimum size; with empty bounds it would not show.
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					good.setCompoundDrawables(img, null, null, null);

					Drawable img1 = context.getResources().getDrawable(R.drawable.dislike);
					img1.setBounds(0, 0, img1.getMinimumWidth(),
							img1.getMinimumHeight());
					bad.setCompoundDrawables(img1, null, null, null);
				} else if (actionType == 2) {
					Drawable img = context.getResources().getDrawable(R.drawable.dislike_press);

					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					bad.setCompoundDrawables(img, null, null, null);

					Drawable img1 = context.getResources().getDrawable(R.drawable.like);
					img1.setBounds(0, 0, img1.getMinimumWidth(),
							img1.getMinimumHeight());
					good.setCompoundDrawables(img1, null, null, null);
				} else {
					Drawable img = context.getResources().getDrawable(R.drawable.like);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					good.setCompoundDrawables(img, null, null, null);

					Drawable img1 = context.getResources().getDrawable(R.drawable.dislike);
					img1.setBounds(0, 0, img1.getMinimumWidth(),
							img1.getMinimumHeight());
					bad.setCompoundDrawables(img1, null, null, null);
				}
			}
		});
	}

	/**
	 * Shows the placeholder whenever the traffic-saving value is set and the progress bar
	 * otherwise. Unlike getView's branch, it does not check for Wi-Fi.
	 */
	public void setLoadingState(ImageView defaultimage, ProgressBar proBar) {
		if (BSBDQJApplication.saveTrafficMode == 293) {
			defaultimage.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.GONE);
		} else {
			defaultimage.setVisibility(View.GONE);
			proBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads through the shared ImageLoader with this adapter's options. The listeners only drive
	 * loading_tips and the view's failure tag.
	 */
	public void loadImage(String url, ImageView imageView,
			final ProgressBar loading_tips) {
		ImageLoader.getInstance().displayImage(url, imageView, imageOptions,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Resets the bar at the start of a load, since a reused bar may still show
						// an earlier image's progress.
						loading_tips.setProgress(0);
						loading_tips.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loading_tips.setVisibility(View.GONE);
						// The image's click listener checks this tag to retry the load instead of
						// opening a viewer.
						view.setTag("isFail");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						loading_tips.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view, int current,
							int total) {
						// Percent of the image received: 512 of 2048 gives round(25.0) = 25.
						loading_tips
								.setProgress(Math.round(100.0F * current / total));
					}
				});
	}

	public void bindTextLongClick(final TextView contentTv, final String str,
			final Weibo weibo) {
		// Returns false so the touch still reaches long-click handling. On finger up it clears the
		// highlight the long press set.
		contentTv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_UP:
					contentTv.setBackgroundDrawable(null);
					break;
				default:
					break;
				}

				return false;
			}
		});

		contentTv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Highlights the text while the menu is open; the touch listener clears it on
				// release.
				contentTv.setBackgroundColor(context.getResources().getColor(R.color.testview_background_color));

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(null).setIcon(null)
						.setItems(menuItems, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// which follows the menuItems order: 0 copies the post text to the
								// clipboard and posts a tip, and 1 opens the share screen with the
								// post.
								if (which == 0) {
									ClipboardManager clip = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									clip.setText(str);
									Message msg = handler
											.obtainMessage(
													514,
													"亲，内容已经复制到剪贴板");
									handler.sendMessage(msg);
								} else if (which == 1) {
									Intent i = new Intent(context,
											WXEntryActivity.class);
									Bundle b = new Bundle();
									b.putSerializable("weibo", weibo);
									i.putExtras(b);
									context.startActivity(i);
								}
							}
						}).create().show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Runs on every bind and sets all five views in both branches, so a recycled row never keeps
	 * the other theme.
	 */
	public void applyTheme(ViewHolder viewHolder) {
		// 8737: night mode
		if (this.nightMode == 8737) {
			viewHolder.backgroundView.setBackgroundResource(R.drawable.list_bg_night);
			viewHolder.topBackgroundView.setBackgroundResource(R.drawable.list_bg_top_night);
			viewHolder.timeView.setTextColor(Color.parseColor("#666666"));
			viewHolder.timeDetailView.setTextColor(Color.parseColor("#666666"));
			viewHolder.saveView.setImageResource(R.drawable.default_night);
		} else {
			viewHolder.backgroundView.setBackgroundResource(R.drawable.list_bg);
			viewHolder.topBackgroundView.setBackgroundResource(R.drawable.list_bg_top);
			viewHolder.timeView.setTextColor(Color.parseColor("#FF787878"));
			viewHolder.timeDetailView.setTextColor(Color.parseColor("#FF787878"));
			viewHolder.saveView.setImageResource(R.drawable.defaults);
		}
	}

	/**
	 * Holds one row's child views and is stored as the row tag, so rebinding a recycled row skips
	 * the lookups. The same holder serves both ad rows and post rows.
	 */
	private final class ViewHolder {
		public ProgressBar loadingBar;
		public TextView badView;
		public View bottomView;
		public RelativeLayout backgroundView;
		public RelativeLayout topBackgroundView;
		public TextView contentView;
		public TextView goodView;
		public ImageView imageView;
		public TextView timeView;
		public TextView timeDetailView;
		public ImageView saveView;
		public ImageView favoriteView;
		public ImageView gifIcon;
		public TextView shareCountView;
		public ImageView shareView;
		public LinearLayout shareLayout;
	}
}
