/*
 * One product on sale, with prices, trend, shelf times, reports, fees and depot location as text;
 * it implements Serializable.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

/**
 * 在售商品
 * 
 *
 */
public class SellingInfo implements Serializable {
  public String amount;
  public String id;
  public String initial;
  public String pname;
  public String brand;
  public String city;
  public String price;
  public String pricetrend;
  public String trend;//趋势
  public String undercarriage;//下架时间
  /**
   * Both time values are Strings, so comparing them needs parsing first.
   */
  public String now_strtotime;//现在时间
  public String undercarriage_strtotime;//下架时间
  public String rpid;
  /**
   * An array, so it stays null until assigned.
   */
  public String[] reports;
  public String logistics_price;//物流费
  public String unload_price;//卸车费
  public String modified;//修改时间 
  public String odd_storage_period;//零散库存有效期
  public String depot_address;//仓库位置
  public String backup;
}
