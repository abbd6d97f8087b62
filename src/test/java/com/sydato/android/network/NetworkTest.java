/*
 * Checks the min-app-version query in Compatibility and the browse requests against StubServer.
 * Browse requests report back through the default EventBus. run registers an Events collector for
 * a single request, queues the request, waits until a completed or failed event for that request
 * arrives, and unregisters in a finally block. The tests that flag the app id as too old or stop
 * the server undo that in finally. They restart the server on 8765, the port that the asserted
 * image URLs name.
 */
package com.sydato.android.network;

import static com.sydato.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.app.activity.discovery.browse.RecommendGuidesRequest;
import com.sydato.android.app.activity.minapp.Compatibility;
import com.sydato.android.appcore.R;
import com.sydato.android.messaging.event.BrowseRequestCompleted;
import com.sydato.android.messaging.event.BrowseRequestFailed;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.ui.view.BrowseList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileReader;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/**
 * Min-app-version check and the browse requests against the in-process stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** Collects the browse events of one request (EventBus needs a public subscriber class). */
    public static class Events {
        /**
         * The request whose events are kept; events for any other request are ignored.
         */
        final BrowseRequest request;
        BrowseRequestCompleted completed;
        BrowseRequestFailed failed;

        Events(BrowseRequest request) {
            this.request = request;
        }

        public void onEvent(BrowseRequestCompleted event) {
            // The default bus is shared, so events from other requests can arrive here; matches
            // keeps only those belonging to this request.
            if (event.matches(request)) {
                completed = event;
            }
        }

        public void onEvent(BrowseRequestFailed event) {
            if (event.matches(request)) {
                failed = event;
            }
        }
    }

    @BeforeClass
    public static void beforeClass() {
        startServer();
    }

    @AfterClass
    public static void afterClass() {
        stopServer();
    }

    private static Events run(BrowseRequest request) throws Exception {
        final Events events = new Events(request);
        // The default bus is shared, so unregistering in finally keeps a collector left over after
        // a failed or timed-out wait from receiving events in later tests.
        EventBus.getDefault().register(events);
        try {
            request.queue();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The wait ends on whichever outcome arrives first; each test then asserts
                    // which one it expected.
                    return events.completed != null || events.failed != null;
                }
            });
        } finally {
            EventBus.getDefault().unregister(events);
        }
        return events;
    }

    @Test
    public void appIdIsCompatible() {
        assertTrue(Compatibility.getCompatibility(context()).isCompatible);
    }

    @Test
    public void tooOldAppIdIsIncompatibleWithServerMessage() throws Exception {
        String appId = context().getString(R.string.app_id);
        // The expected message is read from the JSON data file instead of being copied into the
        // test.
        JsonObject data = new JsonParser().parse(new FileReader("stubs/data/min_app_version.json")).getAsJsonObject();
        // This flags this app id on the server; the finally block clears the flag again for the
        // other tests.
        StubServer.setTooOld(appId, true);
        try {
            Compatibility compatibility = Compatibility.getCompatibility(context());
            assertFalse(compatibility.isCompatible);
            assertEquals(data.get("message").getAsString(), compatibility.message);

            // The start asks too: the message shows, and OK closes discovery.
            final DiscoveryActivity discovery = open(DiscoveryActivity.class, null);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(compatibility.message, shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling 50 ms lets the button's handler call finish before isFinishing is checked.
            idle(50);
            assertTrue(discovery.isFinishing());
        } finally {
            StubServer.setTooOld(appId, false);
        }
    }

    @Test
    public void noServerIsCompatible() {
        // With the server unreachable, the check fails, and a failed check still reports the app
        // as compatible.
        StubServer.stop();
        try {
            assertTrue(Compatibility.getCompatibility(context()).isCompatible);
        } finally {
            // The restart uses 8765 because later tests expect URLs on localhost:8765.
            StubServer.start(8765);
        }
    }

    @Test
    public void initialThenCategoryRequestPostTheServersItems() throws Exception {
        Events initial = run(new InitialRequest(context()));
        assertNotNull(initial.completed);
        BrowseList categories = initial.completed.store;
        // The server returns five categories, with "events" first and its image URL on the local
        // server.
        assertEquals(5, categories.size());
        CategoryItem events = (CategoryItem) categories.get(0);
        assertEquals("events", events.slug);
        assertEquals("http://localhost:8765/media/categories/events.png", events.imageUrl);

        BrowseRequest request = events.getRequest(0, context());
        ((CategoryRequest) request).setLimit("5");
        BrowseList guides = run(request).completed.store;
        assertEquals(5, guides.size());
        GuideItem first = (GuideItem) guides.get(0);
        assertEquals(10, first.id.intValue());
        assertEquals("guide", first.type);
        assertNotNull(first.getStartDate());
        assertEquals("Austin", first.getVenue().city);
        // Of the five guides, the first needs no app update and the fifth one does.
        assertFalse(first.needsAppUpdate(context()));
        assertTrue(((GuideItem) guides.get(4)).needsAppUpdate(context()));

        // The second category's request returns three items, the first with id 15.
        BrowseList schools = run(((CategoryItem) categories.get(1)).getRequest(0, context())).completed.store;
        assertEquals(3, schools.size());
        assertEquals(15, schools.get(0).id.intValue());
    }

    @Test
    public void recommendedGuidesFollowTheLocation() throws Exception {
        // The one-element array lets the anonymous subclass hand its result back to the test
        // thread.
        final BrowseList[] result = new BrowseList[1];
        // Seattle: the category's Seattle guide comes first.
        new RecommendGuidesRequest(context(), 1, -122.33, 47.61) {
            @Override
            protected void onPostExecute() {
                // onPostExecute is overridden to capture getResult() once the request completes.
                result[0] = getResult();
            }
        }.queue();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals(5, result[0].size());
        BrowseItem nearest = result[0].get(0);
        assertEquals("Seattle Developer Summit", ((GuideItem) nearest).name);
    }

    @Test
    public void noServerPostsFailed() throws Exception {
        // With the server stopped, InitialRequest posts BrowseRequestFailed and never
        // BrowseRequestCompleted.
        StubServer.stop();
        try {
            Events events = run(new InitialRequest(context()));
            assertNotNull(events.failed);
        } finally {
            StubServer.start(8765);
        }
    }
}
