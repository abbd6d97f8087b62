/*
 * Runs one guide download on its own daemon thread. start posts GuideSaveStarted and launches the
 * thread. run streams the zip from bundleUrl through a byte-counting stream into a unique
 * temporary folder, checks for guide.json, swaps that folder into the guide's bundle directory and
 * builds a Guide from it. Results go back through mainHandler, so finish and failed run on the
 * main thread. cancel, also on the main thread, sets a flag the worker polls between reads and
 * entries, and disconnects the live connection.
 */
package com.sydato.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.sydato.android.messaging.event.GuideSaveComplete;
import com.sydato.android.messaging.event.GuideSaveFailed;
import com.sydato.android.messaging.event.GuideSaveProgress;
import com.sydato.android.messaging.event.GuideSaveStarted;
import com.sydato.android.messaging.event.GuideSizeReceived;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.InvalidGuideBundle;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.Guide;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.sydato.android.persistence.GuideBundle.delete;

/**
 * Downloads a guide bundle (a zip) in the background and unpacks it into
 * <filesDir>/guides/<productIdentifier>/. It unpacks into a temporary folder first and moves it
 * into place at the end, so a cancelled or failed download leaves nothing behind. Progress goes out
 * as events on the EventBus; the listener is called on the main thread.
 */
public class DownloadGuide implements Runnable {

    private static final String TAG = "DownloadGuide";

    public interface Listener {
        void onDownloadStarted(String productIdentifier, long guideId);

        void onDownloadFinished(String productIdentifier, long guideId);

        void onDownloadError(String productIdentifier, long guideId, String message);
    }

    /**
     * Posted when a download is cancelled; GuideSet drops the guide's placeholder.
     */
    public static class Cancelled {
        public final String productIdentifier;

        public Cancelled(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }
    }

    private final Context context;
    private final long guideId;
    private final String productIdentifier;
    private final String name;
    private final String bundleUrl;
    private final Listener listener;
    /**
     * Carries worker results to the main looper. finish and failed must run there, because
     * delivered is not volatile and cancel reads it on that thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Resolved once in the constructor; run replaces this folder, and finish deletes it again
     * after a late cancel.
     */
    private final File bundleDir;

    /**
     * Written by cancel on the main thread and read by the worker, hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * The connection open in fetchInto, published so cancel can disconnect it from the main
     * thread. It is null before and after fetching.
     */
    private volatile HttpURLConnection connection;
    /**
     * Set only by finish on the main thread. Once it is true, cancel does nothing because
     * GuideSaveComplete has already gone out.
     */
    private boolean delivered;

    public DownloadGuide(Context context, long guideId, String productIdentifier, String name, String bundleUrl,
                         Listener listener) {
        this.context = context.getApplicationContext();
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.name = name;
        this.bundleUrl = bundleUrl;
        this.listener = listener;
        this.bundleDir = GuideBundle.getDirectory(this.context, productIdentifier);
    }

    /**
     * Call on the main thread.
     */
    public void start() {
        // Posted before the worker thread exists, so it precedes any event the worker posts.
        EventBus.getDefault().post(new GuideSaveStarted(productIdentifier, (int) guideId, name));
        if (listener != null) {
            listener.onDownloadStarted(productIdentifier, guideId);
        }
        Thread thread = new Thread(this, TAG + " " + productIdentifier);
        // A daemon thread doesn't keep the JVM from exiting mid-download.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Call on the main thread. Once the saved guide has been handed out, a cancel comes too late.
     */
    public void cancel() {
        // Repeated cancels and cancels after delivery return early, so Cancelled is posted at most
        // once and never after GuideSaveComplete.
        if (delivered || cancelled) {
            return;
        }
        cancelled = true;
        // Reads the volatile field once into a local, since the worker may null it between the
        // check and the disconnect.
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        EventBus.getDefault().post(new Cancelled(productIdentifier));
        // Drops the analytics event queued under the product id, the same step failed takes.
        AnalyticsTrackerUtil.dequeueTrackingEvent(productIdentifier);
    }

    @Override
    public void run() {
        // A per-download folder under guides_tmp. The nanoTime suffix keeps two downloads of the
        // same guide from unpacking into the same place.
        File temp = new File(new File(context.getFilesDir(), "guides_tmp"), productIdentifier + "-" + System.nanoTime());
        boolean moved = false;
        try {
            fetchInto(temp);
            // Catches a cancel that arrived during the last reads, before the installed folder is
            // touched.
            checkCancelled();
            // guide.json must sit at the bundle's top after the folder prefix is stripped. Without
            // it the download fails here, and any installed copy stays as it was.
            if (!new File(temp, "guide.json").isFile()) {
                throw new IOException("the bundle has no guide.json");
            }
            // The class lock serialises delete-and-rename across all DownloadGuide instances, so
            // two downloads finishing together can't interleave on a bundle folder.
            synchronized (DownloadGuide.class) {
                delete(bundleDir);
                bundleDir.getParentFile().mkdirs();
                // A failed rename becomes an IOException; the old bundle is already deleted at
                // that point and temp is removed by the catch.
                if (!temp.renameTo(bundleDir)) {
                    throw new IOException("cannot move the bundle into " + bundleDir);
                }
                // Records that the installed folder now holds this download, so the catch removes
                // it if reading the bundle back fails.
                moved = true;
            }
            GuideBundle bundle = GuideBundleFactory.get(productIdentifier, context);
            // Reading back from disk checks that the moved folder is a usable bundle. An
            // unreadable one is deleted by the catch because moved is true.
            if (bundle == null || bundle instanceof InvalidGuideBundle) {
                throw new IOException("the bundle of " + productIdentifier + " cannot be read");
            }
            // Built on the worker, so parsing guide.json stays off the main thread and only the
            // finished Guide is handed over.
            final Guide guide = new Guide(bundle, new GuideSummary(productIdentifier, context));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(guide);
                }
            });
        } catch (IOException | RuntimeException e) {
            // A cancel arrives here as the "cancelled" IOException or as a read error caused by
            // disconnect. Both clean up like any failure, but only a failure without a cancel is
            // reported, since cancel already posted Cancelled.
            delete(temp);
            if (moved) {
                delete(bundleDir);
            }
            if (!cancelled) {
                Log.w(TAG, "download of " + productIdentifier + " failed", e);
                failed(e.getMessage() == null ? e.toString() : e.getMessage());
            }
        } finally {
            // Removes guides_tmp itself once no download folder is left in it; another download's
            // folder keeps it in place.
            File tempRoot = temp.getParentFile();
            String[] left = tempRoot.list();
            if (left != null && left.length == 0) {
                tempRoot.delete();
            }
        }
    }

    /**
     * Main thread: hands out the saved guide, unless the download was cancelled meanwhile.
     */
    private void finish(Guide guide) {
        // A cancel that lands after the move but before this runs still wins: the installed bundle
        // is removed and no completion is posted.
        if (cancelled) {
            delete(bundleDir);
            return;
        }
        // Set before posting, so a cancel triggered from a GuideSaveComplete subscriber is
        // ignored.
        delivered = true;
        // Sends the download event queued under the product id, with its duration.
        TrackedSessionManager.getInstance(context).endSession(productIdentifier);
        EventBus.getDefault().post(new GuideSaveComplete(guide));
        if (listener != null) {
            listener.onDownloadFinished(productIdentifier, guideId);
        }
    }

    /**
     * Posts on the main thread, as finish does, so subscribers and the listener see both outcomes
     * on the same thread.
     */
    private void failed(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GuideSaveFailed(productIdentifier, message));
                AnalyticsTrackerUtil.dequeueTrackingEvent(productIdentifier);
                if (listener != null) {
                    listener.onDownloadError(productIdentifier, guideId, message);
                }
            }
        });
    }

    private void fetchInto(File dir) throws IOException {
        // openConnection doesn't connect yet; publishing the connection first lets cancel reach it
        // during the connect.
        HttpURLConnection c = (HttpURLConnection) new URL(bundleUrl).openConnection();
        connection = c;
        // A cancel that came before the connection was published saw null and disconnected
        // nothing, so it is caught here.
        checkCancelled();
        try {
            int status = c.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException(errorMessage(c, status));
            }
            // getContentLength is -1 when the server sends no length. That value goes out in
            // GuideSizeReceived and gives CountingStream a step of 8192 bytes.
            final int size = c.getContentLength();
            EventBus.getDefault().post(new GuideSizeReceived(productIdentifier, size));
            CountingStream counting = new CountingStream(c.getInputStream(), size);
            ZipInputStream zip = new ZipInputStream(counting);
            try {
                // Example: a 2 MB bundle (2097152 bytes) gives a step of 20971 bytes, about one
                // progress event per percent.
                unzip(zip, dir);
                // read the zip's central directory too, so the count reaches the full size
                byte[] rest = new byte[8192];
                while (counting.read(rest) != -1) {
                    checkCancelled();
                }
                // A final report makes the last GuideSaveProgress carry the full count, even when
                // the remainder was below one step.
                counting.report();
            } finally {
                // Closing the zip also closes the counting stream and the connection's input
                // stream beneath it.
                zip.close();
            }
        } finally {
            c.disconnect();
            // Cleared so a later cancel finds no connection to disconnect.
            connection = null;
        }
    }

    private void unzip(ZipInputStream zip, File dir) throws IOException {
        // The trailing separator stops a sibling folder whose name merely starts with this one
        // from passing the prefix test below.
        String canonicalDir = dir.getCanonicalPath() + File.separator;
        // Only the folder named exactly as the product identifier is stripped. With identifier
        // "g1", "g1/guide.json" unpacks as "guide.json", while "other/guide.json" keeps its
        // folder.
        String prefix = productIdentifier + "/";
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            checkCancelled();
            // a bundle zipped with its folder keeps its files at the folder's top
            String entryName = entry.getName().startsWith(prefix) ? entry.getName().substring(prefix.length()) : entry.getName();
            // The folder entry "g1/" itself is empty after stripping and is skipped.
            if (entryName.length() == 0) {
                continue;
            }
            File file = new File(dir, entryName);
            // An entry whose resolved path leaves the temporary folder, e.g. "../x", aborts the
            // whole download.
            if (!file.getCanonicalPath().startsWith(canonicalDir)) {
                throw new IOException("bad entry in the bundle: " + entry.getName());
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parent folders are made here too, since a zip need not list a file's directories
            // before the file.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                int n;
                while ((n = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    // Checked after every buffer of up to 8192 bytes, so a cancel also stops a
                    // large entry partway.
                    checkCancelled();
                }
            } finally {
                out.close();
            }
        }
    }

    private void checkCancelled() throws IOException {
        if (cancelled) {
            // Thrown as an IOException so a cancel unwinds through the same catch and cleanup as a
            // failed download.
            throw new IOException("cancelled");
        }
    }

    private static String errorMessage(HttpURLConnection c, int status) {
        String message = "HTTP " + status;
        // getErrorStream is null when the server sent no error body; then only "HTTP <status>" is
        // used.
        InputStream err = c.getErrorStream();
        if (err != null) {
            try {
                // A JSON body with a message replaces the status line. A body that doesn't parse,
                // or has no message, keeps e.g. "HTTP 404".
                GuideDownloadError.Body body = new Gson().fromJson(new InputStreamReader(err, "UTF-8"), GuideDownloadError.Body.class);
                if (body != null && body.message != null) {
                    message = body.message;
                }
                err.close();
            } catch (IOException | RuntimeException e) {
                // keep the status line
            }
        }
        return message;
    }

    /**
     * Counts the bytes read and posts GuideSaveProgress about every percent (at least every 8 KB).
     */
    private class CountingStream extends FilterInputStream {
        /**
         * Bytes per progress event: a hundredth of the size, but never below 8192.
         */
        private final int step;
        private int count;
        /**
         * The count at the last event; another event goes out once count has moved on by at least
         * step.
         */
        private int reported;

        CountingStream(InputStream in, int size) {
            super(in);
            step = Math.max(size / 100, 8192);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                // Single-byte reads are counted too, so the total holds however the zip stream
                // reads.
                counted(1);
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            // Only positive counts are added, so the -1 end-of-stream result never lowers the
            // count.
            if (n > 0) {
                counted(n);
            }
            return n;
        }

        private void counted(int n) {
            count += n;
            if (count - reported >= step) {
                report();
            }
        }

        void report() {
            // Skips the event when nothing new was read, so the final report after a step-aligned
            // total posts no duplicate.
            if (count > reported) {
                reported = count;
                EventBus.getDefault().post(new GuideSaveProgress(productIdentifier, count));
            }
        }
    }
}
