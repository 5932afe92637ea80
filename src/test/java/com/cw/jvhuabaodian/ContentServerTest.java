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
import com.cw.jvhuabaodian.model.ControlResponse;
import com.cw.jvhuabaodian.model.NewsList;
import com.cw.jvhuabaodian.model.PhotoLib;
import com.cw.jvhuabaodian.model.PushBean;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.VersionInfo;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.HttpUtils;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.ErrorMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import content.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each ActionApi operation, the image loader and the image saver, through the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Path data;
    private ContentServer server;
    private Application app;

    @Before
    public void startServer() throws IOException {
        data = temp.newFolder("data").toPath();
        Path source = Paths.get("stubs/content/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(source.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
        server = new ContentServer(data, 0);
        System.setProperty("jvhuabaodian.server", base());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("jvhuabaodian.server");
    }

    private String base() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Waits for one request's answer. */
    static class Result implements ResponseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Response response;
        int code;
        String msg;

        public void onSuccess(Response response) {
            this.response = response;
            done.countDown();
        }

        public void onFailure(int errorCode, String msg) {
            this.code = errorCode;
            this.msg = msg;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private NewsList news(int updateFlag, long publishId, int type) throws InterruptedException {
        Result r = new Result();
        ActionApi.requestNews(app, updateFlag, publishId, 0, type, r);
        return (NewsList) r.await().response;
    }

    private ControlResponse action(long id, int action) throws InterruptedException {
        Result r = new Result();
        ActionApi.sendAction(app, String.valueOf(id), action, r);
        return (ControlResponse) r.await().response;
    }

    private static long[] publishIds(NewsList list) {
        long[] ids = new long[list.getWeibos().size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.getWeibos().get(i).getPublishId();
        }
        return ids;
    }

    @Test
    public void requestVersionOffersTheNewerApkAndTheAdSwitches() throws Exception {
        Result r = new Result();
        ActionApi.requestVersion(app, r);
        VersionInfo version = (VersionInfo) r.await().response;
        assertEquals(1, version.getUpdateFlag());
        assertEquals("1,1,0,1", version.getAdsInfo());
        assertEquals(base() + "/files/apk/jvhua-2.apk", version.getDownloadUrl());
        assertEquals("发现新版本", version.getTitle());
    }

    @Test
    public void requestNewsPagesByTheCursors() throws Exception {
        NewsList first = news(1, 0, 5);
        assertEquals(10, first.getWeibos().size());
        assertEquals(5036, first.getWeibos().get(0).getPublishId());
        assertEquals(base() + "/files/apk/jvhua-2.apk", first.getShareUrl());
        Weibo gif = first.getWeibos().get(9);
        assertEquals(base() + "/files/img/dance.gif", gif.getBigImageUrl());
        assertEquals("2014-05-03 11:21:00", gif.getTime());
        // 更多: the posts older than the last one shown
        assertArrayEquals(new long[]{5006, 5003}, publishIds(news(1, 5009, 5)));
        // 刷新: the posts newer than the first one shown
        assertArrayEquals(new long[]{5036, 5033}, publishIds(news(0, 5030, 5)));
        assertEquals(0, news(0, 5036, 5).getWeibos().size());
        // 穿越: a random run of consecutive posts, never empty
        long[] random = publishIds(news(0, 0, 3));
        assertTrue(random.length > 0);
        for (int i = 1; i < random.length; i++) {
            assertEquals(random[i - 1] - 3, random[i]);
        }
        Result r = new Result();
        ActionApi.requestNews(app, 1, 0, 0, 7, r);
        assertEquals(ErrorMessages.PARAM_ERROR, r.await().code);
        assertEquals(ErrorMessages.getMessage(ErrorMessages.PARAM_ERROR), r.msg);
    }

    @Test
    public void sendActionCountsEachVoteOnce() throws Exception {
        ControlResponse up = action(101, 1);
        assertEquals(42, up.getGoodCount());
        assertEquals(43, action(101, 1).getGoodCount());
        ControlResponse down = action(101, 2);
        assertEquals(43, down.getGoodCount());
        assertEquals(5, down.getBadCount());
        // a photo shares the ids' space
        assertEquals(44, action(1000001, 1).getGoodCount());
        Result r = new Result();
        ActionApi.sendAction(app, "999", 1, r);
        assertEquals(ErrorMessages.NOT_FOUND, r.await().code);
        // the counts are kept in the data file
        assertTrue(new String(Files.readAllBytes(data.resolve("items.tsv")), "UTF-8").contains("101\t5\t5003\t2014-05-01 09:07:00\t43\t5\t"));
    }

    @Test
    public void sendActionAddsAndRemovesAFavourite() throws Exception {
        action(104, 3);
        assertTrue(news(1, 0, 5).getWeibos().get(8).isFavorite());
        action(104, 3);
        assertEquals(1, Files.readAllLines(data.resolve("favorites.tsv")).size());
        action(104, 4);
        assertFalse(news(1, 0, 5).getWeibos().get(8).isFavorite());
        assertEquals(0, Files.readAllLines(data.resolve("favorites.tsv")).size());
    }

    @Test
    public void loadPhotoLibPagesACategory() throws Exception {
        Result r = new Result();
        ActionApi.loadPhotoLib(app, 2, 1, r);
        PhotoLib lib = (PhotoLib) r.await().response;
        assertEquals(2, lib.getPageCount());
        assertEquals(3, lib.getPhotos().size());
        assertEquals(1000016, lib.getPhotos().get(0).getId());
        assertEquals(2, lib.getPhotos().get(0).getCategory());
        assertEquals(base() + "/files/img/pink.png", lib.getPhotos().get(0).getImageUrl());
        r = new Result();
        ActionApi.loadPhotoLib(app, 1, 2, r);
        assertEquals(0, ((PhotoLib) r.await().response).getPhotos().size());
    }

    @Test
    public void sendFeedbackIsStored() throws Exception {
        Result r = new Result();
        ActionApi.sendFeedback(app, "图片加载太慢", "feedback@mail.example", r);
        assertNotNull(r.await().response);
        assertTrue(Files.readAllLines(data.resolve("feedback.tsv")).get(0).endsWith("\tfeedback@mail.example\t图片加载太慢"));
        r = new Result();
        ActionApi.sendFeedback(app, " ", "feedback@mail.example", r);
        assertEquals(ErrorMessages.PARAM_ERROR, r.await().code);
    }

    @Test
    public void requestPushGivesEachMessageOnceThenNone() throws Exception {
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            Result r = new Result();
            ActionApi.requestPush(app, r);
            ids[i] = ((PushBean) r.await().response).getMsgId();
        }
        assertArrayEquals(new long[]{1, 2, 0}, ids);
    }

    @Test
    public void reportPushCountsTheOpens() throws Exception {
        for (int i = 0; i < 2; i++) {
            Result r = new Result();
            ActionApi.reportPush(app, 3, 2, r);
            assertNotNull(r.await().response);
        }
        assertEquals("2\t2", Files.readAllLines(data.resolve("push_opens.tsv")).get(0));
        Result r = new Result();
        ActionApi.reportPush(app, 3, 9, r);
        assertEquals(ErrorMessages.NOT_FOUND, r.await().code);
    }

    @Test
    public void aServerThatDoesNotAnswerIsAnIoFailure() throws Exception {
        server.stop();
        Result r = new Result();
        ActionApi.requestVersion(app, r);
        assertEquals(ErrorMessages.IO_ERROR, r.await().code);
        assertEquals(ErrorMessages.getMessage(ErrorMessages.IO_ERROR), r.msg);
    }

    @Test
    public void getFileLengthReadsTheApkSize() throws Exception {
        assertEquals(Files.size(data.resolve("files/apk/jvhua-2.apk")),
                HttpUtils.getFileLength(new URL(base() + "/files/apk/jvhua-2.apk")));
        assertTrue(HttpUtils.getFileLength(new URL(base() + "/files/apk/none.apk")) <= 0);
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
                events.add(current + "/" + total);
            }
        };
        ImageLoader.getInstance().displayImage(base() + "/files/img/red.png" + once, view, options, listener, progress);
        // a recycled row given another picture before the first one arrives shows only the second
        // (a picture of its own: red may already be in the memory cache and show at once)
        ImageLoader.getInstance().displayImage(base() + "/files/img/green.png" + once, recycled, options, listener, null);
        ImageLoader.getInstance().displayImage(base() + "/files/img/blue.png" + once, recycled, options, listener, null);
        for (int i = 0; i < 100 && events.size() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long size = Files.size(data.resolve("files/img/red.png"));
        assertTrue(events.toString(), events.contains(size + "/" + size));
        assertTrue(events.toString(), events.contains("complete red.png"));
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
                messages.add(Message.obtain(msg));
                if (msg.what == 0x502) {
                    done.countDown();
                }
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Message progress = messages.get(0);
        assertEquals(0x121, progress.what);
        assertEquals(Files.size(data.resolve("files/img/dance.gif")), progress.arg1);
        assertEquals(0x122, messages.get(messages.size() - 3).what);
        assertEquals(0x501, messages.get(messages.size() - 2).what);
        assertNotNull(messages.get(messages.size() - 2).obj);
        String result = (String) messages.get(messages.size() - 1).obj;
        File saved = new File(result.substring("图片已保存到".length()));
        assertArrayEquals(Files.readAllBytes(data.resolve("files/img/dance.gif")), Files.readAllBytes(saved.toPath()));
    }
}
