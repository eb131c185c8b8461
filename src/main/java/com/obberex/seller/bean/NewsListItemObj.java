/*
 * One news list entry with a getter and a setter for every field, so it can be built by hand as
 * well as parsed. Being Serializable, it can be put into a Bundle or an Intent extra.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

/**
 * 资讯列表的一条。
 */
public class NewsListItemObj implements Serializable {
    private String id;
    private String title;
    private String addtime;
    /**
     * pic and big_pic are separate values; neither is derived from the other here.
     */
    private String pic;
    private String big_pic;
    /**
     * type_id is an int but newsclass_id is a String here, while NewsColumnObj holds newsclass_id
     * as an int, so comparing the two needs a conversion.
     */
    private int type_id;
    private String newsclass_id;
    /**
     * A String, so it must be parsed before any arithmetic.
     */
    private String commentCount;
    private String smallclassname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBig_pic() {
        return big_pic;
    }

    public void setBig_pic(String big_pic) {
        this.big_pic = big_pic;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getNewsclass_id() {
        return newsclass_id;
    }

    public void setNewsclass_id(String newsclass_id) {
        this.newsclass_id = newsclass_id;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getSmallclassname() {
        return smallclassname;
    }

    public void setSmallclassname(String smallclassname) {
        this.smallclassname = smallclassname;
    }
}
