/*
 * Concrete payload whose type is chosen by the caller, with no extra data.
 */
package com.branenex.z.components.payload;

public class TypedPayload extends BasePayload {

    public TypedPayload(int type) {
        super(type);
    }
}
