/*
 * Exercises the advertise SDK under Robolectric with no ad server: the exit screen's launch, title
 * and exit callback, the HTTPS base URL chosen at init, timed release of request locks, and a JSON
 * round trip of an ad response. The tests share static SDK state, such as AdManager fields and
 * RequestLock entries, so each test resets that state or waits for it to settle.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solravo.sdk.ad_integration.activity.ExitActivity;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.advertise.AdvertiseSdk;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.common.RequestLock;
import com.solravo.sdk.json.JsonMapper;
import com.solravo.sdk.json.MapperRegistry;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SDK jobs that need no ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseSdkTest {

    /** Finds the first view of {@code type} under {@code view} (with {@code text}, if given), or null. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        // Pre-order depth-first search, so the node itself is checked before its children. A
        // non-null text combined with a type that is not a TextView subtype throws
        // ClassCastException on the cast.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        // A view that is not a group ends the loop at once. For a group, the first child subtree
        // that holds a match wins, so among several matches the earliest in layout order is
        // returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView findText(View view, String text) {
        return find(view, TextView.class, text);
    }

    @Test
    public void exitDialogShowsTheTitleAndCallsBackOnExit() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the clicked view, because a captured local
        // must be effectively final.
        View[] clicked = new View[1];
        AdvertiseSdk.showAdDialog(host, "提示", v -> clicked[0] = v);

        // showAdDialog starts an activity rather than drawing into the host, so the started intent
        // is captured and reused to build the ExitActivity, and the title it carries reaches that
        // activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        View content = exit.findViewById(android.R.id.content);
        assertNotNull(findText(content, "提示"));

        TextView exitText = findText(content, "退出");
        exitText.performClick();
        assertTrue(exit.isFinishing());
        // The callback receives the very view that was clicked.
        assertSame(exitText, clicked[0]);
    }

    @Test
    public void withoutTheStandInSettingTheSdkAsksItsServerOverHttps() throws Exception {
        System.clearProperty("solravo.base_url");
        AdvertiseSdk.initSdk(Robolectric.buildActivity(Activity.class).setup().get(), 1001, "test-key", "1.0", false);
        // Runs the work init posted to the main thread before baseUrl is read; the URL itself is
        // the failure message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.baseUrl, AdManager.baseUrl.startsWith("https://"));
        // the placeholder host is not there: let the request end before the next test
        AdServerJobsTest.waitFor(() -> AdManager.initState == AdManager.InitState.NOT_INITIALIZED);
    }

    @Test
    public void aRequestLockTakenAgainIsNotReleasedByTheEarlierLocksTimeout() {
        RequestLock.release(11); // an earlier test's photo request may still hold it
        // Trace: the lock is taken at 0 s, released and retaken at 20 s, and checked at 35 s. A
        // timer from the first lock that fired by then must not free the second one, and the
        // second lock's own timeout must be longer than 15 s.
        assertTrue(RequestLock.tryLock(11));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        RequestLock.release(11);
        assertTrue(RequestLock.tryLock(11));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(RequestLock.tryLock(11));
        RequestLock.release(11);
    }

    @Test
    public void adsWrittenAsJsonReadBackWithTheirItems() {
        AdvertiseItem item = new AdvertiseItem();
        item.setId(401);
        item.setTitle("今日天气");
        AdvertiseResponse ads = new AdvertiseResponse();
        ads.setItems(Collections.singletonList(item));
        JsonMapper mapper = MapperRegistry.getInstance().getMapper(AdvertiseResponse.class);
        // Round trip through the registry's mapper: the response is serialized, parsed back and
        // cast, and its single item is read. The non-ASCII title checks that text survives
        // unchanged.
        AdvertiseItem read = ((AdvertiseResponse) mapper.getObject(mapper.toJson(ads))).getItems().get(0);
        assertEquals(401, read.getId());
        assertEquals("今日天气", read.getTitle());
    }
}
