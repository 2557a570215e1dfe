/*
 * A single cell of a word-filling puzzle: it inflates its own layout, paints a set of stacked
 * background layers, and holds either a fixed character or a blank that the player fills. Each
 * cell keeps the DcWord entries it belongs to. fillGrid checks those words after a character is
 * entered, plays sounds, marks words right or wrong, asks the activity to move the selection to
 * another blank, and calls passLevel once every word in the activity reports filled.
 * bindLevelGrids must run first: clicks, showLabelStatus and fillGrid return early while no
 * activity is bound.
 */
package com.lz.localgametzds.tywdcgame;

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
import com.lz.localgametzds.activity.YwdcActivity;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgametzds.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 格子类
 */
public class TywdcGrid {

    /**
     * Forwards taps on the inner grid view to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            TywdcGrid.this.onPageViewClick(v);
        }
    };
    /**
     * Holds one of the status constants below; it stays -1 until clear, cancelFill or fillGrid
     * sets it.
     */
    private int mIntStatus = -1;
    /**
     * Stays -1 until setGridId is called.
     */
    private int mIntGridId = -1;

    // 普通状态
    public static final int FilledNormal = 0;
    // 固定的字
    public static final int FixFilled = 1;
    // 填写字
    public static final int Filled = 2;
    // 填写错误
    public static final int FillError = 3;
    // 填写正确
    public static final int FillOk = 4;

    /**
     * Owning screen, null until bindLevelGrids; several methods do nothing while it is null.
     */
    private YwdcActivity mYwdcActivity;

    private TextView mTextView;
    private RelativeLayout mRelativeGrid;
    private View mViewGrid;

    /**
     * Background layers 1 to 7 are switched by showLabelStatus, which shows at most one of them;
     * mViewBgBottom is switched separately by setSelectMode.
     */
    private View mViewBg1;
    private View mViewBg2;
    private View mViewBg3;
    private View mViewBg4;
    private View mViewBg5;
    private View mViewBg6;
    private View mViewBg7;
    private View mViewBgBottom;

    // 引用的成语列表
    private List<DcWord> mListIdiom;

    // 是否为空格
    private boolean isSpaceGrid;

    // 格子中的字
    private String charText;

    // 填入的字
    private String fillChar;

    // 是否被占用
    private boolean isUsed;

    // 成语数据
    private WordBean wordBean;

    // 选择模式
    private boolean isSelectMode;

    public TywdcGrid(Context context) {
        // With a null context every view and mListIdiom stay null, so later calls fall into their
        // null guards and do nothing.
        if (context == null) {
            return;
        }

        mListIdiom = new ArrayList<>();

        // Inflated without a parent; the view is attached only in setGridParentAndParams.
        mViewGrid = View.inflate(context, R.layout.view_tcy_grid, null);
        mTextView = mViewGrid.findViewById(R.id.tv_grid);
        mRelativeGrid = mViewGrid.findViewById(R.id.rl_grid);
        // The listener sits on rl_grid, which is why onPageViewClick compares the clicked id with
        // R.id.rl_grid.
        mRelativeGrid.setOnClickListener(mClickListener);
        // 正常的
        mViewBg1 = mViewGrid.findViewById(R.id.view_grid_bg1);
        // Each layer gets a rounded drawable whose radius is given in dp and converted to px by
        // ScreenUtils.
        setDrawable(context, mViewBg1, "#b9c7f1", 3);
        // 正确的
        mViewBg2 = mViewGrid.findViewById(R.id.view_grid_bg2);
        setDrawable(context, mViewBg2, "#ff7b5d", 3);
        // 错误的
        mViewBg3 = mViewGrid.findViewById(R.id.view_grid_bg3);
        setDrawable(context, mViewBg3, "#415285", 3);
        // 当前选择的
        mViewBg4 = mViewGrid.findViewById(R.id.view_grid_bg4);
        setDrawableWithStroke(context, mViewBg4, "#ffffff", 3, "#808cb2", 2);
        // 选择纠错的
        mViewBg5 = mViewGrid.findViewById(R.id.view_grid_bg5);
        setDrawableWithStroke(context, mViewBg5, "#ffffff", 3, "#ff7800", 2);
        // 正确的字
        mViewBg6 = mViewGrid.findViewById(R.id.view_grid_bg6);
        setDrawable(context, mViewBg6, "#5a71b4", 4);
        // 已经填写的
        mViewBg7 = mViewGrid.findViewById(R.id.view_grid_bg7);
        setDrawable(context, mViewBg7, "#72aafe", 4);
        // 填空中的
        mViewBgBottom = mViewGrid.findViewById(R.id.view_grid_bg_bottom);
        setDrawable(context, mViewBgBottom, "#ebf0ff", 4);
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

    /**
     * Returns the list itself, so callers who change it also change what addIdiomRef and fillGrid
     * see.
     */
    public List<DcWord> getmListIdiom() {
        return mListIdiom;
    }

    public boolean isSpaceGrid() {
        return isSpaceGrid;
    }

    public String getCharText() {
        return charText;
    }

    public String getFillChar() {
        return fillChar;
    }

    /**
     * Builds a solid rounded GradientDrawable; Color.parseColor throws IllegalArgumentException
     * for text it cannot parse.
     */
    public void setDrawable(Context context, View view, String color, float radiusDp) {
        if (view == null) {
            return;
        }
        GradientDrawable mGrad = new GradientDrawable();// 创建drawable
        mGrad.setColor(Color.parseColor(color));
        mGrad.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, radiusDp));
        view.setBackground(mGrad);
    }

    /**
     * Same as setDrawable, plus a border whose width in dp is converted to px the same way as the
     * radius.
     */
    public void setDrawableWithStroke(Context context, View view, String color, float radiusDp,
                                      String strokeColor, int strokeDp) {
        if (view == null) {
            return;
        }
        GradientDrawable mGrad = new GradientDrawable();// 创建drawable
        mGrad.setColor(Color.parseColor(color));
        mGrad.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, radiusDp));
        mGrad.setStroke(ScreenUtils.getFitScreenSizeDp2Px(context, strokeDp),
                Color.parseColor(strokeColor));
        view.setBackground(mGrad);
    }

    /**
     * Adds the cell to the row and makes it a square of boxSize px; with a zero or negative
     * boxSize the view is not added at all.
     */
    public void setGridParentAndParams(LinearLayout parent, int boxSize, int nCellMargin, int nIndex) {
        if (parent == null || mRelativeGrid == null || mViewGrid == null || mTextView == null) {
            return;
        }
        if (boxSize <= 0) {
            return;
        }
        parent.addView(mViewGrid);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mRelativeGrid.getLayoutParams();
        layoutParams.width = boxSize;
        layoutParams.height = boxSize;

        // Only the first cell gets a left margin and every cell gets a right one, so all gaps are
        // equal. With boxSize 100, nCellMargin 10 and 3 cells, the row is 10+100+10+100+10+100+10 =
        // 340 px.
        if (nIndex == 0) {
            layoutParams.leftMargin = nCellMargin;
        } else {
            layoutParams.leftMargin = 0;
        }
        layoutParams.rightMargin = nCellMargin;

        mRelativeGrid.setLayoutParams(layoutParams);
    }

    /**
     * Resets the cell's data so it can be reused; the views, grid id, bound activity and
     * select-mode flag are left as they are, and the status becomes FilledNormal (0).
     */
    public void clear() {
        if (mListIdiom != null) {
            mListIdiom.clear();
        }
        wordBean = null;
        charText = "";
        fillChar = "";
        isUsed = false;
        isSpaceGrid = false;
        mIntStatus = FilledNormal;
    }

    /**
     * 设置格子的id
     *
     * @param gridId
     */
    public void setGridId(int gridId) {
        mIntGridId = gridId;
    }

    public int getGridId() {
        return mIntGridId;
    }

    public void bindLevelGrids(YwdcActivity activity) {
        this.mYwdcActivity = activity;
    }

    private void onPageViewClick(View v) {
        if (v.getId() == R.id.rl_grid) {
            onGridClick();
        }
    }

    /**
     * Taps are ignored while the activity reports isFillingSel; a cell in Filled or FillError is
     * emptied first, and then the activity makes this cell the selected one.
     */
    private void onGridClick() {
        if (mYwdcActivity == null) {
            return;
        }
        if (mYwdcActivity.isFillingSel()) {
            return;
        }
        if (mIntStatus == FillError || mIntStatus == Filled) {
            cancelFill();
        }
        mYwdcActivity.setmGridSelected(this);
    }

    /**
     * Empties the player's entry; passing FillOk to showLabelStatus only picks the visual, showing
     * layer 4, while the stored status stays FilledNormal.
     */
    public void cancelFill() {
        mIntStatus = FilledNormal;
        fillChar = "";
        setCharLabel("");
        showLabelStatus(FillOk);
        setTextColor("#38497e");
    }

    public void setTextColor(String hex) {
        // Color.parseColor throws on bad hex, so the catch leaves the old text color in place.
        try {
            if (TextUtils.isEmpty(hex) || mTextView == null) {
                return;
            }
            mTextView.setTextColor(Color.parseColor(hex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing false only clears isUsed; the text is not hidden again.
     */
    public void select(boolean isSelect) {
        isUsed = isSelect;
        if (isSelect && mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectMode(boolean isSelect) {
        // The flag is stored even when the views are missing.
        isSelectMode = isSelect;
        if (mViewBgBottom == null || mTextView == null) {
            return;
        }
        if (isSelect) {
            mViewBgBottom.setVisibility(View.VISIBLE);
        } else {
            mViewBgBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 设置为空格模式
     *
     * @param spaceGrid
     */
    public void setSpaceGrid(boolean spaceGrid) {
        // Blank cells hide their text and show layer 4; fixed cells show their text and layer 1.
        isSpaceGrid = spaceGrid;
        if (mTextView != null) {
            if (isSpaceGrid) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
            }
        }
        if (isSpaceGrid) {
            // 默认填空颜色
            showLabelStatus(FillOk);
        } else {
            // 正常颜色
            showLabelStatus(FixFilled);
        }
    }

    /**
     * Hides all seven layers, then shows the one that matches: FillOk shows 4, FillError 3, Filled
     * 2, FixFilled 1, and the plain values 5, 6 and 7 show layers 5 to 7. FilledNormal (0) and any
     * other value leave every layer hidden. The method returns early when no activity is bound,
     * even though it only touches views.
     */
    public void showLabelStatus(int nStatus) {
        if (mYwdcActivity == null || mViewBg1 == null || mViewBg2 == null || mViewBg3 == null
                || mViewBg4 == null
                || mViewBg5 == null || mViewBg6 == null || mViewBg7 == null) {
            return;
        }
        mViewBg1.setVisibility(View.GONE);
        mViewBg2.setVisibility(View.GONE);
        mViewBg3.setVisibility(View.GONE);
        mViewBg4.setVisibility(View.GONE);
        mViewBg5.setVisibility(View.GONE);
        mViewBg6.setVisibility(View.GONE);
        mViewBg7.setVisibility(View.GONE);

        switch (nStatus) {
            case FillOk:
                mViewBg4.setVisibility(View.VISIBLE);
                break;
            case FillError:
                mViewBg3.setVisibility(View.VISIBLE);
                break;
            case Filled:
                mViewBg2.setVisibility(View.VISIBLE);
                break;
            case FixFilled:
                mViewBg1.setVisibility(View.VISIBLE);
                break;
            case 5:
                mViewBg5.setVisibility(View.VISIBLE);
                break;
            case 6:
                mViewBg6.setVisibility(View.VISIBLE);
                break;
            case 7:
                mViewBg7.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置成语数据信息
     *
     * @param wordBean
     * @param nIndex
     */
    public void setIdiomData(WordBean wordBean, int nIndex) {
        if (wordBean == null || mTextView == null) {
            return;
        }
        // The bean is stored before the text checks, so an empty word or an out-of-range index
        // still replaces wordBean while charText keeps its old value.
        this.wordBean = wordBean;
        String strIdiom = wordBean.getWord();
        if (TextUtils.isEmpty(strIdiom)) {
            return;
        }
        if (nIndex < 0 || nIndex >= strIdiom.length()) {
            return;
        }
        // Takes one UTF-16 char at nIndex; for the word "ABCD" and nIndex 2, charText becomes "C".
        charText = "" + strIdiom.charAt(nIndex);
        if (isSpaceGrid) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
        setCharLabel(charText);
    }

    /**
     * Duplicates are detected by word text; a null dcWord, or one without text, is never found by
     * isIdiomInRef and so is added.
     */
    public void addIdiomRef(DcWord dcWord) {
        if (mListIdiom == null) {
            return;
        }
        if (isIdiomInRef(dcWord)) {
            return;
        }
        mListIdiom.add(dcWord);
    }

    /**
     * Blank cells report what the player typed, and fixed cells report their original character.
     */
    public String getChar() {
        if (isSpaceGrid) {
            return fillChar;
        }
        return charText;
    }

    /**
     * 成语是否已存在
     *
     * @param dcWord
     * @return
     */
    private boolean isIdiomInRef(DcWord dcWord) {
        // Two different DcWord objects with the same word text count as the same entry.
        if (mListIdiom == null) {
            return false;
        }
        if (dcWord == null) {
            return false;
        }
        WordBean wordBean = dcWord.getWordBean();
        if (wordBean == null) {
            return false;
        }
        String strIdiom = wordBean.getWord();
        if (TextUtils.isEmpty(strIdiom)) {
            return false;
        }
        for (DcWord dcIdiom : mListIdiom) {
            if (dcIdiom == null) {
                continue;
            }
            WordBean refWordBean = dcIdiom.getWordBean();
            if (refWordBean == null) {
                continue;
            }
            if (strIdiom.equals(refWordBean.getWord())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置显示的文字
     *
     * @param charText
     */
    public void setChar(String charText) {
        // Changes only the displayed original character; fillChar and the status are not touched.
        this.charText = charText;
        setCharLabel(charText);
    }

    private void setCharLabel(String text) {
        try {
            if (mTextView != null) {
                mTextView.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格子填入文字
     *
     * @param strFill
     */
    public void fillGrid(String strFill) {
        // Empty input is ignored, so clearing an entry goes through cancelFill, not through this
        // method.
        if (TextUtils.isEmpty(strFill) || mListIdiom == null || mYwdcActivity == null) {
            return;
        }

        // The entry and the Filled status are stored before any of this cell's words is checked.
        fillChar = strFill;
        mIntStatus = Filled;
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
        }

        // 没有成语填写正确或错误时才播放填空音效
        boolean isPlayFillChar = true;
        setCharLabel(fillChar);
        boolean isPassLevel = true;
        // One entry per checked word: 1 means the selection should move on to another blank, 0
        // means it should stay where it is.
        List<Integer> fillListIdiomStatus = new ArrayList<>();
        for (int i = 0; i < mListIdiom.size(); i++) {
            DcWord dcIdiom = mListIdiom.get(i);
            if (dcIdiom == null) {
                continue;
            }
            // A word filled correctly is marked right and counts as 1.
            if (dcIdiom.checkIdiomFillResult()) {
                // 成语填写正确
                SoundPoolUtil.getInstance().playFillOk(mYwdcActivity);

                dcIdiom.onFillRight();

                fillListIdiomStatus.add(1);
                isPlayFillChar = false;
            } else {
                WordBean wordBean = dcIdiom.getWordBean();
                // Falls back to a length of 4 when the word has no bean or no text.
                int iWordLen = 4;
                if (wordBean != null) {
                    String strWord = wordBean.getWord();
                    if (!TextUtils.isEmpty(strWord)) {
                        iWordLen = strWord.length();
                    }
                }
                // A word whose filled count equals its length but that did not pass the check is
                // complete and wrong; it counts as 0, and the activity is told about the error.
                if (dcIdiom.getFilledCharNum() == iWordLen) {
                    // 成语填写完毕，但是不匹配
                    SoundPoolUtil.getInstance().playFillError(mYwdcActivity);
                    dcIdiom.onFillError();
                    mYwdcActivity.onFillError();

                    fillListIdiomStatus.add(0);
                    isPlayFillChar = false;
                    continue;
                }
                // A cell in only one word that is still unfinished always advances.
                if (mListIdiom.size() == 1) {
                    // 只有一个成语未选择完毕 需要选择
                    fillListIdiomStatus.add(1);
                    continue;
                }
                // 判断是否有成语已填写完毕
                boolean hasFilledFinish = false;
                for (DcWord dcW : mListIdiom) {
                    if (dcW == null) {
                        continue;
                    }
                    if (dcW.getFilledCharNum() == iWordLen) {
                        hasFilledFinish = true;
                        break;
                    }
                }
                if (!hasFilledFinish) {
                    fillListIdiomStatus.add(1);
                    continue;
                }
                fillListIdiomStatus.add(0);
            }
        }

        // 如果需要选择 看看下面的格子是否选择完毕
        if (fillListIdiomStatus.contains(1)) {
            TywdcGrid spaceGrid = getNextSpaceGrid();
            if (spaceGrid != null) {
                mYwdcActivity.selectGrid(spaceGrid);
            } else {
                mYwdcActivity.selectGrid(null);
                mYwdcActivity.hideSelect();
            }
        }

        // The level counts as passed when every non-null word in the activity reports isFilled; a
        // null or empty list also leaves isPassLevel true.
        List<DcWord> dcWordsList = mYwdcActivity.getmListDcWords();
        if (dcWordsList != null) {
            for (int i = 0; i < dcWordsList.size(); i++) {
                DcWord dcWord = dcWordsList.get(i);
                if (dcWord == null) {
                    continue;
                }
                if (!dcWord.isFilled()) {
                    isPassLevel = false;
                    break;
                }
            }
        }

        if (isPassLevel) {
            // The pass sound plays at once, while passLevel runs on the main thread 1000 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mYwdcActivity.passLevel();
                }
            }, 1000);
            // 通关
            SoundPoolUtil.getInstance().playPassLevel(mYwdcActivity);
        } else {
            // The plain fill sound is played only when no word was judged right or wrong, so it
            // never overlaps those sounds.
            if (isPlayFillChar) {
                // 填空音效
                SoundPoolUtil.getInstance().playFillChar(mYwdcActivity);
            }
        }
    }

    /**
     * 获取下一个空格
     *
     * @return
     */
    private TywdcGrid getNextSpaceGrid() {
        if (mListIdiom == null || mYwdcActivity == null) {
            return null;
        }

        // 点击最后一个填空的优先
        DcWord selectDcWord = mYwdcActivity.getmDcWordSelect();
        if (selectDcWord != null) {
            List<TywdcGrid> selectGrids = mYwdcActivity.getmDcWordSelect().getmListGrids();
            for (int i = 0; i < selectGrids.size(); i++) {
                TywdcGrid dcGrid = selectGrids.get(i);
                if (dcGrid == null) {
                    continue;
                }
                if (dcGrid.canAutoSelect()) {
                    return dcGrid;
                }
            }
        }

        // 先找当前成语是否有空格
        for (int i = 0; i < mListIdiom.size(); i++) {
            DcWord dcWord = mListIdiom.get(i);
            if (dcWord == null) {
                continue;
            }
            List<TywdcGrid> gridArrayList = dcWord.getmListGrids();
            if (gridArrayList == null) {
                continue;
            }
            for (int j = 0; j < gridArrayList.size(); j++) {
                TywdcGrid spaceGrid = gridArrayList.get(j);
                if (spaceGrid == null) {
                    continue;
                }
                if (spaceGrid.canAutoSelect()) {
                    return spaceGrid;
                }
            }
        }

        // 找完当前成语 排除被依赖的成语
        for (int i = 0; i < mListIdiom.size(); i++) {
            DcWord dcWord = mListIdiom.get(i);
            if (dcWord == null) {
                continue;
            }
            List<TywdcGrid> gridArrayList = dcWord.getmListGrids();
            if (gridArrayList == null) {
                continue;
            }
            for (int j = 0; j < gridArrayList.size(); j++) {
                TywdcGrid spaceGrid = gridArrayList.get(j);
                if (spaceGrid == null) {
                    continue;
                }
                // This cell's own words were already scanned in the loop above.
                if (spaceGrid == this) {
                    continue;
                }
                // Looks in the other words that this neighbouring cell belongs to, leaving out the
                // word being walked.
                TywdcGrid nextSpaceGrid = spaceGrid.findSpaceGridExcludeIdiom(dcWord);
                if (nextSpaceGrid != null) {
                    return nextSpaceGrid;
                }
            }
        }
        // 如果以上都没找到 找整个成语组的空格
        List<TywdcGrid> gridArrayList = mYwdcActivity.getmListGrids();
        if (gridArrayList == null) {
            return null;
        }
        for (int i = 0; i < gridArrayList.size(); i++) {
            TywdcGrid spaceGrid = gridArrayList.get(i);
            if (spaceGrid == null) {
                continue;
            }
            if (spaceGrid.canAutoSelect()) {
                return spaceGrid;
            }
        }
        return null;
    }

    /**
     * 是否能选中该格子
     *
     * @return
     */
    public boolean canAutoSelect() {
        // Only a blank cell with nothing typed in it qualifies; fixed cells never do.
        if (isSpaceGrid && TextUtils.isEmpty(fillChar)) {
            return true;
        }
        return false;
    }

    /**
     * 在该格子引用的其他成语中寻找空白的格子
     *
     * @param excludeIdiom 排除的成语
     * @return
     */
    private TywdcGrid findSpaceGridExcludeIdiom(DcWord excludeIdiom) {
        // Words are compared by identity, and the first blank that any remaining word's
        // findSpaceGrid reports is returned.
        if (excludeIdiom == null || mListIdiom == null) {
            return null;
        }
        for (int i = 0; i < mListIdiom.size(); i++) {
            DcWord dcIdiom = mListIdiom.get(i);
            if (dcIdiom == null) {
                continue;
            }
            if (dcIdiom == excludeIdiom) {
                continue;
            }
            TywdcGrid spaceGrid = dcIdiom.findSpaceGrid();
            if (spaceGrid != null) {
                return spaceGrid;
            }
        }
        return null;
    }

    /**
     * 填充对了 做点动画吧
     */
    public void fillOkAnim() {
        // Plays a 100 ms zoom-in on the text view only, leaving the background layers still.
        if (mTextView == null) {
            return;
        }
        YoYo.with(Techniques.ZoomIn).duration(100).playOn(mTextView);
    }

    /**
     * 摇摆一下
     */
    public void shakeGride() {
        // Plays a 100 ms shake on the text view only.
        if (mTextView == null) {
            return;
        }
        YoYo.with(Techniques.Shake).duration(100).playOn(mTextView);
    }

}
