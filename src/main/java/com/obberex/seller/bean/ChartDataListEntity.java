/*
 * Models a reply shaped as success, then data[], then chart[], with read-only accessors. The
 * private fields have no setters, so they can only be filled reflectively, for example by Gson.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 行情详情的多日均价/成交量曲线。
 */
public class ChartDataListEntity {
    /**
     * Unlike HttpResultObj, there is no message field.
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
        private List<ChartBean> chart;

        public List<ChartBean> getChart() {
            return chart;
        }

        public static class ChartBean {
            private String date;
            private String aver_price;
            private String section;
            private String increase;
            /**
             * The only numeric field in a chart point; price, increase and date arrive as Strings.
             */
            private float amount;

            public String getDate() {
                return date;
            }

            public String getAver_price() {
                return aver_price;
            }

            public String getSection() {
                return section;
            }

            public String getIncrease() {
                return increase;
            }

            public float getAmount() {
                return amount;
            }
        }
    }
}
