/*
 * Runs as a Task: queue checks for a bundle, and execute then runs on a worker thread. It calls
 * the attendees endpoint synchronously and writes the data list as UTF-8 JSON with Gson, replacing
 * the file. The result is true only when the file was written, and false for an empty answer, a
 * missing folder or any exception, which is logged.
 */
package com.sydato.android.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sydato.android.util.Guide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Fetches a saved guide's attendee list in the background and stores it as attendees.json in the
 * guide's folder. A failed fetch keeps the previous file.
 */
public class RefreshAttendees extends Task<Boolean> {

    public static final String FILE = "attendees.json";

    private final Guide guide;
    private final Context context;

    private RefreshAttendees(Guide guide, Context context) {
        this.guide = guide;
        this.context = context.getApplicationContext();
    }

    public static void queue(Guide guide, Context context) {
        // Guides without a bundle are skipped here, since execute needs getBundle() to locate the
        // file.
        if (guide.getBundle() != null) new RefreshAttendees(guide, context).queue();
    }

    @Override
    protected Boolean execute() {
        try {
            SavedGuideApi.Attendees attendees = ApiUtil.newApi(context, SavedGuideApi.class).attendees(guide.getGuideId());
            File file = guide.getBundle().getFile(FILE);
            // Checked before the stream is opened, because opening a FileOutputStream truncates
            // the file.
            if (attendees == null || attendees.data == null || !file.getParentFile().isDirectory()) return false;
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                new Gson().toJson(attendees.data, writer);
            } finally {
                // Closed in finally, so the file handle is released even when serialization
                // throws.
                writer.close();
            }
            return true;
        } catch (Exception e) {
            Log.w("RefreshAttendees", guide.getProductIdentifier() + ": " + e);
            return false;
        }
    }
}
