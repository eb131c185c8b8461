/*
 * Holds one avatar string, as returned in an avatar response list.
 */
package com.obberex.seller.bean;

public class Avatar {
	    public String avatar;
}
