/*
 * Declares the Retrofit discovery service calls: recommended guides for a category, optionally
 * near a location, and text search, optionally within a category. Search replies are parsed into
 * Response, a list of Item objects. Item implements GuideDetails, so a result can be passed
 * straight to the download details screen. SerializedName maps JSON keys whose spelling differs
 * from the field names.
 */
package com.sydato.android.app.activity.discovery;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer;

import java.util.Date;
import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DiscoveryApi {
    @GET("/service/v2/recommendedGuides/{categoryId}/")
    RecommendGuidesResponseDeserializer.RecommendGuidesResponse recommendedGuides(
            @Path("categoryId") int categoryId, @Query("limit") int limit);

    /**
     * Same endpoint as the call above; the coordinates go as string query parameters named "long"
     * and "lat".
     */
    @GET("/service/v2/recommendedGuides/{categoryId}/")
    RecommendGuidesResponseDeserializer.RecommendGuidesResponse recommendedGuides(
            @Path("categoryId") int categoryId,
            @Query("limit") int limit,
            @Query("long") String longitude,
            @Query("lat") String latitude);

    /**
     * The "catid" parameter narrows the search to one category; the overload below searches
     * without it.
     */
    @GET("/service/v2/search/")
    Response search(@Query("catid") int categoryId, @Query("q") String query);

    @GET("/service/v2/search/")
    Response search(@Query("q") String query);

    class Response {
        public List<Item> data;
    }

    /**
     * Gson fills the public fields from each search result. The GuideDetails getters expose only
     * some of them, and getImage returns the small icon rather than largeIcon.
     */
    class Item implements GuideDetails {

        public long id;
        public String name;
        public Venue venue;
        public String icon;
        public String url;
        public int guideVersion;
        public int bundleVersion;
        @SerializedName("large_icon") public String largeIcon;
        @SerializedName("default_venue") public String defaultVenue;
        @SerializedName("gb_url") public String gbUrl;
        @SerializedName("startDate") public Date start;
        @SerializedName("endDate") public Date end;
        /**
         * The JSON key contains a hyphen, so the field name cannot match it directly.
         */
        @SerializedName("minAppVersion-Android") public int minAppVersion;
        @SerializedName("landing_url") public String landingPage;
        public String productIdentifier;

        /**
         * The long field is autoboxed, so this never returns null even when the JSON has no id;
         * the value is then 0.
         */
        @Override
        public Long getId() {
            return id;
        }

        @Override
        public String getProductIdentifier() {
            return productIdentifier;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Venue getVenue() {
            return venue;
        }

        @Override
        public Date getStartDate() {
            return start;
        }

        @Override
        public Date getEndDate() {
            return end;
        }

        @Override
        public String getImage() {
            return icon;
        }
    }
}
