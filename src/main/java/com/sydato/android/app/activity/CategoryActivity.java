package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.messaging.event.BrowseRequestCompleted;
import com.sydato.android.messaging.event.BrowseRequestFailed;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.BrowseRequest;
import com.sydato.android.network.PicassoWithFixedSSL;
import com.sydato.android.ui.adapter.ResourceAdapter;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * "See all" for one category: lists the category's guides (from the extras CategoryItem.setExtras
 * wrote). A tap opens a guide's preview, or the guide itself when it is saved.
 */
public class CategoryActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    private CategoryItem category;
    private BrowseRequest request;
    private final Adapter adapter = new Adapter();
    private View loadingView;
    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        category = CategoryItem.fromExtras(getIntent().getExtras());
        setTitle(category.name);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ListView list = (ListView) findViewById(R.id.list);
        loadingView = findViewById(R.id.loading);
        infoView = (TextView) findViewById(R.id.info);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        EventBus.getDefault().register(this);
        request = category.getRequest(0, this);
        request.queue();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BrowseRequestCompleted event) {
        if (!event.matches(request)) {
            return;
        }
        List<GuideItem> guides = new ArrayList<>();
        for (BrowseItem item : event.store) {
            if (item instanceof GuideItem) {
                guides.add((GuideItem) item);
            }
        }
        adapter.setItems(guides);
        loadingView.setVisibility(View.GONE);
        showInfo(guides.isEmpty() ? getString(R.string.GUIDE_DOWNLOAD_NO_RESULTS) : null);
    }

    public void onEventMainThread(BrowseRequestFailed event) {
        if (event.matches(request)) {
            loadingView.setVisibility(View.GONE);
            showInfo(getString(R.string.GUIDE_DOWNLOAD_NETWORK_ERROR));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GuideItem guide = adapter.getItem(position);
        Intent intent;
        if (GuideSet.get() != null && GuideSet.get().getDownloadedWithId(guide.id) != null) {
            intent = UriLauncher.getIntent("gb://guide/" + guide.id, this);
        } else if (guide.needsAppUpdate(this)) {
            Toast.makeText(this, R.string.NEED_UPDATE, Toast.LENGTH_LONG).show();
            return;
        } else {
            intent = DownloadDetailsActivity.makeIntent(this, guide);
            // The category name is the download context, which analytics reports as a browse.
            intent.putExtra(DownloadDetailsActivity.DOWNLOAD_CONTEXT, category.name);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_right_out);
    }

    private void showInfo(String text) {
        infoView.setText(text);
        infoView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Rows reuse the search result layout: name, "date • City, ST", logo and a check on a saved
     * guide.
     */
    private static class Adapter extends ResourceAdapter<GuideItem> {

        private Adapter() {
            super(R.layout.view_discovery_searchresult);
        }

        @Override
        protected Object createRow(View row) {
            return row;
        }

        @Override
        protected void bindView(Object tag, GuideItem guide) {
            View row = (View) tag;
            ((TextView) row.findViewById(R.id.name)).setText(guide.name);
            ((TextView) row.findViewById(R.id.sub)).setText(describe(row, guide));
            ImageView icon = (ImageView) row.findViewById(R.id.icon);
            PicassoWithFixedSSL.with(row.getContext()).load(guide.getImage())
                    .placeholder(R.drawable.convention_image_blank).fit().into(icon);
            boolean saved = GuideSet.get() != null && GuideSet.get().getDownloadedWithId(guide.id) != null;
            row.findViewById(R.id.check).setVisibility(saved ? View.VISIBLE : View.INVISIBLE);
        }

        private static String describe(View row, GuideItem guide) {
            String text = DateUtil.formatDateRange(row.getContext(), guide.getStartDate(), guide.getEndDate());
            if (guide.venue != null && !TextUtils.isEmpty(guide.venue.city)) {
                text += (text.isEmpty() ? "" : " \u2022 ") + guide.venue.city
                        + (TextUtils.isEmpty(guide.venue.state) ? "" : ", " + guide.venue.state);
            }
            return text;
        }
    }
}
