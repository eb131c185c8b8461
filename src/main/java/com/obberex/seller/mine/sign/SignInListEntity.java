/*
 * Gson model of the sign-in list reply. data is a two-dimensional array of rows, and each row
 * wraps one SignInfo.
 */
package com.obberex.seller.mine.sign;

import java.util.List;

public class SignInListEntity {

    /**
     * SignInActivity reads only data[0].
     */
    public SignRow[][] data;
    public int success;
    public String message;

    public class SignRow {
        public SignInfo UserSign;
    }

    public class SignInfo {
        public String id;
        public String avatar;
        public String realname;
        public String message;
        public String created;
        public String modified;
        public String user_id;
        public String location;
        public List<String> pic;
    }
}
