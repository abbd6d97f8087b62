/*
 * Shows a session's add or register button and sends taps and activity results to an Action built
 * from the stored schedule item. bind stores the event and calls refresh. refresh reads the item,
 * works out whether it is added, whether the session is limited and its registration status, then
 * sets the label, icon and selected state and replaces the action. The host must forward
 * onActivityResult so the action sees the results of anything it started.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.SessionState;

/**
 * A session's add/remove button. It owns the Action for the session's current state (a
 * LimitedAction for limited sessions) and its label follows the stored status.
 */
public class SessionActionView extends AppCompatButton implements View.OnClickListener {

    /**
     * Null until bind; refresh hides the button while it is null.
     */
    private GuideEvent event;
    /**
     * Rebuilt on every refresh with an event, so taps and results go to the action for the last
     * state read.
     */
    private Action action;

    public SessionActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnClickListener(this);
    }

    /**
     * A null event is accepted and hides the button.
     */
    public void bind(GuideEvent event) {
        this.event = event;
        refresh();
    }

    public GuideEvent getEvent() {
        return event;
    }

    /**
     * Reads the stored status and sets the label, icon, selected state and action from it.
     */
    public void refresh() {
        if (event == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        MyScheduleItem item = Action.load(getContext(), event.getId());
        // A stored item that Action.isUnregistered reports counts as not added, so the add or
        // register label shows again.
        boolean added = item != null && !Action.isUnregistered(item);
        boolean limited = new EventLimitedData(event).getIsLimited();
        int status = new EventRegistration().getRegistrationStatus(item);

        int text;
        if (!added) {
            text = limited ? R.string.SESSION_REGISTER : R.string.SESSION_ADD;
        } else {
            // For example, an added item whose registration status is -1 shows SESSION_PENDING
            // instead of SESSION_REMOVE.
            text = status == -1 ? R.string.SESSION_PENDING : R.string.SESSION_REMOVE;
        }
        setText(text);
        setCompoundDrawablesWithIntrinsicBounds(added ? R.drawable.attending_check : R.drawable.button_icon_add, 0, 0, 0);
        setSelected(added);

        // Limited sessions get a LimitedAction that is also told whether a user is logged in;
        // other sessions get a plain Action; both are told whether the item is added.
        action = limited
                ? new LimitedAction(this, added, SessionState.getInstance(getContext()).isUserLoggedIn())
                : new Action(this, added);
    }

    @Override
    public void onClick(View view) {
        if (action != null) {
            action.run();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives before any refresh with an event is dropped.
        if (action != null) {
            action.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
