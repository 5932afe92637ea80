/*
 * Tests how the push service polls the content server served by the AppHost.Content rule, which
 * notifications it posts, which message id it records, and where a tapped notification leads. The
 * poll helper creates the service and waits until the server's push_sent.tsv log shows a given
 * message id as handed out. The tests ask for message 1 before message 2. The tests share the
 * application's PrefsHelper and the shadow of the system NotificationManager. Each test clears the
 * static MainFrameActivity.running flag before polling, because whether a message is notified
 * depends on that flag.
 */
package com.cw.jvhuabaodian;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RadioButton;

import com.cw.jvhuabaodian.service.PushService;
import com.cw.jvhuabaodian.ui.BadThingsActivity;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.ui.StartActivity;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodiansxh.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the service polls the content server, notifies once, and the notification opens its tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ChildActivityShadow.class)
public class PushTest {
    /**
     * Provides the data directory where the server's push_sent.tsv and push_opens.tsv logs are
     * read.
     */
    @Rule
    public AppHost.Content content = new AppHost.Content();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = PrefsHelper.getInstance(app);
    /**
     * Wraps the real NotificationManager, so size() and getAllNotifications() report what the
     * service posted during this test.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Starts the service and lets it poll until the server has handed out message msgId. */
    private void poll(String msgId) {
        // Each call creates a new service instance, so polling twice makes the service ask the
        // server twice.
        Robolectric.setupService(PushService.class);
        final Path sent = content.data().resolve("push_sent.tsv");
        // The id is matched between a tab and a newline, so waiting for "1" does not end on a
        // logged "11" or "21".
        assertTrue(AppHost.runUntil(() -> read(sent).contains("\t" + msgId + "\n")));
        // Extra run time so the service has handled the server's reply (notification and stored
        // id) before the caller asserts.
        AppHost.run(300);
    }

    private static String read(Path file) {
        // A missing log reads as empty, so the polling condition stays false instead of throwing
        // before the server writes it.
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), "UTF-8") : "";
        } catch (IOException e) {
            // Turns an I/O failure into a test failure, since the lambda passed to runUntil cannot
            // throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewMessageIsNotifiedAndOpeningItReportsAndShowsItsTab() throws Exception {
        prefs.putBoolean("FirstRunning", true);
        // No main frame runs (one an earlier test started would still say so).
        MainFrameActivity.running = false;
        poll("1");
        assertEquals(1, notifications.size());
        Notification message = notifications.getAllNotifications().get(0);
        assertEquals("今日丑图", message.tickerText);
        assertEquals("新的丑图上线了，快来看看", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The last notified id is stored under haspushMsgid; the third test seeds this key to
        // suppress message 1.
        assertEquals(1, prefs.getLong("haspushMsgid"));

        // getSavedIntent unwraps the PendingIntent, giving the Intent that a tap on the
        // notification would start.
        Intent open = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        // Launches StartActivity with exactly that intent, as a tap on the notification would.
        Activity start = Robolectric.buildActivity(StartActivity.class, open).setup().get();
        final Path opens = content.data().resolve("push_opens.tsv");
        assertTrue(AppHost.runUntil(() -> read(opens).contains("1\t1\n")));
        assertEquals(MainFrameActivity.TAB_INDEX_BAD_THING, prefs.getInt("selectItem"));
        AppHost.run(1000);
        // Moves from the started StartActivity on to the MainFrameActivity it leads to, so the tab
        // checks run on the real frame.
        MainFrameActivity main = AppHost.follow(start);
        AppHost.run(600);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_tab1)).isChecked());
        assertEquals(BadThingsActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void aLaterMessageOpensItselfNotTheOneBefore() {
        MainFrameActivity.running = false;
        poll("1");
        poll("2");
        // Takes the most recent notification, which must carry message 2's own extras and not
        // those of message 1.
        Notification message = notifications.getAllNotifications().get(notifications.size() - 1);
        assertEquals("今日段子", message.tickerText);
        Intent open = shadowOf(message.contentIntent).getSavedIntent();
        assertEquals(2, open.getLongExtra("msgid", 0));
        assertEquals(3, open.getIntExtra("contentTypeid", -1));
    }

    @Test
    public void aMessageAlreadyShownOrComingWhileTheMainFrameRunsIsNotNotified() {
        MainFrameActivity.running = false;
        // Marks message 1 as already notified, so polling it must post nothing.
        prefs.putLong("haspushMsgid", 1);
        poll("1");
        assertEquals(0, notifications.size());

        // With the main frame launched, message 2 is also skipped, and haspushMsgid stays at 1: a
        // skipped message is not recorded.
        AppHost.launch(MainFrameActivity.class);
        poll("2");
        assertEquals(0, notifications.size());
        assertEquals(1, prefs.getLong("haspushMsgid"));
    }

    @Test
    public void theBroadcastsTheReceiverHandlesStartThePushService() {
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_ON,
                ConnectivityManager.CONNECTIVITY_ACTION};
        for (String action : actions) {
            // Cleared before each broadcast so every action gets the chance to start the service.
            PushService.serviceRunning = false;
            app.sendBroadcast(new Intent(action));
            AppHost.run(100);
            // getNextStartedService removes the recorded start, so the queue is empty again for
            // the next action; the action is the assertion message, which names the one that
            // failed.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(action, PushService.class.getName(), started.getComponent().getClassName());
        }
        // Once it runs, it is not started again.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppHost.run(100);
        // A null result means no start was recorded for this last broadcast.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
