/*
 * Pairs an id with a path for one statistics point; both stay null until set.
 */
package com.lz.localgametzds.bean;

/**
 * Statistics point from the app config.
 */
public class TjPointBean {
    private String tjid;
    private String tjpath;

    public String getTjid() {
        return tjid;
    }

    public void setTjid(String tjid) {
        this.tjid = tjid;
    }

    public String getTjpath() {
        return tjpath;
    }

    public void setTjpath(String tjpath) {
        this.tjpath = tjpath;
    }
}
