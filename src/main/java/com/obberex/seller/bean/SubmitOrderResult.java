/*
 * Response holder pairing a status code and message with a list of orders.
 */
package com.obberex.seller.bean;

import java.util.List;

public class SubmitOrderResult
{
    public int         success;
    public String      message;
    public List<Order> data;
}
