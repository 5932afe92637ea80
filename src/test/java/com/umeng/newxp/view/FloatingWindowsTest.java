/*
 * Covers SuspendWindow's icon, bar and float modes, and ImageAdLoader. The icon tests show the
 * icon in the container and wait for it to turn visible once the slot's ads arrive, then tap it
 * and check that the ad dialog opens. The bomb test confirms an AlertDialog and reads back the
 * result and callback url. The loader test feeds it a good image, a missing image and an empty
 * slot, and collects which callback each one reaches.
 */
package com.umeng.newxp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.common.ResourceResolver;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.WindowCallback;
import com.umeng.newxp.ui.ImageAdLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FloatingWindowsTest extends ServerTest {
	private final List<String> events = new ArrayList<String>();

	@Test
	public void suspendIconCountsTheNewAdsAndOpensTheDialog() {
		// The last argument is an extra click listener; it records "icon" when the icon is tapped.
		SuspendWindow window = new SuspendWindow(activity, slot("icons", 0), null, new View.OnClickListener() {
			public void onClick(View v) {
				events.add("icon");
			}
		});
		window.showIcon(container);
		ResourceResolver res = ResourceResolver.getInstance(activity);
		ImageView icon = (ImageView) container.findViewById(res.id("umeng_xp_icon"));
		// The icon starts invisible and becomes visible only after the slot's ads have loaded.
		assertEquals(View.INVISIBLE, icon.getVisibility());
		await("icon", () -> icon.getVisibility() == View.VISIBLE);
		// For this slot the tip badge next to the icon reads 2.
		assertEquals("2", ((TextView) container.findViewById(res.id("umeng_xp_tip_text"))).getText().toString());
		icon.performClick();
		// A single tap both opens the ad dialog and calls the listener that was passed in.
		assertTrue(AdDialog.isAdShowing());
		assertEquals("[icon]", events.toString());
		// The first dialog is dismissed so that the bar's icon can be shown to open a dialog on
		// its own.
		ShadowDialog.getLatestDialog().dismiss();

		FrameLayout bar = new FrameLayout(activity);
		// showBar adds one clickable child to the given bar once it is ready.
		window.showBar(bar);
		await("bar icon", () -> bar.getChildCount() == 1);
		bar.getChildAt(0).performClick();
		assertTrue(AdDialog.isAdShowing());
	}

	@Test
	public void suspendIconHandsItsAdsToTheDialog() {
		AdConfig config = slot("icons", 1);
		config.keyword = "game";
		new SuspendWindow(activity, config, null, null).showIcon(container);
		ImageView icon = (ImageView) container.findViewById(ResourceResolver.getInstance(activity).id("umeng_xp_icon"));
		await("icon", () -> icon.getVisibility() == View.VISIBLE);
		// Requests to /api/wap are counted before the tap. An equal count afterwards shows the
		// dialog listed the icon's ads, P3 Hotline among them, without loading them again.
		int loads = server.requests("/api/wap").size();
		icon.performClick();
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		await("its ads", () -> texts(root).contains("P3 Hotline"));
		assertEquals(loads, server.requests("/api/wap").size());
	}

	@Test
	public void bombWindowAsksAboutOneAdAndHandsACallbackUrlBack() {
		AdConfig config = slot("bomb", 0);
		config.sizeRatio = "0.04";
		new SuspendWindow(activity, config, null, null).showFloat(new SuspendConfig().setCallback(new WindowCallback() {
			public void onShow(boolean timedOut) {
			}

			public void onClose() {
			}

			public void onResult(int status) {
				events.add("result " + status);
			}

			public void onCallback(String url) {
				events.add(url);
			}
		}));
		await("question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming leads to onResult with status 1, then onCallback with the slot's callback
		// url, in that order.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("callback", () -> events.size() == 2);
		assertEquals("[result 1, callback:reward-1]", events.toString());
		// After the callback a report of action type 2 names b1.
		await("callback report", () -> reported(2).contains("b1"));
	}

	@Test
	public void imageAdLoaderShowsTheSlotsImageOrSaysWhatFailed() {
		ImageAdLoader.AdViewCallback callback = new ImageAdLoader.AdViewCallback() {
			public void onLoadFailed(int status) {
				events.add("load failed " + status);
			}

			public void onImageFailed(ImageView view) {
				events.add("image failed");
			}

			public void onImageReady(List ads) {
				events.add("ready " + ads.size());
			}
		};
		AdConfig config = slot("icons", 0);
		config.imageUrl = server.url() + "/i/banner.png";
		ImageView view = new ImageView(activity);
		// The view starts out GONE; a successful load makes it VISIBLE, as checked after the first
		// callback.
		view.setVisibility(View.GONE);
		ImageAdLoader.load(activity, config, view, callback);
		await("image", () -> events.size() == 1);
		assertEquals(View.VISIBLE, view.getVisibility());
		// A missing image ends in onImageFailed, and the slot "none" ends in onLoadFailed with
		// status 0. containsAll is used because the order of these two callbacks is not fixed.
		config.imageUrl = server.url() + "/missing.png";
		ImageAdLoader.load(activity, config, new ImageView(activity), callback);
		ImageAdLoader.load(activity, slot("none", 0), view, callback);
		await("failures", () -> events.size() == 3);
		assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList("ready 3", "image failed", "load failed 0")));
	}
}
