/*
 * A web page to share: its title, page address and picture address, as strings read through
 * getters only.
 */
package com.obberex.seller.bean;

/**
 * 分享的网页：标题、地址、配图地址。
 */
public class WebShareItemObj {
    private String title;
    private String url;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }
}
