/*
 * Loads a bitmap for a URL from the in-memory BitmapCache first, then the Fresco pipeline disk
 * caches, and only then through an OkHttp request decoded by ResponseMapper.fromStream. run posts
 * onPreExecute to the main thread and hands the work to a second pool chosen by config.priority.
 * That pool thread calls onLoadStart and onSuccess, then posts onComplete or onFailure back to the
 * main thread. After that final callback, the task removes itself through
 * OkHttpService.cancelTask. detach at any point stops further callbacks.
 */
package com.branenex.z.core.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branenex.core.info.PreferenceStore;
import com.branenex.z.core.AppContext;
import com.branenex.z.core.image.BitmapCache;
import com.branenex.z.core.log.Logger;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoadTask implements Runnable, OkHttpService.Detachable {

    private ResponseListener listener;
    private HttpManager.HttpConfig config;
    private String tag;
    private String url;

    public ImageLoadTask(String url, String tag, final ResponseListener listener, HttpManager.HttpConfig config) {
        this.listener = listener;
        this.tag = tag;
        this.url = url;
        this.config = config;
    }

    /**
     * The key is built from the URL alone, and the main file cache is tried before the small-image
     * cache. A read error is logged and gives no bitmap. A decoded bitmap is also put into
     * BitmapCache, so the next load for this URL is served from memory.
     */
    private Bitmap loadFromCache() {
        // 缓存里获取
        com.facebook.cache.common.CacheKey key = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        if (resource == null) {
            // 2nd level cache
            resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(key);
        }
        Bitmap bitmap = null;
        if (resource != null) {
            byte[] bytes = null;
            try {
                bytes = resource.read();
            } catch (Exception e) {
                Logger.logException(e);
            }
            if (bytes != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                BitmapCache.putBitmap(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void detach() {
        this.listener = null;
    }

    public Result load() {
        Bitmap bitmap = BitmapCache.getBitmap(url);
        // A recycled bitmap left in the memory cache counts as a miss and falls through to the
        // disk caches.
        if (bitmap != null && !bitmap.isRecycled()) {
            return new Result(true, bitmap, url);

        } else if (config.bitmapCache && (bitmap = loadFromCache()) != null) {
            return new Result(true, bitmap, url);
        }

        CacheControl.Builder builder = new CacheControl.Builder();
        // only-if-cached is set only when the "SettingReadTextNoImage" value is not "1", the
        // device is not on Wi-Fi, and onlyCache is true. An unset value defaults to "1". With
        // only-if-cached, OkHttp answers from its cache alone and makes no network request.
        if (!"1".equals(PreferenceStore.getInstance().getValue("SettingReadTextNoImage", "1"))
                && (!NetworkUtil.isWifi(AppContext.getApplication()) && config.onlyCache)) {
            builder.onlyIfCached();
        }
        Request request;
        // A malformed URL makes Request.Builder throw IllegalArgumentException, which becomes a
        // failed Result with a fixed code instead of propagating.
        try {
            request = new Request.Builder().cacheControl(builder.build()).url(url).tag(tag).get().build();
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
            return new Result(false, -69963);
        }

        try {
            Response response = OkHttpService.client.newCall(request).execute();
            // fromStream decodes the body. Success requires a non-null, unrecycled bitmap,
            // whatever the HTTP status.
            return ResponseMapper.fromStream(url, response);
        } catch (IOException e) {
            Logger.logException(e);
            return ResponseMapper.fromException(e);
        } catch (Exception e) {
            Logger.logException(e);
            return new Result(false, -79901);
        }
    }

    @Override
    public void run() {
        // Posted only if a listener exists now; the inner check covers a detach that happens
        // before the post runs.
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
        // run is itself already running on a pool thread from loadImageAsync; the actual load
        // moves to the pool selected by priority.
        ExecutorPools.getPool(config.priority).submit(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadStart();
                }
                final Result result = load();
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
                                // Drops the holder from the shared list and detaches, so no
                                // callback follows.
                                OkHttpService.cancelTask(ImageLoadTask.this);
                            }
                        }
                    });
                }
            }
        });
    }
}
