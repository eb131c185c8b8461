package com.obberex.seller.bean;

/**
 * 销售统计实体
 * 
 *
 */
public class SellInfo {
  /**
   * Defaults to "0", so these read "0" rather than null unless overwritten.
   */
  public String sell_price="0";//卖出总价
  public String sell_amount="0";//卖出数量
  public String fund_price="0" ;//卖出货款
}
