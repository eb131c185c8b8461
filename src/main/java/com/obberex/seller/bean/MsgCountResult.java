/*
 * Response with a success code, a message and one MsgCount rather than a list.
 */
package com.obberex.seller.bean;

public class MsgCountResult {

    public int success;
    public String message;
    public MsgCount data;
}
