/*
 * Reports connectivity changes to one ConnectionListener through a receiver registered for the
 * connectivity broadcast, and offers static one-shot checks of the current Wi-Fi and mobile state.
 * Callers set the listener, then pair register with unregister. On each broadcast the receiver
 * reads both network states and picks at most one callback. Both the receiver and the static
 * checks treat a missing NetworkInfo as UNKNOWN, which counts as not connected.
 */
package com.ralvatix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
    private IntentFilter filter = new IntentFilter();

    private ConnectionListener listener;

    private Context context;

    public NetworkMonitor(Context context) {
        // Keeping the application context means the monitor does not hold on to an activity passed
        // in. register and unregister both use this same context.
        this.context = context.getApplicationContext();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Exceptions are printed and not rethrown, so a failed registration leaves the listener silent
     * without telling the caller.
     */
    public void register() {
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that was never registered throws in the framework; here that
     * exception is only printed.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo.State wifi_state = NetworkInfo.State.UNKNOWN;
            NetworkInfo.State mobile_state = NetworkInfo.State.UNKNOWN;

            if (wifiInfo != null) {
                wifi_state = wifiInfo.getState();
            }
            if (mobileInfo != null) {
                mobile_state = mobileInfo.getState();
            }

            // When both Wi-Fi and mobile report CONNECTED, none of the three branches match and
            // the listener hears nothing for that broadcast.
            if (NetworkInfo.State.CONNECTED != wifi_state && NetworkInfo.State.CONNECTED == mobile_state) {
                if (listener != null) {
                    listener.onMobileConnected();
                }
            } else if (NetworkInfo.State.CONNECTED == wifi_state && NetworkInfo.State.CONNECTED != mobile_state) {
                if (listener != null) {
                    listener.onWifiConnected();
                }
            } else if (NetworkInfo.State.CONNECTED != wifi_state && NetworkInfo.State.CONNECTED != mobile_state) {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        }
    };

    /**
     * Returns true when either type is CONNECTED. States such as CONNECTING, or a null
     * NetworkInfo, count as offline.
     */
    public static boolean isAnyNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo.State wifi_state = NetworkInfo.State.UNKNOWN;
        NetworkInfo.State mobile_state = NetworkInfo.State.UNKNOWN;

        if (wifiInfo != null) {
            wifi_state = wifiInfo.getState();
        }
        if (mobileInfo != null) {
            mobile_state = mobileInfo.getState();
        }

        return (NetworkInfo.State.CONNECTED == wifi_state || NetworkInfo.State.CONNECTED == mobile_state);
    }

    /**
     * Looks only at TYPE_MOBILE, so it returns false when only Wi-Fi is up.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo.State mobile_state = NetworkInfo.State.UNKNOWN;

        if (mobileInfo != null) {
            mobile_state = mobileInfo.getState();
        }

        return (NetworkInfo.State.CONNECTED == mobile_state);
    }

    public interface ConnectionListener {
        void onDisconnected();

        void onWifiConnected();

        void onMobileConnected();
    }
}
