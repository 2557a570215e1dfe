package com.lz.localgametzds.bean;

/**
 * A locked entry from the app config; unlock is set by LockUtil.
 */
public class LockPointBean {
    private String scene;
    private String locktype;
    private boolean unlock;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getLocktype() {
        return locktype;
    }

    public void setLocktype(String locktype) {
        this.locktype = locktype;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
