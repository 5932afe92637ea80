/*
 * Checks library rules that need no live server: how report URLs are built, how resources are
 * looked up by name, and three click outcomes (launching an installed app, opening the system
 * browser, or asking before a download). Each test starts with the server property pointed at a
 * loopback address and with a fresh activity. Static settings that a test changes are reset
 * afterwards.
 */
package com.umeng.newxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.umeng.newxp.controller.AdClickHandler;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.res.AnimRes;
import com.umeng.newxp.res.DrawableRes;
import com.umeng.newxp.res.IdRes;
import com.umeng.newxp.res.LayoutRes;
import com.umeng.newxp.res.StringRes;
import com.umeng.newxp.ui.NewXpConfig;
import com.umeng.newxp.view.CloudDialog;
import com.umeng.newxp.view.DownloadDialog;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
	private Activity activity;
	private final AdConfig config = new AdConfig("slot-1", 0);

	@Before
	public void setUp() {
		// Built URLs then use this host, which the report test checks. tearDown clears the
		// property, so later tests get the default.
		System.setProperty("umeng.server", "http://127.0.0.1:9");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		System.clearProperty("umeng.server");
		// The browser flag is static, so without this reset it would carry over into the other
		// click tests.
		NewXpConfig.useSystemBrowser = false;
	}

	@Test
	public void reportCarriesItsFieldsToTheConfiguredServer() {
		AdItem a = AdQueueTest.ad("p1"), b = AdQueueTest.ad("p2");
		// Each builder setter maps to one query parameter, checked against the table below; the
		// two ads' promoters are joined with a comma.
		ReportRequest report = new ReportRequest.Builder(activity).setType(3).setIndex(2).setPageLevel(1)
				.setPageType(7).setItems(a, b).setPlacement("slot-1").setStyle("0_1").setSessionId("s-9")
				.setKeyword("game").build();
		Uri url = Uri.parse(report.getUrl());
		assertEquals("127.0.0.1", url.getHost());
		assertEquals("/api/report", url.getPath());
		String[][] expected = { { "action_type", "3" }, { "action_index", "2" }, { "page_level", "1" },
				{ "layout_type", "7" }, { "promoters", "p1,p2" }, { "slot_id", "slot-1" },
				{ "display_style", "0_1" }, { "sid", "s-9" }, { "keywords", "game" },
				{ "app_package_name", activity.getPackageName() } };
		for (String[] pair : expected) {
			// The parameter name is the failure message, so a mismatch names the field.
			assertEquals(pair[0], pair[1], url.getQueryParameter(pair[0]));
		}
	}

	@Test
	public void everyResourceTheViewsAskForByNameExists() throws Exception {
		for (Class<?> c : new Class<?>[] { LayoutRes.class, IdRes.class, AnimRes.class, DrawableRes.class,
				StringRes.class }) {
			for (Method m : c.getDeclaredMethods()) {
				// Every declared method of these classes is invoked statically with the activity
				// as its only argument, so each must have that shape. A result of 0 fails the
				// check for the named resource.
				assertNotEquals(c.getSimpleName() + "." + m.getName(), 0, m.invoke(null, activity));
			}
		}
		assertTrue(CloudDialog.getResourceId(activity, "layout", "umeng_xp_clould_dialog") > 0);
		try {
			CloudDialog.getResourceId(activity, "id", "umeng_xp_missing");
			// AssertionError is an Error, so the RuntimeException catch below does not swallow it
			// when nothing is thrown.
			throw new AssertionError("a missing resource must throw");
		} catch (RuntimeException expectedFailure) {
			assertTrue(expectedFailure.getMessage().contains("umeng_xp_missing"));
		}
	}

	@Test
	public void clickLaunchesAnInstalledApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.p1";
		// Installing the package and registering an activity with a MAIN/LAUNCHER filter lets the
		// package manager resolve a launch intent for it.
		shadowOf(activity.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName("com.example.p1", "com.example.p1.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
		AdItem ad = ad("com.example.p1", "http://127.0.0.1:9/dl/p1.apk", 0);
		// The ad names the installed package, so the click starts an activity in that package.
		AdClickHandler.handleClick(ad, activity, config, 1, false);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.p1", started.getComponent().getPackageName());
	}

	@Test
	public void clickBrowsesInTheSystemBrowserWhenSet() {
		NewXpConfig.useSystemBrowser = true;
		// With action type 4, no package and the browser flag set, the click yields an ACTION_VIEW
		// intent for the ad's URL.
		AdClickHandler.handleClick(ad(null, "http://127.0.0.1:9/page/p2.html", 4), activity, config, 1, false);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1:9/page/p2.html", started.getDataString());
	}

	@Test
	public void rowClickOnADownloadAsksFirst() {
		AdItem ad = ad(null, "http://127.0.0.1:9/dl/p1.apk", 0);
		ad.title = "P1";
		// No package is installed for this download ad, so a download dialog appears and no
		// activity is started yet.
		AdClickHandler.handleClick(ad, activity, config, 1, false);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DownloadDialog);
		assertEquals("下载", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	private static AdItem ad(String packageName, String url, int actionType) {
		// Builds on the shared helper with promoter p, then sets the three fields the click tests
		// vary.
		AdItem ad = AdQueueTest.ad("p");
		ad.packageName = packageName;
		ad.url = url;
		ad.actionType = actionType;
		return ad;
	}
}
