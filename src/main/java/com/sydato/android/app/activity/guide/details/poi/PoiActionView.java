/*
 * A toggle row on a point-of-interest screen that either adds the POI to the guide's to-do list or
 * hides the to-do item already made for it. It expects its context to be a PoiDetailsContext
 * wrapping a FragmentActivity. On attach it resolves both, reuses or creates the "POI_DIALOG"
 * dialog, subscribes to "ITEM" and "CONTENT" broadcasts and draws itself. A click with no stored
 * item opens the dialog, and confirming it builds the item, syncs, logs analytics and redraws.
 * refresh looks the item up again each time instead of caching it, so broadcasts and clicks keep
 * the label, icon and selected state current.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.DaoSession;
import com.sydato.android.TodoItem;
import com.sydato.android.TodoList;
import com.sydato.android.app.fragment.TodoDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.core.messaging.MessageListener;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.TodoItemBuilder;
import com.sydato.android.persistence.TodoItemWrapper;
import com.sydato.android.persistence.TodoListGetter;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.TodoUtil;

public class PoiActionView
        extends LinearLayout
        implements MessageListener, View.OnClickListener, YesNoDialogFragment.YesNoListener {

    /**
     * Created in the constructor so that the attach and detach callbacks register and unregister
     * on the same manager.
     */
    private final BroadcastMessageManager messageManager;

    /**
     * These four fields are set only in onFinishInflate and onAttachedToWindow, so refresh and the
     * click handlers rely on the view being inflated and attached first.
     */
    private PoiDetailsContext context;
    private FragmentActivity activity;
    private TextView textView;
    private TodoDialogFragment dialog;

    /**
     * Builds the item in the guide's to-do list, using the text typed in the dialog as the title
     * and the POI title plus a guide/POI URL as the attachment.
     */
    public void onPositive() {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        int guideId = (int) context.guide.getId().longValue();
        TodoListGetter getter = new TodoListGetter(context, daoSession, guideId);
        TodoList list = getter.get();
        TodoItem item = new TodoItemBuilder()
            .setTodoList(list)
            .setTitle(dialog.getPoiText())
            .setAttachmentName(context.getTitle())
            .setAttachmentUrl(TodoUtil.getPoiUrl(context.guide.getId(), context.poi.getId()))
            .build(context, daoSession);

        // Syncs after build so that the new item is included.
        TodoUtil.syncUp(context);
        trackTodoCreated(item);

        dialog.dismiss();
        // Redrawing after dismissal switches the row to its remove label and check icon.
        refresh();
    }

    public void onNegative() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A null wrapper means no to-do item exists yet for this guide and POI pair.
        TodoItemWrapper wrapper = getWrapper();
        if (wrapper == null) {
            dialog.show(activity.getSupportFragmentManager(), "POI_DIALOG");
        } else {
            // Removal marks the item hidden through the wrapper rather than deleting it.
            wrapper.setHidden(true);
            refresh();
        }
    }

    @Override
    public void onMessage() {
        refresh();
    }

    public PoiActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        messageManager = new BroadcastMessageManager(context);
        setOnClickListener(this);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.text);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        context = (PoiDetailsContext) getContext();
        activity = (FragmentActivity) context.getBaseContext();

        // After an activity is recreated, the fragment manager may still hold the dialog under
        // this tag, so it is reused and its listener is rebound to this new view.
        dialog = (TodoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("POI_DIALOG");
        if (dialog == null) {
            dialog = TodoDialogFragment.newInstance(context.getTitle(), context.getLocation());
        }
        dialog.setListener(this);

        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
    }

    private void refresh() {
        // POIs that do not allow adding hide the whole row and skip the lookup.
        if (!context.poi.getAllowAdd()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        boolean added = getWrapper() != null;
        // For example, with a stored item the row shows INFO_REMOVE, the attending_check icon and
        // the selected state; without one it shows INFO_TODO and button_icon_add.
        String text = added ? context.getString(R.string.INFO_REMOVE) : context.getString(R.string.INFO_TODO);
        int icon = added ? R.drawable.attending_check : R.drawable.button_icon_add;
        Drawable drawable = getResources().getDrawable(icon);

        textView.setText(text);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        setSelected(added);
    }

    private TodoItemWrapper getWrapper() {
        // The ids are passed as strings, which is the form the wrapper lookup takes.
        String guideId = String.valueOf(context.guide.getId());
        String poiId = String.valueOf(context.poi.getId());
        return TodoItemWrapper.getTodoItemWrapper(context, guideId, poiId);
    }

    private void trackTodoCreated(TodoItem item) {
        // content_id is the new to-do item's id, not the POI's id.
        AnalyticsTrackerUtil.trackEvent(
            new TrackerEventBuilder()
                .setEvent("TodoCreated")
                .addProperty("guide_id", context.guide.getId())
                .addProperty("content_id", item.getId())
                .addProperty("content_type", "POI")
                .build()
        );
    }
}
