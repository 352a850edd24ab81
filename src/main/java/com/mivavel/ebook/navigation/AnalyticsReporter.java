package com.mivavel.ebook.navigation;

import com.appsflyer.AppsFlyerLib;
import com.mivavel.ebook.MainApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer events (EventTracker sends the Umeng ones).
 */
public class AnalyticsReporter {

    public static void trackLogin() {
        AppsFlyerLib.getInstance().trackEvent(MainApplication.getAppContext(), "af_login", null);
    }

    /**
     * fee is the pack's price as the server gave it.
     */
    public static void trackPurchase(String fee) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", fee);
        AppsFlyerLib.getInstance().trackEvent(MainApplication.getAppContext(), "af_purchase", values);
    }

    /**
     * A recharge pack was tapped on page (e.g. "RechargePage") at price.
     */
    public static void trackRecharge(String page, String price) {
        Map<String, Object> values = new HashMap<>();
        values.put("pageFrom", page);
        values.put("price", price);
        AppsFlyerLib.getInstance().trackEvent(MainApplication.getAppContext(), "clickRecharge", values);
    }
}
