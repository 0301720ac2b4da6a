package com.yl.frame.bean;

import java.util.List;

/**
 * A paged list reply of the backend: {"code":0,"rows":[...]}.
 */
public class BaseModel<T> {
    public int code;
    public List<T> rows;
}
