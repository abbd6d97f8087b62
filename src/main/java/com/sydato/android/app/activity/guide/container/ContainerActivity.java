package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.app.activity.guide.GuideActivity;
import com.sydato.android.app.activity.guide.GuideContentAdapter;
import com.sydato.android.app.activity.guide.MysSyncMenuItem;
import com.sydato.android.app.activity.guide.SearchGuideMenuItem;
import com.sydato.android.app.activity.guide.UpdateGuideMenuItem;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.appcore.R;
import com.sydato.android.messaging.event.GuideSaveComplete;

import de.greenrobot.event.EventBus;

/**
 * A saved guide's home: its name as title and its sessions and places listed from its bundle.
 * Extras: "id" (guide id, long) and "productIdentifier".
 */
public class ContainerActivity extends GuideActivity {

    /**
     * True from this screen's pause until its next resume, so a screen opened from here picks the
     * layer transition (Nav).
     */
    public static boolean justPaused;

    private ListView list;

    /**
     * Brings the guide's home back on top, closing the screens above it.
     */
    public static void goHome(Activity activity, long guideId) {
        Intent intent = Util.guideIntent(activity, ContainerActivity.class, guideId);
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (guide == null) {
            Toast.makeText(this, R.string.GUIDE_NOT_FOUND, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        list = new ListView(this);
        list.setId(android.R.id.list);
        setContentView(list);
        show();
        MenuItems.add(
                new SearchGuideMenuItem(this, guideId),
                new UpdateGuideMenuItem(this, guideId),
                new MysSyncMenuItem(this, guideId)
        ).to(menuObservable);
        EventBus.getDefault().register(this);
    }

    private void show() {
        setTitle(guide.getName());
        GuideContentAdapter adapter = new GuideContentAdapter(this, guide.getSummary());
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
    }

    /**
     * An update of this guide finished: show the new content.
     */
    public void onEventMainThread(GuideSaveComplete event) {
        if (guide.getProductIdentifier().equals(event.guide.getProductIdentifier())) {
            guide = event.guide;
            show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        justPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        justPaused = true;
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
