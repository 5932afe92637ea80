/*
 * Runs the ad SDK's public calls under Robolectric against an AdServer built from stubs/solravo on
 * a free port, with the base_url system property pointing the SDK at it. The server records each
 * request's parameters in requests and each report as a "kind id" string in reports. The tests
 * wait on those lists with waitFor, which advances the main looper in 10 ms steps while real time
 * passes for the HTTP threads. Most tests first bring AdManager.initState to INITIALIZED. They
 * then check what the SDK fetches, shows, starts and reports for banners, popups, the exit dialog,
 * photo and app-wall screens, downloads with resume, and push.
 */
package com.solravo.sdk;

import static com.solravo.sdk.AdvertiseSdkTest.find;
import static com.solravo.sdk.AdvertiseSdkTest.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.solravo.sdk.activity.DetailActivity;
import com.solravo.sdk.ad_integration.activity.AppWallActivity;
import com.solravo.sdk.ad_integration.activity.ExitActivity;
import com.solravo.sdk.ad_integration.activity.PhotoActivity;
import com.solravo.sdk.ad_integration.activity.PopupActivity;
import com.solravo.sdk.ad_integration.appwall.AppWallAdapter;
import com.solravo.sdk.ad_integration.gallery.CoverFlowGallery;
import com.solravo.sdk.ad_integration.view.AdItemView;
import com.solravo.sdk.ad_integration.view.AdPopupView;
import com.solravo.sdk.ad_integration.view.ExitDialogView;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.advertise.AdvertiseSdk;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.common.RequestLock;
import com.solravo.sdk.data.PushMessage;
import com.solravo.sdk.download.DownloadRequest;
import com.solravo.sdk.download.DownloadState;
import com.solravo.sdk.download.DownloadTask;
import com.solravo.sdk.image.ImageLoader;
import com.solravo.sdk.util.FileUtil;
import com.solravo.sdk.util.PathUtils;
import com.solravo.sdk.util.Prefs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import solravo.AdServer;

/** The SDK's jobs from their public calls, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdServerJobsTest {
    /**
     * A new server each test, on port 0 so the system picks a free one; some tests stop it or
     * replace it partway.
     */
    private AdServer server;
    private Application app;
    /**
     * A plain Activity, built through setup, passed wherever the SDK wants a context or host.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Built before the locks are released and the activity created, so the property points at
        // a live server from the start.
        server = new AdServer(new File("stubs/solravo"), 0);
        System.setProperty("solravo.base_url", "http://127.0.0.1:" + server.port() + "/adversdk");
        // locks the last test's requests may still hold: their 30 s release went with its looper
        RequestLock.release(8);
        RequestLock.release(11);
        app = RuntimeEnvironment.getApplication();
        // Built after the property is set, so anything it triggers reaches the new server.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a later test from reaching this stopped server's port.
        System.clearProperty("solravo.base_url");
    }

    /** Lets time pass on the main looper until {@code done} holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of 10 ms of looper time plus 10 ms of real sleep; the looper runs
        // posted and delayed callbacks, and the sleep gives the HTTP threads time. The final call
        // asserts, so a condition that never holds fails as timed out.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private void init() throws Exception {
        AdvertiseSdk.initSdk(host, 1001, "test-key", "1.0", true);
        // Returns only once initialization has finished, so the server's settings are in place for
        // the calls that follow.
        waitFor(() -> AdManager.initState == AdManager.InitState.INITIALIZED);
    }

    private boolean requested(String adType) {
        // True if any recorded request carried this adtype parameter.
        return server.requests.stream().anyMatch(p -> adType.equals(p.get("adtype")));
    }

    private Intent nextStarted() throws Exception {
        // Waits until the application has started an activity, then takes it off the queue, so
        // each call sees the next start.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static String ids(AdvertiseResponse response) {
        // Item ids joined by commas, e.g. items 401 and 402 give "401,402".
        return response.getItems().stream().map(i -> "" + i.getId()).collect(Collectors.joining(","));
    }

    private AdvertiseItem firstWeiboItem() throws Exception {
        AdvertiseResponse[] got = new AdvertiseResponse[1];
        // A one-element array lets the listener hand its answer out of the lambda.
        AdvertiseSdk.fetchWeiboAdvertises(host, r -> got[0] = r);
        waitFor(() -> got[0] != null);
        return got[0].getItems().get(0);
    }

    @Test
    public void initTakesTheServerSettingsAndLoadsOpenTypesOnlyPreparedOnesAhead() throws Exception {
        // The server reports types 1, 4, 8 and 10 as open and 1 and 8 as loaded ahead; after init
        // only adtypes 1 and 8 may have been requested.
        server.config.put("openadtype", "1|4|8|10");
        server.config.put("beforetype", "1|8");
        init();
        assertEquals("http://127.0.0.1:" + server.port() + "/adversdk", AdManager.requestUrl);
        // Init must store a positive userid and send the ready broadcast.
        assertTrue(Prefs.getInstance(app).getLong("userid", 0L) > 0);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.solravo.action.sdk.ready".equals(i.getAction())));
        waitFor(() -> requested("1") && requested("8"));
        assertFalse(requested("4") || requested("10"));

        // fetchAdvertises answers with item 1001; fetchBookAdvertises calls its listener with
        // null, and no request for adtype 5 goes out.
        AdvertiseResponse[] got = new AdvertiseResponse[2];
        AdvertiseSdk.fetchAdvertises(host, r -> got[0] = r);
        boolean[] answered = new boolean[1];
        AdvertiseSdk.fetchBookAdvertises(host, r -> { got[1] = r; answered[0] = true; });
        waitFor(() -> got[0] != null);
        assertEquals("1001", ids(got[0]));
        // answered shows that the listener ran even though the response it got was null.
        assertTrue(answered[0]);
        assertNull(got[1]);
        assertFalse(requested("5"));
    }

    @Test
    public void failedInitIsRetriedAMinuteLaterAndServesTheWaitingListener() throws Exception {
        // The port is kept so the replacement server comes up at the URL the SDK already holds.
        int port = server.port();
        server.stop();
        AdvertiseSdk.initSdk(host, 1001, "test-key", "1.0", true);
        AdvertiseResponse[] got = new AdvertiseResponse[1];
        AdvertiseSdk.fetchWeiboAdvertises(host, r -> got[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        // Init against a stopped server falls back to NOT_INITIALIZED while the fetch stays
        // waiting.
        waitFor(() -> AdManager.initState == AdManager.InitState.NOT_INITIALIZED);

        server = new AdServer(new File("stubs/solravo"), port);
        // A minute of looper time brings the retry; it now succeeds and answers the waiting fetch
        // with both weibo items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> got[0] != null);
        assertEquals("401,402", ids(got[0]));
    }

    @Test
    public void offlineInitStartsWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With no active network, init sends no request at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdvertiseSdk.initSdk(host, 1001, "test-key", "1.0", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With Wi-Fi set, the connectivity broadcast starts init.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> AdManager.initState == AdManager.InitState.INITIALIZED);
        // the SDK's own receiver is gone (the app's manifest receiver for the action stays)
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .noneMatch(r -> r.getClass().getName().startsWith(AdManager.class.getName())));
    }

    @Test
    public void fetchCallsDeliverTheirTypesAdsLessInstalledApps() throws Exception {
        // With this package installed, one served item is dropped: weibo gives "401" here against
        // "401,402" in the retry test. The fetches are made before init finishes.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.ledger";
        shadowOf(app.getPackageManager()).installPackage(installed);
        AdvertiseResponse[] got = new AdvertiseResponse[3];
        AdvertiseSdk.initSdk(host, 1001, "test-key", "1.0", true);
        AdvertiseSdk.fetchAdvertises(host, r -> got[0] = r);
        AdvertiseSdk.fetchBookAdvertises(host, r -> got[1] = r);
        AdvertiseSdk.fetchWeiboAdvertises(host, r -> got[2] = r);
        waitFor(() -> got[0] != null && got[1] != null && got[2] != null);
        assertEquals("1001", ids(got[0]));
        assertEquals("501", ids(got[1]));
        assertEquals("401", ids(got[2]));
    }

    @Test
    public void bannerFlipsReportsTheShownPageAndATapOpensItsDetailScreen() throws Exception {
        init();
        ViewFlipper banner = (ViewFlipper) AdvertiseSdk.createAdView(host);
        host.setContentView(banner);
        // the window manager's part: Robolectric adds the window without making it visible, and a
        // ViewFlipper flips only in a visible window
        host.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // The flipper fills with two pages and shows itself.
        waitFor(() -> banner.getChildCount() == 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        int shown = banner.getDisplayedChild();
        // Five seconds of looper time must flip to the other page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(shown, banner.getDisplayedChild());
        // Robolectric's ViewAnimator flips without the slide-in: play it as the real one does
        banner.getCurrentView().startAnimation(banner.getInAnimation());
        // Two more seconds cover the played animation, after which a view report must arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !server.reports.isEmpty());

        // A click on the flipper starts DetailActivity with the item; its click report follows,
        // and the first report of all is that item's view.
        banner.performClick();
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        int id = ((AdvertiseItem) detail.getSerializableExtra("item")).getId();
        waitFor(() -> server.reports.contains("click " + id));
        assertEquals("view " + id, server.reports.get(0));
    }

    @Test
    public void popupShowsItsItemsInTurnAndAnImageTapLeadsThroughTheDetailScreenToTheDownload() throws Exception {
        init();
        // Two calls start two PopupActivity intents whose items differ, so successive popups take
        // turns.
        AdvertiseSdk.showPopupAd(host);
        Intent first = nextStarted();
        AdvertiseSdk.showPopupAd(host);
        AdvertiseItem item = (AdvertiseItem) first.getSerializableExtra("item");
        assertNotEquals(item.getId(), ((AdvertiseItem) nextStarted().getSerializableExtra("item")).getId());

        // Showing the first popup reports a view of its item.
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, first).setup().get();
        waitFor(() -> server.reports.contains("view " + item.getId()));
        // Tapping the image finishes the popup, reports a click and starts DetailActivity.
        find(content(popup), AdPopupView.class, null).getAdImage().performClick();
        assertTrue(popup.isFinishing());
        waitFor(() -> server.reports.contains("click " + item.getId()));

        // The detail screen shows the item's app name; its download button leads to both a
        // download and a downloadfinish report.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, nextStarted()).setup().get();
        assertNotNull(findText(content(detail), item.getAppName()));
        findText(content(detail), "确认下载").performClick();
        waitFor(() -> server.reports.contains("downloadfinish " + item.getId()));
        assertTrue(server.reports.contains("download " + item.getId()));
    }

    @Test
    public void exitDialogShowsTheExitAdAndAnImageTapReportsAClick() throws Exception {
        init();
        // The exit ad must be loaded before showAdDialog, which starts ExitActivity with it.
        waitFor(() -> AdManager.getExitAd(host) != null);
        AdvertiseSdk.showAdDialog(host, null, v -> { });
        Intent intent = nextStarted();
        AdvertiseItem item = (AdvertiseItem) intent.getSerializableExtra("item");
        // The served exit item's id, divided by 100, must be 8.
        assertEquals(8, item.getId() / 100);

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        assertNotNull(findText(content(exit), "您确定退出吗？"));
        ExitDialogView dialog = find(content(exit), ExitDialogView.class, null);
        waitFor(() -> server.reports.contains("view " + item.getId()));
        // The ad image must have a drawable by the time the view report has come in.
        assertNotNull(dialog.getAdImage().getDrawable());
        dialog.getAdImage().performClick();
        waitFor(() -> server.reports.contains("click " + item.getId()));
        assertEquals(DetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openPhotoAdOpensTheGalleryOrTheAppWallByEnterStyle() throws Exception {
        init();
        // With photo style 3, openPhotoAd opens the PhotoActivity gallery; its download button
        // brings click and downloadfinish reports for 1101.
        waitFor(() -> AdManager.getPhotoStyle() == 3 && AdManager.getPhotoAd(host) != null);
        AdvertiseSdk.openPhotoAd(host);
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, nextStarted()).setup().get();
        waitFor(() -> server.reports.contains("view 1101"));
        assertNotNull(findText(content(photo), "地图导航"));
        findText(content(photo), "下载应用").performClick();
        waitFor(() -> server.reports.containsAll(Arrays.asList("click 1101", "downloadfinish 1101")));

        // With enterstyle 0 in the server's config and init run again, the same call opens
        // AppWallActivity.
        server.config.put("enterstyle", "0");
        server.reports.clear();
        init();
        waitFor(() -> AdManager.getPhotoAd(host) != null);
        AdvertiseSdk.openPhotoAd(host);
        Intent wall = nextStarted();
        assertEquals(AppWallActivity.class.getName(), wall.getComponent().getClassName());
        ListView list = find(content(Robolectric.buildActivity(AppWallActivity.class, wall).setup().get()),
                ListView.class, null);
        waitFor(() -> server.reports.containsAll(Arrays.asList("view 1101", "view 1102")));
        // Row 1, built straight from the adapter, must be item 1102's; its download button reports
        // for 1102.
        AdItemView row = (AdItemView) list.getAdapter().getView(1, null, list);
        assertEquals("视频播放器", row.getTitleView().getText().toString());
        row.getDownloadButton().performClick();
        waitFor(() -> server.reports.containsAll(Arrays.asList("click 1102", "downloadfinish 1102")));
    }

    @Test
    public void reportCallsReachTheReportUrl() throws Exception {
        init();
        AdvertiseItem item = firstWeiboItem();
        AdvertiseSdk.reportView(host, item);
        AdvertiseSdk.reportClick(host, item);
        AdvertiseSdk.reportDownload(host, item);
        AdvertiseSdk.reportInstall(host, item);
        AdvertiseSdk.reportActivate(host, item);
        AdvertiseSdk.reportDownloadFinished(host, item);
        // Six calls give six reports for item 401, compared as sets since they may arrive in any
        // order.
        waitFor(() -> server.reports.size() == 6);
        assertEquals(new HashSet<>(Arrays.asList("view 401", "click 401", "download 401", "install 401",
                "activate 401", "downloadfinish 401")), new HashSet<>(server.reports));
    }

    @Test
    public void downloadItemReportsAClickAndResumesThePartialApkThenOffersTheInstaller() throws Exception {
        init();
        AdvertiseItem item = firstWeiboItem();
        byte[] apk = Files.readAllBytes(new File("stubs/solravo/files/game.apk").toPath());
        // The SDK's download path, apk_download/<package>.apk under its cache root, prefilled with
        // the first 100 bytes.
        File target = new File(FileUtil.getCacheRoot(app), "apk_download/" + item.getAppPackageName() + ".apk");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), Arrays.copyOf(apk, 100));

        AdvertiseSdk.downloadItem(host, item);
        waitFor(() -> server.reports.contains("downloadfinish 401"));
        assertTrue(server.reports.containsAll(Arrays.asList("click 401", "download 401")));
        // The file must end as the whole apk: the rest appended, not written over or doubled.
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer intent must point at the file, and the done notification carry the app's
        // title and a content intent.
        assertEquals(Uri.fromFile(target), installer.getData());
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载完成 今日天气", shadowOf(done).getContentTitle().toString());
        assertNotNull(done.contentIntent);
    }

    @Test
    public void requestPushDeliversThePushedAd() throws Exception {
        init();
        PushMessage[] got = new PushMessage[1];
        // The push listener must receive item 1201 with its title and a notify interval of 30.
        AdManager.requestPush(host, m -> got[0] = m);
        waitFor(() -> got[0] != null);
        assertEquals(1201, got[0].getId());
        assertEquals("新闻快报", got[0].getTitle());
        assertEquals(30, got[0].getAdvertNotifyInterval());
    }

    @Test
    public void galleryOpensOnceAndALaterShorterListOpensAtItsFirstItem() throws Exception {
        init();
        waitFor(() -> AdManager.getPhotoStyle() == 3 && AdManager.getPhotoAd(host) != null);
        // Two calls in a row start one activity only; the queue is empty after the first is taken.
        AdvertiseSdk.openPhotoAd(host);
        AdvertiseSdk.openPhotoAd(host);
        Intent intent = nextStarted();
        assertNull(shadowOf(app).peekNextStartedActivity());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        waitFor(() -> server.reports.contains("view 1101"));
        // Selecting item 1 and drawing the window into a bitmap must bring a view report for 1102.
        find(content(photo), CoverFlowGallery.class, null).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        View window = photo.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        waitFor(() -> server.reports.contains("view 1102"));

        // a later load serves the first album ad only
        File dir = Files.createTempDirectory("ads").toFile();
        // Copies ads.tsv without the rows starting "11\t1102", so only 1101 is left of those rows.
        Files.write(new File(dir, "ads.tsv").toPath(), Files.readAllLines(new File("stubs/solravo/ads.tsv").toPath())
                .stream().filter(line -> !line.startsWith("11\t1102")).collect(Collectors.toList()));
        server.stop();
        server = new AdServer(dir, 0);
        System.setProperty("solravo.base_url", "http://127.0.0.1:" + server.port() + "/adversdk");
        init();
        // A new PhotoActivity without an intent, after init on the shorter list, must open at
        // 1101.
        PhotoActivity again = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        waitFor(() -> server.reports.contains("view 1101"));
        assertNotNull(findText(content(again), "地图导航"));
    }

    @Test
    public void appWallRowReusedBeforeItsIconArrivesShowsItsOwnIcon() throws Exception {
        AdvertiseItem first = new AdvertiseItem();
        AdvertiseItem second = new AdvertiseItem();
        first.setAppLogoUrl("http://127.0.0.1:" + server.port() + "/files/logo.png");
        second.setAppLogoUrl("http://127.0.0.1:" + server.port() + "/files/ad2.png");
        // The first logo is cached before the adapter exists; the second is not.
        ImageLoader.loadImage(host, "", first.getAppLogoUrl(), null);
        waitFor(() -> new File(PathUtils.getLocalPath(host, first.getAppLogoUrl())).exists());
        AppWallAdapter adapter = new AppWallAdapter(host, Arrays.asList(first, second));
        // The row built for position 0 is reused for position 1 before that icon arrives; the
        // drawable it ends with must be 160 wide.
        AdItemView row = (AdItemView) adapter.getView(0, null, null);
        adapter.getView(1, row, null);
        waitFor(() -> row.getIcon().getDrawable() != null);
        assertEquals(160, ((BitmapDrawable) row.getIcon().getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void bannerAttachedAgainShowsEachAdOnce() throws Exception {
        init();
        ViewFlipper banner = (ViewFlipper) AdvertiseSdk.createAdView(host);
        host.setContentView(banner);
        waitFor(() -> banner.getChildCount() == 2);
        // Detaching and re-attaching the flipper empties it at once; it then fills to two again,
        // not four.
        host.setContentView(new View(host));
        host.setContentView(banner);
        assertEquals(0, banner.getChildCount());
        waitFor(() -> banner.getChildCount() == 2);
    }

    /** Runs a DownloadTask of {@code url} into {@code target}, stopped at once if asked, and gives its last state. */
    private static DownloadState download(String url, File target, boolean stop) throws Exception {
        AdvertiseItem item = new AdvertiseItem();
        item.setDownloadUrl(url);
        List<DownloadState> states = new CopyOnWriteArrayList<>();
        // A thread-safe list, so states added from any thread are seen by waitFor.
        DownloadTask task = new DownloadTask(e -> states.add(e.getState()));
        // Stopping before execute starts the task already stopped.
        if (stop) {
            task.stop();
        }
        task.executeOnExecutor(DownloadTask.THREAD_POOL_EXECUTOR,
                (Object[]) new DownloadRequest[]{new DownloadRequest(item, target.getPath())});
        waitFor(() -> states.contains(DownloadState.COMPLETE) || states.contains(DownloadState.ERROR));
        // The last state recorded, COMPLETE or ERROR, since waitFor returns only once one of them
        // is in the list.
        return states.get(states.size() - 1);
    }

    @Test
    public void aResumeFromAServerIgnoringRangeGivesTheWholeFileAndAStoppedDownloadIsNotComplete() throws Exception {
        byte[] apk = Files.readAllBytes(new File("stubs/solravo/files/game.apk").toPath());
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A server that ignores Range and always sends the whole file with status 200.
        whole.createContext("/", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        whole.start();
        File target = File.createTempFile("game", ".apk");
        Files.write(target.toPath(), Arrays.copyOf(apk, 100));
        // Resuming over a 100-byte partial must still end with exactly the file, not the whole
        // body written after the first 100 bytes.
        assertEquals(DownloadState.COMPLETE,
                download("http://127.0.0.1:" + whole.getAddress().getPort() + "/game.apk", target, false));
        whole.stop(0);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));

        target.delete();
        // With the file deleted, a download stopped before it starts must end in ERROR, not
        // COMPLETE.
        assertEquals(DownloadState.ERROR,
                download("http://127.0.0.1:" + server.port() + "/files/game.apk", target, true));
    }
}
