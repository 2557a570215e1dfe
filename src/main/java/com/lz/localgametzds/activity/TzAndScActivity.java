/*
 * Runs one 9×9 word-puzzle board: it sizes the board once the scroll view is laid out, builds 81
 * grid cells, and fetches a level whose entries (TzJuZi) each claim a run of those cells by index.
 * Tapping a cell goes through setmGridSelected and selectGrid, which restyle the cell and its
 * entry, move the blue selection frame over it and open the soft keyboard on that cell's EditText.
 * A hint fills the selected entry's blank cells, either by spending an allowance through TiLiUtil
 * or, when the ad icon is shown, after a rewarded ad plays. passLevel then either fetches the next
 * level onto a rebuilt board or shows the no-more-levels float. mListGrids, mGridSelected and
 * mTzJuZiSelect hold the shared state that every step reads and replaces.
 */
package com.lz.localgametzds.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.lz.localgametzds.tywdcgame.WordBean;
import com.lz.localgametzds.tzdsgame.TzJuZi;
import com.lz.localgametzds.tzdsgame.TzdsGrid;
import com.lz.localgametzds.utils.FloatShowUtil;
import com.lz.localgametzds.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgametzds.utils.HTTPUtils.HttpUtil;
import com.lz.localgametzds.utils.JsonUtil;
import com.lz.localgametzds.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgametzds.utils.RequestFailStausUtil;
import com.lz.localgametzds.utils.ScreenUtils;
import com.lz.localgametzds.utils.SoftHideKeyBoardUtil;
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

public class TzAndScActivity extends BaseActivity {
    public static final String TEXT_COLOR_NORMAL = "#38497e";
    public static final String TEXT_COLOR_ERROR = "#ffffff";
    public static final String TEXT_COLOR_RIGHT = "#ffffff";
    /**
     * Board side length; with mIntTotalGridNum it fixes the board at 9 * 9 = 81 cells, and ids map
     * to row = id / 9 and column = id % 9.
     */
    private static final int mIntGridLineNum = 9;
    /**
     * Pixel size of one square cell, computed in the global-layout callback; createBgGrids and
     * setSelectPotison read it, so both must run after that callback.
     */
    private        int             mIntGridWidth;
    private        int             mIntGridInterval;//表格宽度/间距
    private        LinearLayout    mLinearLevel;//游戏排面
    private TextView  mTextShiYi;
    private        TextView        mTextLevelCnt;//关卡数
    //游戏
    private        int             mIntTotalGridNum;//表格数量
    /**
     * The selection frame is sized to exactly one cell, so it can cover the selected grid.
     */
    private        int             mIntShuruSize;
    /**
     * Hints used in the current level; reset to 0 by each successful level load and compared
     * against mIntTiShiMaxCnt to enable or disable the hint button.
     */
    private        int             mIntTiShiCnt;
    private        int             mIntTiShiMaxCnt;
    private int mIntAllGridsEmpty;//0-不全部留空1-全部留空
    private        List<TzdsGrid>  mListGrids;//全部的表格
    private List<TzJuZi> mListTzJuZis;//存放本关所有句子
    private        LinearLayout    mLinearTishi;
    private ImageView mImageTiShiAdIcon;//提示的广告按钮
    private        TextView        mTextTiShiText;
    private        FrameLayout     mFrameShuru;
    private        int             mIntHasNextLevel;//是否有下一关0-没有1-有
    private String mStringGameScene;//场景
    private String mStringTLScene;//体力
    private String mStringTSScene;//提示
    private        FrameLayout     mFrameFloat;//游戏弹窗
    /**
     * Set before the level request and cleared in both callbacks, so a second getLevelData call
     * while one is in flight is ignored and does not spend another allowance unit.
     */
    private boolean mBooleanIsLoadingLevelData;//是否正在加载关卡数据
    /**
     * Keeps a second tap from starting another rewarded ad while one is already playing; cleared
     * on both success and failure.
     */
    private boolean mBooleanIsShowTiShiAd;//是否正在播放提示广告
    /**
     * The cell currently under the selection frame, or null before the first selection and after
     * levelClear.
     */
    private TzdsGrid  mGridSelected;
    /**
     * The entry whose explanation is shown and whose cells a hint fills; it changes only when the
     * new selection's cell does not belong to it.
     */
    private TzJuZi mTzJuZiSelect;

    public List<TzdsGrid> getmListGrids() {
        return mListGrids;
    }

    public TzdsGrid getmGridSelected() {
        return mGridSelected;
    }

    public TzJuZi getmTzJuZiSelect() {
        return mTzJuZiSelect;
    }

    public List<TzJuZi> getmListTzJuZis() {
        return mListTzJuZis;
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Bound to the main looper, so the hint lockout reset runs on the UI thread; finish clears its
     * pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isFillingSel=false;

    public boolean isFillingSel() {
        return isFillingSel;
    }

    public void setFillingSel(boolean fillingSel) {
        isFillingSel = fillingSel;
    }

    private int mIntWillFillCnt;

    public int getmIntWillFillCnt() {
        return mIntWillFillCnt;
    }

    public void setmIntWillFillCnt(int mIntWillFillCnt) {
        this.mIntWillFillCnt = mIntWillFillCnt;
    }
    /**
     * Stays true for 1500 ms after each accepted hint tap, independently of the anti-shake check
     * in onPageViewClick.
     */
    private boolean mBooleanForbidenTishi = false;//是否禁止提示(防止过快点击)

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the views are bound here; board sizing and the first level request wait for the
        // layout pass inside initView.
        setContentView(R.layout.activity_tzds);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        //设置主题状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        //true 表示要字体颜色要更改成黑色，false反之
        StatusBarUtils.setStatusBarFontColor(this, true);
        SoftHideKeyBoardUtil.assistActivity(this);
        // The three extras select the game mode and the allowance keys for playing and for hints;
        // if any is empty, finish is called.
        mStringGameScene = getIntent().getStringExtra("gameScene");
        mStringTLScene = getIntent().getStringExtra("tl_scene");
        mStringTSScene = getIntent().getStringExtra("ts_scene");
        if (TextUtils.isEmpty(mStringGameScene) || TextUtils.isEmpty(mStringTLScene)||TextUtils.isEmpty(mStringTSScene)) {
            finish();
        }
        // 9 * 9 = 81; the selection, positioning and auto-select code uses this count to reject
        // partial grid lists and out-of-range ids.
        mIntTotalGridNum = mIntGridLineNum*mIntGridLineNum;
        View view = findViewById(R.id.iv_back);
        view.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        mTextLevelCnt = findViewById(R.id.tv_level_cnt);
        // The 2 dp gap between cells, converted to pixels, is used both as the spacing between
        // cells and as the frame offset in setSelectPotison.
        mIntGridInterval = ScreenUtils.getFitScreenSizeDp2Px(this, 2);
        mTextShiYi = findViewById(R.id.tv_shiyi);
        mLinearLevel = findViewById(R.id.ll_level);
        mFrameShuru = findViewById(R.id.fl_cy_shuru);
        mLinearTishi = findViewById(R.id.ll_tishi);
        mTextTiShiText = findViewById(R.id.tv_tishi_text);
        mImageTiShiAdIcon = findViewById(R.id.iv_tishi_ad_icon);
        View shineView = findViewById(R.id.view_cy_shuru_shine);
        YoYo.with(Techniques.Flash)
                .duration(2000)
                .repeat(YoYo.INFINITE)
                .playOn(shineView);
        FrameLayout flQiPan=findViewById(R.id.fl_qipan);
        ScrollView scrollView=findViewById(R.id.scrollview);
        // View sizes are zero until layout, so the board is measured here instead of in onCreate.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this block run once; otherwise every later
                // layout pass would rebuild the cells and re-request the level, spending the
                // allowance again.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                OverScrollDecoratorHelper.setUpOverScroll(scrollView);
                int allWidth=scrollView.getWidth()-ScreenUtils.getFitScreenSizeDp2Px(TzAndScActivity.this,20);
                // Nine cells share the width left after ten gaps, with integer division. Example:
                // allWidth 1000 and interval 4 give (1000 - 40) / 9 = 106.
                mIntGridWidth=(allWidth-mIntGridInterval*(mIntGridLineNum+1))/mIntGridLineNum;
                // The width reserves ten gaps but the height only eight, matching createBgGrids,
                // where every row except the first gets a top margin. With 106 and 4 this gives
                // 994 wide and 986 tall.
                int linearLevelWidth=mIntGridWidth*mIntGridLineNum+mIntGridInterval*(mIntGridLineNum+1);
                int linearLevelHeight=mIntGridWidth*mIntGridLineNum+mIntGridInterval*(mIntGridLineNum-1);
                FrameLayout.LayoutParams layLevelLayoutParams = (FrameLayout.LayoutParams) mLinearLevel.getLayoutParams();
                layLevelLayoutParams.width=linearLevelWidth;
                layLevelLayoutParams.height=linearLevelHeight;
                mLinearLevel.setLayoutParams(layLevelLayoutParams);
                mIntShuruSize = mIntGridWidth;
                FrameLayout.LayoutParams flShuruParams = (FrameLayout.LayoutParams) mFrameShuru.getLayoutParams();
                flShuruParams.height = mIntShuruSize;
                flShuruParams.width = mIntShuruSize;
                mFrameShuru.setLayoutParams(flShuruParams);
                GradientDrawable gadrawable = new GradientDrawable();
                gadrawable.setColor(Color.parseColor("#5987fc"));
                gadrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(TzAndScActivity.this, 3));
                mFrameShuru.setBackground(gadrawable);
                int scrollviewHeight=scrollView.getHeight();
                int baseMarginTop=mIntGridInterval;
                FrameLayout.LayoutParams qipanLayoutParams=(FrameLayout.LayoutParams)flQiPan.getLayoutParams();
                // A board at least as tall as the scroll view is pinned one gap from the top; a
                // shorter board is centred. Example: a height of 1200 with a board of 986 gives a
                // top margin of (1200 - 986) / 2 = 107.
                if (linearLevelHeight+baseMarginTop>=scrollviewHeight){
                    qipanLayoutParams.topMargin=baseMarginTop;
                }else {
                    qipanLayoutParams.topMargin=(scrollviewHeight-linearLevelHeight)/2;
                }
                flQiPan.setLayoutParams(qipanLayoutParams);
                // The cells must exist before the level request, because loadLevel looks cells up
                // by id in mListGrids.
                createBgGrids();
                getLevelData(null);
            }
        });
    }

    /**
     * 创建成语盘面
     */
    private void createBgGrids() {
        // Rebuilding discards the old cell objects and views, so any references to them kept by
        // entries or the selection become stale; loadLevel's levelClear resets the selection.
        if (mListGrids == null) {
            mListGrids = new ArrayList<>();
        } else {
            mListGrids.clear();
        }
        mLinearLevel.removeAllViews();
        for (int rowId = 0; rowId < mIntGridLineNum; rowId++) {
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (rowId == 0) {
                linearParams.topMargin = 0;
            } else {
                linearParams.topMargin = mIntGridInterval;
            }
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linearParams);
            // The id is row * 9 + column, which equals the cell's index in mListGrids. Example:
            // row 2, column 5 gives 23. setmGridSelected and setSelectPotison depend on that
            // equality.
            for (int lineId = 0; lineId < mIntGridLineNum; lineId++) {
                TzdsGrid tzdsGrid = new TzdsGrid(this);
                tzdsGrid.clear();
                tzdsGrid.setGridParentAndParams(linearLayout, mIntGridWidth, mIntGridInterval, lineId);
                tzdsGrid.setGridId(rowId * mIntGridLineNum + lineId);
                tzdsGrid.bindLevelGrids(this);
                mListGrids.add(tzdsGrid);
            }
            mLinearLevel.addView(linearLayout);
        }
    }

    /**
     * 获取关卡数据
     */
    private void getLevelData(IOnSuccess iOnSuccess) {
        // Only one level request may be outstanding. A repeat call returns without calling
        // iOnSuccess, so a caller waiting on it gets no callback.
        if (mBooleanIsLoadingLevelData){
            return;
        }
        mBooleanIsLoadingLevelData=true;
        //体力减1
        TiLiUtil.cutTili(this,mStringTLScene);
        // The scene extra picks which level-query action the server receives; any value other than
        // "sczm" uses the tzds action.
        String action = "sczm".equals(mStringGameScene) ? "queryCurLevel_sczm" : "queryCurLevel_tzds";
        HashMap<String,String> datamap=new HashMap<>();
        datamap.put("action",action);
        HttpUtil.getInstance().postFormRequest(this, "https://app.puzzle.example//miniapp/tzds/tzds.ashx", datamap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared before any parsing, so an empty body or a parse exception
                // still leaves later requests possible.
                mBooleanIsLoadingLevelData = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Strips any byte-order-mark characters, which would otherwise break JSONObject
                // parsing.
                result = result.replace("\uFEFF", "");
                JSONObject jsonObject = new JSONObject(result);
                JSONObject level_data_json= JsonUtil.getJsonInJson(jsonObject,"levelData");
                if (level_data_json !=null){
                    JSONArray idioms_json = JsonUtil.getJSONArrayInJson(level_data_json, "idioms");
                    if (idioms_json !=null){
                        // Each idiom's string "id" is replaced with its integer value, so the
                        // re-serialized JSON carries a number. A non-numeric id makes
                        // Integer.parseInt throw, and that exception leaves requestSuccess.
                        for (int i = 0; i < idioms_json.length(); i++) {
                            JSONObject ido_json= (JSONObject) idioms_json.get(i);
                            String id = JsonUtil.getStringInJson(ido_json, "id", "");
                            if (!TextUtils.isEmpty(id)) {
                                ido_json.remove("id");
                                ido_json.put("id",Integer.parseInt(id.trim()));
                            }
                        }
                    }
                    result=jsonObject.toString();
                }
                TcyBean tcyBean = mGson.fromJson(result, TcyBean.class);
                if (tcyBean == null) {
                    return;
                }
                int status = tcyBean.getStatus();
                // Status 0 loads the level, 100 shows the no-level float, and any other status is
                // passed to the shared error handler. iOnSuccess runs only for status 0.
                if (status == 0) {
                    int level = tcyBean.getLevel();
                    mTextLevelCnt.setText(level + "");
                    mIntHasNextLevel = tcyBean.getHasNextLevel();
                    mIntTiShiCnt = 0;
                    mIntTiShiMaxCnt = tcyBean.getLevelMaxTipsTimes();
                    // The all-empty flag must be stored before loadLevel, which reads it to decide
                    // whether every cell becomes a blank.
                    mIntAllGridsEmpty=tcyBean.getAllGridsEmpty();
                    loadLevel(tcyBean.getLevelData());
                    if (iOnSuccess != null) {
                        iOnSuccess.onSuccess();
                    }
                } else if (status == 100) {
                    FloatShowUtil.showNoLevelFloat(TzAndScActivity.this, mFrameFloat,mStringGameScene);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(TzAndScActivity.this, result);
                }
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadingLevelData = false;
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * 加载关卡数据
     */
    private void loadLevel(TcyLevelBean levelBean) {
        if (levelBean==null){
            return;
        }
        // Clears the selection and every cell before the new level's entries are attached.
        levelClear();
        if (mListTzJuZis==null){
            mListTzJuZis=new ArrayList<>();
        }else {
            mListTzJuZis.clear();
        }
        List<TcyLevelBean.IdiomsBean> idiomsBeans = levelBean.getIdioms();
        if (idiomsBeans == null) {
            return;
        }
        // Each idiom becomes one TzJuZi over its cells. A cell id listed by two idioms adds the
        // same TzdsGrid object to both, which is how crossing entries share a cell. Idioms with a
        // null grid list are skipped entirely.
        for (int i = 0; i < idiomsBeans.size(); i++) {
            List<TzdsGrid> listGrids=new ArrayList<>();
            TcyLevelBean.IdiomsBean idiomsBean = idiomsBeans.get(i);
            if (idiomsBean != null) {
                List<TcyLevelBean.IdiomsBean.GridsBean> gridsBeans = idiomsBean.getGrids();
                if (gridsBeans==null){
                    continue;
                }
                for (int j = 0; j < gridsBeans.size(); j++) {
                    TcyLevelBean.IdiomsBean.GridsBean gridsBean = gridsBeans.get(j);
                    if (gridsBean != null) {
                        // With the all-empty flag set to 1, every cell is forced to be a blank to
                        // fill, whatever the server marked.
                        if (mIntAllGridsEmpty==1){
                            gridsBean.setSpace(true);
                        }
                        int gridId=gridsBean.getId();
                        // Ids at or beyond the 81 built cells are skipped rather than failing, so
                        // the entry simply has fewer cells.
                        if (mListGrids==null||gridId>=mListGrids.size()||mListGrids.get(gridId)==null){
                            continue;
                        }
                        TzdsGrid grid = mListGrids.get(gridId);
                        grid.setTextColor(TEXT_COLOR_NORMAL);
                        grid.select(true);
                        grid.setSelectMode(false);
                        grid.setSpaceGrid(gridsBean.isSpace());
                        listGrids.add(grid);
                    }
                }
                TzJuZi tzJuZi=new TzJuZi(listGrids);
                mListTzJuZis.add(tzJuZi);
                WordBean wordBean = new WordBean();
                wordBean.setWord(idiomsBean.getWord());
                wordBean.setCyid(idiomsBean.getId());
                wordBean.setShiyi(idiomsBean.getShiyi());
                tzJuZi.setIdiomData(wordBean);
                tzJuZi.updateGrids();
            }
        }
        // The frame stays hidden until the player picks a blank, and onPageViewClick relies on
        // that visibility to refuse hints before a selection.
        this.hideSelect();
        mTextShiYi.setText("选择空格框按提示填字");
        mLinearTishi.setOnClickListener(mClickListener);
        resumeTiShi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumeTiShi();
        // The keyboard reopens only when a cell is still selected and no float (pass or no-level
        // dialog) is occupying mFrameFloat.
        if (mGridSelected!=null&&mFrameFloat!=null&&mFrameFloat.getChildCount()<=0){
            this.showKeyBoard();
        }
    }

    /**
     * Refreshes the hint button. Once the level's hint cap is reached it is greyed out and the ad
     * icon hidden; before that, the ad icon shows only when TiLiUtil reports no allowance left for
     * the hint scene. Before any level loads, both counts are 0, so the button starts greyed.
     */
    private void resumeTiShi() {
        if (mIntTiShiCnt >= mIntTiShiMaxCnt) {//当前提示的次数已经超过这一关最大的提示次数,提示变灰
            mImageTiShiAdIcon.setVisibility(View.GONE);
            mTextTiShiText.setTextColor(Color.parseColor("#e1e5f2"));
            GradientDrawable gadrawable = new GradientDrawable();
            gadrawable.setColor(Color.parseColor("#bfc8e5"));
            gadrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 14));
            mLinearTishi.setBackground(gadrawable);
            return;
        }
        mTextTiShiText.setTextColor(Color.parseColor("#ffffff"));
        GradientDrawable gadrawable = new GradientDrawable();
        gadrawable.setColor(Color.parseColor("#5073ea"));
        gadrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 14));
        mLinearTishi.setBackground(gadrawable);
        boolean hasTili = TiLiUtil.hasTili(this,mStringTSScene);
        // The ad icon's visibility is what onPageViewClick checks to choose between the ad path
        // and the allowance path.
        if (hasTili) {
            mImageTiShiAdIcon.setVisibility(View.GONE);
        } else {
            mImageTiShiAdIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自动选择一个空格,左上-右上-左下-右下
     */
    private void autoSelectGrid() {
        // Does nothing while a cell is already selected. Otherwise it selects the first empty
        // blank in reading order, searching the four quadrants in turn.
        if (mGridSelected==null){
            if (mListGrids==null){
                return;
            }
            // Math.round(9 / 2f) = 5, so rows and columns 0–4 form the top and left halves and 5–8
            // the bottom and right. The four loops below cover every cell exactly once. Example:
            // id 23 is row 2, column 5, so it falls in the top-right quadrant.
            int boundKeepThreshold= Math.round(mIntGridLineNum/2f);
            if (mIntTotalGridNum>mListGrids.size()){
                return;
            }
            for (int i = 0; i < mListGrids.size(); i++) {
                TzdsGrid grid=mListGrids.get(i);
                if (grid==null){
                    continue;
                }
                int row = i / mIntGridLineNum;
                int line = i % mIntGridLineNum;
                if (row>=boundKeepThreshold||line>=boundKeepThreshold){//左上
                    continue;
                }
                boolean spaceGrid = grid.isSpaceGrid();
                String fillChar = grid.getFillChar();
                if (spaceGrid&&TextUtils.isEmpty(fillChar)){
                    selectGrid(grid);
                    return;
                }
            }
            for (int i = 0; i < mListGrids.size(); i++) {
                TzdsGrid grid=mListGrids.get(i);
                if (grid==null){
                    continue;
                }
                int row = i / mIntGridLineNum;
                int line = i % mIntGridLineNum;
                if (row>=boundKeepThreshold||line<boundKeepThreshold){//右上
                    continue;
                }
                boolean spaceGrid = grid.isSpaceGrid();
                String fillChar = grid.getFillChar();
                if (spaceGrid&&TextUtils.isEmpty(fillChar)){
                    selectGrid(grid);
                    return;
                }
            }
            for (int i = 0; i < mListGrids.size(); i++) {
                TzdsGrid grid=mListGrids.get(i);
                if (grid==null){
                    continue;
                }
                int row = i / mIntGridLineNum;
                int line = i % mIntGridLineNum;
                if (row<boundKeepThreshold||line>=boundKeepThreshold){//左下
                    continue;
                }
                boolean spaceGrid = grid.isSpaceGrid();
                String fillChar = grid.getFillChar();
                if (spaceGrid&&TextUtils.isEmpty(fillChar)){
                    selectGrid(grid);
                    return;
                }
            }
            for (int i = 0; i < mListGrids.size(); i++) {
                TzdsGrid grid=mListGrids.get(i);
                if (grid==null){
                    continue;
                }
                int row = i / mIntGridLineNum;
                int line = i % mIntGridLineNum;
                if (row<boundKeepThreshold||line<boundKeepThreshold){//右下
                    continue;
                }
                boolean spaceGrid = grid.isSpaceGrid();
                String fillChar = grid.getFillChar();
                if (spaceGrid&&TextUtils.isEmpty(fillChar)){
                    selectGrid(grid);
                    return;
                }
            }
        }
    }

    /**
     * 选中格子
     */
    public void setmGridSelected(TzdsGrid gridSelected) {
        if(gridSelected==null){
            return;
        }
        // Rejects the tap unless all 81 cells exist and the id is in range, since the id is used
        // directly as a list index.
        if (mListGrids==null||mListGrids.size()<mIntTotalGridNum){
            return;
        }
        int gridId = gridSelected.getGridId();
        if(gridId<0||gridId>=mIntTotalGridNum){
            return;
        }
        TzdsGrid listGrid = mListGrids.get(gridId);
        if (listGrid==null){
            return;
        }
        boolean gridSpace = listGrid.isSpaceGrid();
        String fillChar = listGrid.getFillChar();
        // Only blanks that have no character yet can be selected; tapping a filled or fixed cell
        // does nothing.
        if (gridSpace&&TextUtils.isEmpty(fillChar)){
            showSelect();
            SoundPoolUtil.getInstance().playSelGrid(this);
            this.selectGrid(gridSelected);
        }
    }

    /**
     * 选中格子
     */
    public void selectGrid(TzdsGrid gridSelected) {
        //取消格子
        if (mGridSelected!=null){
            // First the previously selected cell is restored. Its highlight is replaced with label
            // 4 unless its status is 3 or 4, which keep their own labels.
            int getmIntStatus = mGridSelected.getmIntStatus();
            if (getmIntStatus!=4&&getmIntStatus!=3){
                mGridSelected.showLabelStatus(4);
            }
            if (mGridSelected.getmListIdiom()!=null&&mGridSelected.getmListIdiom().size()>0){
                List<TzJuZi> listIdiom = mGridSelected.getmListIdiom();
                TzJuZi tzJuZiSel=null;
                // The entry to restyle is the current one if the cell belongs to it; otherwise it
                // is the first entry through that cell that is not yet complete. If all are
                // complete, none is restyled.
                if (mTzJuZiSelect==null|| !listIdiom.contains(mTzJuZiSelect)){//不包含当前成语
                    for (TzJuZi ci : listIdiom) {
                        if (!ci.checkIdiomFillResult()) {
                            tzJuZiSel = ci;
                            break;
                        }
                    }
                }else {
                    tzJuZiSel=mTzJuZiSelect;
                }
                if (tzJuZiSel!=null){
                    List<TzdsGrid> listGrids = tzJuZiSel.getmListGrids();
                    for (TzdsGrid grid : listGrids) {
                        int status = grid.getmIntStatus();
                        boolean isSpaceGrid = grid.isSpaceGrid();
                        // Blanks map status 4 to label 3 with the error colour, status 3 to label
                        // 2 with the right colour, and anything else to label 4 in the normal
                        // colour. Fixed cells map status 4 to label 3 and anything else to label
                        // 1.
                        if (isSpaceGrid){
                            if (status==4){
                                grid.setTextColor(TzAndScActivity.TEXT_COLOR_ERROR);
                                grid.showLabelStatus(3);
                            }else if (status==3){
                                grid.setTextColor(TzAndScActivity.TEXT_COLOR_RIGHT);
                                grid.showLabelStatus(2);
                            }else {
                                grid.setTextColor(TEXT_COLOR_NORMAL);
                                grid.showLabelStatus(4);
                            }
                        }else {
                            if (status==4){
                                grid.showLabelStatus(3);
                            }else {
                                grid.showLabelStatus(1);
                            }
                        }
                    }
                }
            }
        }
        //选择格子
        if (gridSelected != null) {
            // A null argument skips this block and just clears the selection fields; the previous
            // cell has already been restyled above.
            mGridSelected=gridSelected;
            mGridSelected.showLabelStatus(5);
            if (mGridSelected.getmListIdiom()!=null&&mGridSelected.getmListIdiom().size()>0){
                List<TzJuZi> listIdiom = mGridSelected.getmListIdiom();
                TzJuZi tzJuZiSel=null;
                // mTzJuZiSelect changes only when the new cell is outside it, so tapping along the
                // same entry keeps that entry even at a crossing. Example: a cell shared by
                // entries A and B keeps A selected if A was current.
                if (mTzJuZiSelect==null|| !listIdiom.contains(mTzJuZiSelect)){//不包含当前成语
                    for (TzJuZi ci : listIdiom) {
                        if (!ci.checkIdiomFillResult()) {
                            tzJuZiSel = ci;
                            mTzJuZiSelect=tzJuZiSel;
                            break;
                        }
                    }
                }else {
                    tzJuZiSel=mTzJuZiSelect;
                }
                //处理未完成成语的空格格子样式
                for (TzJuZi ci : listIdiom) {
                    if (ci.checkIdiomFillResult()) {
                        continue;
                    }
                    List<TzdsGrid> listGrids = ci.getmListGrids();
                    for (TzdsGrid grid : listGrids) {
                        int status = grid.getmIntStatus();
                        boolean isSpaceGrid = grid.isSpaceGrid();
                        if (isSpaceGrid){
                            if (status==4){
                                grid.setmIntStatus(4);
                                grid.setTextColor(TzAndScActivity.TEXT_COLOR_ERROR);
                                grid.showLabelStatus(3);
                            }else if (status==3){
                                grid.setmIntStatus(3);
                                grid.setTextColor(TzAndScActivity.TEXT_COLOR_RIGHT);
                                grid.showLabelStatus(2);
                            }else {
                                String fillChar = grid.getFillChar();
                                if (TextUtils.isEmpty(fillChar)){
                                    grid.setmIntStatus(0);
                                }else {
                                    grid.setmIntStatus(2);
                                }
                                grid.setTextColor(TEXT_COLOR_NORMAL);
                                grid.showLabelStatus(4);
                            }
                        }
                    }
                }
                //处理选中成语
                if (tzJuZiSel!=null){
                    List<TzdsGrid> listGrids = tzJuZiSel.getmListGrids();
                    for (TzdsGrid grid : listGrids) {
                        grid.showLabelStatus(7);
                    }
                    WordBean idiomData = tzJuZiSel.getWordBean();
                    if (idiomData!=null&&!TextUtils.isEmpty(idiomData.getShiyi())){
                        mTextShiYi.setText(URLDecoder.decode(idiomData.getShiyi()));
                    }else {
                        mTextShiYi.setText("");
                    }
                }
            }
            // The frame, its position and the keyboard follow every non-null selection, in this
            // order, so the keyboard opens on the cell under the frame.
            this.showSelect();
            this.setSelectPotison(mGridSelected);
            this.showKeyBoard();
        } else {
            mGridSelected = null;
            mTzJuZiSelect = null;
        }
    }

    /**
     * 设置选择框位置
     */
    private void setSelectPotison(TzdsGrid select) {
        if (select == null || mFrameShuru == null) {
            return;
        }
        int selectGridId = select.getGridId();
        if(selectGridId<0||selectGridId >= mIntTotalGridNum ){
            return;
        }
        // Each cell step is width plus gap. The left margin adds one leading gap, while the top
        // margin adds none because the first row has no top margin. Example: width 106, gap 4 and
        // id 23 give left 5 * 110 + 4 = 554 and top 2 * 110 = 220.
        int gridWithMargin = mIntGridWidth + mIntGridInterval;
        int line = selectGridId % mIntGridLineNum;
        int row = selectGridId / mIntGridLineNum;
        FrameLayout.LayoutParams flShuruParams = (FrameLayout.LayoutParams) mFrameShuru.getLayoutParams();
        flShuruParams.leftMargin = line * gridWithMargin + mIntGridInterval;
        flShuruParams.topMargin = row * gridWithMargin;
        mFrameShuru.setLayoutParams(flShuruParams);
    }

    /**
     * Resets the selection and wipes every cell's state but keeps the cell objects, so the same
     * board views are reused by the next loadLevel.
     */
    private void levelClear() {
        mGridSelected = null;
        mTzJuZiSelect = null;
        if (mListGrids!=null){
            for (int i = 0; i < mListGrids.size(); i++) {
                TzdsGrid tzdsGrid=mListGrids.get(i);
                if (tzdsGrid==null){
                    continue;
                }
                tzdsGrid.clear();
            }
        }
        if (mListTzJuZis!=null){
            mListTzJuZis.clear();
        }
    }

    /**
     * 隐藏选择框
     */
    public void hideSelect() {
        if (mFrameShuru != null) {
            mFrameShuru.setVisibility(View.GONE);
        }
    }

    /**
     * 显示选择框
     */
    public void showSelect() {
        if (mFrameShuru != null) {
            mFrameShuru.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyBoard() {
        if (mGridSelected==null){
            return;
        }
        // The keyboard targets the selected cell's own EditText, captured when this method is
        // called.
        EditText editText = mGridSelected.getmTextView();
        if (editText==null){
            return;
        }
        // The focus and keyboard request is delayed 200 ms, so it runs after the selection has
        // been applied rather than in the same frame.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    editText.requestFocus();
                    inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 200L);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Uses whichever view has focus; with no focused view, nothing is hidden.
        View view = TzAndScActivity.this.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager!=null&&view!=null){
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 填充错误
     */
    public void onFillError() {
        //填充失败，选择框隐藏
        hideSelect();
    }

    /**
     * 过关
     */
    public void passLevel() {
        // The keyboard is closed before a float covers the board.
        hideKeyBoard();
        // The next-level path rebuilds all cells first, then hides and empties the float only if
        // the new level loads with status 0. On failure the pass float stays up.
        if (mIntHasNextLevel==1){
            FloatShowUtil.showPassLevelFloat(TzAndScActivity.this, mFrameFloat, mStringGameScene, mStringTLScene, mTextLevelCnt.getText().toString(), new IOnSuccess() {
                @Override
                public void onSuccess() {
                    //进入下一关
                    createBgGrids();
                    getLevelData(new IOnSuccess() {
                        @Override
                        public void onSuccess() {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                        }
                    });
                }
            });
        }else {
            FloatShowUtil.showNoLevelFloat(this, mFrameFloat,mStringGameScene);
        }
    }

    private void onPageViewClick(View view) {
        // mAntiShake filters rapid repeat taps on any view before the id dispatch.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id==R.id.iv_back){
            finish();
        }else if (id==R.id.ll_tishi){//点击提示
            // Guards in order: hint cap reached, no cell selected (frame hidden) with a toast,
            // then the 1500 ms lockout. Only a tap that passes all three starts the lockout.
            if (mIntTiShiCnt >= mIntTiShiMaxCnt) {
                return;
            }
            if (mFrameShuru!=null&&mFrameShuru.getVisibility()!=View.VISIBLE){
                ToastUtils.showShortToast("请先选择一个空格框");
                return;
            }
            if (mBooleanForbidenTishi){
                return;
            }
            mBooleanForbidenTishi=true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBooleanForbidenTishi=false;
                }
            },1500);
            if (mGridSelected!=null&&mListTzJuZis!=null){
                //判断是否需要看广告获取提示
                if (mImageTiShiAdIcon.getVisibility()==View.VISIBLE){
                    hideKeyBoard();
                    //看广告
                    if (mBooleanIsShowTiShiAd){
                        return;
                    }
                    mBooleanIsShowTiShiAd=true;
                    AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            // After a completed ad, the hint scene's allowance is cleared and then
                            // reduced by one, the hint is applied, the button is refreshed, and
                            // the ad event is reported with the scene prefixed by "tishi_".
                            TiLiUtil.clearTili(TzAndScActivity.this,mStringTSScene);
                            TiLiUtil.cutTili(TzAndScActivity.this,mStringTSScene);
                            onTishiClick();
                            resumeTiShi();
                            mBooleanIsShowTiShiAd=false;
                            if (adSuccessBean != null) {
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(TzAndScActivity.this, "tishi_"+mStringTSScene, type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            mBooleanIsShowTiShiAd=false;
                            if (adErrorBean != null) {
                                // A failure toast is shown for any error code other than -1, and
                                // the in-progress flag is always cleared so the player can retry.
                                if (adErrorBean.getErrorCode() != -1) {
                                    ToastUtils.showShortToast("广告加载失败");
                                }
                            }
                        }
                    });
                }else {//没有广告提示直接用体力增加提示
                    //体力减1
                    TiLiUtil.cutTili(this,mStringTSScene);
                    //提示处理
                    onTishiClick();
                    resumeTiShi();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mHandler!=null){
            // Drops the pending lockout reset and any other queued work, so nothing runs on this
            // activity after it finishes.
            mHandler.removeCallbacksAndMessages(null);
        }
        hideKeyBoard();
    }

    /**
     * 提示点击
     */
    private void onTishiClick() {
        // A hint needs both a selected cell and a selected entry; without them the tap leaves the
        // count unchanged.
        if (mGridSelected==null||mTzJuZiSelect==null){
            return;
        }
        List<TzdsGrid> grids = mTzJuZiSelect.getmListGrids();
        if (grids==null){
            return;
        }
        // The count rises before filling, so the hint uses up one of the level's hints even if a
        // cell ends up with no answer character.
        mIntTiShiCnt ++;
        for (TzdsGrid grid : grids) {
            if (grid==null){
                continue;
            }
            // Every blank in the selected entry is filled, not just the selected cell; fixed cells
            // are left alone.
            boolean isSpaceGrid = grid.isSpaceGrid();
            if (isSpaceGrid){
                autoFillRightGrid(grid);
            }
        }
    }

    /**
     * 填充正确格子
     */
    private void autoFillRightGrid(TzdsGrid grid){
        if (grid==null){
            return;
        }
        int status = grid.getmIntStatus();
        // Cells whose status is 4 are left untouched; any other blank has its current fill
        // cancelled and then gets its own answer character.
        if (status==4){
            return;
        }
        grid.cancelFill();
        String charText = grid.getCharText();
        // A cell with no answer text is left cleared after cancelFill.
        if (TextUtils.isEmpty(charText)){
            return;
        }
        grid.setCharLabel(charText);
    }
}
