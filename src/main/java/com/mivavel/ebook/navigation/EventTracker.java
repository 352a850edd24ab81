/*
 * Thin wrappers around the analytics agent. Each method sends one event under a fixed name through
 * the application context. Those that take arguments first copy them into a string map keyed by
 * fixed parameter names. The methods keep no state of their own.
 */
package com.mivavel.ebook.navigation;

import com.mivavel.ebook.MainApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * UMeng 事件
 */

public class EventTracker {

    /**
     * The bookshelf, chapter purchase, detail and read-button events all use this same
     * single-bookId map; only the event name differs.
     */
    public static void trackAddBookshelf(String bookId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", bookId);
        MobclickAgent.onEvent(MainApplication.getAppContext(), "addBookshelf", map);
    }

    public static void trackLoginSuccess() {
        MobclickAgent.onEvent(MainApplication.getAppContext(), "LoginSuccess");
    }

    public static void trackRecallLogin() {
        MobclickAgent.onEvent(MainApplication.getAppContext(), "recallLogin");
    }

    /**
     * The argument is recorded under the key loginType, not pageFrom.
     */
    public static void trackLogin(String pageFrom) {
        Map<String, String> pageValue = new HashMap<>();
        pageValue.put("loginType", pageFrom);
        MobclickAgent.onEvent(MainApplication.getAppContext(), "onLogin", pageValue);
    }

    /**
     * Revenue is passed as a string exactly as given; no number formatting happens here.
     */
    public static void trackOrderRevenue(String revenuePrice) {
        Map<String, String> pageValue = new HashMap<>();
        pageValue.put("revenue", revenuePrice);
        MobclickAgent.onEvent(MainApplication.getAppContext(), "orderRevenue", pageValue);
    }

    public static void trackBuyChapter(String bookId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", bookId);
        MobclickAgent.onEvent(MainApplication.getAppContext(), "buyBookChapter", map);
    }

    /**
     * Both values go into a single event map, under pageFrom and orderFee.
     */
    public static void trackClickRecharge(String pageFrom, String orderFee) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageFrom", pageFrom);
        map.put("orderFee", orderFee);
        MobclickAgent.onEvent(MainApplication.getAppContext(), "clickRecharge", map);
    }

    /**
     * Records the book id together with the platform name under onActionShare.
     */
    public static void trackShare(String bookId, String platform) {
        Map<String, String> pageValue = new HashMap<>();
        pageValue.put("bookId", bookId);
        pageValue.put("platform", platform);
        MobclickAgent.onEvent(MainApplication.getAppContext(), "onActionShare", pageValue);
    }

    public static void trackOpenBookDetail(String bookId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", bookId);
        MobclickAgent.onEvent(MainApplication.getAppContext(), "openBookDetail", map);
    }

    public static void trackClickRead(String bookId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", bookId);
        MobclickAgent.onEvent(MainApplication.getAppContext(), "clickReadButton", map);
    }

    /**
     * The event name onOPenDeepLink is sent with this exact casing, and the full link string
     * becomes its only parameter.
     */
    public static void trackDeepLink(String deepLink) {
        Map<String, String> pageValue = new HashMap<>();
        pageValue.put("deepLink", deepLink);
        MobclickAgent.onEvent(MainApplication.getAppContext(), "onOPenDeepLink", pageValue);
    }
}
