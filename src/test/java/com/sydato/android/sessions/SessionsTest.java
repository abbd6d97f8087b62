/*
 * Exercises the session (EventActivity) and place (PoiActivity) screens of guide 10, which the
 * @Before method loads again before each test. Every screen is opened with an intent built by
 * intent(): guide id 10 and product "gb-expo-10", plus one event or place id under the given key.
 * Actions are driven by clicks, and dialog fragments are answered through click, which looks the
 * dialog up by its tag. Results are checked in the local database through a new GuidebookDatabase
 * session, on the screen's labels, and, for to-dos, on StubServer once the sync has reached it.
 */
package com.sydato.android.sessions;

import static com.sydato.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sydato.android.CurrentUser;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.TodoItem;
import com.sydato.android.app.activity.ScheduleActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtils;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuidebookDatabase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

    /**
     * The context comes from TestSupport and is fetched anew for each test instance.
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

    @Before
    public void saveGuide() throws Exception {
        load("gb-expo-10");
    }

    private Intent intent(Class<? extends Activity> screen, String key, long id) {
        // The "id" extra is always the guide id 10, which matches the loaded product; only the
        // extra under key changes between calls.
        return new Intent(context, screen).putExtra("id", 10L)
                .putExtra("productIdentifier", "gb-expo-10").putExtra(key, id);
    }

    private <T extends Activity> T screen(Class<T> screen, String key, long id) {
        return open(screen, intent(screen, key, id));
    }

    private EventActivity session(long eventId) {
        return screen(EventActivity.class, "eventId", eventId);
    }

    private static String label(Activity activity) {
        return text(activity, R.id.session_action);
    }

    private static void click(FragmentActivity activity, String tag, int button) {
        // Idling first lets the fragment transaction that shows the dialog commit; without it
        // findFragmentByTag could return null. The idle after the click lets the button's handler
        // run.
        idle(0);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing dialog names itself in the test report.
        assertNotNull(tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle(0);
    }

    private MyScheduleItem stored(long eventId) {
        // The lookup is by event id and returns null when the session is not in My Schedule, as
        // the assertNull checks rely on.
        return new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().load(eventId);
    }

    private void signIn() {
        // This stores a signed-in user directly, so the limited-session tests can skip the login
        // screen.
        CurrentUserState.getInstance(context).setData(new Gson().fromJson(
                "{\"id\":5,\"email\":\"ann@example.com\",\"token\":\"t5\"}", CurrentUser.class));
    }

    @Test
    public void sessionShowsItsTracksInTheirColoursAndATrackOpensItsSchedule() {
        EventActivity activity = session(104);
        assertEquals("Hardware lab", text(activity, R.id.name));
        ViewGroup tracks = (ViewGroup) activity.findViewById(R.id.tracks);
        assertEquals(2, tracks.getChildCount());
        assertEquals("Workshops", text(tracks.getChildAt(0).findViewById(R.id.name)));
        ImageView workshops = (ImageView) tracks.getChildAt(0).findViewById(R.id.icon);
        // Each track icon is tinted by multiplying with the track's colour. The second track's
        // colour cannot be parsed, and its filter uses colour 0.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#1E88E5"), PorterDuff.Mode.MULTIPLY), workshops.getColorFilter());
        ImageView unparseable = (ImageView) tracks.getChildAt(1).findViewById(R.id.icon);
        assertEquals(new PorterDuffColorFilter(0, PorterDuff.Mode.MULTIPLY), unparseable.getColorFilter());

        tracks.getChildAt(0).performClick();
        Intent scheduleIntent = started(activity);
        assertEquals(ScheduleActivity.class.getName(), scheduleIntent.getComponent().getClassName());
        ScheduleActivity schedule = open(ScheduleActivity.class, scheduleIntent);
        ListView list = (ListView) ((ViewGroup) schedule.findViewById(android.R.id.content)).getChildAt(0);
        // The schedule opened from the track lists two rows.
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the row at position 1 opens session 104 again, passed as the eventId extra.
        list.performItemClick(null, 1, 1);
        Intent next = started(schedule);
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(104L, next.getLongExtra("eventId", 0));
    }

    @Test
    public void addingStoresTheSessionAndTheLabelFollows() {
        EventActivity activity = session(101);
        assertEquals(context.getString(R.string.SESSION_ADD), label(activity));
        activity.findViewById(R.id.session_action).performClick();
        // Adding a session stores it under its event id, tagged with guide 10.
        MyScheduleItem item = stored(101);
        assertEquals(Long.valueOf(10), item.getGuideId());
        assertEquals(context.getString(R.string.SESSION_REMOVE), label(activity));
        // A new screen (as after a restart) reads the stored state.
        assertEquals(context.getString(R.string.SESSION_REMOVE), label(session(101)));

        activity.findViewById(R.id.session_action).performClick();
        assertNull(stored(101));
        assertEquals(context.getString(R.string.SESSION_ADD), label(activity));
    }

    @Test
    public void removingALimitedSessionAsksFirstAlsoAfterARotation() {
        // Signed in, adding limited session 102 stores it at once with status -1 and the
        // SESSION_PENDING label, without going through login.
        signIn();
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class,
                intent(EventActivity.class, "eventId", 102)).setup();
        EventActivity activity = screen.get();
        activity.findViewById(R.id.session_action).performClick();
        assertEquals(Integer.valueOf(-1), stored(102).getStatus());
        assertEquals(context.getString(R.string.SESSION_PENDING), label(activity));

        activity.findViewById(R.id.session_action).performClick();
        // Choosing the negative button in the unregister dialog leaves the stored status
        // unchanged.
        click(activity, "UNREGISTER_DIALOG", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Integer.valueOf(-1), stored(102).getStatus());

        activity.findViewById(R.id.session_action).performClick();
        idle(0);
        // The dialog is shown and committed first and then the activity is recreated. The fragment
        // manager restores UNREGISTER_DIALOG in the new instance, and click answers it there.
        activity = screen.recreate().get();
        click(activity, "UNREGISTER_DIALOG", DialogInterface.BUTTON_POSITIVE);
        // After confirming, the status becomes -2 and the label offers SESSION_REGISTER.
        assertEquals(Integer.valueOf(-2), stored(102).getStatus());
        assertEquals(context.getString(R.string.SESSION_REGISTER), label(activity));
    }

    @Test
    public void limitedAddSignedOutLogsInFirstThenIsPending() {
        EventActivity activity = session(102);
        activity.findViewById(R.id.session_action).performClick();
        // Signed out, the add button starts a screen from the registration package for a result,
        // and nothing is stored yet.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(login.intent.getComponent().getClassName().contains(".registration."));
        assertNull(stored(102));

        // A cancelled login leaves the session unstored.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertNull(stored(102));

        signIn();
        // RESULT_OK with a user now signed in adds the session with status -1.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Integer.valueOf(-1), stored(102).getStatus());
    }

    @Test
    public void placeAddStoresTheTypedTodoAndSyncsThenRemoveHidesIt() throws Exception {
        PoiActivity activity = screen(PoiActivity.class, "poiId", 201);
        View button = activity.findViewById(R.id.poi_action);
        TextView text = (TextView) button.findViewById(R.id.text);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(context.getString(R.string.INFO_TODO), text.getText().toString());

        button.performClick();
        idle(0);
        // The dialog comes from the fragment manager under the tag POI_DIALOG; its text field is
        // filled in before the positive button is clicked.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("POI_DIALOG");
        ((EditText) dialog.getDialog().findViewById(R.id.todo_text)).setText("Pick up the badge");
        click(activity, "POI_DIALOG", DialogInterface.BUTTON_POSITIVE);

        List<TodoItem> items = new GuidebookDatabase(context).newAppSession().getTodoItemDao().loadAll();
        assertEquals(1, items.size());
        assertEquals("Pick up the badge", items.get(0).getTitle());
        // The to-do's attachment URL is built from the guide id 10 and the place id 201.
        assertEquals("gb://guide/10/poi/201", items.get(0).getAttachmentUrl());
        assertEquals(context.getString(R.string.INFO_REMOVE), text.getText().toString());

        // On the server, to-dos are stored per device UUID and guide id, so the wait searches that
        // list for the typed title.
        final String device = ApiUtils.getUUID(context);
        // Syncing runs in the background, so the test waits until the server holds the title.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                boolean received = false;
                for (JsonElement e : StubServer.todos(device, 10)) {
                    received |= "Pick up the badge".equals(e.getAsJsonObject().get("title").getAsString());
                }
                return received;
            }
        });

        button.performClick();
        idle(0);
        // Removing keeps the to-do row and sets its hidden flag, and the button goes back to
        // INFO_TODO.
        TodoItem hidden = new GuidebookDatabase(context).newAppSession().getTodoItemDao().load(items.get(0).getId());
        assertTrue(hidden.getHidden());
        assertEquals(context.getString(R.string.INFO_TODO), text.getText().toString());
    }

    @Test
    public void placeWithoutAllowAddShowsNoButton() {
        PoiActivity activity = screen(PoiActivity.class, "poiId", 202);
        // Place 202 does not allow adding, so its action button is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.poi_action).getVisibility());
    }
}
