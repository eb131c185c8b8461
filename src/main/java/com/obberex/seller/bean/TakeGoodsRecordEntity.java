/*
 * Models the pick-up record response for an order: a success code and a message, then a list of
 * DataBean. Each DataBean holds two summary text fields and a result list of single pick-up rows
 * (ResultBean). Every field is read-only and stays null or 0 unless it is filled directly.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 订单的提货记录。
 */
public class TakeGoodsRecordEntity {
    private int success;
    private String message;
    private List<DataBean> data;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These two summary values are kept as strings, and they are not derived from the result
         * rows here.
         */
        private String last_quantity;
        private String last_money;
        private List<ResultBean> result;

        public String getLast_quantity() {
            return last_quantity;
        }

        public String getLast_money() {
            return last_money;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {
            private String status;
            private String take_date;
            /**
             * The price, quantity and the other row fields are strings, so any sum or comparison
             * across rows needs parsing by the caller.
             */
            private String price;
            private String mobile;
            private String payment_type;
            private String quantity;
            private String plate_number;
            private String recipient;

            public String getStatus() {
                return status;
            }

            public String getTake_date() {
                return take_date;
            }

            public String getPrice() {
                return price;
            }

            public String getMobile() {
                return mobile;
            }

            public String getPayment_type() {
                return payment_type;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getPlate_number() {
                return plate_number;
            }

            public String getRecipient() {
                return recipient;
            }
        }
    }
}
