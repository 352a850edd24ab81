/*
 * Static getters for device and app details: OS release, manufacturer, model, locale, connection
 * type and app version. The network and version getters use the application context, so they work
 * without an activity.
 */
package com.mivavel.ebook.navigation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.branenex.z.core.network.NetworkUtil;
import com.mivavel.ebook.MainApplication;

/**
 * Device values sent with every request.
 */
public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLocale() {
        return LocaleUtil.getLocale();
    }

    /**
     * "wifi", "mobile" for any other connected network, or "none".
     */
    public static String getNetworkType() {
        Context context = MainApplication.getAppContext();
        // Wi-Fi is checked first, so a device on Wi-Fi never reports "mobile".
        if (NetworkUtil.isWifi(context)) {
            return "wifi";
        }
        return NetworkUtil.isConnected(context) ? "mobile" : "none";
    }

    /**
     * The versionName, or "" when the package can't be read.
     */
    public static String getAppVersion() {
        Context context = MainApplication.getAppContext();
        try {
            // Reads this app's own package, so the lookup only fails in unusual cases.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
