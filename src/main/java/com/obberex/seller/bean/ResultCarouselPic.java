/*
 * Reply wrapper: success code, message and a list of CarouselPic entries.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ResultCarouselPic {
	public int success;
	public String message;
	public List<CarouselPic> data;
}
