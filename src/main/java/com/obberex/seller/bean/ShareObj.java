/*
 * A mutable description of content to share, filled through setters and then passed on; the type
 * decides whether the image fields or the link fields apply.
 */
package com.obberex.seller.bean;

import android.graphics.Bitmap;

/**
 * 要分享的内容：type 0 为图片、1 为链接；文字、链接、图片地址或图片。
 */
public class ShareObj {
    private int type;
    private String text;
    private String targetUrl;
    private String picUrl;
    /**
     * Holds a decoded bitmap in memory alongside picUrl, so the bitmap stays reachable for as long
     * as this object is.
     */
    private Bitmap bmp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }
}
