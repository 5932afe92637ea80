/*
 * Covers the launch path and the saved modes. StartActivity hands over to LeadActivity on a first
 * run. On a later run, with FirstRunning stored true, it hands over to MainFrameActivity, on the
 * tab stored under selectItem. The application's onCreate copies Night_Mode, Save_Liuliang_Mode
 * and Save_Progress from PrefsHelper into BSBDQJApplication's static fields.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.cw.jvhuabaodian.ui.ConnotationActivity;
import com.cw.jvhuabaodian.ui.LeadActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.ui.StartActivity;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodiansxh.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: the saved modes, the intro on the first run only, then the main frame on the tab last chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class StartTest {
    @Rule
    public AppHost.Content content = new AppHost.Content();

    @Test
    public void firstRunShowsTheIntroWhoseLastPageOpensTheMainFrame() throws Exception {
        StartActivity start = AppHost.launch(StartActivity.class);
        // Nothing has started at 900 and the intro has started by 1000, so the hand-over falls
        // between the two.
        AppHost.run(900);
        assertNull(AppHost.follow(start));
        AppHost.run(100);
        LeadActivity lead = AppHost.follow(start);
        assertTrue(start.isFinishing());

        ViewPager pager = (ViewPager) lead.findViewById(R.id.Lead_viewPage_ID);
        // The intro has three pages and only the last shows Lead_Btn_ID; a child counts as the
        // current page when its left edge equals the pager's scroll offset.
        assertEquals(3, pager.getAdapter().getCount());
        View button = null;
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            AppHost.run(100);
            button = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View b = pager.getChildAt(i).findViewById(R.id.Lead_Btn_ID);
                if (pager.getChildAt(i).getLeft() == pager.getScrollX() && b.getVisibility() == View.VISIBLE) {
                    button = b;
                }
            }
            // The check passes only if the button is found on page 2 and on no other page.
            assertEquals("button on page " + page, page == 2, button != null);
        }
        // After the loop, button holds the last page's button.
        button.performClick();
        MainFrameActivity main = AppHost.follow(lead);
        assertTrue(lead.isFinishing());
        // The tap stores FirstRunning as true, which is what later starts check to skip the intro.
        assertTrue(PrefsHelper.getInstance(lead).getBoolean("FirstRunning"));
        AppHost.run(500);
        // With no saved tab, the frame opens on tab 1.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_tab1)).isChecked());
    }

    @Test
    public void laterRunOpensTheMainFrameOnTheSavedTab() throws Exception {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean("FirstRunning", true);
        // Presets a later run, with the connotation tab as the last one chosen.
        prefs.putInt("selectItem", MainFrameActivity.TAB_INDEX_CONNOTATION);
        StartActivity start = AppHost.launch(StartActivity.class);
        AppHost.run(1000);
        Activity next = AppHost.follow(start);
        assertEquals(MainFrameActivity.class, next.getClass());
        AppHost.run(500);
        // The saved index must check rb_tab2 and make ConnotationActivity the frame's current
        // inner activity.
        assertTrue(((RadioButton) next.findViewById(R.id.rb_tab2)).isChecked());
        assertEquals(ConnotationActivity.class,
                ((MainFrameActivity) next).getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void theApplicationStartsWithTheSavedModes() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        // The values are written first, then onCreate is called again on the running application
        // so it reads them.
        prefs.putInt("Night_Mode", 0x2221);
        prefs.putInt("Save_Liuliang_Mode", 294);
        prefs.putInt("Save_Progress", 0x2ADF);
        app.onCreate();
        assertEquals(0x2221, BSBDQJApplication.themeMode);
        assertEquals(294, BSBDQJApplication.saveTrafficMode);
        assertEquals(0x2ADF, BSBDQJApplication.saveProgress);
        // a first start, before the intro has stored anything, is in day mode
        prefs.putInt("Night_Mode", 0);
        app.onCreate();
        // A stored 0 must come back as 0x1112.
        assertEquals(0x1112, BSBDQJApplication.themeMode);
    }
}
