/*
 * Tests the ad queue's endless round-robin handout and the filter that keeps only ads from
 * promoters not seen before.
 */
package com.umeng.newxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.umeng.newxp.core.AdQueue;
import com.umeng.newxp.ui.AdViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AdQueueTest {

	static AdItem ad(String promoter) {
		AdItem ad = new AdItem();
		ad.promoter = promoter;
		return ad;
	}

	static String promoters(List<?> items) {
		StringBuilder s = new StringBuilder();
		for (Object o : items) {
			// Accepts either queue entries or bare ads; any other element type throws
			// ClassCastException.
			AdItem ad = o instanceof AdQueue.Entry ? ((AdQueue.Entry) o).item : (AdItem) o;
			s.append(ad.promoter);
		}
		return s.toString();
	}

	@Test
	public void queueHandsOutAdsInTurnWithoutEnd() {
		AdQueue queue = new AdQueue(Arrays.asList(ad("a"), ad("b"), ad("c")));
		assertEquals("a", queue.nextAd().item.promoter);
		AdQueue.Entry b = queue.nextAd();
		assertEquals(1, b.index);
		// Trace over a, b, c: after a and b the cursor wraps, giving c, a, b, then c, a. A batch
		// of five is capped at the queue size, giving b, c, a once each, and the first entry's
		// index is b's position 1 in the source list.
		assertEquals("cab", promoters(queue.nextAds(3)));
		assertEquals("ca", promoters(queue.nextAds(2)));
		List<AdQueue.Entry> batch = queue.nextAds(5);
		assertEquals("bca", promoters(batch));
		assertEquals(1, batch.get(0).index);
	}

	@Test
	public void shortQueueFillsNoBatchTwiceAndAnEmptyOneGivesNothing() {
		// A one-ad queue yields a single entry for a batch of three rather than repeating it.
		assertEquals("a", promoters(new AdQueue(Arrays.asList(ad("a"))).nextAds(3)));
		AdQueue empty = new AdQueue(new ArrayList<AdItem>());
		assertNull(empty.nextAd());
		assertEquals(0, empty.nextAds(3).size());
	}

	@Test
	public void filterNewKeepsOnlyUnknownPromotersInOrder() {
		List<AdItem> known = Arrays.asList(ad("a"), ad("b"));
		// Known a and b are dropped, and so is the second c, so new promoters keep their order of
		// first appearance. A null known list keeps everything, and a null new list gives an empty
		// list.
		assertEquals("cd", promoters(AdViewHelper.filterNew(known, Arrays.asList(ad("c"), ad("a"), ad("d"), ad("c")))));
		assertEquals("a", promoters(AdViewHelper.filterNew(null, Arrays.asList(ad("a")))));
		assertEquals(0, AdViewHelper.filterNew(known, null).size());
	}
}
