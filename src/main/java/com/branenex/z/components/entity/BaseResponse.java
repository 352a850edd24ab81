package com.branenex.z.components.entity;

import java.io.Serializable;

/**
 * The server's envelope {"error", "msg", "data"} with the error as a number: 0 is success, 2 a
 * chapter that must be bought first.
 */
public class BaseResponse<T> implements Serializable {

    private int error;
    private String msg;
    private T data;

    public int getCode() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return error == 0;
    }
}
