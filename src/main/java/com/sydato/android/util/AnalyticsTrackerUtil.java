/*
 * Holds the event names, property keys and property values used for analytics, and passes events
 * on to the tracker held by AnalyticsTrackerFactory. Every call fetches the tracker from the
 * factory again rather than keeping it, so this class has no state of its own. trackEvent and both
 * enqueueTrackingEvent overloads first run the event through shouldTrackEvent, which drops unnamed
 * events and events tied to a guide that is not downloaded or has logging turned off. Dequeue,
 * queue lookup and persistent-property calls go straight to the tracker without that check.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.analytics.AnalyticsTracker;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.network.ApiUtils;

public class AnalyticsTrackerUtil {

    /**
     * Event names, passed as the name of a TrackerEvent; shouldTrackEvent rejects any event whose
     * name is empty.
     */
    public static final String EVENT_NAME_APP_SESSION = "AppSession";
    public static final String EVENT_NAME_ONBOARD_SCREEN_VIEWED = "OnboardScreenViewed";
    public static final String EVENT_NAME_GUIDEBOOK_ONBOARD_FLOW_ENTRANCE = "GuidebookOnboardFlowEntrance";
    public static final String EVENT_NAME_GUIDEBOOK_ONBOARD_FLOW_EXIT = "GuidebookOnboardFlowExit";

    public static final String EVENT_NAME_GUIDE_SESSION = "GuideSession";
    public static final String EVENT_NAME_GUIDE_MENUITEM_LAUNCH = "GuideMenuItemLaunch";
    /**
     * GuideDownload, like GuideDownloadDetailView, passes shouldTrackEvent even when its guide_id
     * names a guide that is not downloaded yet, because the guide lookup is skipped for exactly
     * these two names.
     */
    public static final String EVENT_NAME_GUIDE_DOWNLOAD = "GuideDownload";

    public static final String EVENT_NAME_GUIDE_DOWNLOAD_VIEW_CANCEL = "GuideDownloadViewCancel";
    public static final String EVENT_NAME_GUIDE_USER_SIGNUP = "GuideUserSignup";
    public static final String EVENT_NAME_GUIDE_USER_LOGIN = "GuideUserLogin";

    public static final String EVENT_NAME_SPONSOR_BANNER_AD_PRESENTED = "BannerPresented";
    public static final String EVENT_NAME_SPONSOR_BANNER_AD_TAPPED = "BannerTapped";

    public static final String EVENT_NAME_POI_PAGE_VIEW = "POIView";
    public static final String EVENT_NAME_EVENT_PAGE_VIEW = "EventView";
    public static final String EVENT_NAME_NOTE_TAKEN = "NoteTaken";
    public static final String EVENT_NAME_SOCIAL_SHARE = "SocialShare";
    public static final String EVENT_NAME_NPS_RESPONSE = "NPSResponse";
    public static final String EVENT_NAME_NPS_SKIP = "NPSSkip";
    public static final String EVENT_NAME_CHECKIN = "Checkin";
    public static final String EVENT_NAME_SCHEDULE_ADD = "ScheduleAdd";
    public static final String EVENT_NAME_CONNECTION_INITIATED = "ConnectionInitiated";
    public static final String EVENT_NAME_CONNECTION_RECIPROCATED = "ConnectionReciprocated";

    public static final String EVENT_NAME_PHOTO_VIEW = "PhotoView";
    public static final String EVENT_NAME_PHOTO_UPLOAD = "PhotoUpload";

    public static final String EVENT_NAME_TODO_CREATED = "TodoCreated";

    public static final String EVENT_NAME_THIRD_PARTY_ACCOUNT_LINKED = "ThirdPartyAccountLinked";

    public static final String EVENT_NAME_GUIDE_DOWNLOAD_DETAIL_VIEW = "GuideDownloadDetailView";

    /* *************************************
        General item properties
     */
    public static final String EVENT_PROPERTY_CONTEXT = "context";
    /**
     * Keys under which values are stored on an event; only guide_id is read back by this class.
     */
    public static final String EVENT_PROPERTY_DURATION = "duration";
    public static final String EVENT_PROPERTY_START_TIME = "start_time";

    public static final String EVENT_PROPERTY_SCREEN_INDEX = "screen_index";
    public static final String EVENT_PROPERTY_CATEGORY_NAME = "category_name";
    public static final String EVENT_PROPERTY_CONTENT_ID = "content_id";
    public static final String EVENT_PROPERTY_CONTENT_TYPE = "content_type";
    public static final String EVENT_PROPERTY_MODE = "mode";

    /**
     * Values naming the kind of content an event concerns, written by callers under the property
     * keys above.
     */
    public static final String EVENT_PROPERTY_TYPE_EVENT = "Event";
    public static final String EVENT_PROPERTY_TYPE_CUSTOM = "Custom";
    public static final String EVENT_PROPERTY_TYPE_MAP = "Map";
    public static final String EVENT_PROPERTY_TYPE_GUIDE = "Guide";
    public static final String EVENT_PROPERTY_TYPE_NOTE = "Note";
    public static final String EVENT_PROPERTY_TYPE_NOTES = "Notes";
    public static final String EVENT_PROPERTY_TYPE_ALBUM = "Album";
    public static final String EVENT_PROPERTY_TYPE_PHOTO = "Photo";
    public static final String EVENT_PROPERTY_TYPE_POI = "POI";

    /**
     * Values describing where an action started. isNonCategoryName singles out six of them as not
     * being real category names.
     */
    public static final String EVENT_PROPERTY_VALUE_CODE = "code";
    public static final String EVENT_PROPERTY_VALUE_MY_SCHEDULE = "my_schedule";
    public static final String EVENT_PROPERTY_VALUE_EXPLORE = "explore";
    public static final String EVENT_PROPERTY_VALUE_SEARCH = "search";
    public static final String EVENT_PROPERTY_VALUE_LINK = "link";
    public static final String EVENT_PROPERTY_VALUE_SCAN = "scan";
    public static final String EVENT_PROPERTY_VALUE_SCORE = "score";
    public static final String EVENT_PROPERTY_VALUE_APP_DRAWER = "app_drawer";
    public static final String EVENT_PROPERTY_VALUE_GUIDE_DRAWER = "guide_drawer";
    public static final String EVENT_PROPERTY_VALUE_ROOT = "root";
    public static final String EVENT_PROPERTY_VALUE_ALBUM = "album";
    public static final String EVENT_PROPERTY_VALUE_PROGRESS = "progress";
    public static final String EVENT_PROPERTY_VALUE_CAMERA = "camera";
    public static final String EVENT_PROPERTY_VALUE_BACK = "back";
    public static final String EVENT_PROPERTY_VALUE_SIGNUP = "signup";
    public static final String EVENT_PROPERTY_VALUE_LOGIN = "login";
    public static final String EVENT_PROPERTY_VALUE_QUIT = "quit";
    public static final String EVENT_PROPERTY_VALUE_BROWSE = "browse";
    public static final String EVENT_PROPERTY_VALUE_BUNDLED = "bundled";
    public static final String EVENT_PROPERTY_VALUE_GUIDE_DISCOVERY = "guide_discovery";
    public static final String EVENT_PROPERTY_VALUE_ATTENDEES_MODULE = "attendees_module";
    public static final String EVENT_PROPERTY_VALUE_ACCOUNT_MANAGEMENT = "account_management";

    public static final String EVENT_PROPERTY_VALUE_ONBOARDING = "onboarding";


    /* *************************************
        Custom properties
     */
    public static final String EVENT_PROPERTY_GUIDE_ID = "guide_id";
    /**
     * guide_id is parsed as an int by shouldTrackEvent and decides whether a guide-bound event is
     * sent at all.
     */
    public static final String EVENT_PROPERTY_EVENT_ID = "event_id";
    public static final String EVENT_PROPERTY_POI_ID = "poi_id";
    public static final String EVENT_PROPERTY_SPONSOR_ID = "sponsor_id";
    public static final String EVENT_PROPERTY_REDEEM_CODE = "redeem_code";
    public static final String EVENT_PROPERTY_MENUITEM_ID = "menuitem_id";
    public static final String EVENT_PROPERTY_MENUITEM_PURPOSE = "menuitem_purpose";
    public static final String EVENT_PROPERTY_MENUITEM_TYPE = "menuitem_type";
    public static final String EVENT_PROPERTY_EXPERIENCE = "experience";
    public static final String EVENT_PROPERTY_EXPERIMENT = "experiment";
    public static final String EVENT_PROPERTY_SERVICE_PROVIDER = "service_provider";
    public static final String EVENT_PROPERTY_TARGET_USER_ID = "target_user_id";

    /* *************************************
        Guide Download Properties
     */
    public static final String EVENT_PROPERTY_DOWNLOAD_METHOD = "download_method";
    /**
     * Filled in on an enqueued GuideDownload event while the download runs, so the dequeued event
     * can carry duration and completion.
     */
    public static final String EVENT_PROPERTY_DOWNLOAD_DURATION = "download_duration";
    public static final String EVENT_PROPERTY_DOWNLOAD_DID_COMPLETE = "did_complete";
    public static final String EVENT_PROPERTY_DETAIL_VIEW_PRESENTED = "detail_view_presented";

    /* *************************************
        Superproperties: User
        Superproperties: Platform
        Superproperties: Device

     */
    public static final String PROPERTY_GUIDE_USER_ID = "guide_user_id";
    public static final String PROPERTY_GUIDE_USER_GENDER = "guide_user_gender";
    /**
     * Values for the guide_user_gender property; unknown covers every case that is neither m nor
     * f.
     */
    public static final String EVENT_PROPERTY_VALUE_GENDER_MALE = "m";
    public static final String EVENT_PROPERTY_VALUE_GENDER_FEMALE = "f";
    public static final String EVENT_PROPERTY_VALUE_GENDER_UNKNOWN = "unknown";
    /**
     * Registered by setDeviceIdProperty with the identifier from ApiUtils.getUUID.
     */
    public static final String PROPERTY_DEVICE_ID = "device_id";

    public static final String EVENT_PROPERTY_PLATFORM = "platform";
    public static final String PROPERTY_PLATFORM_ID = "platform_id";

    /* *************************************
        Superproperties: Geo
     */
    public static final String EVENT_PROPERTY_SEARCH_HISTORY = "search_history";
    public static final String EVENT_PROPERTY_POI_CATEGORY_ID = "poi_category_id";

    /* *************************************
        Superproperties: other
     */
    public static final String EVENT_PROPERTY_PHOTO_ID = "photo_id";


    /**
     * Filtered events are dropped silently; the caller gets no sign that nothing was sent.
     */
    public static void trackEvent(TrackerEvent event) {
        if (shouldTrackEvent(event)) {
            AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
            tracker.trackEvent(event);
        }
    }

    /**
     * enqueue a tracking event
     * this is useful if you want to keep the tracking event open while perform the operation
     *   (such as a download) so you can add duration
     */
    public static void enqueueTrackingEvent(TrackerEvent event) {
        // The event goes to the tracker's queue only if it passes shouldTrackEvent, so a filtered
        // event is never queued.
        if (shouldTrackEvent(event)) {
            AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
            tracker.enqueueTrackingEvent(event);
        }
    }

    /**
     * enqueue a tracking event with an identifier
     * this is useful if you want to enqueue multiple events for specific resources, such as
     * enqueuing an event for a specific guide download, then getting & tracking
     * the event after
     */
    public static void enqueueTrackingEvent(String identifier, TrackerEvent event) {
        // Keying by identifier lets several events be pending at once, one per resource, and
        // fetched later with dequeueTrackingEvent. A filtered event is not stored under its
        // identifier.
        if (shouldTrackEvent(event)) {
            AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
            tracker.enqueueTrackingEvent(identifier, event);
        }
    }

    /**
     * @return the enqueued Tracking Event with the given identifier, as it was enqueued
     */
    public static TrackerEvent dequeueTrackingEvent(String identifier) {
        // No filtering here: the tracker is asked directly. An identifier whose event was rejected
        // at enqueue time was never handed to the tracker.
        AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
        return tracker.dequeueTrackingEvent(identifier);
    }

    /**
     * @return true if the given tracking event has been filed
     */
    public static boolean isTrackingEventQueued(String identifier) {
        // Reads the tracker's queue directly, so it reports false for an identifier whose event
        // shouldTrackEvent rejected.
        AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
        return tracker.isTrackingEventQueued(identifier);
    }

    /**
     * Persistent properties bypass shouldTrackEvent; they are handed to the tracker whatever guide
     * or event is involved.
     */
    public static void registerPersistentProperty(String propertyName, String propertyValue) {
        AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
        tracker.registerPersistentProperty(propertyName, propertyValue);
    }

    /**
     * Calls the tracker's once variant, which differs from registerPersistentProperty only in
     * which tracker method is used.
     */
    public static void registerPersistentPropertyOnce(String propertyName, String propertyValue) {
        AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
        tracker.registerPersistentPropertyOnce(propertyName, propertyValue);
    }

    public static void unregisterPersistentProperty(String propertyName) {
        AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
        tracker.unregisterPersistentProperty(propertyName);
    }

    public static void setDeviceIdProperty(Context context) {
        // Uses the once variant, so repeated calls on each launch go through
        // registerPersistentPropertyOnce rather than the plain setter.
        String deviceId = ApiUtils.getUUID(context);
        AnalyticsTracker tracker = AnalyticsTrackerFactory.getInstance().getTracker();
        tracker.registerPersistentPropertyOnce(PROPERTY_DEVICE_ID, deviceId);
    }

    public static boolean isAnalyticsTrackerEnabled(Context context) {
        // Reads the use_analytics boolean resource; none of the tracking methods in this class
        // consult it, so callers must check it themselves.
        return context.getResources().getBoolean(R.bool.use_analytics);
    }

    public static boolean isNonCategoryName(String categoryName) {
        // True only for code, search, link, root, bundled and browse. For example explore,
        // my_schedule or a real category such as Food give false.
        return categoryName.equals(EVENT_PROPERTY_VALUE_CODE)
                || categoryName.equals(EVENT_PROPERTY_VALUE_SEARCH)
                || categoryName.equals(EVENT_PROPERTY_VALUE_LINK)
                || categoryName.equals(EVENT_PROPERTY_VALUE_ROOT)
                || categoryName.equals(EVENT_PROPERTY_VALUE_BUNDLED)
                || categoryName.equals(EVENT_PROPERTY_VALUE_BROWSE);
    }

    private static boolean shouldTrackEvent(TrackerEvent event) {
        // Starts as false, so every path that does not set it explicitly drops the event.
        boolean shouldTrack = false;
        // if GuideEventLoggingDisabled is specified, don't log the event
        String guideIdStr = event.getProperty(EVENT_PROPERTY_GUIDE_ID);
        // An event with a null or empty name is never tracked, whatever its properties.
        if(!TextUtils.isEmpty(event.getEventName())){
            // Only events that carry a guide_id and are not one of the two download names go
            // through the guide lookup.
            if(!TextUtils.isEmpty(guideIdStr) && !event.getEventName().equals(AnalyticsTrackerUtil.EVENT_NAME_GUIDE_DOWNLOAD) && !event.getEventName().equals(AnalyticsTrackerUtil.EVENT_NAME_GUIDE_DOWNLOAD_DETAIL_VIEW)) {
                // A guide_id of 0 or below leaves shouldTrack false. For example guide_id "0"
                // drops the event, while "42" goes on to the lookup.
                if(Integer.parseInt(guideIdStr) > 0){
                    // getDownloadedWithId skips guides that are still downloading, so an event for
                    // guide 42 is sent only if 42 is fully saved and its summary has
                    // shouldLogEvents set.
                    Guide g = GuideSet.get().getDownloadedWithId(Integer.parseInt(guideIdStr));
                    if (g != null && g.getSummary() != null && g.getSummary().shouldLogEvents) {
                        shouldTrack = true;
                    }
                }
            } else {
                // Guide download events and events without a guide are always tracked
                shouldTrack = true;
            }
        }
        return shouldTrack;
    }

}
