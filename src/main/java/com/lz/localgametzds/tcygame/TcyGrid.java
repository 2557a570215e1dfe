/*
 * Represents one cell of an idiom-filling puzzle: either a board cell that shows a fixed character
 * or is a space to fill, or a bottom candidate cell whose character can be dropped into a space.
 * The activity wires a cell up through bindLevelGrids, setGridParentAndParams, setSpaceGrid and
 * setIdiomData, and links it to its idioms with addIdiomRef. Tapping a space selects it; tapping a
 * candidate in select mode makes the activity call fillGrid on the selected space. fillGrid links
 * the two cells through fGrid and topGrid, checks every idiom sharing the space, moves the
 * selection to the next empty space and detects the end of the level.
 */
package com.lz.localgametzds.tcygame;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgametzds.R;
import com.lz.localgametzds.activity.CytzActivity;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.tcygame.bean.CYBean;
import com.lz.localgametzds.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgametzds.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 填成语游戏关卡格子对象
 */

public class TcyGrid {
    /**
     * Status values kept in mIntStatus; showLabelStatus also takes FixFilled and FillOk as
     * background indexes, so FixFilled shows bg1 and FillOk shows bg4.
     */
    public static final int FilledNormal = 0;//空格

    public static final int FixFilled = 1;//已经固定填充了，不是空格

    public static final int Filled = 2;//有已经填充，仅是填充，待验证

    public static final int FillError = 3;//已经填充，且被验证为填充错了

    public static final int FillOk = 4;//已经填充，且被验证为填充对了


    /**
     * The character taken from the idiom word at this cell's position; on a candidate cell it is
     * the character offered for filling.
     */
    private  String charText;//单个汉字

    private boolean isUsed;//是否被选中了

    private CytzActivity tcyGameActivity;

    private CYBean cyBean;

    /**
     * 当前格子的状态，空采用0
     * 已经固定填上的值采用1
     * 已经填充的状态采用 2
     * 验证过填充错了状态是：3
     * 验证过填充对了的状态是4
     */
    private int mIntStatus = -1;

    /**
     * Set only by fillGrid and cleared by cancelFill, always together with the candidate's topGrid
     * and isBottomFilled, so the two links stay paired.
     */
    private TcyGrid fGrid;//填入本格子的底部格子

    /**
     * Empty whenever the space is unfilled; canAutoSelect relies on this to find the next space to
     * select.
     */
    private String fillChar;//空格中填入的字符

    private View mViewGrid;

    private RelativeLayout mRelativeGrid;

    private View mViewBg1;//XML 中bg1布置的底图
    private View mViewBg2;//XML 中bg2布置的底图
    private View mViewBg3;//XML 中bg3布置的底图
    private View mViewBg4;//XML 中bg4布置的底图
    private View mViewBg5;//XML 中bg5布置的底图
    private View mViewBg6;//XML 中bg6布置的底图

    private View mViewBgBottom;

    private TextView mTextView;//显示的汉字

    private boolean bottomGridCanResume = true;//初始填充上的底图格子，是否可以恢复显示

    private boolean isSpaceGrid;//是否是空格

    private boolean isBottomFilled = false;//如果自己是底部格子，是否已被填入上方格子

    private int mIntGridId = -1;


    /**
     * Points back to the space this candidate currently fills, or null once cancelFill has
     * restored it.
     */
    private TcyGrid topGrid;//底部格子对应的上方填充格子

    /**
     * Holds every idiom that passes through this cell; a crossing cell has more than one, and
     * fillGrid checks them all after each fill.
     */
    private List<Idiom> mListIdiom;//每个格子可能是多个成语共用的，这里保存引用成语列表的

    /**
     * A null context returns at once and leaves every view and mListIdiom null; the null checks in
     * the later methods then make such a cell do nothing.
     */
    public TcyGrid(Context context) {
        if(context == null){
            return;
        }
        mListIdiom = new ArrayList<>();

        mViewGrid = View.inflate(context, R.layout.view_tcy_grid,null);

        mTextView = mViewGrid.findViewById(R.id.tv_grid);
        mRelativeGrid = mViewGrid.findViewById(R.id.rl_grid);
        mRelativeGrid.setOnClickListener(mClickListener);
        mViewBg1 = mViewGrid.findViewById(R.id.view_grid_bg1);
        // Corner radii are in dp and are converted by ScreenUtils; bg1–bg6 are the backgrounds
        // that showLabelStatus switches between by index.
        setDrawable(context, mViewBg1 , "#b9c7f1",3);

        mViewBg2 = mViewGrid.findViewById(R.id.view_grid_bg2);
        setDrawable(context,mViewBg2,"#ff7b5d",3);

        mViewBg3 = mViewGrid.findViewById(R.id.view_grid_bg3);
        setDrawable(context,mViewBg3,"#415285",3);

        mViewBg4 = mViewGrid.findViewById(R.id.view_grid_bg4);
        setDrawableWithStroke(context,mViewBg4,"#ffffff",3,"#808cb2",2);

        mViewBg5 = mViewGrid.findViewById(R.id.view_grid_bg5);
        setDrawableWithStroke(context,mViewBg5,"#ffffff",3,"#ff7800",2);

        mViewBg6 = mViewGrid.findViewById(R.id.view_grid_bg6);
        setDrawable(context,mViewBg6,"#5a71b4",4);

        mViewBgBottom = mViewGrid.findViewById(R.id.view_grid_bg_bottom);
        // Light bottom background, shown only while the cell is in select mode.
        setDrawable(context,mViewBgBottom, "#ebf0ff", 4);
    }

    public int getmIntStatus() {
        return mIntStatus;
    }

    public void setmIntStatus(int mIntStatus) {
        this.mIntStatus = mIntStatus;
    }

    public RelativeLayout getmRelativeGrid() {
        return mRelativeGrid;
    }

    public boolean isBottomFilled() {
        return isBottomFilled;
    }

    public void setBottomFilled(boolean bottomFilled) {
        isBottomFilled = bottomFilled;
    }

    public boolean isBottomGridCanResume() {
        return bottomGridCanResume;
    }

    public void setBottomGridCanResume(boolean bottomGridCanResume) {
        this.bottomGridCanResume = bottomGridCanResume;
    }

    public boolean isSpaceGrid() {
        return isSpaceGrid;
    }

    public String getFillChar() {
        return fillChar;
    }

    public TcyGrid getTopGrid() {
        return topGrid;
    }

    public void setTopGrid(TcyGrid topGrid) {
        this.topGrid = topGrid;
    }

    public TcyGrid getfGrid() {
        return fGrid;
    }

    /**
     * Builds a new rounded solid-colour GradientDrawable on each call; Color.parseColor throws on
     * a malformed colour string and nothing here catches it.
     */
    public void setDrawable(Context context, View view, String colorStr , float cornerRadius){
        if(view == null){
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(colorStr));
        gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context,cornerRadius));
        view.setBackground(gradientDrawable);
    }

    public void setDrawableWithStroke(Context context, View view, String colorStr,float cornerRadius, String strokeColorStr,int strokeDp){
        if(view == null){
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(colorStr));
        gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context,cornerRadius));
        gradientDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(context, strokeDp), Color.parseColor(strokeColorStr));
        view.setBackground(gradientDrawable);
    }


    /**
     * Must be called before showLabelStatus, onGridClick, fillGrid or bottomGridDisappear, because
     * each of them returns early while the activity is null.
     */
    public void bindLevelGrids(CytzActivity tcyGameActivity){
        this.tcyGameActivity = tcyGameActivity;
    }

    /**
     * Adds the inflated view to the row and sizes the cell square; a size of zero or less returns
     * before the view is added.
     */
    public void setGridParentAndParams(LinearLayout parentLayout,int intGridSize, int leftMarginSize,int columnIndex,boolean canScroll){
        if(parentLayout == null || mRelativeGrid == null || mViewGrid == null || mTextView == null){
            return;
        }

        if(intGridSize <= 0){
            return;
        }

        parentLayout.addView(mViewGrid);
        LinearLayout.LayoutParams gridParam = (LinearLayout.LayoutParams) mRelativeGrid.getLayoutParams();
        gridParam.width = intGridSize;
        gridParam.height = intGridSize;
        // Only the first column gets a left margin, while every column gets a right margin, so
        // neighbours are one margin apart: with 3 columns of size s and margin m the row spans 3s
        // + 4m.
        if(columnIndex == 0) {
            gridParam.leftMargin = leftMarginSize;
        }else{
            gridParam.leftMargin = 0 ;
        }
        gridParam.rightMargin = leftMarginSize;

        mRelativeGrid.setLayoutParams(gridParam);
    }

    public void setGridId(int id){
        mIntGridId = id;
    }

    public int getGridId(){
        return mIntGridId;
    }




    /**
     * 重置格子数据
     */
    public void clear(){
        // Resets only the puzzle data for reuse; views, select mode and bottomGridCanResume keep
        // their values, and the status becomes FilledNormal instead of the initial -1.
        if(mListIdiom != null) {
            mListIdiom.clear();
        }

        cyBean = null;
        charText = "";
        fillChar = "";
        fGrid = null;
        topGrid = null;

        isUsed = false;
        isSpaceGrid = false;
        mIntStatus = FilledNormal;
        isBottomFilled = false;//底图是否被填充了
    }


    /**
     * An empty string is ignored, and a parse failure is caught and printed so a bad colour never
     * breaks the caller.
     */
    public void setTextColor(String colorStr){
        try{
            if(TextUtils.isEmpty(colorStr)){
                return;
            }
            if(mTextView == null){
                return;
            }
            mTextView.setTextColor(Color.parseColor(colorStr));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only shows the text when selected; deselecting does not hide it.
     */
    public void select(boolean isUsed){
        this.isUsed = isUsed;

        if((isUsed && mTextView != null) ) {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the text of a space so its character stays secret, then picks the matching background:
     * white bordered bg4 for a space, bg1 for a fixed cell.
     */
    public void setSpaceGrid(boolean isSpaceGrid) {
        this.isSpaceGrid = isSpaceGrid;
        if(mTextView != null) {
            if (this.isSpaceGrid) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
            }
        }
        if(isSpaceGrid){
            showLabelStatus(FillOk);
        }else{
            showLabelStatus(FixFilled);
        }
    }

    public String getCharText() {
        return charText;
    }

    /**
     * Stores the bean before validating the index, so an empty word or an index outside
     * 0..length-1 keeps the bean but leaves charText and the label unchanged.
     */
    public void setIdiomData(CYBean cyBean, int index) {
        if(cyBean == null || mTextView == null){
            return;
        }
        this.cyBean = cyBean;

        String word = cyBean.getWord();
        if(TextUtils.isEmpty(word) || index < 0 || index >= word.length()){
            return;
        }
        charText = word.charAt(index)+"";

        // Visibility follows isSpaceGrid, so setSpaceGrid has to run first; a space still receives
        // its answer as label text, but the text stays hidden.
        if(isSpaceGrid){
            mTextView.setVisibility(View.GONE);
        }else{
            mTextView.setVisibility(View.VISIBLE);
        }
        setCharLabel(charText);
    }

    /**
     * A space reports what the player has put into it, while any other cell reports its fixed
     * character.
     */
    public String getChar(){
        if(isSpaceGrid){
            return fillChar;
        }
        return charText;
    }


    /**
     * Duplicates are judged by idiom word, so two Idiom objects with the same word are stored
     * once.
     */
    public void addIdiomRef(Idiom idiom){
        if(mListIdiom == null){
            return;
        }
        if(!isIdiomInRef(idiom)){
            mListIdiom.add(idiom);
        }
    }

    /**
     * A null idiom, or one with no bean or an empty word, counts as absent and therefore gets
     * added; the loops elsewhere skip null entries.
     */
    private boolean isIdiomInRef(Idiom requestIdiom){
        if(mListIdiom == null || requestIdiom == null ){
            return false;
        }
        CYBean requestBean = requestIdiom.getCyBean();
        if(requestBean == null){
            return false;
        }
        String requestWord = requestBean.getWord();
        if(TextUtils.isEmpty(requestWord)){
            return false;
        }
        for(Idiom idiom : mListIdiom){
            if(idiom == null){
                continue;
            }
            CYBean oldBean = idiom.getCyBean();
            if(oldBean == null){
                continue;
            }

            if(requestWord.equals(oldBean.getWord()) ){
                return true;
            }
        }
        return false;
    }


    /**
     * Overwrites the character and the label together, without touching status or visibility.
     */
    public void setChar(String charText){
        this.charText = charText;
        setCharLabel(charText);
    }

    private void setCharLabel(String value){
        try{
            if(mTextView != null){
                mTextView.setText(value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**按状态值1~6分别显示bg1~bg6对应的底图，其他值全部隐藏*/
    public void showLabelStatus(int intStatus) {
        // Without a bound activity the backgrounds are left as they are, even though they do not
        // depend on it.
        if(tcyGameActivity == null ){
            return;
        }
        if(mViewBg1 == null
              || mViewBg2 == null
                || mViewBg3 == null ||
                mViewBg4 == null
                        || mViewBg5 == null
                || mViewBg6 == null){
            return ;
        }
        // Hides all six backgrounds first so that at most one shows; FilledNormal (0) or any value
        // outside 1–6 leaves none visible.
        mViewBg1.setVisibility(View.GONE);
        mViewBg2.setVisibility(View.GONE);
        mViewBg3.setVisibility(View.GONE);
        mViewBg4.setVisibility(View.GONE);
        mViewBg5.setVisibility(View.GONE);
        mViewBg6.setVisibility(View.GONE);

        switch (intStatus){
            case 1:
                mViewBg1.setVisibility(View.VISIBLE);
                break;
            case 2:
                mViewBg2.setVisibility(View.VISIBLE);
                break;
            case 3:
                mViewBg3.setVisibility(View.VISIBLE);
                break;
            case 4:
                mViewBg4.setVisibility(View.VISIBLE);
                break;
            case 5:
                mViewBg5.setVisibility(View.VISIBLE);
                break;
            case 6:
                mViewBg6.setVisibility(View.VISIBLE);
                break;
        }
    }


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v){
        int id = v.getId();
        switch (id){
            case  R.id.rl_grid:
                onGridClick();
                break;
        }
    }

    /**
     * Ignores taps while a candidate's disappear animation is running, so a second fill cannot
     * start midway.
     */
    private void onGridClick(){
        if(tcyGameActivity == null ){
            return;
        }
        if(tcyGameActivity.isFillingSel() ){
            return;
        }
        // In select mode this cell is a candidate and the activity fills the currently selected
        // space with it; otherwise this cell becomes the selected one.
        if(isSelectMode){
            tcyGameActivity.fillGrid(this);
        }else{
            // Tapping a space that is already filled, or marked wrong, first empties it and
            // returns its candidate to the tray.
            if(mIntStatus == FillError || mIntStatus == Filled){
                cancelFill();
            }
            tcyGameActivity.setmGridSelected(this);
        }
    }

    /**
     * 是否处于选择模式，
     * 选择模式下显示底部背景，点击格子时交给界面执行填充*/
    private boolean isSelectMode;

    /**
     * The bottom background is toggled only when the views exist; the mode flag itself is always
     * stored.
     */
    public void setSelectMode(boolean isSelectMode){
        this.isSelectMode = isSelectMode;
        if(mViewBgBottom != null && mTextView != null) {
            if(isSelectMode ){
                mViewBgBottom.setVisibility(View.VISIBLE);
            }else{
                mViewBgBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the space to the empty state: blank label, white bordered background, default text
     * colour, status FilledNormal.
     */
    public void cancelFill() {
        mIntStatus = FilledNormal;
        fillChar = "";
        setCharLabel(fillChar);
        showLabelStatus(FillOk);
        setTextColor("#38497e");
        // Gives the candidate back its visibility and clickability and unlinks both directions, so
        // it can be used again.
        if(fGrid != null){
            fGrid.bottomGridResume();
            fGrid.setBottomFilled(false);
            fGrid.setTopGrid(null);
            fGrid = null;
        }
    }

    //底图显示
    public void bottomGridResume(){
        // Plays a 100 ms zoom-in and makes the candidate clickable again.
        if(mTextView == null
                || mViewBg6 == null || mRelativeGrid == null){
            return;
        }
        YoYo.with(Techniques.ZoomIn).duration(100).playOn(mViewBg6);
        YoYo.with(Techniques.ZoomIn).duration(100).playOn(mTextView);
        mTextView.setVisibility(View.VISIBLE);
        mViewBg6.setVisibility(View.VISIBLE);
        mRelativeGrid.setClickable(true);
    }

    //底图消失
    private void bottomGridDisappear(){
        // Hides a candidate after it has been used; nothing happens without a bound activity.
        if(tcyGameActivity == null ){
            return ;
        }
        if(mTextView == null
                || mViewBg6 == null || mRelativeGrid == null){
            return;
        }
        // The filling flag blocks onGridClick until the zoom-out ends or is cancelled, and both
        // listener paths clear it.
        tcyGameActivity.setFillingSel(true);
        YoYo.with(Techniques.ZoomOut).duration(100).playOn(mViewBg6);
        YoYo.with(Techniques.ZoomOut).duration(100).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTextView.setVisibility(View.GONE);
                mViewBg6.setVisibility(View.GONE);
                tcyGameActivity.setFillingSel(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                tcyGameActivity.setFillingSel(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(mTextView);
        // Set at once rather than when the animation ends, so the same candidate cannot be tapped
        // twice during the 100 ms.
        mRelativeGrid.setClickable(false);
    }

    /**
     * Called on the selected space with the tapped candidate. It writes the character, hides the
     * candidate, judges each referencing idiom, advances the selection and checks whether the
     * level is done.
     */
    public void fillGrid(TcyGrid bottomGrid){
        if( bottomGrid == null
                ||  mListIdiom == null
                || tcyGameActivity == null){
            return;
        }
        // Refilling with a different candidate first restores the previous one; refilling with the
        // same candidate skips this step.
        if(fGrid != null && fGrid != bottomGrid){
            cancelFill();
        }
        fillChar = bottomGrid.getCharText();
        mIntStatus = Filled;

        if(mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
        }
        setCharLabel(fillChar);

        // Both links are set before the idioms are checked, since the check reads the filled
        // characters of the idioms' cells.
        fGrid = bottomGrid;
        fGrid.bottomGridDisappear();
        fGrid.setBottomFilled(true);
        fGrid.setTopGrid(this);

        //没有成语被验证为填对或填错时，播放普通填字音效
        boolean isNormalFill = true;

        // Collects one entry per idiom: 1 means the selection may move on, 0 means the idiom was
        // judged wrong or has to be looked at first.
        List<Integer> listFillResult = new ArrayList<>();
        for(int i = 0; i < mListIdiom.size(); i++){
            Idiom idiom = mListIdiom.get(i);
            if(idiom == null ){
                continue ;
            }
            // A correctly completed idiom plays the success sound and runs its right-answer
            // handling.
            if(idiom.checkIdiomFillResult()){
                SoundPoolUtil.getInstance().playFillOk(tcyGameActivity);
                idiom.onFillRight();
                isNormalFill = false;
                listFillResult.add(1);
            }else{
                // Reaching this branch means the idiom was not judged correct; a filled count
                // equal to FillOk, which is 4, treats it as full and wrong, and the activity is
                // told through onFillError.
                if(idiom.getFilledCharNum() == FillOk ){
                    SoundPoolUtil.getInstance().playFillError(tcyGameActivity);
                    idiom.onFillError();
                    isNormalFill = false;
                    tcyGameActivity.onFillError();
                    listFillResult.add(0);
                }else{//成语还没有填满4个字
                    // A partly filled idiom lets the selection advance when it is the only idiom
                    // through this cell.
                    if(mListIdiom.size() == 1){
                        listFillResult.add(1);
                    }else {
                        // For a crossing cell, any shared idiom with 4 filled characters blocks
                        // advancing. Example: if A reports 4 filled and B reports 2, the entry for
                        // B is 0; A's entry may still be 1, which is enough to advance.
                        boolean canBeChecked = true;

                        for(Idiom sharedIdiom: mListIdiom){
                            if(sharedIdiom == null ){
                                continue;
                            }
                            if(sharedIdiom.getFilledCharNum() == 4){
                                canBeChecked = false;
                                break;
                            }
                        }
                        if(canBeChecked) {
                            listFillResult.add(1);
                        }else{
                            listFillResult.add(0);
                        }
                    }
                }

            }
        }

        // A single 1 is enough to move on; when no empty space remains, the selection is cleared
        // and the candidate tray is hidden.
        if(listFillResult.contains(1)){
            TcyGrid nextSpaceGrid = getNextSpaceGrid();
            if(nextSpaceGrid != null) {
                tcyGameActivity.selectGrid(nextSpaceGrid);
            }else{
                tcyGameActivity.selectGrid(null);
                tcyGameActivity.hideSelect();
            }
        }

        // The level counts as passed when every non-null idiom in the level reports isFilled; a
        // null list also counts as passed.
        List<Idiom> listLevelIdioms = tcyGameActivity.getmListIdioms();
        boolean isPassed = true;
        if(listLevelIdioms != null){
            for(int i = 0; i < listLevelIdioms.size(); i++){
                Idiom idiom = listLevelIdioms.get(i);
                if(idiom != null ){
                    if(!idiom.isFilled()){
                        isPassed = false;
                        break;
                    }
                }
            }
        }
        // The pass sound plays at once, and passLevel runs on the main thread 1000 ms later, so
        // the final fill is visible first.
        if(isPassed){
            //延时1000毫秒后过关
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tcyGameActivity.passLevel();
                }
            },1000);
            SoundPoolUtil.getInstance().playPassLevel(tcyGameActivity);

        }else {
            // The plain fill sound plays only when no idiom was judged right or wrong, so sounds
            // never overlap.
            if(isNormalFill){
                SoundPoolUtil.getInstance().playFillChar(tcyGameActivity);
            }
        }
    }

    /**
     * 自动找下一个空格从引用成语里面找，
     * 再从没有遍历过的引用成语里找
     * 再找不到的话，从关卡格子里找
     * */
    private TcyGrid getNextSpaceGrid() {
        // Searches in three passes and returns the first hit: empty spaces in this cell's own
        // idioms, then spaces in idioms that cross those idioms, then any empty space on the level
        // in list order. It returns null when none is found.
        if(mListIdiom == null || tcyGameActivity == null){
            return null;
        }
        for(int i = 0; i < mListIdiom.size(); i++){
            Idiom refIdiom = mListIdiom.get(i);
            if(refIdiom == null){
                continue;
            }
            List<TcyGrid> listGrids = refIdiom.getmListGrids();
            if(listGrids == null){
                continue;
            }

            for(int j = 0; j < listGrids.size(); j++){
                TcyGrid grid = listGrids.get(j);
                if(grid == null ){
                    continue;
                }
                if(grid.canAutoSelect() ){
                    return grid;
                }
            }
        }

        // For each other cell of each referenced idiom, searches that cell's remaining idioms,
        // skipping the idiom already covered by the first pass.
        for(int i = 0; i < mListIdiom.size(); i++){
            Idiom refIdiom = mListIdiom.get(i);
            if(refIdiom == null){
                continue;
            }
            List<TcyGrid> listGrids = refIdiom.getmListGrids();
            if(listGrids == null){
                continue;
            }

            for(int j = 0; j < listGrids.size(); j++){
                TcyGrid grid = listGrids.get(j);
                if(grid == null ){
                    continue;
                }
                if(grid == this){
                    continue;
                }

                TcyGrid spaceGrid = grid.findSpaceGridExcludeIdiom(refIdiom);
                if(spaceGrid != null){
                    return spaceGrid;
                }
            }
        }

        // Last pass: scans the activity's full grid list.
        List<TcyGrid> listLevelGrids = tcyGameActivity.getmListGrids();
        if(listLevelGrids == null){
            return null;
        }

        for(int i = 0; i < listLevelGrids.size(); i++){

            TcyGrid grid = listLevelGrids.get(i);
            if(grid != null ){
                if(grid.canAutoSelect()){
                    return grid;
                }
            }
        }

       return null;
    }


    /**
     * True only for a space whose fill character is empty; fixed cells and filled spaces are never
     * chosen automatically.
     */
    public boolean canAutoSelect(){
        if(isSpaceGrid){
            if(TextUtils.isEmpty(fillChar)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }


    /**
     * 从除selIdiom以外的引用成语中查找空格grid
     * */
    private TcyGrid findSpaceGridExcludeIdiom(Idiom selIdiom) {
        // Returns the first space found by Idiom.findSpaceGrid among this cell's idioms, comparing
        // idioms by reference to skip selIdiom.
        if( selIdiom == null || mListIdiom == null){
            return null;
        }
        for(int i = 0; i < mListIdiom.size(); i++){
            Idiom refIdiom = mListIdiom.get(i);
            if(refIdiom == null ){
                continue;
            }
            if(refIdiom == selIdiom){
                continue;
            }
            TcyGrid grid = refIdiom.findSpaceGrid();
            if(grid != null){
                return grid;
            }
        }
        return null;
    }

    /**
     * Plays a 100 ms shake on the character.
     */
    public void shakeGride(){
        if(mTextView  == null){
            return ;
        }
        YoYo.with(Techniques.Shake).duration(100).playOn(mTextView);
    }


    /**
     * Plays a 100 ms zoom-in on the character.
     */
    public void fillOkAnim() {
        if(mTextView == null){
            return ;
        }
        YoYo.with(Techniques.ZoomIn).duration(100).playOn(mTextView);
    }
}
