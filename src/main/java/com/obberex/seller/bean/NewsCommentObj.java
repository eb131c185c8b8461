/*
 * One comment held as read-only Strings, except praise, which a caller can replace after parsing.
 * Because praise is a String, any change to the count must be computed outside this class.
 */
package com.obberex.seller.bean;

/**
 * 资讯的一条评论。
 */
public class NewsCommentObj {
    private String comment_id;
    private String content;
    private String nickname;
    private String avatar_url;
    private String addtime;
    private String praise;

    public String getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }
}
