/*
 * Sign-in data: each SignInDays holds a points string and a list of day strings.
 */
package com.obberex.seller.bean;

import java.util.List;

public class SignInListEntity {
    public int success;
    public String message;
    public List<SignInDays> data;

    public class SignInDays{
        public String points;
        public List<String> days;
    }

}
