/*
 * Groups the TywdcGrid cells of one word, holds its WordBean answer and drives checking and
 * feedback for those cells. First the constructor copies the cells, then setIdiomData gives each
 * cell the answer data and its position, and updateGrids registers this word with each cell. After
 * that, checkIdiomFillResult concatenates the cells' characters and compares them with the answer.
 * Then onFillRight or onFillError updates cell status, text colour and labels, with the success
 * animation staggered on the main thread. findSpaceGrid picks the first cell that allows
 * auto-selection.
 */
package com.lz.localgametzds.tywdcgame;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DcWord {
    private boolean  filled;
    /**
     * Bound to the main looper, so the delayed animation runnables run on the UI thread whichever
     * thread calls onFillRight.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());
    public  boolean isFilled() {
        return filled;
    }


    public List<TywdcGrid> getmListGrids() {
        return mListGrids;
    }

    private List<TywdcGrid> mListGrids;

    public WordBean getWordBean() {
        return wordBean;
    }

    private WordBean wordBean;


    /**
     * A null list gives an empty word. Elements are copied into a new list, null ones included,
     * which is why later loops check each grid for null.
     */
    public DcWord(List<TywdcGrid> listGrids) {
        this.filled=false;
        this.mListGrids=new ArrayList<>();
        this.wordBean=null;
        if (listGrids!=null) {

            for (int i = 0; i < listGrids.size(); i++) {
                pushGrid(listGrids.get(i));

            }
        }
    }
    private void pushGrid(TywdcGrid grid) {
        if(mListGrids==null)
            return;
        mListGrids.add(grid);
    }
    /**
     * Each non-null grid receives the same data plus its index in the word, so the order of the
     * constructor's list sets each grid's position.
     */
    public void setIdiomData(WordBean idiomData) {

        wordBean = idiomData;
        if (mListGrids != null)  {

            for (int i = 0; i < mListGrids.size(); i++) {
                TywdcGrid grid = mListGrids.get(i);
                if (grid != null) {
                    grid.setIdiomData(idiomData, i);
                }
            }
        }

    }

    /**
     * Each call adds this word to every non-null grid again.
     */
    public void updateGrids(){
        if(mListGrids==null)
            return;
        for (TywdcGrid grid : mListGrids) {
            if (grid!=null)
                grid.addIdiomRef(this);
        }
    }

    /**
     * 检查是否填对了*/
    public boolean checkIdiomFillResult() {
        // Stays false when the grids or the answer are not set yet.
        boolean result=false;
        if (mListGrids != null && wordBean != null) {
            //已设置好成语数据
            String charText = "";
            for (int i = 0; i < mListGrids.size(); i++) {
                TywdcGrid grid = mListGrids.get(i);
                if (grid != null) {
                    // Null grids are skipped, so the text can be shorter than the word: grids "一",
                    // "心", null, "意" give "一心意".
                    charText += grid.getChar();
                }

            }
            // Empty text never counts as correct, even against an empty answer, and a null answer
            // makes equals return false.
            if (!TextUtils.isEmpty(charText) && charText.equals(wordBean.getWord())) {
                result = true;
            }
        }


        return result;
    }

    public void onFillRight() {
        if (mListGrids == null) {
            return;
        }

        // Set before any animation runs, and set even when the list is empty.
        filled = true;

        for (int i = 0; i < mListGrids.size(); i++) {
            final TywdcGrid tywdcGrid = mListGrids.get(i);
            if (tywdcGrid != null) {
                tywdcGrid.setmIntStatus(TywdcGrid.FillOk);
                // Status changes at once, but the visuals are delayed by i * 100 ms, so four grids
                // animate at 0, 100, 200 and 300 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tywdcGrid != null) {
                            tywdcGrid.fillOkAnim();
                            tywdcGrid.setTextColor("#ffffff");
                            tywdcGrid.showLabelStatus(3);
                        }
                    }
                }, i * 100);
            }
        }
    }

    /**
     * Counts pre-filled non-blank grids plus blank grids that have a fill character; null grids
     * are not counted. With 2 fixed grids and 2 blank grids, one of them filled, the result is 3.
     */
    public int getFilledCharNum() {
        if (mListGrids == null) {
            return 0;
        }
        int filled_num = 0;

        for (int i = 0; i < mListGrids.size(); i++) {
            TywdcGrid grid = mListGrids.get(i);
            if (grid != null) {
                boolean isSpaceGrid = grid.isSpaceGrid();
                String fillChar = grid.getFillChar();
                if (!isSpaceGrid || !TextUtils.isEmpty(fillChar)) {

                    filled_num++;
                }
            }
        }

        return filled_num;
    }

    public void onFillError() {
        if (mListGrids == null) {
            return;
        }

        // Every non-null grid shakes, but only blank grids in the Filled or FillError state get
        // new labels.
        for (int i = 0; i < mListGrids.size(); i++) {
            TywdcGrid grid = mListGrids.get(i);
            if (grid != null) {
                grid.shakeGride();
                boolean isSpaceGrid = grid.isSpaceGrid();
                int gridStatus = grid.getmIntStatus();


                if (isSpaceGrid && (gridStatus == TywdcGrid.Filled || gridStatus == TywdcGrid.FillError)) {
                    String gridChar = grid.getChar();
                    String answerChar = grid.getCharText();
                    // A blank grid whose character matches its own answer gets label 7 and keeps
                    // its status. A mismatch becomes FillError with white text and label 2.
                    if (gridChar.equals(answerChar)) {

                        grid.showLabelStatus(7);

                    } else {

                        grid.setmIntStatus(TywdcGrid.FillError);

                        grid.setTextColor("#ffffff");
                        grid.showLabelStatus(2);
                    }


                }

            }
        }

    }

    /**
     * Scans in list order and returns the first non-null grid that allows auto-selection. It
     * returns null if the list is null or no grid qualifies.
     */
    public TywdcGrid findSpaceGrid() {
        if (mListGrids == null) {
            return null;
        }

        for (int i = 0; i < mListGrids.size(); i++) {
            TywdcGrid wordGrid = mListGrids.get(i);
            if (wordGrid != null && wordGrid.canAutoSelect()) {
                return wordGrid;
            }

        }
        return null;
    }
}
