/*
 * Picture-selection settings, a maximum count and a mutable list of chosen paths, made through
 * Builder with defaults of 9 and a new empty list.
 */
package com.obberex.seller.mine.sign.album;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图的配置：最多可选张数和已选图片的路径列表（拍照和相册选的图都放在这个列表里）
 */
public class SelectOption {
    private int maxCount;
    private List<String> selected;

    private SelectOption(Builder builder) {
        this.maxCount = builder.maxCount;
        // Keeps the builder's list itself, so every activity sharing this option edits one and the
        // same list.
        this.selected = builder.selected;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** 已选图片路径，与 getSelectedPaths() 是同一个列表 */
    public List<String> getSelected() {
        return selected;
    }

    public List<String> getSelectedPaths() {
        return selected;
    }

    public static class Builder {
        private int maxCount = 9;
        private List<String> selected = new ArrayList<String>();

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setSelected(ArrayList<String> selected) {
            // The given list replaces the default and is stored by reference, not copied.
            this.selected = selected;
            return this;
        }

        public SelectOption build() {
            return new SelectOption(this);
        }
    }
}
