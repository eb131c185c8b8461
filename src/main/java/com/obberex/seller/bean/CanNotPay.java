package com.obberex.seller.bean;

public class CanNotPay {
	/**
	 * Zero allows payment; any value above zero blocks it.
	 */
	public int can_not_pay; // 是否可付款 大于0代表不可付款 支付的订单 （0-1） 提货的订单，待确认提货数量 （大于0） 个数
}
