/*
 * Fills a header from the DownloadDetails held by its DownloadDetailsContext: a title, a date line
 * and a logo image. Child views are looked up once inflation finishes, data is loaded again each
 * time the view attaches to a window, and update lets callers push newer details through the same
 * path. The inflating Context must be a DownloadDetailsContext; its base context serves image
 * loading and date formatting.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.network.PicassoWithFixedSSL;
import com.sydato.android.util.DateUtil;

/**
 * Header showing the guide title, dates and logo.
 */
public class DownloadDetailsHeaderView extends LinearLayout {

    private final DownloadDetailsContext detailsContext;
    private Context context;

    private ImageView cover;
    private ImageView icon;
    private TextView title;
    private TextView date;

    public DownloadDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast throws ClassCastException if this view is inflated with any other Context.
        this.detailsContext = (DownloadDetailsContext) context;
        this.context = detailsContext.getBaseContext();

    }

    /**
     * Update the displayed details
     */
    public void update(DownloadDetails details) {

        loadData(details);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here gives loadData its child views; update relies on inflation having finished
        // first.
        bindView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        DownloadDetails details = detailsContext.getDownloadDetails();
        // Null details leave the current contents as they are, because loadData skips null.
        loadData(details);

    }

    private void bindView() {

        title = (TextView) findViewById(R.id.guideTitle);
        date = (TextView) findViewById(R.id.guideDate);
        icon = (ImageView) findViewById(R.id.guideImage);
        cover = (ImageView) findViewById(R.id.guide_cover);

    }

    /**
     * load data into all of the sub components.
     */
    private void loadData(DownloadDetails guide) {

        if (guide != null) {

            setTitle(guide.getName());

            setSubTitle(makeDateString(guide));
            setLogo(guide.getImage());

        }

    }

    private void setTitle(String title) {
        // INVISIBLE rather than GONE keeps the title's space, so the rows below do not shift.
        this.title.setVisibility(TextUtils.isEmpty(title) ? INVISIBLE : VISIBLE);
        this.title.setText(title);
    }

    private void setSubTitle(String subtitle) {
        this.date.setVisibility(TextUtils.isEmpty(subtitle) ? INVISIBLE : VISIBLE);
        this.date.setText(subtitle);
    }

    private void setLogo(String logoUrl) {

        if(!TextUtils.isEmpty(logoUrl)) {

            // load picasso logo
            PicassoWithFixedSSL.with(context.getApplicationContext())
                    .load(logoUrl)
                    .placeholder(R.drawable.convention_image_blank)
                    .into(icon);
        } else {

            // The blank drawable is also loaded through Picasso, which replaces any logo an
            // earlier update loaded into the same view.
            PicassoWithFixedSSL.with(context.getApplicationContext())
                    .load(R.drawable.convention_image_blank)
                    .placeholder(R.drawable.convention_image_blank)
                    .into(icon);

        }


    }

    private String makeDateString(DownloadDetails guide) {

        // An end date gives a start-to-end range, only a start date gives one date-time, and
        // neither gives an empty string, which setSubTitle hides.
        return guide != null && guide.getEndDate() != null ?
                DateUtil.formatDateRange(context.getApplicationContext(), guide.getStartDate(), guide.getEndDate()) :
                guide != null && guide.getStartDate() != null ?
                        DateUtil.formatDateTime(context.getApplicationContext(), guide.getStartDate()) : "";

    }

}
