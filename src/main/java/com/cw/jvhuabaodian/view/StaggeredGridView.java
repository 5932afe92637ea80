/*
 * Lays out every adapter item as a child view in two equal columns, each item going under
 * whichever column is shorter, and scrolls the whole block. populate keeps one child per adapter
 * position, passing the child at the same index as the convertView. onMeasure then computes each
 * child's position and the content height, which onLayout and maxScroll read. Drags and flings
 * move scrollY between 0 and maxScroll, the fling being driven from computeScroll by the
 * OverScroller, and state changes and the visible range go to the OnScrollListener.
 */
package com.cw.jvhuabaodian.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 瀑布流：等宽的多列，每一项放进当前最矮的一列，可上下滑动
 */
public class StaggeredGridView extends ViewGroup {

	/**
	 * 滚动监听，scrollState取AbsListView.OnScrollListener的SCROLL_STATE_*值
	 */
	public interface OnScrollListener {
		void onScrollStateChanged(StaggeredGridView view, int scrollState);

		void onScroll(StaggeredGridView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private static final int COLUMN_COUNT = 2;

	private ListAdapter adapter;
	private OnScrollListener onScrollListener;
	/**
	 * Any data change, whether a change or an invalidation, rebuilds the children through
	 * populate.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	// 第i项的左、上位置
	private int[] itemLeft = new int[0];
	/**
	 * Rebuilt in each onMeasure; onLayout reads them by child index.
	 */
	private int[] itemTop = new int[0];
	/**
	 * Tallest column plus bottom padding; it sets the scroll limit.
	 */
	private int contentHeight;

	private final OverScroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float lastY;
	private boolean dragging;
	/**
	 * Holds the last state sent, so setScrollState reports only real changes.
	 */
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(ListAdapter adapter) {
		// Detaches from the previous adapter so its data changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		populate();
	}

	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	/**
	 * 按数据重新取每一项的View，已有的View交给adapter复用
	 */
	private void populate() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child already at this index is offered to the adapter for reuse.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old, this);
			// When the adapter returns a different view, the old one is removed and the new one is
			// put at the same index, so child index i always matches adapter position i.
			if (child != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(child, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		// Children past the new count are dropped when the data shrank.
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division: a width of 721 with no padding gives 360px columns, and the leftover
		// pixel stays unused.
		int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
		int[] columnBottom = new int[COLUMN_COUNT];
		for (int c = 0; c < COLUMN_COUNT; c++) {
			columnBottom[c] = getPaddingTop();
		}
		int count = getChildCount();
		itemLeft = new int[count];
		itemTop = new int[count];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Exact column width and unbounded height, so each child reports its natural height
			// for that width.
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int column = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				// Strict less-than sends ties to the lower column: bottoms {0,0} put item 0 at
				// left; 300px high gives {300,0}; item 1 goes right (200px gives {300,200}); item
				// 2 goes right again, since 200 < 300.
				if (columnBottom[c] < columnBottom[column]) {
					column = c;
				}
			}
			itemLeft[i] = getPaddingLeft() + column * columnWidth;
			itemTop[i] = columnBottom[column];
			// A GONE child still gets a position but adds no height to its column.
			if (child.getVisibility() != GONE) {
				columnBottom[column] += child.getMeasuredHeight();
			}
		}
		contentHeight = 0;
		for (int c = 0; c < COLUMN_COUNT; c++) {
			contentHeight = Math.max(contentHeight, columnBottom[c]);
		}
		contentHeight += getPaddingBottom();
		// The measured height is the content height, resolved against the parent's limits.
		setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Bounded by itemTop's length because populate can add children after the last measure,
		// before the requested layout runs.
		for (int i = 0; i < Math.min(getChildCount(), itemTop.length); i++) {
			View child = getChildAt(i);
			child.layout(itemLeft[i], itemTop[i], itemLeft[i] + child.getMeasuredWidth(),
					itemTop[i] + child.getMeasuredHeight());
		}
		// Pulls the scroll back when the content shrank below the current position.
		if (getScrollY() > maxScroll()) {
			scrollTo(0, maxScroll());
		}
		reportScroll();
	}

	private int maxScroll() {
		// 0 when the content is shorter than the view, which disables scrolling.
		return Math.max(0, contentHeight - getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// 惯性滚动中按下即停住，这次触摸交给自己
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - lastY) > touchSlop) {
				dragging = true;
				lastY = ev.getY();
			}
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture away from the children.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			// Obtained lazily and recycled at the end of every gesture.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves up, which raises scrollY and shows content further
			// down.
			float deltaY = lastY - ev.getY();
			if (!dragging && Math.abs(deltaY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				lastY = ev.getY();
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				// Clamped to 0..maxScroll, so dragging never goes past either end.
				scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + (int) deltaY)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in px per second, capped at the system maximum.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			if (dragging && Math.abs(velocity) > minFlingVelocity) {
				// Velocity is negated because an upward swipe (negative velocity) must increase
				// scrollY; the fling stays within 0..maxScroll.
				scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxScroll());
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				postInvalidateOnAnimation();
			} else {
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each step moves to the scroller's position and asks for another
		// frame until the fling ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidateOnAnimation();
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	private void setScrollState(int state) {
		if (scrollState != state) {
			scrollState = state;
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	/**
	 * 告诉监听者可见的第一项、可见项数（第一项到最后一项）与总数
	 */
	private void reportScroll() {
		if (onScrollListener == null) {
			return;
		}
		// -1 means no visible child has been found yet.
		int first = -1;
		int last = -1;
		int top = getScrollY();
		int bottom = top + getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A child counts as visible when any part of it lies between scrollY and scrollY plus
			// the view height.
			if (child.getVisibility() != GONE && child.getBottom() > top && child.getTop() < bottom) {
				if (first == -1) {
					first = i;
				}
				last = i;
			}
		}
		int total = adapter == null ? 0 : adapter.getCount();
		// The count spans the first to the last visible index, so it includes items in between:
		// first 3 and last 7 give 5. When nothing is visible, first is reported as 0 and the count
		// as 0.
		onScrollListener.onScroll(this, Math.max(first, 0), first == -1 ? 0 : last - first + 1, total);
	}
}
