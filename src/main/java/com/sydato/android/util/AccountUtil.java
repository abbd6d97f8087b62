/*
 * Static helpers for account screens: storing the signed-in user, which notifies
 * CurrentUserState's observers, suggesting device email addresses, checking names, and loading
 * avatar and cover images. Images come either from a URL through Picasso or from a local file
 * decoded on the calling thread. Local images are downsampled so that each side stays below about
 * 2048 pixels, and avatars also get a background colour chosen from the gender string.
 */
package com.sydato.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydato.android.CurrentUser;
import com.sydato.android.appcore.R;
import com.sydato.android.network.PicassoWithFixedSSL;
import com.sydato.android.persistence.CurrentUserState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Account helpers: the signed-in user, email suggestions, name checks, profile images.
 */
public class AccountUtil {

    private static final int AVATAR_PLACEHOLDER = android.R.drawable.ic_menu_myplaces;
    private static final int COVER_PLACEHOLDER = android.R.drawable.ic_menu_gallery;

    private AccountUtil() {
    }

    /**
     * Stores the user; CurrentUserState's observers (the login screens) hear of it.
     */
    public static void setUserSignedIn(CurrentUser user, Context context) {
        CurrentUserState.getInstance(context).setData(user);
    }

    /**
     * Suggests the email addresses of the device's accounts.
     */
    public static void attachEmailAutoCompleter(AutoCompleteTextView view) {
        if (view == null) {
            return;
        }
        List<String> emails = new ArrayList<>();
        try {
            for (Account account : AccountManager.get(view.getContext()).getAccounts()) {
                // Only account names shaped like email addresses are offered, each once, in the
                // order the accounts come.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                    emails.add(account.name);
                }
            }
        } catch (SecurityException ignored) {
            // no permission to list accounts: no suggestions
        }
        // A threshold of 1 shows suggestions after the first typed character.
        view.setThreshold(1);
        view.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_dropdown_item_1line, emails));
    }

    /**
     * Both names must hold a non-blank character; otherwise a toast says so.
     */
    public static boolean validateName(Context context, String first, String last) {
        // Trimming first means a name of only spaces counts as missing; the first-name check runs
        // first, so at most one toast shows.
        if (TextUtils.isEmpty(first == null ? null : first.trim())) {
            Toast.makeText(context, R.string.FIRST_NAME_REQUIRED, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(last == null ? null : last.trim())) {
            Toast.makeText(context, R.string.LAST_NAME_REQUIRED, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static void setAvatar(Context context, ImageView view, File file, String gender) {
        view.setBackgroundColor(genderColor(gender));
        setFile(view, file, AVATAR_PLACEHOLDER);
    }

    /**
     * A URL loads with Picasso; a local path (a picked photo) is decoded directly; empty shows the
     * placeholder on the gender's colour.
     */
    public static void setAvatar(Context context, ImageView view, String url, String gender) {
        view.setBackgroundColor(genderColor(gender));
        setUrl(context, view, url, AVATAR_PLACEHOLDER);
    }

    public static void setCover(Context context, ImageView view, File file) {
        setFile(view, file, COVER_PLACEHOLDER);
    }

    public static void setCover(Context context, ImageView view, String url) {
        setUrl(context, view, url, COVER_PLACEHOLDER);
    }

    private static void setUrl(Context context, ImageView view, String url, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            // Cancelling any pending Picasso request keeps a late download from replacing the
            // placeholder on a recycled view.
            PicassoWithFixedSSL.with(context).cancelRequest(view);
            view.setImageResource(placeholder);
        } else if (url.startsWith("/")) {
            setFile(view, new File(url), placeholder);
        } else {
            // fit waits for the view's measured size and resizes the image to it; the placeholder
            // shows while loading and again on failure.
            PicassoWithFixedSSL.with(context).load(url).placeholder(placeholder).error(placeholder)
                    .fit().centerCrop().into(view);
        }
    }

    private static void setFile(ImageView view, File file, int placeholder) {
        // Decoded each time: a re-cropped photo keeps its file name, so no cache may answer.
        Bitmap bitmap = null;
        if (file != null && file.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds, so no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int sample = 1;
            // Doubles the sample size while the halved image would still be at least 1024 pixels
            // on a side; for 4000x3000, sample 2 is kept because 4000/4 = 1000 and 3000/4 = 750
            // are both below 1024, giving 2000x1500.
            while (options.outWidth / (sample * 2) >= 1024 || options.outHeight / (sample * 2) >= 1024) {
                sample *= 2;
            }
            // Fresh options turn inJustDecodeBounds off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        // A missing file, or one that does not decode (decodeFile returns null), shows the
        // placeholder.
        if (bitmap != null) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(placeholder);
        }
    }

    private static int genderColor(String gender) {
        if ("female".equals(gender)) {
            return Color.rgb(0xF8, 0xBB, 0xD0);
        } else if ("male".equals(gender)) {
            return Color.rgb(0xBB, 0xDE, 0xFB);
        }
        // Any other value, including null, gives light grey.
        return Color.LTGRAY;
    }
}
