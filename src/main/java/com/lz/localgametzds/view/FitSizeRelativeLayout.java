/*
 * Applies screen-fitting conversion to a RelativeLayout container: background shape, padding,
 * fixed width and height, and margins all pass through ScreenUtils.getFitScreenSizePx2Px. The
 * constructor parses bg_params into an optional rounded GradientDrawable and then re-sends its
 * inflated padding through the overridden setPadding. setLayoutParams converts only this layout's
 * own params from its parent, editing the given object in place; the params of its children are
 * not touched here. Because every override converts its input, values must reach them unconverted
 * exactly once.
 */
package com.lz.localgametzds.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgametzds.R;
import com.lz.localgametzds.utils.ScreenUtils;

/**
 * 将屏幕分辨率等比例换算，用于不同分辨率屏幕适应
 */
public class FitSizeRelativeLayout extends RelativeLayout {

    /**
     * Delegates down to the three-argument constructor so every creation path runs the conversion.
     */
    public FitSizeRelativeLayout(Context context) {
        this(context, null);
    }

    public FitSizeRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        // Unset colors default to transparent and unset sizes to 0.
        int bgStrokeColor = ta.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        float bgStrokeSize = ta.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        float bgCorner = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        // Per-corner radii default to corner_radius, so a single corner_radius rounds all four
        // corners equally.
        float bgCornerLeftTop = ta.getDimension(R.styleable.bg_params_corner_radius_left_top, bgCorner);
        float bgCornerRightTop = ta.getDimension(R.styleable.bg_params_corner_radius_right_top, bgCorner);
        float bgCornerLeftBottom = ta.getDimension(R.styleable.bg_params_corner_radius_left_bottom, bgCorner);
        float bgCornerRightBottom = ta.getDimension(R.styleable.bg_params_corner_radius_right_bottom, bgCorner);
        int bgColor = ta.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        ta.recycle();
        // The drawable is built only when the summed stroke and corner sizes are positive; with
        // all of them 0 the existing background is kept and background_color has no effect.
        if (bgCorner + bgStrokeSize + bgCornerLeftTop + bgCornerRightTop + bgCornerLeftBottom + bgCornerRightBottom > 0) {
            GradientDrawable gradient = new GradientDrawable();
            gradient.setColor(bgColor);
            if (bgStrokeSize > 0) {
                gradient.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, bgStrokeSize), bgStrokeColor);
            }
            float ltopc = ScreenUtils.getFitScreenSizePx2Px(context, bgCornerLeftTop);
            float rtopc = ScreenUtils.getFitScreenSizePx2Px(context, bgCornerRightTop);
            float lbottomc = ScreenUtils.getFitScreenSizePx2Px(context, bgCornerLeftBottom);
            float rbottomc = ScreenUtils.getFitScreenSizePx2Px(context, bgCornerRightBottom);
            // The array holds x and y radii per corner, clockwise from top-left, which is why
            // rbottomc precedes lbottomc.
            gradient.setCornerRadii(new float[]{ltopc, ltopc, rtopc, rtopc, rbottomc, rbottomc, lbottomc, lbottomc});
            setBackground(gradient);
        }
        // Without this call the padding from XML would stay unconverted; the override below does
        // the scaling.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Scales each side every time it is called; a value read back with getPaddingTop() is already
     * converted and would be scaled again if passed in.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left), ScreenUtils.getFitScreenSizePx2Px(getContext(), top), ScreenUtils.getFitScreenSizePx2Px(getContext(), right), ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Width and height are skipped together under a weighted LinearLayout parent, since the
        // weight decides the size there.
        boolean noWeightParent = !(params instanceof LinearLayout.LayoutParams) || ((LinearLayout.LayoutParams) params).weight == 0;
        if (noWeightParent) {
            // Only real pixel sizes are converted; the MATCH_PARENT and WRAP_CONTENT constants
            // pass unchanged.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }

            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
        }

        // Each branch casts to the parent's concrete type to reach its margin fields; params of
        // other parent types fall through with margins unchanged.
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
