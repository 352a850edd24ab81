/*
 * Runs an HTTP GET through the shared OkHttp client and turns the answer into a Result, either
 * synchronously through fetch or as a background Runnable that reports to a ResponseListener. When
 * config.cacheFirst is set, run first asks for a cached copy with an unlimited stale allowance. It
 * repeats the request with no stale allowance only if that first answer had no network response.
 * onLoadStart and onSuccess run on the worker thread, while onPreExecute, onComplete and onFailure
 * are posted to the main-thread handler. detach clears the listener, which silences every later
 * callback.
 */
package com.branenex.z.core.network;

import com.branenex.z.core.log.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class CachedRequestTask implements Runnable, OkHttpService.Detachable {

    /**
     * May be null for synchronous use, or cleared by detach from another thread, so every callback
     * site re-checks it.
     */
    private ResponseListener listener;
    private HttpManager.HttpConfig config;
    private String tag;
    private String url;

    /**
     * Leaves url, tag and listener null, so this instance is only meaningful through fetch with
     * explicit arguments.
     */
    public CachedRequestTask(HttpManager.HttpConfig config) {
        this.config = config;
    }

    public CachedRequestTask(String url, String tag, final ResponseListener listener, HttpManager.HttpConfig config) {
        this.listener = listener;
        this.tag = tag;
        this.url = url;
        this.config = config;
    }

    /**
     * Cache control comes from config: noCache when useCache is false, noStore when noStore is
     * true, and always a maxStale in days. For example, 0 accepts no stale entry, while
     * Integer.MAX_VALUE accepts any stored copy however old. Errors come back as a failed Result
     * with a code rather than as exceptions.
     */
    public Result fetch(String tag, String url, int maxStaleDays) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        if (!config.useCache) {
            cacheBuilder = cacheBuilder.noCache();
        }
        if (config.noStore) {
            cacheBuilder = cacheBuilder.noStore();
        }
        cacheBuilder.maxStale(maxStaleDays, TimeUnit.DAYS);
        if (tag != null) {
            builder.tag(tag);
        }
        builder.cacheControl(cacheBuilder.build());
        OkHttpService.addGzipHeader(builder, config);
        Request request = builder.build();
        Response response;
        try {
            response = OkHttpService.client.newCall(request).execute();
            // Cookies are examined only when a listener exists, so synchronous calls skip this.
            if (listener != null) {
                OkHttpService.handleCookies(listener, response);
            }
            // fromResponse reads and closes the body before the content-type check below. It
            // throws when called on the main thread, and the last catch turns that into -79901.
            final Result result = ResponseMapper.fromResponse(response);

            // An image response is evicted from the OkHttp cache by calling its remove(Request)
            // method reflectively, then reported as a failure with a fixed code, so this path
            // never returns an image body. A missing header yields "", which MediaType.parse
            // rejects with null; type() then throws, the error is logged, and the mapped result is
            // returned unchanged.
            try {
                String contentType = response.header("Content-Type", "");
                MediaType mediaType = MediaType.parse(contentType);
                if ("image".equals(mediaType.type())) {
                    // remove from cache
                    Method method = OkHttpService.client.cache().getClass().getDeclaredMethod("remove", Request.class);
                    method.setAccessible(true);
                    method.invoke(OkHttpService.client.cache(), request);

                    return new Result(false, -69969);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

            return result;
        } catch (SocketTimeoutException e) {
            Logger.logException(e);
            return new Result(false, -79900);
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

    @Override
    public void run() {
        // Posted, not called, so it can run after onLoadStart, which fires directly on this
        // thread.
        OkHttpService.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPreExecute();
                }
            }
        });
        if (listener != null) {
            listener.onLoadStart();
        }

        // hasNetwork is true when any part of the answer came from the network; that answer is
        // final and the method returns. A cache hit without network reaches onSuccess and
        // onComplete, then the fresh fetch below reports again, so a listener can see two
        // successes.
        if (config.cacheFirst) {
            final Result result = fetch(tag, url, Integer.MAX_VALUE);
            final boolean hasNetwork = result.response != null && result.response.networkResponse() != null;
            if (listener != null) {
                if (result.isSuccess()) {
                    listener.onSuccess(result);
                }
                // In this pass a failure is reported only if the network was reached, so a plain
                // cache miss stays silent and falls through to the fresh fetch.
                OkHttpService.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (result.isSuccess()) {
                                listener.onComplete(result);
                            } else if (hasNetwork) {
                                listener.onFailure(result);
                            }
                            if (hasNetwork) {
                                OkHttpService.cancelTask(CachedRequestTask.this);
                            }
                        }
                    }
                });
            }
            if (hasNetwork) {
                return;
            }
        }

        // The fresh fetch always ends in onComplete or onFailure, provided the listener has not
        // been detached.
        final Result result = fetch(tag, url, 0);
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
                        // Removes this task's holder from the shared list and detaches it, ending
                        // all further callbacks.
                        OkHttpService.cancelTask(CachedRequestTask.this);
                    }
                }
            });
        }
    }
}
