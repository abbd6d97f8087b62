/*
 * Resolves one guide and starts or cancels its download, sharing the details, download and
 * cancelled state across calls. The builder is chosen once, by redeem code or by id, and decides
 * both the lookup request and the bundle address. requestDownload reuses details that already have
 * an id and a product identifier, and otherwise looks them up first. The cancelled flag stops a
 * lookup that returns after cancelDownload from starting a download. Set the listeners before
 * calling: with a null listener, results are dropped.
 */
package com.sydato.android.network;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.app.activity.discovery.download.DownloadDetails;
import com.sydato.android.model.GuideDetails;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Resolves a guide (public by id, private by redeem code) to its details, and starts or cancels
 * its download. Listeners are called on the main thread.
 */
public class GuideDownloadAdapter {

    public interface InfoListener {
        void onRetrieveInfo(GuideDetails guideInfo);

        void onRetrieveInfoError(GuideDownloadError error);
    }

    private final Context context;
    private final GuideDownloadBuilder builder;
    /**
     * Last known details, from the constructor or a successful lookup, and checked by isComplete
     * before any new lookup.
     */
    private GuideDetails details;
    private InfoListener infoListener;
    private DownloadGuide.Listener downloadListener;
    private DownloadGuide download;
    /**
     * Reset by each requestDownload and set by cancelDownload, so only lookups answered after a
     * cancel are ignored.
     */
    private boolean cancelled;

    public GuideDownloadAdapter(Context context, GuideDownloadBuilder builder) {
        this.context = context.getApplicationContext();
        this.builder = builder;
    }

    /**
     * For known details; a DownloadDetails' redeem code is kept for the bundle request.
     */
    public GuideDownloadAdapter(Context context, GuideDetails details) {
        this(context, builderFor(details, context));
        this.details = details;
    }

    private static GuideDownloadBuilder builderFor(GuideDetails details, Context context) {
        // Only DownloadDetails carries a code. A non-empty one selects the private builder;
        // otherwise the id is used, so a null id becomes -1, and an id of 42 becomes 42.
        String code = details instanceof DownloadDetails ? ((DownloadDetails) details).getCode() : null;
        return !TextUtils.isEmpty(code) ? new PrivateGuideDownloadBuilder(code, context)
                : new PublicGuideDownloadBuilder(details.getId() == null ? -1 : details.getId().intValue(), context);
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setDownloadListener(DownloadGuide.Listener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void retrieveInfo() {
        builder.retrieveInfo(new Callback<DiscoveryApi.Item>() {
            @Override
            public void success(DiscoveryApi.Item item, Response response) {
                // Details are stored even without an info listener, so a later requestDownload can
                // skip its own lookup.
                details = item;
                if (infoListener != null) {
                    infoListener.onRetrieveInfo(item);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (infoListener != null) {
                    infoListener.onRetrieveInfoError(GuideDownloadError.from(error));
                }
            }
        });
    }

    /**
     * Downloads the guide; its details are looked up first when the id or product identifier is
     * not known yet.
     */
    public void requestDownload() {
        // Clears any earlier cancel; otherwise a cancelled adapter could never download again.
        cancelled = false;
        if (isComplete(details)) {
            startDownload(details);
            return;
        }
        builder.retrieveInfo(new Callback<DiscoveryApi.Item>() {
            @Override
            public void success(DiscoveryApi.Item item, Response response) {
                // A lookup answered after cancelDownload neither stores details nor starts a
                // download.
                if (!cancelled) {
                    details = item;
                    startDownload(details);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!cancelled && downloadListener != null) {
                    // Falls back to id -1 when no details with an id are known yet.
                    long id = details == null || details.getId() == null ? -1 : details.getId();
                    downloadListener.onDownloadError(null, id, GuideDownloadError.from(error).getMessage());
                }
            }
        });
    }

    public void cancelDownload() {
        cancelled = true;
        // The reference is dropped after cancelling, so a repeated cancel does nothing and the
        // next request creates a new DownloadGuide.
        if (download != null) {
            download.cancel();
            download = null;
        }
    }

    private void startDownload(GuideDetails guide) {
        // The bundle address comes from the builder, so a private guide's redeem code is added as
        // a query.
        download = new DownloadGuide(context, guide.getId(), guide.getProductIdentifier(), guide.getName(),
                builder.getBundleUrl(guide.getId()), downloadListener);
        download.start();
    }

    private static boolean isComplete(GuideDetails details) {
        // An id of 0, a null id or an empty product identifier forces a lookup, for example
        // details with id 5 but no product identifier.
        return details != null && details.getId() != null && details.getId() > 0
                && !TextUtils.isEmpty(details.getProductIdentifier());
    }
}
