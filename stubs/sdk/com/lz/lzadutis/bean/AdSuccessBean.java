package com.lz.lzadutis.bean;

/**
 * Stand-in for the maker's ad SDK (not served): result of a finished ad play.
 */
public class AdSuccessBean {
    private String type; // ad type: jl, kp, qp, cp
    private String codeid;
    private int clickCnt; // the stand-in records no clicks

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCodeid() {
        return codeid;
    }

    public void setCodeid(String codeid) {
        this.codeid = codeid;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
