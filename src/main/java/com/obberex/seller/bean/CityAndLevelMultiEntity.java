/*
 * Models a reply in which each data entry pairs one province summary with a list of its cities.
 * Both the province and the cities list their grades as the same LevelBean type. Most fields are
 * private and read through getters, so they can only be filled reflectively.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 一个省和它下面各城市的最新价格及产品等级（行情走势页的省/市标签）。
 */
public class CityAndLevelMultiEntity {
    private int success;
    private String message;
    private List<DataBean> data;

    public int getSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private AllProvinceBean all_province;
        private List<CityLevelBean> city_level;

        public AllProvinceBean getAll_province() {
            return all_province;
        }

        public List<CityLevelBean> getCity_level() {
            return city_level;
        }
    }

    public static class AllProvinceBean {
        private String province_id;
        private String province_name;
        private String price;
        /**
         * Public and without a getter, unlike the fields around it, so it is read directly.
         */
        public String min_price;
        private List<LevelBean> all_level;

        public String getProvince_id() {
            return province_id;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getPrice() {
            return price;
        }

        public List<LevelBean> getAll_level() {
            return all_level;
        }
    }

    public static class CityLevelBean {
        private String city_id;
        private String city_name;
        private String new_price;
        /**
         * Also public with no getter, matching min_price at province level.
         */
        public String new_min_price;
        private List<LevelBean> product_level;

        public String getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getNew_price() {
            return new_price;
        }

        public List<LevelBean> getProduct_level() {
            return product_level;
        }
    }

    public static class LevelBean {
        /**
         * An int here, while the province and city ids are Strings.
         */
        private int level_id;
        private String level_name;

        public int getLevel_id() {
            return level_id;
        }

        public String getLevel_name() {
            return level_name;
        }
    }
}
