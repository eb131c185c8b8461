/*
 * Plain record of a warehouse entry with id, name, amount and sell_amount, all as strings.
 */
package com.obberex.seller.bean;

public class Warehouse {
    public String id;
    public String name;
    public String amount;
    public String sell_amount;
}
