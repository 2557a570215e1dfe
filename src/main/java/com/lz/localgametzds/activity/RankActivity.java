/*
 * Shows a four-tab game leaderboard: a list of ranked entries plus a panel with the current user's
 * own rank, nickname, level and avatar. initView reads the starting scene key from the intent,
 * binds the views, highlights the matching tab and fetches that scene's ranking. Each tab tap
 * calls getRankData with its scene key, and selectTitle runs only after that scene's data has
 * arrived and been shown. The loading flag is shared between the initial load and the tap
 * handlers, so at most one request is ever in flight.
 */
package com.lz.localgametzds.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgametzds.R;
import com.lz.localgametzds.adapter.RankAdapter;
import com.lz.localgametzds.bean.RankBean;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.interfac.IOnSuccess;
import com.lz.localgametzds.utils.GlideUtils.GlideUtil;
import com.lz.localgametzds.utils.HTTPUtils.HttpUtil;
import com.lz.localgametzds.utils.RequestFailStausUtil;
import com.lz.localgametzds.utils.ScreenUtils;
import com.lz.localgametzds.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgametzds.utils.ToastUtils;
import com.lz.localgametzds.utils.UnicodeUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

import okhttp3.Request;

public class RankActivity
        extends BaseActivity
{
    /**
     * Scene key sent as the "mtype" form field. It is set once in initView, defaulting to "tzds",
     * and is not updated when the user switches tabs.
     */
    private String mStringGameScene;

    /**
     * Tab label texts, one per scene. selectTitle recolours them to mark which one is selected.
     */
    private TextView mTextTzds;
    private TextView mTextCytz;
    private TextView mTextSczm;
    private TextView mTextYwdc;

    /**
     * Underline views for each tab; only the selected tab's underline is visible.
     */
    private View mViewTzds;
    private View mViewCytz;
    private View mViewSczm;
    private View mViewYwdc;

    /**
     * Decorations on either side of each tab label. Like the underlines, only the selected tab's
     * pair is shown.
     */
    private ImageView mImageTzdsLeft;
    private ImageView mImageCytzLeft;
    private ImageView mImageSczmLeft;
    private ImageView mImageYwdcLeft;

    private ImageView mImageTzdsRight;
    private ImageView mImageCytzRight;
    private ImageView mImageSczmRight;
    private ImageView mImageYwdcRight;

    /**
     * The same list object handed to the adapter in initView. Responses clear and refill it in
     * place and then notify the adapter, so the field must not be reassigned.
     */
    private List<RankBean.ItemsBean> mListData;
    private RankAdapter mAdapter;

    /**
     * True from the moment a request is sent until requestSuccess or requestFailure runs.
     * getRankData checks it to drop overlapping requests.
     */
    private boolean mBooleaIsLoadingData;

    /**
     * Views of the current user's own row. They are filled only when the response carries a
     * non-empty rank other than "0".
     */
    private TextView mTextMyRank;
    private ImageView mImageMyRank;
    private TextView mTextMyNick;
    private TextView mTextMyLevel;
    private ImageView mImageMyHead;
    private LinearLayout mLinearMyInfoContent;

    @Override
    protected void onCreate(
            @Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        initView();
    }

    /**
     * Runs once from onCreate. It must finish binding every field before getRankData, because the
     * response callback writes into these views.
     */
    private void initView()
    {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // A missing or empty extra falls back to the "tzds" scene. Any other unmatched value
        // matches no case in the switch below, so no tab is highlighted, but the request is still
        // sent with that key.
        mStringGameScene = getIntent().getStringExtra("gameScene");
        if (TextUtils.isEmpty(mStringGameScene))
            mStringGameScene = "tzds";

        ImageView mImageBack;
        mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        mListData = new ArrayList<>();
        RecyclerView mRecyclerView;
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the empty list at construction time, and later responses fill that list
        // in place.
        mAdapter = new RankAdapter(this, R.layout.item_rank, mListData);
        mRecyclerView.setAdapter(mAdapter);
        // The served overscroll library takes only AndroidX RecyclerViews, so this support
        // RecyclerView gets the same vertical bounce through an adapter of its own.
        new VerticalOverScrollBounceEffectDecorator(new IOverScrollDecoratorAdapter()
        {
            @Override
            public View getView()
            {
                return mRecyclerView;
            }

            @Override
            public boolean isInAbsoluteStart()
            {
                // canScrollVertically(-1) is false only when the list cannot move further up,
                // which lets the bounce start at the top edge. The same holds for an empty or
                // short list.
                return !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public boolean isInAbsoluteEnd()
            {
                // The mirror check for the bottom edge, using direction 1.
                return !mRecyclerView.canScrollVertically(1);
            }
        });

        // Container for the user's own row. It is hidden as a whole when the response has no
        // usable rank.
        mLinearMyInfoContent = findViewById(R.id.ll_myinfo_content);

        mTextMyRank = findViewById(R.id.tv_my_rank);
        mImageMyRank = findViewById(R.id.iv_my_rank);
        mTextMyNick = findViewById(R.id.tv_my_nick);
        mTextMyLevel = findViewById(R.id.tv_my_level);
        mImageMyHead = findViewById(R.id.iv_my_head);

        FrameLayout mLayoutTzds;
        FrameLayout mLayoutCytz;
        FrameLayout mLayoutSczm;
        FrameLayout mLayoutYwdc;

        mLayoutTzds = findViewById(R.id.fl_tzds);
        mLayoutCytz = findViewById(R.id.fl_cytz);
        mLayoutSczm = findViewById(R.id.fl_sczm);
        mLayoutYwdc = findViewById(R.id.fl_ywdc);

        // All four tabs and the back button share one listener, which dispatches on the view id in
        // onPageViewClick.
        mLayoutTzds.setOnClickListener(mClickListener);
        mLayoutCytz.setOnClickListener(mClickListener);
        mLayoutSczm.setOnClickListener(mClickListener);
        mLayoutYwdc.setOnClickListener(mClickListener);

        mTextTzds = findViewById(R.id.tv_tzds);
        mTextCytz = findViewById(R.id.tv_cytz);
        mTextSczm = findViewById(R.id.tv_sczm);
        mTextYwdc = findViewById(R.id.tv_ywdc);

        mViewTzds = findViewById(R.id.view_tzds_line);
        mViewCytz = findViewById(R.id.view_cytz_line);
        mViewSczm = findViewById(R.id.view_sczm_line);
        mViewYwdc = findViewById(R.id.view_ywdc_line);

        mImageTzdsLeft = findViewById(R.id.iv_tzds_left);
        mImageCytzLeft = findViewById(R.id.iv_cytz_left);
        mImageSczmLeft = findViewById(R.id.iv_sczm_left);
        mImageYwdcLeft = findViewById(R.id.iv_ywdc_left);

        mImageTzdsRight = findViewById(R.id.iv_tzds_right);
        mImageCytzRight = findViewById(R.id.iv_cytz_rightt);
        mImageSczmRight = findViewById(R.id.iv_sczm_rightt);
        mImageYwdcRight = findViewById(R.id.iv_ywdc_right);

        // Highlights the starting tab before any data has arrived, because this initial call to
        // getRankData passes no success callback.
        switch (mStringGameScene)
        {
            case "tzds":
                selectTitle(0);
                break;
            case "cytz":
                selectTitle(1);
                break;
            case "sczm":
                selectTitle(2);
                break;
            case "ywdc":
                selectTitle(3);
                break;
        }

        // Passing null means the tab highlight set just above is not touched again when the
        // response arrives.
        getRankData(mStringGameScene, null);
    }

    /**
     * Posts the scene key to the ranking endpoint and, on status 0, replaces the list and
     * refreshes the user's row before calling iOnSuccess. On a non-zero status or a network
     * failure, the list, the user's row and the tab highlight are all left as they were.
     */
    private void getRankData(
            String gameScene,
            final IOnSuccess iOnSuccess)
    {
        // Only one ranking request runs at a time. A tab tap made while one is in flight is
        // dropped, not queued. The flag is cleared at the start of requestSuccess, so a body that
        // fails to parse cannot keep it set, and in requestFailure.
        if (mBooleaIsLoadingData)
            return;
        mBooleaIsLoadingData = true;
        // The form carries two fields: a fixed action name and the scene key, for example
        // action=queryRanking and mtype=cytz.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryRanking");
        params.put("mtype", gameScene);
        HttpUtil.getInstance().postFormRequest(
                this, "https://app.example//miniapp/tzds/tzds.ashx", params, "", new HttpUtil.DataCallBack()
                {
                    @Override
                    public void requestSuccess(
                            String result)
                            throws Exception
                    {
                        mBooleaIsLoadingData = false;
                        // mGson is not declared in this class; it parses the whole body into
                        // RankBean before status is read.
                        RankBean mBean = mGson.fromJson(result, RankBean.class);
                        // Only status 0 counts as success. Any other value hands the raw body to
                        // RequestFailStausUtil and skips iOnSuccess, so the tab does not switch.
                        if (mBean.getStatus() == 0)
                        {
                            List<RankBean.ItemsBean> mItems = mBean.getItems();
                            // The list is cleared before the null check. A success response
                            // without items therefore shows an empty ranking rather than the
                            // previous scene's entries.
                            mListData.clear();
                            if (mItems != null)
                                mListData.addAll(mItems);
                            mAdapter.notifyDataSetChanged();

                            RankBean.MyinfoBean mMyinfoBean = mBean.getMyinfo();
                            // A missing myinfo object, an empty rank or the rank "0" all hide the
                            // user's row, so an unranked user sees no row at all.
                            if (mMyinfoBean == null
                                    || TextUtils.isEmpty(mMyinfoBean.getUser_rank())
                                    || "0".equals(mMyinfoBean.getUser_rank()))
                            {
                                mLinearMyInfoContent.setVisibility(View.GONE);
                            } else
                            {

                                mLinearMyInfoContent.setVisibility(View.VISIBLE);
                                String mStringMyRank = mMyinfoBean.getUser_rank();
                                String mStringMyHead = mMyinfoBean.getHeadurl();
                                String mStringMyNick = mMyinfoBean.getNickname();
                                String mStringMyLevel = mMyinfoBean.getUser_level();

                                if (!TextUtils.isEmpty(mStringMyRank))
                                {
                                    // Ranks "1", "2" and "3" are shown as the phb_1 to phb_3
                                    // images with the text hidden. Any other rank, such as "17",
                                    // is shown as text with the image cleared. The comparison is
                                    // on strings, so a value like "01" falls to the text branch.
                                    if ("1".equals(mStringMyRank))
                                    {
                                        mTextMyRank.setText("");
                                        mImageMyRank.setImageResource(R.mipmap.phb_1);
                                        mImageMyRank.setVisibility(View.VISIBLE);
                                        mTextMyRank.setVisibility(View.INVISIBLE);
                                    } else if ("2".equals(mStringMyRank))
                                    {
                                        mTextMyRank.setText("");
                                        mImageMyRank.setImageResource(R.mipmap.phb_2);
                                        mImageMyRank.setVisibility(View.VISIBLE);
                                        mTextMyRank.setVisibility(View.INVISIBLE);
                                    } else if ("3".equals(mStringMyRank))
                                    {
                                        mTextMyRank.setText("");
                                        mImageMyRank.setImageResource(R.mipmap.phb_3);
                                        mImageMyRank.setVisibility(View.VISIBLE);
                                        mTextMyRank.setVisibility(View.INVISIBLE);
                                    } else
                                    {
                                        mTextMyRank.setText(mStringMyRank);
                                        mImageMyRank.setImageDrawable(null);
                                        mImageMyRank.setVisibility(View.INVISIBLE);
                                        mTextMyRank.setVisibility(View.VISIBLE);
                                    }
                                } else
                                {
                                    mTextMyRank.setText("");
                                    mImageMyRank.setImageDrawable(null);
                                    mImageMyRank.setVisibility(View.INVISIBLE);
                                    mTextMyRank.setVisibility(View.INVISIBLE);
                                }

                                if (!TextUtils.isEmpty(mStringMyHead))
                                {
                                    // The avatar URL arrives URL-encoded and is decoded before
                                    // being loaded as a circular image. An empty URL clears the
                                    // image so an older avatar is not left showing.
                                    GlideUtil.loadCircleBitmap(RankActivity.this, mImageMyHead,
                                            URLDecoder.decode(mStringMyHead));
                                } else
                                {
                                    mImageMyHead.setImageDrawable(null);
                                }
                                if (!TextUtils.isEmpty(mStringMyNick))
                                {
                                    // The nickname is URL-decoded first and then passed through
                                    // UnicodeUtil.unicodeToString; the order of these two steps
                                    // matters.
                                    mTextMyNick.setText(UnicodeUtil.unicodeToString(
                                            URLDecoder.decode(mStringMyNick)));
                                } else
                                {
                                    mTextMyNick.setText("");
                                }
                                if (!TextUtils.isEmpty(mStringMyLevel))
                                {
                                    mTextMyLevel.setText(mStringMyLevel);
                                } else
                                {
                                    mTextMyLevel.setText("");
                                }
                            }

                            // Runs last, after the list and the user's row are updated, so a tab
                            // switches only once its data is on screen.
                            if (iOnSuccess != null)
                                iOnSuccess.onSuccess();

                        } else
                        {
                            // This path does not call iOnSuccess, so the previous tab stays
                            // highlighted along with the previous list.
                            RequestFailStausUtil
                                    .handlerRequestErrorStatus(RankActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(
                            Request request,
                            IOException e)
                    {
                        // Clearing the flag here lets the user retry by tapping a tab again. The
                        // toast asks the user to check the network.
                        mBooleaIsLoadingData = false;
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
    }

    /**
     * A field initialiser, so it exists before initView attaches it to the views.
     */
    private CustClickListener mClickListener = new CustClickListener()
    {
        @Override
        protected void onViewClick(
                View v)
        {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(
            View v)
    {
        // mAntiShake is not declared here; when its check returns true, the click is ignored
        // entirely.
        if (mAntiShake.check(v))
            return;

        int id = v.getId();
        if (id == R.id.iv_back)
        {
            finish();
        } else if (id == R.id.fl_tzds)
        {
            // For this tab the flag is checked before a callback is created; getRankData repeats
            // the same check for every tab.
            if (mBooleaIsLoadingData)
                return;
            // Tapping the tab that is already selected still refetches its ranking and re-applies
            // the same highlight.
            getRankData("tzds", new IOnSuccess()
            {
                @Override
                public void onSuccess()
                {
                    selectTitle(0);
                }
            });
        } else if (id == R.id.fl_cytz)
        {

            // Same flow for the "cytz" scene: fetch first, then highlight tab 1 only if the fetch
            // succeeds.
            getRankData("cytz", new IOnSuccess()
            {
                @Override
                public void onSuccess()
                {
                    selectTitle(1);
                }
            });
        } else if (id == R.id.fl_sczm)
        {

            getRankData("sczm", new IOnSuccess()
            {
                @Override
                public void onSuccess()
                {
                    selectTitle(2);
                }
            });
        } else if (id == R.id.fl_ywdc)
        {
            getRankData("ywdc", new IOnSuccess()
            {
                @Override
                public void onSuccess()
                {
                    selectTitle(3);
                }
            });
        }
    }

    /**
     * Resets all four tabs to the unselected look and then marks the one at position. The
     * positions 0 to 3 map to tzds, cytz, sczm and ywdc, and any other value leaves every tab
     * unselected.
     */
    private void selectTitle(
            int position)
    {
        // The unselected label colour is #5073eb and the selected one is #e3e9ff.
        int mNormalColor = Color.parseColor("#5073eb");
        int mSelectedColor = Color.parseColor("#e3e9ff");

        // Every tab is reset first, so whichever tab was selected before is cleared without
        // tracking it.
        mTextTzds.setTextColor(mNormalColor);
        mTextCytz.setTextColor(mNormalColor);
        mTextSczm.setTextColor(mNormalColor);
        mTextYwdc.setTextColor(mNormalColor);

        mViewTzds.setVisibility(View.INVISIBLE);
        mViewCytz.setVisibility(View.INVISIBLE);
        mViewSczm.setVisibility(View.INVISIBLE);
        mViewYwdc.setVisibility(View.INVISIBLE);

        mImageTzdsLeft.setVisibility(View.INVISIBLE);
        mImageCytzLeft.setVisibility(View.INVISIBLE);
        mImageSczmLeft.setVisibility(View.INVISIBLE);
        mImageYwdcLeft.setVisibility(View.INVISIBLE);

        mImageTzdsRight.setVisibility(View.INVISIBLE);
        mImageCytzRight.setVisibility(View.INVISIBLE);
        mImageSczmRight.setVisibility(View.INVISIBLE);
        mImageYwdcRight.setVisibility(View.INVISIBLE);

        // Only the chosen tab gets the selected colour, its underline and both side decorations.
        if (position == 0)
        {
            mTextTzds.setTextColor(mSelectedColor);
            mViewTzds.setVisibility(View.VISIBLE);
            mImageTzdsLeft.setVisibility(View.VISIBLE);
            mImageTzdsRight.setVisibility(View.VISIBLE);

        } else if (position == 1)
        {
            mTextCytz.setTextColor(mSelectedColor);
            mViewCytz.setVisibility(View.VISIBLE);
            mImageCytzLeft.setVisibility(View.VISIBLE);
            mImageCytzRight.setVisibility(View.VISIBLE);

        } else if (position == 2)
        {
            mTextSczm.setTextColor(mSelectedColor);
            mViewSczm.setVisibility(View.VISIBLE);
            mImageSczmLeft.setVisibility(View.VISIBLE);
            mImageSczmRight.setVisibility(View.VISIBLE);
        } else if (position == 3)
        {
            mTextYwdc.setTextColor(mSelectedColor);
            mViewYwdc.setVisibility(View.VISIBLE);
            mImageYwdcLeft.setVisibility(View.VISIBLE);
            mImageYwdcRight.setVisibility(View.VISIBLE);
        }
    }
}
