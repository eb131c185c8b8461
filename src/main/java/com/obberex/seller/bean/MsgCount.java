/*
 * Two counters, count and redcount, held as plain ints that default to 0.
 */
package com.obberex.seller.bean;

public class MsgCount {

	    public int count;
	    public int redcount;
}
