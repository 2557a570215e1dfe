/*
 * A plain data holder for one word record: its text, pinyin, meanings, source, story and status
 * fields, plus two string lists. Every accessor just stores or returns its field, except getWord,
 * which URL-decodes the text when it is read. TywdcGrid uses that decoded text to pick one
 * character per cell and to detect duplicate word references.
 */
package com.lz.localgametzds.tywdcgame;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.List;

public class WordBean {

    private String shiyi;
    private String story;
    private String simg;
    private String chuchu;
    private String gametype;
    private int touchCount;
    private String sp;
    private String showtype;
    private int status;
    private int cyid;
    private int xuhao;
    private String word;

    private String pinyin;
    private String jbsy;
    private String source;
    private String xxsy;
    private String yufa;

    private List<String> jyc;
    private List<String> fyc;

    private String msg;

    public String getShiyi() {
        return shiyi;
    }

    public void setShiyi(String shiyi) {
        this.shiyi = shiyi;
    }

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
     * Decodes with the single-argument URLDecoder.decode, where "+" becomes a space and "%xx"
     * escapes become chars; a null or empty word is returned unchanged.
     */
    public String getWord() {
        if (!TextUtils.isEmpty(word)) {
            // The decoded text replaces the field, so each call decodes the current value again;
            // text with no "%" or "+" comes back the same every time.
            word = URLDecoder.decode(word);
        }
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

    /**
     * The list is returned as stored, without copying, and setJyc stores the caller's list the
     * same way.
     */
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
