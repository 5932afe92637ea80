/*
 * Tests the rotating banner views against the local ad server from ServerTest. Each test builds a
 * view into the shared container and uses await until the server has answered and the main looper
 * has run. It then checks the shown titles and the reports the view sent, where action type 0
 * counts impressions and 3 counts clicks. Scrolling is driven by calling onAutoScroll by hand,
 * because ServerTest sets the scroll interval to an hour. Most tests end with
 * assertNoTimerOnceRemoved, which checks that a detached view starts no new AutoScrollThread.
 */
package com.umeng.newxp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.umeng.common.ResourceResolver;
import com.umeng.newxp.AdCache;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.AutoScrollThread;
import com.umeng.newxp.controller.callback.BindSource;
import com.umeng.newxp.controller.callback.ConfigCallback;
import com.umeng.newxp.controller.callback.LoadResult;
import com.umeng.newxp.controller.scroll.AutoScrollListener;
import com.umeng.newxp.res.IdRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BannerViewsTest extends ServerTest {

	@Test
	public void switcherViewShowsOneAdAtATimeAndOpensTheShownOne() {
		final List<View> userClicks = new ArrayList<View>();
		// The third argument comes back in the impression report as layout_type, so 5 here is
		// matched by the "5" asserted below.
		AdSwitcherView banner = new AdSwitcherView(activity, container, 5, slot("icons", 0));
		banner.setUserClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userClicks.add(v);
			}
		});
		// A non-null root is not enough: the wait also needs a height above zero, so the root has
		// been laid out before the titles are read.
		await("banner", () -> banner.rootView != null && banner.rootView.getHeight() > 0);
		assertEquals(Arrays.asList("P1 Game", "P2 News"), Arrays.asList(title(banner.switcher, 0), title(banner.switcher, 1)));
		await("impression", () -> reports(0).size() == 1);
		assertEquals("3", reports(0).get(0).get("page_level"));
		assertEquals("5", reports(0).get(0).get("layout_type"));

		// One manual tick moves the switcher from child 0 to child 1 and sends a second
		// impression, which names p2 alone.
		banner.onAutoScroll();
		assertEquals(1, banner.switcher.getDisplayedChild());
		await("impression of the next ad", () -> reports(0).size() == 2);
		assertEquals("p2", reports(0).get(1).get("promoters"));
		// The click acts on the ad shown now, p2. It calls the user listener once and opens a
		// WebDialog, and the click report names p2 rather than p1.
		banner.rootView.performClick();
		assertEquals(1, userClicks.size());
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		await("click report", () -> reports(3).size() == 1);
		assertEquals("p2", reports(3).get(0).get("promoters"));
		assertNoTimerOnceRemoved(banner);
	}

	@Test
	public void switcherShowsThreeIconsAPageAndReportsEach() {
		// Six impressions before any scroll means both pages are filled with three icons each, so
		// 2 × 3 = 6.
		AdSwitcher banner = new AdSwitcher(activity, container, 6, slot("icons", 0));
		await("both pages filled", () -> reports(0).size() == 6);
		assertEquals("6", reports(0).get(0).get("layout_type"));
		GridView grid = (GridView) container.findViewById(IdRes.gridView(activity));
		await("icons", () -> grid.getChildCount() == 3);
		assertEquals(Arrays.asList("P1 Game", "P2 News", "P3 Hotline"), texts(grid));
		// Tapping the third icon, position 2, which is the hotline ad, starts a dial intent
		// instead of opening a web page.
		grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
		assertEquals(android.content.Intent.ACTION_DIAL, started().getAction());
		// A tick refills one page of three icons, so the impression count grows from 6 to 9.
		banner.onAutoScroll();
		await("refilled page", () -> reports(0).size() == 9);
		assertNoTimerOnceRemoved(banner);
	}

	@Test
	public void flipperShowsTheValidTextLinksAndOpensTheTappedOne() {
		FlipperAdView links = new FlipperAdView(activity, container, 4, 0, slot("texts", 0));
		await("links", () -> container.getChildCount() == 1);
		ViewFlipper flipper = (ViewFlipper) container.getChildAt(0);
		TextView front = (TextView) flipper.getChildAt(0);
		assertEquals(Arrays.asList("T1 Cheap flights", "T2 Free games"),
				Arrays.asList(front.getText().toString(), ((TextView) flipper.getChildAt(1)).getText().toString()));
		// The flipper is already flipping on its own once its links are in place; no tick is
		// needed.
		assertTrue(flipper.isFlipping());
		await("impression", () -> reports(0).size() == 1);
		assertEquals("t1", reports(0).get(0).get("promoters"));
		((Spanned) front.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(front);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		await("click report", () -> reports(3).size() == 1);
		assertEquals("t1", reports(3).get(0).get("promoters"));
		// Flipping shows the next link and reports its impression, so the count goes from 1 to 2.
		links.flipToNext();
		await("impression on flip", () -> reports(0).size() == 2);
	}

	@Test
	public void flipperKeepsTheViewsTextSizeForASizeItDoesNotKnow() {
		AdItem ad = new AdItem();
		ad.type = 2;
		ad.title = "T9 Big sale";
		ad.description = "Text link";
		// "large" is given as a font size; the last assertion shows the front view keeps a plain
		// TextView's default size for it.
		ad.fontSize = "large";
		ad.color = "#ff3300";
		AdConfig config = slot("texts", 0);
		// No await follows this construction, so the flipper must build its text views from the
		// cached ad while it is being built.
		config.cache = new AdCache(Arrays.asList(ad));
		new FlipperAdView(activity, container, 4, 0, config);
		TextView front = (TextView) ((ViewFlipper) container.getChildAt(0)).getChildAt(0);
		assertEquals("T9 Big sale", front.getText().toString());
		// A delta of 0 makes this an exact comparison of the two sizes.
		assertEquals(new TextView(activity).getTextSize(), front.getTextSize(), 0);
	}

	@Test
	public void galleryShowsTheImageAdsWithAPointerEachAndReportsEachSelection() {
		final List<String> events = new ArrayList<String>();
		// The holder's callback records each bind source and load result by name, in the order
		// they arrive.
		ConfigHolder holder = new ConfigHolder().setConfig(new ConfigCallback() {
			public void onBind(BindSource source, ViewGroup item) {
				events.add(source.name());
			}

			public void onLoadResult(LoadResult result, ViewGroup item) {
				events.add(result.name());
			}
		});
		LargeGalleryView gallery = new LargeGalleryView(activity, container, slot("images", 0), holder);
		// Both lists are set only after the slot's ads arrive; there is one pointer view for each
		// of the 2 image ads.
		await("gallery", () -> gallery.ads != null && gallery.pointerViews != null);
		assertEquals(2, gallery.ads.size());
		assertEquals(2, gallery.pointerViews.size());
		await("image", () -> events.contains("SUCCESS"));
		// The first recorded event is the bind from the network, which comes ahead of the later
		// SUCCESS result.
		assertEquals("BIND_FROM_NET", events.get(0));
		await("impression", () -> reported(0).contains("i1"));
		assertEquals("3", reports(0).get(0).get("page_level"));
		gallery.onAutoScroll();
		await("next impression", () -> reported(0).contains("i2"));
		GalleryView view = (GalleryView) container.findViewById(ResourceResolver.getInstance(activity).id("umeng_xp_gallery"));
		// The click opens a WebDialog, and its report carries layout_type 43 even though the slot
		// was built with 0.
		view.performItemClick(view.getSelectedView(), 502, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		await("click report", () -> reported(3).contains("i1"));
		assertEquals("43", reports(3).get(0).get("layout_type"));

		// A slot named "none" with a null holder fills the container with the gallery's error text
		// rather than images.
		new LargeGalleryView(activity, container, slot("none", 0), null);
		await("error page", () -> texts(container).contains("加载失败"));
		// This checks the first gallery, which is still attached to the same container.
		assertNoTimerOnceRemoved(gallery);
	}

	/** Takes the banner out of its window: its next tick starts no further timer. */
	private void assertNoTimerOnceRemoved(AutoScrollListener banner) {
		((ViewGroup) container.getParent()).removeView(container);
		// The thread count is taken before the tick; an equal count after it shows the detached
		// banner started no new timer.
		long timers = timers();
		banner.onAutoScroll();
		assertEquals(timers, timers());
	}

	private static long timers() {
		// Counts live threads that are AutoScrollThread instances, found through the JVM's list of
		// all threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof AutoScrollThread).count();
	}

	private static String title(ViewSwitcher switcher, int child) {
		// Finds the title TextView inside one switcher child by its resource id, looked up from
		// the switcher's own context.
		return ((TextView) switcher.getChildAt(child).findViewById(IdRes.title(switcher.getContext()))).getText().toString();
	}
}
