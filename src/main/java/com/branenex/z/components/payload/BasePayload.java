/*
 * The type is fixed at construction, while setArgs keeps the caller's array itself, so later edits
 * to it show through getArgs.
 */
package com.branenex.z.components.payload;

public abstract class BasePayload {
    private int type;
    private Object[] args;

    public BasePayload(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

}
