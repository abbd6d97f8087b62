/*
 * Keeps the process-wide list of guides, sorted by name. It is built either from a given list or
 * by scanning saved guide bundle directories, and kept current by handlers for EventBus save,
 * progress, cancel and delete events. A download in progress is held as a GuideDownloading
 * placeholder, which replaces any saved copy until the save completes, fails or is cancelled.
 * Additions post GuideSetUpdated and most removals post GuideSetUpdated.Removed. Callers reach the
 * instance through get(), which is null until initialize runs; lookups and changes synchronize on
 * that instance.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sydato.android.messaging.event.GuideDeleted;
import com.sydato.android.messaging.event.GuideSaveComplete;
import com.sydato.android.messaging.event.GuideSaveFailed;
import com.sydato.android.messaging.event.GuideSaveProgress;
import com.sydato.android.messaging.event.GuideSaveStarted;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.messaging.event.GuideSizeReceived;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.network.RefreshAttendees;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.InvalidGuideBundle;
import com.sydato.android.persistence.migration.GuideGuideProvider;
import com.sydato.android.persistence.migration.GuideSetProvider;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GuideSet implements Iterable<Guide>, GuideSetProvider {

    private static GuideSet guideSet;

    /**
     * This instance has no context and is not registered on the EventBus here. Steps that need a
     * context, such as reloading a bundle or refreshing attendees, are skipped in its handlers.
     */
    public static void initialize(List<Guide> guides) {
        guideSet = new GuideSet(guides);
    }

    public static void initialize(Context context) {
        // The old instance is unregistered so it stops reacting to save events once replaced. The
        // new one is registered before GuideSetUpdated is posted.
        if (guideSet != null) {
            // Unregister old event handler
            EventBus.getDefault().unregister(guideSet);
        }
        guideSet = new GuideSet(context);

        // Register new event handler
        EventBus.getDefault().register(guideSet);
        TodoUtil.createTodoListIfNull(context, false);
        new GuideSetUpdated().post();
    }

    public static GuideSet get() {
        return guideSet;
    }

    private final List<Guide> guides;
    private final Context context;

    /**
     * Each bundle directory's name is taken as the product identifier. Directories whose bundle is
     * missing or an InvalidGuideBundle are skipped. Each loaded guide is queued for an attendee
     * refresh and has its alarms updated.
     */
    private GuideSet(Context context) {
        this.context = context;
        guides = new ArrayList<>();

        for (File f : GuideBundle.getGuideBundleDirectories(context)) {
            if (f.isDirectory()) {
                GuideSummary summary = new GuideSummary(f.getName(), context);
                GuideBundle bundle = GuideBundleFactory.get(summary.productIdentifier, context);
                if (bundle != null && !(bundle instanceof InvalidGuideBundle)) {
                    Guide guide = new Guide(bundle, summary);
                    guides.add(guide);
                    Collections.sort(guides, guideComparator);
                    RefreshAttendees.queue(guide, context);
                    new AlarmUpdater(context, new GuideGuideProvider(guide)).update();
                }
            }
        }
    }

    /**
     * As an instance field initializer, this runs before either constructor body, so it is ready
     * for the sort inside the directory scan. Order ignores case, so "alpha" sorts before "Beta".
     */
    Comparator<Guide> guideComparator = new Comparator<Guide>() {
        public int compare(Guide o1, Guide o2) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    };

    /**
     * The list is used as given and stays in its incoming order until the first add sorts it.
     */
    private GuideSet(List<Guide> guides) {
        this.guides = guides;
        context = null;
    }

    public void onEventMainThread(GuideSaveStarted event) {
        // The placeholder replaces any saved copy with the same product identifier. Listeners see
        // a Removed event first, then GuideSetUpdated.
        GuideDownloading guide = new GuideDownloading(event.productIdentifier, event.guideId, event.name);
        remove(event.productIdentifier);
        add(guide);
    }

    public void onEventMainThread(GuideSaveFailed event) {
        remove(event.productIdentifier);
        // A failed update leaves the saved bundle as it was: it goes back into the set.
        GuideBundle saved = context == null ? null : GuideBundleFactory.get(event.productIdentifier, context);
        if (saved != null && !(saved instanceof InvalidGuideBundle)) {
            add(new Guide(saved, new GuideSummary(event.productIdentifier, context)));
        }
    }

    public void onEventMainThread(GuideSaveComplete event) {
        // false suppresses the Removed event because the guide is replaced at once; the
        // GuideSetUpdated posted by add covers the change.
        remove(event.guide.getProductIdentifier(), false);
        add(event.guide);

        if (context != null) {
            RefreshAttendees.queue(event.guide, context);
            new AlarmUpdater(context, new GuideGuideProvider(event.guide)).update();
            TodoUtil.createTodoListIfNull(context, true);
        }
    }

    public void onEventMainThread(GuideSizeReceived event) {
        Log.e("test", "received size: " + event.size);
        Guide guide = get(event.productIdentifier);
        // Size and progress only apply while the entry is still a placeholder; they are ignored
        // after completion or cancellation.
        if (guide instanceof GuideDownloading) {
            ((GuideDownloading) guide).setSize(event.size);
        }
    }

    public void onEventMainThread(GuideSaveProgress event) {
        Guide guide = get(event.productIdentifier);
        if (guide instanceof GuideDownloading) {
            ((GuideDownloading) guide).setDownloaded(event.downloaded);
        }
    }

    public void onEventMainThread(DownloadGuide.Cancelled event) {
        remove(event.productIdentifier);
    }

    public void onEventMainThread(GuideDeleted event) {
        remove(event.productIdentifier);
    }

    /**
     * Matches getGuideId on every entry, placeholders included. This differs from
     * getDownloadedWithId, which compares the summary id and skips placeholders.
     */
    public synchronized boolean contains(int guideId) {
        for (int i = 0; i < this.size(); i++) {
            Guide g = this.get(i);
            if (guideId == g.getGuideId()) return true;
        }

        return false;
    }

    public synchronized int size() {
        return this.guides.size();
    }

    /**
     * Walks the iterator position steps. Out-of-range positions return null; with three guides,
     * get(3) and get(-1) are both null.
     */
    public synchronized Guide get(int position) {
        if (position >= 0 && position < this.guides.size()) {
            java.util.Iterator<Guide> iter = iterator();

            for (int i = 0; i < position; i++) {
                iter.next();
            }

            return iter.next();
        } else {
            return null;
        }
    }

    @Override
    public synchronized Guide get(String productId) {
        if (productId != null) {
            java.util.Iterator<Guide> iter = iterator();
            while (iter.hasNext()) {
                Guide guide = iter.next();
                if (productId.equals(guide.getProductIdentifier())) {
                    return guide;
                }
            }
        }

        return null;
    }

    public synchronized Guide getDownloadedWithId(int guideId) {
        // -1 returns null without scanning. Otherwise the number is compared as text, so 12
        // matches a summary id of "12".
        if (guideId != -1) {
            java.util.Iterator<Guide> iter = iterator();

            while (iter.hasNext()) {
                Guide guide = iter.next();

                if (!(guide instanceof GuideDownloading) && String.valueOf(guideId).equals(guide.getSummary().id)) {
                    return guide;
                }
            }
        }

        return null;
    }

    public synchronized boolean isGuideDownloading(String productIdentifier) {
        // A null or empty identifier, or one not in the set, gives false.
        if (!TextUtils.isEmpty(productIdentifier)) {
            Guide guide = get(productIdentifier);
            if (guide != null) {
                return guide instanceof GuideDownloading;
            }
        }

        return false;
    }

    private synchronized void add(Guide guide) {
        guides.add(guide);
        Collections.sort(guides, guideComparator);
        new GuideSetUpdated().post();
    }

    private void remove(String productIdentifier) {
        remove(productIdentifier, true);
    }

    /**
     * Only the first entry with this product identifier is removed; the loop stops there.
     */
    private synchronized void remove(String productIdentifier, boolean sendEvent) {
        java.util.Iterator<Guide> iter = guides.iterator();
        while (iter.hasNext()) {
            Guide guide = iter.next();
            if (productIdentifier.equals(guide.getProductIdentifier())) {
                iter.remove();
                if (sendEvent) {
                    new GuideSetUpdated.Removed(productIdentifier).post();
                }
                break;
            }
        }
    }

    @Override
    public java.util.Iterator<Guide> iterator() {
        return new Iterator();
    }

    // Read-only iterator over the guides
    private class Iterator implements java.util.Iterator<Guide> {

        private java.util.Iterator<Guide> iter;

        public Iterator() {
            iter = guides.iterator();
        }

        @Override
        public boolean hasNext() {
            return iter.hasNext();
        }

        @Override
        public Guide next() {
            return iter.next();
        }

        @Override
        public void remove() {
            // Removal is refused, so the list changes only through the event handlers.
            throw new UnsupportedOperationException();
        }
    }

}
