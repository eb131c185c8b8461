/*
 * One page of orders: paging ints, an avatar string, a count and the SpotPurchase list.
 */
package com.obberex.seller.bean;

import java.util.List;

public class OrderPage {

    public int page;
    public int pagecount;
    public String avatar;
    public int count;
    public List<Order> SpotPurchase;

}
