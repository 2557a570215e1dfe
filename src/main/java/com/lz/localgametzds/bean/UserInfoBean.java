/*
 * Holds a profile answer. headurl needs URL-decoding before use as an address, nickname is kept as
 * received, and status reads 0 when absent.
 */
package com.lz.localgametzds.bean;

/**
 * Answer of getUserInfo; headurl is URL-encoded.
 */
public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
