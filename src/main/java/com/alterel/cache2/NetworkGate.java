package com.alterel.cache2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alterel.env.EnvironmentInitializer;
import com.alterel.scan.NetworkAccessUtil;

/**
 * Whether the engine may go online now (allowed and connected), and the mobile country code of
 * the current network.
 */
public class NetworkGate {
    private NetworkGate() {
    }

    public static boolean isOpen(Context context) {
        if (!NetworkAccessUtil.isNetworkAccessEnabled(context)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getMcc() {
        Context context = EnvironmentInitializer.getInstance().getContext();
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }
}
