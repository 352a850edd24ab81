/*
 * Payload carrying a long timestamp, which stays 0 until setTimestamp is called.
 */
package com.branenex.z.components.payload;

public class LongPayload extends BasePayload {
    private long timestamp;

    public LongPayload(int type) {
        super(type);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
