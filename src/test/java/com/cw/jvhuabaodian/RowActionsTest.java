/*
 * Robolectric tests of what taps and long-presses on feed rows do. The tests build on the
 * FeedsTest helpers (start, tab, current, idle, post) and on AppHost's run loop. open() sets the
 * main and list fields that row() and started() then read. rowActions() runs one shared script of
 * votes, favourite, share, copy and forward against each of the four feeds. picture() checks the
 * save-traffic placeholder and the viewer each feed opens. The adapter tests skip the activities
 * and call getView directly on adapters built over eleven made-up posts and one ad, passing the
 * same row view in again to check that nothing from an earlier post remains. Some tests set static
 * values on BSBDQJApplication and AppConfig.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cw.jvhuabaodian.adapter.BadThingsAdapter;
import com.cw.jvhuabaodian.adapter.HotCommentAdapter;
import com.cw.jvhuabaodian.adapter.CartoonAdapter;
import com.cw.jvhuabaodian.adapter.ConnotationAdapter;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.ui.GifActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.ui.ShowImageActivity;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.view.XListView;
import com.cw.jvhuabaodian.wxapi.WXEntryActivity;
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.advertise.AdvertiseItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a tap on a row of each feed list does: votes, favourite, share, copy and forward, pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class RowActionsTest {
    /**
     * Provides the content the feeds load from; open() waits until that content has filled the
     * list.
     */
    @Rule
    public AppHost.Content content = new AppHost.Content();

    /**
     * Set by open(); started() reads the activities this frame records as started.
     */
    private MainFrameActivity main;
    private XListView list;

    /** Opens the feed's 最新 list, loaded. */
    private void open(FeedsTest.Feed feed) {
        main = FeedsTest.start();
        final ActivityGroup host = FeedsTest.tab(main, feed.tab);
        list = FeedsTest.current(host);
        // Waits until the list holds more than two entries and the tab's host reports idle, so
        // rows exist before they are tapped.
        assertTrue(AppHost.runUntil(() -> list.getCount() > 2 && FeedsTest.idle(host)));
    }

    /** The row of the index-th post, scrolled to the top. */
    private View row(int index) {
        // Header views take the first positions, so post index i sits at list position headers +
        // i.
        list.setSelection(list.getHeaderViewsCount() + index);
        AppHost.run(100);
        // getChildAt counts only visible children, so the first visible position is subtracted;
        // with one header, index 1 and first visible position 2, this is child 0.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    private static int icon(TextView vote) {
        // Slot 0 of the compound drawables is the left one; its source resource id is compared
        // against R.drawable values.
        return shadowOf(vote.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static int star(View favourite) {
        Drawable d = ((ImageView) favourite).getDrawable();
        return shadowOf(d).getCreatedFromResId();
    }

    private static long favourites(long id) {
        // Opens the app's favorite.db read-only and counts weibo rows with this id, so favouriting
        // and unfavouriting can be checked as 1 and 0.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("favorite.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM weibo WHERE id = ?", new String[]{String.valueOf(id)});
        } finally {
            // Closed in finally so a failed query does not leave the database open.
            db.close();
        }
    }

    private Class<?> started() throws ClassNotFoundException {
        // getNextStartedActivity consumes the recorded start, so each call checks a fresh activity
        // launch.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Class.forName(next.getComponent().getClassName());
    }

    /**
     * 顶 a post (the server's new count, the pressed icon, the cached copy voted), then both votes
     * on it refused; 踩 the next; 收藏 on and off, kept in the favourites; share; long-press copy
     * and forward.
     */
    private void rowActions(FeedsTest.Feed feed) throws Exception {
        open(feed);
        final Weibo post = FeedsTest.post(list, 0);
        final int good = post.getGoodCount();
        TextView up = (TextView) row(0).findViewById(R.id.control_good_tip_tv);
        assertEquals(R.drawable.like, icon(up));
        up.performClick();
        // Lets the toast appear; the new count comes from the server later, so it is polled for
        // below.
        AppHost.run(100);
        assertEquals("成功顶了", ShadowToast.getTextOfLatestToast());
        // The row is looked up again on each check, because the list may have rebound its views
        // since the click.
        assertTrue(AppHost.runUntil(() -> ((TextView) row(0).findViewById(R.id.control_good_tip_tv)).getText().equals(String.valueOf(good + 1))));
        assertEquals(R.drawable.like_press, icon((TextView) row(0).findViewById(R.id.control_good_tip_tv)));
        assertEquals(R.drawable.dislike, icon((TextView) row(0).findViewById(R.id.control_bad_tip_tv)));
        Weibo cached = CacheManager.getInstance(main).loadWeibos(feed.cache).get(0);
        // The first cached post must be the tapped one, marked voted and holding the raised count.
        assertEquals(post, cached);
        assertTrue(cached.isVoted());
        assertEquals(good + 1, cached.getGoodCount());
        row(0).findViewById(R.id.control_good_tip_tv).performClick();
        AppHost.run(500);
        assertEquals("亲,不能再顶咯", ShadowToast.getTextOfLatestToast());
        row(0).findViewById(R.id.control_bad_tip_tv).performClick();
        AppHost.run(500);
        assertEquals("亲,不能再踩咯", ShadowToast.getTextOfLatestToast());
        // The refused votes leave the list's own post object at good + 1, so neither second vote
        // changed it.
        assertEquals(good + 1, post.getGoodCount());
        final int bad = FeedsTest.post(list, 1).getBadCount();
        row(1).findViewById(R.id.control_bad_tip_tv).performClick();
        AppHost.run(100);
        assertEquals("成功踩了", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.runUntil(() -> ((TextView) row(1).findViewById(R.id.control_bad_tip_tv)).getText().equals(String.valueOf(bad + 1))));
        assertEquals(R.drawable.dislike_press, icon((TextView) row(1).findViewById(R.id.control_bad_tip_tv)));

        // Before favouriting, the star uses btn_collect_on; after saving, it uses btn_collect_off.
        assertEquals(R.drawable.btn_collect_on, star(row(0).findViewById(R.id.control_favorite_iv)));
        row(0).findViewById(R.id.control_favorite_iv).performClick();
        // Captured straight after the click so the test can wait for this same dialog to close.
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertTrue(AppHost.runUntil(() -> !wait.isShowing()));
        AppHost.run(100);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_collect_off, star(row(0).findViewById(R.id.control_favorite_iv)));
        assertEquals(1, favourites(post.getId()));
        row(0).findViewById(R.id.control_favorite_iv).performClick();
        // Unfavouring is only awaited by its toast; no dialog is checked.
        assertTrue(AppHost.runUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        AppHost.run(100);
        assertEquals(R.drawable.btn_collect_on, star(row(0).findViewById(R.id.control_favorite_iv)));
        assertEquals(0, favourites(post.getId()));

        row(0).findViewById(R.id.control_share_btn).performClick();
        // Peeked first so its extras can be read; started() then consumes the same intent.
        Intent share = shadowOf(main).peekNextStartedActivity();
        assertEquals(WXEntryActivity.class, started());
        assertEquals(post, share.getSerializableExtra("weibo"));

        TextView text = (TextView) row(0).findViewById(R.id.item_news_content_tv);
        text.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the long-press menu copies the text; item 1, below, forwards it through the
        // share activity.
        shadowOf(menu).clickOnItem(0);
        AppHost.run(100);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(post.getContent(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("亲，内容已经复制到剪贴板", ShadowToast.getTextOfLatestToast());
        text.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(WXEntryActivity.class, started());
    }

    @Test
    public void badThingsRowActions() throws Exception {
        // Each feed test runs the same rowActions script; only the tab and cache in its Feed
        // differ.
        rowActions(FeedsTest.BAD_THINGS);
    }

    @Test
    public void jokesRowActions() throws Exception {
        rowActions(FeedsTest.JOKES);
    }

    @Test
    public void cartoonsRowActions() throws Exception {
        rowActions(FeedsTest.CARTOONS);
    }

    @Test
    public void hotCommentsRowActions() throws Exception {
        rowActions(FeedsTest.HOT);
    }

    /**
     * In 省流量 mode on mobile data a row's picture waits behind a placeholder until tapped; a tap
     * on the picture then opens the viewer for its kind.
     */
    private void picture(FeedsTest.Feed feed, int index, Class<?> viewer) throws Exception {
        // Static value the rest of picture() runs under; unlike reused(), this helper leaves
        // isWifi as it is.
        BSBDQJApplication.saveTrafficMode = 293;
        open(feed);
        View row = row(index);
        final ImageView picture = (ImageView) row.findViewById(R.id.item_news_img_iv);
        View placeholder = row.findViewById(R.id.Save_Mode_Id);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        AppHost.run(500);
        // Half a second after the list appears, the picture is still empty while the placeholder
        // shows.
        assertNull(picture.getDrawable());
        placeholder.performClick();
        assertEquals(View.GONE, placeholder.getVisibility());
        // Loading has finished only when the drawable is set and the row's progress bar is hidden.
        assertTrue(AppHost.runUntil(() -> picture.getDrawable() != null
                && row(index).findViewById(R.id.progressBar).getVisibility() == View.GONE));
        row(index).findViewById(R.id.item_news_img_iv).performClick();
        Intent open = shadowOf(main).peekNextStartedActivity();
        assertEquals(viewer, started());
        // The viewer gets the post's image URL in the intent_url extra.
        assertEquals(FeedsTest.post(list, index).getImageUrl(), open.getStringExtra("intent_url"));
    }

    @Test
    public void aJokesGifOpensTheGifViewer() throws Exception {
        picture(FeedsTest.JOKES, 5, GifActivity.class);
    }

    @Test
    public void aCartoonOpensTheImageViewer() throws Exception {
        picture(FeedsTest.CARTOONS, 0, ShowImageActivity.class);
    }

    @Test
    public void aHotCommentsPictureOpensTheImageViewer() throws Exception {
        picture(FeedsTest.HOT, 2, ShowImageActivity.class);
    }

    /** Eleven posts of a list with ads on, so that its row 10 is an ad; the first has a picture. */
    private static ArrayList<Weibo> posts() throws Exception {
        ArrayList<Weibo> posts = new ArrayList<Weibo>();
        for (int i = 0; i < 11; i++) {
            // org.json accepts the unquoted keys and single quotes. Ids run from 1 to 11; only
            // post 1 has an image URL, and the other posts have an empty one.
            posts.add(new Weibo(new JSONObject("{id:" + (i + 1) + ",content:'帖子',createdAt:'2014-05-01 09:07:00',imageUrl:'"
                    + (i == 0 ? "img/red.png" : "") + "'}")));
        }
        return posts;
    }

    private static AdvertiseItem ad() {
        AdvertiseItem ad = new AdvertiseItem();
        ad.setId(7);
        ad.setTitle("广告");
        return ad;
    }

    /**
     * A row a list reuses as it scrolls, in 省流量 mode on mobile data: a post whose picture waits
     * behind its placeholder, then a post without a picture (no placeholder), then an ad (no time,
     * no copy or forward of the post before).
     */
    private static void reused(BaseAdapter adapter) {
        BSBDQJApplication.saveTrafficMode = 293;
        BSBDQJApplication.isWifi = false;
        // A null convertView makes the adapter inflate a new row; the calls after this one pass
        // the same row back in for reuse.
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.Save_Mode_Id).getVisibility());
        adapter.getView(1, row, null);
        // Post 2 has no picture, so the placeholder shown for post 1 must be hidden again.
        assertEquals(View.GONE, row.findViewById(R.id.Save_Mode_Id).getVisibility());
        adapter.getView(10, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.item_news_time_tv)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.item_news_time_detail_tv)).getText().toString());
        row.findViewById(R.id.item_news_content_tv).performLongClick();
        // No alert dialog has been shown earlier in this test, so null means the ad row's
        // long-press opened no menu.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aReusedRowOfEachListShowsOnlyItsOwnPostOrAd() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AdvertiseItem> ads = new ArrayList<AdvertiseItem>(Arrays.asList(ad()));
        // Static switch set before the adapters are built; this test does not reset it.
        AppConfig.adSwitches[1] = 1;
        reused(new HotCommentAdapter(host, new Handler(), posts(), ads));
        // CartoonAdapter's constructor takes one more argument, passed as true.
        reused(new CartoonAdapter(host, new Handler(), posts(), ads, true));
        reused(new ConnotationAdapter(host, new Handler(), posts(), ads));
    }

    /** An ad put in the 破事 list shows its title alone, in a row a post showed before. */
    @Test
    public void anAdInTheBadThingsListShowsAsTheAd() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // No ads are passed in; the one ad is added afterwards through addAd.
        BadThingsAdapter adapter = new BadThingsAdapter(host, new Handler(), posts(), null, true);
        AdvertiseItem ad = ad();
        ad.setImageUrl("img/ad.png");
        adapter.addAd(ad);
        // Position 6 is drawn into the row view made for position 0, so anything the post left
        // behind would show.
        View row = adapter.getView(6, adapter.getView(0, null, null), null);
        // Only the ad's title may be shown in the reused row.
        assertEquals(Arrays.asList("广告"), AppHost.shown(row));
        row.findViewById(R.id.item_news_content_tv).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
