/*
 * Runs a text search against the discovery API on a background task and shows one of three
 * children by fading them: the result list, a loading indicator or an info message. search()
 * cancels any pending task, turns away queries shorter than three characters, and otherwise starts
 * a Search task; its onPostExecute fills the adapter and picks which child is visible. Rows are
 * ItemView instances bound by the adapter. Tapping a row records an analytics event with the last
 * query and passes the item to the registered Listener. The children are looked up in
 * onFinishInflate, so search must not run before inflation has finished.
 */
package com.sydato.android.app.activity.discovery;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.PicassoWithFixedSSL;
import com.sydato.android.ui.adapter.ResourceAdapter;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.ApiLevel;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.GuideSet;

import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

public class SearchResultsView extends FrameLayout implements AdapterView.OnItemClickListener
{
    private final DiscoveryApi api;
    private final int categoryId;
    private final Adapter adapter;

    /**
     * Last query that started a task, sent with the analytics event; a too-short query leaves it
     * unchanged.
     */
    private String query;
    /**
     * The task in flight, or null once it has finished or been cleared; it is kept so that a newer
     * search or clear() can cancel it.
     */
    private Search search;

    private ListView listView;
    private View loadingView;
    private TextView infoView;
    private Listener listener;

    public void search(String query)
    {
        if (search!=null)
        {
            // Cancelling makes the old task's onPostExecute skip its update, so stale results
            // never replace newer ones.
            search.cancel(true);
        }

        // A null query throws here. For "ab" the too-short message is shown and the list is only
        // faded out, so the adapter still holds the previous rows.
        if (query.length() < 3)
        {
            infoView.setText(R.string.SEARCH_TOO_SHORT);
            animateAlpha(loadingView, 0).start();
            animateAlpha(listView, 0).start();
            animateAlpha(infoView, 1).start();
        }
        else
        {
            this.query = query;
            search = new Search(query);
            search.execute();
        }
    }

    /**
     * Empties the rows and drops any pending task, but leaves the three children at whatever alpha
     * they already have.
     */
    public void clear()
    {
        if (search!=null)
        {
            search.cancel(true);
            search = null;
        }

        adapter.clear();
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public SearchResultsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.api = ApiUtil.newApi(context, DiscoveryApi.class);
        // A negative category id makes doInBackground search without a category.
        this.categoryId = context.getResources().getInteger(R.integer.category_id);

        this.adapter = new Adapter();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        listView = (ListView)findViewById(R.id.list);
        loadingView = findViewById(R.id.loading);
        infoView = (TextView)findViewById(R.id.info);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // dismiss the keyboard when the list view is scrolled
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Only a drag by the finger hides the keyboard; flings and idle changes are
                // ignored.
                if (scrollState== SCROLL_STATE_TOUCH_SCROLL)
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Without a listener the tap does nothing, and no tracking event is sent either.
        if (listener!=null)
        {
            DiscoveryApi.Item item = adapter.getItem(position);
            trackDownloadViewCancel(item.id);
            listener.onClick(item);
        }
    }
    
    /**
     * Queues an event that carries the guide id, the fixed context "search" and the stored query.
     */
    private void trackDownloadViewCancel(long guideId) {
        AnalyticsTrackerUtil.enqueueTrackingEvent(
                new TrackerEventBuilder()
                        .setEvent("GuideDownloadViewCancel")
                        .addProperty("guide_id", guideId)
                        .addProperty("context", "search")
                        .addProperty("search_history", query)
                        .build());
    }
    
    /**
     * The animation runs from the view's current alpha to the target. On API 18 and above,
     * auto-cancel stops any running alpha animator on the same view, so quick state changes don't
     * fight each other.
     */
    private ObjectAnimator animateAlpha(View view, float alpha)
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", alpha);

        if (ApiLevel.aboveEq(Build.VERSION_CODES.JELLY_BEAN_MR2))
        {
            animator.setAutoCancel(true);
        }

        return animator;
    }

    public interface Listener
    {
        void onClick(DiscoveryApi.Item item);
    }

    /**
     * Runs one API call for a fixed query. The callbacks drive the loading, empty and error
     * states.
     */
    private class Search extends AsyncTask<Void,Void,List<DiscoveryApi.Item>>
    {
        private final String query;

        @Override
        protected void onPreExecute()
        {
            // Shows only the loading indicator while the request is running.
            animateAlpha(loadingView, 1).start();
            animateAlpha(listView, 0).start();
            animateAlpha(infoView, 0).start();
        }

        @Override
        protected List<DiscoveryApi.Item> doInBackground(Void... params)
        {
            List<DiscoveryApi.Item> list;

            try
            {
                // With a category id of zero or more the search is limited to that category.
                if(categoryId >= 0){
                    list = api.search(categoryId, query).data;
                } else {
                    list = api.search(query).data;
                }
            }

            catch (RetrofitError e)
            {
                // Only RetrofitError is caught; any other exception thrown by the call is not
                // handled here.
                e.printStackTrace();
                // null tells onPostExecute that the search failed
                list = null;
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<DiscoveryApi.Item> items)
        {
            // A cancelled task changes nothing, not even the search field, which the newer task
            // now owns.
            if (!isCancelled())
            {
                // A failed search (null) still clears the adapter by passing an empty list.
                adapter.setItems(items == null ? Collections.<DiscoveryApi.Item>emptyList() : items);

                if (items == null || items.isEmpty())
                {
                    // Null means a network error and an empty list means no results. Both show the
                    // info text instead of the list.
                    infoView.setText(items == null ? R.string.GUIDE_DOWNLOAD_NETWORK_ERROR : R.string.GUIDE_DOWNLOAD_NO_RESULTS);
                    animateAlpha(loadingView, 0).start();
                    animateAlpha(listView, 0).start();
                    animateAlpha(infoView, 1).start();
                }
                else
                {
                    animateAlpha(loadingView, 0).start();
                    animateAlpha(listView, 1).start();
                    animateAlpha(infoView, 0).start();
                }

                search = null;
            }
        }

        private Search(String query)
        {
            this.query = query;
        }
    }

    /**
     * The row's tag is the inflated view itself, which bindView casts to ItemView, so the root of
     * the searchresult layout must be an ItemView.
     */
    private static class Adapter extends ResourceAdapter<DiscoveryApi.Item>
    {
        private Adapter()
        {
            super(R.layout.view_discovery_searchresult);
        }

        @Override
        protected Object createRow(View view)
        {
            return view;
        }

        @Override
        protected void bindView(Object tag, DiscoveryApi.Item item)
        {
            ((ItemView)tag).setItem(item);
        }
    }

    /**
     * One result row showing the name, a date and place line, an icon and a check mark for guides
     * already downloaded.
     */
    public static class ItemView extends RelativeLayout
    {
        private TextView nameView;
        private TextView subView;
        private ImageView iconView;
        private ImageView checkView;

        public void setItem(DiscoveryApi.Item item)
        {
            nameView.setText(item.name);
            subView.setText(makeDescriptionString(item));

            // Loads the remote icon scaled to the image view's size and shows a blank image until
            // it arrives.
            PicassoWithFixedSSL.with(getContext())
              .load(item.icon)
              .placeholder(R.drawable.convention_image_blank)
              .fit()
              .into(iconView);

            // INVISIBLE rather than GONE, so the row layout does not shift when the mark is
            // missing.
            checkView.setVisibility(
                isGuideDownloaded(item)
                ? VISIBLE
                : INVISIBLE
            );
        }

        public ItemView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        @Override
        protected void onFinishInflate()
        {
            super.onFinishInflate();

            nameView = (TextView)findViewById(R.id.name);
            subView = (TextView)findViewById(R.id.sub);
            iconView = (ImageView)findViewById(R.id.icon);
            checkView = (ImageView)findViewById(R.id.check);
        }

        private boolean isGuideDownloaded(DiscoveryApi.Item item)
        {
            // The item is counted as downloaded when the guide set has a downloaded entry with its
            // id as an int.
            return GuideSet.get().getDownloadedWithId(item.getId().intValue()) != null;
        }

        /**
         * Joins the date text and the place with a bullet. For date D, city Springfield and state
         * IL the result is "D • Springfield, IL"; with no date it is "Springfield, IL"; with only
         * a state it is "IL". The venue must not be null.
         */
        private String makeDescriptionString(DiscoveryApi.Item guideItem)
        {
            String descriptionString = makeDateString(guideItem);

            if (!TextUtils.isEmpty(descriptionString) && (!TextUtils.isEmpty(guideItem.venue.city) || !TextUtils.isEmpty(guideItem.venue.state))) {
                descriptionString += " \u2022 ";
            }

            if (!TextUtils.isEmpty(guideItem.venue.city)) {
                descriptionString += guideItem.venue.city;
                if (!TextUtils.isEmpty(guideItem.venue.state)) {
                    descriptionString += ", ";
                }
            }

            if (!TextUtils.isEmpty(guideItem.venue.state)) {
                descriptionString += guideItem.venue.state;
            }

            return descriptionString;
        }

        /**
         * No start gives an empty string, a start alone gives one date and time, and a start with
         * an end gives a range.
         */
        private String makeDateString(DiscoveryApi.Item guideItem)
        {
            return
                guideItem.start == null
             ? ""
             : guideItem.end == null
             ? DateUtil.formatDateTime(getContext(), guideItem.start)
             : DateUtil.formatDateRange(getContext(), guideItem.start, guideItem.end);
        }
    }
}
