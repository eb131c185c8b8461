/*
 * Only success and message are read from the reply; no data is kept.
 */
package com.obberex.seller.bean;

/**
 * 贷款申请的返回。
 */
public class LoanApplicationResult {
    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
