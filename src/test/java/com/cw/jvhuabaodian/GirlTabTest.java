/*
 * Drives the girl tab inside the app's main frame under Robolectric: its two photo grids, the
 * favourites grid and the big photo screen. openGirlTab launches MainFrameActivity, clicks the
 * third tab and returns the activity nested two groups deep. It also keeps the middle group in
 * girl, so subTab, which switches the sub tabs through that group, only works after openGirlTab.
 * Each test waits on grid child counts or view visibility, clicks a cell, and reads the Intent
 * recorded on main to see which screen would open and with what photo. RefreshBus posts play the
 * part of a changed photo sent back to a grid.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cw.jvhuabaodian.data.PhotoStore;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.model.Photo;
import com.cw.jvhuabaodian.ui.LovelyActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.ui.SexActivity;
import com.cw.jvhuabaodian.ui.ShowBigPhotoActivity;
import com.cw.jvhuabaodian.ui.WomanCollectActivity;
import com.cw.jvhuabaodian.ui.WomanPhotoActivity;
import com.cw.jvhuabaodiansxh.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The girl tab: the two photo grids paging from the content server, the favourites, and the big photo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class GirlTabTest {
    /**
     * The grids load their pages and pictures from the server this rule provides; picture URLs
     * below are built from its jvhuabaodian.server property.
     */
    @Rule
    public AppHost.Content content = new AppHost.Content();

    /**
     * Set by openGirlTab; every started Intent is read from this outer activity, not from the grid
     * that fired it.
     */
    private MainFrameActivity main;
    /**
     * The middle ActivityGroup holding the sub tabs; null until openGirlTab has run, which subTab
     * relies on.
     */
    private WomanPhotoActivity girl;

    private Activity openGirlTab() {
        main = AppHost.launch(MainFrameActivity.class);
        AppHost.run(500);
        main.findViewById(R.id.rb_tab3).performClick();
        AppHost.run(100);
        girl = (WomanPhotoActivity) main.getLocalActivityManager().getCurrentActivity();
        // The girl group's current child is the first sub tab's screen, the lovely grid, as the
        // first test asserts.
        return girl.getLocalActivityManager().getCurrentActivity();
    }

    private Activity subTab(int button) {
        girl.findViewById(button).performClick();
        AppHost.run(100);
        // The same activity object comes back when a sub tab is shown again: the tests keep
        // reading a screen fetched earlier after switching away and back.
        return girl.getLocalActivityManager().getCurrentActivity();
    }

    /** Scrolls the staggered grid to its end, as a finger would. */
    private static void scrollToEnd(ViewGroup grid) {
        // bottom becomes the lowest child edge; scrolling by bottom minus height lines that edge
        // up with the grid's own bottom, e.g. child bottoms 400, 820 and 760 in a 600-high grid
        // scroll it to 220.
        int bottom = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            bottom = Math.max(bottom, grid.getChildAt(i).getBottom());
        }
        grid.scrollTo(0, bottom - grid.getHeight());
        AppHost.run(100);
    }

    @Test
    public void lovelyGridLoadsPagesNearItsEndUntilTheLastAndATapOpensThePhoto() {
        Activity lovely = openGirlTab();
        assertEquals(LovelyActivity.class, lovely.getClass());
        final ViewGroup grid = (ViewGroup) lovely.findViewById(R.id.staggeredGridView1);
        // The first page gives six cells; the wait fails the test if they never appear.
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 6));
        // Running on and checking six again shows the grid doesn't load page 2 until its end is
        // reached.
        AppHost.run(300);
        assertEquals(6, grid.getChildCount());
        scrollToEnd(grid);
        // Reaching the end adds page 2's three cells: 6 + 3 = 9.
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 9));
        // Page 2 of 2 was the last: the end of the grid asks for no more.
        scrollToEnd(grid);
        AppHost.run(500);
        assertEquals(9, grid.getChildCount());
        // With no page left, the loading footer stays hidden.
        assertEquals(View.GONE, lovely.findViewById(R.id.lovely_load_layout).getVisibility());

        // Cell 0 holds photo 1000010 (as the next two tests use), so cell 7 opens 1000017, sent
        // with the page key FROM_LOVELY.
        grid.getChildAt(7).findViewById(R.id.news_pic).performClick();
        Intent big = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowBigPhotoActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(ShowBigPhotoActivity.FROM_LOVELY, big.getIntExtra("key_page", 0));
        assertEquals(1000017, ((Photo) big.getParcelableExtra("key_photo")).getId());
    }

    /** A photo changed in the big photo (here made a favourite) takes its old copy's place in the lovely grid. */
    @Test
    public void aChangedPhotoOpensChangedFromTheLovelyGrid() throws Exception {
        Activity lovely = openGirlTab();
        final ViewGroup grid = (ViewGroup) lovely.findViewById(R.id.staggeredGridView1);
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 6));
        // Only id and favorite are set; the post replaces the grid's own copy of 1000010, so the
        // next tap opens the changed photo. JSONObject.put throws a checked JSONException, hence
        // the throws clause.
        RefreshBus.post(RefreshBus.RefreshType.PHOTOLIB_LOVELY_REFRESH, new Photo(new JSONObject().put("id", 1000010).put("favorite", true)));
        AppHost.run(100);
        // Cell 0 is photo 1000010, the one just replaced.
        grid.getChildAt(0).findViewById(R.id.news_pic).performClick();
        assertTrue(((Photo) shadowOf(main).getNextStartedActivity().getParcelableExtra("key_photo")).isFavorite());
    }

    @Test
    public void sexGridAndFavouritesEightAPageOrTheEmptyText() throws Exception {
        openGirlTab();
        final Activity sex = subTab(R.id.woman_sex_rb);
        assertEquals(SexActivity.class, sex.getClass());
        final ViewGroup grid = (ViewGroup) sex.findViewById(R.id.staggeredGridView1);
        // The sex grid pages like the lovely grid: six cells on its first page.
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 6));

        final Activity collect = subTab(R.id.woman_collect_rb);
        assertEquals(WomanCollectActivity.class, collect.getClass());
        // With nothing stored, the favourites screen shows its empty text instead of a grid.
        assertTrue(AppHost.runUntil(() -> collect.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE));
        // Switching sub tabs hides the window of the screen left behind.
        assertEquals(View.GONE, sex.getWindow().getDecorView().getVisibility());

        // 20 favourites, kept 8 a page: a change to them reloads the grid when it shows again, and
        // its end brings the rest.
        PhotoStore store = PhotoStore.getInstance(collect);
        for (int i = 1; i <= 20; i++) {
            store.insert(new Photo(new JSONObject().put("id", i).put("category", 1)
                    .put("imageUrl", System.getProperty("jvhuabaodian.server") + "/files/img/pink.png")));
        }
        // The null payload only marks the favourites as changed; the reload happens on the switch
        // away and back that follows.
        RefreshBus.post(RefreshBus.RefreshType.PHOTOLIB_FAV_REFRESH, null);
        subTab(R.id.woman_lovely_rb);
        subTab(R.id.woman_collect_rb);
        final GridView photos = (GridView) collect.findViewById(R.id.lovely_show_gv);
        // At least 16: two pages of 8 may be shown before the end is reached.
        assertTrue(AppHost.runUntil(() -> photos.getCount() >= 16));
        assertEquals(View.GONE, collect.findViewById(R.id.empty_tv).getVisibility());
        photos.setSelection(photos.getCount() - 1);
        // Selecting the last item reaches the end, which loads the last 4: 8 + 8 + 4 = 20.
        assertTrue(AppHost.runUntil(() -> photos.getCount() == 20));
        // A favourite opens as one of any category.
        ((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
        Intent big = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowBigPhotoActivity.FROM_MIXED, big.getIntExtra("key_page", 0));
        assertEquals(photos.getItemAtPosition(photos.getFirstVisiblePosition()), big.getParcelableExtra("key_photo"));
    }

    @Test
    public void bigPhotoLoadsVotesOnceFavouritesAndSaves() throws Exception {
        Activity lovely = openGirlTab();
        final ViewGroup grid = (ViewGroup) lovely.findViewById(R.id.staggeredGridView1);
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 6));
        grid.getChildAt(0).findViewById(R.id.news_pic).performClick();
        // AppHost.follow gives the activity main was last asked to start, here the big photo
        // screen for cell 0, photo 1000010.
        final ShowBigPhotoActivity big = AppHost.follow(main);
        // The progress layout hides once the picture is in; then the picture and the save button
        // in the title bar show.
        assertTrue(AppHost.runUntil(() -> big.findViewById(R.id.show_big_photo_progress_layout).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, big.findViewById(R.id.show_big_photo_img_layout).getVisibility());
        assertEquals(View.VISIBLE, big.findViewById(R.id.title_right_iv).getVisibility());

        // Photo 1000010 has 26 up and 8 down on the server.
        final TextView good = (TextView) big.findViewById(R.id.control_good_tip_tv);
        TextView bad = (TextView) big.findViewById(R.id.control_bad_tip_tv);
        good.performClick();
        // 26 up on the server plus this vote makes 27.
        assertTrue(AppHost.runUntil(() -> "27".equals(good.getText().toString())));
        assertEquals("成功顶了", ShadowToast.getTextOfLatestToast());
        bad.performClick();
        // A down vote after an up vote is refused with this toast, and the count stays at the
        // server's 8.
        assertEquals("亲,不能再踩咯", ShadowToast.getTextOfLatestToast());
        assertEquals("8", bad.getText().toString());

        // 收藏 on: the photo is kept on the device and the favourites grid shows it; off again: gone.
        big.findViewById(R.id.control_favorite_iv).performClick();
        assertTrue(AppHost.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // Each PhotoStore.getInstance call, with the big photo as context or with another screen,
        // sees the same stored favourites.
        assertTrue(PhotoStore.getInstance(big).exists(1000010));
        final Activity collect = subTab(R.id.woman_collect_rb);
        final GridView photos = (GridView) collect.findViewById(R.id.lovely_show_gv);
        // The favourites grid reloads on showing and holds just the one photo.
        assertTrue(AppHost.runUntil(() -> photos.getCount() == 1));
        big.findViewById(R.id.control_favorite_iv).performClick();
        assertTrue(AppHost.runUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(PhotoStore.getInstance(big).exists(1000010));
        subTab(R.id.woman_lovely_rb);
        // Switching away and back is what makes the favourites grid reload after the removal.
        subTab(R.id.woman_collect_rb);
        assertTrue(AppHost.runUntil(() -> collect.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE));

        big.findViewById(R.id.title_right_iv).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("图片已保存到")));
        // The toast is the fixed prefix followed by the saved file's path; the file must not be
        // empty.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length())).length() > 0);
    }

    @Test
    public void aPhotosRefreshReachesTheSexGridsCellAndEmptiesTheFavouritesGrid() throws Exception {
        openGirlTab();
        // Same six-cell first page as the lovely grid, here on the sex sub tab.
        final ViewGroup grid = (ViewGroup) subTab(R.id.woman_sex_rb).findViewById(R.id.staggeredGridView1);
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 6));
        View cell = grid.getChildAt(0).findViewById(R.id.news_pic);
        cell.performClick();
        // The photo is kept so the refresh below can carry its own id and an up count one higher.
        Photo shown = shadowOf(main).getNextStartedActivity().getParcelableExtra("key_photo");
        int good = shown.getGoodCount() + 1;
        // The big photo sends back its own copy, voted up.
        RefreshBus.post(RefreshBus.RefreshType.PHOTOLIB_SEX_REFRESH,
                new Photo(new JSONObject().put("id", shown.getId()).put("goodCount", good)));
        AppHost.run(100);
        // The same cell view is tapped again, so it must now carry the refreshed copy.
        cell.performClick();
        Photo opened = shadowOf(main).getNextStartedActivity().getParcelableExtra("key_photo");
        assertEquals(good, opened.getGoodCount());

        for (int i = 1; i <= 16; i++) {
            // 16 favourites are two full pages of 8, so all of them show without reaching the end.
            PhotoStore.getInstance(main).insert(new Photo(new JSONObject().put("id", i).put("category", 1)
                    .put("imageUrl", System.getProperty("jvhuabaodian.server") + "/files/img/pink.png")));
        }
        final GridView favourites = (GridView) subTab(R.id.woman_collect_rb).findViewById(R.id.lovely_show_gv);
        assertTrue(AppHost.runUntil(() -> favourites.getCount() == 16));
        // A change to the favourites, and the grid dragged on before they reload.
        RefreshBus.post(RefreshBus.RefreshType.PHOTOLIB_FAV_REFRESH, null);
        // Scrolling after the change but before any reload leaves the favourites grid with no
        // children.
        favourites.scrollListBy(favourites.getHeight());
        AppHost.run(100);
        assertEquals(0, favourites.getChildCount());
    }
}
