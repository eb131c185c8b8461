/*
 * Login response with a success code, a message and a list of User entries.
 */
package com.obberex.seller.bean;

import java.util.List;

public class LoginResult {
	    public int success;
	    public String message;
	    public List<User> data;
}
