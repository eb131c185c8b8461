/*
 * Gson in QuotesListCallback fills these fields by name, so renaming one breaks parsing of every
 * reply.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 通用的返回结构：success 为 0 表示成功，data 是结果列表。
 */
public class HttpResultObj<T> {
    private int success;
    private String message;
    private List<T> data;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
