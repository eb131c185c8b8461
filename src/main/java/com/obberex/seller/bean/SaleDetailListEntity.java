/*
 * Sale detail pages: each SaleDateDetail holds paging ints and a list of rows with date, order and
 * warehouse ids, amount, price and sum_price as text.
 */
package com.obberex.seller.bean;

import java.util.List;

public class SaleDetailListEntity {
    public int success;
    public String message;
    public List<SaleDateDetail> data;

    public class SaleDateDetail {
        public List<SaleDateDetailList> list;
        public int page;
        public int pagecount;
        public int count;
        public class SaleDateDetailList {
            public String date;
            public String order_id;
            public String warehouse_id;
            public String amount;
            public String price;
            /**
             * Stored as given; nothing here checks it against amount times price.
             */
            public String sum_price;
        }
    }

}
