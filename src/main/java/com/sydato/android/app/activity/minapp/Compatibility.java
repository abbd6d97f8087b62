/*
 * Asks the server whether this app id is still supported and, when it is not, shows the server's
 * message in a dialog whose OK button closes the activity. getCompatibility makes a blocking call
 * through one lazily built Retrofit client with 3-second timeouts. A successful response counts as
 * compatible, and a failure counts as incompatible only on HTTP 400, taking the message from the
 * error body when it parses. check runs that call in a Task and acts in onPostExecute. The class
 * also serves as the response body type, with isCompatible and message as its fields.
 */
package com.sydato.android.app.activity.minapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.Task;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class Compatibility {

    /**
     * Built on first use by getApi and reused for every later check.
     */
    private static CompatibilityApi api;
    public boolean isCompatible;
    public String message;

    public static Compatibility getCompatibility(Context context) {
        CompatibilityApi api = getApi(context);
        String appId = context.getString(R.string.app_id);

        Compatibility compatibility;
        try {
            compatibility = api.isAppCompatible(appId);
            // On success the flag is forced to true, whatever the body held.
            compatibility.isCompatible = true;
        } catch (RetrofitError retrofitError) {
            try {
                // If the error body cannot be read as Compatibility, an empty instance with a null
                // message is used instead.
                compatibility = (Compatibility) retrofitError.getBodyAs(Compatibility.class);
            } catch (Exception e) {
                compatibility = new Compatibility();
            }
            if (compatibility == null) {
                // No body at all (no response) also gives an empty instance.
                compatibility = new Compatibility();
            }

            Response response = retrofitError.getResponse();
            // With no response, as after a 3-second timeout, the status is 0.
            int status = response == null ? 0 : response.getStatus();

            // Assume incompatible only on 400
            compatibility.isCompatible = status != 400;
        }
        return compatibility;
    }

    /**
     * Runs the check in the background; when this app is too old the server's message shows, and
     * OK closes the activity.
     */
    public static void check(final Activity activity) {
        // The background call uses only the application context; the activity is used only in
        // onPostExecute.
        final Context context = activity.getApplicationContext();
        new Task<Compatibility>() {
            @Override
            protected Compatibility execute() {
                return getCompatibility(context);
            }

            @Override
            protected void onPostExecute() {
                Compatibility result = getResult();
                // The dialog is skipped when there is no result, when the app is compatible, or
                // when the activity is already finishing.
                if (result != null && !result.isCompatible && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setMessage(result.message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            })
                            .show();
                }
            }
        }.queue();
    }

    private static CompatibilityApi getApi(Context context) {
        if (api == null) {
            OkHttpClient okHttpClient = ApiUtil.okClient();
            // Short timeouts keep a slow server from holding up the check; the client comes from
            // ApiUtil with its shared builder settings.
            okHttpClient.setConnectTimeout(3, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(3, TimeUnit.SECONDS);

            OkClient okClient = new OkClient(okHttpClient);
            RestAdapter adapter = ApiUtil.builder(context, okClient).build();
            api = adapter.create(CompatibilityApi.class);
        }
        return api;
    }
}
