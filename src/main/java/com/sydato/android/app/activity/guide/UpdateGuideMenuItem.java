/*
 * Menu entry that checks a downloaded guide for a newer bundle and downloads it again. action
 * fetches the server's item for the guide in a background Task. onPostExecute then compares the
 * item's bundleVersion with the saved summary version. It either reports that the guide is up to
 * date or hands the item to a GuideDownloadAdapter, whose listener turns the start, finish and
 * error callbacks into toasts.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.network.GuideDownloadAdapter;
import com.sydato.android.network.SavedGuideApi;
import com.sydato.android.network.Task;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * Asks the server for the guide's current bundle version; when it is newer than the saved one,
 * downloads the guide again the way a first download does. Otherwise says it is up to date.
 */
public class UpdateGuideMenuItem implements MenuItemDescriptor {

    private final Activity activity;
    private final long guideId;

    public UpdateGuideMenuItem(Activity activity, long guideId) {
        this.activity = activity;
        this.guideId = guideId;
    }

    @Override
    public MenuItem getMenuItem() {
        return new MenuItem(R.id.update_guide, R.string.GUIDE_UPDATE);
    }

    @Override
    public void action() {
        final Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
        // A guide that is not downloaded has nothing to update, so no request is made.
        if (guide == null) return;
        // Toasts and the download use the application context, which stays valid if the screen
        // closes before the Task ends.
        final Context context = activity.getApplicationContext();
        new Task<DiscoveryApi.Item>() {
            @Override
            protected DiscoveryApi.Item execute() {
                return ApiUtil.newApi(context, SavedGuideApi.class).guide(guideId);
            }

            @Override
            protected void onPostExecute() {
                DiscoveryApi.Item item = getResult();
                // A null result is reported as a failed update.
                if (item == null) {
                    toast(context.getString(R.string.GUIDE_UPDATE_FAILED));
                } else if (item.bundleVersion <= guide.getSummary().version) {
                    toast(context.getString(R.string.GUIDE_UP_TO_DATE));
                } else {
                    // The listener is attached before requestDownload, so any callback from this
                    // download can reach it.
                    GuideDownloadAdapter adapter = new GuideDownloadAdapter(context, item);
                    adapter.setDownloadListener(new DownloadGuide.Listener() {
                        @Override
                        public void onDownloadStarted(String productIdentifier, long guideId) {
                            toast(context.getString(R.string.GUIDE_UPDATING));
                        }

                        @Override
                        public void onDownloadFinished(String productIdentifier, long guideId) {
                            toast(context.getString(R.string.GUIDE_UPDATED));
                        }

                        @Override
                        public void onDownloadError(String productIdentifier, long guideId, String message) {
                            toast(context.getString(R.string.GUIDE_UPDATE_FAILED));
                        }
                    });
                    adapter.requestDownload();
                }
            }

            // Every outcome of this Task is reported through this short toast on the application
            // context.
            private void toast(String text) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }.queue();
    }
}
