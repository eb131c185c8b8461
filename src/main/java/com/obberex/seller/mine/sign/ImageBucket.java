/*
 * A mutable folder record, where count is a separate field that is incremented alongside each add
 * to imageList.
 */
package com.obberex.seller.mine.sign;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：名称和其中的图片。imageList是ArrayList，可直接当Serializable放进Intent。
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
