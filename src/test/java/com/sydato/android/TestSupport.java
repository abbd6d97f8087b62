package com.sydato.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.util.GuideSet;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Static helpers of the tests: stub server, waiting, saved bundles, screens and their texts. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() {
        StubServer.start(8765);
    }

    /** The server and the bus outlive a test class: sticky events left would reach the next. */
    public static void stopServer() {
        StubServer.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (and the app's threads) until done, then 1 s more for what it posts. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        idle(1000);
        assertTrue("timed out", done.call());
    }

    /** Copies the stub server's bundle into the app's guide storage; returns its guide.json. */
    public static File save(String product) throws Exception {
        File dir = GuideBundle.getDirectory(context(), product);
        dir.mkdirs();
        for (File f : new File("stubs/data/bundles/" + product).listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        return new File(dir, GuideBundle.GUIDE_JSON);
    }

    /** Saves these guides and loads the guide set as the app does at start. */
    public static void load(String... products) throws Exception {
        for (String product : products) {
            save(product);
        }
        GuideSet.initialize(context());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent awaitStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = next[0] == null ? started(activity) : next[0];
                return next[0] != null;
            }
        });
        return next[0];
    }

    public static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }
}
