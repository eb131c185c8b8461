/*
 * Holds one name and a float amount, with no accessors.
 */
package com.obberex.seller.bean;

/**
 * 价格走势里某一等级的成交量。
 */
public class AmountEntity {
    private String name;
    private float amount;
}
