package com.cw.jvhuabaodian;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.manager.RefreshBus;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import content.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start example and the tests: the content server stand-in on a copy of
 * its data, the clock, the activities an activity starts, and the text a screen shows.
 */
final class AppHost {
    private AppHost() {
    }

    /**
     * Robolectric's Activity answers getParent() from a field of its own that only its tests set;
     * a device answers with the ActivityGroup that started the activity, which the tabs' lists
     * use as their context. Classes that run the tab hosts name this shadow in their @Config.
     */
    @Implements(Activity.class)
    public static class ChildActivityShadow extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /** Runs the content server stand-in around each test, and lets go of the bus's listeners after it. */
    static class Content extends ExternalResource {
        private final TemporaryFolder temp = new TemporaryFolder();
        private ContentServer server;

        @Override
        protected void before() throws IOException {
            temp.create();
            server = startContentServer(temp.getRoot().toPath());
        }

        /** The folder of the stand-in's data files, which it updates. */
        Path data() {
            return temp.getRoot().toPath();
        }

        @Override
        protected void after() {
            // The picture loads still running end here, so that none lands in the next test's cache.
            final ThreadPoolExecutor loads = ReflectionHelpers.getField(ImageLoader.getInstance(), "executor");
            runUntil(() -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
            server.stop();
            temp.delete();
            System.clearProperty("jvhuabaodian.server");
            RefreshBus.clearAll();
        }
    }

    /** Starts the content server stand-in on a copy of stubs/content/data in dir and points the app at it. */
    static ContentServer startContentServer(Path dir) throws IOException {
        Path source = Paths.get("stubs/content/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(source.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
        ContentServer server = new ContentServer(dir, 0);
        System.setProperty("jvhuabaodian.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Lets ms of the app's clock pass, giving the worker threads (network, images) real time too. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
    }

    /** Lets the clock run until done holds, for at most 10 s of real time; tells whether it holds. */
    static boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
        return done.getAsBoolean();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds, starts and shows activity as the launcher would. ActivityGroup's LocalActivityManager
     * (the tab hosts) starts its children through ActivityThread, which asks the SDK sandbox about
     * each one; Robolectric's package manager can't answer, and this app has no sandbox, so the
     * host turns that question off.
     */
    static <T extends Activity> T launch(Class<T> activity) {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Builds, starts and shows the activity that from asked for, as the system would; null if none. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** What the view shows: each shown text (a checked button marked [x]) and picture, a list row a line. */
    static List<String> shown(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
            out.add((checked ? "[x] " : "") + ((TextView) view).getText());
        } else if (view instanceof ImageView && (((ImageView) view).getDrawable() != null || view.getBackground() != null)) {
            out.add("[图片]");
        }
        if (view instanceof AdapterView) {
            // A list row is one line.
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = shown(list.getChildAt(i));
                if (!row.isEmpty()) {
                    out.add(String.join(" ", row));
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
