/*
 * Serializable user profile: identity and contact strings, money and point balances kept as
 * strings, and integer status flags.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

public class User implements Serializable
{
	public String id;
	public String appkey;
	public String username;
	public String realname;
	public String province_id;
	public String province_name;
	public String city_name;
	public String city_id;
	public String address;
	public String mobile;
	public String tel;
	public String email;
	public String qq;
	public String discount_price;// 优惠金额
	public String points;// 积分
	public String fund_price;// 资金
	public String avatar;// 头像
	public String userid;
	public String user_type;

	/**
	 * When nothing sets them, these ints default to 0, while the String fields above default to
	 * null.
	 */
	public int vip_status;
	public int delivery_status;
	public int is_supplier;
	public int supplier_status;
	public int tag;
	public String company_name;
	public String referee_key;
}
