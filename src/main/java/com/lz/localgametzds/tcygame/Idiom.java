/*
 * Groups the grids of one idiom in the fill-in puzzle, in character order, and ties them to the
 * idiom's data. After construction, setIdiomData gives each grid its character index, and
 * updateGrids registers this idiom with each grid. checkIdiomFillResult compares the grids'
 * characters with the word, and then onFillRight or onFillError updates each grid's status, colour
 * and label. The filled flag is set only by onFillRight and is read through isFilled. Every loop
 * skips null grids, but in setIdiomData and onFillRight a null grid still takes up an index.
 */
package com.lz.localgametzds.tcygame;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lz.localgametzds.activity.CytzActivity;
import com.lz.localgametzds.tcygame.bean.CYBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 成语填字中的一个成语：按字序排列的格子加上成语数据
 */
public class Idiom {
    private List<TcyGrid> mListGrids;
    private CYBean cyBean;
    // 主线程，延时的填对动画在UI线程执行
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Nothing here resets this to false, so once an idiom is marked right it stays marked.
     */
    private boolean filled = false;

    public boolean isFilled() {
        return filled;
    }

    public List<TcyGrid> getmListGrids() {
        return mListGrids;
    }

    public CYBean getCyBean() {
        return cyBean;
    }

    public Idiom(List<TcyGrid> listGrids) {
        // 复制到新列表，空参数得到空列表
        mListGrids = new ArrayList<>();
        if (listGrids != null) {
            mListGrids.addAll(listGrids);
        }
    }

    /**
     * 设置成语数据，第i个格子对应成语的第i个字
     */
    public void setIdiomData(CYBean bean) {
        cyBean = bean;
        for (int i = 0; i < mListGrids.size(); i++) {
            TcyGrid grid = mListGrids.get(i);
            if (grid != null) {
                // The index is the grid's list position, so a null at position 1 leaves the next
                // grid with index 2.
                grid.setIdiomData(bean, i);
            }
        }
    }

    /**
     * 把自己登记到每个格子
     */
    public void updateGrids() {
        for (TcyGrid grid : mListGrids) {
            if (grid != null) {
                grid.addIdiomRef(this);
            }
        }
    }

    /**
     * 检查是否填对了
     */
    public boolean checkIdiomFillResult() {
        if (cyBean == null) {
            return false;
        }
        // Built from the grids' current characters; a null grid adds nothing, so the string can be
        // shorter than the list.
        String charText = "";
        for (TcyGrid grid : mListGrids) {
            if (grid != null) {
                charText += grid.getChar();
            }
        }
        // Gives false when there is no idiom data or no character was gathered; otherwise the text
        // must equal the word exactly.
        return !TextUtils.isEmpty(charText) && charText.equals(cyBean.getWord());
    }

    /**
     * 填对了：格子状态改为4，依次播放填对动画
     */
    public void onFillRight() {
        filled = true;
        for (int i = 0; i < mListGrids.size(); i++) {
            final TcyGrid grid = mListGrids.get(i);
            if (grid == null) {
                continue;
            }
            // Every grid's status changes at once; only the animation, colour and label wait.
            grid.setmIntStatus(TcyGrid.FillOk);
            // Each grid's effects start i*100 ms later, so a four-grid idiom plays at 0, 100, 200
            // and 300 ms, in character order, on the main thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    grid.fillOkAnim();
                    grid.setTextColor(CytzActivity.TEXT_COLOR_RIGHT);
                    grid.showLabelStatus(3);
                }
            }, i * 100);
        }
    }

    /**
     * 已有字的格子数：非空格都算，空格填了字才算
     */
    public int getFilledCharNum() {
        int num = 0;
        for (TcyGrid grid : mListGrids) {
            // A grid that is not a space always counts; a space grid counts only when its fill
            // char is non-empty.
            if (grid != null && (!grid.isSpaceGrid() || !TextUtils.isEmpty(grid.getFillChar()))) {
                num++;
            }
        }
        return num;
    }

    /**
     * 填错了：全部摇一下，填错字的空格改为错误状态
     */
    public void onFillError() {
        for (TcyGrid grid : mListGrids) {
            if (grid == null) {
                continue;
            }
            // Every non-null grid shakes, whether or not its own character is wrong.
            grid.shakeGride();
            int status = grid.getmIntStatus();
            // Only space grids that are already Filled or FillError and whose getChar differs from
            // getCharText turn to FillError, so empty slots stay as they are.
            if (grid.isSpaceGrid() && (status == TcyGrid.Filled || status == TcyGrid.FillError)
                    && !grid.getChar().equals(grid.getCharText())) {
                grid.setmIntStatus(TcyGrid.FillError);
                grid.setTextColor(CytzActivity.TEXT_COLOR_ERROR);
                grid.showLabelStatus(2);
            }
        }
    }

    /**
     * 第一个可以自动选中的空格，没有返回null
     */
    public TcyGrid findSpaceGrid() {
        // Scans in character order, so the earliest grid that canAutoSelect is returned.
        for (TcyGrid grid : mListGrids) {
            if (grid != null && grid.canAutoSelect()) {
                return grid;
            }
        }
        return null;
    }
}
