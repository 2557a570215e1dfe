/*
 * RecyclerView adapter for ranking rows: it inflates the caller's layout resource and binds one
 * RankBean.ItemsBean per position. The list is kept by reference, so item count and binding read
 * whatever the caller's list holds at that moment. Binding picks a medal image or a rank number
 * and URL-decodes head URLs and nicknames. It resets each view it does not fill, since holders are
 * reused.
 */
package com.lz.localgametzds.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgametzds.R;
import com.lz.localgametzds.bean.RankBean;
import com.lz.localgametzds.utils.GlideUtils.GlideUtil;
import com.lz.localgametzds.utils.UnicodeUtil;

import java.net.URLDecoder;
import java.util.List;

/**
 * Rows of the ranking list. The list is the caller's own, so clearing and refilling it then
 * notifyDataSetChanged updates the rows.
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Any layout works as long as it has the five ids that ViewHolder looks up.
     */
    private int mIntLayoutRes;
    private List<RankBean.ItemsBean> mListData;

    public RankAdapter(Context context, int layoutRes, List<RankBean.ItemsBean> listData) {
        mContext = context;
        mIntLayoutRes = layoutRes;
        mListData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mIntLayoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RankBean.ItemsBean bean = mListData.get(position);
        String rank = bean.getUser_rank();
        // ranks 1-3 show a medal, others the number
        if ("1".equals(rank) || "2".equals(rank) || "3".equals(rank)) {
            // Example: rank "2" selects phb_2; the number view is emptied and set INVISIBLE, which
            // keeps its space in the layout.
            int medal = "1".equals(rank) ? R.mipmap.phb_1 : "2".equals(rank) ? R.mipmap.phb_2 : R.mipmap.phb_3;
            holder.mImageMedal.setImageResource(medal);
            holder.mImageMedal.setVisibility(View.VISIBLE);
            holder.mTextNum.setText("");
            holder.mTextNum.setVisibility(View.INVISIBLE);
        } else {
            holder.mImageMedal.setImageDrawable(null);
            holder.mImageMedal.setVisibility(View.INVISIBLE);
            // Any other rank, such as "10", shows as text; a null rank shows nothing.
            holder.mTextNum.setText(rank);
            holder.mTextNum.setVisibility(View.VISIBLE);
        }
        // rows are recycled, so empty values clear what an earlier row set
        if (!TextUtils.isEmpty(bean.getHeadurl())) {
            // Single-argument URLDecoder.decode uses the platform default charset.
            GlideUtil.loadCircleBitmap(mContext, holder.mImageHead, URLDecoder.decode(bean.getHeadurl()));
        } else {
            holder.mImageHead.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(bean.getNickname())) {
            // A malformed % sequence makes URLDecoder throw IllegalArgumentException during
            // binding.
            holder.mTextNick.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(bean.getNickname())));
        } else {
            holder.mTextNick.setText("");
        }
        // Set unconditionally, so a null level also clears the recycled text.
        holder.mTextLevel.setText(bean.getUser_level());
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Looks the five views up once per inflated row so binding does no searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageMedal;
        TextView mTextNum;
        ImageView mImageHead;
        TextView mTextNick;
        TextView mTextLevel;

        ViewHolder(View itemView) {
            super(itemView);
            mImageMedal = itemView.findViewById(R.id.iv_rank_medal);
            mTextNum = itemView.findViewById(R.id.tv_rank_num);
            mImageHead = itemView.findViewById(R.id.iv_rank_head);
            mTextNick = itemView.findViewById(R.id.tv_rank_nick);
            mTextLevel = itemView.findViewById(R.id.tv_rank_level);
        }
    }
}
