/*
 * Lazily builds one Picasso for the whole process, downloading through ApiUtil.okClient() and
 * bound to the application context, so no activity is retained.
 */
package com.sydato.android.network;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

/**
 * The app's one Picasso, loading over the app's own OkHttp client.
 */
public class PicassoWithFixedSSL {

    private static Picasso picasso;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized Picasso with(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttpDownloader(ApiUtil.okClient()))
                    .build();
        }
        return picasso;
    }
}
