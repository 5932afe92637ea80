package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.cw.jvhuabaodian.ui.StartActivity;
import com.cw.jvhuabaodiansxh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import content.ContentServer;
import solravo.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches StartActivity as the launcher would, with the content and ad server
 * stand-ins running, lets the clock run, follows the activities it starts and prints what each screen shows.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 * (named *Example, so that mvn test does not run it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ContentServer content = AppHost.startContentServer(Files.createTempDirectory("content"));
        // The ad server stand-in (stubs/solravo) too, and the ad SDK pointed at it.
        AdServer ads = new AdServer(new File("stubs/solravo"), 0);
        System.setProperty("solravo.base_url", "http://127.0.0.1:" + ads.port() + "/adversdk");
        try {
            Activity screen = AppHost.launch(StartActivity.class);
            print(screen);
            AppHost.run(1000);
            screen = AppHost.follow(screen);
            System.out.println("== " + screen.getClass().getSimpleName());
            ViewPager pager = (ViewPager) screen.findViewById(R.id.Lead_viewPage_ID);
            View page = null;
            for (int n = 0; n < pager.getAdapter().getCount(); n++) {
                pager.setCurrentItem(n, false);
                AppHost.run(100);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                        page = pager.getChildAt(i);
                    }
                }
                System.out.println("  page " + (n + 1) + ": " + AppHost.shown(page));
            }
            // On mobile data (Robolectric's network) the intro asks about 省流量模式 first: 进入.
            AlertDialog ask = printDialog();
            if (ask != null) {
                ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            // The last page's button, as a tap would.
            page.findViewById(R.id.Lead_Btn_ID).performClick();
            final Activity main = AppHost.follow(screen);
            AppHost.runUntil(() -> {
                ListView list = (ListView) main.findViewById(R.id.BadThing_listView);
                return list != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            });
            AppHost.run(500);
            print(main);
        } finally {
            content.stop();
            ads.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String line : AppHost.shown(screen.getWindow().getDecorView())) {
            System.out.println("  " + line);
        }
        printDialog();
    }

    /** The dialog showing over the screen, if any. */
    private static AlertDialog printDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        return dialog;
    }
}
