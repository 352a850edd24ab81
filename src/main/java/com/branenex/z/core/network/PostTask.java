package com.branenex.z.core.network;

import android.content.ContentValues;

import com.branenex.z.core.log.Logger;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST. postAsync runs it on a pool thread; postSync calls post() directly on the caller's
 * thread with no listener.
 */
public class PostTask implements Runnable, OkHttpService.Detachable {

    private ResponseListener listener;
    private HttpManager.HttpConfig config;
    private ContentValues body;
    private String tag;
    private String url;

    public PostTask(HttpManager.HttpConfig config) {
        this.config = config;
    }

    public PostTask(String url, ContentValues body, String tag, final ResponseListener listener, HttpManager.HttpConfig config) {
        this.listener = listener;
        this.tag = tag;
        this.url = url;
        this.body = body;
        this.config = config;
    }

    /**
     * Null params send an empty form. Each value goes through String.valueOf, so a null value is
     * sent as the text "null". addEncoded sends keys and values as given, so they must already be
     * percent-encoded.
     */
    public Result post(String tag, String url, ContentValues params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.valueSet()) {
                builder.addEncoded(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(builder.build());
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        // The form goes plain, so no gzip Content-Encoding is declared for it.
        Request request = requestBuilder.build();
        Response response;
        try {
            response = OkHttpService.client.newCall(request).execute();
            // Only asynchronous tasks carry a listener, so synchronous posts skip cookie handling.
            if (listener != null) {
                OkHttpService.handleCookies(listener, response);
            }
            return ResponseMapper.fromResponse(response);
        } catch (IOException e) {
            Logger.logException(e);
            return ResponseMapper.fromException(e);
        } catch (Exception e) {
            Logger.logException(e);
            return new Result(false, -79901);
        }
    }

    @Override
    public void detach() {
        this.listener = null;
    }

    /**
     * Same order as the other tasks: onPreExecute on the main thread, onLoadStart and onSuccess
     * here, then onComplete or onFailure on the main thread, followed by detach and unregister.
     */
    @Override
    public void run() {
        if (listener != null) {
            OkHttpService.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPreExecute();
                    }
                }
            });
        }
        if (listener != null) {
            listener.onLoadStart();
        }
        final Result result = post(tag, url, body);
        if (listener != null) {
            if (result.isSuccess()) {
                listener.onSuccess(result);
            }
            OkHttpService.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (result.isSuccess()) {
                            listener.onComplete(result);
                        } else {
                            listener.onFailure(result);
                        }
                        OkHttpService.cancelTask(PostTask.this);
                    }
                }
            });
        }
    }
}
