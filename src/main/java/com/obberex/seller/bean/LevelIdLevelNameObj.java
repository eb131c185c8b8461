/*
 * A mutable grade pair built by hand through setters; levelId is an int, like LevelBean.level_id.
 */
package com.obberex.seller.bean;

/**
 * 产品等级：id 与名称。
 */
public class LevelIdLevelNameObj {
    private int levelId;
    private String levelName;

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
