package com.obberex.seller.bean;

/**
 * Pairs one product KeyValue with an array of level KeyValues, the array form of
 * ProductAndLevelObj.
 */
public class ProductList {

	public KeyValue Product;
	public KeyValue[] ProductLevel;
}
