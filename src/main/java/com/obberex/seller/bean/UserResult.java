/*
 * Response holder with a status code, a message and a list of users.
 */
package com.obberex.seller.bean;

import java.util.List;

public class UserResult
{
	public int		success;
	public String	message;
	public List<User>	data;
}
