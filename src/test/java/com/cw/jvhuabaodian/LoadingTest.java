/*
 * Works below the screens, calling the request API, the image loader and the image saver directly
 * on the Robolectric Application. Requests and the saver answer on other threads, so Result and
 * the save test wait on a CountDownLatch with a 10-second limit. The image loader's listeners are
 * reached by idling the main looper by hand, in a polling loop. Expected sizes and bytes come from
 * the files the content rule serves, read through its data() path.
 */
package com.cw.jvhuabaodian;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.cw.jvhuabaodian.image.ImageSaver;
import com.cw.jvhuabaodian.imageloader.core.DisplayImageOptions;
import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingProgressListener;
import com.cw.jvhuabaodian.imageloader.core.listener.SimpleImageLoadingListener;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.ErrorMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Below the screens, through the content server stand-in: a request's failures, the image loader and the image saver. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    @Rule
    public AppHost.Content content = new AppHost.Content();
    /**
     * The Robolectric application is the context for every call here; no activity is started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String base() {
        // The property is read on every call, so a change to it (as the first test makes) affects
        // every later call in that test.
        return System.getProperty("jvhuabaodian.server");
    }

    /** Waits for one request's answer. */
    static class Result implements ResponseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        String msg;

        public void onSuccess(Response response) {
            done.countDown();
        }

        public void onFailure(int errorCode, String msg) {
            this.code = errorCode;
            this.msg = msg;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test if no answer arrives within 10 seconds; returning this lets a call
            // chain straight to .code.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void aRequestTheServerRefusesOrThatGetsNoAnswerFailsWithItsCodeAndText() throws Exception {
        Result r = new Result();
        // The server refuses these arguments with PARAM_ERROR, and the failure carries the
        // matching text from ErrorMessages.
        ActionApi.requestNews(app, 1, 0, 0, 7, r);
        assertEquals(ErrorMessages.PARAM_ERROR, r.await().code);
        assertEquals(ErrorMessages.getMessage(ErrorMessages.PARAM_ERROR), r.msg);

        int closed;
        // Port 0 lets the system pick a free port; closing the socket at the end of the block
        // leaves nothing listening on it, so the next request gets no connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("jvhuabaodian.server", "http://127.0.0.1:" + closed);
        r = new Result();
        ActionApi.requestVersion(app, r);
        // No connection at all is reported as IO_ERROR, not as a server error code.
        assertEquals(ErrorMessages.IO_ERROR, r.await().code);
        assertEquals(ErrorMessages.getMessage(ErrorMessages.IO_ERROR), r.msg);
    }

    @Test
    public void displayImageShowsThePictureWithProgress() throws Exception {
        final List<String> events = new ArrayList<String>();
        // URLs of this test alone: a load left running by an earlier test on a reused port can't answer them
        String once = "?" + System.nanoTime();
        ImageView view = new ImageView(app);
        ImageView recycled = new ImageView(app);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Keeps the file name between the last slash and the query, e.g.
                // .../files/img/red.png?123 gives "red.png".
                events.add("complete " + imageUri.substring(imageUri.lastIndexOf('/') + 1, imageUri.indexOf('?')));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                events.add("cancelled " + imageUri.substring(imageUri.lastIndexOf('/') + 1, imageUri.indexOf('?')));
            }
        };
        ImageLoadingProgressListener progress = new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Records progress as "current/total"; a full download of red.png ends with
                // size/size.
                events.add(current + "/" + total);
            }
        };
        ImageLoader.getInstance().displayImage(base() + "/files/img/red.png" + once, view, options, listener, progress);
        // a recycled row given another picture before the first one arrives shows only the second
        // (a picture of its own: red may already be in the memory cache and show at once)
        ImageLoader.getInstance().displayImage(base() + "/files/img/green.png" + once, recycled, options, listener, null);
        ImageLoader.getInstance().displayImage(base() + "/files/img/blue.png" + once, recycled, options, listener, null);
        // Polls up to 100 times, 50 ms apart, about 5 seconds in all, stopping once four events
        // are in; idling the main looper delivers the loader's callbacks posted there.
        for (int i = 0; i < 100 && events.size() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long size = Files.size(content.data().resolve("files/img/red.png"));
        // Each assertion prints the events, so a failure shows what did arrive.
        assertTrue(events.toString(), events.contains(size + "/" + size));
        assertTrue(events.toString(), events.contains("complete red.png"));
        // Green was replaced on the same view before it arrived, so its load ends cancelled and
        // blue is the one shown.
        assertTrue(events.toString(), events.contains("cancelled green.png"));
        assertTrue(events.toString(), events.contains("complete blue.png"));
        assertNotNull(view.getDrawable());
        assertNotNull(recycled.getDrawable());
    }

    @Test
    public void saveImageDownloadsAndStoresThePicture() throws Exception {
        final List<Message> messages = new ArrayList<Message>();
        final CountDownLatch done = new CountDownLatch(1);
        ImageSaver.saveImage(app, null, base() + "/files/img/dance.gif", new ImageSaver.SaveCallback() {
            @Override
            public void onResult(Message msg) {
                // Keeps a copy of each message so any later reuse of the one passed in can't
                // change what was recorded.
                messages.add(Message.obtain(msg));
                // Only message 0x502 releases the wait; every message before it is still recorded.
                if (msg.what == 0x502) {
                    done.countDown();
                }
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Message progress = messages.get(0);
        // The first message is 0x121, with arg1 equal to the GIF's size in bytes.
        assertEquals(0x121, progress.what);
        assertEquals(Files.size(content.data().resolve("files/img/dance.gif")), progress.arg1);
        // The last three messages, in order, are 0x122, then 0x501 with an object, then the 0x502
        // message.
        assertEquals(0x122, messages.get(messages.size() - 3).what);
        assertEquals(0x501, messages.get(messages.size() - 2).what);
        assertNotNull(messages.get(messages.size() - 2).obj);
        String result = (String) messages.get(messages.size() - 1).obj;
        // The last message's text is the prefix followed by the saved path; the saved bytes must
        // match the served GIF exactly.
        File saved = new File(result.substring("图片已保存到".length()));
        assertArrayEquals(Files.readAllBytes(content.data().resolve("files/img/dance.gif")), Files.readAllBytes(saved.toPath()));
    }
}
