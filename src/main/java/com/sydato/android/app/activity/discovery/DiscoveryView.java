/*
 * Extends the shared discovery container view with this screen's behaviour around its search,
 * scan, code-redeem and splash modes. Each activate/deactivate override adjusts local widgets
 * (pull-to-refresh, the input hint, the code description) and returns the superclass result, which
 * the activity uses to decide whether a back press was consumed. onFinishInflate looks up the
 * children and wires search-result clicks, pull-to-refresh, the pagers, the browse container and
 * the buttons. Input arrives through onSearch, onCode and onScan. Codes and scans fetch guide info
 * through GuideDownloadAdapter before opening the download details screen. currentGuideIdForRedeem
 * links a scanned private guide to the code entered afterwards.
 */
package com.sydato.android.app.activity.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.app.activity.discovery.browse.BrowseContainerView;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.network.GuideDownloadAdapter;
import com.sydato.android.network.GuideDownloadError;
import com.sydato.android.network.InitialRequest;
import com.sydato.android.network.PrivateGuideDownloadBuilder;
import com.sydato.android.network.PublicGuideDownloadBuilder;
import com.sydato.android.util.ApiLevel;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.Util;

public class DiscoveryView extends com.sydato.android.discoverycontainer.DiscoveryView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private View content;
    private SearchResultsView searchResultsView;
    /**
     * Set and cleared inside the refresh request's pre/post execute, so a pull while a request
     * runs does not queue another.
     */
    private boolean refreshing;
    private TextView codeDescriptionView;
    /**
     * 0 accepts any redeem code; a nonzero value requires the code to resolve to this guide id.
     * Set by setGuideForRedeem and cleared by deactivateCode.
     */
    private int currentGuideIdForRedeem = 0;
    private TextView inputView;
    private ImageView logoView;

    public DiscoveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean activateSearch() {
        boolean ret = super.activateSearch();
        inputView.setHint(getResources().getString(R.string.SEARCH_HINT));
        return ret;
    }

    /**
     * Results are cleared whatever the superclass reports about closing search.
     */
    @Override
    public boolean deactivateSearch() {
        searchResultsView.clear();
        return super.deactivateSearch();
    }

    /**
     * Pull-to-refresh stays off for the whole scan; deactivateScan turns it back on.
     */
    @Override
    public boolean activateScan() {
        swipeRefreshLayout.setEnabled(false);
        return super.activateScan();
    }

    @Override
    public boolean deactivateScan() {
        swipeRefreshLayout.setEnabled(true);
        return super.deactivateScan();
    }

    @Override
    public boolean activateCode() {
        boolean ret = super.activateCode();
        inputView.setHint(getResources().getString(R.string.REDEEM_GUIDE_DISCOVERY));
        return ret;
    }

    /**
     * Clears the pinned guide and restores the generic description before the superclass closes
     * code mode, so a later code entry is no longer tied to a scanned or launched guide.
     */
    @Override
    public boolean deactivateCode() {
        currentGuideIdForRedeem = 0;
        codeDescriptionView.setText(getContext().getString(R.string.REDEEM_DESC));
        boolean ret = super.deactivateCode();
        inputView.setHint(getResources().getString(R.string.SEARCH_HINT));
        return ret;
    }

    @Override
    public boolean activateSplash() {
        swipeRefreshLayout.setEnabled(false);
        return super.activateSplash();
    }

    @Override
    public boolean deactivateSplash() {
        swipeRefreshLayout.setEnabled(true);
        return super.deactivateSplash();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor nothing is wired, because the lookups and casts below depend on the
        // real app.
        if (isInEditMode()) {
            return;
        }

        searchResultsView = (SearchResultsView) findViewById(R.id.search_results);
        searchResultsView.setListener(new SearchResultsView.Listener() {

            @Override
            public void onClick(DiscoveryApi.Item item) {
                Intent intent;
                if (isGuideDownloaded(item.id)) {
                    intent = UriLauncher.getIntent("gb://guide/" + item.getId(), getContext());
                } else {
                    intent = DownloadDetailsActivity.makeIntent(getContext(), item);
                    intent.putExtra("DOWNLOAD_CONTEXT", "search");
                }

                Bundle options = ActivityOptionsCompat.makeCustomAnimation(getContext(),
                        R.anim.slide_in_from_bottom, R.anim.hold).toBundle();
                ActivityCompat.startActivity((Activity) getContext(), intent, options);

                // The keyboard is hidden after the launch, using the results view's window token.
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchResultsView.getWindowToken(),
                        0);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshing) {
                    InitialRequest request = new InitialRequest(getContext()) {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            refreshing = true;
                        }

                        @Override
                        protected void onPostExecute() {
                            super.onPostExecute();
                            refreshing = false;
                            // Stops the spinner once the request ends, whatever its outcome.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    };
                    request.queue();
                }
            }
        });

        ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh works only while the pager is idle, so a horizontal drag cannot
                // also start a refresh.
                swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        };

        // Either pager row may be absent from the layout, so each one is null-checked before its
        // listener is set.
        ViewPager firstPager = (ViewPager)findViewById(R.id.first_content_row);

        if (firstPager != null) {
            firstPager.setOnPageChangeListener(pagerListener);
        }

        ViewPager secondPager = (ViewPager)findViewById(R.id.second_content_row);

        if (secondPager != null) {
            secondPager.setOnPageChangeListener(pagerListener);
        }

        content = findViewById(R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so this runs once on the first pass after layout.
                // The spinner starts at the content's top plus its top margin. Example: top 120
                // and margin 16 give a range of 136 to 236. Returning true lets the draw continue.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                int progressViewOffset = (content.getTop() + params.topMargin);
                swipeRefreshLayout.setProgressViewOffset(true,
                                                         progressViewOffset,
                                                         progressViewOffset + 100);

                return true;
            }
        });

        ((BrowseContainerView) content).setBrowseListener(new BrowseContainerView.BrowseListener() {

            // The splash is closed as soon as the browse content finishes loading.
            @Override
            public void onFinishedLoading() {
                deactivateSplash();
            }
        });

        findViewById(R.id.close_scanner).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deactivateScan();
            }
        });

        findViewById(R.id.scan).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a camera feature, a dialog is shown instead of opening the scanner.
                if (isScannerAvailable()) {
                    activateScan();
                } else {
                    showScannerUnavailableDialog();
                }
            }
        });

        codeDescriptionView = (TextView)findViewById(R.id.code_description);
        inputView = (TextView)findViewById(R.id.input);
        logoView = (ImageView) findViewById(R.id.logo);

        // Enterprise builds skip the splash and may use their own logo.
        if (Build.isEnterprise(getContext())) {
            setViewForEnterprise();
        }
    }

    @Override
    protected void onSearch(String query) {
        searchResultsView.search(query);
    }

    /**
     * Shows a loading dialog, then looks up the private guide for the code. If a guide is pinned
     * and the code resolves to a different id, an error dialog is shown. Example: pinned 42 and
     * resolved 57 gives the error; resolved 42 proceeds. On success, code mode is closed, the
     * details are handed to DownloadDetailsActivity, and that screen is started through
     * postDelayed 300 ms later.
     */
    @Override
    protected void onCode(final String code) {
        final ProgressDialog progressDialog = showLoadingDialog();

        GuideDownloadAdapter infoAdapter = new GuideDownloadAdapter(
                getContext(), new PrivateGuideDownloadBuilder(code, getContext()));
        infoAdapter.setInfoListener(new GuideDownloadAdapter.InfoListener() {
            @Override
            public void onRetrieveInfo(GuideDetails guideInfo) {
                progressDialog.dismiss();

                if(currentGuideIdForRedeem != 0 && currentGuideIdForRedeem != guideInfo.getId().intValue()) {
                    showRedeemErrorDialog();
                } else {
                    deactivateCode();
                    DownloadDetailsActivity.transferDetails(guideInfo);

                    final Intent intent = DownloadDetailsActivity.makeIntent(code, getContext());
                    intent.putExtra("DOWNLOAD_CONTEXT", "code");

                    final Bundle options = ActivityOptionsCompat.makeCustomAnimation(getContext(),
                                                                                     R.anim.slide_in_from_bottom, 0).toBundle();
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ActivityCompat.startActivity((Activity) getContext(), intent, options);
                        }
                    }, 300);
                }
            }

            // The loading dialog is dismissed on both paths, so it never stays on screen after the
            // lookup ends.
            @Override
            public void onRetrieveInfoError(GuideDownloadError error) {
                progressDialog.dismiss();
                showRedeemErrorDialog();
            }
        });
        infoAdapter.retrieveInfo();
    }

    @Override
    protected void onScan(String data) {

    // Scanned data that UriLauncher cannot turn into an intent is ignored.
    Intent intent = UriLauncher.getIntent(data, getContext());

        if (intent == null) {
            return;
        }

        int guideId = 0;
        try {
            // If reading the id throws, the intent is launched as is, and no lookup runs.
            guideId = Util.getInt("guideId", intent.getExtras());
        } catch (RuntimeException ex) {
            getContext().startActivity(intent);
            ex.printStackTrace();
            return;
        }

        // Public lookup for the scanned id. On success, scan closes and the details screen opens
        // with the "scan" context. On error, scan always closes. Only a private-guide error then
        // pins the id and opens code mode, so the entered code must match that guide.
        GuideDownloadAdapter infoAdapter = new GuideDownloadAdapter(getContext(),
            new PublicGuideDownloadBuilder(guideId, getContext()));

        // The anonymous listener can only capture a final variable, and guideId is reassigned in
        // the try block.
        final int finalGuideId = guideId;
        infoAdapter.setInfoListener(new GuideDownloadAdapter.InfoListener() {
            @Override
            public void onRetrieveInfo(GuideDetails guideInfo) {
                deactivateScan();
                Intent intent = DownloadDetailsActivity.makeIntent(getContext(), guideInfo);
                intent.putExtra("DOWNLOAD_CONTEXT", "scan");

                Bundle options = ActivityOptionsCompat.makeCustomAnimation(getContext(),
                                               R.anim.slide_in_from_bottom, 0).toBundle();
                ActivityCompat.startActivity((Activity) getContext(), intent, options);
            }

            @Override
            public void onRetrieveInfoError(GuideDownloadError error) {
                deactivateScan();
                if (error.isPrivateGuideError()) {
                    setGuideForRedeem(finalGuideId);
                    activateCode();
                }
            }
        });
        infoAdapter.retrieveInfo();
    }

    /**
     * Also called by the activity for redeem launches. The description changes to the
     * private-guide text until deactivateCode restores it.
     */
    protected void setGuideForRedeem(int guideId) {
        codeDescriptionView.setText(getContext().getString(R.string.REDEEM_PRIVATE_GUIDE));
        currentGuideIdForRedeem = guideId;
    }

    /**
     * Available if any camera feature is present. The front-camera check runs only from
     * Gingerbread and the any-camera check only from Jelly Bean MR1, and the non-short-circuit |
     * combines the results.
     */
    private boolean isScannerAvailable() {
        PackageManager pm = getContext().getPackageManager();

        boolean available = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (ApiLevel.aboveEq(ApiLevel.GINGER)) {
            available = available | pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        }

        if (ApiLevel.aboveEq(ApiLevel.JELLY_MR1)) {
            available = available | pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        }

        return available;
    }

    private Dialog showScannerUnavailableDialog() {
        return new AlertDialog.Builder(getContext())
            .setTitle(R.string.DEVICE_QR_NOT_SUPPORTED_TITLE)
            .setMessage(R.string.DEVICE_QR_NOT_SUPPORTED_BODY)
            .setPositiveButton(R.string.OK, null)
            .show();
    }

    /**
     * Pressing OK toggles the soft keyboard so the user can type again.
     */
    private Dialog showRedeemErrorDialog() {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.REDEEM_ERROR)
                .setMessage(R.string.REDEEM_ERROR_MESSAGE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                })
                .show();
    }

    /**
     * The caller must dismiss the returned dialog; onCode does this in both callbacks.
     */
    private ProgressDialog showLoadingDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getContext().getString(R.string.LOADING));
        progressDialog.show();

        return progressDialog;
    }

    /**
     * The id is narrowed to int for the lookup, so an id above Integer.MAX_VALUE wraps to a
     * different value.
     */
    private boolean isGuideDownloaded(long guideId) {
        return GuideSet.get().getDownloadedWithId((int) guideId) != null;
    }

    private void setViewForEnterprise() {
        deactivateSplash();

        // getIdentifier returns 0 when the app package has no drawable named "discovery_logo", and
        // the default logo is then used.
        int discoveryLogo = getContext().getResources().getIdentifier("discovery_logo", "drawable", getContext().getPackageName());
        if (discoveryLogo != 0) {
            logoView.setImageResource(discoveryLogo);
        } else {
            logoView.setImageResource(R.drawable.logo);
        }

    }
}
