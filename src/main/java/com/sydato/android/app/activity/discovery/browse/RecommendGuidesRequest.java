/*
 * Task that fetches recommended guides through DiscoveryApi and returns them as a BrowseList, or
 * null when no response comes back. Every call asks for at most 20 guides, adds coordinates only
 * when both are nonzero, and switches to the configured category when categoryId is negative.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.Task;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer;
import com.sydato.android.ui.view.BrowseList;

public class RecommendGuidesRequest extends Task<BrowseList> {

    private final DiscoveryApi api;
    /**
     * Only the application context is kept, so a queued task holds no reference to an activity.
     */
    private final Context context;
    private final int categoryId;
    private final double latitude;
    private final double longitude;
    private final int limit = 20;

    /**
     * Takes longitude before latitude.
     */
    public RecommendGuidesRequest(Context context, int categoryId, double longitude, double latitude) {
        this.context = context.getApplicationContext();
        this.api = ApiUtil.newApi(context.getApplicationContext(), DiscoveryApi.class);
        this.categoryId = categoryId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected BrowseList execute() throws Cancelled {

        String longitudeString = null;
        String latitudeString = null;
        // A coordinate of exactly 0 on either axis counts as no location, and both are dropped;
        // longitude 0 with latitude 52.1 is sent without coordinates.
        if (longitude != 0 && latitude != 0){
            try {
                longitudeString = String.valueOf(longitude);
                latitudeString = String.valueOf(latitude);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        
        RecommendGuidesResponseDeserializer.RecommendGuidesResponse response = null;

        // Four cases: a nonnegative category with or without coordinates, otherwise the fallback
        // category with or without them.
        if(categoryId >= 0 && !TextUtils.isEmpty(longitudeString) && !TextUtils.isEmpty(latitudeString)){
            response = api.recommendedGuides(categoryId, limit, longitudeString, latitudeString);
        } else if(categoryId >= 0 ){
            response = api.recommendedGuides(categoryId, limit);
        } else if(!TextUtils.isEmpty(longitudeString) && !TextUtils.isEmpty(latitudeString)){
            response = api.recommendedGuides(getFallbackCategoryId(), limit, longitudeString, latitudeString);
        } else{
            response = api.recommendedGuides(getFallbackCategoryId(), limit);
        }

        if(response != null) {
            return response.getBrowseList();
        }

        return null;
    }

    private int getFallbackCategoryId() {
        int categoryId = context.getResources().getInteger(R.integer.category_id);
        // A resource value of -1 is replaced by category 1, as in BrowseView.
        if (categoryId == -1) {
            categoryId = 1;
        }
        return categoryId;
    }


}
