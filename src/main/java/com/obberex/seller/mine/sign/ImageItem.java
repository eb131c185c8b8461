/*
 * A mutable record of one scanned image, whose isSelected flag starts false and is toggled by the
 * grid adapter.
 */
package com.obberex.seller.mine.sign;

import java.io.Serializable;

/**
 * 相册中的一张图片（由AlbumHelper扫描得到），随Intent序列化传给ImageGridActivity。
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String imagePath;
    public boolean isSelected = false;
}
