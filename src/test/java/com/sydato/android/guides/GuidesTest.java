/*
 * Covers saved guides: loading them from disk into the shared guide set, deleting them, opening a
 * guide's home and module screens, searching sessions, updating a bundle and syncing the personal
 * schedule. Bundles are put on disk by the load and save support helpers, and the set is rebuilt
 * with GuideSet.initialize. Home screens open through the same guide links that UriLauncher
 * resolves. Schedule rows go through a database session, and results from the stub server are
 * awaited with waitFor.
 */
package com.sydato.android.guides;

import static com.sydato.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydato.android.CurrentUser;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.app.dialog.DeleteGuideDialog;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.model.GuideParams;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    private final Context context = context();

    @BeforeClass
    public static void beforeClass() {
        startServer();
    }

    @AfterClass
    public static void afterClass() {
        stopServer();
    }

    /**
     * Returns the schedule DAO of a new database session on each call.
     */
    private MyScheduleItemDao schedule() {
        return new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
    }

    /**
     * Resolves the guide's link, which opens the home screen only when the guide is saved, so
     * callers load the guide first.
     */
    private ContainerActivity home(int guideId) {
        return open(ContainerActivity.class, UriLauncher.getIntent("gb://guide/" + guideId, context));
    }

    @Test
    public void startLoadsSavedGuidesByNameSkipsInvalidRefreshesAttendeesAndAlarms() throws Exception {
        // The guides are saved in reverse name order, yet the set below lists Austin before
        // Denver, so the set orders guides by name.
        save("gb-expo-12");
        save("gb-expo-10");
        File broken = GuideBundle.getDirectory(context, "broken");
        // A bundle whose JSON cannot be parsed must be left out of the set without stopping the
        // other guides from loading.
        broken.mkdirs();
        Files.write(new File(broken, "guide.json").toPath(), "{not json".getBytes());
        // One schedule entry for guide 10 must yield exactly one scheduled alarm after initialize.
        schedule().insert(new MyScheduleItem(102L, 10L, 1));
        GuideSet.initialize(context);

        assertEquals(2, GuideSet.get().size());
        assertEquals("Austin Tech Expo", GuideSet.get().get(0).getName());
        assertEquals("Denver Marketing Conference", GuideSet.get().get(1).getName());
        assertNull(GuideSet.get().get("broken"));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        final File attendees = new File(GuideBundle.getDirectory(context, "gb-expo-10"), "attendees.json");
        // Attendees are fetched in the background after start, so the test waits for the file
        // before reading it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return attendees.isFile();
            }
        });
        assertTrue(new String(Files.readAllBytes(attendees.toPath())).contains("Grace Hopper"));
    }

    @Test
    public void deleteOkRemovesGuideFromSetAndDiskCancelKeepsIt() throws Exception {
        load("gb-expo-10", "gb-expo-12");
        Activity activity = open(Activity.class, null);
        Guide guide = GuideSet.get().get("gb-expo-12");

        // Cancel must keep the guide; idle(0) runs any posted work before the check.
        new DeleteGuideDialog(guide, activity).show().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNotNull(GuideSet.get().get("gb-expo-12"));

        // OK removes the guide asynchronously. Afterwards its directory is gone and one guide
        // remains.
        new DeleteGuideDialog(guide, activity).show().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GuideSet.get().get("gb-expo-12") == null;
            }
        });
        assertFalse(GuideBundle.getDirectory(context, "gb-expo-12").exists());
        assertEquals(1, GuideSet.get().size());
    }

    /**
     * Native graphics and a fixed screen size give real text measurement, so the title's ellipsis
     * count below is meaningful.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void guideLinkOpensHomeWithNameAndContent() throws Exception {
        load("gb-expo-12");
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class,
                UriLauncher.getIntent("gb://guide/12", context)).setup();
        ContainerActivity home = controller.get();

        assertEquals("Denver Marketing Conference", home.getTitle().toString());
        // The menu items wait in the overflow, so the action bar shows the whole name.
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.action_bar);
        TextView title = null;
        // The loop keeps the last TextView child of the action bar, which the test treats as the
        // title.
        for (int i = 0; i < bar.getChildCount(); i++) {
            title = bar.getChildAt(i) instanceof TextView ? (TextView) bar.getChildAt(i) : title;
        }
        assertEquals("Denver Marketing Conference", text(title));
        // Zero ellipsized characters on the first line means the full name fits.
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        // The launch intent's extras parse back to the guide id given in the link.
        assertEquals(12, new GuideParams(home.getIntent().getExtras()).getGuide().getGuideId());
        ListView list = (ListView) home.findViewById(android.R.id.list);
        assertEquals("Schedule", list.getAdapter().getItem(0));
        assertEquals("Welcome", list.getAdapter().getItem(1));
        assertEquals("Information", list.getAdapter().getItem(3));
        // Position 1, the Welcome item, opens an event screen for event 1201.
        list.performItemClick(null, 1, 1);
        Intent next = started(home);
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1201L, next.getLongExtra("eventId", -1));
        controller.pause();
        // Pausing the home screen sets the static justPaused flag.
        assertTrue(ContainerActivity.justPaused);
    }

    @Test
    public void moduleMenuSearchFindsSessionByPartOfName() throws Exception {
        load("gb-expo-10");
        Intent intent = new Intent(context, ModuleActivity.class).putExtra("id", 10L).putExtra("productIdentifier", "gb-expo-10");
        ModuleActivity module = open(ModuleActivity.class, intent);
        // The module screen shows the up arrow, and its options menu has four items with My Guides
        // last.
        assertTrue((module.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RoboMenu menu = new RoboMenu(context);
        module.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());
        assertEquals("My Guides", menu.getItem(3).getTitle().toString());

        module.onOptionsItemSelected(menu.findItem(R.id.search_guide));
        Intent searchIntent = started(module);
        SearchableActivity search = open(SearchableActivity.class, searchIntent);
        ((EditText) search.findViewById(android.R.id.edit)).setText("SHOP");
        ListView list = (ListView) search.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Android workshop", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        assertEquals(102L, started(search).getLongExtra("eventId", -1));

        // Up finishes the module screen and starts the guide home.
        module.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(module.isFinishing());
        assertEquals(ContainerActivity.class.getName(), started(module).getComponent().getClassName());
    }

    @Test
    public void updateDownloadsNewerBundleElseSaysUpToDate() throws Exception {
        File json = save("gb-expo-10");
        // Rewrites the saved version from 1 to 0. The replace matches only that exact spacing, and
        // the version check below confirms it took effect.
        Files.write(json.toPath(), new String(Files.readAllBytes(json.toPath())).replace("\"version\": 1", "\"version\": 0").getBytes());
        GuideSet.initialize(context);
        assertEquals(0, GuideSet.get().get("gb-expo-10").getSummary().version);
        ContainerActivity home = home(10);

        // The server's bundle has version 1, newer than 0, so the update downloads it and the set
        // then holds version 1.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.update_guide));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Guide guide = GuideSet.get().getDownloadedWithId(10);
                return guide != null && guide.getSummary().version == 1;
            }
        });

        // A second update, now at the server's version, only shows the up-to-date toast.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.update_guide));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "This guide is up to date".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void scheduleSyncAsksToSignInThenReachesServer() throws Exception {
        load("gb-expo-10");
        ContainerActivity home = home(10);

        // With no signed-in user, sync only shows a dialog.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.mys_sync));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // Storing a user with a token, plus one schedule item for guide 10, lets the next sync
        // reach the server, which then lists one item for that account and guide.
        CurrentUserState.getInstance(context).setData(new Gson().fromJson("{\"id\":1,\"token\":\"tok-ada-1\"}", CurrentUser.class));
        schedule().insert(new MyScheduleItem(101L, 10L, 1));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.mys_sync));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.mySchedule("ada@example.com", 10).size() == 1;
            }
        });
    }
}
