/*
 * Runs an idiom fill-in puzzle screen. Once the page is measured, it builds a 9×9 board of TcyGrid
 * views and fetches the current level with a form POST. Each idiom's blank grids become shuffled
 * tiles in a bottom tray, and the player taps a tile to fill the selected board grid. Sizes
 * computed in the one-shot global-layout callback are shared by createBgGrids, loadLevel,
 * setSelectPotison and checkAndResizeGameSize, so the board must exist before a level loads. Grid
 * ids equal row*9+column and double as indexes into mListGrids, which is how server data,
 * selection and the input frame's position line up. Hints are capped per level and paid for with a
 * TiLiUtil deduction or a rewarded ad.
 */
package com.lz.localgametzds.activity;

import android.content.Intent;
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
import android.widget.TextView;

import com.lz.localgametzds.R;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.interfac.IOnSuccess;
import com.lz.localgametzds.tcygame.Idiom;
import com.lz.localgametzds.tcygame.TcyGrid;
import com.lz.localgametzds.tcygame.bean.CYBean;
import com.lz.localgametzds.tcygame.bean.TcyBean;
import com.lz.localgametzds.tcygame.bean.TcyLevelBean;
import com.lz.localgametzds.utils.FloatShowUtil;
import com.lz.localgametzds.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgametzds.utils.HTTPUtils.HttpUtil;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * mGson and mAntiShake, used below but not declared here, come from BaseActivity.
 */
public class CytzActivity extends BaseActivity
{
    // 成语填字游戏
    public static final String TEXT_COLOR_BTTTOM = "#ecf1ff";
    /**
     * Applied to every board grid that belongs to an idiom when loadLevel runs. The tray tiles use
     * TEXT_COLOR_BTTTOM instead.
     */
    public static final String TEXT_COLOR_NORMAL = "#38497e";
    public static final String TEXT_COLOR_RIGHT = "#ffffff";
    public static final String TEXT_COLOR_ERROR = "#ffffff";

    // 每行格子数目固定
    private static final int mIntGridLineNum = 9;
    // 背景格子
    private List<TcyGrid> mListGrids;
    // 游戏内容
    private List<Idiom> mListIdioms;

    // 底部格子间距
    private int mIntBottomGridInterval;
    // 格子的间距
    private int mIntGridInterval;
    // 格子大小
    private int mIntGridWidth;
    // 底部格子大小
    private int mIntBottomGridWidth;
    /**
     * Tray tiles are square, so this equals mIntBottomGridWidth. checkAndResizeGameSize multiplies
     * it by the tray's row count to find the tray's height.
     */
    private int mIntBottomGridHeight;
    /**
     * Tiles per tray row. loadLevel starts a new row whenever the tile index is a multiple of
     * this, so 19 tiles open rows at indexes 0, 8 and 16.
     */
    private int mIntBottomGridLineNum = 8;
    // 输入区域大小
    private int mIntShuruSize;

    // 底部格子最上部的高度
    private int mIntBottomGridTopHeight;
    // 游戏区域的高度
    private int mIntGameRootHeight;

    // 回填格子需要的引用变量
    private boolean isFillingSel = false;
    /**
     * Board grid that tray taps fill. levelClear sets it to null, and autoSelectGrid or a player
     * tap sets it again through selectGrid.
     */
    private TcyGrid mGridSelected;
    // 底部选择的格子
    private List<TcyGrid> mListBottomSelGrids;

    // 所有格子为空
    private int mIntAllGridsEmpty;
    // 总格子数
    private int mIntTotalGridNum;
    // 有没有下一关
    private int mIntHasNextLevel;
    // 屏幕宽度
    private int mIntScreenWidth;

    // 提示次数
    private int mIntTiShiCnt;
    // 最大提示次数
    private int mIntTiShiMaxCnt;

    // 游戏主要区域
    private LinearLayout mLinearGamePage;
    // 关卡数字显示控件
    private TextView mTextLevelCnt;
    // 游戏区域控件
    private LinearLayout mLinearLevel;
    // 游戏底部区域控件
    private LinearLayout mLinearBottomGrid;
    // 游戏底部区域的父级 FrameLayout
    private FrameLayout mFrameBottom;
    // 底部的输入区域
    private View mViewShuru;
    // 浮层区域
    private FrameLayout mFrameFloat;
    // 是否处在加载数据的状态
    private boolean mBooleanIsLoadingLevelData;

    // 提示区域
    private FrameLayout mFrameTishi;
    // 提示的文字
    private TextView mTextTiShiText;
    // 提示广告的按钮
    private ImageView mImageTiShiAdIcon;
    // 是否处于展示激励广告的状态
    private boolean mBooleanIsShowTiShiAd;
    // 去购买VIP后执行的回调
    private Runnable mRunnableAfterBuyVip;

    /**
     * Every click on this screen goes through onPageViewClick, which first applies the anti-shake
     * check.
     */
    private CustClickListener mClickListener = new CustClickListener()
    {
        @Override
        protected void onViewClick(View v)
        {
            onPageViewClick(v);
        }
    };
    /**
     * Main-looper handler, used only to lift the hint throttle after 1500 ms. finish drops its
     * pending posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // 禁止快速点击提示
    private boolean mBooleanForbidenTishi = false;

    /**
     * Board grids in row-major id order. createBgGrids clears and refills this same list instance
     * rather than replacing it.
     */
    public List<TcyGrid> getmListGrids()
    {
        return mListGrids;
    }

    /**
     * Idiom objects of the current level. loadLevel empties and refills this same instance on
     * every load.
     */
    public List getmListIdioms()
    {
        return mListIdioms;
    }


    /**
     * This flag is only read and written through these two accessors in this class.
     */
    public boolean isFillingSel()
    {
        return isFillingSel;
    }

    public void setFillingSel(boolean fillingSel)
    {
        isFillingSel = fillingSel;
    }

    @Override
    public void finish()
    {
        // Removing callbacks after super.finish() keeps the delayed hint unlock from running once
        // the screen is closing.
        super.finish();
        if(mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cytz);
        // initView looks up views by id, so it must run after setContentView.
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView()
    {
        // 隐藏虚拟按键
        ScreenUtils.hideSystemUI(this);
        // 隐藏顶部系统状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        // 设置状态栏字体黑色
        StatusBarUtils.setStatusBarFontColor(this, true);
        // 设置页面左上角返回图标的点击事件
        ImageView mImageViewBack = findViewById(R.id.iv_back);
        // The back icon shares mClickListener, so it is also subject to the anti-shake check in
        // onPageViewClick.
        mImageViewBack.setOnClickListener(mClickListener);

        //拿到屏幕宽度
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        mFrameFloat = findViewById(R.id.fl_float);

        // 格子总数
        mIntTotalGridNum = mIntGridLineNum * mIntGridLineNum;

        //头部当前的关卡数字显示控件
        mTextLevelCnt = findViewById(R.id.tv_level_cnt);

        // 关卡区域的格子
        mLinearBottomGrid = findViewById(R.id.ll_level_bottom);
        // 游戏底部的区域
        mFrameBottom = findViewById(R.id.fl_level_bottom);

        // 每行显示8个
        mIntBottomGridLineNum = 8;
        // 底部格子的间隔大小
        mIntBottomGridInterval = ScreenUtils.getFitScreenSizeDp2Px(this,7);
        // 格子的间隔大小
        mIntGridInterval = ScreenUtils.getFitScreenSizeDp2Px(this,2);
        // 初始化底部输入的布局
        mViewShuru = findViewById(R.id.view_cy_shuru);
        //关卡的父布局 LinearLayout
        mLinearLevel = findViewById(R.id.ll_level);
        // 提示
        mFrameTishi = findViewById(R.id.fl_tishi);
        // 提示的文字
        mTextTiShiText = findViewById(R.id.tv_tishi_text);
        // 提示的广告图标
        mImageTiShiAdIcon = findViewById(R.id.iv_tishi_ad_icon);

        // 游戏区域
        mLinearGamePage = findViewById(R.id.ll_game_content_page);
        // 监听区域大小调整
        mLinearGamePage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself on its first call, so sizing, board creation and the
                // first fetch happen once. Later layout passes do not redo them.
                mLinearGamePage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Unscaled page height. checkAndResizeGameSize compares the tray's bottom edge
                // against this to decide whether to shrink the page.
                mIntGameRootHeight = mLinearGamePage.getHeight();
                int mIntWidth = mLinearLevel.getWidth();
                // 计算底部格子尺寸
                mIntBottomGridWidth = (mIntWidth - (mIntBottomGridLineNum + 1) * mIntBottomGridInterval) / mIntBottomGridLineNum;
                // Tiles are forced square. loadLevel uses this height for each tray row, and the
                // resize check uses it to total the rows.
                mIntBottomGridHeight = mIntBottomGridWidth;
                // 格子区域大小
                FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams)mLinearBottomGrid.getLayoutParams();
                // With a 720 px level width and a 14 px gap, each tile is (720 - 9*14)/8 = 74 px
                // by integer division. The tray is then set to 74*8 + 9*14 = 718 px wide, so
                // integer division can leave it slightly narrower than the level width.
                mParams.width = mIntBottomGridWidth * mIntBottomGridLineNum + (mIntBottomGridLineNum + 1) * mIntBottomGridInterval;
                mLinearBottomGrid.setLayoutParams(mParams);

                // 计算格子尺寸
                mIntGridWidth = (mIntWidth - (mIntGridLineNum + 1) * mIntGridInterval) / mIntGridLineNum;
                // With the same 720 px width and a 4 px gap, each grid is (720 - 10*4)/9 = 75 px,
                // and the board side is 75*9 + 4*10 = 715 px. Width and height both get this
                // value, so rows and columns share one pitch of width plus gap.
                int mIntLevelSize = mIntGridWidth * mIntGridLineNum + mIntGridInterval * (mIntGridLineNum + 1);
                FrameLayout.LayoutParams mParamsLevel = (FrameLayout.LayoutParams) mLinearLevel.getLayoutParams();
                mParamsLevel.width = mIntLevelSize;
                mParamsLevel.height = mIntLevelSize;
                mLinearLevel.setLayoutParams(mParamsLevel);


                // 关卡背景修改
                GradientDrawable mDrawableLevel = new GradientDrawable();
                // Rounded background drawn behind the whole board area.
                mDrawableLevel.setColor(Color.parseColor("#ecf1ff"));
                mDrawableLevel.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(CytzActivity.this,9));
                mLinearLevel.setBackground(mDrawableLevel);

                // 初始化底部输入区域
                mIntShuruSize = mIntGridWidth;
                // The input frame is exactly one board grid in size, so setSelectPotison can move
                // it over the selected grid by changing margins alone.
                FrameLayout.LayoutParams mParamsCY = (FrameLayout.LayoutParams)mViewShuru.getLayoutParams();
                mParamsCY.height = mIntShuruSize;
                mParamsCY.width = mIntShuruSize;
                mViewShuru.setLayoutParams(mParamsCY);
                GradientDrawable mCYDrawable = new GradientDrawable();
                mCYDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(CytzActivity.this,2), Color.parseColor("#ff7800"));
                mCYDrawable.setColor(Color.parseColor("#ffffff"));
                mCYDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(CytzActivity.this,3));

                // Board creation and the first level fetch come after all sizes above are set,
                // because createBgGrids and loadLevel size their views from them.
                mViewShuru.setBackground(mCYDrawable);

                // 初始化背景格子
                createBgGrids();

                // 获取数据
                getLevelData(null);
            }
        });
    }

    /**
     * 创建背景格子
     */
    private void createBgGrids()
    {
        // The list is reused and the board rows are removed. Calling this again before a reload
        // therefore replaces all 81 grids instead of appending to them.
        if(mListGrids == null)
        {
            mListGrids = new ArrayList<>();
        }
        else
        {
            mListGrids.clear();
        }
        mLinearLevel.removeAllViews();
        // Nine rows of nine grids. Each row is a horizontal LinearLayout added to mLinearLevel.
        for(int a = 0;a < mIntGridLineNum;a++)
        {
            LinearLayout mLinearRow = new LinearLayout(this);
            LinearLayout.LayoutParams mParamsRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置行间距
            if(a == 0)
            {
                // Only the first row gets a top gap, and every row gets a bottom gap. That gives
                // 10 vertical gaps for 9 rows, matching the board side computed in the layout
                // callback.
                mParamsRow.topMargin = mIntGridInterval;
            }
            else
            {
                mParamsRow.topMargin = 0;
            }
            mParamsRow.bottomMargin = mIntGridInterval;
            mLinearRow.setOrientation(LinearLayout.HORIZONTAL);
            mLinearRow.setLayoutParams(mParamsRow);
            for(int b = 0;b < mIntGridLineNum;b++)
            {
                // The grid at row 3, column 4 gets id 3*9+4 = 31. Grids are added in that same
                // order, so mListGrids.get(31) returns it; loadLevel, setmGridSelected and
                // setSelectPotison all rely on this.
                TcyGrid mTcyGrid = new TcyGrid(this);
                // 初始化格子内容
                mTcyGrid.clear();
                // 设置父级和尺寸
                mTcyGrid.setGridParentAndParams(mLinearRow,mIntGridWidth,mIntGridInterval,b,false);
                // 设置格子的内容ID
                mTcyGrid.setGridId(a * mIntGridLineNum + b);
                // 绑定处理逻辑
                mTcyGrid.bindLevelGrids(this);
                mListGrids.add(mTcyGrid);
            }
            // 加入父级
            mLinearLevel.addView(mLinearRow);
        }
    }

    /**
     * 加载关卡数据
     */
    private void getLevelData(IOnSuccess iOnSuccess)
    {
        // A second call while a fetch is in flight does nothing. Its IOnSuccess is dropped, and no
        // TiLiUtil deduction is made.
        if(mBooleanIsLoadingLevelData)
        {
            return;
        }
        // Both callbacks clear this flag again as their first step.
        mBooleanIsLoadingLevelData = true;

        // 扣除体力
        TiLiUtil.cutTili(this,"tl_cytz");

        // The tl_cytz deduction above runs for every load that passes the guard, before the
        // request is sent.
        HashMap<String, String> map = new HashMap<>();
        // postForm 提交的参数如下：
        map.put("action", "queryCurLevel_cytz");
        String mStrUrl = "https://app.example//miniapp/tzds/tzds.ashx";
        // The request carries a single action field. The result arrives in requestSuccess as a
        // JSON body or in requestFailure.
        HttpUtil.getInstance().postFormRequest(this, mStrUrl, map, "", new HttpUtil.DataCallBack()
                {
                    @Override
                    public void requestSuccess(String result) throws Exception
                    {
                        // The flag is released before parsing, so an empty body, a null parse or a
                        // thrown parse error still lets a later load start.
                        mBooleanIsLoadingLevelData = false;

                        if(TextUtils.isEmpty(result))
                        {
                            return;
                        }
                        // The body is parsed as a TcyBean with the Gson instance inherited from
                        // BaseActivity.
                        TcyBean mTcyBean = mGson.fromJson(result,TcyBean.class);
                        if(mTcyBean == null)
                        {
                            return;
                        }
                        // Status 0 loads the level, status 100 shows the no-level float, and any
                        // other status hands the raw body to RequestFailStausUtil.
                        int mIntStatus = mTcyBean.getStatus();
                        //开始处理不同的错误状态码
                        if(mIntStatus == 0)
                        {
                            // 成功，得到当前关卡
                            int mIntCurrentLevel = mTcyBean.getLevel();
                            // The level number goes straight into the header. passLevel later
                            // reads it back from this TextView.
                            mTextLevelCnt.setText(mIntCurrentLevel + "");

                            // 有没有下一关
                            mIntHasNextLevel = mTcyBean.getHasNextLevel();

                            // 提示次数
                            mIntTiShiCnt = 0;
                            // 最大提示次数
                            mIntTiShiMaxCnt = mTcyBean.getLevelMaxTipsTimes();
                            // 所有格子是否为空
                            mIntAllGridsEmpty = mTcyBean.getAllGridsEmpty();

                            // 加载关卡
                            loadLevel(mTcyBean.getLevelData());

                            // The callback runs only on status 0 and only after loadLevel. This is
                            // what lets passLevel close its float once the new level is on screen.
                            if(iOnSuccess != null)
                            {
                                iOnSuccess.onSuccess();
                            }
                        }
                        else if(mIntStatus == 100)
                        {
                            // 关卡已经全部通过了
                            FloatShowUtil.showNoLevelFloat(CytzActivity.this,mFrameFloat,"cytz");
                        }
                        else
                        {
                            // Each status other than 0 and 100 ends here with no change to the
                            // board.
                            RequestFailStausUtil.handlerRequestErrorStatus(CytzActivity.this,result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e)
                    {
                        // On a network failure the board is left as it was, and only a toast is
                        // shown.
                        mBooleanIsLoadingLevelData = false;

                        ToastUtils.showShortToast("请检查当前网络!");
                    }
                }
        );
    }

    /**
     * 加载游戏
     */
    private void loadLevel(TcyLevelBean mTcyLevelBean)
    {
        // A null level leaves the previous level untouched, because levelClear has not yet run.
        if(mTcyLevelBean == null)
        {
            return;
        }
        //清空游戏内容
        levelClear();

        // Reuses the list instance that getmListIdioms hands out.
        if(mListIdioms == null)
        {
            mListIdioms = new ArrayList<>();
        }
        else
        {
            mListIdioms.clear();
        }
        // 取出全部成语数据
        List<TcyLevelBean.IdiomsBean> mListIdiomsBean = mTcyLevelBean.getIdioms();
        // When the idiom list is null, the method returns after levelClear. The board is blank,
        // and the tray lists are not rebuilt.
        if(mListIdiomsBean == null)
        {
            return;
        }
        // 设置底部
        if(mListBottomSelGrids == null)
        {
            // Tiles of the previous level are dropped here. Their views were already detached by
            // levelClear.
            mListBottomSelGrids = new ArrayList<>();
        }
        else
        {
            mListBottomSelGrids.clear();
        }
        // 设置每个成语
        for(int a = 0; a < mListIdiomsBean.size(); a++)
        {
            // Collects the board grids of one idiom, in the order the server lists them.
            List<TcyGrid> mListIdiomGrids = new ArrayList<>();

            // 准备好当前成语的数据
            TcyLevelBean.IdiomsBean mIdiomsBean = mListIdiomsBean.get(a);
            if(mIdiomsBean == null)
            {
                continue;
            }
            // An idiom whose grid list is null is skipped entirely, so no Idiom object is made for
            // it.
            List<TcyLevelBean.IdiomsBean.GridsBean> mListOneIdiomGridData = mIdiomsBean.getGrids();
            if(mListOneIdiomGridData == null)
            {
                continue;
            }

            // 开始将主界面的格子特殊处理
            for(int b = 0; b < mListOneIdiomGridData.size(); b++)
            {
                // 判断当前需不需要特殊处理
                TcyLevelBean.IdiomsBean.GridsBean mGridsBean = mListOneIdiomGridData.get(b);
                if(mGridsBean == null)
                {
                    continue;
                }
                // The server id is the board index row*9+column, the same id createBgGrids
                // assigned. When the level's all-grids-empty value is 1, every grid of every idiom
                // is forced to be a space.
                int mIntGridIndex = mGridsBean.getId();
                // 如果所有格子都是空的，所有文字都隐藏
                if(mIntAllGridsEmpty == 1)
                {
                    // 需要处理
                    mGridsBean.setSpace(true);
                }
                // 所有格子显示空的情况结束
                // 对位置进行控制,保存当前的( Grid的ID )
                if(mListGrids == null || mIntGridIndex >= mListGrids.size() || mListGrids.get(mIntGridIndex) == null)
                {
                    // Ids outside the board or null entries are skipped, so the idiom simply ends
                    // up with fewer grids.
                    continue;
                }
                // Every grid kept here is styled, selected and taken out of select mode. The
                // server's space flag then decides whether a tray tile is made for it.
                TcyGrid mTcyGrid = mListGrids.get(mIntGridIndex);
                // 加入到当前成语
                // 格子默认颜色
                mTcyGrid.setTextColor(TEXT_COLOR_NORMAL);
                // 空格子默认是选择状态的
                mTcyGrid.select(true);
                // 非底部选择模式
                mTcyGrid.setSelectMode(false);
                mTcyGrid.setSpaceGrid(mGridsBean.isSpace());
                mListIdiomGrids.add(mTcyGrid);
            }

            // 这里设置到相应的成语下边
            Idiom mIdiom = new Idiom(mListIdiomGrids);
            // A grid where two idioms cross is the same TcyGrid object in both lists. onTishiClick
            // relies on contains() matching that object.
            mListIdioms.add(mIdiom);
            // 设置成语的内容
            CYBean mCYBean = new CYBean();
            mCYBean.setWord(mIdiomsBean.getWord());
            mCYBean.setCyid(mIdiomsBean.getId());
            // The idiom's word and id are attached before updateGrids runs. The tray loop below
            // reads each grid's character only after both calls.
            mIdiom.setIdiomData(mCYBean);
            // 准备好位置信息
            mIdiom.updateGrids();

            // 获取全部空格，并准备好装填到底部空格
            for(int b = 0;b < mListIdiomGrids.size();b++)
            {
                // Walks this idiom's grids again to turn its blanks into tray tiles.
                TcyGrid mTcyGrid = mListIdiomGrids.get(b);
                if(mTcyGrid == null)
                {
                    continue;
                }
                // 对位置进行控制
                if( mTcyGrid.isSpaceGrid() && !isInBottomSelGrids(mTcyGrid.getGridId()))
                {
                    // 新建一个底部的格子 保存当前的( Grid的ID )
                    TcyGrid mCYGrid = new TcyGrid(this);
                    // Reached only for a space grid that has no tile yet. isInBottomSelGrids skips
                    // a blank already turned into a tile by an earlier crossing idiom, so each
                    // blank gets exactly one tile.
                    mCYGrid.setSelectMode(true);
                    // 底部的格子显示正确的字
                    mCYGrid.setChar(mTcyGrid.getCharText());
                    // The tile keeps the board grid's id and its correct character.
                    // autoFillRightGrid matches tiles to blanks by that character.
                    mCYGrid.setGridId(mTcyGrid.getGridId());
                    // 底部格子方式展示
                    mCYGrid.bindLevelGrids(this);
                    // 加入到底部的集合
                    mListBottomSelGrids.add(mCYGrid);
                }
            }
        }

        // 随机底部字
        Collections.shuffle(mListBottomSelGrids);

        // The tiles were shuffled just above, so their order in the tray does not follow the order
        // of the blanks on the board.
        LinearLayout mLinearRow = null;
        // 每行的格子保存到一个父级下
        for(int a = 0;a < mListBottomSelGrids.size();a++)
        {
            TcyGrid mCYGrid = mListBottomSelGrids.get(a);
            // A new row starts at tiles 0, 8, 16 and so on. Each row is added to the tray as soon
            // as it is created.
            if(a % mIntBottomGridLineNum == 0)
            {
                mLinearRow = new LinearLayout(this);
                // Rows are exactly one tile high. The gaps between rows come from the top margins
                // set next.
                LinearLayout.LayoutParams mParamsRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mIntBottomGridHeight);

                // 设置行间距
                if(a == 0)
                {
                    mParamsRow.topMargin = 0;
                }
                else
                {
                    // Only rows after the first get a top gap. A tray with n rows is therefore
                    // n*height + (n-1)*gap tall, which is the total checkAndResizeGameSize uses.
                    mParamsRow.topMargin = mIntBottomGridInterval;
                }
                mLinearRow.setOrientation(LinearLayout.HORIZONTAL);
                mLinearRow.setLayoutParams(mParamsRow);
                mLinearBottomGrid.addView(mLinearRow);
            }
            if(mLinearRow == null || mCYGrid == null)
            {
                continue;
            }
            // The column is the tile index modulo 8, so tile 10 sits in the second row at column
            // 2.
            mCYGrid.setGridParentAndParams(mLinearRow,mIntBottomGridWidth,mIntBottomGridInterval,a % mIntBottomGridLineNum,true);
            // Every tile gets label status 6 and the tray text color after placement.
            mCYGrid.showLabelStatus(6);
            // 底部格子文字颜色
            mCYGrid.setTextColor(TEXT_COLOR_BTTTOM);
        }

        // 添加成语文字格子完成

        // 添加可选择的底部格子
        // 显示选择方框
        showSelect();
        // 开始自动选择有空格的格子
        autoSelectGrid();

        // 监听提示
        mFrameTishi.setOnClickListener(mClickListener);

        // 获取底部格子布局的top
        if(mIntBottomGridTopHeight <= 0)
        {
            // The tray's top offset is measured once, after the next layout pass, and then
            // resizing runs. Later levels reuse the stored value and resize at once.
            mFrameBottom.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A top of 0 would leave the stored value unset, so the next load would post
                    // and measure again.
                    mIntBottomGridTopHeight = mFrameBottom.getTop();
                    // 可以调整尺寸了
                    checkAndResizeGameSize();
                }
            });
        }
        else
        {
            // 检查可以调整了
            checkAndResizeGameSize();
        }

        // 处理提示
        resumeTiShi();
    }

    @Override
    protected void onResume()
    {
        // Re-reads TiLiUtil.hasTili every time the screen returns, so the hint button's ad icon
        // follows the current ts_cytz state.
        super.onResume();

        // 处理提示
        resumeTiShi();
    }

    /**
     * 处理提示
     */
    private void resumeTiShi()
    {
        // Before any level loads, both counts are 0, so the button starts in the exhausted style
        // with the ad icon hidden.
        if(mIntTiShiCnt >= mIntTiShiMaxCnt)
        {
            // 提示次数用尽
            mImageTiShiAdIcon.setVisibility(View.GONE);
            mTextTiShiText.setTextColor(Color.parseColor("#e1e5f2"));
            GradientDrawable mDrawableLevel = new GradientDrawable();
            mDrawableLevel.setColor(Color.parseColor("#bfc8e5"));
            mDrawableLevel.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 14));
            mTextTiShiText.setBackground(mDrawableLevel);
        }
        else
        {
            // Below the cap, the ad icon is shown only when TiLiUtil.hasTili reports no ts_cytz
            // charge. onPageViewClick reads that icon's visibility to choose between an ad and a
            // direct hint.
            mTextTiShiText.setTextColor(Color.parseColor("#f0f3fd"));
            GradientDrawable mDrawableLevel = new GradientDrawable();
            mDrawableLevel.setColor(Color.parseColor("#5073ea"));
            mDrawableLevel.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 14));
            mTextTiShiText.setBackground(mDrawableLevel);

            // 看看有没有提示体力
            if (TiLiUtil.hasTili(this, "ts_cytz"))
            {
                // 不显示广告
                mImageTiShiAdIcon.setVisibility(View.GONE);
            }
            else
            {
                // 显示广告
                mImageTiShiAdIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 检测游戏区域和底部格子的大小，按需处理尺寸
     */
    private void checkAndResizeGameSize()
    {
        // Nothing is done until both the page height and the tray's top offset are known, since
        // both come from separate layout passes.
        if(mIntBottomGridTopHeight <= 0 || mIntGameRootHeight <= 0 || mLinearBottomGrid == null || mLinearGamePage == null)
        {
            return;
        }

        // 计算底部的 y
        int mIntChildCount = mLinearBottomGrid.getChildCount();
        // An empty tray has no rows to measure, so the page keeps whatever scale it had.
        if(mIntChildCount <= 0)
        {
            return;
        }
        // With 3 rows, a 74 px tile height, a 14 px gap and the tray's top at 1100 px, the bottom
        // edge is 74*3 + 2*14 + 1100 = 1350 px.
        int mIntBottom = mIntBottomGridHeight * mIntChildCount + (mIntChildCount - 1) * mIntBottomGridInterval + mIntBottomGridTopHeight;
        // When the tray fits, the scale is reset to 1, undoing any shrink applied for a previous,
        // taller level.
        if(mIntBottom <= mIntGameRootHeight)
        {
            // 都可以放下
            // 不用进行处理了
            // 恢复
            mLinearGamePage.setPivotY(0);
            mLinearGamePage.setScaleX(1.0F);
            mLinearGamePage.setScaleY(1.0F);
        }
        else
        {
            // 缩放
            float fSizeScale = mIntGameRootHeight * 1.0F / mIntBottom;
            // Continuing the example with a 1200 px page, the scale is 1200/1350 ≈ 0.889. The
            // pivot is the top edge, so the page shrinks upward.
            mLinearGamePage.setPivotY(0);
            mLinearGamePage.setScaleX(fSizeScale);
            mLinearGamePage.setScaleY(fSizeScale);
        }
    }

    /**
     * 选择第一个有空格的格子
     */
    private void autoSelectGrid()
    {
        // Nothing happens while a grid is already selected or the board has fewer than 81 grids.
        // levelClear nulls the selection, so this runs fully after each load.
        if(mGridSelected != null || mListGrids == null || mIntGridLineNum * mIntGridLineNum > mListGrids.size())
        {
            return;
        }

        // For 9 columns the center is 4.5. Rows and columns 0 to 4 count as top or left, and 5 to
        // 8 as bottom or right.
        final float mFloatCenter = (mIntGridLineNum - 1) * 0.5F + 0.5F;
        // 根据游戏内容获取应该选择第几个格子
        // 按照循环的次序是
        // 左上、 右上、 左下、 右下 角依次选择到
        // 第一遍
        int mIntRowIndex = 0;
        int mIntColIndex = 0;
        // First pass covers the top-left block, rows 0–4 and columns 0–4, scanned row by row. The
        // first empty space grid found is selected.
        for(int a = 0;a < mListGrids.size();a++)
        {
            TcyGrid mTcyGrid = mListGrids.get(a);
            if(mTcyGrid == null)
            {
                continue;
            }
            mIntRowIndex = a / mIntGridLineNum;
            mIntColIndex = a % mIntGridLineNum;
            if(mIntRowIndex < mFloatCenter && mIntColIndex < mFloatCenter)
            {
                // 是否为空格子
                boolean mBooleanIsSpaceGrid = mTcyGrid.isSpaceGrid();
                // 是否已经填充
                String mStrFillChar = mTcyGrid.getFillChar();
                // Only a space grid with no filled character qualifies. Pre-filled or already
                // answered grids are passed over.
                if(mBooleanIsSpaceGrid && TextUtils.isEmpty(mStrFillChar))
                {
                    // 选择当前这个格子开始填写
                    selectGrid(mTcyGrid);
                    return;
                }
            }
        }
        // 第二遍
        for(int a = 0;a < mListGrids.size();a++)
        {
            TcyGrid mTcyGrid = mListGrids.get(a);
            if(mTcyGrid == null)
            {
                continue;
            }
            mIntRowIndex = a / mIntGridLineNum;
            mIntColIndex = a % mIntGridLineNum;
            // Second pass covers the top-right block, rows 0–4 and columns 5–8.
            if(mIntRowIndex < mFloatCenter && mIntColIndex >= mFloatCenter)
            {
                // 是否为空格子
                boolean mBooleanIsSpaceGrid = mTcyGrid.isSpaceGrid();
                // 是否已经填充
                String mStrFillChar = mTcyGrid.getFillChar();
                if(mBooleanIsSpaceGrid && TextUtils.isEmpty(mStrFillChar))
                {
                    // 选择当前这个格子开始填写
                    selectGrid(mTcyGrid);
                    return;
                }
            }
        }
        // 第三遍
        for(int a = 0;a < mListGrids.size();a++)
        {
            TcyGrid mTcyGrid = mListGrids.get(a);
            if(mTcyGrid == null)
            {
                continue;
            }
            mIntRowIndex = a / mIntGridLineNum;
            mIntColIndex = a % mIntGridLineNum;
            // Third pass covers the bottom-left block, rows 5–8 and columns 0–4.
            if(mIntRowIndex >= mFloatCenter && mIntColIndex < mFloatCenter)
            {
                // 是否为空格子
                boolean mBooleanIsSpaceGrid = mTcyGrid.isSpaceGrid();
                // 是否已经填充
                String mStrFillChar = mTcyGrid.getFillChar();
                if(mBooleanIsSpaceGrid && TextUtils.isEmpty(mStrFillChar))
                {
                    // 选择当前这个格子开始填写
                    selectGrid(mTcyGrid);
                    return;
                }
            }
        }
        // 第四遍
        for(int a = 0;a < mListGrids.size();a++)
        {
            TcyGrid mTcyGrid = mListGrids.get(a);
            if(mTcyGrid == null)
            {
                continue;
            }
            mIntRowIndex = a / mIntGridLineNum;
            mIntColIndex = a % mIntGridLineNum;
            // Fourth pass covers the bottom-right block. If no empty space grid exists anywhere,
            // nothing is selected.
            if(mIntRowIndex >= mFloatCenter && mIntColIndex >= mFloatCenter)
            {
                // 是否为空格子
                boolean mBooleanIsSpaceGrid = mTcyGrid.isSpaceGrid();
                // 是否已经填充
                String mStrFillChar = mTcyGrid.getFillChar();
                if(mBooleanIsSpaceGrid && TextUtils.isEmpty(mStrFillChar))
                {
                    // 选择当前这个格子开始填写
                    selectGrid(mTcyGrid);
                    return;
                }
            }
        }
    }

    /**
     * 重置游戏
     */
    private void levelClear()
    {
        // 重置当前选择
        mGridSelected = null;

        // 清理界面
        if(mListGrids != null)
        {
            // Board grid views stay in place and are only cleared. The tray's rows are removed
            // outright for loadLevel to rebuild.
            for(int a = 0;a < mListGrids.size();a++)
            {
                TcyGrid mCYGrid = mListGrids.get(a);
                if(mCYGrid != null)
                {
                    mCYGrid.clear();
                }
            }
        }
        // 清理底部选择的内容
        if(mLinearBottomGrid != null)
        {
            mLinearBottomGrid.removeAllViews();
        }
        // 清理成语内容
        if(mListIdioms != null)
        {
            // Emptying the idiom list here also empties the list getmListIdioms returns.
            mListIdioms.clear();
        }
    }


    /**
     * 填充错误
     */
    public void onFillError()
    {
        // 隐藏底部的选择方框等
        hideSelect();
    }

    /**
     * 隐藏掉底部的选择方框等
     */
    public void hideSelect()
    {
        // The input frame is only hidden. Its margins stay, and showSelect makes it visible again
        // on the next selection.
        if(mViewShuru != null)
        {
            mViewShuru.setVisibility(View.GONE);
        }
    }

    /**
     * 显示选择方框
     */
    public void showSelect()
    {
        if(mViewShuru != null)
        {
            mViewShuru.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断当前这个格子是否已经在底部的选择里边了
     * @param mIntGridId 格子的ID
     */
    private boolean isInBottomSelGrids(int mIntGridId)
    {
        // Before the first load there is no tile list, so every grid counts as not yet in the
        // tray.
        if(mListBottomSelGrids == null)
        {
            return false;
        }

        // A linear scan by grid id. loadLevel calls it once per space grid while the tray list is
        // still growing.
        for(TcyGrid mTcyGrid : mListBottomSelGrids)
        {
            if(mTcyGrid != null && mIntGridId == mTcyGrid.getGridId())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * 设置背景格子被选中
     */
    public void selectGrid(final TcyGrid grid)
    {
        // 清理之前选中的
        if(mGridSelected != null)
        {
            // The previously selected grid gets label status 4, unless its status is already 3 or
            // 4.
            int mIntStatus = mGridSelected.getmIntStatus();
            if(mIntStatus != 4 && mIntStatus != 3)
            {
                // 去掉选择状态
                mGridSelected.showLabelStatus(4);
            }
        }
        // Passing null clears the selection without touching the input frame.
        if(grid != null)
        {
            // 设置当前选择的格子
            mGridSelected = grid;
            // 显示选中状态
            mGridSelected.showLabelStatus(5);

            // 显示选择方框
            showSelect();

            // 调整选择的位置
            int[] mIntLocation = new int[2];
            // An x position of 0 or less is taken to mean the grid is not laid out yet, so
            // positioning is posted to run after layout.
            grid.getmRelativeGrid().getLocationInWindow(mIntLocation);
            if(mIntLocation[0] <= 0)
            {
                // 位置没有计算出来，延期计算
                grid.getmRelativeGrid().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setSelectPotison(grid);
                    }
                });
            }
            else
            {
                setSelectPotison(grid);
            }

        }
        else
        {
            mGridSelected = null;
        }
    }

    /**
     * 设置选择的位置
     */
    private void setSelectPotison(TcyGrid grid)
    {
        // Returns silently when there is no grid or no input frame to move.
        if(grid == null || mViewShuru == null)
        {
            return;
        }

        int mIntGridId = grid.getGridId();
        // Only ids 0–80 are placed. Any other id leaves the frame where it was.
        if(mIntGridId >= 0  && mIntGridId < mIntTotalGridNum)
        {
            // 位置有效
            int mIntRealGridInterval = mIntGridWidth + mIntGridInterval;
            // 设置位置
            int mIntColIndex = mIntGridId % mIntGridLineNum;
            int mIntRowIndex = mIntGridId / mIntGridLineNum;

            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) mViewShuru.getLayoutParams();
            // With 75 px grids and 4 px gaps, grid id 20 (row 2, column 2) puts the frame at 4 +
            // 2*79 = 162 px from the left and 162 px from the top.
            mParams.leftMargin = mIntGridInterval + mIntColIndex * mIntRealGridInterval;
            mParams.topMargin = mIntGridInterval + mIntRowIndex * mIntRealGridInterval;
            mViewShuru.setLayoutParams(mParams);
        }
    }

    /**
     * 填充格子
     */
    public void fillGrid(TcyGrid grid)
    {
        // Hands the tapped tray tile to the selected board grid. Nothing is filled while no grid
        // is selected.
        if(grid == null)
        {
            return;
        }
        if(mGridSelected == null)
        {
            return;
        }

        mGridSelected.fillGrid(grid);
    }

    /**
     * 选择当前选中的格子
     */
    public void setmGridSelected(TcyGrid grid)
    {
        if(grid == null)
        {
            return;
        }
        // Selection is ignored until the board holds all 81 grids, since the id is used as a list
        // index below.
        if(mListGrids == null || mListGrids.size() < mIntTotalGridNum)
        {
            return;
        }

        int mIntGridId = grid.getGridId();
        // The grid's id maps the tapped view to its board grid in mListGrids.
        if(mIntGridId < 0  || mIntGridId >= mIntTotalGridNum)
        {
            return;
        }
        // 选中背景的格子
        TcyGrid mTcyGrid = mListGrids.get(mIntGridId);
        if(mTcyGrid == null)
        {
            // 结束
            return;
        }
        // 开始处理点击的背景格子事件
            /*
                1、如果背景格子为 空格字
                    1.1、如果背景格子未填写内容
                        1.1.1、选择状态清理, 选择当前被点击的格子
                        1.1.2、然后等待用户点击底部的选择格子
                    1.2、如果背景格子已经填写内容
                        1. 空操作
                2、如果背景格子不为 空格字
                    2.1、空操作
             */
        boolean mBooleanIsSpaceGrid = mTcyGrid.isSpaceGrid();
        // 是否已经填充
        String mStrFillChar = mTcyGrid.getFillChar();
        // Only an empty space grid with no filled character can be selected. Taps on any other
        // grid play no sound and keep the current selection.
        if(mBooleanIsSpaceGrid && TextUtils.isEmpty(mStrFillChar))
        {
            showSelect();
            // 音效
            SoundPoolUtil.getInstance().playSelGrid(CytzActivity.this);
            // 选择当前这个格子开始填写
            selectGrid(grid);
        }
    }

    /**
     * 过关
     */
    public void passLevel()
    {
        // Any value other than 1 from the level response means no next level, so the no-level
        // float is shown instead of the pass float.
        if(mIntHasNextLevel != 1)
        {
            // 没有下一关，显示全部通过，敬请期待的浮层
            FloatShowUtil.showNoLevelFloat(this,mFrameFloat,"cytz");
        }
        else
        {
            // 显示加载关卡动画
            FloatShowUtil.showPassLevelFloat(this, mFrameFloat, "cytz", "tl_cytz", mTextLevelCnt.getText().toString(), new IOnSuccess()
            {
                // On confirmation the board is rebuilt first and then the level is refetched. The
                // float closes only when the fetch reaches status 0, so on failure it stays up.
                @Override
                public void onSuccess()
                {
                    // 创建背景格子方块
                    createBgGrids();
                    // 可以通过了，重新加载关卡
                    getLevelData(new IOnSuccess()
                    {
                        @Override
                        public void onSuccess()
                        {
                            // 关闭浮层
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                        }
                    });
                }
            });
        }
    }

    private void onPageViewClick(View v)
    {
        // Clicks rejected by the anti-shake check are dropped before any branch.
        if(mAntiShake.check(v))
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.iv_back:
            {
                // 返回
                finish();
            }
            break;
            // The hint path checks the cap, then a 1500 ms throttle, then requires a selection, a
            // tray list and an idiom list.
            case R.id.fl_tishi:
            {
                // 判断提示次数
                if(mIntTiShiCnt >= mIntTiShiMaxCnt)
                {
                    return;
                }
                if(mBooleanForbidenTishi)
                {
                    return;
                }
                // The throttle is set before the selection checks, so even a hint that does
                // nothing blocks the button for 1500 ms.
                mBooleanForbidenTishi = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBooleanForbidenTishi = false;
                    }
                },1500);
                // 显示提示
                if(mGridSelected == null || mListBottomSelGrids == null || mListIdioms == null)
                {
                    return;
                }

                // A visible ad icon means resumeTiShi found no ts_cytz charge, so the hint must be
                // earned by watching a rewarded ad.
                if(mImageTiShiAdIcon.getVisibility() == View.VISIBLE)
                {
                    // 广告提示
                    if(mBooleanIsShowTiShiAd)
                    {
                        return;
                    }
                    // While an ad is in flight, further hint taps return here. Both ad callbacks
                    // release the flag.
                    mBooleanIsShowTiShiAd = true;

                    AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus()
                    {
                        // After the ad, the ts_cytz charge is cleared and then deducted, the hint
                        // runs, and the button is refreshed. Only after all of that is the ad flag
                        // released.
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean)
                        {
                            // 没有提示体力，看完广告后开始提示
                            // 清理提示体力
                            TiLiUtil.clearTili(CytzActivity.this,"ts_cytz");
                            // 开始扣除体力触发事件
                            TiLiUtil.cutTili(CytzActivity.this,"ts_cytz");
                            // 调用直接提示
                            onTishiClick();
                            // 立即刷新状态
                            resumeTiShi();

                            mBooleanIsShowTiShiAd = false;
                            // 上传广告观看打点

                            if(adSuccessBean != null)
                            {
                                // The ad's code id, type and click count are reported under the
                                // tishi_ts_cytz action.
                                String mStrCodeId = adSuccessBean.getCodeid();
                                String mStrAdType = adSuccessBean.getType();
                                int mIntClickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(CytzActivity.this, "tishi_ts_cytz", mStrAdType, mStrCodeId, mIntClickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean)
                        {
                            // The ad flag is released on any failure. An error code of -1 passes
                            // silently, and any other code shows a toast.
                            mBooleanIsShowTiShiAd = false;

                            if(adErrorBean != null)
                            {
                                int mIntErrorCode = adErrorBean.getErrorCode();
                                if(mIntErrorCode != -1)
                                {
                                    ToastUtils.showShortToast("广告加载失败");
                                }
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean)
                        {

                        }
                    });
                }
                else
                {
                    // 扣除一个提示的体力
                    TiLiUtil.cutTili(CytzActivity.this,"ts_cytz");

                    // 直接提示
                    onTishiClick();

                    // 立即刷新状态
                    resumeTiShi();
                }
            }
            break;
            default:break;
        }
    }

    /**
     * 提示话封装
     */
    private void onTishiClick()
    {
        // The same preconditions as the click handler, checked again because the ad callback calls
        // this later.
        if(mGridSelected == null || mListBottomSelGrids == null || mListIdioms == null)
        {
            return;
        }

        // The count rises before any fill, so a hint counts toward the cap even when nothing
        // changes.
        mIntTiShiCnt++;
        // 将选中的格子填充成正确的答案
        List<Idiom> mListSelIdioms = new ArrayList<>();
        // Every idiom that shares the selected grid is collected. A grid at a crossing therefore
        // fills the blanks of both idioms.
        for(Idiom mIdiom : mListIdioms)
        {
            if(mIdiom == null)
            {
                continue;
            }
            if(mIdiom.getmListGrids().contains(mGridSelected))
            {
                mListSelIdioms.add(mIdiom);
            }
        }
        // 将成语中的空的格子填充好
        for(Idiom mIdiom : mListSelIdioms)
        {
            if(mIdiom == null)
            {
                continue;
            }
            List<TcyGrid> mListIdiomGrids = mIdiom.getmListGrids();
            if(mListIdiomGrids == null)
            {
                continue;
            }
            // Only space grids are refilled. Fixed characters of the idiom are left alone.
            for(TcyGrid mTcyGrid : mListIdiomGrids)
            {
                if(mTcyGrid == null || !mTcyGrid.isSpaceGrid())
                {
                    continue;
                }
                // 填充空格
                autoFillRightGrid(mTcyGrid);
            }
        }
    }

    /**
     * 将指定的格子填充到正确的数值
     */
    private void autoFillRightGrid(TcyGrid grid)
    {
        if(grid == null)
        {
            return;
        }
        // Grids with status 4 are left as they are, neither cleared nor refilled.
        if(grid.getmIntStatus() == 4)
        {
            // 这个状态不需要自动填充
            return;
        }
        // 先清空
        grid.cancelFill();
        // 找到正确的内容
        String mStrChar = grid.getCharText();
        // The grid's existing fill is cancelled first. A grid without a correct character then
        // stays empty.
        if(TextUtils.isEmpty(mStrChar))
        {
            return;
        }
        // 第一种方式，寻找尚未填充的底部格子
        for(int a = 0;a < mListBottomSelGrids.size();a++)
        {
            // First choice is an unused tile that carries the same character.
            TcyGrid mBottomGrid = mListBottomSelGrids.get(a);
            if(mBottomGrid == null || mBottomGrid.isBottomFilled() || !mStrChar.equals(mBottomGrid.getCharText()))
            {
                continue;
            }
            // 找到了尚未填充的底部格子
            grid.fillGrid(mBottomGrid);
            return;
        }
        // 第二种方式，寻找被填充的格子
        for(int a = 0;a < mListBottomSelGrids.size();a++)
        {
            // Otherwise a matching tile already placed elsewhere is taken back from its board
            // grid, but only if isBottomGridCanResume allows it. It then fills this grid. If
            // neither pass finds a tile, the grid stays empty.
            TcyGrid mBottomGrid = mListBottomSelGrids.get(a);
            if(mBottomGrid == null)
            {
                continue;
            }
            // 格子能否还原
            boolean mBooleanCanResume = mBottomGrid.isBottomGridCanResume();
            // 已经被填充
            if(mBottomGrid.isBottomFilled() && mBooleanCanResume && mStrChar.equals(mBottomGrid.getCharText()))
            {
                // 找到了正确的格子，先还原，再填充当前格子
                // 背景格子
                TcyGrid mTopGrid = mBottomGrid.getTopGrid();
                // The board grid that currently holds the tile has its fill cancelled before the
                // tile moves.
                if(mTopGrid != null)
                {
                    // 取消填充
                    mTopGrid.cancelFill();
                }
                // 填充
                grid.fillGrid(mBottomGrid);
                return;
            }
        }
    }

    /**
     * 用户去购买VIP后执行
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip)
    {
        // Stored until a successful payment result arrives in onActivityResult.
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null)
        {
            return;
        }
        // Only request code 1 with result -1 (Activity.RESULT_OK) and a paysuccess extra of true
        // triggers the stored action.
        if(1 == requestCode && -1 == resultCode)
        {
            boolean mBooleanPaySuccess = data.getBooleanExtra("paysuccess", false);
            // 用户支付完成
            if(mBooleanPaySuccess && mRunnableAfterBuyVip != null)
            {
                mRunnableAfterBuyVip.run();
                // The action is cleared after running, so it executes at most once per
                // setmRunnableAfterBuyVip call.
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
