package com.branenex.z.core.network;

import android.content.ContentValues;
import android.content.Context;

/**
 * Synchronous get and postSync block the caller and read the body through
 * ResponseMapper.fromResponse, which throws on the main thread. The asynchronous methods report
 * through ResponseListener callbacks.
 */
public interface HttpService {

    /**
     * 同步 GET
     *
     * @param url URL
     */
    public Result get(final String url);

    /**
     * @param body 请求参数
     */
    public Result postSync(final String url, final ContentValues body);

    /**
     * 异步 POST
     *
     * @param body     请求参数
     * @param listener 请求监听，结果返回
     */
    public void postAsync(final Context context, final String url, final ContentValues body, final ResponseListener listener);

    /**
     * 异步 GET
     *
     * @param listener 请求监听，结果返回
     */
    public void getAsync(final Context context, final String url, final ResponseListener listener);

    /**
     * 异步获取图片
     *
     * @param listener 请求监听，结果返回
     */
    public void loadImageAsync(final Context context, final String url, final ResponseListener listener);
}
