/*
 * Exercises the guide preview screen and the download it starts, against the stub server started
 * once for the class. The preview helper opens the screen with an intent built from a guide id
 * and, when a title is given, waits until that title shows. Other tests open the screen from a
 * card or from a code. Downloads are checked through the shared guide set, the bundle directory on
 * disk and the intent started afterwards, with asynchronous results awaited through waitFor
 * conditions.
 */
package com.sydato.android.download;

import static com.sydato.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.app.activity.discovery.download.DownloadButton;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.util.GuideSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Application context used to build intents and to locate bundle and temporary directories.
     */
    private final Context context = context();

    @BeforeClass
    public static void beforeClass() {
        startServer();
    }

    @AfterClass
    public static void afterClass() {
        stopServer();
    }

    /** Opens the preview the way a guide link does and waits for the guide's info. */
    private DownloadDetailsActivity preview(int guideId, final String title) throws Exception {
        // A null title skips the wait, for guides whose tests wait on their own condition such as
        // a dialog or an error view.
        final DownloadDetailsActivity a = open(DownloadDetailsActivity.class,
                DownloadDetailsActivity.makeIntent(guideId, null, context));
        if (title != null) {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return title.equals(text(a, R.id.guideTitle));
                }
            });
        }
        return a;
    }

    @Test
    public void previewShowsTheStubGuide() throws Exception {
        DownloadDetailsActivity a = preview(10, "Austin Tech Expo");
        // The description is loaded into a WebView as data, so the test reads the last loaded page
        // from the shadow instead of rendered text.
        final ShadowWebView description = shadowOf((WebView) a.findViewById(R.id.details_description));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ShadowWebView.LoadDataWithBaseURL page = description.getLastLoadDataWithBaseURL();
                return page != null && page.data.contains("talks and demos");
            }
        });
        assertTrue(text(a, R.id.guideDate), text(a, R.id.guideDate).contains("2027"));
        assertEquals("Austin Convention Center, 500 E Cesar Chavez St, Austin, TX", text(a, R.id.details_location));
        // The map label shows the venue coordinates with five decimals each, separated by a comma.
        assertEquals("30.26350, -97.73970", text(a, R.id.locationmap));
        assertEquals(View.VISIBLE, a.findViewById(R.id.locationmap).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void detailsPassedOnTheBusShowAtOnce() throws Exception {
        // The card's name differs from the server's name for guide 12, so seeing it proves the
        // title comes from the card and not from a fetch.
        DiscoveryApi.Item card = new DiscoveryApi.Item();
        card.id = 12;
        card.productIdentifier = "gb-expo-12";
        card.name = "Denver card";
        ActivityController<DownloadDetailsActivity> controller = Robolectric.buildActivity(DownloadDetailsActivity.class,
                DownloadDetailsActivity.makeIntent(context, card)).setup();
        final DownloadDetailsActivity a = controller.get();
        assertEquals("Denver card", text(a, R.id.guideTitle));
        // With a card supplied there is no loading view, even before the server answers. The
        // coordinates, which the card lacks, arrive later.
        assertEquals(View.GONE, a.findViewById(R.id.loading_view).getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "39.74270, -104.99620".equals(text(a, R.id.locationmap));
            }
        });
        // backgrounded but not recreated: a later link opens its own guide, not this one
        controller.pause().stop().saveInstanceState(new Bundle());
        preview(10, "Austin Tech Expo");
    }

    /**
     * Native graphics mode makes drawing write real pixels, which the bitmap check below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadSavesTheGuideAndOpensIt() throws Exception {
        DownloadDetailsActivity a = preview(12, "Denver Marketing Conference");
        final DownloadButton button = (DownloadButton) a.findViewById(R.id.download);
        button.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GuideSet.get().getDownloadedWithId(12) != null;
            }
        });
        // Runs queued main-thread work so that the progress reflects the finished download.
        idle(0);
        assertTrue(button.getProgress() > 0);
        // Progress must be above zero and reach exactly the maximum once the guide is saved.
        assertEquals(button.getMax(), button.getProgress(), 0f);
        // the full arc stays inside the collapsed circle: nothing just outside it on a diagonal
        int r = button.getHeight() / 2;
        assertEquals(2 * r, button.getWidth());
        Bitmap drawn = Bitmap.createBitmap(2 * r, 2 * r, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        // A pixel offset by off on both axes lies off·√2 ≥ r + 2 from the centre, so it is at
        // least two pixels outside the circle. For example, r = 48 gives off = ceil(50/1.414) =
        // 36, about 50.9 pixels out, and that pixel must be transparent.
        int off = (int) Math.ceil((r + 2) / Math.sqrt(2));
        assertEquals(0, Color.alpha(drawn.getPixel(r + off, r - off)));
        File dir = GuideBundle.getDirectory(context, "gb-expo-12");
        // A finished bundle holds at least the guide JSON and its logo.
        assertTrue(new File(dir, "guide.json").isFile());
        assertTrue(new File(dir, "logo.png").isFile());
        Intent opened = started(a);
        assertEquals(ContainerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("gb-expo-12", opened.getStringExtra(UriLauncher.EXTRA_PRODUCT_IDENTIFIER));
        // After the download, the preview opens the guide's home and finishes itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelLeavesNothing() throws Exception {
        final DownloadDetailsActivity a = preview(13, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The set may not exist yet, and the download button is clicked only after loading
                // ends.
                return GuideSet.get() != null && a.findViewById(R.id.loading_view).getVisibility() == View.GONE;
            }
        });
        DownloadButton button = (DownloadButton) a.findViewById(R.id.download);
        button.performClick();
        // The first click starts the download; the second cancels it and removes the guide from
        // the set at once.
        assertTrue(GuideSet.get().isGuideDownloading("gb-expo-13"));
        button.performClick();
        assertNull(GuideSet.get().get("gb-expo-13"));
        // Gives background cleanup roughly a second, forty rounds of idling the main looper and
        // sleeping 25 ms, before the disk is checked.
        for (int i = 0; i < 40; i++) {
            idle(0);
            Thread.sleep(25);
        }
        assertFalse(GuideBundle.getDirectory(context, "gb-expo-13").exists());
        String[] temp = new File(context.getFilesDir(), "guides_tmp").list();
        // list() returns null when the temporary directory does not exist, which also counts as
        // empty.
        assertTrue(temp == null || temp.length == 0);
        assertNull(GuideSet.get().get("gb-expo-13"));
        assertNull(started(a));
    }

    @Test
    public void privateGuideWithoutCodeAsksForIt() throws Exception {
        DownloadDetailsActivity a = preview(30, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.REDEEM_CODE_REQUIRED), shadowOf(dialog).getTitle().toString());
        // Accepting the prompt starts the discovery screen with the guide's id as an int extra.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent redeem = started(a);
        assertEquals(DiscoveryActivity.class.getName(), redeem.getComponent().getClassName());
        assertEquals(30, redeem.getIntExtra("guideId", 0));
    }

    @Test
    public void privateGuideDownloadsWithItsCode() throws Exception {
        // Opening the preview from a code instead of an id resolves to guide 30, which then
        // downloads into its own bundle.
        final DownloadDetailsActivity a = open(DownloadDetailsActivity.class, DownloadDetailsActivity.makeIntent("acme2027", context));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Acme Sales Kickoff".equals(text(a, R.id.guideTitle));
            }
        });
        a.findViewById(R.id.download).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GuideSet.get().getDownloadedWithId(30) != null;
            }
        });
        assertTrue(new File(GuideBundle.getDirectory(context, "gb-expo-30"), "guide.json").isFile());
    }

    @Test
    public void guideWithoutAVenueShowsItsDescriptionAndNoLocation() throws Exception {
        DownloadDetailsActivity a = preview(31, null);
        final ShadowWebView description = shadowOf((WebView) a.findViewById(R.id.details_description));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ShadowWebView.LoadDataWithBaseURL page = description.getLastLoadDataWithBaseURL();
                return page != null && page.data.contains("Board members");
            }
        });
        // Without a venue, the location row is hidden and the map label stays empty.
        assertEquals(View.GONE, a.findViewById(R.id.details_location).getVisibility());
        assertEquals("", text(a, R.id.locationmap));
    }

    @Test
    public void unknownGuideShowsTheError() throws Exception {
        // Id 999 is not in the stub data, so the screen ends on the error view with the progress
        // view hidden.
        final DownloadDetailsActivity a = preview(999, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.error_message).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, a.findViewById(R.id.progress_view).getVisibility());
    }

    @Test
    public void mapTapSendsTheVenuesGeoIntent() throws Exception {
        DownloadDetailsActivity a = preview(10, "Austin Tech Expo");
        a.findViewById(R.id.locationmap).performClick();
        Intent geo = started(a);
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI writes the coordinates as plain doubles, 30.2635 rather than the label's
        // 30.26350, once as the position and once as the query.
        assertEquals("geo:30.2635,-97.7397?q=30.2635,-97.7397", geo.getDataString());
    }
}
