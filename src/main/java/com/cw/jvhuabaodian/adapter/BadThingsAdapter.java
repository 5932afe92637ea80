/*
 * Binds a list of Weibo posts, with ad rows mixed in, into item_news rows for a list view, and
 * turns taps on each row into network actions. getView fills a cached ViewHolder and attaches
 * click, touch and long-click listeners. Those listeners call ActionApi, update the shared Weibo
 * object, WeiboDao and CacheManager, and report to the caller's Handler through messages 514 (with
 * a text) and 518 (empty). addAd changes the same weibos list the adapter displays. The context
 * must be an Activity because updateVoteIcons casts it for every post row.
 */
package com.cw.jvhuabaodian.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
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

import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.NetworkUtil;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.ImageUtils;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.data.WeiboDao;
import com.cw.jvhuabaodian.model.ControlResponse;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.Weibo;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseSdk;
import com.cw.jvhuabaodian.wxapi.WXEntryActivity;
import com.cw.jvhuabaodiansxh.R;

import java.util.ArrayList;
import java.util.List;

public class BadThingsAdapter extends BaseAdapter {
	private static final String TAG = "BadThingsAdapter";
	private Context context;

	/**
	 * Backing list, shared with whoever passed it in; addAd inserts ad rows directly into it.
	 */
	private ArrayList<Weibo> weibos;
	private Handler handler;
	/**
	 * The night look is used only when this equals 8737; the initial -1 and any other value give
	 * the day look.
	 */
	private int nightMode = -1;
	/**
	 * A blocking, non-cancelable dialog that is shown only while a favorite request is running and
	 * is dismissed in both request callbacks.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Position 0 of the long-press menu copies the text and position 1 forwards it; onLongClick
	 * depends on this order.
	 */
	private String[] actionLabels = new String[] { "复制", "转发" };
	/**
	 * Ads already placed by addAd, in order; an ad's index in this list sets its row position.
	 */
	private List<AdvertiseItem> adItems;

	@Override
	public Object getItem(int position) {
		return getWeibo(position);
	}

	/**
	 * The dialog is built here once and reused by every favorite request from every row.
	 */
	public BadThingsAdapter(Context context, Handler handler,
			ArrayList<Weibo> weibos, AdvertiseItem adItem, boolean showPic) {
		this.context = context;
		this.handler = handler;
		this.weibos = weibos;
		loadingDialog = new ProgressDialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage("加载中...");
		loadingDialog.setCancelable(false);
	}

	/**
	 * A null list keeps the current one, but the mode still changes and the list redraws, so this
	 * can switch only the theme.
	 */
	public void setWeibosWithMode(ArrayList<Weibo> weibos, int mode) {
		if (weibos != null) {
			this.weibos = weibos;
		}
		this.nightMode = mode;
		this.notifyDataSetChanged();
	}

	public void setWeibos(ArrayList<Weibo> weibos) {
		if (weibos != null) {
			this.weibos = weibos;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0, so the list shows nothing instead of failing.
		return weibos == null || weibos.isEmpty() ? 0 : weibos.size();
	}

	public Weibo getWeibo(int position) {
		// Throws if the list is null or the position is out of range; getView relies on the caller
		// passing only positions below getCount.
		return weibos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			Log.i("currentTag", "模式:" + nightMode);
			holder = new ViewHolder();

			// Inflating with a null parent makes the list view supply the row's layout params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news, null, false);

			holder.itemBackground = (RelativeLayout) convertView
					.findViewById(R.id.Item_Background);
			holder.topLayout = (RelativeLayout) convertView
					.findViewById(R.id.List_TOP_ID);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.item_news_time_tv);
			holder.timeDetailTv = (TextView) convertView
					.findViewById(R.id.item_news_time_detail_tv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.item_news_content_tv);
			holder.photoIv = (ImageView) convertView
					.findViewById(R.id.item_news_img_iv);

			holder.goodTipTv = (TextView) convertView
					.findViewById(R.id.control_good_tip_tv);
			holder.badTipTv = (TextView) convertView
					.findViewById(R.id.control_bad_tip_tv);
			holder.favoriteIv = (ImageView) convertView
					.findViewById(R.id.control_favorite_iv);
			holder.shareBtn = (ImageView) convertView
					.findViewById(R.id.control_share_btn);
			holder.shareCountTv = (TextView) convertView
					.findViewById(R.id.share_count);

			holder.bottomView = convertView
					.findViewById(R.id.list_bottom_include);

			holder.shareLayout = (LinearLayout) convertView
					.findViewById(R.id.share_layout);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.gifIconIv = (ImageView) convertView
					.findViewById(R.id.gif_icon);

			// The holder is kept as the row's tag so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so a mode change reaches every row drawn after
		// notifyDataSetChanged.
		applyNightTheme(holder);

		// Visibility is reset before binding because a recycled row may last have shown an ad with
		// these controls hidden.
		holder.gifIconIv.setVisibility(View.INVISIBLE);
		holder.shareBtn.setVisibility(View.VISIBLE);
		holder.shareCountTv.setVisibility(View.VISIBLE);
		holder.goodTipTv.setVisibility(View.VISIBLE);
		holder.badTipTv.setVisibility(View.VISIBLE);
		holder.favoriteIv.setVisibility(View.VISIBLE);

		final Weibo weibo = getWeibo(position);
		if (weibo != null && weibo.isAd()) {
			// A row addAd inserted shows its ad's title without the time, votes, favorite, share
			// or long-press menu a reused row may carry; a tap on the row opens the ad.
			final AdvertiseItem adItem = weibo.getAdItem();
			holder.contentTv.setText(adItem.getTitle());
			holder.contentTv.setOnLongClickListener(null);
			holder.timeTv.setText("");
			holder.timeDetailTv.setText("");
			holder.photoIv.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.shareBtn.setVisibility(View.GONE);
			holder.shareCountTv.setVisibility(View.GONE);
			holder.goodTipTv.setVisibility(View.GONE);
			holder.badTipTv.setVisibility(View.GONE);
			holder.favoriteIv.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdvertiseSdk.downloadItem(context, adItem);
				}
			});
		} else if (weibo != null) {
			// The category matches the key saveWeibo saves under.
			weibo.setCategory("badthing");

			holder.timeTv.setText(StringUtils.formatTime(weibo.getTime()));
			holder.timeDetailTv.setText(StringUtils.formatTimeDetail(weibo.getTime()));

			if (weibo.getContent() == null) {
				holder.contentTv.setText("");
			} else {
				holder.contentTv.setText(weibo.getContent());
			}
			holder.goodTipTv.setText(String.valueOf(weibo.getGoodCount()));
			holder.badTipTv.setText(String.valueOf(weibo.getBadCount()));

			// The raw content is captured, so copying a post with null content puts null on the
			// clipboard even though the row shows empty text.
			bindTextLongClick(holder.contentTv, weibo.getContent(), weibo);

			// The favorited state shows btn_collect_off and the other state shows btn_collect_on.
			if (weibo.isFavorite()) {
				holder.favoriteIv.setImageResource(R.drawable.btn_collect_off);
			} else {
				holder.favoriteIv.setImageResource(R.drawable.btn_collect_on);
			}

			if (!StringUtils.isEmpty(weibo.getImageUrl())) {
				holder.photoIv.setVisibility(View.VISIBLE);
				int[] photoWH;
				// A URL containing ".gif" anywhere passes true to getDisplaySize; any other URL
				// passes false.
				if (weibo.getImageUrl().indexOf(".gif") != -1) {
					photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(), weibo.getImageHeight(),
							true);
				} else {
					photoWH = ImageUtils.getDisplaySize(weibo.getImageWidth(), weibo.getImageHeight(),
							false);
				}

				// The computed width and height become fixed pixel params for the row, and the
				// image is centered horizontally.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						photoWH[0], photoWH[1]);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				holder.photoIv.setLayoutParams(params);
				holder.photoIv.setImageDrawable(null);
				holder.progressBar.setVisibility(View.GONE);
				holder.photoIv.setTag(weibo.getId());
				holder.photoIv.setTag(weibo.getImageUrl());
				holder.photoIv.setVisibility(View.GONE);
				holder.gifIconIv.setVisibility(View.GONE);
			} else {
				holder.progressBar.setVisibility(View.GONE);
				holder.photoIv.setVisibility(View.GONE);
			}
			bindActionClick(holder.goodTipTv, weibo, 1);
			bindActionClick(holder.badTipTv, weibo, 2);
			bindActionClick(holder.favoriteIv, weibo, 3);

			// The icons follow the stored voteState, so a row redrawn after a vote keeps its
			// pressed icon.
			updateVoteIcons(weibo.getVoteState(), holder.goodTipTv, holder.badTipTv);

			holder.shareBtn.setVisibility(View.VISIBLE);
			holder.shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, WXEntryActivity.class);
					Bundle b = new Bundle();
					// The whole Weibo is serialized into the extras under "weibo" for
					// WXEntryActivity.
					b.putSerializable("weibo", weibo);
					i.putExtras(b);
					context.startActivity(i);
				}
			});

			holder.shareCountTv.setVisibility(View.VISIBLE);
			holder.shareCountTv.setText(weibo.getShareCount()+"");

			holder.bottomView.setVisibility(View.VISIBLE);
			holder.shareLayout.setVisibility(View.VISIBLE);
			
			// Clears the open-ad listener a recycled ad row may still hold, so tapping a post row
			// does nothing.
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	// actionType: 1 = like, 2 = dislike, 3 = toggle favorite
	public void bindActionClick(View text, final Weibo weibo,
			final int actionType) {
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: no network, then a repeated vote, then the request.
				// Favorite (3) skips the vote check, so it works on an already voted post.
				if (!NetworkUtil.isNetworkAvailable(context)) {
					Message msg = handler.obtainMessage(
							514,
							ErrorMessages.getMessage(ErrorMessages.NETWORK_ERROR));
					handler.sendMessage(msg);
				} else if ((weibo.isVoted()) && (3 != actionType)) {
					String tipString = "";
					if (1 == actionType) {
						tipString = "亲,不能再顶咯";
					} else if (2 == actionType) {
						tipString = "亲,不能再踩咯";
					}
					Message msg = handler.obtainMessage(
							514, tipString);
					handler.sendMessage(msg);
				} else {
					// Only favorite requests block the screen; like and dislike run without the
					// dialog.
					if ((loadingDialog != null) && (3 == actionType)) {
						loadingDialog.setMessage(weibo.isFavorite() ? "正在取消收藏..."
								: "正在收藏...");
						loadingDialog.show();
					}
					// The like or dislike success text is sent before the request starts, so it
					// appears even if the request later fails.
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
					ActionApi.sendAction(context, String.valueOf(weibo.getId()), 3 == actionType ? weibo
							.isFavorite() ? 4 : 3 : actionType, new ResponseCallback() {
						@Override
						public void onSuccess(Response response) {
							// Counts and the voted or favorite flag change only for a
							// ControlResponse; any other response type skips straight to
							// dismissing the dialog.
							if ((response instanceof ControlResponse)) {
								ControlResponse control = (ControlResponse) response;
								weibo.setGoodCount(control.getGoodCount());
								weibo.setBadCount(control.getBadCount());

								if (3 != actionType) {
									weibo.setVoted(true);
								} else {
									weibo.setFavorite(!weibo.isFavorite());
								}
								// A vote on a favorited post updates its stored copy, and a
								// favorite just turned on adds the post. Every other case deletes
								// the stored copy by id, including a vote on a post that is not a
								// favorite.
								if ((weibo.isFavorite()) && (3 != actionType)) {
									WeiboDao.getInstance(context).updateWeibo(weibo);
								} else if ((weibo.isFavorite()) && (3 == actionType)) {
									WeiboDao.getInstance(context).addWeibo(
											weibo);
								} else {
									WeiboDao.getInstance(context)
											.deleteWeibo(weibo.getId());
								}

								handler.sendEmptyMessage(518);
							}
							if ((loadingDialog != null)
									&& (loadingDialog.isShowing())) {
								loadingDialog.dismiss();
							}
							// The vote state and the favorite text are set even when the response
							// was not a ControlResponse.
							if (1 == actionType) {
								weibo.setVoteState(1);
							} else if (2 == actionType) {
								weibo.setVoteState(2);
							} else if (3 == actionType) {
								String Responsetip;
								if(weibo.isFavorite()){
									Responsetip = "收藏成功";
								}else{
									Responsetip = "取消收藏";
								}
								Message msg = handler.obtainMessage(
										514,
										Responsetip);
								handler.sendMessage(msg);
							}
							// The post is cached after every successful response, whatever its
							// type.
							saveWeibo(weibo);
						}

						@Override
						public void onFailure(int errorCode, String msg) {
							Message msgerr = handler.obtainMessage(
									514,
									ErrorMessages.getMessage(errorCode));
							handler.sendMessage(msgerr);

							if ((loadingDialog != null)
									&& (loadingDialog.isShowing()))
								loadingDialog.dismiss();
						}
					});
				}

			}
		});
	}

	public void bindTextLongClick(final TextView contentTv, final String str,
			final Weibo weibo) {
		// The touch listener removes the long-press highlight when the finger lifts, and returns
		// false so long-click detection still runs.
		contentTv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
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
		contentTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Highlights the text while the menu is open; the touch listener clears it on the
				// next ACTION_UP.
				contentTv.setBackgroundColor(context.getResources().getColor(
						R.color.testview_background_color));
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle(null).setIcon(null)
						.setItems(actionLabels, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									ClipboardManager clip = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									// Uses the older android.text ClipboardManager, which stores
									// plain text only.
									clip.setText(str);
									Message msg = handler.obtainMessage(
											514,
											"亲，内容已经复制到剪贴板");
									handler.sendMessage(msg);
								} else if (which == 1) {
									Intent i = new Intent(
											context,
											WXEntryActivity.class);
									Bundle b = new Bundle();
									b.putSerializable("weibo", weibo);
									i.putExtras(b);
									context.startActivity(i);
								}
							}
						}).create().show();
				// Returns false, so the long press is not reported as consumed.
				return false;
			}
		});
	}

	public void addAd(AdvertiseItem adItem) {
		// Ads without an image URL are dropped before they count toward the limit or the duplicate
		// check.
		if (adItem == null || StringUtils.isEmpty(adItem.getImageUrl())) {
			return;
		}
		if (adItems == null) {
			adItems = new ArrayList<AdvertiseItem>();
		}
		// The check runs before adding, so at most six ads are ever kept.
		if (adItems.size() > 5) {
			return;
		}
		boolean insert = false;
		// An ad whose id is already in adItems is ignored, so repeated calls with the same ad add
		// no second row.
		for (AdvertiseItem data : adItems) {
			if (data.getId() == adItem.getId()) {
				insert = true;
				break;
			}
		}
		if (!insert) {
			adItems.add(adItem);
			// ads are placed at positions 6, 16, 26, ...
			int index = (adItems.size() - 1) * 10 + 6;
			// The ad is kept in adItems even when the list is too short for its slot. Its slot is
			// then used up, and a later ad goes to the next slot. Example: with a 10-item list,
			// the first ad is stored at index 6 but gets no row because 10 > 6 fails only for the
			// second ad at 16.
			if (weibos.size() > index) {
				Weibo weibo = new Weibo();
				weibo.setAd(true);
				weibo.setAdItem(adItem);
				// Inserting moves every later post down one position, so each slot index already
				// counts the ad rows placed before it.
				weibos.add(index, weibo);
			}
		}

	}

	public void saveWeibo(Weibo weibo) {
		// Saved under the same "badthing" key that getView gives each post as its category.
		CacheManager.getInstance(context).saveWeibo(weibo, "badthing");
	}

	/**
	 * The argument is a vote state, not an action type: 1 presses like, 2 presses dislike, and any
	 * other value shows both plain.
	 */
	public void updateVoteIcons(final int actionType, final TextView good,
			final TextView bad) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (actionType == 1) {
					Drawable img = context.getResources().getDrawable(
							R.drawable.like_press);
					// setCompoundDrawables draws only within a drawable's bounds, so each icon
					// gets bounds set to its minimum size first.
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					good.setCompoundDrawables(img, null, null, null);
					Drawable img1 = context.getResources().getDrawable(
							R.drawable.dislike);
					img1.setBounds(0, 0, img1.getMinimumWidth(),
							img1.getMinimumHeight());
					bad.setCompoundDrawables(img1, null, null, null);
				} else if (actionType == 2) {
					Drawable img = context.getResources().getDrawable(
							R.drawable.dislike_press);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					bad.setCompoundDrawables(img, null, null, null);
					Drawable img1 = context.getResources().getDrawable(
							R.drawable.like);
					img1.setBounds(0, 0, img1.getMinimumWidth(),
							img1.getMinimumHeight());
					good.setCompoundDrawables(img1, null, null, null);
				} else {
					Drawable img1 = context.getResources().getDrawable(
							R.drawable.like);
					img1.setBounds(0, 0, img1.getMinimumWidth(),
							img1.getMinimumHeight());
					good.setCompoundDrawables(img1, null, null, null);
					Drawable img = context.getResources().getDrawable(
							R.drawable.dislike);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					bad.setCompoundDrawables(img, null, null, null);
				}
			}
		});
	}

	/**
	 * Only the two backgrounds and the two time colors change; the content text keeps its layout
	 * color in both modes.
	 */
	public void applyNightTheme(ViewHolder holder) {
		if (nightMode == 8737) {
			holder.itemBackground.setBackgroundResource(R.drawable.list_bg_night);
			holder.topLayout.setBackgroundResource(R.drawable.list_bg_top_night);
			holder.timeTv.setTextColor(Color.parseColor("#666666"));
			holder.timeDetailTv.setTextColor(Color.parseColor("#666666"));
		} else {
			holder.itemBackground.setBackgroundResource(R.drawable.list_bg);
			holder.topLayout.setBackgroundResource(R.drawable.list_bg_top);
			holder.timeTv.setTextColor(Color.parseColor("#FF787878"));
			holder.timeDetailTv.setTextColor(Color.parseColor("#FF787878"));
		}
	}

	/**
	 * Holds the row's views after one lookup; getView stores it as the row's tag and reads it back
	 * when the row is reused.
	 */
	private class ViewHolder {
		public RelativeLayout itemBackground;
		public RelativeLayout topLayout;
		public TextView timeTv;
		public TextView timeDetailTv;
		public TextView contentTv;
		public ImageView photoIv;
		public TextView goodTipTv;
		public TextView badTipTv;
		public ImageView favoriteIv;
		public ImageView shareBtn;
		public TextView shareCountTv;
		public LinearLayout shareLayout;
		public View bottomView;
		public ProgressBar progressBar;
		public ImageView gifIconIv;
	}

}
