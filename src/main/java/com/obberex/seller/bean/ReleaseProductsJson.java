/*
 * Reply wrapper: success code, message and a list of ReleaseProductsData pages.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ReleaseProductsJson {

	public int success;
	public String message;
	public List<ReleaseProductsData> data;
}
