/*
 * Lets the user choose which four of five content categories fill the slots of a bar, and in what
 * order, then saves that choice to preferences. The saved slots and the category last pushed out
 * are loaded into selectedTags and replacedTag, and arrangeSelectedTabs reorders the bar's buttons
 * to match. Two touch listeners edit that state. Dragging an icon from iconBar shows a floating
 * copy through WindowManager, and releasing it over the bar swaps or replaces a slot through
 * placeButton. Dragging a bar button repositions it, and findDropPosition picks its new index.
 * selectedTags and the order of the bar's first four children must change together; the save
 * button writes them back and posts a refresh event.
 */
package com.cw.jvhuabaodian.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.util.DensityUtil;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodiansxh.R;

import java.util.ArrayList;
import java.util.List;

public class CustomNavBar extends Activity {
	/**
	 * Category keys written to the slot preferences; tagToIndex maps them, in this order, to
	 * iconBar indices 0 to 4.
	 */
	public final static String TAG_BAD_THING = "badthing";
	public final static String TAG_CONNOTATION = "connotation";
	public final static String TAG_GIRL = "girl";
	public final static String TAG_CARTOON = "cartoon";
	public final static String TAG_HOT_COMMENT = "hotComment";

	private static final String PREF_KEY_PREFIX = "jvhuabaodianxiaomi";
	/**
	 * Keys 0 to 3 hold the slots from left to right; key 4 holds the category left out of the bar,
	 * not a fifth visible slot.
	 */
	public static final String PREF_KEY_SLOT_0 = PREF_KEY_PREFIX + "0";
	public static final String PREF_KEY_SLOT_1 = PREF_KEY_PREFIX + "1";
	public static final String PREF_KEY_SLOT_2 = PREF_KEY_PREFIX + "2";
	public static final String PREF_KEY_SLOT_3 = PREF_KEY_PREFIX + "3";
	public static final String PREF_KEY_SLOT_4 = PREF_KEY_PREFIX + "4";

	/**
	 * Used only as a log tag here.
	 */
	private String tag = "";
	private String replacedTag = ""; // 被替换出导航栏的分类

	private PrefsHelper prefs;

	// 标题栏按钮
	private ImageButton backButton;
	private TextView titleView;
	private ImageButton sendButton;

	// 已选择的分类
	private List<String> selectedTags = new ArrayList<String>();

	// 拖动按钮之后图标显示
	private ImageView dragPreview;
	/**
	 * Filled in onCreate from the display metrics; onDragRelease splits the width into fifths.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Size of the icon last pressed; the floating preview is drawn this far up and to the left of
	 * the finger.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Its first four children are the slots, matched to selectedTags by index; the last child is
	 * left out of the listener loop in onCreate.
	 */
	private LinearLayout selectedBar;
	private LinearLayout iconBar;

	// 判断是否进入导航栏拖动限定范围
	private int barTopLimit;

	// 窗口管理器
	private WindowManager windowManager;
	/**
	 * Kept between calls so moveDragPreview can update the same overlay in place.
	 */
	private WindowManager.LayoutParams dragParams;

	// 拖动元素相关信息
	private int dropLeft;
	/**
	 * Grab offset inside the pressed bar button, so that MOVE keeps the same point of the button
	 * under the finger.
	 */
	private int dragStartX;
	private int dragStartY;
	/**
	 * Stays -1 until a bar button is pressed; UP uses it to move that button's tag in
	 * selectedTags.
	 */
	private int dragIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_navbar);

		prefs = PrefsHelper.getInstance(this);

		bindViews();
		// Must run before arrangeSelectedTabs, which reads four entries from selectedTags, plus
		// replacedTag.
		loadSavedTags();
		setupClickListeners();

		// Both listeners are built here so they are non-null when the loops below attach them.
		initIconTouchListener();
		initBarTouchListener();

		// 获取屏幕信息
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenHeight = metrics.heightPixels;
		// barTopLimit below marks the bottom 55 dp: if dip2px gives 165 px on a 1920 px tall
		// screen, drops with rawY of 1755 or more count as landing on the bar.
		screenWidth = metrics.widthPixels;

		// 已选按钮的拖动范围
		barTopLimit = screenHeight - DensityUtil.dip2px(this, 55.0F);
		Logger.i("screen", "screenHeight=" + screenHeight + " screenWidth="
				+ screenWidth);

		// 初始化已选、可选项栏
		iconBar = (LinearLayout) findViewById(R.id.PullIcon);
		// The slots are reordered before any listener is attached, so the loops below see the
		// final order.
		arrangeSelectedTabs();

		// 注册各按钮的监听器
		for (int i = 0; i < selectedBar.getChildCount() - 1; i++) {
			// The loop stops one short of the child count, so the bar's last child gets no drag
			// listener.
			Button button = (Button) selectedBar.getChildAt(i);
			if (button != null) {
				button.setOnTouchListener(barTouchListener);
				button.setLongClickable(true);
			} else
				Logger.i("", "Err");
		}
		for (int i = 0; i < iconBar.getChildCount(); i++) {
			Button button = (Button) iconBar.getChildAt(i);
			if (button != null) {
				button.setOnTouchListener(iconTouchListener);
				button.setLongClickable(true);
			} else
				Logger.i("", "Err");
		}
		// 处理主题色
		applyTheme();
		highlightUnselectedTab();
	}

	/**
	 * Only themeMode 8737 selects the night colours; any other value gets the day colours, and
	 * both branches restyle the same six views.
	 */
	public void applyTheme() {
		// 8737 表示深夜模式
		if (BSBDQJApplication.themeMode == 8737) {
			// 返回及保存按钮
			backButton.setImageResource(R.drawable.back_night_btn);
			sendButton.setImageResource(R.drawable.send_night_btn);
			// 深夜模式
			titleView.setTextColor(Color.parseColor("#666666"));
			((Button) findViewById(R.id.BaranotherID)).setTextColor(Color
					.parseColor("#666666"));
			findViewById(R.id.Custom_layout).setBackgroundColor(
					Color.parseColor("#000000"));
			findViewById(R.id.showbigIDlayout).setBackgroundColor(
					Color.parseColor("#292929"));
		} else {
			// 返回及保存按钮
			backButton.setImageResource(R.drawable.back_btn);
			sendButton.setImageResource(R.drawable.send_btn);

			titleView.setTextColor(Color.parseColor("#ffffff"));
			((Button) findViewById(R.id.BaranotherID)).setTextColor(Color
					.parseColor("#ffffff"));
			findViewById(R.id.Custom_layout).setBackgroundColor(
					Color.parseColor("#ffffff"));
			findViewById(R.id.showbigIDlayout).setBackgroundColor(
					getResources().getColor(R.color.titile_background_color));
		}
	}

	/*
	 * 监听可选列表的按钮拖动
	 */
	private View.OnTouchListener iconTouchListener;

	/**
	 * DOWN snapshots the button and starts the floating preview, MOVE makes it follow the finger,
	 * UP settles the drop and restores the icon styles, and CANCEL only removes the preview.
	 */
	private void initIconTouchListener() {
		iconTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {

					int x = (int) event.getRawX();
					int y = (int) event.getRawY();

					viewWidth = v.getWidth();
					viewHeight = v.getHeight();

					// Icon buttons carry a string tag from 1 to 5, one higher than tagToIndex's
					// index for the same category.
					int t = Integer.valueOf((String) v.getTag());
					// The drawing cache gives a bitmap of the button as drawn; showDragPreview
					// adds nothing if that bitmap is null.
					v.setDrawingCacheEnabled(true);

					// 图标图像
					Bitmap bitmap = v.getDrawingCache();
					showDragPreview(bitmap, x, y, t);
					setButtonDragged(v, true);
					Logger.i(tag,
							tag + " x=" + event.getRawX() + " y="
									+ event.getRawY());
					break;
				}
				case MotionEvent.ACTION_UP: {

					int upX = (int) event.getRawX();
					int upY = (int) event.getRawY();

					// onDragRelease reads dragPreview's tag, so it relies on DOWN having created
					// the preview.
					onDragRelease(upX, upY);
					// 重置当前图标颜色
					setButtonDragged(v, false);
					// Runs after the pressed style is restored, so a category that is now in the
					// bar turns grey again and only the one left out stays highlighted.
					highlightUnselectedTab();
					break;
				}
				case MotionEvent.ACTION_MOVE: {

					// 获取移动的坐标
					int moveX = (int) event.getRawX();
					int moveY = (int) event.getRawY();
					// 移动拖拽的视图
					moveDragPreview(moveX, moveY);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					// 手势被取消（界面被遮住或关闭）时移除拖动的图标
					if (dragPreview != null) {
						windowManager.removeView(dragPreview);
						dragPreview = null;
					}
					break;
				}
				default:
					break;
				}
				// Returning false leaves the event to the Button itself; as a clickable view it
				// takes the DOWN, so MOVE and UP keep arriving here.
				return false;
			}
		};
	}

	// 未选入导航栏的分类高亮显示
	public void highlightUnselectedTab() {
		// 10 is 0+1+2+3+4, so subtracting the index of each selected category leaves the index of
		// the one left out. With badthing, girl, cartoon and hotComment selected, 10-0-2-3-4 = 1,
		// so connotation is highlighted. This needs four distinct known tags, or record falls
		// outside 0 to 4.
		int record = 10; // 初始化record值
		for (int i = 0; i < selectedTags.size(); i++) {
			int loc = tagToIndex(selectedTags.get(i));
			// An unknown tag is skipped and nothing is subtracted for it.
			if (loc == -1)
				continue;
			Drawable img = null;
			switch (loc) {
			case 0:
				record += 0;
				img = getResources().getDrawable(R.drawable.bad_thing_night);
				break;
			case 1:
				record -= 1;
				img = getResources().getDrawable(R.drawable.connotation_night);
				break;
			case 2:
				record -= 2;
				img = getResources().getDrawable(R.drawable.sister_night);
				break;
			case 3:
				record -= 3;
				img = getResources().getDrawable(R.drawable.comics_night);
				break;
			case 4:
				record -= 4;
				img = getResources().getDrawable(R.drawable.hot_night);
				break;
			}
			// Compound drawables need bounds set before use; here they are the drawable's own
			// minimum size.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			((Button) iconBar.getChildAt(loc)).setCompoundDrawables(null, img,
					null, null);
			((Button) iconBar.getChildAt(loc)).setTextColor(Color
					.parseColor("#585858"));
		}
		// The icon left out gets the pressed image and the title colour.
		Drawable img1 = null;
		switch (record) {
		case 0:
			img1 = getResources().getDrawable(R.drawable.bad_thing_night_press);
			break;
		case 1:
			img1 = getResources().getDrawable(R.drawable.connotation_night_press);
			break;
		case 2:
			img1 = getResources().getDrawable(R.drawable.sister_night_press);
			break;
		case 3:
			img1 = getResources().getDrawable(R.drawable.comics_night_press);
			break;
		case 4:
			img1 = getResources().getDrawable(R.drawable.hot_night_press);
			break;
		}
		img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
		((Button) iconBar.getChildAt(record)).setCompoundDrawables(null, img1, null,
				null);
		((Button) iconBar.getChildAt(record)).setTextColor(getResources().getColor(
				R.color.titile_background_color));
		System.gc();
	}

	/**
	 * Gives the 0-based iconBar index of a category key, or -1 for any other string.
	 */
	private int tagToIndex(String buttonName) {
		return buttonName.equals(TAG_BAD_THING) ? 0
				: buttonName.equals(TAG_CONNOTATION) ? 1
						: buttonName.equals(TAG_GIRL) ? 2
								: buttonName.equals(TAG_CARTOON) ? 3
										: buttonName.equals(TAG_HOT_COMMENT) ? 4
												: -1;
	}

	@SuppressLint("ResourceAsColor")
	public void setButtonDragged(View v, boolean dragged) {
		Logger.i("ishow", "ishow" + dragged + "  ");
		// Used as is when the tag is outside 1..5. dragged true gives the plain icon and grey text
		// while dragging; false restores the pressed style.
		Drawable img1 = getResources().getDrawable(
				R.drawable.bottom_badthing_style_night);
		// The view's tag is parsed as an integer, so it must be a numeric string.
		switch (Integer.valueOf((String) v.getTag())) {
		case 1:
			if (dragged)
				img1 = getResources().getDrawable(R.drawable.bad_thing_night);
			else
				img1 = getResources().getDrawable(
						R.drawable.bad_thing_night_press);
			break;
		case 2:
			if (dragged)
				img1 = getResources().getDrawable(R.drawable.connotation_night);
			else
				img1 = getResources().getDrawable(
						R.drawable.connotation_night_press);
			break;
		case 3:
			if (dragged)
				img1 = getResources().getDrawable(R.drawable.sister_night);
			else
				img1 = getResources()
						.getDrawable(R.drawable.sister_night_press);
			break;
		case 4:
			if (dragged)
				img1 = getResources().getDrawable(R.drawable.comics_night);
			else
				img1 = getResources()
						.getDrawable(R.drawable.comics_night_press);
			break;
		case 5:
			if (dragged)
				img1 = getResources().getDrawable(R.drawable.hot_night);
			else
				img1 = getResources().getDrawable(R.drawable.hot_night_press);
			break;
		}

		if (dragged)
			((Button) v).setTextColor(Color.parseColor("#585858"));
		else
			((Button) v).setTextColor(getResources().getColor(
					R.color.titile_background_color));

		img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
		((Button) v).setCompoundDrawables(null, img1, null, null);

	}

	/**
	 * 拖动显示的图片
	 */
	private void showDragPreview(Bitmap bitmap, int x, int y, int tag) {
		// When the drawing cache gave no bitmap, nothing is added and dragPreview keeps its
		// previous value.
		if (bitmap != null) {
			windowManager = (WindowManager) getApplicationContext()
					.getSystemService(WINDOW_SERVICE);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
			dragParams = new WindowManager.LayoutParams();
			dragParams.gravity = Gravity.LEFT | Gravity.TOP;
			// The preview is offset by one button size: a touch at raw (300, 1800) on a 150 by 120
			// button puts its top left at (150, 1680).
			dragParams.x = x - viewWidth;
			dragParams.y = y - viewHeight;
			dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// FLAG_NOT_TOUCHABLE lets touches pass through the overlay, so the finger's events
			// still reach the pressed icon.
			dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			dragParams.format = PixelFormat.TRANSLUCENT;
			dragParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
			dragParams.windowAnimations = 0;
			imageView.setImageBitmap(bitmap);
			// The overlay is added through the application's WindowManager, and the same field is
			// used to remove it on UP and CANCEL.
			windowManager.addView(imageView, dragParams);
			dragPreview = imageView;
			// Copies a tag from 1 to 5 onto the preview as an Integer; any other value leaves the
			// preview untagged.
			switch (tag) {
			case 1:
				dragPreview.setTag(1);
				break;
			case 2:
				dragPreview.setTag(2);
				break;
			case 3:
				dragPreview.setTag(3);
				break;
			case 4:
				dragPreview.setTag(4);
				break;
			case 5:
				dragPreview.setTag(5);
				break;
			}
		}
	}

	/**
	 * Maps the preview's tag to the category's label, key and pressed icon, then, if the finger
	 * was low enough, picks a slot from the x position.
	 */
	public void onDragRelease(int upX, int upY) {
		String buttonName = "";
		String buttonTag = "";
		Drawable imageres = null;

		// Unboxes the preview's Integer tag, so the preview must exist and carry a tag from 1 to
		// 5, or imageres stays null.
		int tag = (Integer) dragPreview.getTag();
		switch (tag) {
		case 1:
			buttonName = "破事";
			buttonTag = TAG_BAD_THING;
			imageres = getResources().getDrawable(R.drawable.bad_thing_night_press);
			break;
		case 2:
			buttonName = "内涵";
			buttonTag = TAG_CONNOTATION;
			imageres = getResources().getDrawable(R.drawable.connotation_night_press);
			break;
		case 3:
			buttonName = "妹纸";
			buttonTag = TAG_GIRL;
			imageres = getResources().getDrawable(R.drawable.sister_night_press);
			break;
		case 4:
			buttonName = "漫画";
			buttonTag = TAG_CARTOON;
			imageres = getResources().getDrawable(R.drawable.comics_night_press);
			break;
		case 5:
			buttonName = "热门";
			buttonTag = TAG_HOT_COMMENT;
			imageres = getResources().getDrawable(R.drawable.hot_night_press);
			break;
		}

		imageres.setBounds(0, 0, imageres.getMinimumWidth(),
				imageres.getMinimumHeight());

		// Only drops at or below barTopLimit count. The width is cut into fifths by integer
		// division: on a 1080 px screen the limits are 216, 432, 648 and 864, so x 500 picks slot
		// 2 and anything past 864 places nothing.
		if (upY >= barTopLimit) {
			if (upX <= screenWidth / 5) {
				placeButton(buttonTag, 0, buttonName, imageres);
			} else if (upX <= screenWidth / 5 * 2) {
				placeButton(buttonTag, 1, buttonName, imageres);
			} else if (upX <= screenWidth / 5 * 3) {
				placeButton(buttonTag, 2, buttonName, imageres);
			} else if (upX <= screenWidth / 5 * 4) {
				placeButton(buttonTag, 3, buttonName, imageres);
			}
		}

		// 移除移动的View
		if (dragPreview != null) {
			windowManager.removeView(dragPreview);
			dragPreview = null;
		}
	}

	/**
	 * 可选项栏拖到已选项上时触发此函数
	 */
	private void placeButton(String buttonTag, int buttonPos, String buttonName,
			Drawable imageres) {
		// 查看拖动的按钮是否已在已选栏中，若在则交换位置
		for (int i = 0; i < selectedTags.size(); i++) {
			// If the category is already in the bar at index i, slots i and buttonPos swap in both
			// the list and the bar, and replacedTag is left unchanged.
			if (buttonTag.equals(selectedTags.get(i))) {

				View v1 = selectedBar.getChildAt(buttonPos);
				View v2 = selectedBar.getChildAt(i);
				String temp1 = selectedTags.get(buttonPos);
				String temp2 = selectedTags.get(i);
				// Each remove is followed by an add at the same index, so the list keeps its size.
				selectedTags.remove(i);
				selectedTags.add(i, temp1);
				selectedTags.remove(buttonPos);
				selectedTags.add(buttonPos, temp2);

				// With children A B C D E, i 3 and buttonPos 1: removing B and inserting it at 3
				// gives A C D B E, then removing D and inserting it at 1 gives A D C B E, a swap.
				selectedBar.removeView(v1);
				selectedBar.addView(v1, i);
				selectedBar.removeView(v2);
				selectedBar.addView(v2, buttonPos);

				Logger.i("menu", "  0=" + selectedTags.get(0) + "  1="
						+ selectedTags.get(1) + "  2=" + selectedTags.get(2)
						+ "  3=" + selectedTags.get(3));
				return;
			}
		}

		// For a new category, the slot's old tag becomes replacedTag, and the button already at
		// buttonPos is relabelled rather than replaced by another view.
		replacedTag = selectedTags.get(buttonPos);
		selectedTags.remove(buttonPos);
		selectedTags.add(buttonPos, buttonTag);

		((Button) selectedBar.getChildAt(buttonPos)).setText(buttonName);
		((Button) selectedBar.getChildAt(buttonPos)).setCompoundDrawables(null,
				imageres, null, null);

		Logger.i("menu", "  0=" + selectedTags.get(0) + "  1="
				+ selectedTags.get(1) + "  2=" + selectedTags.get(2) + "  3="
				+ selectedTags.get(3));

	}

	public void moveDragPreview(int x, int y) {

		// 更新浮动窗口位置参数
		if (dragPreview != null) {
			// Set on every move, so the preview turns translucent only once the finger moves; the
			// offset matches showDragPreview's.
			dragParams.alpha=0.8f;
			dragParams.x = x - viewWidth; // 新的位置
			dragParams.y = y - viewHeight;
			windowManager.updateViewLayout(dragPreview, dragParams); // 刷新显示
		}
	}

	/*
	 * 监听已选择按钮的移动
	 */
	private View.OnTouchListener barTouchListener;

	/**
	 * DOWN records which slot was pressed and the grab offset, MOVE lays the button out under the
	 * finger by hand, and UP reinserts it at the index from findDropPosition and moves its tag to
	 * match.
	 */
	private void initBarTouchListener() {
		barTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Searches every child except the last; if v is not found, dragIndex keeps its
					// previous value.
					for (int i = 0; i < selectedBar.getChildCount() - 1; i++) {
						if (v.equals(selectedBar.getChildAt(i))) {
							dragIndex = i;
							break;
						}
					}
					// getX is relative to the button, while dragStartY is rawY minus the button's
					// top; both are offsets that MOVE subtracts from the raw position.
					dragStartX = (int) event.getX();
					dragStartY = y - v.getTop();
					Logger.i("", "startX=" + dragStartX + " startY=" + dragStartY);
					break;
				case MotionEvent.ACTION_UP:
					// This is the left edge set by the last MOVE layout, which findDropPosition
					// also compares.
					dropLeft = v.getLeft();
					int dest = findDropPosition(v);
					// Removing and then adding places v at dest, whatever index it holds at this
					// point.
					selectedBar.removeView(v);
					selectedBar.addView(v, dest);
					// The tag is moved, not swapped: tags A B C D with dragIndex 0 and dest 2
					// become B C A D.
					String temp1 = selectedTags.get(dragIndex);
					selectedTags.remove(dragIndex);
					selectedTags.add(dest, temp1);
					Logger.i("menu", "0=" + selectedTags.get(0) + "  1="
							+ selectedTags.get(1) + "  2=" + selectedTags.get(2)
							+ "  3=" + selectedTags.get(3));
					break;
				case MotionEvent.ACTION_MOVE:
					int left = x - dragStartX;
					int top = y - dragStartY;
					Logger.i("", left + " , " + top);
					// layout is called directly, bypassing LinearLayout's own placement of the
					// button.
					v.layout(left, top, x - dragStartX + v.getWidth(),
							top + v.getHeight());
					// Draws v above the other slots; in a ViewGroup this also moves v to the end
					// of selectedBar's child order.
					v.bringToFront();
					v.postInvalidate();
					break;
				}
				return false;
			}
		};
	}

	/**
	 * 根据按钮松开时的位置计算其在已选栏中的新下标
	 */
	public int findDropPosition(View v) {
		// Walks pairs of neighbouring children up to the next-to-last one. If v's left edge is
		// past child i's left and no further than child i+1's left, it returns i+1: lefts 270 and
		// 540 with v at 400 give 2 when i is 1. After each pair, a first child whose right edge
		// lies past dropLeft returns 0. Otherwise the result is the child count minus 2.
		for (int i = 0; i < selectedBar.getChildCount() - 2; i++) {
			Button tv = (Button) selectedBar.getChildAt(i);
			Button tv2 = (Button) selectedBar.getChildAt(i + 1);
			if (v.getLeft() > tv.getLeft() && v.getLeft() <= tv2.getLeft()) {
				return i + 1;
			}
			if (selectedBar.getChildAt(0).getRight() > dropLeft) {
				return 0;
			}
		}
		return selectedBar.getChildCount() - 2;
	}

	/**
	 * 绑定页面控件
	 */
	private void bindViews() {
		// Must run before setupClickListeners and applyTheme, which use these views.
		selectedBar = (LinearLayout) findViewById(R.id.Bar_radio);
		backButton = (ImageButton) findViewById(R.id.title_left_iv);
		sendButton = (ImageButton) findViewById(R.id.title_right_iv);
		titleView = (TextView) findViewById(R.id.title_content_tv);
	}

	/**
	 * 设置标题及监听器
	 */
	private void setupClickListeners() {
		backButton.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.VISIBLE);
		titleView.setText("自定义导航栏");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without saving, so nothing changed here reaches the preferences.
				finish();
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the four slots from left to right; the fifth key stores replacedTag,
				// which loadSavedTags reads back.
				prefs.putString(PREF_KEY_SLOT_0, selectedTags.get(0));
				prefs.putString(PREF_KEY_SLOT_1, selectedTags.get(1));
				prefs.putString(PREF_KEY_SLOT_2, selectedTags.get(2));
				prefs.putString(PREF_KEY_SLOT_3, selectedTags.get(3));
				prefs.putString(PREF_KEY_SLOT_4, replacedTag);
				// Posted only after all five keys are written.
				RefreshBus.post(RefreshBus.RefreshType.CUSTOM_NAV_BAR, null);
				Toast.makeText(getApplicationContext(), "保存成功",
						Toast.LENGTH_SHORT).show();
				closeActivity();
			}
		});
	}

	/**
	 * 完成自定义导航栏，关闭当前界面
	 */
	private void closeActivity() {
		finish();
	}

	/**
	 * 读取已经保存的数据
	 */
	private void loadSavedTags() {
		// Fills selectedTags in slot order 0 to 3; getChildForTag and tagToIndex call equals on
		// each entry, so no stored value may be null.
		replacedTag = prefs.getString(PREF_KEY_SLOT_4);
		selectedTags.add(prefs.getString(PREF_KEY_SLOT_0));
		selectedTags.add(prefs.getString(PREF_KEY_SLOT_1));
		selectedTags.add(prefs.getString(PREF_KEY_SLOT_2));
		selectedTags.add(prefs.getString(PREF_KEY_SLOT_3));
	}

	/**
	 * 整理选项卡
	 */
	private void arrangeSelectedTabs() {
		// Rebuilds the first four slots from selectedTags by reusing the bar's own buttons, each
		// found by category. Child 4 stands for any key outside the first four categories; a slot
		// that asks for it takes replacedTag's button instead, relabelled 热门 with the hot icon.
		Drawable imageres = getResources()
				.getDrawable(R.drawable.hot_night_press);
		imageres.setBounds(0, 0, imageres.getMinimumWidth(),
				imageres.getMinimumHeight());
		int loc = -1;
		View v0 = getChildForTag(selectedTags.get(0));
		View v1 = getChildForTag(selectedTags.get(1));
		View v2 = getChildForTag(selectedTags.get(2));
		View v3 = getChildForTag(selectedTags.get(3));
		// Only the first slot that maps to child 4 is substituted.
		if (v0.equals(selectedBar.getChildAt(4))) {
			loc = 0;
			v0 = getChildForTag(replacedTag);
		} else if (v1.equals(selectedBar.getChildAt(4))) {
			loc = 1;
			v1 = getChildForTag(replacedTag);
		} else if (v2.equals(selectedBar.getChildAt(4))) {
			loc = 2;
			v2 = getChildForTag(replacedTag);
		} else if (v3.equals(selectedBar.getChildAt(4))) {
			loc = 3;
			v3 = getChildForTag(replacedTag);
		}
		// Removing from index 3 downward keeps the lower indices valid; the views stay held in v0
		// to v3, and the old child 4 shifts down, then ends up last again after the four inserts.
		selectedBar.removeViewAt(3);
		selectedBar.removeViewAt(2);
		selectedBar.removeViewAt(1);
		selectedBar.removeViewAt(0);
		selectedBar.addView(v0, 0);
		selectedBar.addView(v1, 1);
		selectedBar.addView(v2, 2);
		selectedBar.addView(v3, 3);
		// Saved slots girl, badthing, hotComment and cartoon, with replacedTag connotation, give
		// girl, badthing, the connotation button relabelled 热门, and cartoon.
		if (-1 != loc) {
			((Button) selectedBar.getChildAt(loc)).setText("热门");
			((Button) selectedBar.getChildAt(loc)).setCompoundDrawables(null,
					imageres, null, null);
		}

	}

	/**
	 * 根据tag去得一个选项卡
	 */
	private View getChildForTag(String recordString) {
		// Must be called before the bar is reordered, since it relies on the layout's own child
		// order. The first four categories map to children 0 to 3, and any other string,
		// hotComment included, gives child 4.
		return recordString.equals(TAG_BAD_THING) ? selectedBar.getChildAt(0)
				: recordString.equals(TAG_CONNOTATION) ? selectedBar
						.getChildAt(1) : recordString.equals(TAG_GIRL) ? selectedBar
						.getChildAt(2) : recordString.equals(TAG_CARTOON) ? selectedBar
						.getChildAt(3) : selectedBar.getChildAt(4);
	}

	/**
	 * 结束时提示系统回收内存
	 */
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy(); // 调用父类相关方法
	}
}
