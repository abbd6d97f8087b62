/*
 * Drives the discovery browse screen through a chain of requests. Attaching the view queues an
 * InitialRequest; its completion fills the category headers, queues the guide request for category
 * 1 and starts location updates. Each location fix then queues a RecommendGuidesRequest, whose
 * result becomes the "guides for you" list, while the category 1 result becomes the secondary
 * guide list. Results and failures arrive as main-thread events matched against the stored
 * requests, and the saved-guide set in GuideSet decides which guides are hidden and whether a
 * failure shows an error. Location updates stop when the host activity stops or the view detaches.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.discovery.location.DiscoveryLocation;
import com.sydato.android.appcore.R;
import com.sydato.android.messaging.event.BrowseRequestCompleted;
import com.sydato.android.messaging.event.BrowseRequestFailed;
import com.sydato.android.messaging.event.GuideDeleted;
import com.sydato.android.messaging.event.GuideSaveStarted;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.BrowseRequest;
import com.sydato.android.network.CategoryRequest;
import com.sydato.android.network.InitialRequest;
import com.sydato.android.ui.view.BrowseList;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

public class BrowseView extends BrowseBaseView implements DiscoveryLocation.DiscoveryLocationListener {

    /**
     * Holds the last non-empty category list from the initial request and stays null until one
     * arrives; GuideDeleted uses this to decide whether to retry loading.
     */
    private BrowseList categoryList;

    private ViewPager firstRow;
    private ViewPager secondRow;

    /**
     * Location updates stop whenever the host activity stops. This observer is registered when the
     * view is attached and unregistered when it is detached, which also stops location updates.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onStop() {
            discoveryLocation.stop();
            super.onStop();
        }
    };

    /**
     * An InitialRequest result sets up the headers and the category 1 request before location
     * starts, so recommendations are only requested after the initial data has arrived; any other
     * result is used only when it matches the stored category 1 request.
     */
    public void onEventMainThread(BrowseRequestCompleted event) {
        if(event.request instanceof InitialRequest){
            setCategories(event.store);

            getFirstCategoryContent(event.store);

            discoveryLocation.start();
        } else if(event.matches(firstCategoryGuideRequest)){
            setFirstCategoryGuideList(event.store);
        }
    }

    public void onEventMainThread(BrowseRequestFailed event) {
        if(event.request instanceof InitialRequest || event.matches(firstCategoryGuideRequest)){
            // A failure is shown as an error only when no guides are saved; with at least one
            // saved guide the screen refreshes and shows its content instead.
            boolean myGuidesEmpty = GuideSet.get().size() < 1;

            if(myGuidesEmpty){
                showErrorMessage();
            } else {
                notifyDataSetChanged();
                showContent();
            }
        }
    }

    public void onEventMainThread(GuideSaveStarted event) {
        setDownloadStarted();
        showContent();
    }

    public void onEventMainThread(GuideDeleted event){
        // Reloads the initial data only when no categories were ever loaded, for example after a
        // failed start; once categories exist, a deletion changes nothing here.
        if(categoryList == null || categoryList.isEmpty()){
            initialRequest.queue();
        }
    }

    @Override
    public void onLocation(Location location) {
        // Called by DiscoveryLocation after start(); each fix queues a fresh recommendation
        // request.
        getGuidesForYou(location);
    }

    private ObservableActivity activity;

    public BrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an ObservableActivity, since the stop observer is registered on its
        // activityObservable.
        activity = (ObservableActivity) context;

        initialRequest = new InitialRequest(context);
        discoveryLocation = new DiscoveryLocation(context);
        discoveryLocation.setLocationListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        firstRow = (ViewPager) findViewById(R.id.first_content_row);
        secondRow = (ViewPager) findViewById(R.id.second_content_row);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        // From here until detach, a stop of the activity also stops location updates.
        activity.activityObservable.register(activityObserver);

        showLoading();
        initialRequest.queue();
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);
        // Location is stopped here as well, because the view may detach while the activity keeps
        // running.
        discoveryLocation.stop();
        super.onDetachedFromWindow();
    }

    private void setDownloadStarted() {
        // Scrolls the first row back to its first page with animation and makes the row visible.
        firstRow.setCurrentItem(0, true);
        firstRow.setVisibility(VISIBLE);
    }

    private void setGuidesForYouList(BrowseList items) {
        int myGuidesSize = GuideSet.get().size();
        List<GuideItem> otherGuides = new ArrayList<>();
        for (BrowseItem item : items) {
            if (!isGuideAlreadyDownloaded(item.id)) {
                if (item instanceof GuideItem) {
                    // Each guide that is not saved is added only while the count of saved guides
                    // is below NUM_GUIDES_DISPLAY, so with that many saved guides the list is
                    // empty before filtering.
                    if(myGuidesSize < NUM_GUIDES_DISPLAY){
                        otherGuides.add((GuideItem)item);
                    }
                }
            }
        }
        otherGuides = filterListToDisplay(otherGuides);
        setGuides(otherGuides);
    }

    private BrowseRequest firstCategoryGuideRequest;

    private void setFirstCategoryGuideList(BrowseList discoveryItems){
        List<GuideItem> guideItemList = new ArrayList<>();
        for (BrowseItem item : discoveryItems) {
            // Keeps unsaved items of type "guide" that are GuideItem instances, up to
            // NUM_GUIDES_DISPLAY of them; with a limit of 5 and 8 eligible guides, the first 5 are
            // passed on.
            if (!isGuideAlreadyDownloaded(item.id) && "guide".equals(item.type)) {
                if (item instanceof GuideItem) {
                    if (guideItemList.size() < NUM_GUIDES_DISPLAY) {
                        guideItemList.add((GuideItem) item);
                    }
                }
            }

        }
        guideItemList = filterListToDisplay(guideItemList);
        setSecondaryGuideList(guideItemList);
    }

    private void setCategories(BrowseList items) {
        // An empty result leaves the earlier categoryList and headers untouched.
        if (items.isEmpty()) {
            return;
        }

        this.categoryList = items;

        for (BrowseItem item : items) {
            if (item instanceof CategoryItem) {
                CategoryItem categoryItem = (CategoryItem) item;
                // Categories with slug "ignore" get no header; category 1 gets the second header,
                // and every other category gets a regular header.
                if("ignore".equals(categoryItem.slug)){
                    continue;
                }

                if (categoryItem.id == 1) {
                    setSecondHeader(categoryItem);
                } else {
                    setCategoryHeader(categoryItem, true);
                }
            }
        }
    }

    private void getGuidesForYou(Location location) {
        // Without a fix both coordinates become 0, which RecommendGuidesRequest treats as no
        // location at all.
        double longitude = location == null ? 0 : location.getLongitude();
        double latitude = location == null ? 0 : location.getLatitude();
        int categoryId = getContext().getResources().getInteger(R.integer.category_id);
        // A resource value of -1 is replaced by category 1.
        if (categoryId == -1) {
            categoryId = 1;
        }
        // The constructor takes longitude before latitude; a null result after the task finishes
        // shows the error message.
        RecommendGuidesRequest request = new RecommendGuidesRequest(getContext(), categoryId, longitude, latitude) {

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                if (getResult() != null) {
                    setGuidesForYouList(getResult());
                } else {
                    showErrorMessage();
                }
            }
        };
        request.queue();
    }

    // Requests the guides of the category with id 1.
    private boolean getFirstCategoryContent(BrowseList items) {
        if(items == null || items.isEmpty()){
            return false;
        }

        for(BrowseItem item : items) {
            // Only the first category with id 1 is used; its request asks for page 0 and, when it
            // is a CategoryRequest, a limit of "20".
            if(item.id.intValue() == 1 && item instanceof CategoryItem) {
                firstCategoryGuideRequest = ((CategoryItem) item).getRequest(0, getContext());
                if (firstCategoryGuideRequest instanceof CategoryRequest) {
                    ((CategoryRequest) firstCategoryGuideRequest).setLimit("20");
                }
                firstCategoryGuideRequest.queue();
                return true;
            }
        }
        return false;
    }

    private boolean isGuideAlreadyDownloaded(int guideId) {
        return GuideSet.get().contains(guideId);
    }

    private InitialRequest initialRequest;
    private DiscoveryLocation discoveryLocation;
}
