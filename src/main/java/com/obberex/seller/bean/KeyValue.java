/*
 * A public id and name pair, read and written directly.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

/**
 * id + 名称（省、市、品牌、产品、等级等选项）。
 */
public class KeyValue implements Serializable {
    public String id;
    public String name;
}
