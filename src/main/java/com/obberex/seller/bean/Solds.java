package com.obberex.seller.bean;

import java.util.List;

/**
 * Groups Sold records into two lists, sell and pay.
 */
public class Solds {

	public List<Sold> sell;
	public List<Sold> pay;
}
