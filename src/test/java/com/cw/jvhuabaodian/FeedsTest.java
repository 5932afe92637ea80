/*
 * Drives the main frame under Robolectric against a local content server that the rule starts
 * before each test, and checks what the four feed sections show and keep. Each section is a Feed:
 * its tab, its oldest id and three storage keys. Feed.ids turns a range of newest-first ranks into
 * the id string a list should show. Helpers start the frame, tap a tab, seed a cache, find a
 * section's XListView, and pull, drag or load more. The tests then compare ids, header text,
 * toasts and preferences, with AppHost.runUntil letting the clock and worker threads run until the
 * section's header reports no load.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.view.XListView;
import com.cw.jvhuabaodiansxh.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four feed sections as a user meets them, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class FeedsTest {
    /**
     * Before each test the rule starts a local content server on a fresh copy of its data and
     * points the app at it through the jvhuabaodian.server property. Afterwards it waits for image
     * loads to finish, stops the server and clears the bus's listeners.
     */
    @Rule
    public AppHost.Content content = new AppHost.Content();

    /** A section: its tab, the id of its oldest post (12 in the stand-in, ids rising), and the keys it keeps. */
    static final class Feed {
        final int tab;
        final long oldest;
        /**
         * cache names the CacheManager entry, flag the preference a first load sets, and position
         * the preference holding the first visible row.
         */
        final String cache;
        final String flag;
        final String position;

        Feed(int tab, long oldest, String cache, String flag, String position) {
            this.tab = tab;
            this.oldest = oldest;
            this.cache = cache;
            this.flag = flag;
            this.position = position;
        }

        /** The ids from newest-from down to newest-to. */
        String ids(int from, int to) {
            StringBuilder sb = new StringBuilder();
            for (int i = from; i <= to; i++) {
                // Rank i counts from the newest post, whose id is oldest + 11 because each section
                // holds twelve; for BAD_THINGS, ids(0, 2) gives "112 111 110".
                sb.append(sb.length() > 0 ? " " : "").append(oldest + 11 - i);
            }
            return sb.toString();
        }
    }

    /**
     * The sections own consecutive blocks of twelve ids: 101 to 112, 113 to 124, 125 to 136 and
     * 137 to 148.
     */
    static final Feed BAD_THINGS = new Feed(R.id.rb_tab1, 101, "badthing", "badthingnews", "BadThingposition");
    static final Feed JOKES = new Feed(R.id.rb_tab2, 113, "connonation", "connotationnews", "Connotationposition");
    static final Feed CARTOONS = new Feed(R.id.rb_tab5, 125, "cartoon", "cartoonnews", "Cartoonposition");
    static final Feed HOT = new Feed(R.id.rb_tab6, 137, "hotcomment", "hotcommentnews", "HotCommentposition");

    private MainFrameActivity main;

    /**
     * Starts the main frame as a phone shows it: touch mode (where focus moves no list's
     * selection), 热门 put in the bar as the nav bar editor's save does.
     */
    static MainFrameActivity start() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean("CustomNavBar", true);
        String[] slots = {"badthing", "connotation", "hotComment", "cartoon", "girl"};
        for (int i = 0; i < slots.length; i++) {
            // Each slot is stored under the key prefix plus its index, 0 to 4, in the order of
            // slots.
            prefs.putString("jvhuabaodianxiaomi" + i, slots[i]);
        }
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        MainFrameActivity main = AppHost.launch(MainFrameActivity.class);
        // Half a second of clock and worker time lets the frame finish starting before a tab is
        // tapped.
        AppHost.run(500);
        return main;
    }

    /** Taps a tab of the main frame; its section host. */
    static ActivityGroup tab(MainFrameActivity main, int tab) {
        main.findViewById(tab).performClick();
        AppHost.run(100);
        // The tapped tab's host is the frame's current local activity, an ActivityGroup that
        // itself holds the 最新 and 穿越 lists.
        return (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Puts posts of the feed, from the oldest on, in its cache, as an earlier run leaves them. */
    static void cache(Feed feed, int count) throws Exception {
        ArrayList<Weibo> cached = new ArrayList<Weibo>();
        // The oldest count posts are cached, so cache(feed, 10) holds ranks 2 to 11 and leaves the
        // two newest for the server.
        for (long id = feed.oldest; id < feed.oldest + count; id++) {
            // publishId grows by 3 per id: id 101 gets 5003 and id 113 gets 5039.
            cached.add(new Weibo(new JSONObject("{id:" + id + ",publishId:" + (5003 + 3 * (id - 101)) + ",content:'旧帖" + id + "'}")));
        }
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).saveWeibos(cached, feed.cache);
        // 111 is the value firstRun finds in the flag after a first load, so the flag reads as a
        // first load leaves it.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putInt(feed.flag, 111);
    }

    static XListView list(Activity child) {
        return find(child.getWindow().getDecorView());
    }

    /**
     * The search is depth first: the first XListView met in child order wins, and the result is
     * null when there is none.
     */
    private static XListView find(View view) {
        if (view instanceof XListView) {
            return (XListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                XListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static XListView current(ActivityGroup host) {
        return list(host.getLocalActivityManager().getCurrentActivity());
    }

    /** The ids of the posts a list shows, top first. */
    static String ids(XListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // Adapter positions include the header and footer rows, which are skipped so that only
        // posts are listed.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            sb.append(sb.length() > 0 ? " " : "").append(((Weibo) adapter.getItem(i)).getId());
        }
        return sb.toString();
    }

    static Weibo post(XListView list, int row) {
        // Row 0 is the first post after any headers.
        return (Weibo) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    /** The pull header's first line (下拉刷新 / 正在加载...). */
    static String header(XListView list) {
        // Adapter position 0 is the pull header.
        return AppHost.shown(list.getAdapter().getView(0, null, list)).get(0);
    }

    static void loadMore(XListView list) {
        // The last adapter position is the footer, and clicking it asks for the next older page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** A finger drawn down the list from its top: pull to refresh. */
    static void pull(XListView list) {
        // The finger moves from y 20 to y 420, 400 pixels down from near the top.
        drag(list, 20, 420);
    }

    static void drag(XListView list, float from, float to) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, evenly spaced: from 20 to 420 they land at 60, 100 and so on
            // up to 420. The finger then lifts at 200 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** The header's refresh icon is back and its spinners gone: no list of the section is loading. */
    static boolean idle(ActivityGroup host) {
        return host.findViewById(R.id.head_right_iv).getVisibility() == View.VISIBLE
                && host.findViewById(R.id.head_pb_day).getVisibility() == View.GONE
                && host.findViewById(R.id.head_pb_night).getVisibility() == View.GONE;
    }

    /**
     * First run: the newest page, older pages appended by load more up to an empty page; 穿越 with
     * the newest page, more, then a random page by a pull, each with its toast; back to 最新, whose
     * list the header's refresh button reloads alone, the spinner shown until it is done.
     */
    private void firstRun(final Feed feed) {
        main = start();
        final ActivityGroup host = tab(main, feed.tab);
        final XListView news = current(host);
        // The first page holds ten posts, ranks 0 to 9.
        assertTrue(AppHost.runUntil(() -> ids(news).equals(feed.ids(0, 9)) && idle(host)));
        assertEquals(111, PrefsHelper.getInstance(main).getInt(feed.flag));
        loadMore(news);
        // Load more appends the two remaining posts, ranks 10 and 11.
        assertTrue(AppHost.runUntil(() -> ids(news).equals(feed.ids(0, 11)) && idle(host)));
        loadMore(news);
        // A third load more gets an empty page and leaves the twelve posts as they were.
        assertTrue(AppHost.runUntil(() -> idle(host)));
        assertEquals(feed.ids(0, 11), ids(news));

        // The rocket button opens the 穿越 list, which becomes the host's current list.
        host.findViewById(R.id.head_right_rocket).performClick();
        final XListView rocket = current(host);
        // The cached posts first, until the newest page comes.
        assertEquals(feed.ids(0, 11), ids(rocket));
        assertTrue(AppHost.runUntil(() -> ids(rocket).equals(feed.ids(0, 9)) && idle(host)));
        assertEquals("穿越到了2014-05-12", ShadowToast.getTextOfLatestToast());
        loadMore(rocket);
        assertTrue(AppHost.runUntil(() -> ids(rocket).equals(feed.ids(0, 11)) && idle(host)));
        ShadowToast.reset();
        // A pull on 穿越 brings a random page, announced by a toast that names its top post's date.
        pull(rocket);
        assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && idle(host)));
        Weibo top = post(rocket, 0);
        assertEquals("穿越到了" + top.getPublishTime().substring(0, 10), ShadowToast.getTextOfLatestToast());
        // from is the top post's rank. A BAD_THINGS top id of 105 gives 101 + 11 - 105 = 7, so
        // ranks 7 to 11 are expected: five posts, with the page cut short by the oldest post.
        int from = (int) (feed.oldest + 11 - top.getId());
        assertEquals(feed.ids(from, Math.min(from + 9, 11)), ids(rocket));
        ShadowToast.reset();
        host.findViewById(R.id.head_right_iv).performClick();
        // The header refresh marks only the current list as loading; the hidden 最新 list keeps its
        // idle header.
        assertEquals("正在加载...", header(rocket));
        assertEquals("下拉刷新", header(news));
        assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null && idle(host)));
        assertEquals("下拉刷新", header(rocket));

        host.findViewById(R.id.head_left_new).performClick();
        assertEquals(news, current(host));
        assertTrue(news.isShown() && !rocket.isShown());
        host.findViewById(R.id.head_right_iv).performClick();
        assertEquals("正在加载...", header(news));
        assertEquals("下拉刷新", header(rocket));
        // While the list loads, the day spinner takes the place of the refresh icon.
        assertEquals(View.VISIBLE, host.findViewById(R.id.head_pb_day).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.head_right_iv).getVisibility());
        assertTrue(AppHost.runUntil(() -> idle(host)));
        assertEquals("下拉刷新", header(news));
        // After the reload the list still holds all twelve posts.
        assertEquals(feed.ids(0, 11), ids(news));
        // Where the reading stopped is kept when the list comes to rest.
        drag(news, 400, 20);
        final PrefsHelper prefs = PrefsHelper.getInstance(main);
        // Waits until the list has moved off its first row and the stored position equals the
        // first visible one.
        assertTrue(AppHost.runUntil(() -> news.getFirstVisiblePosition() > 0
                && prefs.getInt(feed.position) == news.getFirstVisiblePosition()));
    }

    /**
     * A later start: the cached posts at the saved position with its toast, no request; a pull
     * brings the newer posts on top (the first answer takes the cached ones' place in the lists
     * that replace their cache, keepsCache false).
     */
    private void laterStart(final Feed feed, boolean keepsCache) throws Exception {
        // The ten cached posts are the oldest ten, ranks 2 to 11, so the server has two newer ones
        // to give.
        cache(feed, 10);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putInt(feed.position, 3);
        BSBDQJApplication.saveProgress = 0x2ADF;
        final ActivityGroup host = tab(start(), feed.tab);
        final XListView news = current(host);
        // The cache shows at once, before any clock has run.
        assertEquals(feed.ids(2, 11), ids(news));
        AppHost.run(1000);
        assertEquals("您上次看到这里了", ShadowToast.getTextOfLatestToast());
        // The saved position 3 is restored as the first visible position after the toast.
        assertEquals(3, news.getFirstVisiblePosition());
        assertEquals(feed.ids(2, 11), ids(news));
        news.setSelection(0);
        AppHost.run(100);
        pull(news);
        assertEquals("正在加载...", header(news));
        assertTrue(AppHost.runUntil(() -> idle(host) && ids(news).startsWith(feed.ids(0, 1))));
        // With keepsCache true, the cached ten stay below the two newer posts, twelve in all; with
        // false, only the two newer posts remain.
        assertEquals(keepsCache ? feed.ids(0, 11) : feed.ids(0, 1), ids(news));
        assertEquals("下拉刷新", header(news));
    }

    @Test
    public void badThingsLaterStart() throws Exception {
        laterStart(BAD_THINGS, false);
    }

    @Test
    public void jokesLaterStart() throws Exception {
        // Only the jokes section keeps its cache under a pull.
        laterStart(JOKES, true);
    }

    @Test
    public void cartoonsLaterStart() throws Exception {
        laterStart(CARTOONS, false);
    }

    @Test
    public void hotCommentsLaterStart() throws Exception {
        laterStart(HOT, false);
    }

    @Test
    public void badThingsFirstRun() {
        firstRun(BAD_THINGS);
    }

    @Test
    public void jokesFirstRun() {
        firstRun(JOKES);
    }

    @Test
    public void cartoonsFirstRun() {
        firstRun(CARTOONS);
    }

    @Test
    public void hotCommentsFirstRun() {
        firstRun(HOT);
    }

    /** The header's refresh tapped while a pull is loading starts no second load: the newer posts come once. */
    @Test
    public void cartoonsHeaderRefreshDuringAPullBringsTheNewerPostsOnce() throws Exception {
        cache(CARTOONS, 10);
        final ActivityGroup host = tab(start(), CARTOONS.tab);
        final XListView news = current(host);
        pull(news);
        // This tap comes while the pull's load is still running.
        host.findViewById(R.id.head_right_iv).performClick();
        assertTrue(AppHost.runUntil(() -> idle(host) && ids(news).startsWith(CARTOONS.ids(0, 1))));
        // Half a second more gives a second load time to land, had one started.
        AppHost.run(500);
        // Only the two newer posts show, each once, so the cache was replaced by a single answer.
        assertEquals(CARTOONS.ids(0, 1), ids(news));
    }

    /** 穿越 opened on a server that fails shows its cached posts, as rows of the list. */
    @Test
    public void cartoonsRocketShowsItsCacheWhenTheServerFails() throws Exception {
        cache(CARTOONS, 10);
        // Every request now goes under /gone, where the server answers 404, and this is set before
        // the frame starts.
        System.setProperty("jvhuabaodian.server", System.getProperty("jvhuabaodian.server") + "/gone");
        final ActivityGroup host = tab(start(), CARTOONS.tab);
        host.findViewById(R.id.head_right_rocket).performClick();
        final XListView rocket = current(host);
        assertTrue(AppHost.runUntil(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()) && idle(host)));
        // The count is exactly the headers plus ten posts plus the footers, so the cached posts
        // sit as rows and nothing was added.
        assertEquals(rocket.getHeaderViewsCount() + 10 + rocket.getFooterViewsCount(), rocket.getCount());
        // The ten cached posts are ranks 2 to 11.
        assertEquals(CARTOONS.ids(2, 11), ids(rocket));
    }

    /** Opens each section's 最新 and 穿越 lists, each loaded; the hosts and lists, in that order. */
    private List<Object> openAll() {
        main = start();
        List<Object> out = new ArrayList<Object>();
        for (Feed feed : new Feed[]{BAD_THINGS, JOKES, CARTOONS, HOT}) {
            final ActivityGroup host = tab(main, feed.tab);
            out.add(host);
            // Each host first shows 最新, which is waited for and recorded before the rocket opens
            // 穿越; that list is recorded in turn and 最新 is tapped to go back. So out runs host, 最新,
            // 穿越 for each section.
            for (int sub : new int[]{R.id.head_right_rocket, R.id.head_left_new}) {
                final XListView list = current(host);
                assertTrue(AppHost.runUntil(() -> list.getCount() > 2 && idle(host)));
                out.add(list);
                host.findViewById(sub).performClick();
            }
        }
        return out;
    }

    @Test
    public void nightModeAndAnEditedPostReachEveryOpenList() throws Exception {
        List<Object> all = openAll();
        BSBDQJApplication.themeMode = 0x2221;
        // Colours are checked right after the post with no clock run, so the change must apply at
        // once.
        RefreshBus.post(RefreshBus.RefreshType.MODE_CHANGE_LISTENER, 0x2221);
        for (Object o : all) {
            if (o instanceof XListView) {
                assertEquals(Color.BLACK, ((ColorDrawable) ((View) o).getBackground()).getColor());
            } else {
                View title = ((Activity) o).findViewById(R.id.Head_Title_ID);
                assertEquals(Color.parseColor("#292929"), ((ColorDrawable) title.getBackground()).getColor());
            }
        }
        // Row backgrounds are checked only after 600 ms of clock have run.
        AppHost.run(600);
        for (Object o : all) {
            if (o instanceof XListView) {
                XListView list = (XListView) o;
                View row = list.getAdapter().getView(1, null, list);
                assertEquals(0xFF1C1C1C, ((ColorDrawable) row.findViewById(R.id.Item_Background).getBackground()).getColor());
            }
        }
        // A post changed elsewhere (another list, the favourites) takes its old copy's place.
        for (long id : new long[]{112, 124, 136, 148}) {
            RefreshBus.post(RefreshBus.RefreshType.WEIBO_REFRESH,
                    new Weibo(new JSONObject("{id:" + id + ",content:'改过的帖子',goodCount:999}")));
        }
        AppHost.run(100);
        for (Object o : all) {
            if (o instanceof XListView) {
                XListView list = (XListView) o;
                assertEquals(999, post(list, 0).getGoodCount());
                // The rebuilt row shows the new content first and the count 999 second.
                List<String> row = AppHost.shown(list.getAdapter().getView(1, null, list));
                assertEquals("改过的帖子", row.get(0));
                assertEquals("999", row.get(1));
            }
        }
    }

    @Test
    public void aServerFailureShowsItsMessageAndEachListStopsLoading() {
        // The content server answers 404 to everything under this path.
        System.setProperty("jvhuabaodian.server", System.getProperty("jvhuabaodian.server") + "/gone");
        main = start();
        for (Feed feed : new Feed[]{BAD_THINGS, JOKES, CARTOONS, HOT}) {
            final ActivityGroup host = tab(main, feed.tab);
            // 0 marks the second pass. The first pass checks 最新 and opens 穿越; the second checks 穿越
            // and taps nothing.
            for (int sub : new int[]{R.id.head_right_rocket, 0}) {
                final XListView list = current(host);
                assertTrue(AppHost.runUntil(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()) && idle(host)));
                assertEquals("下拉刷新", header(list));
                // With every request failing, no list has any post.
                assertEquals("", ids(list));
                ShadowToast.reset();
                if (sub != 0) {
                    host.findViewById(sub).performClick();
                }
            }
        }
    }

    @Test
    public void withoutNetworkAListSaysSoAndStopsLoading() throws Exception {
        // One cached post, id 113, the oldest joke.
        cache(JOKES, 1);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the checks below expect the offline toast for each action.
        shadowOf(network).setActiveNetworkInfo(null);
        final ActivityGroup host = tab(start(), JOKES.tab);
        final XListView news = current(host);
        assertEquals("113", ids(news));
        String offline = "网络不可用，请检查网络设置";
        // The row's control_good_tip_tv, tapped while offline, also shows the offline toast.
        news.getChildAt(1).findViewById(R.id.control_good_tip_tv).performClick();
        AppHost.run(100);
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pull(news);
        assertTrue(AppHost.runUntil(() -> offline.equals(ShadowToast.getTextOfLatestToast()) && idle(host)));
        assertEquals("下拉刷新", header(news));
        ShadowToast.reset();
        loadMore(news);
        assertTrue(AppHost.runUntil(() -> offline.equals(ShadowToast.getTextOfLatestToast()) && idle(host)));
        // The footer's first text is back to 查看更多, and the list keeps its one cached post.
        assertEquals("查看更多", AppHost.shown(news.getAdapter().getView(news.getAdapter().getCount() - 1, null, news)).get(0));
        assertEquals("113", ids(news));
    }
}
