/*
 * Card for one guide in a browse row, showing its title, start date and image. It switches between
 * a remote-image look for guides that are not saved and a bundle-based look for saved ones.
 * setItem fills the card, and a GuideSetUpdated event redraws it; while attached, the card listens
 * on the default EventBus for size and progress events for its own product identifier, which make
 * it translucent and drive a progress bar. A tap opens the download details for an unsaved guide
 * or launches a saved one, and a long press on a saved guide opens a delete dialog that is
 * cancelled when the card detaches.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.dialog.DeleteGuideDialog;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.messaging.event.GuideSaveEvent;
import com.sydato.android.messaging.event.GuideSaveProgress;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.messaging.event.GuideSizeReceived;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.PicassoWithFixedSSL;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.ui.view.ImageViewFastBitmap;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.RoundedTransformation;

import de.greenrobot.event.EventBus;

public class GuidePageView extends LinearLayout {

    /**
     * The guide shown; refresh, event matching and click handling all read it, so it must be set
     * through setItem before events or clicks reach the card.
     */
    public GuideItem item;

    private View guideRootView;
    private ImageViewFastBitmap guideImageCover;
    private ImageViewFastBitmap guideImage;
    private ImageView guideCoverShadow;
    private ImageView guideCardBorder;
    private ProgressBar guideProgress;
    private TextView title;
    private TextView date;
    private View selector;
    /**
     * Cast to Activity when a guide is opened, so the card must live in an Activity.
     */
    private Context context;
    /**
     * The delete dialog last opened from this card, kept so it can be cancelled on detach.
     */
    private AlertDialog dialog;

    public void setItem(GuideItem item) {
        this.item = item;
        refresh();
    }

    public boolean isDownloaded() {
        // A guide counts as saved when its id is in GuideSet; a card with no item counts as not
        // saved.
        return item != null && GuideSet.get().contains(item.id);
    }

    public void onEventMainThread(GuideSaveProgress progress) {
        if (matches(progress)) {
            setGuideProgress(progress.downloaded);
        }
    }

    public void onEventMainThread(GuideSizeReceived sizeResult) {
        if (matches(sizeResult)) {
            // A known download size starts the download look: the card drops to 0.8 alpha and the
            // bar appears with the size as its maximum, so later progress counts use the same
            // units.
            toggleTransparency(true);
            setProgressMax(sizeResult.size);
        }
    }

    public void onEventMainThread(GuideSetUpdated event){
        // Any change to the saved set redraws the card, which also ends the download look.
        refresh();
    }

    public GuidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        guideRootView = findViewById(R.id.guideRootView);
        selector = guideRootView.findViewById(R.id.selector);

        title = (TextView) guideRootView.findViewById(R.id.guideTitle);
        date = (TextView) guideRootView.findViewById(R.id.guideDate);

        guideImage = (ImageViewFastBitmap) guideRootView.findViewById(R.id.guideImage);
        guideImageCover = (ImageViewFastBitmap) guideRootView.findViewById(R.id.guideImageCover);

        guideCoverShadow = (ImageView) guideRootView.findViewById(R.id.guideCoverShadow);

        guideCardBorder = (ImageView) guideRootView.findViewById(R.id.border);

        guideProgress = (ProgressBar) guideRootView.findViewById(R.id.guideProgress);
        // The tint is applied once here, because the bar is only found at this point.
        setProgressColor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Together with the unregister on detach, this limits event delivery to cards that are
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (dialog != null) {
            // Cancelling keeps the dialog from outliving the card that opened it.
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Needs item to be set and the views bound by onFinishInflate.
     */
    private void refresh() {
        title.setText(item.name);
        date.setText(makeDateString(item));
        selector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGuideClick(item);
            }

        });
        selector.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A shown delete dialog consumes the long press, so no click follows on release;
                // on a guide that is not saved the click still opens it.
                return showDeleteDialog(item);
            }
        });

        // reset the transparency;
        boolean downloaded = GuideSet.get().contains(item.id);
        setDownloaded(downloaded);
    }

    private void setDownloaded(boolean downloaded) {
        if (downloaded) {
            setDownloadedState(item.productIdentifier);
        } else {
            setInitialState(item);
        }
        // Both states end with the progress bar hidden and the card fully opaque.
        guideProgress.setVisibility(INVISIBLE);
        toggleTransparency(false);
    }

    private void setGuideProgress(int progress) {
        guideProgress.setProgress(progress);
    }

    private void setProgressMax(int max) {
        guideProgress.setVisibility(VISIBLE);
        guideProgress.setMax(max);
    }

    private boolean matches(GuideSaveEvent event) {
        return matches(event.productIdentifier);
    }

    private boolean matches(String productIdentifier) {
        // Events are matched by product identifier, not by guide id; events for other guides are
        // ignored.
        return item.productIdentifier.equals(productIdentifier);
    }

    private boolean showDeleteDialog(GuideItem item) {
        // Only a guide found in GuideSet by product identifier can be deleted; returning false
        // leaves the long press unconsumed.
        Guide guide = GuideSet.get().get(item.getProductIdentifier());
        if (guide != null) {
            dialog = new DeleteGuideDialog(guide, context).show();
        }
        return guide != null;
    }

    private String makeDateString(GuideItem browseItem) {
        // With no item or no start date, the date text is empty.
        return (browseItem != null && browseItem.getStartDate() != null) ? DateUtil.formatDateTime(context.getApplicationContext(), browseItem.getStartDate()) : "";
    }

    private void handleGuideClick(GuideItem item) {
        presentDetailsView(guideRootView, item);
    }

    private void presentDetailsView(View v, GuideItem item) {
        if (!GuideSet.get().contains(item.id)) {
            // Don't show the details view if the guide needs a newer app version.
            if (item.needsAppUpdate(context)) {
                String message = context.getString(R.string.NEED_UPDATE);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = DownloadDetailsActivity.makeIntent(context, item);
            // The scale-up animation starts from the full card bounds: origin 0,0 and the card's
            // width and height.
            Bundle bundle = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
            ActivityCompat.startActivity((Activity) context, intent, bundle);
        } else {
            // A guide that is in the set but has no downloaded entry is not opened, and the tap
            // does nothing.
            if (GuideSet.get().getDownloadedWithId(item.id) == null) {
                return;
            }
            Intent intent = UriLauncher.getIntent("gb://guide/" + item.id, context);
            Bundle bundle = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
            ActivityCompat.startActivity((Activity) context, intent, bundle);
        }
    }

    private void setDownloadedState(String productIdentifier) {
        // Saved guides draw from local bundle files: logo.png as the logo and expo-main.png as the
        // rounded, center-cropped cover.
        GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, context);

        setLogo(guideImage, guideBundle);
        setGuideImage(guideImageCover, guideBundle);

        int colorBaseWhite = context.getResources().getColor(R.color.base_white);
        title.setTextColor(colorBaseWhite);
        // White text with a black shadow of radius 4, offset one pixel down, is used over the
        // cover image.
        title.setShadowLayer(4.0f, 0, 1, context.getResources().getColor(R.color.black));
        date.setTextColor(colorBaseWhite);
        date.setShadowLayer(4.0f, 0, 1, context.getResources().getColor(R.color.black));

        setGuideCoverShadow();
    }

    private void setInitialState(GuideItem item) {
        // Remove possible previous image
        guideImageCover.setImageDrawable(null);
        // Set logo image
        if (!TextUtils.isEmpty(item.getImage()) && (item.getImage().toLowerCase().startsWith("http://") || item.getImage().toLowerCase().startsWith("https://"))) {
            setLogo(guideImage, item.getImage());

        } else {
            setLogo(guideImage, createImageUrl(item));
        }
        int colorThemePrimaryText = context.getResources().getColor(R.color.card_text_main);
        int colorThemeSecondaryText = context.getResources().getColor(R.color.card_text_sub);
        title.setTextColor(colorThemePrimaryText);
        // Radius 0 clears any shadow left by the saved look, since the same views are redrawn on
        // each refresh.
        title.setShadowLayer(0, 0, 0, 0);
        date.setTextColor(colorThemeSecondaryText);
        date.setShadowLayer(0, 0, 0, 0);

        guideCoverShadow.setVisibility(View.GONE);
        guideCardBorder.setVisibility(View.GONE);
    }

    private String createImageUrl(GuideItem item) {
        String gbServiceURL = context.getString(R.string.serviceURLmedia);
        // A product identifier "abc" with image "logo.png" gives the media service URL followed by
        // "/abc/logo.png".
        return gbServiceURL + String.format("/%s/%s", item.getProductIdentifier(), item.getImage());
    }

    private void setLogo(ImageView imageView, String url) {
        // The blank placeholder shows while the image loads.
        PicassoWithFixedSSL.with(context.getApplicationContext()).load(url).placeholder(R.drawable.convention_image_blank).into(imageView);
    }

    private void setLogo(ImageView imageView, GuideBundle guideBundle) {
        PicassoWithFixedSSL.with(context.getApplicationContext()).load(guideBundle.getFileUri("logo.png")).placeholder(R.drawable.convention_image_blank).into(imageView);
    }

    private void setGuideImage(ImageViewFastBitmap imageView, GuideBundle guideBundle) {
        // The corner radius dimension is truncated to whole pixels.
        int corner = (int) context.getResources().getDimension(R.dimen.base_corner_radius);
        // A null placeholder leaves the cover empty while it loads, matching the cleared cover of
        // an unsaved guide.
        PicassoWithFixedSSL.with(context.getApplicationContext()).load(guideBundle.getFileUri("expo-main.png")).transform(new RoundedTransformation(corner, 0)).fit().centerCrop().placeholder(null).into(imageView);
    }

    private void setGuideCoverShadow() {
        guideCoverShadow.setVisibility(View.VISIBLE);

        int corner = (int) context.getResources().getDimension(R.dimen.base_corner_radius);
        PicassoWithFixedSSL.with(context.getApplicationContext()).load(R.drawable.guide_card_inner_shadow).transform(new RoundedTransformation(corner, 0)).fit().into(guideCoverShadow);

    }

    private void setProgressColor() {
        // SRC_IN keeps the drawable's shape and replaces its color with gray.
        guideProgress.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.base_med_gray), PorterDuff.Mode.SRC_IN);
    }

    private void toggleTransparency(boolean transparent) {
        // The null check covers calls that arrive before the views are bound, as in edit mode.
        if (guideRootView != null) {
            guideRootView.setAlpha(transparent ? .8f : 1.0f);
        }
    }

}
