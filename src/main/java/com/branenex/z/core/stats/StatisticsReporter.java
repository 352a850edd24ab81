package com.branenex.z.core.stats;

import com.branenex.z.core.log.Logger;

/**
 * Records the outcome of a timed request under an event name in the app's log.
 */
public class StatisticsReporter {

    public static void report(boolean success, long time, long count, String errorCode, String event) {
        Logger.debugAndSave("stats", event + " success=" + success + " time=" + time + " count=" + count
                + " code=" + errorCode);
    }
}
