package com.branenex.z.core.util;

import com.squareup.otto.Bus;

/**
 * The reader's event bus: the menu, the page views and the reader post payloads here, and the
 * reader view and the activity receive them in their @Subscribe methods.
 */
public class ReaderEventBus {

    private static ReaderEventBus instance;
    private final Bus bus = new Bus();

    public static synchronized ReaderEventBus getInstance() {
        if (instance == null) {
            instance = new ReaderEventBus();
        }
        return instance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
