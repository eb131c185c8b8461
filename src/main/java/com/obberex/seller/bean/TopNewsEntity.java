/*
 * Response holding a status code, a message and a list of news entries. Each Data entry wraps one
 * MyNew item in its field News.
 */
package com.obberex.seller.bean;

import java.util.List;

public class TopNewsEntity
{
    public int                          success;
    public String                       message;
    public List<Data>                   data;

    /**
     * Non-static nested classes, so each instance made in code needs an enclosing TopNewsEntity.
     */
    public class Data
    {
        public MyNew News;

    }

    public class MyNew
    {
        public int    id;
        public String smallclassname;
        public String title;
        public String addtime;
        public String commentCount;
        public String pic;
    }
}
