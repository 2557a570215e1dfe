/*
 * Runs a 9-by-9 letter-grid word puzzle screen. After the first layout pass it sizes the board
 * from the scroll view width, builds 81 TywdcGrid cells, then fetches the current level from the
 * server. Each word's grid ids are mapped onto those cells as DcWord groups. The selected cell
 * (mGridSelected) and selected word (mDcWordSelect) are shared state: selectGrid recolours them,
 * the on-screen letter keys and the hint button act on them, and the floating input frame is moved
 * over the selected cell. createBgGrids must run before loadLevel, because level grid ids index
 * into mListGrids, and each cell is handed this activity through bindLevelGrids.
 */
package com.lz.localgametzds.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgametzds.R;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.interfac.IOnSuccess;
import com.lz.localgametzds.tcygame.bean.TcyBean;
import com.lz.localgametzds.tcygame.bean.TcyLevelBean;
import com.lz.localgametzds.tywdcgame.DcWord;
import com.lz.localgametzds.tywdcgame.TywdcGrid;
import com.lz.localgametzds.tywdcgame.WordBean;
import com.lz.localgametzds.utils.FloatShowUtil;
import com.lz.localgametzds.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgametzds.utils.HTTPUtils.HttpUtil;
import com.lz.localgametzds.utils.JsonUtil;
import com.lz.localgametzds.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgametzds.utils.RequestFailStausUtil;
import com.lz.localgametzds.utils.ScreenUtils;
import com.lz.localgametzds.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgametzds.utils.TiLiUtil;
import com.lz.localgametzds.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 英文单词
 */
public class YwdcActivity extends BaseActivity {

    /**
     * Cells per row and per column; ids run row by row, so id = row * 9 + column, giving 0 to 80
     * for the 81 cells.
     */
    private static final int mIntGridLineNum = 9;
    /**
     * Colour strings passed to cells by selectGrid according to each cell's status; the right and
     * error values are both white here.
     */
    public static final String TEXT_COLOR_RIGHT = "#ffffff";
    public static final String TEXT_COLOR_NORMAL = "#38497e";
    public static final String TEXT_COLOR_ERROR = "#ffffff";
    private FrameLayout mFrameFloat;
    private TextView mTextLevelCnt;
    /**
     * Zero until the first global layout computes it, so no cell sizing or frame positioning is
     * meaningful before then.
     */
    private int mIntGridWidth;  //方格大小
    private int mIntGridInterval; //方格间距
    private TextView mTextShiYi;  //词意
    private LinearLayout mLinearLevel;
    private List<TywdcGrid> mListGrids; //所有方格
    private FrameLayout mFrameShuru;
    private DcWord mDcWordSelect; //选中词语
    private TywdcGrid mGridSelected; //选中方格
    private List<DcWord> mListDcWords; //所有词语
    private LinearLayout mLinearTishi;
    /**
     * Set while a level request is in flight so a second getLevelData call returns without sending
     * another request; both callbacks clear it.
     */
    private boolean mBooleanIsLoadingLevelData;
    /**
     * Reset to 0 for each loaded level and incremented once per applied hint in onTishiClick.
     */
    private int mIntTiShiCnt; //提示次数
    private int mIntTiShiMaxCnt; //最大提示次数
    private TextView mTextTiShiText;
    private ImageView mImageTiShiAdIcon;
    /**
     * Blocks a second reward ad from being started while one is playing; cleared on both play
     * success and play failure.
     */
    private boolean mBooleanIsShowTiShiAd;
    private int mIntShuruSize; //输入框大小
    /**
     * Only the value 1 lets passLevel show the pass float; any other value shows the no-level
     * float.
     */
    private int mIntHasNextLevel;
    /**
     * Fixed at 81 in initView; used as the minimum list size and the exclusive upper bound for
     * grid ids.
     */
    private int mIntTotalGridNum; //总共的方格数量
    /**
     * When it equals 1, loadLevel marks every grid of the level as a space grid before applying it
     * to the cells.
     */
    private int mIntAllGridsEmpty;

    public List<TywdcGrid> getmListGrids() {
        return mListGrids;
    }

    public DcWord getmDcWordSelect() {
        return mDcWordSelect;
    }

    public TywdcGrid getmGridSelected() {
        return mGridSelected;
    }

    public List<DcWord> getmListDcWords() {
        return mListDcWords;
    }

    /**
     * Routes every click registered in initView and loadLevel into onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {

        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Only stored and exposed through its accessors; nothing in this class reads it.
     */
    private boolean isFillingSel = false;
    /**
     * Bound to the main looper so the hint cooldown reset runs on the UI thread; finish removes
     * its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True for 1.5 seconds after a hint tap, during which further hint taps return early.
     */
    private boolean mBooleanForbidenTishi = false;

    public boolean isFillingSel() {
        return isFillingSel;
    }

    public void setFillingSel(boolean fillingSel) {
        isFillingSel = fillingSel;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywdc);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        // 9 * 9, matching the number of cells createBgGrids builds.
        mIntTotalGridNum = 81;

        ImageView backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        mTextLevelCnt = findViewById(R.id.tv_level_cnt);
        // The 2 dp gap between cells, converted to pixels through ScreenUtils.
        mIntGridInterval = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        mTextShiYi = findViewById(R.id.tv_shiyi);
        mLinearLevel = findViewById(R.id.ll_level);
        mFrameShuru = findViewById(R.id.fl_cy_shuru);

        FrameLayout fillQ = findViewById(R.id.fl_fill_q);
        FrameLayout fillW = findViewById(R.id.fl_fill_w);
        FrameLayout fillE = findViewById(R.id.fl_fill_e);
        FrameLayout fillR = findViewById(R.id.fl_fill_r);
        FrameLayout fillT = findViewById(R.id.fl_fill_t);
        FrameLayout fillY = findViewById(R.id.fl_fill_y);
        FrameLayout fillU = findViewById(R.id.fl_fill_u);
        FrameLayout fillI = findViewById(R.id.fl_fill_i);
        FrameLayout fillO = findViewById(R.id.fl_fill_o);
        FrameLayout fillP = findViewById(R.id.fl_fill_p);

        FrameLayout fillA = findViewById(R.id.fl_fill_a);
        FrameLayout fillS = findViewById(R.id.fl_fill_s);
        FrameLayout fillD = findViewById(R.id.fl_fill_d);
        FrameLayout fillF = findViewById(R.id.fl_fill_f);
        FrameLayout fillG = findViewById(R.id.fl_fill_g);
        FrameLayout fillH = findViewById(R.id.fl_fill_h);
        FrameLayout fillJ = findViewById(R.id.fl_fill_j);
        FrameLayout fillK = findViewById(R.id.fl_fill_k);
        FrameLayout fillL = findViewById(R.id.fl_fill_l);

        FrameLayout fillZ = findViewById(R.id.fl_fill_z);
        FrameLayout fillX = findViewById(R.id.fl_fill_x);
        FrameLayout fillC = findViewById(R.id.fl_fill_c);
        FrameLayout fillV = findViewById(R.id.fl_fill_v);
        FrameLayout fillB = findViewById(R.id.fl_fill_b);
        FrameLayout fillN = findViewById(R.id.fl_fill_n);
        FrameLayout fillM = findViewById(R.id.fl_fill_m);

        fillQ.setOnClickListener(mClickListener);
        fillW.setOnClickListener(mClickListener);
        fillE.setOnClickListener(mClickListener);
        fillR.setOnClickListener(mClickListener);
        fillT.setOnClickListener(mClickListener);
        fillY.setOnClickListener(mClickListener);
        fillU.setOnClickListener(mClickListener);
        fillI.setOnClickListener(mClickListener);
        fillO.setOnClickListener(mClickListener);
        fillP.setOnClickListener(mClickListener);

        fillA.setOnClickListener(mClickListener);
        fillS.setOnClickListener(mClickListener);
        fillD.setOnClickListener(mClickListener);
        fillF.setOnClickListener(mClickListener);
        fillG.setOnClickListener(mClickListener);
        fillH.setOnClickListener(mClickListener);
        fillJ.setOnClickListener(mClickListener);
        fillK.setOnClickListener(mClickListener);
        fillL.setOnClickListener(mClickListener);

        fillZ.setOnClickListener(mClickListener);
        fillX.setOnClickListener(mClickListener);
        fillC.setOnClickListener(mClickListener);
        fillV.setOnClickListener(mClickListener);
        fillB.setOnClickListener(mClickListener);
        fillN.setOnClickListener(mClickListener);
        fillM.setOnClickListener(mClickListener);

        View selectLine = findViewById(R.id.view_cy_shuru_shine);
        // A repeat count of -1 keeps the flash animation looping for as long as the view lives.
        YoYo.with(Techniques.Flash).duration(2000).repeat(-1).playOn(selectLine);
        mLinearTishi = findViewById(R.id.ll_tishi);
        mTextTiShiText = findViewById(R.id.tv_tishi_text);
        mImageTiShiAdIcon = findViewById(R.id.iv_tishi_ad_icon);

        FrameLayout flQiPan = findViewById(R.id.fl_qipan);
        final ScrollView scrollView = findViewById(R.id.scrollview);
        // Cell size depends on the measured scroll view width, which is only known after layout,
        // so sizing and level loading wait for the first global layout; the listener removes
        // itself first so this block runs once.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                OverScrollDecoratorHelper.setUpOverScroll(scrollView);
                int scrollViewWidth = scrollView.getWidth();
                // The usable width is the scroll view width minus 20 dp; for example, 1080 px
                // minus 60 px leaves 1020 px.
                scrollViewWidth = scrollViewWidth - ScreenUtils.getFitScreenSizeDp2Px(YwdcActivity.this, 20);
                // Nine cells share the width left after 10 gaps. With a 6 px gap, (1020 - 60) / 9
                // = 106 px by integer division, so boardWidth = 954 + 60 = 1014 and boardHeight =
                // 954 + 48 = 1002.
                mIntGridWidth = (scrollViewWidth - mIntGridInterval * 10) / mIntGridLineNum;
                int boardWidth = mIntGridWidth * mIntGridLineNum + mIntGridInterval * 10;
                int boardHeight = mIntGridWidth * mIntGridLineNum + mIntGridInterval * 8;
                FrameLayout.LayoutParams boardParams = (FrameLayout.LayoutParams) mLinearLevel.getLayoutParams();
                boardParams.width = boardWidth;
                boardParams.height = boardHeight;
                mLinearLevel.setLayoutParams(boardParams);
                // The input frame is the size of one cell so that setSelectPotison can lay it
                // exactly over the selected cell.
                mIntShuruSize = mIntGridWidth;
                FrameLayout.LayoutParams shuruParams = (FrameLayout.LayoutParams) mFrameShuru.getLayoutParams();
                shuruParams.height = mIntShuruSize;
                shuruParams.width = mIntShuruSize;
                mFrameShuru.setLayoutParams(shuruParams);
                GradientDrawable shuruDrawable = new GradientDrawable();
                shuruDrawable.setColor(Color.parseColor("#5987fc"));
                shuruDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(YwdcActivity.this, 3));
                mFrameShuru.setBackground(shuruDrawable);
                int scrollHeight = scrollView.getHeight();
                int topMargin = mIntGridInterval;
                FrameLayout.LayoutParams qiPanParams = (FrameLayout.LayoutParams) flQiPan.getLayoutParams();
                // The board is centred vertically when it fits. A 1500 px scroll view with a 1002
                // px board gets a top margin of (1500 - 1002) / 2 = 249; if it does not fit, the
                // margin is one gap and the board scrolls.
                if (boardHeight + topMargin >= scrollHeight) {
                    qiPanParams.topMargin = topMargin;
                } else {
                    qiPanParams.topMargin = (scrollHeight - boardHeight) / 2;
                }
                flQiPan.setLayoutParams(qiPanParams);

                // Cells must exist before the level is applied, since loadLevel looks cells up by
                // grid id.
                createBgGrids(); //  创建小方格
                getLevelData(null);
            }
        });

    }

    /**
     * 创建棋盘背景小方格
     */
    private void createBgGrids() {
        // The list is reused but emptied, so the ids of the new cells start again at 0 and match
        // their list index.
        if (mListGrids == null) {
            mListGrids = new ArrayList<>();
        } else {
            mListGrids.clear();
        }
        mLinearLevel.removeAllViews();
        for (int k = 0; k < mIntGridLineNum; k++) {
            LinearLayout lineLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a top margin, so nine rows have eight gaps, which is
            // why boardHeight adds eight intervals.
            if (k == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = mIntGridInterval;
            }
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setLayoutParams(layoutParams);
            for (int i = 0; i < mIntGridLineNum; i++) {
                TywdcGrid grid = new TywdcGrid(this);
                grid.clear();
                grid.setGridParentAndParams(lineLayout, mIntGridWidth, mIntGridInterval, i);
                // For example, row 2, column 3 gives id 2 * 9 + 3 = 21, equal to the cell's index
                // in mListGrids.
                int gridId = k * mIntGridLineNum + i;
                grid.setGridId(gridId);
                grid.bindLevelGrids(this);
                mListGrids.add(grid);
            }
            mLinearLevel.addView(lineLayout);
        }
    }

    /**
     * 加载关卡数据
     */
    private void getLevelData(final IOnSuccess iOnSuccess) {
        // Re-entrant calls while a request is pending are dropped, including the one from
        // passLevel, so its callback does not fire for them.
        if (mBooleanIsLoadingLevelData) {
            return;
        }
        mBooleanIsLoadingLevelData = true;
        // The "tl_ywdc" deduction happens before the request is sent, whatever the response turns
        // out to be.
        TiLiUtil.cutTili(this, "tl_ywdc");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryCurLevel_ywdc");
        HttpUtil.getInstance().postFormRequest(YwdcActivity.this, "https://app.game.example//miniapp/tzds/tzds.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsLoadingLevelData = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                } else {
                    // Removes U+FEFF byte-order marks, because a leading one would stop JSONObject
                    // from parsing the response.
                    result = result.replace("\ufeff", "");
                }
                JSONObject resultObj = new JSONObject(result);
                JSONObject levelJson = JsonUtil.getJsonInJson(resultObj,"levelData");
                // Each idiom id arrives as a string and is replaced by its trimmed integer value
                // before Gson maps the JSON into TcyBean. A non-numeric id makes parseInt throw,
                // which ends the callback with the loading flag already cleared.
                if(levelJson != null){
                    JSONArray idiomsJsonArr = JsonUtil.getJSONArrayInJson(levelJson,"idioms");
                    if(idiomsJsonArr != null){
                        for (int i = 0; i < idiomsJsonArr.length(); i++) {
                            JSONObject idiomObj = (JSONObject) idiomsJsonArr.get(i);
                            String cyid = JsonUtil.getStringInJson(idiomObj,"id","");
                            if(!TextUtils.isEmpty(cyid)){
                                idiomObj.remove("id");
                                idiomObj.put("id",Integer.parseInt(cyid.trim()));
                            }
                        }
                    }
                    // The rewritten JSON replaces the raw text only when levelData exists;
                    // otherwise Gson parses the original string.
                    result = resultObj.toString();
                }

                TcyBean resultBean = mGson.fromJson(result, TcyBean.class);
                if (resultBean == null) {
                    return;
                }
                // Status 0 loads the level, 100 shows the no-level float, and any other status is
                // passed with the raw result to RequestFailStausUtil.
                int status = resultBean.getStatus();
                if (status == 0) {
                    int level = resultBean.getLevel();
                    mTextLevelCnt.setText(level + "");
                    mIntHasNextLevel = resultBean.getHasNextLevel(); //是否有下一关
                    // Hints are counted per level, so the counter starts again at 0 and the limit
                    // comes from the server's level data.
                    mIntTiShiCnt = 0;
                    mIntTiShiMaxCnt = resultBean.getLevelMaxTipsTimes();
                    mIntAllGridsEmpty = resultBean.getAllGridsEmpty();
                    loadLevel(resultBean.getLevelData());
                    // The callback runs only after a status-0 level has been applied; passLevel
                    // uses it to hide its float.
                    if (iOnSuccess != null) {
                        iOnSuccess.onSuccess();
                    }
                } else if (status == 100) {
                    FloatShowUtil.showNoLevelFloat(YwdcActivity.this, mFrameFloat,"ywdc");
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(YwdcActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Clearing the flag here lets a later call retry after a network failure.
                mBooleanIsLoadingLevelData = false;
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });


    }

    /**
     * 加 载关卡数据
     */
    private void loadLevel(TcyLevelBean levelDataBean) {
        // Applies a level to the existing cells: it resets them, groups each word's cells into a
        // DcWord, then selects a starting cell and refreshes the hint button.
        if (levelDataBean == null) {
            return;
        }
        // Drops the old selection and clears every cell, so nothing from the previous level stays
        // coloured or filled.
        levelClear();
        if (mListDcWords == null) {
            mListDcWords = new ArrayList<>();
        } else {
            mListDcWords.clear();
        }
        List<TcyLevelBean.IdiomsBean> idiomsBeanList = levelDataBean.getIdioms();
        if (idiomsBeanList == null) {
            return;
        }
        // Each idiom becomes one DcWord, built from the cells named by its grid ids; idioms or
        // grid lists that are null are skipped entirely.
        for (int i = 0; i < idiomsBeanList.size(); i++) {
            List<TywdcGrid> listGrids = new ArrayList<>();
            TcyLevelBean.IdiomsBean idiomsBean = idiomsBeanList.get(i);
            if (idiomsBean == null) {
                continue;
            }
            List<TcyLevelBean.IdiomsBean.GridsBean> gridsBeanList = idiomsBean.getGrids();
            if (gridsBeanList == null) {
                continue;
            }
            for (int j = 0; j < gridsBeanList.size(); j++) {
                TcyLevelBean.IdiomsBean.GridsBean gridsBean = gridsBeanList.get(j);
                if (gridsBean == null) {
                    continue;
                }
                // This override is applied to the bean before its space flag is copied to the
                // cell.
                if(mIntAllGridsEmpty == 1){ //所有格子都设为空格
                    gridsBean.setSpace(true);
                }
                int gridId = gridsBean.getId();
                // Ids outside the 81 cells are skipped, so a word can end up with fewer cells than
                // the server listed.
                if (mListGrids == null || gridId >= mListGrids.size() || mListGrids.get(gridId) == null) {
                    continue;
                }
                TywdcGrid grid = mListGrids.get(gridId);
                grid.setTextColor(TEXT_COLOR_NORMAL);
                grid.select(true);
                grid.setSelectMode(false);
                grid.setSpaceGrid(gridsBean.isSpace());
                listGrids.add(grid);
            }

            // The DcWord is built from its cells first and given its WordBean (word, id and
            // meaning) before updateGrids runs.
            DcWord dcIdiom = new DcWord(listGrids);
            mListDcWords.add(dcIdiom);
            WordBean idiomInfoBean = new WordBean();
            idiomInfoBean.setWord(idiomsBean.getWord());
            idiomInfoBean.setCyid(idiomsBean.getId());
            idiomInfoBean.setShiyi(idiomsBean.getShiyi());
            dcIdiom.setIdiomData(idiomInfoBean);
            dcIdiom.updateGrids();
        }

        // With the frame shown and a first empty space cell chosen, the hint listener is attached
        // only now, so the hint button does nothing before a level has loaded.
        showSelect();
        autoSelectGrid();
        mLinearTishi.setOnClickListener(mClickListener);
        resumeTiShi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTiShi();
    }

    //恢复显 示
    private void resumeTiShi() {
        // Once the used count reaches the limit, the button turns grey and the ad icon is hidden;
        // a limit of 0 greys it out right after loading.
        if (mIntTiShiCnt >= mIntTiShiMaxCnt) { //已用完所有提示
            mImageTiShiAdIcon.setVisibility(View.GONE);
            mTextTiShiText.setTextColor(Color.parseColor("#e1e5f2"));
            GradientDrawable tiShiDrawable = new GradientDrawable();
            tiShiDrawable.setColor(Color.parseColor("#bfc8e5"));
            tiShiDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 14));
            mLinearTishi.setBackground(tiShiDrawable);
            return;
        }
        mTextTiShiText.setTextColor(Color.parseColor("#ffffff"));
        GradientDrawable tiShiDrawable = new GradientDrawable();
        tiShiDrawable.setColor(Color.parseColor("#5073ea"));
        tiShiDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 14));
        mLinearTishi.setBackground(tiShiDrawable);
        // The ad icon is shown only when TiLiUtil.hasTili reports false for "ts_ywdc"; the click
        // handler reads this visibility to decide whether a reward ad must play first.
        if (TiLiUtil.hasTili(this, "ts_ywdc")) {
            mImageTiShiAdIcon.setVisibility(View.GONE);
        } else {
            mImageTiShiAdIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自动选择方格
     */
    private void autoSelectGrid() {
        // Runs only when nothing is selected and all 81 cells exist, and picks the first space
        // cell that has no fill.
        if (mGridSelected != null) {
            return;
        }
        if (mListGrids == null) {
            return;
        }
        if (mIntTotalGridNum > mListGrids.size()) {
            return;
        }
        // Math.round(4.5f) is 5, so rows and columns 0 to 4 count as the first half and 5 to 8 as
        // the second.
        int splitIndex = Math.round((float) mIntGridLineNum / 2);
        // The four passes search the quadrants in this order: top-left, top-right, bottom-left,
        // bottom-right, each row by row. Cell 23 (row 2, column 5), for example, is only reached
        // in the second pass.
        for (int i = 0; i < mListGrids.size(); i++) {
            if (i / mIntGridLineNum < splitIndex && i % mIntGridLineNum < splitIndex) {
                TywdcGrid grid = mListGrids.get(i);
                if (grid == null) {
                    continue;
                }
                boolean isSpaceGrid = grid.isSpaceGrid();
                String fillChar = grid.getFillChar();
                if (isSpaceGrid && TextUtils.isEmpty(fillChar)) {
                    selectGrid(grid);
                    return;
                }
            }
        }
        for (int i = 0; i < mListGrids.size(); i++) {
            if (i / mIntGridLineNum < splitIndex && i % mIntGridLineNum >= splitIndex) {
                TywdcGrid grid = mListGrids.get(i);
                if (grid == null) {
                    continue;
                }
                boolean isSpaceGrid = grid.isSpaceGrid();
                String fillChar = grid.getFillChar();
                if (isSpaceGrid && TextUtils.isEmpty(fillChar)) {
                    selectGrid(grid);
                    return;
                }
            }
        }
        for (int i = 0; i < mListGrids.size(); i++) {
            if (i / mIntGridLineNum >= splitIndex && i % mIntGridLineNum < splitIndex) {
                TywdcGrid grid = mListGrids.get(i);
                if (grid == null) {
                    continue;
                }
                boolean isSpaceGrid = grid.isSpaceGrid();
                String fillChar = grid.getFillChar();
                if (isSpaceGrid && TextUtils.isEmpty(fillChar)) {
                    selectGrid(grid);
                    return;
                }
            }
        }
        for (int i = 0; i < mListGrids.size(); i++) {
            if (i / mIntGridLineNum >= splitIndex && i % mIntGridLineNum >= splitIndex) {
                TywdcGrid grid = mListGrids.get(i);
                if (grid == null) {
                    continue;
                }
                boolean isSpaceGrid = grid.isSpaceGrid();
                String fillChar = grid.getFillChar();
                if (isSpaceGrid && TextUtils.isEmpty(fillChar)) {
                    selectGrid(grid);
                    return;
                }
            }
        }
    }

    /**
     * Selects a tapped cell only when the board is complete, the id is in range and the cell at
     * that id is an empty space cell; other taps change nothing.
     */
    public void setmGridSelected(TywdcGrid tywdcGrid) {
        if (tywdcGrid == null) {
            return;
        }
        if(mListGrids == null){
            return;
        }
        if(mListGrids.size() < mIntTotalGridNum){
            return;
        }
        int gridId = tywdcGrid.getGridId();
        if(gridId < 0 || gridId >= mIntTotalGridNum){
            return;
        }
        TywdcGrid gridSel = mListGrids.get(gridId);
        if(gridSel == null){
            return;
        }
        boolean isSpaceGrid = gridSel.isSpaceGrid();
        String fillChar = gridSel.getFillChar();
        // Filled cells and fixed non-space cells are ignored, so only empty space cells can take
        // the input frame.
        if(isSpaceGrid && TextUtils.isEmpty(fillChar)){
            showSelect();
            SoundPoolUtil.getInstance().playSelGrid(this);
            selectGrid(tywdcGrid);
        }
    }

    /**
     * 选择一个格子
     */
    public void selectGrid(TywdcGrid tywdcGrid) {
        // The previously selected cell and one of its words are restored to their unselected look
        // before the new selection is drawn.
        if (mGridSelected != null) {
            int intStatus = mGridSelected.getmIntStatus();
            // Statuses 3 and 4 keep their labels; any other status gets label 4 when the cell
            // loses selection.
            if (intStatus != 4 && intStatus != 3) {
                mGridSelected.showLabelStatus(4);
            }
            if (mGridSelected.getmListIdiom() != null && mGridSelected.getmListIdiom().size() > 0) {
                DcWord dcWord = null;
                List<DcWord> dcWordList = mGridSelected.getmListIdiom();
                // The current word is kept if this cell belongs to it; otherwise the first word
                // that checkIdiomFillResult does not report as finished is used.
                if (mDcWordSelect != null && dcWordList.contains(mDcWordSelect)) { //判断当前选择的词语
                    dcWord = mDcWordSelect;
                } else {
                    for (DcWord idiom : dcWordList) { //选择一个没填完的词语
                        if (idiom.checkIdiomFillResult()) { //已经完成
                            continue;
                        }
                        dcWord = idiom;
                        break;
                    }
                }
                if (dcWord != null) {
                    List<TywdcGrid> gridList = dcWord.getmListGrids();
                    for (TywdcGrid tywdcGrid1 : gridList) {
                        int status = tywdcGrid1.getmIntStatus();
                        // Space cells map status 4 to label 3 with the error colour, status 3 to
                        // label 2 with the right colour, and anything else to label 4 with the
                        // normal colour. Non-space cells map status 4 to label 3 and anything else
                        // to label 1.
                        if (tywdcGrid1.isSpaceGrid()) {
                            if (status == 4) {
                                tywdcGrid1.setTextColor(TEXT_COLOR_ERROR);
                                tywdcGrid1.showLabelStatus(3);
                                continue;
                            }
                            if (status == 3) {
                                tywdcGrid1.setTextColor(TEXT_COLOR_RIGHT);
                                tywdcGrid1.showLabelStatus(2);
                                continue;
                            }
                            tywdcGrid1.setTextColor(TEXT_COLOR_NORMAL);
                            tywdcGrid1.showLabelStatus(4);
                        } else {
                            if (status == 4) {
                                tywdcGrid1.showLabelStatus(3);
                                continue;
                            }
                            tywdcGrid1.showLabelStatus(1);
                        }
                    }
                }
            }
        }
        // The new cell gets label 5 first; later passes may relabel it if it belongs to an
        // unfinished word.
        if (tywdcGrid != null) {
            mGridSelected = tywdcGrid;
            mGridSelected.showLabelStatus(5);
            if (mGridSelected.getmListIdiom() != null && mGridSelected.getmListIdiom().size() > 0) {
                List<DcWord> dcWordList = mGridSelected.getmListIdiom(); //当 前格子所属成语列表
                DcWord selectDcWord = null; //选择的成语
                // If the new cell is not in the current word, the first unfinished word containing
                // it becomes current. When all its words are finished, selectDcWord stays null and
                // no word is highlighted.
                if (mDcWordSelect != null && dcWordList.contains(mDcWordSelect)) { //判断当前选择的词语
                    selectDcWord = mDcWordSelect;
                } else {
                    for (DcWord idiom : dcWordList) {
                        if (idiom.checkIdiomFillResult()) { //已经完成
                            continue;
                        }
                        selectDcWord = idiom;
                        break;
                    }
                    if (selectDcWord != null) {
                        mDcWordSelect = selectDcWord;
                    }
                }
                // In every unfinished word through this cell, space cells keep statuses 3 and 4
                // but are otherwise reset to 0 when empty or 2 when filled, then shown with label
                // 4.
                for (DcWord idiom : dcWordList) {
                    if (idiom.checkIdiomFillResult()) { //已完成
                        continue;
                    }
                    List<TywdcGrid> gridList = idiom.getmListGrids();
                    for (TywdcGrid tywdcGrid1 : gridList) {
                        int status = tywdcGrid1.getmIntStatus();
                        if (tywdcGrid1.isSpaceGrid()) {
                            if (status == 4) {
                                tywdcGrid1.setmIntStatus(4);
                                tywdcGrid1.setTextColor(TEXT_COLOR_ERROR);
                                tywdcGrid1.showLabelStatus(3);
                                continue;
                            }
                            if (status == 3) {
                                tywdcGrid1.setmIntStatus(3);
                                tywdcGrid1.setTextColor(TEXT_COLOR_RIGHT);
                                tywdcGrid1.showLabelStatus(2);
                                continue;
                            }
                            // The status is rebuilt from the fill text alone, so any earlier value
                            // other than 3 or 4 is discarded here.
                            String filStr = tywdcGrid1.getFillChar();
                            if (TextUtils.isEmpty(filStr)) {
                                tywdcGrid1.setmIntStatus(0);
                            } else {
                                tywdcGrid1.setmIntStatus(2);
                            }
                            tywdcGrid1.setTextColor(TEXT_COLOR_NORMAL);
                            tywdcGrid1.showLabelStatus(4);
                        }
                    }
                }
                // This pass runs last, so every cell of the chosen word, the selected cell
                // included, ends with label 7, and the meaning text follows that word.
                if (selectDcWord != null) {
                    List<TywdcGrid> gridList = selectDcWord.getmListGrids();
                    for (TywdcGrid tywdcGrid1 : gridList) { //改变当前成语 颜色
                        tywdcGrid1.showLabelStatus(7);
                    }
                    WordBean idiomData = selectDcWord.getWordBean();
                    if (idiomData != null && !TextUtils.isEmpty(idiomData.getShiyi())) {
                        // The meaning is stored URL-encoded and is decoded before display; an
                        // empty meaning clears the text.
                        mTextShiYi.setText(URLDecoder.decode(idiomData.getShiyi()));
                    } else {
                        mTextShiYi.setText("");
                    }
                }
            }
            showSelect();
            // Showing the frame and moving it over the cell keeps the input frame in step with
            // mGridSelected.
            setSelectPotison(mGridSelected); //设置选中位置

        } else {
            mGridSelected = null;
            mDcWordSelect = null;
        }

    }

    /**
     * 设置选中格子的位置
     */
    private void setSelectPotison(TywdcGrid selectedGrid) {
        if (selectedGrid == null) {
            return;
        }
        if (mFrameShuru == null) {
            return;
        }
        int gridId = selectedGrid.getGridId();
        if (gridId < 0 || gridId >= mIntTotalGridNum) {
            return;
        }
        // Each step is one cell plus one gap. With 106 px cells and 6 px gaps, id 21 (column 3,
        // row 2) gives leftMargin 6 + 112 * 3 = 342 and topMargin 112 * 2 = 224.
        int allGridWidth = mIntGridWidth + mIntGridInterval;
        int horiIndex = gridId % mIntGridLineNum; //水平方向
        int verticalIndex = gridId / mIntGridLineNum; //垂直方向
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameShuru.getLayoutParams();
        // Only the left side gets a leading gap, matching the row layout, where the first row has
        // no top margin.
        layoutParams.leftMargin = mIntGridInterval + allGridWidth * horiIndex;
        layoutParams.topMargin = allGridWidth * verticalIndex;
        mFrameShuru.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏选中指示
     */
    public void hideSelect() {
        if (mFrameShuru != null) {
            mFrameShuru.setVisibility(View.GONE);
        }
    }

    /**
     * 显示选中指示
     */
    public void showSelect() {
        if (mFrameShuru != null) {
            mFrameShuru.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填写提交时错误
     */
    public void onFillError() {
        hideSelect();
    }

    /**
     * 关卡切换时取消一切
     */
    private void levelClear() {
        // Both selection references are cleared before the cells, so autoSelectGrid will pick a
        // fresh cell after the next load.
        mGridSelected = null;
        mDcWordSelect = null;
        if (mListGrids != null) {
            for (int i = 0; i < mListGrids.size(); i++) {
                TywdcGrid grid = mListGrids.get(i);
                if (grid == null) {
                    continue;
                }
                grid.clear();
            }
        }
        if (mListDcWords != null) {
            mListDcWords.clear();
        }
    }

    private void onPageViewClick(View view) {
        // Taps that mAntiShake.check rejects are dropped before any key or hint handling.
        if (mAntiShake.check(view)) return;
        int viewId = view.getId();
        // Each of the 26 letter keys sends its uppercase letter to fillLetter; back closes the
        // screen.
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.fl_fill_q) {
            fillLetter("Q");
        } else if (viewId == R.id.fl_fill_w) {
            fillLetter("W");
        } else if (viewId == R.id.fl_fill_e) {
            fillLetter("E");
        } else if (viewId == R.id.fl_fill_r) {
            fillLetter("R");
        } else if (viewId == R.id.fl_fill_t) {
            fillLetter("T");
        } else if (viewId == R.id.fl_fill_y) {
            fillLetter("Y");
        } else if (viewId == R.id.fl_fill_u) {
            fillLetter("U");
        } else if (viewId == R.id.fl_fill_i) {
            fillLetter("I");
        } else if (viewId == R.id.fl_fill_o) {
            fillLetter("O");
        } else if (viewId == R.id.fl_fill_p) {
            fillLetter("P");
        } else if (viewId == R.id.fl_fill_a) {
            fillLetter("A");
        } else if (viewId == R.id.fl_fill_s) {
            fillLetter("S");
        } else if (viewId == R.id.fl_fill_d) {
            fillLetter("D");
        } else if (viewId == R.id.fl_fill_f) {
            fillLetter("F");
        } else if (viewId == R.id.fl_fill_g) {
            fillLetter("G");
        } else if (viewId == R.id.fl_fill_h) {
            fillLetter("H");
        } else if (viewId == R.id.fl_fill_j) {
            fillLetter("J");
        } else if (viewId == R.id.fl_fill_k) {
            fillLetter("K");
        } else if (viewId == R.id.fl_fill_l) {
            fillLetter("L");
        } else if (viewId == R.id.fl_fill_z) {
            fillLetter("Z");
        } else if (viewId == R.id.fl_fill_x) {
            fillLetter("X");
        } else if (viewId == R.id.fl_fill_c) {
            fillLetter("C");
        } else if (viewId == R.id.fl_fill_v) {
            fillLetter("V");
        } else if (viewId == R.id.fl_fill_b) {
            fillLetter("B");
        } else if (viewId == R.id.fl_fill_n) {
            fillLetter("N");
        } else if (viewId == R.id.fl_fill_m) {
            fillLetter("M");
        } else if (viewId == R.id.ll_tishi) { //提示
            if (mIntTiShiCnt >= mIntTiShiMaxCnt) {
                return;
            }
            if (mFrameShuru != null && mFrameShuru.getVisibility() != View.VISIBLE) {
                ToastUtils.showShortToast("请先选择一个空格框");
                return;
            }
            if (mBooleanForbidenTishi) {
                return;
            }
            // The cooldown starts before the selection check, so a tap with nothing selected still
            // locks the button for 1.5 seconds.
            mBooleanForbidenTishi = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBooleanForbidenTishi = false;
                }
            }, 1500);
            // Without a selected cell or a loaded word list there is nothing to fill.
            if (mGridSelected == null || mListDcWords == null) {
                return;
            }
            // A visible ad icon means a reward ad must finish first; the flag keeps a second tap
            // from starting another ad.
            if (mImageTiShiAdIcon.getVisibility() == View.VISIBLE) { //先看 广告
                if (mBooleanIsShowTiShiAd) {
                    return;
                }
                mBooleanIsShowTiShiAd = true;
                AdPlayUtil.getInstance(YwdcActivity.this).playJlAd(YwdcActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // On ad success the "ts_ywdc" record is cleared and then cut, the hint is
                        // applied, the button is refreshed and the ad action is reported.
                        TiLiUtil.clearTili(YwdcActivity.this, "ts_ywdc");
                        TiLiUtil.cutTili(YwdcActivity.this, "ts_ywdc");
                        onTishiClick();
                        resumeTiShi();
                        mBooleanIsShowTiShiAd = false;
                        if (adSuccessBean != null) {
                            String codeId = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(YwdcActivity.this, "tishi_ts_ywdc", type, codeId, clickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanIsShowTiShiAd = false;
                        // Failures with error code -1 close the ad silently; other failures show a
                        // toast, and in both cases no hint is used.
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            } else {
                // Without an ad, the "ts_ywdc" cut happens right away and the hint is applied.
                TiLiUtil.cutTili(this, "ts_ywdc");
                onTishiClick();
                resumeTiShi();
            }
        }
    }

    /**
     * 提示点击
     */
    private void onTishiClick() {
        // A hint needs both a selected cell and a selected word; without them it returns early and
        // the counter is not touched.
        if (mGridSelected == null || mDcWordSelect == null) {
            return;
        }
        List<TywdcGrid> gridsList = mDcWordSelect.getmListGrids();
        if (gridsList == null) {
            return;
        }
        // One use is counted per hint, however many cells it fills.
        mIntTiShiCnt++;
        for (TywdcGrid gridTishi : gridsList) {
            if (gridTishi == null) {
                continue;
            }
            if (!gridTishi.isSpaceGrid()) {
                continue;
            }
            autoFillRightGrid(gridTishi);
        }
    }

    /**
     * 自动填正确答案
     */
    private void autoFillRightGrid(TywdcGrid gridTishi) {
        if (gridTishi == null) {
            return;
        }
        int status = gridTishi.getmIntStatus();
        // Cells already at status 4 are left as they are; any other space cell has its fill
        // cancelled and is refilled with its correct letter.
        if (status == 4) {
            return; //已正确 不自动填充
        }
        // The old fill is cancelled before getCharText, so a wrong letter is replaced and not
        // stacked on top of.
        gridTishi.cancelFill();
        String charText = gridTishi.getCharText();
        if (TextUtils.isEmpty(charText)) {
            return;
        }
        gridTishi.fillGrid(charText);
    }

    // 填写字母
    private void fillLetter(String letter) {
        // Letter keys do nothing until a cell is selected; the cell itself handles the letter
        // through fillGrid.
        if (mGridSelected == null) {
            return;
        }
        mGridSelected.fillGrid(letter);
    }

    @Override
    public void finish() {
        // Removing pending callbacks stops the hint cooldown reset from running after the screen
        // has closed.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 下一关
     */
    public void passLevel() {
        // Unless the last response reported a next level (value 1), the no-level float is shown
        // instead of the pass float.
        if (mIntHasNextLevel != 1) {
            FloatShowUtil.showNoLevelFloat(YwdcActivity.this, mFrameFloat,"ywdc");
            return;
        }
        // The pass float gets the current level text. Its success callback rebuilds the cells and
        // loads the next level, and the float is hidden only when that load returns status 0.
        FloatShowUtil.showPassLevelFloat(YwdcActivity.this, mFrameFloat,"ywdc","tl_ywdc", mTextLevelCnt.getText().toString(), new IOnSuccess() {
            @Override
            public void onSuccess() {
                createBgGrids(); //  创建小方格
                getLevelData(new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    }
                });
            }
        });
    }
}
