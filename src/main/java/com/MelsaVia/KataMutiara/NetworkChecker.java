/*
 * Reports whether the device has a usable network connection, reaching the connectivity service
 * through the context given at construction. On Android 10 and later it checks the transports of
 * the active network; on older releases it scans every known network for a connected state.
 */
package com.MelsaVia.KataMutiara;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Log;

class NetworkChecker {
    private Context context;

    NetworkChecker(Context context) {
        this.context = context;
    }

    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null){
            // Only cellular, Wi-Fi or Ethernet on the active network count. A null capability set,
            // for example when no network is active, falls through to false.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        // Every path that reaches here returns false, including when the connectivity service is
        // missing.
        Log.i("update_status", "Network is available : FALSE ");
        return false;
    }

}
