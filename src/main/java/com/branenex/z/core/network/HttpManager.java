/*
 * A facade that owns one HttpConfig and an OkHttpService built over it, forwarding each request
 * method to that service. The setters change that same config object. Tasks keep a reference to
 * it, so a change reaches requests built afterwards, including tasks already queued but not yet
 * run.
 */
package com.branenex.z.core.network;

import android.content.ContentValues;
import android.content.Context;

public class HttpManager {

    /**
     * Built before the constructor body, so verbose is set on it before the service receives it.
     */
    private HttpConfig config = new HttpConfig();
    private HttpService service;

    public HttpManager() {
        this(false);
    }

    public HttpManager(boolean verbose) {
        config.verbose = verbose;
        service = new OkHttpService(config);
    }

    public Result get(final String url) {
        return service.get(url);
    }

    /**
     * @param body 请求参数
     */
    public Result postSync(final String url, final ContentValues body) {
        return service.postSync(url, body);
    }

    /**
     * 无返回值
     *
     * @param body     请求参数
     * @param listener 请求监听，结果返回
     */
    public void postAsync(final Context context, final String url, final ContentValues body, final ResponseListener listener) {
        service.postAsync(context, url, body, listener);
    }

    /**
     * 异步 GET
     *
     * @param listener 请求监听，结果返回
     */
    public void getAsync(final Context context, final String url, final ResponseListener listener) {
        service.getAsync(context, url, listener);
    }

    /**
     * 异步获取图片
     *
     * @param listener 请求监听，结果返回
     */
    public void loadImageAsync(final Context context, final String url, final ResponseListener listener) {
        service.loadImageAsync(context, url, listener);
    }

    /**
     * cacheFirst lets getAsync try the cache before the network, and useCache false adds no-cache.
     * onlyCache lets image loads use only-if-cached off Wi-Fi, and noStore adds no-store.
     * bitmapCache lets ImageLoadTask read the disk image caches. priority selects the
     * ExecutorPools pool for post and image tasks.
     */
    class HttpConfig {
        boolean verbose;
        int priority;
        boolean cacheFirst = false;
        boolean useCache = true;
        boolean onlyCache = true;
        boolean noStore = false;
        boolean bitmapCache = true;
    }

    public void setCacheFirst(boolean cacheFirst) {
        this.config.cacheFirst = cacheFirst;
    }

    public void setUseCache(boolean useCache) {
        this.config.useCache = useCache;
    }

    public void setNoStore(boolean noStore) {
        this.config.noStore = noStore;
    }
}
