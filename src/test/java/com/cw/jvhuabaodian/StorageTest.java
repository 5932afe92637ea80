package com.cw.jvhuabaodian;

import android.app.Application;

import com.cw.jvhuabaodian.data.PhotoStore;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.model.Photo;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.util.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the app keeps on the device: the lists' cache, the favourite photos and the settings. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Weibo weibo(long id, long publishId, int good) throws Exception {
        return new Weibo(new JSONObject().put("id", id).put("publishId", publishId).put("goodCount", good));
    }

    @Test
    public void cacheKeepsEachCategorysPostsNewestFirst() throws Exception {
        CacheManager cache = CacheManager.getInstance(app);
        ArrayList<Weibo> batch = new ArrayList<Weibo>();
        for (int i = 1; i <= 25; i++) {
            batch.add(weibo(i, 100 + i, 0));
        }
        cache.saveWeibos(batch, "badthing");
        ArrayList<Weibo> other = new ArrayList<Weibo>();
        other.add(weibo(7, 500, 0));
        cache.saveWeibos(other, "cartoon");
        Weibo voted = weibo(3, 103, 9);
        voted.setVoteState(1);
        cache.saveWeibo(voted, "badthing");

        ArrayList<Weibo> all = cache.loadWeibos("badthing");
        assertEquals(25, all.size());
        assertEquals(25, all.get(0).getId());
        assertEquals(9, all.get(22).getGoodCount());
        assertEquals(1, all.get(22).getVoteState());
        assertEquals(20, cache.loadWeibos(1, "badthing").size());
        assertEquals(5, cache.loadWeibos(2, "badthing").size());
        assertEquals(5, cache.loadWeibos(2, "badthing").get(0).getId());
        assertEquals(1, cache.loadWeibos("cartoon").size());
        assertEquals(7, cache.loadWeibos("cartoon").get(0).getId());
        assertEquals(0, cache.loadWeibos("hotcomment").size());
    }

    @Test
    public void photoStorePagesTheFavouritesNewestFirst() throws Exception {
        PhotoStore store = PhotoStore.getInstance(app);
        for (int i = 1; i <= 10; i++) {
            Photo photo = new Photo(new JSONObject().put("id", 1000000 + i).put("imageUrl", "http://x/" + i + ".png"));
            photo.setActionType(i % 3);
            store.insert(photo);
        }
        store.delete(1000004);
        assertFalse(store.exists(1000004));
        assertTrue(store.exists(1000005));
        ArrayList<Photo> first = store.queryPage(0);
        assertEquals(8, first.size());
        assertEquals(1000010, first.get(0).getId());
        assertTrue(first.get(0).isFavorite());
        assertEquals(1, first.get(0).getActionType());
        assertEquals("http://x/10.png", first.get(0).getImageUrl());
        assertEquals(1, store.queryPage(1).size());
        assertEquals(0, store.queryPage(2).size());
    }

    @Test
    public void theApplicationStartsWithTheSavedModes() {
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        assertEquals("", prefs.getString("jvhuabaodianxiaomi4"));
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
        assertEquals(0x1112, BSBDQJApplication.themeMode);
    }
}
