/*
 * Runs Robolectric with native graphics on a 360x640 dp xhdpi screen. After DiscoveryActivity is
 * set up, the main looper is idled in short rounds so that results from the app's threads get run,
 * until loaded() sees both content rows filled. The decor view tree is then printed as text and
 * drawn into a bitmap. If the content never loads, the polling simply ends and the screen is
 * captured as it is. The stub server is stopped in finally, even when a step throws.
 */
package com.sydato.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.appcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start command: the host's part only. Starts the stub server, has Robolectric create
 * the Application and launch the launcher activity, lets the first screen load from the stub server,
 * then prints the text the screen shows and writes a PNG of it to target/discovery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start(8765);
        try {
            Activity activity = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
            // At most 300 rounds of idle plus 50 ms sleep, about 15 s, before giving up on
            // loading.
            for (int i = 0; i < 300 && !loaded(activity); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // Another 20 rounds, about 1 s, run work that was posted after the rows filled.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("==== " + activity.getClass().getSimpleName() + " ====");
            print(root);
            // The bitmap takes the decor view's laid-out size, so the PNG matches what was
            // measured on the configured screen.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/discovery.png");
            // The path is relative to the working directory, and its target folder must already
            // exist or FileOutputStream throws; PNG is lossless, so the quality value 100 has no
            // effect.
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("==== screen written to " + png.getAbsolutePath() + " ====");
        } finally {
            StubServer.stop();
        }
    }

    /**
     * Loaded means both rows are ViewPagers whose adapters report at least one page; a missing
     * view or an adapter that is not yet set counts as not loaded.
     */
    private static boolean loaded(Activity activity) {
        View first = activity.findViewById(R.id.first_content_row);
        View second = activity.findViewById(R.id.second_content_row);
        return first instanceof ViewPager && second instanceof ViewPager
                && count((ViewPager) first) > 0 && count((ViewPager) second) > 0;
    }

    private static int count(ViewPager pager) {
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * Depth-first walk that prints each non-empty TextView text in child order; a view that is not
     * VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
