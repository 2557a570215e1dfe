/*
 * Holds the idioms of one level, each with its answer word, its fpy, sp and shiyi strings, an id
 * and its list of grid cells. Each cell records an id and whether it is blank. As in CYBean,
 * getWord URL-decodes the answer in place on each read.
 */
package com.lz.localgametzds.tcygame.bean;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.List;

public class TcyLevelBean {

    private List<IdiomsBean> idioms;

    public List<IdiomsBean> getIdioms() {
        return idioms;
    }

    public void setIdioms(List<IdiomsBean> idioms) {
        this.idioms = idioms;
    }

    /**
     * Static nested, so it can be created without a TcyLevelBean instance.
     */
    public static class IdiomsBean {
        private String word; //当前关卡的答案
        private String fpy;
        private String sp; //首拼
        private String shiyi; //释义
        private int id;
        private List<GridsBean> grids;

        public String getShiyi() {
            return shiyi;
        }

        public void setShiyi(String shiyi) {
            this.shiyi = shiyi;
        }

        public String getFpy() {
            return fpy;
        }

        public void setFpy(String fpy) {
            this.fpy = fpy;
        }

        public String getSp() {
            return sp;
        }

        public void setSp(String sp) {
            this.sp = sp;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Decoding overwrites the field, so each call decodes the result of the last one; a null
         * or empty word is returned without decoding.
         */
        public String getWord() {
            if (!TextUtils.isEmpty(word)) {
                word = URLDecoder.decode(word);
            }
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public List<GridsBean> getGrids() {
            return grids;
        }

        public void setGrids(List<GridsBean> grids) {
            this.grids = grids;
        }

        public static class GridsBean {
            private int id; //格子id
            /**
             * True marks a cell the player has to fill, per the comment.
             */
            private boolean space; //格子是否为空

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public boolean isSpace() {
                return space;
            }

            public void setSpace(boolean space) {
                this.space = space;
            }
        }
    }


}
