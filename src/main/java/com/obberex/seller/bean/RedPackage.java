/*
 * A red package with an int id and a pack_type string.
 */
package com.obberex.seller.bean;

public class RedPackage {
	
	public int id;
	public String pack_type ;
}
