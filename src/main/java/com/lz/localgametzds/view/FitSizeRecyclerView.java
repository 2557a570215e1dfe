/*
 * Makes a RecyclerView whose background shape, padding, fixed size and margins from XML go through
 * ScreenUtils.getFitScreenSizePx2Px, so one set of layout numbers follows the device screen. The
 * three-argument constructor reads the bg_params attributes and builds a rounded GradientDrawable
 * when they ask for one. It then sends the inflated padding through the overridden setPadding.
 * Size and margins are converted when a LayoutParams object is assigned through setLayoutParams,
 * which changes that object in place. Both overrides convert whatever they receive, so callers
 * must hand them unconverted values or the scaling is applied twice.
 */
package com.lz.localgametzds.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgametzds.R;
import com.lz.localgametzds.utils.ScreenUtils;

public class FitSizeRecyclerView extends RecyclerView {

    /**
     * Chains to the three-argument constructor, so views made in code also get the attribute
     * parsing and padding conversion.
     */
    public FitSizeRecyclerView(Context context) {
        this(context, null);
    }

    public FitSizeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        int bgStrokeColor = ta.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        float bgStrokeSize = ta.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        float bgCorner = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        // Each corner falls back to corner_radius: corner_radius=8dp with only
        // corner_radius_left_top=2dp gives 2dp top-left and 8dp on the other three.
        float bgCornerLeftTop = ta.getDimension(R.styleable.bg_params_corner_radius_left_top, bgCorner);
        float bgCornerRightTop = ta.getDimension(R.styleable.bg_params_corner_radius_right_top, bgCorner);
        float bgCornerLeftBottom = ta.getDimension(R.styleable.bg_params_corner_radius_left_bottom, bgCorner);
        float bgCornerRightBottom = ta.getDimension(R.styleable.bg_params_corner_radius_right_bottom, bgCorner);
        int bgColor = ta.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        // Recycled right after the last read; the array must not be used after this.
        ta.recycle();
        // The drawable is built only when the stroke or some corner is positive; if all are 0 the
        // XML or theme background stays, even when background_color is set.
        if (bgCorner + bgStrokeSize + bgCornerLeftTop + bgCornerRightTop + bgCornerLeftBottom + bgCornerRightBottom > 0) {
            GradientDrawable gradient = new GradientDrawable();
            gradient.setColor(bgColor);
            // A border is added only for a positive width, and that width is converted like the
            // other sizes.
            if (bgStrokeSize > 0) {
                gradient.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, bgStrokeSize), bgStrokeColor);
            }
            float ltopc = ScreenUtils.getFitScreenSizePx2Px(context, bgCornerLeftTop);
            float rtopc = ScreenUtils.getFitScreenSizePx2Px(context, bgCornerRightTop);
            float lbottomc = ScreenUtils.getFitScreenSizePx2Px(context, bgCornerLeftBottom);
            float rbottomc = ScreenUtils.getFitScreenSizePx2Px(context, bgCornerRightBottom);
            // GradientDrawable reads four x/y pairs in the order top-left, top-right,
            // bottom-right, bottom-left, so bottom-right comes before bottom-left here.
            gradient.setCornerRadii(new float[]{ltopc, ltopc, rtopc, rtopc, rbottomc, rbottomc, lbottomc, lbottomc});
            setBackground(gradient);
        }
        // Sends the padding read from XML through the override below so it is converted once at
        // construction.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Converts all four sides on every call; passing getPaddingLeft() and the like back in would
     * scale already converted padding again.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left), ScreenUtils.getFitScreenSizePx2Px(getContext(), top), ScreenUtils.getFitScreenSizePx2Px(getContext(), right), ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // A nonzero LinearLayout weight lets the parent size the view, so width and height are
        // both left as given; margins are still converted below.
        boolean noWeightParent = !(params instanceof LinearLayout.LayoutParams) || ((LinearLayout.LayoutParams) params).weight == 0;
        if (noWeightParent) {
            // MATCH_PARENT and WRAP_CONTENT are negative markers, not sizes, so only fixed values,
            // 0 included, are converted.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }

            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
        }

        // Margins are converted only for LinearLayout, FrameLayout and RelativeLayout params and
        // their subclasses; params of any other parent type, RecyclerView.LayoutParams for
        // instance, reach the else branch with raw margins.
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) params;
            p1.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p1.leftMargin);
            p1.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p1.topMargin);
            p1.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p1.rightMargin);
            p1.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p1.bottomMargin);
            super.setLayoutParams(p1);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) params;
            p2.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p2.leftMargin);
            p2.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p2.topMargin);
            p2.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p2.rightMargin);
            p2.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p2.bottomMargin);
            super.setLayoutParams(p2);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) params;
            p3.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p3.leftMargin);
            p3.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p3.topMargin);
            p3.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p3.rightMargin);
            p3.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), p3.bottomMargin);
            super.setLayoutParams(p3);
        } else {
            super.setLayoutParams(params);
        }
    }
}
