/*
 * Two stateless static helpers: one tells whether the device has a connected network, the other
 * shows a short toast with the given text.
 */
package com.norratec.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class CommonUtilities {

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network makes getActiveNetworkInfo return null, and this gives false instead
        // of throwing; LoginActivityTest relies on that.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
