/*
 * Tests two screens under Robolectric. GifActivity loads a gif from the test server and decodes
 * it, and its back button finishes it. WXEntryActivity is started with a post: it starts a chooser
 * for a send intent whose text joins the post's content, its image URL and the stored share link,
 * and then finishes itself.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.ui.GifActivity;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.wxapi.WXEntryActivity;
import com.cw.jvhuabaodiansxh.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gif viewer and the share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class ScreensTest {
    @Rule
    public AppHost.Content content = new AppHost.Content();

    @Test
    public void theGifViewerPlaysTheTappedGif() throws Exception {
        // As a list's gif opens it (RowActionsTest).
        String url = System.getProperty("jvhuabaodian.server") + "/files/img/dance.gif";
        // The URL goes in intent_url, the same extra a tapped list picture passes to the viewer.
        final GifActivity gif = Robolectric.buildActivity(GifActivity.class, new Intent().putExtra("intent_url", url)).setup().get();
        final ImageView shown = (ImageView) gif.findViewById(R.id.gif_iv);
        // Loading has finished when the progress layout is hidden.
        assertTrue(AppHost.runUntil(() -> gif.findViewById(R.id.show_big_photo_progress_layout).getVisibility() == View.GONE));
        // The gif's own picture (80x60), played when the platform decodes it as an animation.
        assertEquals(80, shown.getDrawable().getIntrinsicWidth());
        assertEquals(60, shown.getDrawable().getIntrinsicHeight());
        // The title's left icon acts as back: clicking it must finish the viewer.
        gif.findViewById(R.id.title_left_iv).performClick();
        assertTrue(gif.isFinishing());
    }

    @Test
    public void shareSendsThePostWithTheShareLink() throws Exception {
        // Stored under shareURL; the expected send text below ends with this link.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("shareURL", "http://share.example/p");
        Weibo weibo = new Weibo(new JSONObject("{\"id\":7,\"content\":\"今天的早餐长这样\",\"imageUrl\":\"http://x.example/7.png\"}"));
        Activity share = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("weibo", weibo)).setup().get();
        // The activity finishes during setup, right after starting the chooser.
        assertTrue(share.isFinishing());
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("今天的早餐长这样\nhttp://x.example/7.png\nhttp://share.example/p", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
