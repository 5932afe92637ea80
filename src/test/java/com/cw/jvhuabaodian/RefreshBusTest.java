/*
 * Checks that RefreshBus delivers each RefreshType only to listeners added on that type's channel,
 * that removal and clearAll stop delivery, and that a listener added twice hears each post once.
 * This is a plain JUnit test without Robolectric. The bus's registrations are static, so the
 * @After method empties them after every test.
 */
package com.cw.jvhuabaodian;

import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshListener;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshType;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class RefreshBusTest {

    /** Records what reaches it. */
    static class Recorder implements RefreshListener {
        /**
         * Types are appended in arrival order, so comparing toString() also checks the order of
         * posts; the payload is ignored.
         */
        final List<RefreshType> got = new ArrayList<RefreshType>();

        public void onRefresh(RefreshType type, Object obj) {
            got.add(type);
        }
    }

    @After
    public void clear() {
        // Registrations are static and would otherwise survive into the next test.
        RefreshBus.clearAll();
    }

    @Test
    public void eachTypeReachesItsChannelOnly() {
        Recorder general = new Recorder(), mode = new Recorder(), head = new Recorder(), rocket = new Recorder(),
                weibo = new Recorder(), ads = new Recorder();
        RefreshBus.addListener(general);
        RefreshBus.addModeListener(mode);
        RefreshBus.addHeadListener(head);
        RefreshBus.addRocketListener(rocket);
        RefreshBus.addWeiboListener(weibo);
        RefreshBus.addAdsListener(ads);
        // Added a second time, yet the ads assertion below expects a single ADS_LISTENER, so a
        // duplicate registration yields one delivery.
        RefreshBus.addAdsListener(ads);
        // Every enum value is posted once, in declaration order; the general channel's expected
        // list follows that order.
        for (RefreshType type : RefreshType.values()) {
            RefreshBus.post(type, null);
        }
        assertEquals("[CUSTOM_NAV_BAR, PHOTOLIB_FAV_REFRESH, PHOTOLIB_LOVELY_REFRESH, PHOTOLIB_SEX_REFRESH]",
                general.got.toString());
        assertEquals("[MODE_CHANGE_LISTENER]", mode.got.toString());
        assertEquals("[HEAD_REFRESH]", head.got.toString());
        assertEquals("[ROCKET_REFRESH]", rocket.got.toString());
        assertEquals("[WEIBO_REFRESH]", weibo.got.toString());
        assertEquals("[ADS_LISTENER]", ads.got.toString());

        // After removal, the HEAD_REFRESH post below must leave head at its one earlier entry.
        RefreshBus.removeHeadListener(head);
        RefreshBus.post(RefreshType.HEAD_REFRESH, "tag_badthings_news");
        RefreshBus.clearAll();
        // Posted after clearAll, so mode must keep only the MODE_CHANGE_LISTENER it got in the
        // loop.
        RefreshBus.post(RefreshType.MODE_CHANGE_LISTENER, 0x2221);
        assertEquals(1, head.got.size());
        assertEquals(1, mode.got.size());
    }
}
