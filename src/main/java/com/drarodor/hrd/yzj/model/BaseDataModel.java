/*
 * Generic response holder with public fields: integer code, typed data payload, message.
 */
package com.drarodor.hrd.yzj.model;

public class BaseDataModel<T> {
    public int code;
    public T data;
    public String message;
}
