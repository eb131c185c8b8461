/*
 * One payment voucher of an order, holding the order id and a picture reference as read-only
 * strings.
 */
package com.obberex.seller.bean;

/**
 * 订单的一张付款凭证。
 */
public class OrderVoucherObj {
    private String order_id;
    private String pic;

    public String getOrder_id() {
        return order_id;
    }

    public String getPic() {
        return pic;
    }
}
