/*
 * Response holder that carries only a status code and a message.
 */
package com.obberex.seller.bean;

public class WlResult
{
	public int		success;
	public String	message;
}
