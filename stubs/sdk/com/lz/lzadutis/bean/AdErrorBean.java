package com.lz.lzadutis.bean;

/**
 * Stand-in for the maker's ad SDK (not served): why an ad play failed.
 */
public class AdErrorBean {
    private int errorCode;
    private String msg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
