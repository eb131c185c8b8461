/*
 * Sales totals: each SalePriceAmountData holds an int sell_amount plus price, today's sales and
 * fund figures as text.
 */
package com.obberex.seller.bean;

import java.util.List;

public class SaleStaticsticPriceAmount {

    public int success;
    public String message;
    public List<SalePriceAmountData> data;

    public class SalePriceAmountData {
        /**
         * An int here, whereas Sales keeps sell_amount as a String.
         */
        public int sell_amount;
        public String sell_price;
        public String today_sales;
        public String fund_price;

    }

}
