/*
 * A ListView with a pull-down refresh header and a "load more" footer. Dragging down at the top of
 * the list grows the header by half the finger's travel. Releasing it past the header's full
 * height shows the loading state and calls onRefresh; otherwise the header collapses. The list
 * calls onLoadMore when the user scrolls to the bottom or taps the footer. It then waits for
 * stopRefresh or stopLoadMore before either can fire again.
 */
package com.cw.jvhuabaodian.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 列表顶部下拉超过头部高度后松开，回调onRefresh；滚动到底部或点击底部，回调onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * XListView 监听器
	 */
	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_RELEASE = "松开刷新数据";
	private static final String HINT_LOADING = "正在加载...";
	private static final String HINT_MORE = "查看更多";

	private XListViewListener listener;
	private AbsListView.OnScrollListener scrollListener;

	// 头部：提示文字和上次刷新时间，高度随手指下拉变化
	private LinearLayout header;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Full header height: 60 dp in pixels. The header must be pulled past this to count as a
	 * release-to-refresh, and startRefresh sizes it to exactly this.
	 */
	private int headerHeight;

	// 底部：查看更多
	private TextView footer;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	// 请求进行中暂停下拉刷新
	private boolean headRefreshAllowed = true;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	/**
	 * Set when a move actually resized the header, so that on release only a real pull leads to
	 * refresh-or-collapse and cancels the click.
	 */
	private boolean pulling = false;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no position has been seen since the last release; a MOVE arriving in that state
	 * records its position, so its delta is 0.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText(HINT_PULL);
		headerHint.setTextColor(Color.GRAY);
		headerTime = new TextView(context);
		headerTime.setTextColor(Color.GRAY);
		headerTime.setTextSize(12);
		header.addView(headerHint);
		header.addView(headerTime);
		// The header starts at height 0, so it is invisible until pulled. It is added as not
		// selectable.
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setText(HINT_MORE);
		footer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		// This must go to super because the override below only stores the outside listener. This
		// object then forwards every scroll event to that stored listener.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 外部的滚动监听与列表自身的加载更多一起生效
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * false时下拉不再触发刷新，true时恢复；只改状态，可在任意线程调用
	 */
	public void setHeadPauseRefresh(boolean allowed) {
		headRefreshAllowed = allowed;
	}

	/**
	 * 显示正在刷新的头部，不回调onRefresh（调用者自己发请求）
	 */
	public void startRefresh() {
		refreshing = true;
		headerHint.setText(HINT_LOADING);
		setHeaderHeight(headerHeight);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(HINT_PULL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setText(HINT_MORE);
	}

	private void startLoadMore() {
		// Repeated onScroll calls at the bottom reach here many times, but loadingMore lets only
		// the first one through until stopLoadMore resets it.
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		footer.setText(HINT_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
		// Negative heights clamp to 0. For example, with the header at 20 px, an upward move of 60
		// px gives 20 + (-30) = -10, which becomes 0.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int visible = header.getLayoutParams().height;
			// A pull starts only at the top of the list, and either the header is already open or
			// the finger is moving down. So an upward move can shrink an open header, but cannot
			// open a closed one.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || deltaY > 0)) {
				pulling = true;
				// 阻尼：头部高度只跟随手指移动距离的一半
				setHeaderHeight(visible + (int) (deltaY / 2));
				headerHint.setText(header.getLayoutParams().height > headerHeight
						? HINT_RELEASE : HINT_PULL);
				// Keeps the list pinned at its first row while the header grows. Returning true
				// stops ListView from scrolling the content as well.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulling) {
				pulling = false;
				// When setHeadPauseRefresh(false) is in force, even a long pull just collapses the
				// header.
				if (headRefreshAllowed && header.getLayoutParams().height > headerHeight) {
					startRefresh();
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				// 下拉不算点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept so that onScroll can tell user scrolling apart from scroll callbacks fired by a
		// layout pass while idle.
		this.scrollState = scrollState;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 只在用户滚动到底部时加载，布局刷新不会触发
		if (scrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
