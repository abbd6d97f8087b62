/*
 * A layout that shows one downloadable guide: header, description, location text and map, download
 * button, and loading, progress and error states. Its inflating context must be a
 * DownloadDetailsContext whose base context is the DownloadDetailsActivity. Child views are bound
 * once the layout is inflated. On attach it reads the details from that context, fetches guide
 * info unless details were already provided, and always queues a separate request for description
 * and location. Each result then redraws only its own part of the view.
 */
package com.sydato.android.app.activity.discovery.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuideVenue;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;
import com.sydato.android.network.GuideDetailsRequest;
import com.sydato.android.network.GuideDownloadAdapter;
import com.sydato.android.network.GuideDownloadError;
import com.sydato.android.network.PrivateGuideDownloadBuilder;
import com.sydato.android.network.PublicGuideDownloadBuilder;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer;
import com.sydato.android.util.GoogleMapsUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DownloadDetailsView extends LinearLayout implements GuideDownloadAdapter.InfoListener, View.OnClickListener {

    private final DownloadDetailsContext detailsContext;
    private final Context baseContext;
    private final DownloadDetailsActivity activity;

    private DownloadDetails downloadDetails;

    private DownloadDetailsHeaderView header;
    private DownloadDescriptionView description;

    private ImageButton close;
    private DownloadLocationView locationView;

    private LocationViewCompat locationMapView;
    private DownloadButton downloadButton;

    private View loadingView;
    private View progressView;
    private View errorMessage;

    public DownloadDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both casts throw ClassCastException if the view is inflated with any other context, so
        // the layout only works inside that activity.
        this.detailsContext = (DownloadDetailsContext) context;
        this.baseContext = detailsContext.getBaseContext();
        this.activity = (DownloadDetailsActivity) baseContext;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children must be bound here, before onAttachedToWindow, because update() and the
        // request callbacks use them directly.
        bindView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Until the view is attached this field is null, so a map click that came earlier would
        // pass null to the map helper.
        downloadDetails = detailsContext.getDownloadDetails();

        // Provided details need no info request, so the loading view is hidden and the map shown
        // at once; otherwise they stay as they are until onRetrieveInfo.
        if (!detailsContext.wasDetailsProvided()) {
            requestGuideInfo();
        } else {
            toggleLoadingView(false);
            locationMapView.setVisibility(View.VISIBLE);
        }

        // The description and location request runs in both branches, so description text only
        // ever comes from its callback.
        requestDetails();
        // Draws what is already known; later results call update() or change single children
        // again.
        update(downloadDetails);
    }

    @Override
    public void onClick(View view) {
        final int resourceId = view.getId();

        if (resourceId == R.id.close) {
            handleClose();

        } else if (resourceId == R.id.locationmap || resourceId == R.id.details_location) {
            handleMapClick();
        }
    }

    @Override
    public void onRetrieveInfo(GuideDetails guideInfo) {
        toggleLoadingView(false);
        locationMapView.setVisibility(View.VISIBLE);
        // The merged result is drawn but not stored, so handleMapClick still passes the field read
        // on attach.
        update(downloadDetails.transferFrom(guideInfo));
    }

    @Override
    public void onRetrieveInfoError(GuideDownloadError error) {
        // A private guide needs a redeem code, so the user is sent to redeem mode; any other error
        // only shows the message, and the loading view keeps its visibility.
        if (error.isPrivateGuideError()) {
            showNeedRedeemDialog();
        } else {
            showErrorMessage();
        }
    }

    private void bindView() {
        header = (DownloadDetailsHeaderView) findViewById(R.id.details_header);
        description = (DownloadDescriptionView) findViewById(R.id.details_description);
        locationView = (DownloadLocationView) findViewById(R.id.details_location);
        locationView.setOnClickListener(this);

        locationMapView = (LocationViewCompat) findViewById(R.id.locationmap);
        locationMapView.setOnClickListener(this);

        close = (ImageButton) findViewById(R.id.close);
        close.setOnClickListener(this);

        downloadButton = (DownloadButton) findViewById(R.id.download);

        loadingView = findViewById(R.id.loading_view);
        progressView = findViewById(R.id.progress_view);
        errorMessage = findViewById(R.id.error_message);
    }

    /**
     * With a null venue the location text gets "", which hides that view, and the map keeps its
     * previous location.
     */
    private void update(DownloadDetails downloadDetails) {
        header.update(downloadDetails);

        final Venue venue = downloadDetails.getVenue();
        locationView.update(venue == null ? "" : downloadDetails.getVenue().getDisplayString());

        if (venue != null) {
            locationMapView.setLocation(venue.latitude, venue.longitude);
        }

        downloadButton.update();
    }

    /**
     * Only the loading view follows the flag; the progress view is made visible either way, so a
     * call after showErrorMessage shows it again.
     */
    private void toggleLoadingView(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    private void showErrorMessage() {
        errorMessage.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * The id from the context is narrowed to int for the public builder.
     */
    private void requestGuideInfo() {
        final String code = detailsContext.getCode();
        final long guideId = detailsContext.getId();
        // A redeem code means a private guide; otherwise fetch the public guide by id
        final GuideDownloadAdapter guideDownloadAdapter = new GuideDownloadAdapter(baseContext,
                !TextUtils.isEmpty(code) ? new PrivateGuideDownloadBuilder(code, baseContext)
                        : new PublicGuideDownloadBuilder((int) guideId, baseContext));

        guideDownloadAdapter.setInfoListener(this);
        guideDownloadAdapter.retrieveInfo();
    }

    private void requestDetails() {
        final long guideId = detailsContext.getId();
        final GuideDetailsRequest guideDetailsRequest = new GuideDetailsRequest(baseContext, guideId, new GuideDetailsRequestCallback());
        guideDetailsRequest.queue();
    }

    private void handleClose() {
        activity.finish();
    }

    private void handleMapClick() {
        GoogleMapsUtil.startNativeMap(activity, downloadDetails);
    }

    /**
     * The dialog is shown at once; its OK button opens discovery in redeem mode for this guide's
     * id and closes this activity.
     */
    private Dialog showNeedRedeemDialog() {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.REDEEM_CODE_REQUIRED)
                .setMessage(R.string.REDEEM_PRIVATE_GUIDE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DiscoveryActivity.startRedeemMode(baseContext, (int) detailsContext.getId());
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Handles the result of the details request: it fills the description and, when a location is
     * given, moves the map there and shows it.
     */
    private class GuideDetailsRequestCallback implements Callback<GuideDetailsResponseDeserializer.GuideDetailsResponse> {

        @Override
        public void success(GuideDetailsResponseDeserializer.GuideDetailsResponse detailsResponse, Response response) {
            description.update(detailsResponse.getDescription());
            final GuideVenue venue = detailsResponse.getLocation();
            // With no location, the map keeps whatever location and visibility it had.
            if (venue != null) {
                locationMapView.setLocation(venue.getLatitude().floatValue(), venue.getLongitude().floatValue());
                locationMapView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A failed request leaves the description and map as they were.
         */
        @Override
        public void failure(RetrofitError error) {
        }
    }
}
