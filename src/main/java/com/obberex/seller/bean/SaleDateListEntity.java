/*
 * Sales by date: each SaleTotalData page carries two lists of the same SalePriceAmountData type,
 * list and all_list, plus paging ints.
 */
package com.obberex.seller.bean;

import java.util.List;

public class SaleDateListEntity {

    public int success;
    public String message;
    public List<SaleTotalData> data;

    public class SaleTotalData {
        public List<SalePriceAmountData> list;
        public List<SalePriceAmountData> all_list;
        public int page;
        public int pagecount;
        public int count;
        /**
         * Nested in SaleTotalData and separate from the SalePriceAmountData in
         * SaleStaticsticPriceAmount, despite the shared name.
         */
        public class SalePriceAmountData {
            public String sum_price;
            public String amount;
            public String date;
        }
    }

}
