/*
 * Implements HttpService over one static OkHttpClient shared by every instance, configured once
 * when the class loads. Async methods wrap a request in a task, record it in the static holder
 * list, and submit it to an ExecutorPools pool. The task later calls cancelTask on itself, which
 * detaches it and drops its holder. Sync methods build a listener-less task and call its fetch or
 * post on the caller's thread. mainHandler is how every task moves callbacks to the main thread.
 */
package com.branenex.z.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branenex.core.info.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class OkHttpService implements HttpService {

    /**
     * Used for both connect and read timeouts: 20000 ms, or 20 seconds each.
     */
    private static int timeoutMs = 20000;
    public static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static OkHttpClient client;

    static {
        // 30 * 1024 * 1024 = 31,457,280 bytes of disk cache under StoragePaths' cache directory;
        // CachedRequestTask evicts image entries from it by reflection.
        clientBuilder.cache(new Cache(new File(StoragePaths.getCacheDir()), 30 * 1024 * 1024));
        clientBuilder.authenticator(new Authenticator() {
            // Returning null tells OkHttp not to retry an auth challenge, so a 401 reaches
            // ResponseMapper as is.
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                return null;
            }
        });
        clientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client = clientBuilder.build();
    }

    private HttpManager.HttpConfig config;

    public OkHttpService(HttpManager.HttpConfig config) {
        this.config = config;
    }

    public static interface Detachable {
        public void detach();
    }

    /**
     * Keeps each async task from submission until cancelTask removes it; holders are matched by
     * task identity.
     */
    private static ArrayList<TaskHolder> tasks = new ArrayList();

    private class TaskHolder {
        Detachable task;

        public TaskHolder(String tag, Detachable task) {
            this.task = task;
        }
    }

    /**
     * Returns at once on a null response or null listener. Otherwise it reads only the first
     * Set-Cookie header, cuts it at the first ';' and splits on '='. For example, "cmfuToken=abc;
     * Path=/" becomes ["cmfuToken", "abc"].
     */
    public static void handleCookies(ResponseListener listener, Response response) {
        if (response == null) {
            return;
        }
        if (listener != null) {
            String cookieStr = response.header("Set-Cookie");
            if (cookieStr != null) {
                String[] cookieStrArray = (cookieStr.indexOf(";") > 0
                        ? cookieStr.substring(0, cookieStr.indexOf(";")).trim() : cookieStr).split("=");
                if ("cmfuToken".equalsIgnoreCase(cookieStrArray[0]) && cookieStrArray.length > 1) {
                    String token = cookieStrArray[1];
                }
            }
        }
    }

    /**
     * Iterates a copy so that removing from tasks cannot disturb the loop. Every holder whose task
     * is the same object is detached and removed. An unknown task changes nothing.
     */
    public static void cancelTask(Detachable task) {
        final ArrayList copies = new ArrayList();
        copies.addAll(tasks);
        Iterator<TaskHolder> iterator = copies.iterator();
        while (iterator.hasNext()) {
            TaskHolder taskHolder = iterator.next();
            if (taskHolder.task == task) {
                taskHolder.task.detach();
                tasks.remove(taskHolder);
            }
        }
        copies.clear();
    }

    /**
     * Adds a Content-Encoding: gzip request header whenever the builder is non-null; both tasks
     * call this before building their request.
     */
    public static void addGzipHeader(Request.Builder builder, HttpManager.HttpConfig config) {
        if (builder != null) {
            builder.addHeader("Content-Encoding", "gzip");
        }
    }

    /**
     * @param body 请求参数
     */
    @Override
    public Result postSync(final String url, final ContentValues body) {
        // Null tag and no listener, so the request carries no tag and cookies are not examined.
        PostTask postTask = new PostTask(config);
        return postTask.post(null, url, body);
    }

    /**
     * 无返回值
     *
     * @param body     请求参数
     * @param listener 请求监听，结果返回
     */
    @Override
    public void postAsync(final Context context, final String url, final ContentValues body, final ResponseListener listener) {
        // The tag is context.toString() and becomes the OkHttp request tag, so context must be
        // non-null. The holder is added before submitting, so the task's final cancelTask call
        // always finds it.
        final String tag = context.toString();
        PostTask postTask = new PostTask(url, body, tag, listener, config);
        tasks.add(new TaskHolder(tag, postTask));
        ExecutorPools.getPool(config.priority).submit(postTask);
    }

    /**
     * 异步获取图片
     *
     * @param listener 请求监听，结果返回
     */
    @Override
    public void loadImageAsync(final Context context, final String url, final ResponseListener listener) {
        final String tag = context.toString();
        ImageLoadTask loadTask = new ImageLoadTask(url, tag, listener, config);
        tasks.add(new TaskHolder(tag, loadTask));

        ExecutorPools.getPool(config.priority).submit(loadTask);
    }

    /**
     * 异步 GET
     *
     * @param listener 请求监听，结果返回
     */
    @Override
    public void getAsync(final Context context, final String url, final ResponseListener listener) {
        final String tag = context.toString();
        CachedRequestTask task = new CachedRequestTask(url, tag, listener, config);
        tasks.add(new TaskHolder(tag, task));

        // Always uses the cached pool rather than config.priority.
        ExecutorPools.getPool(ExecutorPools.POOL_CACHED).submit(task);
    }

    /**
     * 同步 GET
     *
     * @param url URL
     */
    @Override
    public Result get(final String url) {
        // Calls fetch with a stale allowance of 0 and does not consult cacheFirst.
        CachedRequestTask getTask = new CachedRequestTask(config);
        return getTask.fetch(null, url, 0);
    }
}
