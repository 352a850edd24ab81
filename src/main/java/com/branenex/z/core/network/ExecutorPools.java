/*
 * Hands out lazily created, process-wide thread pools chosen by an integer constant. Each getter
 * takes the same lock and builds its pool when the field is null or the old pool was shut down. A
 * caller therefore gets a pool that was not shut down at the moment of the call. Ids outside the
 * five constants fall back to the single-thread pool.
 */
package com.branenex.z.core.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorPools {

    /**
     * getPool accepts these values; HttpConfig.priority is passed in directly, and its default of
     * 0 selects the cached pool.
     */
    public static final int POOL_CACHED = 0;
    public static final int POOL_IO = 1;
    public static final int POOL_SINGLE = 2;
    public static final int POOL_WORKER = 3;
    public static final int POOL_DECODE = 4;

    /**
     * One lock guards all five fields, so creating any two pools is serialized.
     */
    private static Object lock = new Object();
    private static ExecutorService cachedPool;
    private static ExecutorService ioPool;
    private static ExecutorService singlePool;
    private static ExecutorService workerPool;
    private static ExecutorService decodePool;

    private static ExecutorService getWorkerPool() {
        synchronized (lock) {
            // The isShutdown check lets a pool that was shut down elsewhere be replaced on the
            // next request instead of rejecting tasks.
            if (workerPool == null || workerPool.isShutdown()) {
                workerPool = Executors.newFixedThreadPool(3);
            }
            return workerPool;
        }
    }

    /**
     * For example, getPool(7) matches no case and returns the single-thread pool.
     */
    public static ExecutorService getPool(final int pool) {
        switch (pool) {
            case POOL_CACHED:
                return getCachedPool();
            case POOL_IO:
                return getIoPool();
            case POOL_SINGLE:
                return getSinglePool();
            case POOL_WORKER:
                return getWorkerPool();
            case POOL_DECODE:
                return getDecodePool();
            default:
                return getSinglePool();
        }
    }

    /**
     * Grows threads as needed and reuses idle ones; OkHttpService.getAsync always submits here.
     */
    private static ExecutorService getCachedPool() {
        synchronized (lock) {
            if (cachedPool == null || cachedPool.isShutdown()) {
                cachedPool = Executors.newCachedThreadPool();
            }
            return cachedPool;
        }
    }

    /**
     * The decode, worker and io pools are separate fixed pools of three threads, so at most three
     * tasks of each kind run at once.
     */
    private static ExecutorService getDecodePool() {
        synchronized (lock) {
            if (decodePool == null || decodePool.isShutdown()) {
                decodePool = Executors.newFixedThreadPool(3);
            }
            return decodePool;
        }
    }

    /**
     * Runs submitted tasks one at a time in submission order.
     */
    private static ExecutorService getSinglePool() {
        synchronized (lock) {
            if (singlePool == null || singlePool.isShutdown()) {
                singlePool = Executors.newSingleThreadExecutor();
            }
            return singlePool;
        }
    }

    private static ExecutorService getIoPool() {
        synchronized (lock) {
            if (ioPool == null || ioPool.isShutdown()) {
                ioPool = Executors.newFixedThreadPool(3);
            }
            return ioPool;
        }
    }
}
