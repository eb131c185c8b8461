/*
 * Response envelope with a success code, a message and a list of Avatar entries.
 */
package com.obberex.seller.bean;

import java.util.List;

public class AvatarResult {
	    public int success;
	    public String message;
	    public List<Avatar> data;
}
