/*
 * Drives the app's shell under Robolectric, with AppHost's child-activity shadow and its content
 * rule. It covers the first-run intro's traffic question, the network notice on each main-frame
 * launch, the tab bar collapsing on vertical swipes, and the back key. The helpers set the active
 * network, send a full touch drag, or send a back press. Each test launches a screen through
 * AppHost, lets time pass with AppHost.run or runUntil, then checks dialogs, toasts, views and the
 * static fields that the app writes in BSBDQJApplication and AppConfig.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cw.jvhuabaodian.ui.LeadActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.ui.StartActivity;
import com.cw.jvhuabaodian.ui.WomanPhotoActivity;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.ad_integration.activity.ExitActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shell: the first-run intro, the network notices, the tab bar swiped away and back, and leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class ShellTest {
    /**
     * Held as a JUnit rule, so AppHost.Content wraps every test in this class.
     */
    @Rule
    public AppHost.Content content = new AppHost.Content();

    /**
     * Sets the active network the app sees through the shadowed ConnectivityManager; null makes
     * getActiveNetworkInfo return null, the no-network case.
     */
    private static void network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /**
     * A vertical drag at x = 100: down at event time 0, move at 10, up at 20. fromY greater than
     * toY is an upward swipe, e.g. 300 to 100; the closing run of 300 lets the app react before
     * the caller checks.
     */
    private static void swipe(Activity activity, int fromY, int toY) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
        AppHost.run(300);
    }

    /**
     * Sends both halves of one back press, down then up, as a key press would.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void firstRunIntroAsksOnMobileDataWhetherToSaveTraffic() throws Exception {
        StartActivity start = AppHost.launch(StartActivity.class);
        AppHost.run(1000);
        // By the 1000 run the start screen has handed over to the intro.
        LeadActivity lead = AppHost.follow(start);
        // On Robolectric's default mobile network the intro asks about the traffic mode before
        // anything else.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(lead.getString(R.string.save_mode_dialog_title), shadowOf(ask).getTitle());
        // The negative button must close the dialog and store 294 both in the static field and
        // under the Save_Liuliang_Mode preference.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.run(100);
        assertFalse(ask.isShowing());
        assertEquals(294, BSBDQJApplication.saveTrafficMode);
        assertEquals(294, PrefsHelper.getInstance(lead).getInt("Save_Liuliang_Mode"));
    }

    @Test
    public void startTellsWhetherThereIsNoNetworkWifiOrMobileData() {
        // With no network the launch must show the no-network alert and neither network toast.
        network(null);
        AppHost.launch(MainFrameActivity.class);
        AppHost.run(500);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络不可用", shadowOf(none).getTitle());
        assertFalse(ShadowToast.showedToast("您正在使用wifi网络") || ShadowToast.showedToast("您正在使用移动网络"));

        // With Wi-Fi connected, a fresh launch toasts the wifi text and sets isWifi.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        // a list's late error toast from the launch without network may come after the start's own toast
        ShadowToast.reset();
        AppHost.launch(MainFrameActivity.class);
        assertTrue(ShadowToast.showedToast("您正在使用wifi网络"));
        assertTrue(BSBDQJApplication.isWifi);

        // With mobile data connected, the launch toasts the mobile text, not the wifi one, and
        // clears isWifi; the reset first keeps the Wi-Fi launch's toast out of the check.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED));
        ShadowToast.reset();
        AppHost.launch(MainFrameActivity.class);
        assertTrue(ShadowToast.showedToast("您正在使用移动网络"));
        assertFalse(ShadowToast.showedToast("您正在使用wifi网络"));
        assertFalse(BSBDQJApplication.isWifi);
    }

    @Test
    public void swipingUpHidesTheTabBarAndShowsTheBannerAndSwipingDownBringsItBack() {
        MainFrameActivity main = AppHost.launch(MainFrameActivity.class);
        AppHost.run(500);
        // Tab 3 hosts WomanPhotoActivity, whose static adView is the banner the swipes toggle; it
        // starts hidden.
        main.findViewById(R.id.rb_tab3).performClick();
        AppHost.run(100);
        final View bar = main.findViewById(R.id.main_tab_layout);
        // The bar's height before any swipe, so the test can check that it is restored exactly.
        final int height = bar.getLayoutParams().height;
        View banner = WomanPhotoActivity.adView;
        assertEquals(View.GONE, banner.getVisibility());

        swipe(main, 300, 100);
        // An upward swipe must bring the bar's height to 0 and show the banner.
        assertTrue(AppHost.runUntil(() -> bar.getLayoutParams().height == 0));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A downward swipe restores the saved height and hides the banner again.
        swipe(main, 100, 300);
        assertTrue(AppHost.runUntil(() -> bar.getLayoutParams().height == height));
        assertEquals(View.GONE, banner.getVisibility());

        // Not on the more tab.
        main.findViewById(R.id.rb_tab4).performClick();
        // On tab 4 the same upward swipe must leave the height unchanged; it is checked with only
        // the swipe's own 300 run.
        swipe(main, 300, 100);
        assertEquals(height, bar.getLayoutParams().height);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesOrTheServersSwitchShowsTheExitAd() throws Exception {
        // Switch 3 is zeroed before the launch, so the wait below proves that the launch turned it
        // on.
        AppConfig.adSwitches[3] = 0;
        MainFrameActivity main = AppHost.launch(MainFrameActivity.class);
        assertTrue(AppHost.runUntil(() -> AppConfig.adSwitches[3] == 1));
        // With switch 3 on, one back press opens ExitActivity and leaves the main frame running.
        back(main);
        ExitActivity exit = AppHost.follow(main);
        assertTrue(AppHost.shown(exit.getWindow().getDecorView()).contains("提示"));
        assertFalse(main.isFinishing());

        // With the switch off: the first back only warns.
        AppConfig.adSwitches[3] = 0;
        // The first back press only shows the warning toast; the second comes at once, well within
        // the two seconds, and finishes the activity.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}
