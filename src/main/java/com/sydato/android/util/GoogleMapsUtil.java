/*
 * Opens a location in an external map app from a map marker, a guide's address or a venue. Each
 * entry point builds a geo: URI and hands it to startNativeMapFromGeoUri. That method targets the
 * Google Maps activity directly when the build allows it and the app is installed, and otherwise
 * sends a plain view intent.
 */
package com.sydato.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.gms.maps.model.Marker;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Build;
import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;

public class GoogleMapsUtil {
    /**
     * With a marker, its position is both the centre and the query. Latitude 40.7 and longitude
     * -74.0 give geo:40.7,-74.0?q=40.7,-74.0.
     */
    public static void startNativeMap(Context context, Guide guide, Marker marker){
        if(marker != null){
            try {
                Uri uri = Uri.parse(
                    "geo:" + marker.getPosition().latitude + "," + marker.getPosition().longitude
                        + "?q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude
                );

                startNativeMapFromGeoUri(context, uri);

            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        }else{
            // Without a marker the centre is 0,0 and the map app searches for the encoded address
            // text of the guide summary's location.
            try {
                Uri uri = Uri.parse(
                    "geo:0,0?q=" + Uri.encode(guide.getSummary().location.formattedAddress())
                );

                startNativeMapFromGeoUri(context, uri);

            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        }

    }

    public static void startNativeMap(Context context, GuideDetails guide) {
        Venue venue = guide.getVenue();

        // A latitude or longitude of exactly 0 counts as missing, so that venue is searched by its
        // display text instead of by coordinates.
        if (venue != null && venue.longitude != 0 && venue.latitude != 0) {
            try {
                Uri uri = Uri.parse(
                    "geo:" + venue.latitude + "," + venue.longitude + "?q=" + venue.latitude + "," + venue.longitude
                );

                startNativeMapFromGeoUri(context, uri);

            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        } else if (venue != null) {
            try {
                Uri uri = Uri.parse(
                        "geo:0,0?q=" + Uri.encode(venue.getDisplayString())
                );

                startNativeMapFromGeoUri(context, uri);

            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        } else {
            // With no venue at all, the same no-map-app toast is shown, although no map app was
            // tried.
            ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
        }

    }

    private static void startNativeMapFromGeoUri(Context context, Uri uri) {
        // Any failure of the explicit Google Maps intent falls back to the generic view intent. An
        // ActivityNotFoundException from that fallback reaches the callers' catch blocks, which
        // show the toast.
        if (Build.isUseGoogleMaps(context) && isGoogleMapsInstalled(context)) {
            try {
                openGoogleMaps(context, uri);
            } catch (Exception e) {
                openMaps(context, uri);
            }
        } else {
            openMaps(context, uri);
        }
    }

    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            // A missing package throws and yields false; an installed but disabled app also yields
            // false through info.enabled.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return info.enabled;
        }
        catch(Exception e) {
            return false;
        }
    }

    private static void openMaps(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private static void openGoogleMaps(Context context, Uri uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(intent);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; network-based location being on does not count.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void launchGoogleMapsInPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
        context.startActivity(intent);
    }
}
