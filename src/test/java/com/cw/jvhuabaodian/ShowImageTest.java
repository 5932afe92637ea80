/*
 * Opens ShowImageActivity on a picture URL built from the jvhuabaodian.server system property and
 * follows it from loading to closing. While the rule's server is locked, the progress layout must
 * show and the save icon stay invisible. Once the answer arrives, the image layout shows with the
 * progress bar at 100. A two-finger spread then enlarges the image matrix scale, the save icon
 * writes the file and toasts its path, and the left title icon finishes the activity.
 */
package com.cw.jvhuabaodian;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cw.jvhuabaodian.ui.ShowImageActivity;
import com.cw.jvhuabaodiansxh.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The picture viewer a tapped picture opens: loading, pinch zoom, saving. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageTest {
    @Rule
    public AppHost.Content content = new AppHost.Content();

    /**
     * Reads the horizontal scale out of the view's 3x3 image matrix; only its growth across a
     * pinch is compared.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers spread apart over the view. */
    private static void pinch(View view) {
        // Builds two finger pointers, ids 0 and 1, both at x = 150 and 20 above and below y = 200,
        // so they start 40 apart.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 150;
            coords[i].y = 200 + (i == 0 ? -20 : 20);
        }
        long t = SystemClock.uptimeMillis();
        // First finger down, then the second with pointer index 1 shifted into the action bits, as
        // a real second touch is encoded.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Ten moves spread the fingers 10 each way per step: step 1 puts them at 170 and 230 (60
        // apart), step 10 at 80 and 320 (240 apart).
        for (int step = 1; step <= 10; step++) {
            coords[0].y = 180 - 10 * step;
            coords[1].y = 220 + 10 * step;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + 20 * step, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second pointer lifts, then the first, closing the gesture at t + 310.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aTappedPictureLoadsWithProgressZoomsAndSaves() throws Exception {
        // As a list's picture opens it (RowActionsTest), with one not loaded yet.
        String url = System.getProperty("jvhuabaodian.server") + "/files/img/pink.png";
        final ShowImageActivity viewer;
        // The stand-in answers one request at a time: holding it keeps the picture on its way.
        synchronized (ReflectionHelpers.getField(content, "server")) {
            viewer = Robolectric.buildActivity(ShowImageActivity.class, new Intent().putExtra("intent_url", url)).setup().get();
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.show_big_photo_progress_layout).getVisibility());
            assertEquals(View.INVISIBLE, viewer.findViewById(R.id.title_right_iv).getVisibility());
        }
        // Leaving the lock lets the picture arrive; once the image layout is visible, the progress
        // layout must be gone and the bar at 100.
        assertTrue(AppHost.runUntil(() -> viewer.findViewById(R.id.show_big_photo_img_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, viewer.findViewById(R.id.show_big_photo_progress_layout).getVisibility());
        assertEquals(100, ((ProgressBar) viewer.findViewById(R.id.show_big_photo_pb)).getProgress());
        // Entry 1 of the text that AppHost finds in the title layout is the screen title.
        assertEquals("查看图片", AppHost.shown(viewer.findViewById(R.id.showbigIDlayout)).get(1));
        final ImageView picture = (ImageView) viewer.findViewById(R.id.touchimaegview);
        // Lets pending work run before the fitted scale is read, so the pinch is compared against
        // the scale after layout.
        AppHost.run(100);
        float fit = scale(picture);
        pinch(picture);
        assertTrue(scale(picture) > fit);

        // The right title icon saves: its dialog must show, then close when the write is done.
        viewer.findViewById(R.id.title_right_iv).performClick();
        final Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        assertTrue(AppHost.runUntil(() -> !saving.isShowing()));
        AppHost.run(100);
        // The file is expected under external storage in jvhuabaodian/, with the URL's own file
        // name, non-empty and named in the toast.
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "jvhuabaodian/pink.png");
        assertEquals("图片已保存到" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
        // The left title icon closes the viewer.
        viewer.findViewById(R.id.title_left_iv).performClick();
        assertTrue(viewer.isFinishing());
    }
}
