package com.obberex.seller.bean;

import java.math.BigDecimal;

public class BankRecord {
	public int id;
	public int user_id;
	public String modified; // 时间
	/**
	 * An int weight, not a money value.
	 */
	public int amount; // 肉重量
	/**
	 * BigDecimal keeps the money amount exact.
	 */
	public BigDecimal price; // 购料金额
	public String realname; // 姓名
	public String mobile; // 手机号
	public String company; // 公司
	public int product_level_id;
	public int status; // 状态 0： 没通过 1： 成功（发款）
	public String backup; // 备注
	public int type; // 类型 1： 基金转购料资金
	public int rp_id;
	public int lock;
	public String product_name; // 产品名字
	public String bank_logo; // 银行logo
	public String created;
}
