package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.messaging.event.BrowseRequestCompleted;
import com.sydato.android.messaging.event.BrowseRequestFailed;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer.RecommendGuidesResponse;
import com.sydato.android.ui.view.BrowseList;

import de.greenrobot.event.EventBus;

/**
 * A queued request for browse data. When it ends, BrowseRequestCompleted (with the list) or
 * BrowseRequestFailed is posted on the default EventBus from the main thread.
 */
public abstract class BrowseRequest extends Task<BrowseList> {

    protected final BrowseApi api;

    protected BrowseRequest(Context context) {
        this.api = ApiUtil.newApi(context.getApplicationContext(), BrowseApi.class);
    }

    /**
     * The blocking call; a RetrofitError (no server, error status, bad body) fails the request.
     */
    protected abstract RecommendGuidesResponse fetch();

    @Override
    protected BrowseList execute() throws Cancelled {
        RecommendGuidesResponse response = fetch();
        return response == null ? new BrowseList() : response.getBrowseList();
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (getResult() != null) {
            EventBus.getDefault().post(new BrowseRequestCompleted(this, getResult()));
        } else {
            EventBus.getDefault().post(new BrowseRequestFailed(this));
        }
    }
}
