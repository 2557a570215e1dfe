/*
 * Holds one scene entry with string names and an int count. The count is a primitive, so an entry
 * without it reads as 0, while parent_scene stays null.
 */
package com.lz.localgametzds.bean;

/**
 * Scene config: cnt uses a day, parent_scene names a shared pool.
 */
public class TiliBean {
    private String scene;
    private String parent_scene;
    private int cnt;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getParent_scene() {
        return parent_scene;
    }

    public void setParent_scene(String parent_scene) {
        this.parent_scene = parent_scene;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
