package com.obberex.seller.bean;

import java.io.Serializable;

/**
 * Serializable; money fields such as price, freight and discount_money are strings, so parse
 * before arithmetic.
 */
public class Order implements Serializable {
	public String id;
	public String pid; // pid
	public String pname; // pname
	public String quantity; // 区分订购的类型
	public String price; // 进货价
	public String brand; // 产品的品牌
	public String wrid; // 配送类型 1:B2B（厂家配送）    2:S2B（我配送）
	public int isUseDiscount; // 是否在我的订单界面 使用了购料
	public String amount;
	public String date;
	public String discount_money; // 优惠金额
	public String discount_pay_bond; // 抵用金额
	public String freight; // 运费
	public String is_change; // 是否调价 1：代表是调价 0：代表是正常的
	public String odd_storage_period; // 剩余调料天数

	public String delivery; // 是否显示出配送方式，值可以是1或2
	public String return_status; // 退货状态

	public String payment_type; // 付款方式

	public String delivery_type; // 配送方式 1 B2B 2 S2B 3 自提

	public String order_id; // 订单ID 用来显示当前订单的状态

	/**
	 * The only int status here; order_id and return_status stay strings.
	 */
	public int status; // 0全部订单1待支付2待提货3已完成，用于支付成功

	public String unload_price; // 是否支付7.6元的剁肉费 1是 0 否

	public String delivery_date; // 订单最终配送时间

	public String logistics_price; // 物流费用

	public String depot_address; // 仓库

	public String address; // 地址

}
