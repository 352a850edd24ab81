/*
 * Converts OkHttp outcomes into Result objects. Thrown IOExceptions become negative failure codes,
 * image responses become decoded bitmaps, and ordinary responses become a status code plus body
 * text. fromException is the shared fallback both here and in the tasks whenever reading or
 * connecting fails.
 */
package com.branenex.z.core.network;

import android.graphics.Bitmap;
import android.os.Looper;

import com.branenex.z.core.AppContext;
import com.branenex.z.core.image.BitmapFactoryHelper;
import com.branenex.z.core.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Response;

public class ResponseMapper {

    /**
     * Connectivity is checked first, so any exception while offline gets the same code regardless
     * of its type. The instanceof order matters: ConnectException, BindException,
     * NoRouteToHostException and PortUnreachableException extend SocketException and must be
     * tested before it. For example, a ConnectException while online yields -69956; tested later,
     * it would yield -69960.
     */
    public static Result fromException(IOException e) {
        if (!NetworkUtil.isConnected(AppContext.getApplication())) {
            return new Result(false, -79904);
        } else {
            if (e instanceof SSLHandshakeException) {
                return new Result(false, -69952);
            } else if (e instanceof SSLKeyException) {
                return new Result(false, -69953);
            } else if (e instanceof SSLPeerUnverifiedException) {
                return new Result(false, -69954);
            } else if (e instanceof SSLProtocolException) {
                return new Result(false, -69955);
            } else if (e instanceof SocketTimeoutException) {
                return new Result(false, -79900);
            } else if (e instanceof UnknownHostException) {
                return new Result(false, -79908);
            } else if (e instanceof ConnectException) {
                return new Result(false, -69956);
            } else if (e instanceof BindException) {
                return new Result(false, -69957);
            } else if (e instanceof NoRouteToHostException) {
                return new Result(false, -69958);
            } else if (e instanceof PortUnreachableException) {
                return new Result(false, -69959);
            } else if (e instanceof SocketException) {
                return new Result(false, -69960);
            } else if (e instanceof HttpRetryException) {
                return new Result(false, -69961);
            } else if (e instanceof ProtocolException) {
                return new Result(false, -69962);
            } else {
                return new Result(false, -69951);
            }
        }
    }

    /**
     * The body is decoded whatever the HTTP status, so success depends only on getting a non-null,
     * unrecycled bitmap. The stream is closed in both the try block and the finally block, and an
     * IOException becomes a fromException code.
     */
    public static Result fromStream(String url, Response response) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = response.body().byteStream();
            bitmap = BitmapFactoryHelper.decodeStream(null, url, is, null);
            is.close();
        } catch (IOException e) {
            Logger.logException(e);
            return fromException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
        return new Result(bitmap != null && !bitmap.isRecycled(), bitmap, url);
    }

    /**
     * Refuses to run on the main thread, because reading the body blocks on network I/O.
     */
    public static Result fromResponse(Response response) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not get http body in main thread");
        }
        int urlCode;
        String ret = null;
        // Only 2xx bodies are read; otherwise the body stays null. A read error is logged and
        // mapped to a failed Result. The body is closed in every case so the connection is released.
        try {
            if (response.isSuccessful()) {
                ret = response.body().string();
            }
        } catch (SocketTimeoutException e) {
            Logger.logException(e);
            return fromException(e);
        } catch (IOException e) {
            Logger.logException(e);
            return fromException(e);
        } finally {
            try {
                response.body().close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        // 1 means served only from cache. 2 means any network response exists, including a cached
        // entry revalidated over the network. 0 means neither.
        urlCode = ((response.cacheResponse() != null && response.networkResponse() == null) ? 1 : 0);
        if (response.networkResponse() != null) {
            urlCode = 2;
        }

        int code = response.code();
        // A 401 whose message is "LoginFailed" gets its own code; the Result still fails because
        // isSuccessful is false for 401.
        if (response.code() == 401 && "LoginFailed".equals(response.message())) {
            code = -69930;
        }

        Result result = new Result(response.isSuccessful(), code, urlCode, ret, 0L);
        // Keeps the Response so that callers such as CachedRequestTask can inspect
        // networkResponse; the body is already closed, so only headers and status remain readable.
        result.response = response;
        return result;
    }
}
