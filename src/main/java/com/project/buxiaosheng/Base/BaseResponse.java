package com.project.buxiaosheng.Base;

/**
 * Every server answer: code (200 = success), message, and the data of the call.
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
