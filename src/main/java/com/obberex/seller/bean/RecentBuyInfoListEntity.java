/*
 * Models a recent-trades response as a three-level tree: a success code, then a list of DataBean,
 * and in each a list of RealtimeQuoteBean trade rows. To read rows, a caller walks getData() and
 * then getRealtimeQuote(), and checks each list for null, since nothing here initialises them.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 近期成交列表。
 */
public class RecentBuyInfoListEntity {
    /**
     * The success code is an int that defaults to 0, and this class does not interpret it.
     */
    private int success;
    private List<DataBean> data;

    public int getSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<RealtimeQuoteBean> RealtimeQuote;

        public List<RealtimeQuoteBean> getRealtimeQuote() {
            return RealtimeQuote;
        }

        public static class RealtimeQuoteBean {
            private String product;
            private String brand_name;
            private String quantity;
            private String transactionprice;
            private String city_name;
            private String created;
            /**
             * This is the only numeric field in a row and it defaults to 0.0, so a zero cannot be
             * told apart from a missing value; the percent field stays text.
             */
            private double price_differences;
            private String percent;

            public String getProduct() {
                return product;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getTransactionprice() {
                return transactionprice;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getCreated() {
                return created;
            }

            public double getPrice_differences() {
                return price_differences;
            }

            public String getPercent() {
                return percent;
            }
        }
    }
}
