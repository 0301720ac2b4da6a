/*
 * Generic response wrapper that pairs a numeric status code with a payload of the caller's chosen
 * type.
 */
package com.base.mclibrary.bean;

/**
 * 通用应答 {"code":0,"data":...}
 */
public class BaseModel<T> {
    public int code;
    public T data;
}
