/*
 * Holds the status code and VIP flag string of a VIP-info answer; callers fill it through the
 * setters and read it through the getters.
 */
package com.lz.localgametzds.bean;

/**
 * Answer of getUserVipInfo; isvip "1" means VIP.
 */
public class VipInfoBean {
    private int status;
    private String isvip;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }
}
