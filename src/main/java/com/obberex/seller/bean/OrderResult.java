/*
 * Reply wrapper: success code, message and a list of OrderPage pages.
 */
package com.obberex.seller.bean;

import java.util.List;

public class OrderResult {

    public int success;
    public String message;
    public List<OrderPage> data;
}
