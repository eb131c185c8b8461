/*
 * An immutable value for one news column, compared by all four fields.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

/**
 * 资讯栏目：type 产品类别（0 为综合），table_id 资讯表（0/1），newsclass_id 子类（0 为不限），name 栏目名。
 */
public class NewsColumnObj implements Serializable {
    private int type;
    private int table_id;
    private int newsclass_id;
    private String name;

    public NewsColumnObj(int type, int table_id, int newsclass_id, String name) {
        this.type = type;
        this.table_id = table_id;
        this.newsclass_id = newsclass_id;
        this.name = name;
    }

    /** 栏目的标识（缓存键用），由 type、table_id、newsclass_id 组成 */
    public String getId() {
        // For type 2, table_id 1 and newsclass_id 0 this gives "2_1_0". Two columns that differ
        // only in name share this key.
        return type + "_" + table_id + "_" + newsclass_id;
    }

    public int getType() {
        return type;
    }

    public int getTable_id() {
        return table_id;
    }

    public int getNewsclass_id() {
        return newsclass_id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NewsColumnObj)) {
            return false;
        }
        NewsColumnObj c = (NewsColumnObj) o;
        // The name is compared null-safely.
        return type == c.type && table_id == c.table_id && newsclass_id == c.newsclass_id
                && (name == null ? c.name == null : name.equals(c.name));
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so equal columns always hash alike.
        return getId().hashCode() * 31 + (name == null ? 0 : name.hashCode());
    }
}
