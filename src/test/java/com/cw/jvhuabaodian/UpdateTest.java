/*
 * Exercises the app's update download. Accepting MainFrameActivity's new-version dialog starts
 * InstallAPPActivity, which downloads the apk into external storage and reports through a
 * notification. Helpers wait for a notification showing given text, render its RemoteViews to list
 * what it shows, and rebuild InstallAPPActivity from its PendingIntent as a tap would. Intents
 * with push_type 3 and push_down_url start a download; push_type 5 with push_url_again continues
 * one.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;

import com.cw.jvhuabaodian.ui.InstallAPPActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodiansxh.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update: the new version's dialog, the apk downloading in a notification, resuming, and the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class UpdateTest {
    @Rule
    public AppHost.Content content = new AppHost.Content();

    /**
     * Where the download lands; the resume test writes its first 100 bytes here beforehand.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "apk/jvhua-2size159.apk");

    /** The download notification, once it shows text. */
    private static Notification notification(final String text) {
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is checked, so a test that posts more than one
        // cancels the older ones first.
        assertTrue(AppHost.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty()
                && lines(shadowOf(manager).getAllNotifications().get(0)).contains(text)));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** What the notification's own view shows. */
    private static List<String> lines(Notification notification) {
        // RemoteViews.apply inflates the notification's layout against this parent, giving real
        // views that AppHost.shown can read.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        return AppHost.shown(notification.contentView.apply(RuntimeEnvironment.getApplication(), parent));
    }

    private static Activity open(Notification notification) {
        // getSavedIntent returns the Intent the PendingIntent was made with, so the activity
        // starts as a tap on the notification would start it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(InstallAPPActivity.class, intent).setup().get();
    }

    @Test
    public void newVersionDialogDownloadsTheApkWithItsNotificationThenOffersTheInstaller() throws Exception {
        MainFrameActivity main = AppHost.launch(MainFrameActivity.class);
        // The launch itself finds the new version and raises the dialog; runUntil waits for it.
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle());
        // Accepting starts InstallAPPActivity, which must already be finishing while the download
        // goes on.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        Activity install = AppHost.follow(main);
        assertTrue(install.isFinishing());

        Notification done = notification("下载完成，点击安装");
        assertEquals("正在后台下载", done.tickerText);
        // The content view shows three entries: the picture, the file name and the done text.
        assertEquals(Arrays.asList("[图片]", "jvhua-2size159.apk", "下载完成，点击安装"), lines(done));
        // The saved bytes must equal the server's file exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/data/files/apk/jvhua-2.apk")), Files.readAllBytes(apk.toPath()));

        // Opening the done notification must start the package installer on the saved file.
        Intent installer = shadowOf(open(done)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
    }

    @Test
    public void anInterruptedDownloadResumesWhereItStoppedAndATimeoutOffersToContinue() throws Exception {
        byte[] whole = Files.readAllBytes(Paths.get("stubs/content/data/files/apk/jvhua-2.apk"));
        apk.getParentFile().mkdirs();
        // A partial file of 100 bytes, as a cut-short download would leave.
        Files.write(apk.toPath(), Arrays.copyOf(whole, 100));
        String url = System.getProperty("jvhuabaodian.server") + "/files/apk/jvhua-2.apk";
        // push_type 5 with push_url_again is the same request that the timeout notification
        // carries further down.
        Intent retry = new Intent().putExtra("push_type", 5).putExtra("push_url_again", url);
        Robolectric.buildActivity(InstallAPPActivity.class, retry).setup();
        notification("下载完成，点击安装");
        // Only the missing bytes were asked for (Range) and written after the first 100.
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));

        // A server that does not answer: the notification offers to go on later.
        int closed;
        // Opens and closes a socket on a port the system picks, leaving a port with nothing
        // listening, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String gone = "http://127.0.0.1:" + closed + "/files/apk/jvhua-3.apk";
        Intent download = new Intent().putExtra("push_type", 3).putExtra("push_down_url", gone).putExtra("push_content", "发现新版本");
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Robolectric.buildActivity(InstallAPPActivity.class, download).setup();
        Notification timeout = notification("下载超时，點擊继续下載.");
        // The timeout's content intent must be the resume request: push_type 5 and the same URL
        // under push_url_again.
        Intent again = shadowOf(timeout.contentIntent).getSavedIntent();
        assertEquals(5, again.getIntExtra("push_type", 0));
        assertEquals(gone, again.getStringExtra("push_url_again"));
    }
}
