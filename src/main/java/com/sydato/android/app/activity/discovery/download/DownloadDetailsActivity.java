package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.DisplayUtil;
import com.sydato.android.util.GuideSet;

import de.greenrobot.event.EventBus;

/**
 * Guide preview screen.
 * <p/>
 * Download details are either passed as a sticky DownloadDetails event on the event bus, or derived
 * from the intent extras (guide id, launch uri, redeem code).
 */
public class DownloadDetailsActivity extends ObservableActivity {

    public static final String DOWNLOAD_CONTEXT = "DOWNLOAD_CONTEXT";
    private static final String GUIDE_ID = "guideId";
    private static final String REDEEM_CODE = "redeemCode";
    private static final String PARAM_LAUNCH_URI = "LAUNCH_URI";
    private boolean animateFirst = true;
    private Context context;
    private DownloadDetails downloadDetails;
    private long guideId;
    private String launchString;
    private String code;
    private LocationViewCompat locationMapView;

    private boolean detailsProvided = false;
    private String downloadContext;
    private View rootView;

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            rootView.setVisibility(View.GONE);
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };

    /**
     * start the DownloadDetailsActivity, passing the details via the event bus
     */
    public static void start(Context context, GuideDetails downloadDetails) {

        Intent intent = new Intent(context, DownloadDetailsActivity.class);
        transferDetails(downloadDetails);

        context.startActivity(intent);
    }

    /**
     * @return a intent suitable for downloading a guide.
     */
    public static Intent makeIntent(Context context, GuideDetails downloadDetails) {
        Intent intent = new Intent(context, DownloadDetailsActivity.class);
        transferDetails(downloadDetails);

        return intent;
    }

    /**
     * @return a intent suitable for downloading a guide. The details are derived from the passed information.
     */
    public static Intent makeIntent(int guideId, String launchString, Context context) {

        Intent intent = new Intent(context, DownloadDetailsActivity.class);
        intent.putExtra(PARAM_LAUNCH_URI, launchString);
        intent.putExtra(GUIDE_ID, guideId);
        intent.putExtra(DOWNLOAD_CONTEXT, "link");

        return intent;
    }

    /**
     * @return a intent suitable for downloading a guide. The details are derived from the passed information.
     */
    public static Intent makeIntent(String code, Context context) {

        Intent intent = new Intent(context, DownloadDetailsActivity.class);
        intent.putExtra(REDEEM_CODE, code);
        intent.putExtra(DOWNLOAD_CONTEXT, "code");

        return intent;
    }

    /**
     * transfers the details to the event bus.
     */
    public static void transferDetails(GuideDetails guideDetails) {

        DownloadDetails details = new DownloadDetails();
        details.transferFrom(guideDetails);

        EventBus.getDefault().postSticky(details);

    }

    //====================================================== life cycle ==========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;

        if (savedInstanceState == null && (getIntent().hasExtra(GUIDE_ID) || getIntent().hasExtra(REDEEM_CODE))) {
            // A new link or code screen fetches its own details; drop any left by another
            // screen's onSaveInstanceState.
            EventBus.getDefault().removeStickyEvent(DownloadDetails.class);
        }

        DownloadDetails details = extractPassedData();

        setView(details);

        locationMapView = (LocationViewCompat) findViewById(R.id.locationmap);

        setMapViewParams();
        locationMapView.onCreate(savedInstanceState);

        rootView = findViewById(R.id.rootView);

        if (savedInstanceState == null) {
            trackPageView();
            prepareTrackingDownloadViewCancel();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        locationMapView.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        locationMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationMapView.onPause();
    }

    /**
     * persist the passed parameters
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(GUIDE_ID, guideId);
        outState.putString(REDEEM_CODE, this.code);
        outState.putString(PARAM_LAUNCH_URI, this.launchString);
        outState.putString(DOWNLOAD_CONTEXT, this.downloadContext);

        // re-post the download details so they can be picked up again on recreation
        EventBus.getDefault().postSticky(downloadDetails);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // store the data values
        this.guideId = savedInstanceState.getLong(GUIDE_ID);
        this.code = savedInstanceState.getString(REDEEM_CODE);
        this.launchString = savedInstanceState.getString(PARAM_LAUNCH_URI);
        this.downloadContext = savedInstanceState.getString(DOWNLOAD_CONTEXT);

    }

    private DownloadDetails extractPassedData() {

        extractIntentExtras();

        // download details can come in 2 ways.  Either contained within the event service as sticky, or from within the intent
        // if set from the event, fetch the data and remove the object from the bus.
        return extractDownloadDetails();
    }

    /**
     * extract extras.
     */
    private void extractIntentExtras() {

        if (getIntent() != null) {
            guideId = getIntent().getIntExtra(GUIDE_ID, -1);
            launchString = getIntent().getStringExtra(PARAM_LAUNCH_URI);
            code = getIntent().getStringExtra(REDEEM_CODE);
            downloadContext = getIntent().getStringExtra(DOWNLOAD_CONTEXT);
        }

    }

    /**
     * This handles getting download details for the current guide.
     */
    private DownloadDetails extractDownloadDetails() {

        downloadDetails = EventBus.getDefault().removeStickyEvent(DownloadDetails.class);

        if (downloadDetails != null) {
            this.detailsProvided = true;

            // take the guide id from the download details (should be the same)
            guideId = downloadDetails.getId();

        } else {
            this.detailsProvided = false;
            downloadDetails = new DownloadDetails();
        }

        // apply the passed parameters to the details
        downloadDetails.setId(guideId);
        downloadDetails.setCode(code);
        downloadDetails.setLaunchUri(launchString);

        return downloadDetails;
    }

    /**
     * Set the view.
     */
    private void setView(DownloadDetails details) {

        View view = createView(details);

        setContentView(view);
    }

    private View inflate(DownloadDetailsContext context, LayoutInflater parent, ViewGroup container, int layout) {
        LayoutInflater inflater = context.wrap(parent);

        LayoutInterceptor.apply(inflater);

        return inflater.inflate(layout, container, false);
    }

    /**
     * Create the view using the provided download details.
     */
    private View createView(DownloadDetails details) {
        return inflate(new DownloadDetailsContext(context, details, detailsProvided), getLayoutInflater(), (ViewGroup) getWindow().getDecorView(), R.layout.activity_download_details);
    }

    private void trackPageView() {
        String descendency = TextUtils.isEmpty(downloadContext) ? "root" : downloadContext;
        TrackerEvent trackerEvent = new TrackerEventBuilder()
                                        .setEvent("GuideDownloadDetailView")
                                        .addProperty("guide_id", guideId)
                                        .addProperty("context", descendency)
                                        .build();
        AnalyticsTrackerUtil.trackEvent(trackerEvent);
    }

    private void prepareTrackingDownloadViewCancel() {
        if (GuideSet.get().getDownloadedWithId((int) guideId) == null &&
                !AnalyticsTrackerUtil.isTrackingEventQueued("GuideDownloadViewCancel")) {

            String descendency = TextUtils.isEmpty(downloadContext) ? "root" : downloadContext;
            TrackerEvent trackerEvent = new TrackerEventBuilder()
                    .setEvent("GuideDownloadViewCancel")
                    .addProperty("guide_id", guideId)
                    .addProperty("context", descendency)
                    .build();
            if (!TextUtils.isEmpty(code)) {
                trackerEvent.addProperty("redeem_code", code);
            }
            AnalyticsTrackerUtil.enqueueTrackingEvent(trackerEvent);
        }
    }

    /**
     * finish navigates out from the guide download screen
     */
    @Override
    public void finish() {

        if (animateFirst) {

            // once we animate we need to set the finish handler which skips anim and calls super
            // to finish activity
            animateFirst = false;

            animateFinish();

        } else {
            super.finish();
        }

    }

    /**
     * called by implementor when they have processed the guide download and want to finish this activity quietly.
     */
    public void finishNoAnimation() {
        animateFirst = false;
        finish();
    }

    /**
     * shifts the pane out of the screen and finishes
     */
    private void animateFinish() {

        locationMapView.hideLocationViewCompat();

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_bottom);

        anim.setAnimationListener(animationListener);

        rootView.startAnimation(anim);
    }

    private void setMapViewParams() {
        LinearLayout.LayoutParams mapViewParams = (LinearLayout.LayoutParams) locationMapView.getLayoutParams();
        int mapHeight = locationMapView.isEmptyLocationView() ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtil.dpToPx(this, 100);
        mapViewParams.height = mapHeight;
        locationMapView.setLayoutParams(mapViewParams);
    }
}
