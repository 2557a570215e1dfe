package com.lz.lzadutis.bean;

/**
 * Stand-in for the maker's ad SDK (not served): one entry of the stored play plan (AdShowConfig),
 * e.g. "play jl ads of plat_csj targetPlayCount times".
 */
public class AdPlayDetailBean {
    private String type; // jl, kp, qp, cp
    private String plat; // plat_csj, plat_gdt, plat_lz
    private int targetPlayCount;
    private int hasPlayCount;
    private int oritation;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public int getTargetPlayCount() {
        return targetPlayCount;
    }

    public void setTargetPlayCount(int targetPlayCount) {
        this.targetPlayCount = targetPlayCount;
    }

    public int getHasPlayCount() {
        return hasPlayCount;
    }

    public void setHasPlayCount(int hasPlayCount) {
        this.hasPlayCount = hasPlayCount;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }
}
