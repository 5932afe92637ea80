package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 
 * 使用ViewSwitcher，每次滚动前填入下一页的内容。
 *
 */
public class AdSwitcher implements com.umeng.newxp.controller.scroll.AutoScrollListener {

	private Context context;
	private ViewGroup container;
	private GridView gridOne, gridTwo;
	private com.umeng.newxp.controller.AdConfig adConfig;
	private ViewSwitcher switcher;
	/**
	 * Counts page turns. Its parity picks the page onAutoScroll() shows next: 1, 0, 1 and so on. It still
	 * alternates after it wraps past Integer.MAX_VALUE.
	 */
	private int flipCount = 0;
	/**
	 * Each refill asks adQueue for this many items, and gridOne is set to this many columns.
	 */
	private static final int COLUMN_COUNT = 3;
	View rootView;
	int sourceType;
	List<com.umeng.newxp.AdItem> adList;
	private GridAdapter adapter;
	private GridView currentGrid;
	com.umeng.newxp.core.AdQueue adQueue;
	private Animation imageAnimation;
	private Map<Integer, AnimationPair> animationPairs;
	/**
	 * This is static, so it is shared by every instance. While false, no animations are loaded and
	 * onAutoScroll() refills the hidden page itself.
	 */
	private static boolean animationEnabled = false;
	/**
	 * Milliseconds given to both sides of every AnimationPair built with the two-argument
	 * constructor.
	 */
	private static int animationDuration = 1000;
	/**
	 * 响应用户点击事件而做出的动作
	 */
	private View.OnClickListener itemClickListener;

	/**
	 * The view is built only when ResponseHandler receives a non-empty ad list. Until then
	 * rootView stays null and onAutoScroll() does not flip.
	 */
	public AdSwitcher(Context context, ViewGroup container, int sourceType, com.umeng.newxp.controller.AdConfig adConfig) {

		this.context = context;
		this.container = container;
		this.sourceType = sourceType;
		if (animationEnabled) {
			initAnimations();
			imageAnimation = AnimationUtils.loadAnimation(this.context, com.umeng.newxp.res.AnimRes.fadeIn(this.context));
			// GridAdapter passes this with every image load. It stays null while animations are
			// off.
			imageAnimation.setDuration(2000);
		}
		this.adConfig = adConfig;
		this.adConfig.loadAds(this.context, new ResponseHandler(this));
	}

	/**
	 * Builds both pages, fills each one and adds them to container at a height of 55 dp. It must
	 * run after adQueue is set, because loadGrid reads it.
	 */
	protected void setupView() {

		rootView = View.inflate(context, com.umeng.newxp.res.LayoutRes.gridSwitcher(context), null);
		switcher = (ViewSwitcher) rootView.findViewById(com.umeng.newxp.res.IdRes.switcher(context));
		// Page 0 shows first, and the first call to onAutoScroll() flips to page 1.
		switcher.setDisplayedChild(0);
		gridOne = (GridView) switcher.findViewById(com.umeng.newxp.res.IdRes.primaryContainer(context)).findViewById(com.umeng.newxp.res.IdRes.gridView(context));
		gridTwo = (GridView) switcher.findViewById(com.umeng.newxp.res.IdRes.secondaryContainer(context)).findViewById(com.umeng.newxp.res.IdRes.gridView(context));
		ItemClickListener listener = new ItemClickListener(this);

		gridOne.setOnItemClickListener(listener);
		gridTwo.setOnItemClickListener(listener);
		// Both pages are filled up front so the first flip already has content.
		loadGrid(com.umeng.newxp.res.IdRes.primaryContainer(context));
		loadGrid(com.umeng.newxp.res.IdRes.secondaryContainer(context));
		if (animationEnabled) {
    	    AnimationPair pair = pickRandomAnimation();
    	    switcher.setInAnimation(pair.inAnimation);
    	    switcher.setOutAnimation(pair.outAnimation);
		}
		new com.umeng.common.util.DensityUtil(context); int height = com.umeng.common.util.DensityUtil.dpToPx(55);


		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		// Color.alpha(0) evaluates to 0, which is a fully transparent background.
		layout.setBackgroundColor(Color.alpha(0));
		container.addView(layout);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);

		layout.addView(rootView, params);
	}


	/**
	 * Fills the page whose id is given. The primary container id selects gridOne with three columns and
	 * layoutType 0. Any other id selects gridTwo with layoutType 1.
	 */
	private void loadGrid(int containerId) {
		currentGrid = null;
		List<com.umeng.newxp.core.AdQueue.Entry> list = null;
		int layoutType = -1;
		if (containerId == com.umeng.newxp.res.IdRes.primaryContainer(context)) {
			list = adQueue.nextAds(COLUMN_COUNT);
			currentGrid = gridOne;
			currentGrid.setNumColumns(COLUMN_COUNT);
			layoutType = 0;
		} else {
			list = adQueue.nextAds(COLUMN_COUNT);
			currentGrid = gridTwo;
			layoutType = 1;
		}
		// With no items the page keeps what it showed before, and no reports are sent.
		if (list == null || list.size() == 0) {
			return;
		}

		// report each ad that is about to be shown
		for (com.umeng.newxp.core.AdQueue.Entry item : list) {
			com.umeng.newxp.data.ReportRequest request = new com.umeng.newxp.data.ReportRequest.Builder(context).setType(0)
					.setIndex(0).setPlacement(adConfig.getPlacement()).setPageLevel(1)
					.setPageType(sourceType).setItems(item.item)
					.setStyle(com.umeng.newxp.ui.AdViewHelper.getStyle(context, adConfig)).setSessionId(adConfig.sessionId).setKeyword(adConfig.keyword).build();
			com.umeng.newxp.data.ReportSender reporter = new com.umeng.newxp.data.ReportSender(context);
			reporter.send(request, null);
		}

		// The adapter is only ever set below, so this cast holds. Later refills reuse it and only
		// redraw.
		adapter = (GridAdapter) currentGrid.getAdapter();

		if (adapter == null) {

			adapter = new GridAdapter(context, list, layoutType);
			currentGrid.setAdapter(adapter);

		} else {
			adapter.ads = list;
			adapter.notifyDataSetChanged();
		}


	}


	/**
	 * The external listener runs first, even when item is null. A null item then skips AdClickHandler.
	 */
	final void handleItemClick(com.umeng.newxp.core.AdQueue.Entry item, View view) {

		if(itemClickListener != null) itemClickListener.onClick(view);
		if (item != null) {
			com.umeng.newxp.controller.AdClickHandler.handleClick(item, this.context, this.adConfig, this.sourceType, false, 0);
		}
	}

	/**
	 * Holds one page of ads. loadGrid replaces ads in place and then calls notifyDataSetChanged.
	 */
	public class GridAdapter extends BaseAdapter {

		public List<com.umeng.newxp.core.AdQueue.Entry> ads;
		private Context context;
		public int layoutType = -1;

		public GridAdapter(Context context, List<com.umeng.newxp.core.AdQueue.Entry> ads, int layoutType) {
			this.context = context;
			this.ads = ads;
			this.layoutType = layoutType;
		}

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public Object getItem(int position) {
			return ads.get(position);
		}

		@Override
		public long getItemId(int position) {
			return ads.get(position).index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewGroup layout = (ViewGroup) LinearLayout.inflate(context, com.umeng.newxp.res.LayoutRes.gridItem(context), null);


			ImageView imageView = (ImageView) layout.findViewById(com.umeng.newxp.res.IdRes.icon(context));

			TextView textView = (TextView) layout.findViewById(com.umeng.newxp.res.IdRes.title(context));
			// Marks the title as selected so it can scroll as a marquee if the layout enables one.
			textView.setSelected(true);

			com.umeng.newxp.core.AdQueue.Entry item = ads.get(position);

			com.umeng.common.net.ImageLoader.load(context, imageView, item.item.iconUrl, false, null,
					imageAnimation);
			textView.setText(item.item.title);

			return layout;

		}

	}

	/**
	 * Flips only when rootView is on screen in a visible window and no AdDialog is showing. It then
	 * starts a new AutoScrollThread with this in every case while rootView is in a window.
	 */
	@Override
	public void onAutoScroll() {
		if (rootView != null && rootView.getLocalVisibleRect(new Rect())) {
			if (rootView.getWindowVisibility() == View.VISIBLE && !AdDialog.isAdShowing()) {
				int page = 0;
				// flipCount 0 gives page 1, flipCount 1 gives page 0.
				page = (flipCount++ % 2 == 0) ? 1 : 0;
				
				if (animationEnabled) {
        			AnimationPair pair = pickRandomAnimation();
            	    switcher.setInAnimation(pair.inAnimation);
            	    switcher.setOutAnimation(pair.outAnimation);
            	    // With animations on, AnimationPair.onAnimationEnd refills the hidden page
            	    // instead.
            	    switcher.setDisplayedChild(page);
				} else {
    				switcher.setDisplayedChild(page);
    				// Refills the page just moved off screen so it has new ads next time: showing
    				// 0 refills the secondary page, showing 1 the primary page.
    				switch (page) {
    				case 0:
    					loadGrid(com.umeng.newxp.res.IdRes.secondaryContainer(context));
    					break;
    				case 1:
    					loadGrid(com.umeng.newxp.res.IdRes.primaryContainer(context));
    					break;
    				}
				}

			}
		}

		if (rootView != null && rootView.getWindowToken() != null) {
			new com.umeng.newxp.controller.AutoScrollThread(this).start();
		}
	}
	
	public void setItemClickListener(View.OnClickListener listener) {
	    itemClickListener = listener;
	}
	
	/**
	 * Keys are only labels. pickRandomAnimation chooses uniformly over the values, so gaps in the
	 * keys do not matter.
	 */
	private void initAnimations() {
	    animationPairs = new HashMap<Integer, AnimationPair>();
	    
	    animationPairs.put(3, new AnimationPair(AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.in3(context)), AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.out3(context))));
	    animationPairs.put(4, new AnimationPair(AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.in4(context)), AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.out4(context))));
	    animationPairs.put(1, new AnimationPair(AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.in1(context)), AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.out1(context))));
	    animationPairs.put(2, new AnimationPair(AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.in2(context)), AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.out2(context))));
	    animationPairs.put(6, new AnimationPair(AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.in6(context)), AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.out6(context))));
	    
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		new com.umeng.common.util.DensityUtil(context);
		int height = com.umeng.common.util.DensityUtil.dpToPx(55);
	    // The pivot is half the screen width and half of 55 dp. For example, a 720 px wide display
	    // gives pivot x 360.
	    com.umeng.newxp.ui.Rotate3dAnimation flipIn = new com.umeng.newxp.ui.Rotate3dAnimation(-90, 0, d.getWidth() / 2, height/ 2, true, true);
        flipIn.setInterpolator(new AccelerateInterpolator());
        com.umeng.newxp.ui.Rotate3dAnimation flipOut = new com.umeng.newxp.ui.Rotate3dAnimation(0, 90, d.getWidth()/2, height/2, false, true);
        flipOut.setInterpolator(new AccelerateInterpolator());
        animationPairs.put(7, new AnimationPair(flipIn, flipOut, animationDuration));
        
        com.umeng.newxp.ui.Rotate3dAnimation flipInX = new com.umeng.newxp.ui.Rotate3dAnimation(-90, 0, d.getWidth() / 2, height / 2, true, false);
        flipInX.setInterpolator(new AccelerateInterpolator());
        com.umeng.newxp.ui.Rotate3dAnimation flipOutX = new com.umeng.newxp.ui.Rotate3dAnimation(0, 90, d.getWidth() / 2, height / 2, false, false);
        flipOutX.setInterpolator(new AccelerateInterpolator());
        animationPairs.put(8, new AnimationPair(flipInX, flipOutX, animationDuration));
	}
	
	/**
	 * When the map is null or empty, a newly loaded pair is returned, so this never returns null.
	 */
	private AnimationPair pickRandomAnimation() {
	    if (animationPairs == null || animationPairs.size() == 0)
			return new AnimationPair(AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.in3(context)), AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.out3(context)));
	    else {
	        Collection<AnimationPair> pairs = animationPairs.values();
	        int size = animationPairs.size();
	        // HashMap iteration order does not affect a uniform random pick.
	        return pairs.toArray(new AnimationPair[0])[new Random().nextInt(size)];
	    }
	}
	
	
	/**
	 * Only the in animation's end is listened to. That end refills whichever page is now hidden.
	 */
	class AnimationPair implements Animation.AnimationListener {
        Animation inAnimation;
        Animation outAnimation;
	    
	    public AnimationPair(Animation inAnim, Animation outAnim) {
	        inAnimation = inAnim;
	        outAnimation = outAnim;
	        outAnimation.setDuration(animationDuration);
	        inAnimation.setDuration(animationDuration);
	        inAnimation.setAnimationListener(this);
	    }
	    
        public AnimationPair(Animation inAnim, Animation outAnim,
				long duration) {
        	inAnimation = inAnim;
	        outAnimation = outAnim;
	        outAnimation.setDuration(duration);
	        inAnimation.setDuration(duration);
	        inAnimation.setAnimationListener(this);
		}
        @Override
        public void onAnimationEnd(Animation animation) {
            // After the flip this is the page now shown, and the other page is refilled.
            int position = switcher.getDisplayedChild();
            switch (position) {
            case 0:
                loadGrid(com.umeng.newxp.res.IdRes.secondaryContainer(context));
                break;
            case 1:
                loadGrid(com.umeng.newxp.res.IdRes.primaryContainer(context));
                break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
	    
	}

}
