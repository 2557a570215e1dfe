/*
 * Holds an account answer: status and msg describe the outcome, while userid and token identify
 * the account. status is a primitive int, so an answer lacking it reads as 0.
 */
package com.lz.localgametzds.bean;

/**
 * Answer of UserReg / AutoLogin / WxLogin.
 */
public class UserAccountBean {
    private int status;
    private String msg;
    private String userid;
    private String token;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
