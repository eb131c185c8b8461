/*
 * Minimal response holder that carries only a status code and a message.
 */
package com.obberex.seller.bean;

public class SuccessMessageEntity
{
    public int    success;
    public String message;
}
