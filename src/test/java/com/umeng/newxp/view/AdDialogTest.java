/*
 * Drives the ad dialog against a test server through helpers inherited from ServerTest. The tests
 * cover paging an icon grid, reporting displays and clicks, closing with broadcasts, a one-page
 * limit, showing ads the caller gives, and null data. isAdShowing is static, so the tests read
 * whether a dialog is open without holding a reference to it.
 */
package com.umeng.newxp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.StatsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AdDialogTest extends ServerTest {

	@Test
	public void iconGridLoadsAfterComingInPagesOnAndCloses() {
		AdConfig config = slot("icons", 1);
		config.slotId = 12;
		config.broadcastEnabled = true;
		final List<Integer> exposed = new ArrayList<Integer>();
		config.statsListener = new StatsListener() {
			// Records each exposure. A single call carrying the slot id 12 set above is expected
			// by the time showAds returns, before the first page has loaded.
			public void onExposure(int pageType) {
				exposed.add(pageType);
			}

			public void onLoaded(int count) {
			}
		};
		AdDialog.showAds(activity, config, null, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		assertTrue(AdDialog.isAdShowing());
		assertEquals(Arrays.asList(12), exposed);
		await("first page", () -> texts(root).contains("P3 Hotline"));
		// Expected order: the close label, the three ads of the first page, then the label that
		// loads more.
		assertEquals(Arrays.asList("关闭", "P1 Game", "P2 News", "P3 Hotline", "查看更多"), texts(root));
		await("its report", () -> reports(0).size() == 1);
		assertEquals("p1,p2,p3", reports(0).get(0).get("promoters"));

		click(root, "查看更多");
		await("second page", () -> texts(root).contains("P4 Music"));
		// The second request to the ads endpoint asks for page 2, and its report lists only the
		// new ad p4.
		assertEquals("2", server.requests("/api/wap").get(1).get("page_index"));
		await("its report", () -> reports(0).size() == 2);
		assertEquals("p4", reports(0).get(1).get("promoters"));

		click(root, "P2 News");
		// A click opens the ad in a web dialog and sends its own report naming just that promoter.
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		await("click report", () -> reports(3).size() == 1);
		assertEquals("p2", reports(3).get(0).get("promoters"));

		// The back key closes the grid. With broadcasts enabled, the first two broadcasts carry 17
		// and then 18 under boradcast_action_key.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await("closed", () -> !AdDialog.isAdShowing());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(17, broadcasts.get(0).getIntExtra("boradcast_action_key", 0));
		assertEquals(18, broadcasts.get(1).getIntExtra("boradcast_action_key", 0));
	}

	@Test
	public void iconGridLimitedToOnePageOffersNoMore() {
		AdDialog.showAds(activity, slot("icons", 1), null, new IconListOptions().setPageCount(1));
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		await("first page", () -> texts(root).contains("P3 Hotline"));
		// A page count of 1 leaves out the load-more label once the first page is shown.
		assertFalse(texts(root).contains("查看更多"));
	}

	@Test
	public void listShowsTheAdsGivenWithAKeywordWithoutLoading() {
		AdConfig config = slot("icons", 0);
		config.keyword = "game";
		List<AdItem> given = new ArrayList<AdItem>();
		for (String title : new String[] { "Given A", "Given B" }) {
			AdItem ad = new AdItem();
			ad.promoter = title;
			ad.title = title;
			given.add(ad);
		}
		// Given ads plus a keyword are shown as they are, and the server's first ad never appears.
		AdDialog.showAds(activity, config, given, null);
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		await("rows", () -> texts(root).contains("Given B"));
		assertTrue(texts(root).contains("Given A"));
		assertFalse(texts(root).contains("P1 Game"));
	}

	@Test
	public void dataWithoutAConfigTakesADefaultOne() {
		AdDialog.showAds(activity, slot("icons", 1), null, null);
		AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
		// Null data and a null config leave the content state at 0 instead of throwing.
		dialog.setAdData(null, null);
		assertEquals(0, dialog.contentState);
	}
}
