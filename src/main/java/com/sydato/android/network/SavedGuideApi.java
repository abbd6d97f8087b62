package com.sydato.android.network;

import com.sydato.android.app.activity.discovery.DiscoveryApi;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Synchronous calls about a saved guide: its current catalogue item, its attendees, and the
 * user's schedule sync.
 */
public interface SavedGuideApi {

    @GET("/service/v2/guides/{id}/")
    DiscoveryApi.Item guide(@Path("id") long guideId);

    @GET("/service/v2/guides/{id}/attendees/")
    Attendees attendees(@Path("id") long guideId);

    @POST("/api/v1/myschedule")
    MySchedule mySchedule(@Header("Authorization") String token, @Body MySchedule schedule);

    class Attendee {
        public long id;
        public String name;
    }

    class Attendees {
        public List<Attendee> data;
    }

    class ScheduleEntry {
        public long eventId;
        public Integer status;

        public ScheduleEntry(long eventId, Integer status) {
            this.eventId = eventId;
            this.status = status;
        }
    }

    /**
     * Request: guideId and items. Answer: data, the entries the server holds for user and guide.
     */
    class MySchedule {
        public Long guideId;
        public List<ScheduleEntry> items;
        public List<ScheduleEntry> data;
    }
}
