package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cw.jvhuabaodian.data.WeiboDao;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.ui.FavoriteActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.wxapi.WXEntryActivity;
import com.cw.jvhuabaodiansxh.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏: the posts favourited in the feeds, of every category, with their row actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class FavoritesTest {
    @Rule
    public AppHost.Content content = new AppHost.Content();

    private MainFrameActivity main;

    private Activity tab(int button) {
        main.findViewById(button).performClick();
        AppHost.run(100);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Favourites the first post of a feed; tells its text. */
    private String favourite(int button, int listId, final int count) {
        Activity news = ((ActivityGroup) tab(button)).getLocalActivityManager().getCurrentActivity();
        final ListView list = (ListView) news.findViewById(listId);
        assertTrue(AppHost.runUntil(() -> list.getChildCount() > 1));
        View row = list.getChildAt(1);
        row.findViewById(R.id.control_favorite_iv).performClick();
        assertTrue(AppHost.runUntil(() -> WeiboDao.getInstance(main).getWeibos().size() == count));
        return ((TextView) row.findViewById(R.id.item_news_content_tv)).getText().toString();
    }

    @Test
    public void postsFavouritedInTheFeedsAreListedAndTheirRowsActAsInTheFeeds() throws Exception {
        main = AppHost.launch(MainFrameActivity.class);
        AppHost.run(500);
        String badThing = favourite(R.id.rb_tab1, R.id.BadThing_listView, 1);
        String cartoon = favourite(R.id.rb_tab5, R.id.news_xlv, 2);

        Activity setting = tab(R.id.rb_tab4);
        setting.findViewById(R.id.setting_favorite_tv).performClick();
        FavoriteActivity favorites = AppHost.follow(setting);
        AppHost.run(100);
        ListView list = (ListView) favorites.findViewById(R.id.favorite_lv);
        assertEquals(2, list.getCount());
        // The newer post first: the cartoon's, with its picture.
        View row = list.getChildAt(0);
        assertEquals(cartoon, ((TextView) row.findViewById(R.id.item_news_content_tv)).getText().toString());
        assertEquals(badThing, ((Weibo) list.getItemAtPosition(1)).getContent());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_news_img_iv).getVisibility());

        final TextView good = (TextView) row.findViewById(R.id.control_good_tip_tv);
        final String more = String.valueOf(Integer.parseInt(good.getText().toString()) + 1);
        good.performClick();
        assertTrue(AppHost.runUntil(() -> more.equals(good.getText().toString())));
        assertEquals("成功顶了", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.control_share_btn).performClick();
        Intent share = shadowOf(favorites).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(cartoon, ((Weibo) share.getSerializableExtra("weibo")).getContent());

        row.findViewById(R.id.control_favorite_iv).performClick();
        assertTrue(AppHost.runUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, WeiboDao.getInstance(main).getWeibos().size());
        assertEquals(badThing, WeiboDao.getInstance(main).getWeibos().get(0).getContent());
    }
}
