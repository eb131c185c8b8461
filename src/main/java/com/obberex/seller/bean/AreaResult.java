/*
 * Response holding a success code, a message and an array of ProvinceCity entries.
 */
package com.obberex.seller.bean;

public class AreaResult {
    public int success;
    public String message;
    public ProvinceCity[] data;
}
