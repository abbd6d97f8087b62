/*
 * Drives the discovery screen and the screens it opens under Robolectric, against a stub server
 * that the shared support helpers start once before the class and stop after it. Each test calls
 * launch, which opens the activity, waits on a load condition and then empties the queue of
 * intents started during startup. After that, started() reports only what the test's own clicks
 * launched. Views are reached by id through view(), and pager contents through count() and card().
 * Asynchronous results are checked by passing Callable conditions to waitFor, and the expected
 * names, counts and order come from the stub's fixed guide data.
 */
package com.sydato.android.app.activity.discovery;

import static com.sydato.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sydato.android.app.activity.CategoryActivity;
import com.sydato.android.app.activity.discovery.browse.GuidePageView;
import com.sydato.android.app.activity.discovery.download.DownloadDetails;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.util.GuideSet;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The discovery screen against the stub server: browse rows, see all, search, code, scan and back.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    /**
     * The activity under test, replaced by each launch call; every view lookup in the helpers goes
     * through it.
     */
    private DiscoveryActivity activity;

    @BeforeClass
    public static void beforeClass() {
        startServer();
    }

    @AfterClass
    public static void afterClass() {
        stopServer();
    }

    private void launch() throws Exception {
        launch(rows());
    }

    /**
     * Load condition for a normal start: both pagers must have at least one card, and count()
     * returns 0 while a pager's adapter is still null.
     */
    private Callable<Boolean> rows() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return count(R.id.first_content_row) > 0 && count(R.id.second_content_row) > 0;
            }
        };
    }

    /**
     * Opens a fresh DiscoveryActivity and holds on the given condition before any assertion runs.
     * Tests whose data differs pass their own condition, such as exactly five cards or a visible
     * error text.
     */
    private void launch(Callable<Boolean> loaded) throws Exception {
        activity = open(DiscoveryActivity.class, null);
        waitFor(loaded);
        // Onboarding may have been opened for a saved A/B variation: not this screen's concern.
        while (started(activity) != null) {
            continue;
        }
    }

    @Test
    public void startShowsCategoryHeadersAndGuidesInBothRows() throws Exception {
        launch();
        assertEquals(View.GONE, view(R.id.splash).getVisibility());
        assertEquals(5, count(R.id.first_content_row));
        assertEquals(5, count(R.id.second_content_row));
        View second = view(R.id.second_header);
        assertEquals("Events", text(second.findViewById(R.id.category_title)));
        // Cards are found by tag, which holds the pager position, so tag 0 is the first card.
        assertEquals("Austin Tech Expo", ((GuidePageView) view(R.id.second_content_row).findViewWithTag(0)).item.name);
        assertEquals("Austin Tech Expo", text(view(R.id.first_content_row).findViewWithTag(0).findViewById(R.id.guideTitle)));

        // Only children that contain a category_title view count as headers and other children are
        // skipped, which leaves three names in the expected list.
        List<String> headers = new ArrayList<>();
        ViewGroup container = (ViewGroup) view(R.id.headers_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View title = container.getChildAt(i).findViewById(R.id.category_title);
            if (title != null) {
                headers.add(text(title));
            }
        }
        assertEquals("[Schools, Festivals, Museums]", headers.toString());
    }

    @Test
    public void seeAllListsTheCategoryAndOpensAPreview() throws Exception {
        launch();
        // Tapping a row header starts the see-all screen. Robolectric only records started
        // activities, so the intent is opened by hand.
        view(R.id.second_header).performClick();
        Intent intent = started(activity);
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());

        CategoryActivity category = open(CategoryActivity.class, intent);
        final ListView list = (ListView) category.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Events", category.getTitle().toString());

        // Clicks the item at position 1; the preview it starts carries the category name as its
        // download context.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent preview = started(category);
        assertEquals(DownloadDetailsActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Events", preview.getStringExtra(DownloadDetailsActivity.DOWNLOAD_CONTEXT));
    }

    @Test
    public void searchListsMatchesOrSaysWhy() throws Exception {
        launch();
        final EditText input = (EditText) view(R.id.input);
        final ListView list = (ListView) view(R.id.list);
        // Setting the text is enough to start the search, with no submit action. Results arrive
        // asynchronously, hence the wait on the adapter count.
        input.setText("austin");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, view(R.id.search_results).getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((DiscoveryApi.Item) list.getAdapter().getItem(i)).name);
        }
        // Exactly the two guides whose capitalised names contain the lower-case query are
        // expected.
        assertTrue(names.toString(), names.contains("Austin Tech Expo") && names.contains("Austin School Fair"));
        assertEquals(2, names.size());

        // A two-letter query gives the too-short message instead of results. A query with no
        // matches gives the no-results message and an empty list.
        input.setText("ab");
        awaitInfo(R.string.SEARCH_TOO_SHORT);
        input.setText("zzqqxx");
        awaitInfo(R.string.GUIDE_DOWNLOAD_NO_RESULTS);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void backClosesScanThenSearchThenCode() throws Exception {
        // Leaves the screen in search mode before scanning, so the back presses below can unwind
        // scanner, then search, then code mode, in that order.
        launch();
        ((EditText) view(R.id.input)).setText("seattle");
        // With no camera feature declared, the scan button opens the not-supported dialog instead
        // of the scanner.
        view(R.id.scan).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.DEVICE_QR_NOT_SUPPORTED_TITLE), shadowOf(dialog).getTitle().toString());
        dialog.dismiss();

        // Declaring any camera lets the second tap open the scanner view, whose close button is
        // labelled as a cancel action.
        shadowOf(context().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        view(R.id.scan).performClick();
        assertEquals(View.VISIBLE, view(R.id.scanner).getVisibility());
        assertEquals(activity.getString(R.string.CANCEL), text(view(R.id.close_scanner)));

        // The first back only hides the scanner and returns to the search results that were open
        // before the scan.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.scanner).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.search_results).getVisibility());
        // The second back leaves search mode and also clears the typed query.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.search_results).getVisibility());
        assertEquals("", text(view(R.id.input)));

        view(R.id.use_code).performClick();
        assertEquals(View.VISIBLE, view(R.id.code_description).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.code_description).getVisibility());
        // Back from code mode only hides the code description; only a back with no mode open
        // finishes the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void codeOpensItsGuideOrTheErrorDialog() throws Exception {
        launch();
        view(R.id.use_code).performClick();
        EditText input = (EditText) view(R.id.input);
        // An unknown code submitted with the Go action shows the redeem error dialog once the
        // server answers.
        input.setText("nosuchcode");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        assertEquals(activity.getString(R.string.REDEEM_ERROR),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A valid code starts a screen carrying the code as the redeemCode extra, and the screen
        // leaves code mode.
        input.setText("ACME2027");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        Intent started = awaitStarted(activity);
        assertEquals("ACME2027", started.getStringExtra("redeemCode"));
        assertEquals(View.GONE, view(R.id.code_description).getVisibility());
    }

    @Test
    public void scannedLinksOpenThePreviewOrLockCodeMode() throws Exception {
        launch();
        final DiscoveryView discovery = (DiscoveryView) view(R.id.container);
        // Text that is not a link starts nothing and needs no wait, so the null check runs at
        // once.
        discovery.onScan("no link at all");
        assertNull(started(activity));

        // A web link to a public guide starts the preview, marked with the scan download context.
        discovery.onScan("http://localhost:8765/guide/12");
        Intent started = awaitStarted(activity);
        assertEquals("scan", started.getStringExtra(DownloadDetailsActivity.DOWNLOAD_CONTEXT));

        // Guide 30 needs a code, as the preview tests show, so scanning its link switches the
        // screen to code mode with the private-guide prompt instead of opening a preview.
        discovery.onScan("gb://guide/30");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.code_description).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(activity.getString(R.string.REDEEM_PRIVATE_GUIDE), text(view(R.id.code_description)));
    }

    @Test
    public void recommendationsFollowTheLocationOfEitherSource() throws Exception {
        Context app = context();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // At first only the network provider has a location, at Denver's coordinates, so Denver's
        // guide leads the first row.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(39.74, -104.99, 1000));
        launch();
        assertEquals("Denver Marketing Conference", firstCard());

        // With Play services on the device the fused stand-in reports the newest fix of any provider.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS location has time 2000, newer than the network one at 1000, so after the second
        // launch the Seattle guide leads instead.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(47.61, -122.33, 2000));
        launch();
        assertEquals("Seattle Developer Summit", firstCard());
    }

    @Test
    public void savedGuidesLeadTheFirstRowOpenOnTapAndDeleteOnLongPress() throws Exception {
        // Two saved bundles are loaded in reverse order, yet the row lists Austin before Seattle,
        // so saved cards do not follow load order.
        load("gb-expo-11", "gb-expo-10");
        // The first row keeps five cards even with saved guides in it, so the wait is on exactly
        // five rather than on any cards.
        launch(new Callable<Boolean>() {
            public Boolean call() {
                return count(R.id.first_content_row) == 5;
            }
        });
        assertEquals("[Austin Tech Expo, Seattle Developer Summit, Denver Marketing Conference, San Diego Health Forum,"
                + " Atlanta Future Apps Expo]", names(R.id.first_content_row));

        // Tapping a saved card opens the guide's home screen directly, identified by its product
        // identifier, instead of the preview.
        tap(R.id.first_content_row, 1).performClick();
        Intent home = started(activity);
        assertEquals(ContainerActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("gb-expo-11", home.getStringExtra(UriLauncher.EXTRA_PRODUCT_IDENTIFIER));

        // consumed, so no click follows on release
        assertTrue(tap(R.id.first_content_row, 0).performLongClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.UNSYNC_GUIDE_TITLE, "Austin Tech Expo"), shadowOf(dialog).getTitle().toString());
        // Confirming removes the card, the guide from the set and its bundle directory. The row
        // then shrinks to four cards rather than being refilled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(R.id.first_content_row) == 4;
            }
        });
        assertEquals("[Seattle Developer Summit, Denver Marketing Conference, San Diego Health Forum, Atlanta Future Apps Expo]",
                names(R.id.first_content_row));
        assertNull(GuideSet.get().get("gb-expo-10"));
        assertEquals(1, GuideSet.get().size());
        assertFalse(GuideBundle.getDirectory(context(), "gb-expo-10").exists());
    }

    @Test
    public void networkErrorThenPullToRefreshLoadsAndCardsOpenThePreviewOrAskForAnUpdate() throws Exception {
        String error = context().getString(R.string.GUIDE_DOWNLOAD_NETWORK_ERROR);
        // The server is stopped before launch, so the first load fails and the network error text
        // appears. The finally block restarts it even if that wait fails, so later tests still
        // have a server.
        StubServer.stop();
        try {
            launch(shows(error));
        } finally {
            StubServer.start(8765);
        }
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view(R.id.refresh);
        // SwipeRefreshLayout offers no getter for its listener, so it is read from the private
        // field to fire the refresh directly, as a pull gesture would.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(layout, "mListener");
        layout.setRefreshing(true);
        // Two refreshes in a row must still produce a single categories request, as the frequency
        // check below demands, and must end with the spinner cleared.
        pull.onRefresh();
        pull.onRefresh();
        waitFor(rows());
        assertFalse(layout.isRefreshing());
        assertFalse(shows(error).call());
        assertEquals(1, Collections.frequency(StubServer.requests(), "GET /service/v2/categories/"));

        tap(R.id.first_content_row, 0).performClick();
        assertEquals(DownloadDetailsActivity.class.getName(), started(activity).getComponent().getClassName());
        // A public card opens the preview and also posts its details as a sticky event-bus event
        // carrying the card's name.
        assertEquals("Austin Tech Expo", EventBus.getDefault().getStickyEvent(DownloadDetails.class).name);
        // The fifth card of the second row starts nothing and shows the need-update toast instead.
        tap(R.id.second_content_row, 4).performClick();
        assertNull(started(activity));
        assertEquals(activity.getString(R.string.NEED_UPDATE), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uriLauncherRules() throws Exception {
        Context app = context();
        for (String no : new String[]{"hello", "", "gb://event/3", "http://x.org/guides/7", "http://x.org/guide/ab", "ftp://x.org/guide/7"}) {
            assertNull(no, UriLauncher.getIntent(no, app));
        }
        // Both the custom scheme and an https link resolve to the preview, with the numeric id as
        // an int extra and the raw link kept.
        for (String link : new String[]{"gb://guide/12", "https://guides.example.com/guide/12"}) {
            Intent intent = UriLauncher.getIntent(link, app);
            assertEquals(DownloadDetailsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(12, intent.getIntExtra("guideId", 0));
            assertEquals(link, intent.getStringExtra("LAUNCH_URI"));
        }
        // Writes a minimal bundle for guide 12 and re-initializes the set so it sees the bundle.
        // The same link then opens the saved guide instead, with the id as a long extra.
        File bundle = GuideBundle.getDirectory(app, "gb-expo-12");
        bundle.mkdirs();
        FileWriter json = new FileWriter(new File(bundle, GuideBundle.GUIDE_JSON));
        json.write("{\"id\":\"12\",\"productIdentifier\":\"gb-expo-12\",\"name\":\"Denver\"}");
        json.close();
        GuideSet.initialize(app);
        Intent saved = UriLauncher.getIntent("gb://guide/12", app);
        assertEquals(ContainerActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(12L, saved.getLongExtra("id", 0));
        assertEquals("gb-expo-12", saved.getStringExtra("productIdentifier"));
    }

    /**
     * Builds a location with an explicit time, which lets the location test make one provider's
     * reading newer than the other's.
     */
    private static Location location(double latitude, double longitude, long time) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    private String firstCard() {
        return card(R.id.first_content_row, 0).item.name;
    }

    /** The card at this position of a row, scrolled to. */
    private GuidePageView card(int row, int position) {
        ((ViewPager) view(row)).setCurrentItem(position, false);
        // ViewPager keeps only pages near its current item attached, so selecting the position
        // first, without animation, makes the tagged page findable.
        return (GuidePageView) view(row).findViewWithTag(position);
    }

    /**
     * Clicks go to the card's selector child, not to the card view itself.
     */
    private View tap(int row, int position) {
        return card(row, position).findViewById(R.id.selector);
    }

    /**
     * Steps through every position in turn so that each card gets built, and returns the names in
     * row order as a bracketed list.
     */
    private String names(int row) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(row); i++) {
            names.add(card(row, i).item.name);
        }
        return names.toString();
    }

    /**
     * Condition that the first view under content with this exact text is on screen. It is used
     * both to wait for the error and, negated, to prove it has gone.
     */
    private Callable<Boolean> shows(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                ArrayList<View> found = new ArrayList<>();
                view(R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown();
            }
        };
    }

    /**
     * Waits until the info line shows the given string resource, compared by its resolved text.
     */
    private void awaitInfo(final int message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(message).equals(text(view(R.id.info)));
            }
        });
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Number of cards in a pager, or 0 before an adapter is set.
     */
    private int count(int pagerId) {
        ViewPager pager = (ViewPager) view(pagerId);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

}
