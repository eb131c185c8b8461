/*
 * A read-only page of results, where T is the item type held in result.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 一页数据：page 当前页，pagecount 总页数，count 总条数，result 本页的条目。
 */
public class PagingObj<T> {
    private int page;
    private int pagecount;
    private int count;
    /**
     * This field is never initialised here, so an instance that was not filled from data returns
     * null rather than an empty list.
     */
    private List<T> result;

    public int getPage() {
        return page;
    }

    public int getPagecount() {
        return pagecount;
    }

    public int getCount() {
        return count;
    }

    public List<T> getResult() {
        return result;
    }
}
