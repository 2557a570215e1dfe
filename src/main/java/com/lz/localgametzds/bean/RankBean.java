/*
 * Holds a ranking answer: a status, the ranked users as ItemsBean and the current user's entry as
 * MyinfoBean, which adds no fields. Field names keep snake_case keys such as user_rank. A
 * reflection-based JSON mapper like Gson fills them only while the names match.
 */
package com.lz.localgametzds.bean;

import java.util.List;

/**
 * queryRanking answer: the ranked users and the current user's own row.
 */
public class RankBean {
    /**
     * A primitive, so an answer without status reads as 0.
     */
    private int status;
    private List<ItemsBean> items;
    private MyinfoBean myinfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public MyinfoBean getMyinfo() {
        return myinfo;
    }

    public void setMyinfo(MyinfoBean myinfo) {
        this.myinfo = myinfo;
    }

    /**
     * All four values are strings, rank and level included. RankAdapter compares rank as text, so
     * "1" gets a medal but "01" would not.
     */
    public static class ItemsBean {
        private String user_rank;
        private String headurl;
        private String nickname;
        private String user_level;

        public String getUser_rank() {
            return user_rank;
        }

        public void setUser_rank(String user_rank) {
            this.user_rank = user_rank;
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

        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
        }
    }

    /**
     * The current user's row: the same four fields.
     */
    public static class MyinfoBean extends ItemsBean {
    }
}
