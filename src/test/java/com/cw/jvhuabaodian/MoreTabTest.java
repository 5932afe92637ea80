/*
 * Drives the settings tab of the main frame under Robolectric: its three switches, the screens it
 * opens and the update offer. Every helper works through the main field, so start (or openMore,
 * which calls it) must run before tab, feed or favourite. Switches are checked through the values
 * PrefsHelper stores and through colours and views on other tabs. Screens opened from settings are
 * taken with AppHost.follow, and the favourites come from feeds via WeiboDao.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cw.jvhuabaodian.data.WeiboDao;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.ui.CustomNavBar;
import com.cw.jvhuabaodian.ui.FavoriteActivity;
import com.cw.jvhuabaodian.ui.InstallAPPActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.ui.ShowImageActivity;
import com.cw.jvhuabaodian.ui.WomanPhotoActivity;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.wxapi.WXEntryActivity;
import com.cw.jvhuabaodiansxh.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more tab: its three switches and the screens it opens (我的收藏 among them), with the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class MoreTabTest {
    @Rule
    public AppHost.Content content = new AppHost.Content();

    private MainFrameActivity main;

    /**
     * Clicks a bottom tab and returns the activity the main frame now shows for it.
     */
    private Activity tab(int button) {
        main.findViewById(button).performClick();
        AppHost.run(100);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The screen a feed tab shows: its host's first list. */
    private Activity feed(int button) {
        // Feed tabs are ActivityGroups themselves, so the list screen sits one level below the
        // tab's activity.
        return ((ActivityGroup) tab(button)).getLocalActivityManager().getCurrentActivity();
    }

    private Activity openMore() {
        start();
        // The fourth bottom tab is the settings screen.
        return tab(R.id.rb_tab4);
    }

    private void start() {
        // Replaces main; a later call starts a new main frame, as the reading-position test does.
        main = AppHost.launch(MainFrameActivity.class);
        AppHost.run(500);
    }

    private static int color(View view) {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are both 0 and no meta keys are held; the view is sent the
        // event directly.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Favourites the first post of a feed; tells its text. */
    private String favourite(int button, int listId, final int count) {
        Activity news = feed(button);
        final ListView list = (ListView) news.findViewById(listId);
        // The header and the footer are children before any post: wait for a post's row after the header.
        assertTrue(AppHost.runUntil(() -> list.getChildCount() > 1 && list.getChildAt(1).getId() == R.id.Item_Background));
        View row = list.getChildAt(1);
        row.findViewById(R.id.control_favorite_iv).performClick();
        assertTrue(AppHost.runUntil(() -> WeiboDao.getInstance(main).getWeibos().size() == count));
        // The row's text is read after the click, the text later expected on the favourites
        // screen.
        return ((TextView) row.findViewById(R.id.item_news_content_tv)).getText().toString();
    }

    @Test
    public void nightModeRestylesTheTabBarTheTabsTheirListsAndGridsAndDayModeBack() {
        start();
        // At start the main frame shows the first tab, whose group's current child is the news
        // list.
        Activity badThings = main.getLocalActivityManager().getCurrentActivity();
        Activity news = ((ActivityGroup) badThings).getLocalActivityManager().getCurrentActivity();
        Activity lovely = ((WomanPhotoActivity) tab(R.id.rb_tab3)).getLocalActivityManager().getCurrentActivity();
        Activity setting = tab(R.id.rb_tab4);
        RadioButton tab1 = (RadioButton) main.findViewById(R.id.rb_tab1);
        // Views are fetched once before switching, so the same objects must be restyled both ways;
        // their order matches the night and day colour arrays.
        View[] views = {badThings.findViewById(R.id.Head_Title_ID), news.findViewById(R.id.BadThing_listView),
                lovely.findViewById(R.id.staggeredGridView1)};

        setting.findViewById(R.id.setting_night_cb).performClick();
        AppHost.run(100);
        // Night mode on stores 0x2221 under Night_Mode and greys the tab labels.
        assertEquals(0x2221, PrefsHelper.getInstance(setting).getInt("Night_Mode"));
        assertEquals(Color.parseColor("#FF777777"), tab1.getCurrentTextColor());
        int[] night = {Color.parseColor("#292929"), Color.BLACK, Color.BLACK};
        for (int i = 0; i < views.length; i++) {
            assertEquals(night[i], color(views[i]));
        }

        setting.findViewById(R.id.setting_night_cb).performClick();
        AppHost.run(600);
        // Switching back stores 0x1112 and restores the day colours on the same three views.
        assertEquals(0x1112, PrefsHelper.getInstance(setting).getInt("Night_Mode"));
        assertEquals(Color.parseColor("#FFBBBBBB"), tab1.getCurrentTextColor());
        int[] day = {Color.parseColor("#FFE8553A"), Color.parseColor("#FFEEEEEE"), Color.WHITE};
        for (int i = 0; i < views.length; i++) {
            assertEquals(day[i], color(views[i]));
        }
    }

    @Test
    public void saveTrafficModeMakesListPicturesTapToLoad() {
        Activity setting = openMore();
        setting.findViewById(R.id.setting_traffic_cb).performClick();
        // The switch sets both the application's static field and the stored value to 293.
        assertEquals(293, BSBDQJApplication.saveTrafficMode);
        assertEquals(293, PrefsHelper.getInstance(setting).getInt("Save_Liuliang_Mode"));
        Activity cartoon = feed(R.id.rb_tab5);
        final ListView list = (ListView) cartoon.findViewById(R.id.news_xlv);
        // The header and the footer are children before any post: wait for a post's row after the header.
        assertTrue(AppHost.runUntil(() -> list.getChildCount() > 1 && list.getChildAt(1).getId() == R.id.Item_Background));
        View row = list.getChildAt(1);
        final ImageView picture = (ImageView) row.findViewById(R.id.item_news_img_iv);
        View tapToLoad = row.findViewById(R.id.Save_Mode_Id);
        // In this mode each picture row shows a tap-to-load view instead of loading.
        assertEquals(View.VISIBLE, tapToLoad.getVisibility());
        AppHost.run(1000);
        // A second of running still leaves the picture empty, so nothing loads without the tap.
        assertTrue(picture.getDrawable() == null);
        tapToLoad.performClick();
        assertEquals(View.GONE, tapToLoad.getVisibility());
        assertTrue(AppHost.runUntil(() -> picture.getDrawable() != null));
    }

    @Test
    public void rememberedReadingPositionReopensTheListWhereItWasLeft() {
        Activity setting = openMore();
        setting.findViewById(R.id.setting_progress_cb).performClick();
        // Turning the switch on stores 0x2ADF under Save_Progress.
        assertEquals(0x2ADF, PrefsHelper.getInstance(setting).getInt("Save_Progress"));
        Activity news = feed(R.id.rb_tab5);
        final ListView list = (ListView) news.findViewById(R.id.news_xlv);
        assertTrue(AppHost.runUntil(() -> list.getCount() > 10));
        // The list keeps the position it stops at; the next start, on a screen in touch mode as a
        // finger leaves it, shows it there.
        PrefsHelper.getInstance(setting).putInt("Cartoonposition", 6);
        AppHost.run(500);
        ((Instrumentation) ReflectionHelpers.getField(main, "mInstrumentation")).setInTouchMode(true);
        main = AppHost.launch(MainFrameActivity.class);
        AppHost.run(1000);
        news = ((ActivityGroup) main.getLocalActivityManager().getCurrentActivity())
                .getLocalActivityManager().getCurrentActivity();
        AppHost.run(1000);
        // The relaunched feed opens at item 6 and tells the reader so with a toast.
        assertEquals(6, ((ListView) news.findViewById(R.id.news_xlv)).getFirstVisiblePosition());
        assertEquals("您上次看到这里了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customNavBarTakesACategoryIntoTheBarReordersItAndTheTabBarFollows() throws Exception {
        Activity setting = openMore();
        setting.findViewById(R.id.setting_navbar_tv).performClick();
        CustomNavBar nav = AppHost.follow(setting);
        AppHost.run(100);
        ViewGroup icons = (ViewGroup) nav.findViewById(R.id.PullIcon);
        ViewGroup bar = (ViewGroup) nav.findViewById(R.id.Bar_radio);
        // Screen height from display metrics is used to put moves and releases down on the bar at
        // the bottom.
        int height = nav.getResources().getDisplayMetrics().heightPixels;

        // 热门 dragged onto the bar's first slot takes the place of 破事.
        View hot = icons.getChildAt(4);
        touch(hot, MotionEvent.ACTION_DOWN, 300, 120);
        touch(hot, MotionEvent.ACTION_MOVE, 100, height - 100);
        touch(hot, MotionEvent.ACTION_UP, 10, height - 10);
        assertEquals("热门", ((TextView) bar.getChildAt(0)).getText().toString());

        // 内涵 dragged to the bar's end goes last.
        View connotation = bar.getChildAt(1);
        // Ten pixels past the last slot's left edge; 内涵 moves to the end: 热门, 妹纸, 漫画, 内涵.
        int end = bar.getChildAt(3).getLeft() + 10;
        touch(connotation, MotionEvent.ACTION_DOWN, 5, height - 20);
        touch(connotation, MotionEvent.ACTION_MOVE, end, height - 20);
        touch(connotation, MotionEvent.ACTION_UP, end, height - 20);
        assertEquals(connotation, bar.getChildAt(3));

        // A plain tap on a tab leaves it in its place.
        View girl = bar.getChildAt(1);
        // Down and up at one spot with no move is a tap, so 妹纸 stays at index 1.
        touch(girl, MotionEvent.ACTION_DOWN, 5, height - 20);
        touch(girl, MotionEvent.ACTION_UP, 5, height - 20);
        assertEquals(girl, bar.getChildAt(1));

        nav.findViewById(R.id.title_right_iv).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(nav.isFinishing());
        AppHost.run(100);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_radio);
        // The saved bar 热门, 妹纸, 漫画, 内涵 maps to rb_tab6, rb_tab3, rb_tab5, rb_tab2, and rb_tab4,
        // the settings tab, stays last.
        int[] order = {R.id.rb_tab6, R.id.rb_tab3, R.id.rb_tab5, R.id.rb_tab2, R.id.rb_tab4};
        assertEquals(order.length, tabs.getChildCount());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], tabs.getChildAt(i).getId());
        }
    }

    @Test
    public void customNavBarAfterAnOfflineFirstStartOpensOnTheDefaultOrderAndItsSaveReordersTheBar() throws Exception {
        // With no active network the first start runs offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity setting = openMore();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_radio);
        // The offline first start shows six tabs in the bar, one more than after the save below.
        assertEquals(6, tabs.getChildCount());
        setting.findViewById(R.id.setting_navbar_tv).performClick();
        CustomNavBar nav = AppHost.follow(setting);
        ViewGroup bar = (ViewGroup) nav.findViewById(R.id.Bar_radio);
        // Offline, the editor opens on the default order.
        String[] names = {"破事", "内涵", "妹纸", "漫画"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) bar.getChildAt(i)).getText().toString());
        }

        nav.findViewById(R.id.title_right_iv).performClick();
        AppHost.run(100);
        // Saving the default order gives rb_tab1, rb_tab2, rb_tab3, rb_tab5, then rb_tab4: five
        // tabs.
        int[] order = {R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab5, R.id.rb_tab4};
        assertEquals(order.length, tabs.getChildCount());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], tabs.getChildAt(i).getId());
        }
    }

    @Test
    public void feedbackChecksTheLengthThenSendsAndThanks() throws Exception {
        Activity setting = openMore();
        setting.findViewById(R.id.setting_feedback_tv).performClick();
        Activity feedback = AppHost.follow(setting);
        EditText text = (EditText) feedback.findViewById(R.id.opinion);
        View send = feedback.findViewById(R.id.submit);
        shadowOf(feedback).setCurrentFocus(text);
        // Blank (two spaces), one character, and 500 characters: each is refused with its own
        // toast below.
        String[] inputs = {"  ", "好", new String(new char[500]).replace('\0', '长')};
        String[] toasts = {"请输入反馈意见！", "您输入的字符小于2", "您输入的字符大于500"};
        for (int i = 0; i < inputs.length; i++) {
            text.setText(inputs[i]);
            send.performClick();
            AppHost.run(100);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        text.setText("图片加载太慢了");
        // The tip counts down from 100: 图片加载太慢了 is seven characters, leaving 93.
        assertEquals("还可以输入 93 字", ((TextView) feedback.findViewById(R.id.input_tips_tv)).getText().toString());
        send.performClick();
        assertTrue(AppHost.runUntil(() -> "提交成功,谢谢您宝贵的意见.".equals(ShadowToast.getTextOfLatestToast())));
        // The server records each feedback as a tab-separated line ending in the text sent.
        assertTrue(Files.readAllLines(content.data().resolve("feedback.tsv")).get(0).endsWith("\t图片加载太慢了"));
    }

    @Test
    public void feedbackSentAfterATapOnTheBackgroundThanks() throws Exception {
        Activity setting = openMore();
        setting.findViewById(R.id.setting_feedback_tv).performClick();
        Activity feedback = AppHost.follow(setting);
        ((EditText) feedback.findViewById(R.id.opinion)).setText("图片加载太慢了");
        // A tap on the screen's background before sending still lets the feedback go through.
        feedback.findViewById(R.id.ScreenID).performClick();
        feedback.findViewById(R.id.submit).performClick();
        assertTrue(AppHost.runUntil(() -> "提交成功,谢谢您宝贵的意见.".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aboutShowsTheStudioAndTheUpdateCheckOffersTheDownload() throws Exception {
        Activity setting = openMore();
        setting.findViewById(R.id.setting_about_tv).performClick();
        Activity about = AppHost.follow(setting);
        assertTrue(AppHost.shown(about.getWindow().getDecorView()).containsAll(Arrays.asList("关于", "示例工作室", "联系QQ: 100000000")));
        about.findViewById(R.id.title_left_iv).performClick();
        assertTrue(about.isFinishing());

        // A dialog is already up from the start; it is kept so the check's own dialog can be told
        // apart from it.
        final AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        atStart.dismiss();
        setting.findViewById(R.id.setting_update_tv).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(InstallAPPActivity.class.getName(), install.getComponent().getClassName());
        // Accepting the offer starts InstallAPPActivity with push_type 3 and the APK's URL, and
        // closes the dialog.
        assertEquals(3, install.getIntExtra("push_type", 0));
        assertTrue(install.getStringExtra("push_down_url").endsWith("/files/apk/jvhua-2.apk"));
        assertFalse(offer.isShowing());
    }

    @Test
    public void postsFavouritedInTheFeedsAreListedAndTheirRowsActAsInTheFeeds() throws Exception {
        start();
        String badThing = favourite(R.id.rb_tab1, R.id.BadThing_listView, 1);
        // Favourited second, so WeiboDao holds two after it.
        String cartoon = favourite(R.id.rb_tab5, R.id.news_xlv, 2);

        Activity setting = tab(R.id.rb_tab4);
        setting.findViewById(R.id.setting_favorite_tv).performClick();
        FavoriteActivity favorites = AppHost.follow(setting);
        AppHost.run(100);
        ListView list = (ListView) favorites.findViewById(R.id.favorite_lv);
        assertEquals(2, list.getCount());
        // The newer post first: the cartoon's, with its picture.
        View row = list.getChildAt(0);
        // The newer favourite is listed first, so row 0 is the cartoon's post.
        assertEquals(cartoon, ((TextView) row.findViewById(R.id.item_news_content_tv)).getText().toString());
        assertEquals(badThing, ((Weibo) list.getItemAtPosition(1)).getContent());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_news_img_iv).getVisibility());
        // A favourite with a picture opens it in ShowImageActivity, as in the feeds.
        row.findViewById(R.id.item_news_img_iv).performClick();
        assertEquals(ShowImageActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());

        final TextView good = (TextView) row.findViewById(R.id.control_good_tip_tv);
        // The expected count is whatever the row shows now plus one.
        final String more = String.valueOf(Integer.parseInt(good.getText().toString()) + 1);
        good.performClick();
        assertTrue(AppHost.runUntil(() -> more.equals(good.getText().toString())));
        assertEquals("成功顶了", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.control_share_btn).performClick();
        Intent share = shadowOf(favorites).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        // Sharing starts WXEntryActivity with the post itself in the weibo extra.
        assertEquals(cartoon, ((Weibo) share.getSerializableExtra("weibo")).getContent());

        row.findViewById(R.id.control_favorite_iv).performClick();
        assertTrue(AppHost.runUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        // Removing the cartoon's favourite leaves only the first feed's post.
        assertEquals(1, WeiboDao.getInstance(main).getWeibos().size());
        assertEquals(badThing, WeiboDao.getInstance(main).getWeibos().get(0).getContent());
    }
}
