/*
 * Walks every tab of MainFrameActivity. A tap must show the tab's host activity alone among
 * main_contant_layout's children, with its radio button checked. Feed tabs must also set
 * AppConfig.currentCategory and fill their news list with posts from the content server. The photo
 * tab fills its grid and the more tab shows SettingActivity. The sixth tab is used after its
 * custom nav bar preferences are written and a CUSTOM_NAV_BAR refresh is posted.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cw.jvhuabaodian.ui.BadThingsActivity;
import com.cw.jvhuabaodian.ui.BadThingsNewsActivity;
import com.cw.jvhuabaodian.ui.CHotCommentActivity;
import com.cw.jvhuabaodian.ui.CHotCommentNewsActivity;
import com.cw.jvhuabaodian.ui.CartoonActivity;
import com.cw.jvhuabaodian.ui.CartoonNewsActivity;
import com.cw.jvhuabaodian.ui.ConnotationActivity;
import com.cw.jvhuabaodian.ui.ConnotationNewsActivity;
import com.cw.jvhuabaodian.ui.LovelyActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.ui.SettingActivity;
import com.cw.jvhuabaodian.ui.WomanPhotoActivity;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodiansxh.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each tab of the main frame shows its screen, the feed tabs with posts from the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class TabsTest {
    @Rule
    public AppHost.Content content = new AppHost.Content();

    /**
     * Set by the test before tap or feed runs; both read it.
     */
    private MainFrameActivity main;

    /** Taps the tab's button; the tab's host must be the one shown, alone, with the button checked. */
    private Activity tap(int button, Class<?> host) {
        main.findViewById(button).performClick();
        AppHost.run(100);
        // The frame's LocalActivityManager holds the tab hosts; its current activity is the one
        // just chosen.
        Activity shown = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(host, shown.getClass());
        assertTrue(((RadioButton) main.findViewById(button)).isChecked());
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_contant_layout);
        // Every child of the content layout must be hidden except the decor view of the shown
        // host.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            assertEquals(tab == shown.getWindow().getDecorView(), tab.getVisibility() == View.VISIBLE);
        }
        // The host is an ActivityGroup itself, so this returns its current inner activity, the
        // first sub-tab screen.
        return ((ActivityGroup) shown).getLocalActivityManager().getCurrentActivity();
    }

    /** The feed's news list, its first sub-tab, fills with posts. */
    private void feed(int button, Class<?> host, Class<?> news, int list, int category) {
        Activity child = tap(button, host);
        assertEquals(news, child.getClass());
        assertEquals(category, AppConfig.currentCategory);
        final ListView rows = (ListView) child.findViewById(list);
        // Filled means the list counts more rows than its header and footer views; runUntil waits
        // for the posts to arrive.
        assertTrue(AppHost.runUntil(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount()));
    }

    @Test
    public void eachTabShowsItsScreen() {
        main = AppHost.launch(MainFrameActivity.class);
        AppHost.run(500);
        // Each feed call gives the tab button, host, news screen, list id and category: 2222 for
        // tab 2, 3333 for tab 5, 1111 for tab 1.
        feed(R.id.rb_tab2, ConnotationActivity.class, ConnotationNewsActivity.class, R.id.ListView_ConnonationID, 2222);
        feed(R.id.rb_tab5, CartoonActivity.class, CartoonNewsActivity.class, R.id.news_xlv, 3333);
        feed(R.id.rb_tab1, BadThingsActivity.class, BadThingsNewsActivity.class, R.id.BadThing_listView, 1111);

        Activity lovely = tap(R.id.rb_tab3, WomanPhotoActivity.class);
        assertEquals(LovelyActivity.class, lovely.getClass());
        final ViewGroup grid = (ViewGroup) lovely.findViewById(R.id.staggeredGridView1);
        // The photo tab's staggered grid must get at least one child.
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() > 0));

        // The more tab is checked on its own: SettingActivity must be current, with the night-mode
        // checkbox visible.
        main.findViewById(R.id.rb_tab4).performClick();
        AppHost.run(100);
        Activity more = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(SettingActivity.class, more.getClass());
        assertEquals(View.VISIBLE, more.findViewById(R.id.setting_night_cb).getVisibility());

        // 热门 is left out of the bar until the custom nav bar puts it in, as its save does.
        PrefsHelper.getInstance(main).putString("jvhuabaodianxiaomi3", "hotComment");
        PrefsHelper.getInstance(main).putString("jvhuabaodianxiaomi4", "cartoon");
        // Posting the refresh makes the frame pick up the two preferences; the 100 run lets it
        // rebuild before rb_tab6 is tapped.
        RefreshBus.post(RefreshBus.RefreshType.CUSTOM_NAV_BAR, null);
        AppHost.run(100);
        feed(R.id.rb_tab6, CHotCommentActivity.class, CHotCommentNewsActivity.class, R.id.news_xlv, 4444);
    }
}
