/*
 * Tests FloatDialog.showFloatDialog in two forms. Given no ads, it opens the server's /api/wap
 * page for the slot in a WebView. Given preloaded image ads and a delay, it waits until the image
 * has arrived before it shows. The callback field records onShow and onClose into events, so each
 * test can assert which were called and in what order.
 */
package com.umeng.newxp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.umeng.common.ResourceResolver;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.WindowCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FloatDialogTest extends ServerTest {
	/**
	 * JUnit builds a new test instance for each test method, so this list starts empty in every
	 * test.
	 */
	private final List<String> events = new ArrayList<String>();
	private final WindowCallback callback = new WindowCallback() {
		public void onShow(boolean timedOut) {
			events.add("show " + timedOut);
		}

		public void onClose() {
			events.add("close");
		}

		// Results and callback urls are not recorded; these tests check only show and close.
		public void onResult(int status) {
		}

		public void onCallback(String url) {
		}
	};

	@Test
	public void webDialogShowsTheServersPageAndClosesOnItsButton() {
		AdConfig config = slot("icons", 0);
		config.sizeRatio = "1";
		FloatDialog.showFloatDialog(activity, config, new SuspendConfig().setCallback(callback), null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = (WebView) ((android.view.ViewGroup) content(dialog)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		// The url must begin with the server's /api/wap? address and carry slot_id=icons and a
		// _random parameter; the url itself is the failure message.
		assertTrue(url, url.startsWith(server.url() + "/api/wap?") && url.contains("slot_id=icons") && url.contains("&_random="));
		dialog.findViewById(ResourceResolver.getInstance(activity).id("umeng_xp_float_dialog_close")).performClick();
		assertFalse(dialog.isShowing());
		// onShow is called with false for timedOut, and closing calls onClose once after it.
		assertEquals("[show false, close]", events.toString());
	}

	@Test
	public void delayedImageDialogShowsOnceItsImageIsInAndOpensTheAd() {
		AdConfig config = slot("images", 0);
		config.sizeRatio = "0.8";
		final List<AdItem> ads = new ArrayList<AdItem>();
		// The three image ads are loaded ahead of time and handed to the dialog, instead of the
		// dialog loading them itself.
		config.loadAds(activity, (status, loaded) -> ads.addAll(loaded));
		await("ads", () -> ads.size() == 3);
		// With a count of 1 and delay on, nothing is shown at once, as the next line asserts; the
		// dialog appears only after its image has loaded.
		FloatDialog.showFloatDialog(activity, config, new SuspendConfig().setCount(1).setDelay(true).setCallback(callback), ads);
		assertEquals(null, ShadowDialog.getLatestDialog());
		await("shown when the image is in", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the show event is recorded here, since nothing has closed the dialog yet.
		assertEquals("[show false]", events.toString());
		ImageView image = (ImageView) ((android.view.ViewGroup) content(dialog)).getChildAt(0);
		assertTrue(image.getDrawable() != null);
		await("impression", () -> reported(0).contains("i1"));
		image.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		await("click report", () -> reported(3).contains("i1"));
	}

	@Test
	public void webDialogWithoutASuspendConfigShows() {
		AdConfig config = slot("icons", 0);
		config.sizeRatio = "1";
		// A null SuspendConfig and null ads still open the web form of the dialog.
		FloatDialog.showFloatDialog(activity, config, null, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private View content(Dialog dialog) {
		return dialog.findViewById(ResourceResolver.getInstance(activity).id("umeng_xp_float_dialog_content"));
	}
}
