/*
 * Id and picture field for one carousel entry.
 */
package com.obberex.seller.bean;

/**
 * 购料资金轮播图
 *
 */
public class CarouselPic {
    public int id;
    public String pic; // 图片地址
}
