/*
 * One released product: names, level, brand, city, quantities, price, fees, depot and notes,
 * mostly as text. Implementing Serializable lets instances be written with Java serialization.
 */
package com.obberex.seller.bean;

import java.io.Serializable;
import java.util.Arrays;

public class ReleaseProducts implements Serializable {

	public String id;
	public String productname; // 产品名称
	public String productLevel; // 产品等级
	public String brand;
	public String city;
	public String initial;
	public String amount;
	public String pricetrend;
	public String trend;
	public String price; // 报价
	public String delivery; //是否包邮
	/**
	 * An array; toString prints its elements through Arrays.toString, which yields "null" when it
	 * is unset.
	 */
	public String[] report; // 报告
	public String logistics_price; // 物流费
	public String unload_price; // 卸车费
	public String depot; // 厂库
	public String backup; // 备注
	public String date;
	/**
	 * is_today and company_level are the only ints and read 0 when unset.
	 */
	public int is_today;
	public String discount;//折扣价格
	public String odd_bond;
    public int company_level ;
	/**
	 * Joins fields in declaration order but leaves out date and company_level.
	 */
	@Override
	public String toString() {
		return "ReleaseProducts [id=" + id + ", productname=" + productname
				+ ", productLevel=" + productLevel + ", brand=" + brand
				+ ", city=" + city + ", initial=" + initial + ", amount="
				+ amount + ", pricetrend=" + pricetrend + ", trend=" + trend
				+ ", price=" + price + ", delivery=" + delivery + ", report="
				+ Arrays.toString(report) + ", logistics_price="
				+ logistics_price + ", unload_price=" + unload_price
				+ ", depot=" + depot + ", backup=" + backup + ", is_today="
				+ is_today + ", discount=" + discount + ", odd_bond="
				+ odd_bond + "]";
	}
}
