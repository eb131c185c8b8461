/*
 * Holds an order-detail reply: an int success code, a message and a list of DataBean records, each
 * a flat set of order, pricing, payment and delivery values. All state lives in private fields
 * reached only through getters and setters. Those accessors store and return the given references
 * with no checks or copies, so a caller that keeps a list it passed in still shares it with the
 * entity. No accessor depends on another, so fields may be set in any order.
 */
package com.obberex.seller.bean;

import java.util.List;

public class OrderDetailEntity {

    /**
     * Stays 0 until setSuccess is called, since int fields default to zero; nothing in this class
     * gives any value of it a meaning.
     */
    private int success;
    private String message;
    /**
     * getData hands back this same list object, so changes a caller makes to it show up in the
     * entity; it is null until setData runs.
     */
    private List<DataBean> data;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so DataBean instances can be created without an enclosing
     * OrderDetailEntity.
     */
    public static class DataBean {

        /**
         * Every DataBean field except pay_type is a String and starts as null; quantities, prices
         * and money values must be parsed by callers before any arithmetic.
         */
        private String address;
        private String delivery_type;
        private String depot_address;
        /**
         * last_quantity and last_money are stored apart from quantity and sum_price; nothing here
         * derives one from the other.
         */
        private String last_quantity;
        private String last_money;
        private String order_num;
        private String order_created;
        private String company;
        private String brand;
        private String search_keyword;
        private String quantity;
        private String unit_price;
        /**
         * sum_price, discount_money and discount_sum_price are set independently, and nothing in
         * the class keeps them consistent with quantity times unit_price.
         */
        private String sum_price;
        private String discount_money;
        private String discount_sum_price;
        /**
         * Kept as a String, so any test of it compares text rather than a boolean.
         */
        private String is_change;
        private String contract_num;
        /**
         * pay_type is the only int in DataBean, so it reads 0 rather than null when never set, and
         * an absent value cannot be told apart from an explicit 0.
         */
        private int pay_type;
        private String pay_created;
        private String payment_type;
        private String pay_bond;
        private String freight;

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPay_created() {
            return pay_created;
        }

        public void setPay_created(String pay_created) {
            this.pay_created = pay_created;
        }

        public String getPay_bond() {
            return pay_bond;
        }

        public void setPay_bond(String pay_bond) {
            this.pay_bond = pay_bond;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(String payment_type) {
            this.payment_type = payment_type;
        }

        public String getLast_quantity() {
            return last_quantity;
        }

        public void setLast_quantity(String last_quantity) {
            this.last_quantity = last_quantity;
        }

        public String getLast_money() {
            return last_money;
        }

        public void setLast_money(String last_money) {
            this.last_money = last_money;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getOrder_created() {
            return order_created;
        }

        public void setOrder_created(String order_created) {
            this.order_created = order_created;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        /**
         * The sell_company accessors sit here while the field is declared at the end of the class;
         * Java lets methods use a field declared later, so the placement changes nothing.
         */
        public String getSell_company() {
            return sell_company;
        }

        public void setSell_company(String sell_company) {
            this.sell_company = sell_company;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getSearch_keyword() {
            return search_keyword;
        }

        public void setSearch_keyword(String search_keyword) {
            this.search_keyword = search_keyword;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getUnit_price() {
            return unit_price;
        }

        public void setUnit_price(String unit_price) {
            this.unit_price = unit_price;
        }

        public String getDelivery_type() {
            return delivery_type;
        }

        public void setDelivery_type(String delivery_type) {
            this.delivery_type = delivery_type;
        }

        public String getDepot_address() {
            return depot_address;
        }

        public void setDepot_address(String depot_address) {
            this.depot_address = depot_address;
        }

        public String getSum_price() {
            return sum_price;
        }

        public void setSum_price(String sum_price) {
            this.sum_price = sum_price;
        }

        public String getDiscount_money() {
            return discount_money;
        }

        public void setDiscount_money(String discount_money) {
            this.discount_money = discount_money;
        }

        public String getDiscount_sum_price() {
            return discount_sum_price;
        }

        public void setDiscount_sum_price(String discount_sum_price) {
            this.discount_sum_price = discount_sum_price;
        }

        public String getIs_change() {
            return is_change;
        }

        public void setIs_change(String is_change) {
            this.is_change = is_change;
        }

        public String getContract_num() {
            return contract_num;
        }

        public void setContract_num(String contract_num) {
            this.contract_num = contract_num;
        }

        /**
         * Declared after every accessor, yet an ordinary instance field that starts as null like
         * the other Strings.
         */
        private String sell_company;


    }


}
