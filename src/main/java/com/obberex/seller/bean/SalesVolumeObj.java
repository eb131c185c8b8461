/*
 * Pairs a HaveLevel list, each a level name and quantity, with one Volume holding city, date,
 * level, price and province values, all as text.
 */
package com.obberex.seller.bean;

import java.util.List;

public class SalesVolumeObj {

    public List<HaveLevel> HaveLevel;
    public Volume Volume;

    public class HaveLevel {
        public String have_level_name;
        /**
         * A String, so adding quantities across levels needs parsing first.
         */
        public String have_level_qty;
    }

    public class Volume {
    	/***城市名称***/
        public String city;
        /***时间***/
        public String date;
        /***产品等级***/
        public String level_name;
        public String percent;
        /***价格***/
        public String price;
        /**
         * Like every Volume field, kept as an unparsed string.
         */
        public String price_differences;
        /**省ID**/
        public String province_id;
        /**省名称**/
        public String province_name;
        /***数量***/
        public String sumqty;
    }
}
