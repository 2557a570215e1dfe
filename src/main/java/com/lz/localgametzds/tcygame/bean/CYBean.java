/*
 * Holds one idiom entry as a Serializable bean with its word, pinyin, meanings, story, origin, two
 * word lists, a touch count and status fields, filled through setters and read back through
 * getters. Only getWord changes data, by URL-decoding the stored word.
 */
package com.lz.localgametzds.tcygame.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

/**
 * Because the class implements Serializable, each field must stay serializable too, so the List
 * objects passed to setJyc and setFyc must be serializable implementations.
 */
public class CYBean implements Serializable {
    private String story; //故事
    private String simg;
    private String chuchu;//出处
    private String gametype;
    /**
     * Stored as an int, so it starts at 0 until setTouchCount is called.
     */
    private int touchCount; //点击次数
    private String sp;
    private String showtype;
    private int status;
    private int cyid;
    private String word;
    private String pinyin;
    private String jbsy;//基本释义
    private String source;
    private String xxsy;//详细解释
    private String yufa;//语法
    private List<String> jyc;
    private List<String> fyc;

    private String msg;
    private int xuhao;

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getSimg() {
        return simg;
    }

    public void setSimg(String simg) {
        this.simg = simg;
    }

    public String getChuchu() {
        return chuchu;
    }

    public void setChuchu(String chuchu) {
        this.chuchu = chuchu;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public int getTouchCount() {
        return touchCount;
    }

    public void setTouchCount(int touchCount) {
        this.touchCount = touchCount;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCyid() {
        return cyid;
    }

    public void setCyid(int cyid) {
        this.cyid = cyid;
    }

    /**
     * Decodes with the one-argument URLDecoder.decode, which uses the platform default charset,
     * and writes the result back into the field, so every call decodes again. For example, a
     * stored "%2541" returns "%41" on the first call and "A" on the second. Null or empty words
     * skip decoding and are returned as they are. A malformed "%" escape makes decode throw
     * IllegalArgumentException.
     */
    public String getWord() {
        if (!TextUtils.isEmpty(word))
            word = URLDecoder.decode(word);
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getJbsy() {
        return jbsy;
    }

    public void setJbsy(String jbsy) {
        this.jbsy = jbsy;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getXxsy() {
        return xxsy;
    }

    public void setXxsy(String xxsy) {
        this.xxsy = xxsy;
    }

    public String getYufa() {
        return yufa;
    }

    public void setYufa(String yufa) {
        this.yufa = yufa;
    }

    public List<String> getJyc() {
        return jyc;
    }

    public void setJyc(List<String> jyc) {
        this.jyc = jyc;
    }

    public List<String> getFyc() {
        return fyc;
    }

    public void setFyc(List<String> fyc) {
        this.fyc = fyc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getXuhao() {
        return xuhao;
    }

    public void setXuhao(int xuhao) {
        this.xuhao = xuhao;
    }

}
