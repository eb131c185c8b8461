/*
 * Holds a day label, an int color flag and two booleans for today and sign-in, each with
 * accessors.
 */
package com.obberex.seller.bean;

public class MyDataEntity {
    private String day;
    /**
     * Exposed as getColor and setColor rather than under its field name.
     */
    private int colorFlag;
    /**
     * Both booleans start false until they are set.
     */
    private boolean isSignIn = false;
    private boolean isToday = false;

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getColor() {
        return colorFlag;
    }

    public void setColor(int colorFlag) {
        this.colorFlag = colorFlag;
    }

    public boolean isSignIn() {
        return isSignIn;
    }

    public void setSignIn(boolean isSignIn) {
        this.isSignIn = isSignIn;
    }

}
