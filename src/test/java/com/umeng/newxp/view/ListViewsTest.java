/*
 * Tests the list-style ad views: FullScreenAdList paging, AdListManager binding rows into a host
 * ListView, and ListOwner. Pages arrive from the server a few ads at a time, and each page sends
 * its own impression report, so tests wait on both the rows and the report count. read is shared
 * with the other tests and returns a downloaded file's text.
 */
package com.umeng.newxp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.ActionType;
import com.umeng.newxp.controller.callback.AdClickListener;
import com.umeng.newxp.controller.callback.ItemActionListener;
import com.umeng.newxp.res.LayoutRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListViewsTest extends ServerTest {

	@Test
	public void fullScreenListLoadsItsPagesThenOffersBackToTop() {
		FullScreenAdList list = new FullScreenAdList(activity, slot("icons", 0), null);
		// The list does not add its root to the window itself, so the test places it in the
		// container before waiting for rows.
		container.addView(list.rootView);
		await("both pages", () -> texts(container).contains("P4 Music"));
		assertEquals(Arrays.asList("P1 Game", "P2 News", "P3 Hotline", "P4 Music"), list.adList.subList(0, 4).stream()
				.map(ad -> ad.title).collect(java.util.stream.Collectors.toList()));
		await("reports of both pages", () -> reports(0).size() == 2);
		// The first page reports its three promoters in one report. The second page reports p4
		// alone, with action_index 3.
		assertEquals("p1,p2,p3", reports(0).get(0).get("promoters"));
		assertEquals("p4", reports(0).get(1).get("promoters"));
		assertEquals("3", reports(0).get(1).get("action_index"));

		// The second page hides the footer 150 ms after it comes: the empty page must come after that.
		await("footer hidden after the second page", () -> list.footerView.getVisibility() == View.INVISIBLE);
		// Two more page loads leave pageIndex at 3. The empty page that follows turns the footer
		// into a clickable back-to-top control and adds no ads, so the list stays at 4.
		list.loadNextPage();
		list.loadNextPage();
		assertEquals(3, list.adSource.pageIndex);
		await("back to top after an empty page", () -> list.footerText.getText().toString().equals("回到顶部"));
		assertTrue(list.footerView.isClickable());
		assertEquals(4, list.adList.size());
	}

	@Test
	public void managerShowsRowsInTheHostListAndActsOnClicks() {
		AdConfig config = slot("icons", 0);
		final List<AdItem> loaded = new ArrayList<AdItem>();
		// The ads are loaded directly from the slot config, the way a host that shows ads itself
		// would load them.
		config.loadAds(activity, (status, ads) -> loaded.addAll(ads));
		await("ads", () -> loaded.size() == 3);
		ListView listView = new ListView(activity);
		container.addView(listView);
		// The last number, 7, is the layout type that comes back in the click report below.
		AdListManager manager = new AdListManager(listView, activity, LayoutRes.listItem(activity), false, loaded, 7, config);
		final List<ActionType> actions = new ArrayList<ActionType>();
		// The listener receives the action type chosen for each row as the row is bound;
		// containsAll below checks the set, not the order.
		manager.applyUpdate(new ItemActionListener() {
			public void onItemAction(View row, ActionType type) {
				actions.add(type);
			}
		});
		AdItem image = new AdItem();
		// An image-only ad is appended; its title is not among the texts asserted below.
		image.type = 1;
		image.title = "Image only";
		manager.addAds(Arrays.asList(image));
		await("rows", () -> texts(container).contains("P3 Hotline"));
		// Each of the three rows gives four texts: a leading label, the title, the description and
		// the action button. The third row's leading label is empty.
		assertEquals(Arrays.asList("下载", "P1 Game", "A game to download", "下载", "浏览", "P2 News", "A page to browse",
				"浏览", "", "P3 Hotline", "A number to call", "浏览"), texts(container));
		assertTrue(actions.containsAll(Arrays.asList(ActionType.DOWNLOAD, ActionType.NEW, ActionType.BROWSE, ActionType.PHONE)));

		final List<AdItem> clicked = new ArrayList<AdItem>();
		manager.setListener(new AdClickListener() {
			public void onAdClick(AdItem ad) {
				clicked.add(ad);
			}
		});
		// Clicking the row of P2 News passes that ad to the AdClickListener.
		click(container, "P2 News");
		assertEquals("P2 News", clicked.get(0).title);
		// The first row's download button installs p1.apk and sends a click report with
		// layout_type 7.
		find(container, "下载").performClick();
		assertEquals("APK stand-in p1.apk", read(installed("p1.apk")));
		assertEquals("p1", reports(3).get(0).get("promoters"));
		assertEquals("7", reports(3).get(0).get("layout_type"));
	}

	@Test
	public void managerBindsRowsOfALayoutWithoutAnIcon() {
		ListView listView = new ListView(activity);
		container.addView(listView);
		// simple_list_item_1 has no icon view, and binding still produces one row for each of the
		// 3 ads.
		new AdListManager(listView, activity, android.R.layout.simple_list_item_1, false, load("icons"), 7, slot("icons", 0));
		await("rows", () -> listView.getChildCount() == 3);
	}

	@Test
	public void listOwnerShowsLoadingThenTwoPages() {
		new ListOwner(activity, container, slot("icons", 0), 9);
		// Right after construction the container holds two children; once both pages are in it
		// holds one.
		assertEquals(2, container.getChildCount());
		await("first page", () -> texts(container).contains("P3 Hotline"));
		await("second page", () -> texts(container).contains("P4 Music"));
		assertEquals(1, container.getChildCount());
		await("reports", () -> reports(0).size() == 2);
		assertEquals("9", reports(0).get(0).get("layout_type"));
		assertEquals("p4", reports(0).get(1).get("promoters"));
	}

	static String read(java.io.File file) {
		try {
			// The file is read as UTF-8, and an IOException is rethrown as an AssertionError so
			// the calling test fails.
			return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
