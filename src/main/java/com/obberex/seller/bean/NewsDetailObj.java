/*
 * Holds one article's detail as read-only fields except isNewsCollect, whose setter is the only
 * way to change a value after parsing. commend lists related items as id and title pairs.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 资讯详情。
 */
public class NewsDetailObj {
    private String title;
    private String auhor;
    private String addtime;
    private String comments;
    /**
     * An int flag, unlike count values such as comments, which are Strings.
     */
    private int isNewsCollect;
    private String content;
    private String pic;
    private String ncpqh_url;
    private List<Commend> commend;

    public String getTitle() {
        return title;
    }

    public String getAuhor() {
        return auhor;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getComments() {
        return comments;
    }

    public int getIsNewsCollect() {
        return isNewsCollect;
    }

    public void setIsNewsCollect(int isNewsCollect) {
        this.isNewsCollect = isNewsCollect;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getNcpqh_url() {
        return ncpqh_url;
    }

    public List<Commend> getCommend() {
        return commend;
    }

    public static class Commend {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
