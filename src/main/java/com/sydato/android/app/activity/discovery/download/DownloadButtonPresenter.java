package com.sydato.android.app.activity.discovery.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.messaging.event.GuideSaveProgress;
import com.sydato.android.messaging.event.GuideSizeReceived;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.network.GuideDownloadAdapter;
import com.sydato.android.network.PrivateGuideDownloadBuilder;
import com.sydato.android.network.PublicGuideDownloadBuilder;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GuideDownloading;
import com.sydato.android.util.GuideSet;

/**
 * handles all interaction with the DownloadButton binding itself to the associated view.
 */
public class DownloadButtonPresenter implements DownloadGuide.Listener {

    private DownloadButton view;
    private GuideDownloadAdapter adapter;
    private GuideDownloading downloading;
    private DownloadDetailsContext detailsContext;
    private DownloadDetailsActivity activity;

    public DownloadButtonPresenter(DownloadButton view) {
        super();
        this.view = view;
        this.detailsContext = (DownloadDetailsContext) view.getContext();
        this.activity = (DownloadDetailsActivity) detailsContext.getBaseContext();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GuideSaveProgress event) {
        if (downloading != null && event.productIdentifier.equals(downloading.getProductIdentifier())) {
            downloading.setDownloaded(event.downloaded);
            showGuideDownloading(downloading);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GuideSizeReceived event) {
        if (downloading != null && event.productIdentifier.equals(downloading.getProductIdentifier())) {
            downloading.setSize(event.size);
            view.setMax(event.size);
        }
    }

    @Override
    public void onDownloadStarted(String productIdentifier, long guideId) {
        downloading = new GuideDownloading(productIdentifier, (int) guideId, "");

        // download has started: track it and start a session
        createDownloadEvent(guideId, productIdentifier);
        TrackedSessionManager.getInstance(null).startSession(productIdentifier);

    }

    @Override
    public void onDownloadFinished(String productIdentifier, long guideId) {

        // if we're still alive, transition to the guide.
        if (!activity.isFinishing()) {

            // guide is downloaded and ready to view
            launchGuide();

        }

    }

    @Override
    public void onDownloadError(String productIdentifier, long guideId, String message) {
        this.downloading = null;
        // The button is ready to start again.
        this.adapter = null;
        view.expand();
        view.setProgress(0);
    }

    //====================================================== user triggered actions ================================================

    /**
     * called externally to inform the presenter that the associated view needs to be updated to reflect the current state of the data.
     */
    protected void viewUpdate() {

        // if guide already exists then update the view
        long guideId = detailsContext.getId();

        if (alreadyExists(guideId)) {
            view.setDownloadedView(activity.getString(R.string.VIEW_GUIDE));
        }

    }

    /**
     * @return true if the current activity data represents a guide that already exists.
     */
    protected boolean alreadyExists() {
        return alreadyExists(detailsContext.getId());
    }

    /**
     * called when the user clicks to start the download.
     */
    protected void didClickStart() {
        handleDownloadAction();
    }

    /**
     * called when the user clicks 'cancel' to cancel the download.
     */
    protected void didClickCancel() {
        handleDownloadAction();
    }

    private void initiateDownload() {

        // attempt a download..
        String code = detailsContext.getCode();

        GuideDetails downloadDetails = detailsContext.getDownloadDetails();
        if (downloadDetails != null) {
            this.adapter = new GuideDownloadAdapter(detailsContext, downloadDetails);
        } else {
            this.adapter = new GuideDownloadAdapter(detailsContext,
                    TextUtils.isEmpty(code) ? new PublicGuideDownloadBuilder((int) detailsContext.getId(), detailsContext.getBaseContext()) : new PrivateGuideDownloadBuilder(code, detailsContext.getBaseContext()));
        }

        adapter.setDownloadListener(this);
        adapter.requestDownload();

    }

    private void cancelDownload() {
        if (this.adapter != null) {
            this.adapter.cancelDownload();
            this.adapter = null;
            this.downloading = null;
        }
    }

    /**
     * called when the user starts / cancels a download.
     */
    private void handleDownloadAction() {

        // if guide already exists then show it
        long guideId = detailsContext.getId();

        // try to transition to the guide?
        if (alreadyExists(guideId)) {

            launchGuide();

        } else if (adapter != null) {

            // cancel the current download
            cancelDownload();

        } else {

            // initiate a download
            initiateDownload();

        }
    }

    private void showGuideDownloading(GuideDownloading downloading) {
        float downloaded = downloading.getDownloaded();
        if (downloaded > 0) {
            view.setProgress(downloaded);
        }
    }

    private boolean alreadyExists(long guideId) {
        int id = (int) guideId;

        return GuideSet.get().contains(id) && GuideSet.get().getDownloadedWithId(id) != null;
    }

    /**
     * @return the fully qualified guide link for this guide.
     */
    private String getLaunchString(long guideId) {
        return !TextUtils.isEmpty(detailsContext.getLaunchUri()) ? detailsContext.getLaunchUri() : "gb://guide/" + guideId;
    }

    /**
     * Navigate to guide now to see content
     */
    private void launchGuide() {

        Intent intent = UriLauncher.getIntent(getLaunchString(detailsContext.getId()), detailsContext.getBaseContext());
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(detailsContext.getBaseContext(), R.anim.slide_in_from_bottom, R.anim.hold);

        ActivityCompat.startActivity(activity, intent, optionsCompat.toBundle());

        activity.finishNoAnimation();

    }

    private void createDownloadEvent(long guideId, String prodId) {
        Intent intent = activity.getIntent();
        String downloadMethod = "";
        if (intent != null) {
            downloadMethod = intent.getStringExtra(DownloadDetailsActivity.DOWNLOAD_CONTEXT);
        }
        String categoryName = "";
        if (TextUtils.isEmpty(downloadMethod)) {
            downloadMethod = "root";
        } else if (!AnalyticsTrackerUtil.isNonCategoryName(downloadMethod)){
            categoryName = downloadMethod;
            downloadMethod = "browse";
        }

        AnalyticsTrackerUtil.dequeueTrackingEvent("GuideDownloadViewCancel");

        TrackerEvent event = new TrackerEventBuilder()
                .setEvent("GuideDownload")
                .addProperty("guide_id", guideId)
                .addProperty("download_method", downloadMethod)
                .addProperty("detail_view_presented", true)
                .addProperty("did_complete", true)
                .build();

        if (!TextUtils.isEmpty(categoryName)) {
            event.addProperty("category_name", categoryName);
        }

        AnalyticsTrackerUtil.enqueueTrackingEvent(prodId, event);
    }

}
