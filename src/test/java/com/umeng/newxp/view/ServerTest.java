package com.umeng.newxp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.AutoScrollThread;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import umeng.AdServer;

/**
 * A host activity with an empty container, and the ad server stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected AdServer server;
	protected Activity activity;
	protected FrameLayout container;

	@Before
	public void startServer() throws Exception {
		server = new AdServer(0);
		System.setProperty("umeng.server", server.url());
		AutoScrollThread.interval = 3600000;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		// A device tells the window it is shown; Robolectric leaves that to the host.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
	}

	@After
	public void stopServer() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		server.stop();
		System.clearProperty("umeng.server");
	}

	protected static AdConfig slot(String name, int layoutType) {
		return new AdConfig(name, layoutType);
	}

	/** The slot's first page, as a host that shows the ads itself loads it. */
	protected List<AdItem> load(String name) {
		final List<AdItem> ads = new ArrayList<AdItem>();
		slot(name, 0).loadAds(activity, (status, loaded) -> ads.addAll(loaded));
		await("ads of " + name, () -> ads.size() > 0);
		return ads;
	}

	/** Lets the main looper (its clock too) and the background threads run until done holds. */
	protected static void await(String what, BooleanSupplier done) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(what);
	}

	/** The reports of one action type the stand-in has recorded. */
	protected List<Map<String, String>> reports(int actionType) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> report : server.requests("/api/report")) {
			if (report.get("action_type").equals(String.valueOf(actionType))) {
				found.add(report);
			}
		}
		return found;
	}

	/** Clicks the nearest clickable view around the shown text. */
	protected static void click(View root, String text) {
		View view = find(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static TextView find(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The next activity the library started, from any context. */
	protected static Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the APK download the install intent stands for, and returns the file. */
	protected static File installed(String name) {
		Intent[] install = new Intent[1];
		await("install of " + name, () -> (install[0] = started()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals(name, apk.getName());
		return apk;
	}

	/** The promoters of the reports of one action type, in order. */
	protected List<String> reported(int actionType) {
		List<String> found = new ArrayList<String>();
		for (Map<String, String> report : reports(actionType)) {
			found.add(report.get("promoters"));
		}
		return found;
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		if (view instanceof TextView && view.isShown()) {
			found.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return found;
	}
}
