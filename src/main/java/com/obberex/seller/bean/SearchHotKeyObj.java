/*
 * Value object carrying one name, readable only through its getter.
 */
package com.obberex.seller.bean;

/**
 * 搜索热词。
 */
public class SearchHotKeyObj {
    private String name;

    /**
     * Returns null while the field has not been set.
     */
    public String getName() {
        return name;
    }
}
