package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.ui.AboutActivity;
import com.cw.jvhuabaodian.ui.BigImageClickListener;
import com.cw.jvhuabaodian.ui.CustomNavBar;
import com.cw.jvhuabaodian.ui.GifActivity;
import com.cw.jvhuabaodian.ui.InstallAPPActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.ui.OpinionFeedbackActivity;
import com.cw.jvhuabaodian.ui.SexActivity;
import com.cw.jvhuabaodian.ui.ShowImageActivity;
import com.cw.jvhuabaodian.ui.WomanCollectActivity;
import com.cw.jvhuabaodian.ui.WomanPhotoActivity;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.wxapi.WXEntryActivity;
import com.cw.jvhuabaodiansxh.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the girl and more tabs host, the update install, the gif viewer and the share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class ScreensTest {
    @Rule
    public AppHost.Content content = new AppHost.Content();

    private MainFrameActivity main;

    private Activity openTab(int button) {
        main = AppHost.launch(MainFrameActivity.class);
        AppHost.run(500);
        main.findViewById(button).performClick();
        AppHost.run(100);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsStoreEachModeAndNightModeRestylesTheOpenTabs() {
        Activity setting = openTab(R.id.rb_tab4);
        PrefsHelper prefs = PrefsHelper.getInstance(setting);
        setting.findViewById(R.id.setting_night_cb).performClick();
        assertEquals(0x2221, BSBDQJApplication.themeMode);
        assertEquals(0x2221, prefs.getInt("Night_Mode"));
        View badThingsTitle = main.getLocalActivityManager().getActivity(MainFrameActivity.TAG_BAD_THING).findViewById(R.id.Head_Title_ID);
        assertEquals(Color.parseColor("#292929"), ((ColorDrawable) badThingsTitle.getBackground()).getColor());
        setting.findViewById(R.id.setting_night_cb).performClick();
        assertEquals(0x1112, prefs.getInt("Night_Mode"));

        setting.findViewById(R.id.setting_traffic_cb).performClick();
        assertEquals(293, BSBDQJApplication.saveTrafficMode);
        assertEquals(293, prefs.getInt("Save_Liuliang_Mode"));
        setting.findViewById(R.id.setting_progress_cb).performClick();
        assertEquals(0x2ADF, BSBDQJApplication.saveProgress);
        assertEquals(0x2ADF, prefs.getInt("Save_Progress"));
    }

    @Test
    public void settingEntriesOpenTheirScreensAndTheUpdateCheckOffersTheDownload() {
        Activity setting = openTab(R.id.rb_tab4);
        setting.findViewById(R.id.setting_navbar_tv).performClick();
        assertEquals(CustomNavBar.class, classOf(shadowOf(setting).getNextStartedActivity()));
        setting.findViewById(R.id.setting_feedback_tv).performClick();
        assertEquals(OpinionFeedbackActivity.class, classOf(shadowOf(setting).getNextStartedActivity()));
        setting.findViewById(R.id.setting_about_tv).performClick();
        assertEquals(AboutActivity.class, classOf(shadowOf(setting).getNextStartedActivity()));

        final AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        atStart.dismiss();
        setting.findViewById(R.id.setting_update_tv).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(InstallAPPActivity.class, classOf(install));
        assertEquals(3, install.getIntExtra("push_type", 0));
        assertTrue(install.getStringExtra("push_down_url").endsWith("/files/apk/jvhua-2.apk"));
    }

    @Test
    public void girlTabSwitchesBetweenItsThreeScreens() {
        final WomanPhotoActivity girl = (WomanPhotoActivity) openTab(R.id.rb_tab3);
        View lovely = girl.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
        girl.findViewById(R.id.woman_sex_rb).performClick();
        AppHost.run(100);
        Activity sex = girl.getLocalActivityManager().getCurrentActivity();
        assertEquals(SexActivity.class, sex.getClass());
        assertEquals(View.GONE, lovely.getVisibility());
        final ViewGroup grid = (ViewGroup) sex.findViewById(R.id.staggeredGridView1);
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() > 0));

        girl.findViewById(R.id.woman_collect_rb).performClick();
        AppHost.run(100);
        final Activity collect = girl.getLocalActivityManager().getCurrentActivity();
        assertEquals(WomanCollectActivity.class, collect.getClass());
        assertTrue(AppHost.runUntil(() -> collect.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, sex.getWindow().getDecorView().getVisibility());
        // The server's ad switches turn the banner on; the main frame shows it when the bar hides.
        assertTrue(WomanPhotoActivity.adView != null);
    }

    @Test
    public void updateDownloadsTheApkAndItsNotificationOpensTheInstaller() {
        String url = System.getProperty("jvhuabaodian.server") + "/files/apk/jvhua-2.apk";
        Intent download = new Intent().putExtra("push_type", 3).putExtra("push_down_url", url).putExtra("push_content", "发现新版本");
        Activity start = Robolectric.buildActivity(InstallAPPActivity.class, download).setup().get();
        assertTrue(start.isFinishing());
        final File apk = new File(android.os.Environment.getExternalStorageDirectory(), "apk/jvhua-2size159.apk");
        assertTrue(AppHost.runUntil(() -> apk.length() == 159));

        Intent done = new Intent().putExtra("push_type", 1).putExtra("APP", apk.getPath());
        Activity install = Robolectric.buildActivity(InstallAPPActivity.class, done).setup().get();
        Intent installer = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
    }

    @Test
    public void aTappedGifOpensTheGifViewerAndOtherPicturesTheImageViewer() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        String base = System.getProperty("jvhuabaodian.server") + "/files/img/";
        new BigImageClickListener(list, base + "red.png").onClick(null);
        assertEquals(ShowImageActivity.class, classOf(shadowOf(list).getNextStartedActivity()));
        new BigImageClickListener(list, base + "dance.gif").onClick(null);
        final GifActivity gif = AppHost.follow(list);
        final ImageView shown = (ImageView) gif.findViewById(R.id.gif_iv);
        assertTrue(AppHost.runUntil(() -> gif.findViewById(R.id.show_big_photo_progress_layout).getVisibility() == View.GONE));
        // The gif's own picture (80x60), played when the platform decodes it as an animation.
        assertEquals(80, shown.getDrawable().getIntrinsicWidth());
        assertEquals(60, shown.getDrawable().getIntrinsicHeight());
        gif.findViewById(R.id.title_left_iv).performClick();
        assertTrue(gif.isFinishing());
    }

    @Test
    public void shareSendsThePostWithTheShareLink() throws Exception {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("shareURL", "http://share.example/p");
        Weibo weibo = new Weibo(new JSONObject("{\"id\":7,\"content\":\"今天的早餐长这样\",\"imageUrl\":\"http://x.example/7.png\"}"));
        Activity share = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("weibo", weibo)).setup().get();
        assertTrue(share.isFinishing());
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("今天的早餐长这样\nhttp://x.example/7.png\nhttp://share.example/p", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
