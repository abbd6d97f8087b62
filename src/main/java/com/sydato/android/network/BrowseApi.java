package com.sydato.android.network;

import com.sydato.android.parsing.RecommendGuidesResponseDeserializer.RecommendGuidesResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The browse endpoints; both answer {"data":[...]} read into a BrowseList by
 * RecommendGuidesResponseDeserializer. A null query value is left out of the URL.
 */
public interface BrowseApi {
    @GET("/service/v2/categories/")
    RecommendGuidesResponse categories();

    @GET("/service/v2/categories/{categoryId}/guides/")
    RecommendGuidesResponse categoryGuides(@Path("categoryId") int categoryId,
                                           @Query("limit") String limit,
                                           @Query("offset") Integer offset);
}
