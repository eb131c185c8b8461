package com.obberex.seller.bean;

public class Flow {
	public int id;
	/**
	 * A string, unlike BankRecord's BigDecimal price; parse before summing.
	 */
	public String price; // 交易金额
	public int lock;
	public int user_id;
	public int rp_id;
	public String created; // 时间
	public int status;
	public String backup; // 备注
	public int type; // 类型 1： 卡支付 2： 提货扣款 3： 返点结算
	public String realname; // 名字
	public String mobile; // 手机号
	public String company; // 公司
	public String modified;
	public int product_level_id;
	/**
	 * Plain int, separate from price.
	 */
	public int amount;
	public String product_name; // 款项
	public String bank_logo; // 银行图片
	public String brand;
}
