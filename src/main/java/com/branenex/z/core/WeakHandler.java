/*
 * Handler that keeps its callback only through a weak reference, so queued messages do not keep
 * the callback alive; messages arriving after it is collected are dropped.
 */
package com.branenex.z.core;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private WeakReference<Callback> callbackRef;

    @Override
    public void handleMessage(Message message) {
        Callback callback = this.callbackRef.get();
        if (callback != null) {
            callback.handleMessage(message);
        }
    }

    public WeakHandler(Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }
}
