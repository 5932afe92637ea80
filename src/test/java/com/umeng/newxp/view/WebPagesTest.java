/*
 * Tests the web page containers: WebDialog, CloudDialog and WebAdActivity. No page actually runs
 * under Robolectric, so each test drives the WebView's chrome client, view client and download
 * listener by hand through shadows. It then checks the view state they leave and the urls they
 * load.
 */
package com.umeng.newxp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.newxp.res.IdRes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebPagesTest extends ServerTest {

	@Test
	public void webDialogShowsThePageWithASpinnerAndInstallsItsDownloads() {
		String page = server.url() + "/page/p2.html";
		new WebDialog(activity, page).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) dialog.findViewById(IdRes.webView(activity));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		View spinner = dialog.findViewById(IdRes.progress(activity));
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Progress of 100 hides the spinner completely (GONE, not INVISIBLE).
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, spinner.getVisibility());
		// A download started from the page goes through the install path, so installed finds
		// p1.apk.
		shadowOf(web).getDownloadListener().onDownloadStart(server.url() + "/dl/p1.apk", "", "", "", 20);
		assertEquals("APK stand-in p1.apk", ListViewsTest.read(installed("p1.apk")));
		dialog.findViewById(IdRes.cancel(activity)).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cloudDialogHandsTheDeviceInfoToTheFirstPageOnItsHostOnce() {
		// The device id is set first so that the device-info call below carries "dev-1".
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		String page = server.url() + "/page/cloud.html";
		CloudDialog dialog = new CloudDialog(activity, page);
		dialog.show();
		assertEquals(page, shadowOf(dialog.webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
		// Finishing the first page hides the loading view and then loads a javascript call that
		// passes the device info as JSON.
		client.onPageFinished(dialog.webView, page);
		assertEquals(View.GONE, dialog.loadingContainer.getVisibility());
		String js = shadowOf(dialog.webView).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:uGap.setDeviceInfo({\"device_id\":\"dev-1\""));
		String next = server.url() + "/page/next.html";
		// After moving to the next page and finishing it, the last url is that page and not a
		// second javascript call, so the device info goes only to the first page.
		client.shouldOverrideUrlLoading(dialog.webView, next);
		client.onPageFinished(dialog.webView, next);
		assertEquals(next, shadowOf(dialog.webView).getLastLoadedUrl());
		dialog.findViewById(IdRes.cancel(activity)).performClick();
		// The dialog stays shown through its exit animation, so the test waits instead of
		// asserting at once.
		await("closed after its exit animation", () -> !dialog.isShowing());
	}

	@Test
	public void webAdActivityBrowsesWithItsButtonsAndLoadsASlotFirstWhenGivenNoUrl() {
		String page = server.url() + "/page/p2.html";
		WebAdActivity.start(activity, page, null, true);
		Intent intent = started();
		WebAdActivity browser = Robolectric.buildActivity(WebAdActivity.class, intent).setup().get();
		assertEquals(page, shadowOf(browser.webView).getLastLoadedUrl());
		// Network images are blocked while the page loads; onPageFinished clears the block, as
		// asserted below.
		assertTrue(browser.webView.getSettings().getBlockNetworkImage());
		shadowOf(browser.webView).getWebChromeClient().onProgressChanged(browser.webView, 60);
		// Chrome-client progress is copied straight into the progress bar, 60 for 60.
		assertEquals(60, browser.progressBar.getProgress());
		shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, page);
		assertEquals(View.INVISIBLE, browser.loadingView.getVisibility());
		assertFalse(browser.webView.getSettings().getBlockNetworkImage());
		click(browser.getWindow().getDecorView(), "关闭");
		assertTrue(browser.isFinishing());

		// Given no url but a slot, the activity first asks /api/wap for the slot's ads and then
		// loads the first ad's url, which for this slot is p1's APK address.
		WebAdActivity.start(activity, null, "icons", false);
		WebAdActivity slotBrowser = Robolectric.buildActivity(WebAdActivity.class, started()).setup().get();
		await("page after the slot's ads", () -> shadowOf(slotBrowser.webView).getLastLoadedUrl() != null);
		assertEquals("icons", server.requests("/api/wap").get(0).get("slot_id"));
		assertEquals(server.url() + "/dl/p1.apk", shadowOf(slotBrowser.webView).getLastLoadedUrl());
	}

	@Test
	public void webAdActivityGivenASlotWithNoAdsFinishesAndLoadsNothing() {
		// For a slot with no ads, the activity finishes without loading any page, so the last
		// loaded url stays null.
		WebAdActivity.start(activity, null, "empty", false);
		WebAdActivity browser = Robolectric.buildActivity(WebAdActivity.class, started()).setup().get();
		await("the slot's answer", () -> browser.isFinishing());
		assertEquals(null, shadowOf(browser.webView).getLastLoadedUrl());
	}
}
