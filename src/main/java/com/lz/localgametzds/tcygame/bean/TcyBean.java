/*
 * Holds the data for one level: status, level number, message, the level's idioms in a
 * TcyLevelBean, tips allowed per level, a chest config and two int flags for grid state and a next
 * level. The chest settings sit in the inner BaoXiangBean, reached through getBaoxiang.
 */
package com.lz.localgametzds.tcygame.bean;

public class TcyBean {

    private int status;
    private int level;
    private String msg;
    private TcyLevelBean levelData;


    private int levelMaxTipsTimes;//每关提示次数
    private BaoXiangBean baoxiangConfig;  //宝箱配置
    /**
     * An int rather than a boolean, so callers must compare it against values they agree on; the
     * comment says it records whether the current level has any answers filled in.
     */
    private int allGridsEmpty; //当前关有无已填入的答案
    /**
     * Also an int flag; it defaults to 0 until it is set.
     */
    private int hasNextLevel;

    public int getLevelMaxTipsTimes() {
        return levelMaxTipsTimes;
    }

    public void setLevelMaxTipsTimes(int levelMaxTipsTimes) {
        this.levelMaxTipsTimes = levelMaxTipsTimes;
    }

    public int getAllGridsEmpty() {
        return allGridsEmpty;
    }

    public void setAllGridsEmpty(int allGridsEmpty) {
        this.allGridsEmpty = allGridsEmpty;
    }

    public int getHasNextLevel() {
        return hasNextLevel;
    }

    public void setHasNextLevel(int hasNextLevel) {
        this.hasNextLevel = hasNextLevel;
    }

    /**
     * The accessor pair is named getBaoxiang/setBaoxiang while the field is baoxiangConfig, so
     * code that reads by accessor name and code that reads by field name see different property
     * names.
     */
    public BaoXiangBean getBaoxiang() {
        return baoxiangConfig;
    }

    public void setBaoxiang(BaoXiangBean baoxiangConfig) {
        this.baoxiangConfig = baoxiangConfig;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TcyLevelBean getLevelData() {
        return levelData;
    }

    public void setLevelData(TcyLevelBean levelData) {
        this.levelData = levelData;
    }


    /**
     * Not static, so a BaoXiangBean can only be constructed with an enclosing TcyBean instance,
     * unlike the static nested classes in TcyLevelBean.
     */
    public class BaoXiangBean {
        private String adtype; //宝箱广告类型
        /**
         * Together with max_level it gives the level range in which the chest applies; the code
         * does not check that min_level is not above max_level.
         */
        private int min_level; //宝箱领取时候的level
        private int max_level;
        private int max_times; //该宝箱可领的最大次数
        /**
         * Float, unlike the other numeric settings, which are all ints.
         */
        private float rate;
        private int tili; //宝箱体力
        /**
         * Kept separate from tili; nothing here multiplies the two.
         */
        private int multiple; //宝箱体力的多倍
        private int ignore_levels;//领取宝箱需要跳过的关卡级别
        private int ignore_tili;

        public String getAdtype() {
            return adtype;
        }

        public void setAdtype(String adtype) {
            this.adtype = adtype;
        }

        public int getMax_times() {
            return max_times;
        }

        public void setMax_times(int max_times) {
            this.max_times = max_times;
        }

        public int getMin_level() {
            return min_level;
        }

        public void setMin_level(int min_level) {
            this.min_level = min_level;
        }

        public int getMax_level() {
            return max_level;
        }

        public void setMax_level(int max_level) {
            this.max_level = max_level;
        }

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public int getTili() {
            return tili;
        }

        public void setTili(int tili) {
            this.tili = tili;
        }

        public int getMultiple() {
            return multiple;
        }

        public void setMultiple(int multiple) {
            this.multiple = multiple;
        }

        public int getIgnore_levels() {
            return ignore_levels;
        }

        public void setIgnore_levels(int ignore_levels) {
            this.ignore_levels = ignore_levels;
        }

        public int getIgnore_tili() {
            return ignore_tili;
        }

        public void setIgnore_tili(int ignore_tili) {
            this.ignore_tili = ignore_tili;
        }
    }
}
