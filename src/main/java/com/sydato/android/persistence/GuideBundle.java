/*
 * Maps a saved guide onto its folder under the app's files directory and resolves files inside it,
 * while the static helpers locate the shared guides folder and list or delete bundle folders.
 * Deletion walks the tree depth-first, because a folder that still has entries cannot be removed
 * by File.delete.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * A saved guide's folder: <filesDir>/guides/<productIdentifier>/ holding guide.json and images.
 */
public class GuideBundle {

    public static final String GUIDE_JSON = "guide.json";

    private final File directory;

    public GuideBundle(File directory) {
        this.directory = directory;
    }

    public static File getGuidesDirectory(Context context) {
        return new File(context.getFilesDir(), "guides");
    }

    public static File getDirectory(Context context, String productIdentifier) {
        return new File(getGuidesDirectory(context), productIdentifier);
    }

    /**
     * Every entry of the guides folder; empty when there is none.
     */
    public static File[] getGuideBundleDirectories(Context context) {
        File[] files = getGuidesDirectory(context).listFiles();
        // listFiles returns null when the guides folder does not exist or is not a directory, so
        // callers get an empty array instead.
        return files != null ? files : new File[0];
    }

    public File getFile(String fileName) {
        return new File(directory, fileName);
    }

    public Uri getFileUri(String fileName) {
        return Uri.fromFile(getFile(fileName));
    }

    /**
     * Removes the folder with everything in it.
     */
    public boolean delete() {
        return delete(directory);
    }

    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        // A failed delete still counts as success when the file is already gone; a child that
        // could not be removed leaves the folder non-empty, so this then returns false.
        return file.delete() || !file.exists();
    }
}
