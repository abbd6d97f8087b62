/*
 * Turns taps on the avatar or cover into an image pick, an optional crop, and a JPEG file in the
 * cache that the Listener receives. pick starts the system content picker with a request code that
 * names the target. onActivityResult, which the host must call, matches those codes and starts a
 * crop when some app handles the crop intent; otherwise it stores the picked image directly. A
 * crop result is also stored. The Listener hears a start and a done for both the pick and the
 * crop.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an avatar or cover photo with the system's picker, crops it when a cropper
 * is installed, and copies the result into a cache file that it reports to the Listener. The
 * host activity must pass its activity results to onActivityResult.
 */
public class ProfileImagesEditor implements ProfileImagesListener {

    public interface Listener {
        void onPickStarted();

        void onPickDone();

        void onCropStarted();

        void onCropDone();

        void onAvatarSet(File image);

        void onCoverSet(File image);
    }

    /**
     * Request codes that onActivityResult matches; the AVATAR codes mark the image as an avatar
     * and the others as a cover.
     */
    static final int PICK_AVATAR = 0x5A01;
    static final int PICK_COVER = 0x5A02;
    static final int CROP_AVATAR = 0x5A03;
    static final int CROP_COVER = 0x5A04;
    private static final String CROP_ACTION = "com.android.camera.action.CROP";

    private final FragmentActivity activity;
    /**
     * May be null; the callbacks are then skipped, but picks and crops still run and store writes
     * its file.
     */
    private Listener listener;

    public ProfileImagesEditor(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The listener fragment's current activity (a retained fragment outlives the one given), else the given one. */
    private FragmentActivity activity() {
        FragmentActivity current = listener instanceof Fragment ? ((Fragment) listener).getActivity() : null;
        return current != null ? current : activity;
    }

    @Override
    public void onAvatarClicked() {
        pick(PICK_AVATAR);
    }

    @Override
    public void onCoverClicked() {
        pick(PICK_COVER);
    }

    private void pick(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (listener != null) {
            listener.onPickStarted();
        }
        try {
            activity().startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No picker on this device.
            if (listener != null) {
                // Balances the onPickStarted call above when no picker can be started.
                listener.onPickDone();
            }
        }
    }

    /**
     * @return true when the result answered a pick or crop this editor started.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Worked out before the branch so a crop result keeps the target chosen at pick time;
        // CROP_AVATAR still means avatar.
        boolean avatar = requestCode == PICK_AVATAR || requestCode == CROP_AVATAR;
        if (requestCode == PICK_AVATAR || requestCode == PICK_COVER) {
            if (listener != null) {
                listener.onPickDone();
            }
            // A cancelled pick, or one without a uri, ends after onPickDone and nothing is stored.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Intent crop = cropIntent(data.getData(), avatar);
                // resolveActivity returns null when no installed app handles the crop action, and
                // then the uncropped image is stored.
                if (crop.resolveActivity(activity.getPackageManager()) != null) {
                    if (listener != null) {
                        listener.onCropStarted();
                    }
                    activity().startActivityForResult(crop, avatar ? CROP_AVATAR : CROP_COVER);
                } else {
                    store(data, avatar);
                }
            }
            // A pick code returns true whatever the result code, so a cancelled pick still counts
            // as handled.
            return true;
        } else if (requestCode == CROP_AVATAR || requestCode == CROP_COVER) {
            if (listener != null) {
                listener.onCropDone();
            }
            if (resultCode == Activity.RESULT_OK && data != null) {
                store(data, avatar);
            }
            return true;
        }
        return false;
    }

    private static Intent cropIntent(Uri image, boolean avatar) {
        Intent crop = new Intent(CROP_ACTION);
        crop.setDataAndType(image, "image/*");
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        crop.putExtra("crop", "true");
        // Avatars are cropped square to 400x400 and covers to 16:9 at 960x540; return-data asks
        // for the bitmap in the result's extras, which store reads when the result has no uri.
        crop.putExtra("aspectX", avatar ? 1 : 16);
        crop.putExtra("aspectY", avatar ? 1 : 9);
        crop.putExtra("outputX", avatar ? 400 : 960);
        crop.putExtra("outputY", avatar ? 400 : 540);
        crop.putExtra("return-data", true);
        return crop;
    }

    /**
     * Copies the returned image (a content/file uri, or a bitmap in the "data" extra) into this
     * app's cache and reports the file.
     */
    private void store(Intent data, boolean avatar) {
        // There is one fixed file per target, so each new avatar or cover overwrites the one
        // before it.
        File file = new File(activity.getCacheDir(), avatar ? "profile_avatar.jpg" : "profile_cover.jpg");
        boolean stored = false;
        try {
            // A uri in the result takes precedence over a bitmap extra; a result with neither
            // leaves stored false and reports nothing.
            Object bitmap = data.getExtras() != null ? data.getExtras().get("data") : null;
            if (data.getData() != null) {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                stored = in != null && copy(in, file);
            } else if (bitmap instanceof Bitmap) {
                OutputStream out = new FileOutputStream(file);
                try {
                    // compress returns false on failure, and that stops the report to the
                    // listener.
                    stored = ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            }
        } catch (IOException | SecurityException e) {
            // A failed read or write, including a uri the app may not open, reports nothing to the
            // listener.
            stored = false;
        }
        if (stored && listener != null) {
            if (avatar) {
                listener.onAvatarSet(file);
            } else {
                listener.onCoverSet(file);
            }
        }
    }

    private static boolean copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1, then closes both streams even after an
            // error.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } finally {
            in.close();
            out.close();
        }
    }
}
