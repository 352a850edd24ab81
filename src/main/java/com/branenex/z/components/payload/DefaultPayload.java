/*
 * Payload with type 0, whose protected constructor limits creation to this package and subclasses.
 */
package com.branenex.z.components.payload;

public class DefaultPayload extends BasePayload {

    protected DefaultPayload() {
        super(0);
    }
}
