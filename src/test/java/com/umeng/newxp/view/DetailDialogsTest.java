/*
 * Tests the dialogs that show one ad in detail. Each test loads a slot's ads through load and
 * opens a dialog with one of them. It then acts on the dialog as a user would and waits for the
 * install intent, started activity or click report that the action should cause.
 */
package com.umeng.newxp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DetailDialogsTest extends ServerTest {

	@Test
	public void downloadDialogReportsTheClickAndInstallsOnConfirm() {
		AdItem p1 = load("icons").get(0);
		// The arguments 5 and 2 come back in the click report as layout_type and action_index.
		new DownloadDialog(activity, p1, 5, 2, slot("icons", 0)).show();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming downloads the APK, and installed waits for the install intent and returns the
		// file, which must be named p1.apk.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("APK stand-in p1.apk", ListViewsTest.read(installed("p1.apk")));
		await("click report", () -> reported(3).contains("p1"));
		assertEquals("2", reports(3).get(0).get("action_index"));
		assertEquals("5", reports(3).get(0).get("layout_type"));
	}

	@Test
	public void detailDialogDownloadsAnAppAndCallsANumber() {
		AdItem p1 = load("icons").get(0);
		AdConfig config = slot("icons", 0);
		new AdDialogBase(activity, p1, 8, 0, config).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("P1 Game", "A game to download")));
		// One tap on the download button both dismisses the dialog and starts the install that is
		// awaited next.
		click(dialog.getWindow().getDecorView(), "下载");
		assertFalse(dialog.isShowing());
		installed("p1.apk");
		await("click report", () -> reported(3).contains("p1"));
		assertEquals("8", reports(3).get(0).get("layout_type"));

		p1.url = "tel://10086";
		// The CALL_PHONE permission is granted first, and the dialog then starts ACTION_CALL, as
		// asserted below.
		shadowOf(activity.getApplication()).grantPermissions("android.permission.CALL_PHONE");
		new AdDialogBase(activity, p1, 8, 0, config).show();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void adWindowShowsTheImageAndOpensTheAd() {
		AdItem i1 = load("images").get(0);
		new AdWindow(activity, i1, slot("images", 0)).show();
		Dialog window = ShadowDialog.getLatestDialog();
		// The ad image is the first child of the window's content frame.
		ImageView image = (ImageView) ((android.view.ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		// The image arrives from the server after the window is shown, so the test waits for a
		// drawable before clicking.
		await("image", () -> image.getDrawable() != null);
		image.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		await("click report", () -> reported(3).contains("i1"));
	}
}
