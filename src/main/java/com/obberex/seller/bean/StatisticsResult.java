/*
 * Response wrapper pairing an integer status code and a message with one nested Data object of
 * statistics. Data holds eight summary values as strings, plus a list of PriceEntity points and a
 * list of AmountEntity entries. Callers read the summaries through getters and must parse them if
 * they need numbers. Every member is a plain getter or setter with no checks, so null lists or
 * values pass through unchanged.
 */
package com.obberex.seller.bean;

import java.util.List;

public class StatisticsResult
{
    private int    success;

    private String message;

    private Data data;

    public int getSuccess()
    {
        return success;
    }

    public void setSuccess(int success)
    {
        this.success = success;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so any instance created in code needs an enclosing
     * StatisticsResult instance. All its summary fields are strings, so a caller that needs
     * numbers must parse them and handle text that does not parse.
     */
    public class Data
    {
        private String daymax;

        private String daymin;

        private String monthmax;

        private String monthmin;

        private String increase;

        private String top1;

        private String drop;

        private String rate;

        /**
         * PriceEntity points are kept in a list separate from the AmountEntity entries in level,
         * and each list may be null when never set.
         */
        private List<PriceEntity>  jqplot;

        private List<AmountEntity> level;

        public String getDaymax()
        {
            return daymax;
        }

        public void setDaymax(String daymax)
        {
            this.daymax = daymax;
        }

        public String getDaymin()
        {
            return daymin;
        }

        public void setDaymin(String daymin)
        {
            this.daymin = daymin;
        }

        public String getMonthmax()
        {
            return monthmax;
        }

        public void setMonthmax(String monthmax)
        {
            this.monthmax = monthmax;
        }

        public String getMonthmin()
        {
            return monthmin;
        }

        public void setMonthmin(String monthmin)
        {
            this.monthmin = monthmin;
        }

        public String getIncrease()
        {
            return increase;
        }

        public void setIncrease(String increase)
        {
            this.increase = increase;
        }

        public String getTop1()
        {
            return top1;
        }

        public void setTop1(String top1)
        {
            this.top1 = top1;
        }

        public String getDrop()
        {
            return drop;
        }

        public void setDrop(String drop)
        {
            this.drop = drop;
        }

        public String getRate()
        {
            return rate;
        }

        public void setRate(String rate)
        {
            this.rate = rate;
        }

        public List<PriceEntity> getJqplot()
        {
            return jqplot;
        }

        public void setJqplot(List<PriceEntity> jqplot)
        {
            this.jqplot = jqplot;
        }

        public List<AmountEntity> getLevel()
        {
            return level;
        }

        public void setLevel(List<AmountEntity> level)
        {
            this.level = level;
        }
    }

}
