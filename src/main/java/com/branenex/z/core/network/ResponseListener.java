/*
 * A base class with empty callback methods, so a caller overrides only what it needs. The tasks
 * call onLoadStart and onSuccess on their worker thread, and post onPreExecute, onComplete and
 * onFailure to the main thread.
 */
package com.branenex.z.core.network;

public class ResponseListener {

    /**
     * 提交请求之前
     */
    public void onPreExecute() {
    }

    /**
     * 请求异步执行时候回调
     */
    public void onLoadStart() {
    }

    /**
     * 请求成功且有返回数据时，在后台线程回调
     */
    public void onSuccess(Result result) {
    }

    /**
     * 请求异步失败
     */
    public void onFailure(Result result) {
    }

    /**
     * 请求成功且有返回数据时，在主线程回调
     */
    public void onComplete(Result result) {
    }
}
