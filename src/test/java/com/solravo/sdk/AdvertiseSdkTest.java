package com.solravo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solravo.sdk.ad_integration.activity.ExitActivity;
import com.solravo.sdk.advertise.AdvertiseSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SDK jobs that need no ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseSdkTest {

    /** Finds the first view of {@code type} under {@code view} (with {@code text}, if given), or null. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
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
        View[] clicked = new View[1];
        AdvertiseSdk.showAdDialog(host, "提示", v -> clicked[0] = v);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        View content = exit.findViewById(android.R.id.content);
        assertNotNull(findText(content, "提示"));

        TextView exitText = findText(content, "退出");
        exitText.performClick();
        assertTrue(exit.isFinishing());
        assertSame(exitText, clicked[0]);
    }
}
