/*
 * Models one cell of a fill-in word puzzle. It inflates a cell view holding an EditText, seven
 * stacked background views and a bottom bar, and shows exactly one background per status code.
 * Each cell records the idioms (TzJuZi) it belongs to, its answer character (charText) and what
 * the player entered (fillChar). Typing into an enabled space cell runs afterTextChanged, which
 * either spreads multi-character input over the selected idiom's cells or records one character,
 * checks every owning idiom, moves the selection on and schedules the level pass once every idiom
 * is filled. bindLevelGrids must run first: without the activity, styling, clicks and input
 * handling all return early.
 */
package com.lz.localgametzds.tzdsgame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgametzds.R;
import com.lz.localgametzds.activity.TzAndScActivity;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.tywdcgame.WordBean;
import com.lz.localgametzds.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgametzds.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 填字大师中的格子类
 */
public class TzdsGrid implements TextWatcher {

    /**
     * 空格子
     */
    public static final int FilledNormal = 0;
    /**
     * 非空格填好的字
     */
    public static final int FixFilled = 1;
    /**
     * 空格子填好的字
     */
    public static final int Filled = 2;
    /**
     * * 空格子填字错误
     */
    public static final int FillError = 3;
    /**
     * 空格子填字正确
     */
    public static final int FillOk = 4;
    /**
     * Forwards clicks to onPageViewClick; the constructor registers it on the transparent
     * view_click overlay, so taps never reach the EditText directly.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Stays -1 until setGridId. The multi-character input path compares these ids, so only cells
     * whose id is at least the selected cell's id receive the spilled characters.
     */
    private int mIntGridId = -1;
    private View mViewGrid;//格子根布局
    private EditText mTextView;  //格子中字TextView
    private RelativeLayout mRelativeGrid;// 格子布局
    private TzAndScActivity mTzAndScActivity;
    // 竖线填空灰色
    private View mViewBg1;
    // 竖线填空红色
    private View mViewBg2;
    // 竖线填空深蓝色
    private View mViewBg3;
    // 横线填空白色
    private View mViewBg4;
    // 横线填空橙色
    private View mViewBg5;
    // 非填空深蓝色
    private View mViewBg6;
    // 非填空淡蓝色
    private View mViewBg7;
    // 选择题中格子的底部
    private View mViewBgBottom;
    /**
     * 是否是空格子
     **/
    private boolean isSpaceGrid;
    /**
     * 是否被选中
     **/
    private boolean isUsed;
    /**
     * 格子状态
     */
    private int mIntStatus = -1;
    /**
     * 格子所属的成语
     */
    private List<TzJuZi> mListIdiom;
    /**
     * 每个格子里的字符
     */
    private String charText;
    /**
     * 每个空格子中填的字符
     */
    private String fillChar;
    /**
     * 成语
     */
    private WordBean wordBean;
    /**
     * 判断是填空还是选择题中的格子
     */
    private boolean isSelectMode;

    /**
     * With a null context every view field stays null, and most methods check for that and quietly
     * do nothing.
     */
    public TzdsGrid(Context ctx) {
        if (ctx == null) {
            return;
        }
        // 成语
        mListIdiom = new ArrayList<>();
        mViewGrid = View.inflate(ctx, R.layout.view_tz_grid, null);
        mTextView = mViewGrid.findViewById(R.id.tv_grid);
        // The filter accepts an inserted chunk only if every character is a digit, an ASCII letter
        // or a CJK unified ideograph. Returning "" drops the whole chunk, so pasting "a b" is
        // rejected because of the space. Returning null keeps it. Deletions pass because an empty
        // source changes nothing either way.
        mTextView.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("[0-9a-zA-Z\u4e00-\u9fa5]+");
                Matcher m = p.matcher(source.toString());
                if (!m.matches()) {
                    return "";
                } else {
                    return null;
                }
            }
        }});
        // The cell starts read-only; only setSpaceGrid(true) or setIdiomData on a space cell makes
        // it editable.
        mTextView.setEnabled(false);
        // The cell watches its own text, so afterTextChanged runs both for player typing and for
        // every setCharLabel call made by code.
        mTextView.addTextChangedListener(this);
        mRelativeGrid = mViewGrid.findViewById(R.id.rl_grid);
        mViewGrid.findViewById(R.id.view_click).setOnClickListener(mClickListener);

        // Backgrounds are built in code rather than in the layout; corner radius and stroke width
        // are given in dp and converted through ScreenUtils.
        mViewBg1 = mViewGrid.findViewById(R.id.view_grid_bg1);
        setDrawable(ctx, mViewBg1, "#b9c7f1", 3f);

        mViewBg2 = mViewGrid.findViewById(R.id.view_grid_bg2);
        setDrawable(ctx, mViewBg2, "#ff7b5d", 3f);

        mViewBg3 = mViewGrid.findViewById(R.id.view_grid_bg3);
        setDrawable(ctx, mViewBg3, "#415285", 3f);

        mViewBg4 = mViewGrid.findViewById(R.id.view_grid_bg4);
        setDrawableWithStroke(ctx, mViewBg4, "#ffffff", 3f, "#808cb2", 2);

        mViewBg5 = mViewGrid.findViewById(R.id.view_grid_bg5);
        setDrawableWithStroke(ctx, mViewBg5, "#ffffff", 3f, "#ff7800", 2);

        mViewBg6 = mViewGrid.findViewById(R.id.view_grid_bg6);
        setDrawable(ctx, mViewBg6, "#5a71b4", 4f);

        mViewBg7 = mViewGrid.findViewById(R.id.view_grid_bg7);
        setDrawable(ctx, mViewBg7, "#72aafe", 4f);

        mViewBgBottom = mViewGrid.findViewById(R.id.view_grid_bg_bottom);
        setDrawable(ctx, mViewBgBottom, "#ebf0ff", 4f);
    }

    public List<TzJuZi> getmListIdiom() {
        return mListIdiom;
    }

    public EditText getmTextView() {
        return mTextView;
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
     * Called by another cell's afterTextChanged when input spills over several cells of the same
     * idiom.
     */
    public void setFillChar(String fillChar) {
        this.fillChar = fillChar;
    }

    public void setmIntStatus(int mIntStatus) {
        this.mIntStatus = mIntStatus;
    }

    public int getmIntStatus() {
        return mIntStatus;
    }

    /**
     * 设置背景带颜色drawable
     **/
    public void setDrawable(Context ctx, View view, String color, float radius) {
        if (view == null) {
            return;
        }
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor(color));
        bgDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(ctx, radius));
        view.setBackground(bgDrawable);
    }

    /**
     * 设置背景带颜色drawable
     **/
    public void setDrawableWithStroke(Context ctx, View view, String color, float radius, String strStroke, int strokeSize) {
        if (view == null) {
            return;
        }
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor(color));
        bgDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(ctx, radius));
        bgDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(ctx, strokeSize), Color.parseColor(strStroke));
        view.setBackground(bgDrawable);
    }

    /**
     * 设置格子的父窗口及属性
     */
    public void setGridParentAndParams(LinearLayout parent, int size, int padding, int pos) {
        if (parent == null || mRelativeGrid == null || mViewGrid == null || mTextView == null || size <= 0) {
            return;
        }
        // 把gridLayout加进去
        parent.addView(mViewGrid);
        // 获取当前格子的布局属性
        LinearLayout.LayoutParams gridLayoutParams = (LinearLayout.LayoutParams) mRelativeGrid.getLayoutParams();
        // 重设格子的宽和高
        gridLayoutParams.width = size;
        gridLayoutParams.height = size;
        // Only the first cell gets a left margin and every cell gets a right margin, so the gap
        // between cells is one padding. Example: size 100, padding 8, three cells gives
        // 8+100+8+100+8+100+8 = 332 px.
        if (pos == 0) {
            gridLayoutParams.leftMargin = padding;
        } else {
            gridLayoutParams.leftMargin = 0;
        }
        gridLayoutParams.rightMargin = padding;
        mRelativeGrid.setLayoutParams(gridLayoutParams);
    }

    public void setGridId(int id) {
        mIntGridId = id;
    }

    public int getGridId() {
        return mIntGridId;
    }

    /**
     * 绑定关卡界面
     */
    public void bindLevelGrids(TzAndScActivity tzAndScActivity) {
        mTzAndScActivity = tzAndScActivity;
    }

    /**
     * 重置格子数据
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
        if (mTextView != null) {
            mTextView.setText("");
            mTextView.setEnabled(false);
        }
    }

    /**
     * 设置是否是空格子
     **/
    public void setSpaceGrid(boolean spaceGrid) {
        isSpaceGrid = spaceGrid;
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            if (spaceGrid) {
                mTextView.setEnabled(true);
            } else {
                mTextView.setEnabled(false);
            }
        }
        if (isSpaceGrid) {
            // 设置空格子状态样式
            showLabelStatus(FillOk);
        } else {
            // 设置非空格子状态样式
            showLabelStatus(FixFilled);
        }
    }

    /**
     * 设置选择题格子的模式--切换为选择模式
     */
    public void setSelectMode(boolean select) {
        isSelectMode = select;
        if (mViewBgBottom != null && mTextView != null) {
            if (select) {
                mViewBgBottom.setVisibility(View.VISIBLE);

            } else {
                mViewBgBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置字体颜色
     **/
    public void setTextColor(String color) {
        try {
            if (TextUtils.isEmpty(color) || mTextView == null) {
                return;
            }
            mTextView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格子是否有用, 选不选中 某些格子需要隐藏
     */
    public void select(boolean use) {
        isUsed = use;
        if (isUsed && mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据格子的状态显示对应样式
     */
    public void showLabelStatus(int status) {
        if (mTzAndScActivity == null || mViewBg1 == null || mViewBg2 == null || mViewBg3 == null
                || mViewBg4 == null || mViewBg5 == null || mViewBg6 == null || mViewBg7 == null) {
            return;
        }
        mViewBg1.setVisibility(View.GONE);
        mViewBg2.setVisibility(View.GONE);
        mViewBg3.setVisibility(View.GONE);
        mViewBg4.setVisibility(View.GONE);
        mViewBg5.setVisibility(View.GONE);
        mViewBg6.setVisibility(View.GONE);
        mViewBg7.setVisibility(View.GONE);
        switch (status) {
            case FillError:
                mViewBg3.setVisibility(View.VISIBLE);
                break;
            case FillOk:
                mViewBg4.setVisibility(View.VISIBLE);
                break;
            case FixFilled:
                mViewBg1.setVisibility(View.VISIBLE);
                break;
            case Filled:
                mViewBg2.setVisibility(View.VISIBLE);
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
        }
    }

    /**
     * 设置格子对应的成语
     *
     * @param wordBean 成语内容
     * @param index    格子所在的位置
     */
    public void setIdiomData(WordBean wordBean, int index) {
        if (wordBean == null || mTextView == null) {
            return;
        }
        this.wordBean = wordBean;
        String word = wordBean.getWord();
        if (TextUtils.isEmpty(word) || index < 0 || index >= word.length()) {
            return;
        }
        charText = word.charAt(index) + "";
        mTextView.setVisibility(View.VISIBLE);
        if (isSpaceGrid) {
            mTextView.setEnabled(true);
            setCharLabel("");
        } else {
            mTextView.setEnabled(false);
            setCharLabel(charText);
        }
    }

    /**
     * 设置格子显示的字符
     */
    public void setCharLabel(String character) {
        try {
            if (mTextView != null) {
                mTextView.setText(character);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录当前格子所属的成语
     */
    public void addIdiomRef(TzJuZi idiom) {
        if (mListIdiom == null) {
            return;
        }
        if (!isIdiomInRef(idiom)) {
            mListIdiom.add(idiom);
        }
    }

    /**
     * 获得当前格子获取的字
     */
    public String getChar() {
        if (isSpaceGrid) {
            return fillChar;
        }
        return charText;
    }

    // 判断当前格子中的成语是否在格子所属的成语列表中
    private boolean isIdiomInRef(TzJuZi idiom) {
        if (mListIdiom == null || idiom == null) {
            return false;
        }
        WordBean wordBeanIdiom = idiom.getWordBean();
        if (wordBeanIdiom == null) {
            return false;
        }
        String nameIdiom = wordBeanIdiom.getWord();
        if (TextUtils.isEmpty(nameIdiom)) {
            return false;
        }
        for (TzJuZi item : mListIdiom) {
            if (item == null) {
                continue;
            }
            WordBean idiomTmp = item.getWordBean();
            if (idiomTmp == null) {
                continue;
            }
            if (nameIdiom.equals(idiomTmp.getWord())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取点击的格子的view
     */
    private void onPageViewClick(View view) {
        if (view.getId() == R.id.view_click) {
            onGridClick();
        }
    }

    /**
     * Switching cells is blocked while a choice is in progress or while a multi-character batch
     * still has pending fills. Tapping a cell in the Filled or FillError state empties it before
     * it becomes the selected cell.
     */
    private void onGridClick() {
        if (mTzAndScActivity == null) {
            return;
        }
        // 正在选择填字时，不允许切换格子
        if (mTzAndScActivity.isFillingSel()) {
            return;
        }
        // 还有待填的字时，不允许切换格子
        if (mTzAndScActivity.getmIntWillFillCnt() > 0) {
            return;
        }
        // 填空错误或已填字的格子，自动清除填的字
        if (mIntStatus == FillError || mIntStatus == Filled) {
            cancelFill();
        }
        mTzAndScActivity.setmGridSelected(this);
    }

    /**
     * 清除填的字，恢复初始状态
     */
    public void cancelFill() {
        mIntStatus = FilledNormal;
        fillChar = "";
        setCharLabel("");
        showLabelStatus(FillOk);
        setTextColor("#38497e");
    }

    /**
     * 处理空格子中输入的字符
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (!isSpaceGrid) {
            return;
        }
        // 去掉前后空格
        String inputText = editable.toString().trim();
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        // 去除所有空格
        inputText = removeWhiteSpace(inputText);
        if (TextUtils.isEmpty(inputText)) {
            return;
        }
        // Both paths need the activity's selected idiom and selected cell, because spill targets
        // and the next selection come from them.
        if (mTzAndScActivity == null || mTzAndScActivity.getmTzJuZiSelect() == null || mTzAndScActivity.getmGridSelected() == null) {
            return;
        }
        int len = inputText.length();
        // Multi-character input is spread over cells instead of being stored in this one.
        if (len > 1) {
            TzdsGrid currentGrid = mTzAndScActivity.getmGridSelected();
            TzJuZi selectIdiom = mTzAndScActivity.getmTzJuZiSelect();
            List<TzdsGrid> listGrids = selectIdiom.getmListGrids();
            if (listGrids == null || listGrids.size() <= 0) {
                return;
            }
            // 直接填写的成语
            if (inputText.equals(selectIdiom.getWordBean().getWord())) {
                for (TzdsGrid grid : listGrids) {
                    if (grid.isSpaceGrid()) {
                        String charText = grid.getCharText();
                        grid.setFillChar(charText);
                        grid.setmIntStatus(Filled);
                        grid.setCharLabel(charText);
                    }
                }
                return;
            }
            // Targets are space cells at or after the selected cell's id whose status is not
            // FillOk, so cells already marked correct are skipped while Filled ones are
            // overwritten.
            List<TzdsGrid> listEmptyGrids = new ArrayList<>();
            for (TzdsGrid grid : listGrids) {
                if (grid.getGridId() >= currentGrid.getGridId() &&
                        grid.isSpaceGrid() && grid.getmIntStatus() != FillOk) {
                    listEmptyGrids.add(grid);
                }
            }
            // Uses the smaller of the input length and the target count. Example: "abc" with two
            // targets fills two cells and drops "c".
            int realCharLength = 0;
            if (inputText.length() >= listEmptyGrids.size()) {
                realCharLength = listEmptyGrids.size();
            } else {
                realCharLength = inputText.length();
            }
            // The pending count is set before the loop, so each re-entrant setCharLabel decrements
            // it and only the last one goes on to the checks.
            mTzAndScActivity.setmIntWillFillCnt(realCharLength);
            for (int i = 0; i < realCharLength; i++) {
                String item = inputText.charAt(i) + "";
                TzdsGrid grid = listEmptyGrids.get(i);
                grid.setFillChar(item);
                grid.setmIntStatus(Filled);
                grid.setCharLabel(item);
            }
            return;
        }
        // Single-character path: record the entry, then check the result unless a batch is still
        // pending.
        fillChar = inputText;
        mIntStatus = Filled;
        // onFill之前，不进行正确性检查和选择其它格子
        if (mTzAndScActivity.getmIntWillFillCnt() > 0) {
            mTzAndScActivity.setmIntWillFillCnt(mTzAndScActivity.getmIntWillFillCnt() - 1);
            if (mTzAndScActivity.getmIntWillFillCnt() > 0) {
                return;
            }
        }
        mTzAndScActivity.setmIntWillFillCnt(0);
        boolean isFillNone = true;
        List<Integer> listIdiomFilled = new ArrayList<>();
        // Each owning idiom adds one entry to listIdiomFilled. A correct idiom plays a sound,
        // calls onFillRight and adds 1. A full but wrong idiom plays the error sound, flags the
        // error on the idiom and the activity, and adds 0.
        for (int i = 0; i < mListIdiom.size(); i++) {
            TzJuZi item = mListIdiom.get(i);
            if (item != null) {
                // 检测成语的正确性
                if (item.checkIdiomFillResult()) {
                    isFillNone = false;
                    SoundPoolUtil.getInstance().playFillOk(mTzAndScActivity);
                    item.onFillRight();
                    listIdiomFilled.add(1);
                    continue;
                }
                // Falls back to 4 when the idiom has no word, and that length decides whether the
                // idiom counts as full.
                int wordLentgh = 4;
                WordBean data = item.getWordBean();
                if (data != null && !TextUtils.isEmpty(data.getWord())) {
                    wordLentgh = data.getWord().length();
                }
                // 判断成语中的字未填满，不用检测
                if (item.getFilledCharNum() != wordLentgh) {
                    // If this cell belongs to only one idiom and that idiom is incomplete, the
                    // mark is always 1.
                    if (mListIdiom.size() == 1) {
                        listIdiomFilled.add(1);
                        continue;
                    }
                    boolean isIdiomFillFull = false;
                    // Scans every owning idiom against this idiom's length. If any one is full,
                    // the incomplete idiom adds 0; otherwise it adds 1.
                    for (int j = 0; j < mListIdiom.size(); j++) {
                        TzJuZi itemTmp = mListIdiom.get(j);
                        if (itemTmp == null) {
                            continue;
                        }
                        if (itemTmp.getFilledCharNum() == wordLentgh) {
                            isIdiomFillFull = true;
                            break;
                        }
                    }
                    if (!isIdiomFillFull) {
                        listIdiomFilled.add(1);
                        continue;
                    }
                    listIdiomFilled.add(0);
                    continue;
                }
                isFillNone = false;
                SoundPoolUtil.getInstance().playFillError(mTzAndScActivity);
                item.onFillError();
                mTzAndScActivity.onFillError();
                listIdiomFilled.add(0);
            }
        }
        // If any idiom marked 1, selection moves to the next empty cell, or is cleared and hidden
        // when none is left. If all marked 0, selection stays on this cell.
        if (listIdiomFilled.contains(1)) {
            TzdsGrid spaceGrid = getNextSpaceGrid();
            if (spaceGrid != null) {
                mTzAndScActivity.selectGrid(spaceGrid);
            } else {
                mTzAndScActivity.selectGrid(null);
                mTzAndScActivity.hideSelect();
            }
        }
        // The level is complete when every non-null idiom in the activity reports isFilled. The
        // pass sound plays at once and passLevel runs 1000 ms later on the main looper.
        boolean isAllComplete = true;
        List<TzJuZi> listIdioms = mTzAndScActivity.getmListTzJuZis();
        if (listIdioms != null) {
            for (int i = 0; i < listIdioms.size(); i++) {
                TzJuZi item = listIdioms.get(i);
                if (item != null && !item.isFilled()) {
                    isAllComplete = false;
                    break;
                }
            }
        }
        if (isAllComplete) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTzAndScActivity.passLevel();
                }
            }, 1000);
            SoundPoolUtil.getInstance().playPassLevel(mTzAndScActivity);
            isFillNone = false;
        }
        // The plain input sound plays only if no right, error or pass sound played for this fill.
        if (isFillNone) {
            // 输入字符
            SoundPoolUtil.getInstance().playFillChar(mTzAndScActivity);
        }
    }

    /**
     * Searches in order: cells of the selected idiom, cells of this cell's own idioms, empty cells
     * in other idioms that cross those cells, and finally every cell in the activity. The first
     * empty space cell found (see canAutoSelect) wins.
     */
    private TzdsGrid getNextSpaceGrid() {
        if (mListIdiom == null || mTzAndScActivity == null) {
            return null;
        }
        TzdsGrid spaceGrid = null;
        if (mTzAndScActivity.getmTzJuZiSelect() != null) {
            List<TzdsGrid> listGrids = mTzAndScActivity.getmTzJuZiSelect().getmListGrids();
            for (int i = 0; i < listGrids.size(); i++) {
                TzdsGrid item = listGrids.get(i);
                if (item == null) {
                    continue;
                }
                if (item.canAutoSelect()) {
                    return item;
                }
            }
        }
        for (int i = 0; i < mListIdiom.size(); i++) {
            TzJuZi item = mListIdiom.get(i);
            if (item == null) {
                continue;
            }
            List<TzdsGrid> listGrids = item.getmListGrids();
            if (listGrids == null) {
                continue;
            }
            for (int j = 0; j < listGrids.size(); j++) {
                TzdsGrid grid = listGrids.get(j);
                if (grid == null) {
                    continue;
                }
                if (grid.canAutoSelect()) {
                    return grid;
                }
            }
        }
        for (int i = 0; i < mListIdiom.size(); i++) {
            TzJuZi item = mListIdiom.get(i);
            if (item == null) {
                continue;
            }
            List<TzdsGrid> listGrids = item.getmListGrids();
            if (listGrids == null) {
                continue;
            }
            for (int j = 0; j < listGrids.size(); j++) {
                TzdsGrid grid = listGrids.get(j);
                if (grid == null || grid == this) {
                    continue;
                }
                // Each crossing cell looks through its own idioms, skipping the idiom being
                // walked, so the search spreads one step past this cell's idioms.
                spaceGrid = grid.findSpaceGridExcludeIdiom(item);
                if (spaceGrid != null) {
                    return spaceGrid;
                }
            }
        }
        List<TzdsGrid> listGrids = mTzAndScActivity.getmListGrids();
        if (listGrids == null) {
            return null;
        }
        for (int i = 0; i < listGrids.size(); i++) {
            TzdsGrid item = listGrids.get(i);
            if (item == null) {
                continue;
            }
            if (item.canAutoSelect()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 在成语列表中寻找空格子
     */
    private TzdsGrid findSpaceGridExcludeIdiom(TzJuZi ignoreIdiom) {
        if (ignoreIdiom == null || mListIdiom == null) {
            return null;
        }
        for (int i = 0; i < mListIdiom.size(); i++) {
            TzJuZi item = mListIdiom.get(i);
            if (item == null || item == ignoreIdiom) {
                continue;
            }
            TzdsGrid grid = item.findSpaceGrid();
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    /**
     * A cell qualifies while it is a space cell with no entry. cancelFill resets fillChar to "",
     * so a cleared cell qualifies again.
     */
    public boolean canAutoSelect() {
        return isSpaceGrid && TextUtils.isEmpty(fillChar);
    }

    /**
     * Removes whitespace anywhere in the string, for example "a b" becomes "ab".
     */
    private String removeWhiteSpace(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        return str.replaceAll("\\s+", "");
    }

    /**
     * Required by TextWatcher; all input handling is in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 有字体出现动画
     **/
    public void fillOkAnim() {
        if (mTextView == null) {
            return;
        }
        YoYo.with(Techniques.ZoomIn).duration(100).playOn(mTextView);
    }

    /**
     * 错误时抖动
     **/
    public void shakeGride() {
        if (mTextView == null) {
            return;
        }
        YoYo.with(Techniques.Shake).duration(100).playOn(mTextView);
    }
}
