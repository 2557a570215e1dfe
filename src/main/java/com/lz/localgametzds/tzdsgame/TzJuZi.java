/*
 * Groups an ordered list of puzzle cells into one word line and links them to a WordBean. A caller
 * constructs it from the cells, calls setIdiomData to give each cell the word and its position,
 * and calls updateGrids to hand this object to every cell. checkIdiomFillResult then compares the
 * cells' characters with the word, and onFillRight or onFillError drives the cells' status and
 * feedback. The remaining queries count filled cells and pick the next cell to auto-select.
 */
package com.lz.localgametzds.tzdsgame;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lz.localgametzds.tywdcgame.WordBean;

import java.util.ArrayList;
import java.util.List;

public class TzJuZi{
    private List<TzdsGrid> mListGrids;
    private WordBean wordBean;
    private Handler mHandler;
    /**
     * Set to true only in onFillRight and never cleared here.
     */
    private boolean filled=false;
    public boolean isFilled() {
        return filled;
    }

    public List<TzdsGrid> getmListGrids() {
        return mListGrids;
    }

    public WordBean getWordBean() {
        return wordBean;
    }

    public TzJuZi(List<TzdsGrid> listGrid){
        // Bound to the main looper, so the delayed animations in onFillRight run on the UI thread
        // whatever thread calls it.
        mHandler=new Handler(Looper.getMainLooper());
        mListGrids=new ArrayList<>();
        wordBean=null;
        // A null argument leaves an empty list, so every later method sees zero cells.
        if(listGrid==null){
            return;
        }
        for(int i=0;i<listGrid.size();i++) {
            TzdsGrid cellGrid = listGrid.get(i);
            pushGrid(cellGrid);
        }
    }

    private  void pushGrid(TzdsGrid cellGrid){
        if(mListGrids==null){
            return;
        }
        mListGrids.add(cellGrid);
    }

    public void setIdiomData(WordBean idiomWord){
        wordBean=idiomWord;
        if(mListGrids==null){
            return;
        }
        for(int i=0;i<mListGrids.size();i++) {
            TzdsGrid cellGrid = mListGrids.get(i);
            if(cellGrid==null){
                continue;
            }
            // The list index tells each cell which character of the word it holds.
            cellGrid.setIdiomData(idiomWord,i);
        }
    }

    public void updateGrids(){
        if(mListGrids==null){
            return;
        }
        for(TzdsGrid cellGrid:mListGrids){
            if(cellGrid==null){
                continue;
            }
            // Gives each cell a reference back to this line object.
            cellGrid.addIdiomRef(this);
        }
    }

    public boolean checkIdiomFillResult(){
        if(mListGrids==null){
            return false;
        }
        if(wordBean==null){
            return false;
        }
        // Null cells are skipped, so they add nothing to the joined string. For example, cells "a"
        // and "b" against the word "ab" return true.
        String strIdiom="";
        for (int i=0;i<mListGrids.size();i++) {
            TzdsGrid grid = mListGrids.get(i);
            if(grid==null){
                continue;
            }
            strIdiom+=grid.getChar();
        }

        // An empty joined string is always a failure, even if the word is empty too.
        if(TextUtils.isEmpty(strIdiom)){
            return false;
        }
        if(strIdiom.equals(wordBean.getWord())){
            return true;
        }
        return false;
    }

    public void onFillRight(){
        if(mListGrids==null){
            return;
        }
        filled=true;
        for(int i=0;i<mListGrids.size();i++) {
            TzdsGrid tzdsGrid = mListGrids.get(i);
            if (tzdsGrid != null) {
                // The status is set at once for every cell, while the visual changes run later.
                tzdsGrid.setmIntStatus(TzdsGrid.FillOk);
                // Staggered start: cell i runs after i*100 ms, so four cells animate at 0, 100,
                // 200 and 300 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tzdsGrid != null) {
                            //填对格子动画
                            tzdsGrid.fillOkAnim();
                            tzdsGrid.setTextColor("#ffffff");
                            tzdsGrid.showLabelStatus(3);
                        }

                    }
                }, i * 100);
            }
        }
    }

    public void onFillError(){
        if(mListGrids==null){
            return;
        }
        for(int i=0;i<mListGrids.size();i++) {
            TzdsGrid tzdsGrid=mListGrids.get(i);
            if(tzdsGrid!=null) {
                tzdsGrid.shakeGride();
                boolean spaceGrid=tzdsGrid.isSpaceGrid();
                int status=tzdsGrid.getmIntStatus();
                // Every cell shakes, but only blank cells that are Filled or already FillError get
                // a new label. A cell whose char equals its char text gets label 7; any other such
                // cell is marked FillError with label 2.
                if(spaceGrid&&(status==TzdsGrid.Filled|| status==TzdsGrid.FillError)){
                    if(tzdsGrid.getChar().equals(tzdsGrid.getCharText())){
                        tzdsGrid.showLabelStatus(7);
                    }else{
                        tzdsGrid.setmIntStatus(TzdsGrid.FillError);
                        tzdsGrid.setTextColor("#ffffff");
                        tzdsGrid.showLabelStatus(2);
                    }
                }
            }


        }
    }

    public int getFilledCharNum(){
        if(mListGrids==null){
            return 0;
        }
        int iRet=0;
        for(int i=0;i<mListGrids.size();i++) {
            TzdsGrid tzdsGrid = mListGrids.get(i);
            if (tzdsGrid != null) {
                boolean spaceGrid=tzdsGrid.isSpaceGrid();
                String fillChar=tzdsGrid.getFillChar();
                // Fixed cells always count, and blank cells count only with a non-empty fill char.
                // For example, two fixed cells, one filled blank and one empty blank give 3.
                if(!spaceGrid|| !TextUtils.isEmpty(fillChar)){
                    iRet++;
                }

            }
        }
        return iRet;
    }

    public TzdsGrid findSpaceGrid(){
        if(mListGrids==null){
            return null;
        }
        // Returns the first cell in list order that can be auto-selected, or null if none can.
        for(int i=0;i<mListGrids.size();i++) {
            TzdsGrid tzdsGrid = mListGrids.get(i);
            if (tzdsGrid != null) {
                if(tzdsGrid.canAutoSelect()){
                    return tzdsGrid;
                }
            }
        }
        return null;
    }

}
