/*
 * Fits a TextView to the screen: its bg_params background, padding, fixed size and margins go
 * through ScreenUtils.getFitScreenSizePx2Px, and its text size is multiplied by a width ratio. The
 * constructor first builds the optional rounded background and converts the inflated padding. It
 * then computes mFloatScaleWidth and applies it to the size already set from XML. Later
 * setTextSize calls read that field, so the ratio takes effect only once the constructor has
 * stored it. Every override scales its input, so values must be passed in unconverted.
 */
package com.lz.localgametzds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgametzds.R;
import com.lz.localgametzds.utils.ScreenUtils;

/**
 * 将屏幕分辨率等比例换算，用于不同分辨率屏幕适应
 */
@SuppressLint("AppCompatCustomView")
public class FitSizeTextView extends TextView {
    /**
     * Screen width divided by ScreenUtils.dp2px(context, 375); stays 0 until the constructor sets
     * it, and while it is 0, setTextSize passes sizes through unchanged.
     */
    private float mFloatScaleWidth;

    public FitSizeTextView(Context context) {
        this(context, null);
    }

    public FitSizeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        int bgStrokeColor = ta.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        float bgStrokeSize = ta.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        float bgCorner = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        // Missing per-corner radii take corner_radius, which itself defaults to 0.
        float bgCornerLeftTop = ta.getDimension(R.styleable.bg_params_corner_radius_left_top, bgCorner);
        float bgCornerRightTop = ta.getDimension(R.styleable.bg_params_corner_radius_right_top, bgCorner);
        float bgCornerLeftBottom = ta.getDimension(R.styleable.bg_params_corner_radius_left_bottom, bgCorner);
        float bgCornerRightBottom = ta.getDimension(R.styleable.bg_params_corner_radius_right_bottom, bgCorner);
        int bgColor = ta.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        ta.recycle();
        // A background is made only if the stroke or a corner is above 0; otherwise the XML
        // background is kept and background_color is not applied.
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
            gradient.setCornerRadii(new float[]{ltopc, ltopc, rtopc, rtopc, rbottomc, rbottomc, lbottomc, lbottomc});
            setBackground(gradient);
        }
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // Example: a screen 1440 px wide with dp2px(375) returning 1080 gives 1440 / 1080 ≈ 1.33;
        // the 1.0f keeps the division in floating point.
        mFloatScaleWidth = ScreenUtils.getScreenWidth(context) * 1.0f / ScreenUtils.dp2px(context, 375);

        // Only screens wider than the reference enlarge text; at a ratio of 1 or less the size
        // stays as inflated.
        if(mFloatScaleWidth > 1.0f){
            // When isPad is true a fixed factor of 1.104 replaces the ratio, whatever the screen
            // width.
            if(ScreenUtils.isPad(context)){
                // Sets the paint directly rather than calling setTextSize, so the inflated size is
                // multiplied once here and not again by the override.
                getPaint().setTextSize(getTextSize() * 1.104f);
            }else{
                // With the example ratio 1.33, a 30 px text size becomes about 40 px.
                getPaint().setTextSize(getTextSize() * mFloatScaleWidth);
            }
        }else{
            getPaint().setTextSize(getTextSize());
        }
    }

    /**
     * Scales every size passed in by the same rule as the constructor, before the unit is applied;
     * TextView.setTextSize(float) also routes here with the SP unit. Feeding back a size read from
     * getTextSize() would compound the factor.
     */
    @Override
    public void setTextSize(int unit, float size) {
        if(mFloatScaleWidth > 1.0f){
            if(ScreenUtils.isPad(getContext())){
                super.setTextSize(unit, size * 1.104f);
            }else {
                super.setTextSize(unit, size * mFloatScaleWidth);
            }
        }else{
            super.setTextSize(unit, size);
        }
    }

    /**
     * Converts every side on each call; values read back from getPadding*() are already converted.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left), ScreenUtils.getFitScreenSizePx2Px(getContext(), top), ScreenUtils.getFitScreenSizePx2Px(getContext(), right), ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // A nonzero weight in a LinearLayout parent leaves both width and height as given, because
        // the weight sizes the view; margins are still converted.
        boolean noWeightParent = !(params instanceof LinearLayout.LayoutParams) || ((LinearLayout.LayoutParams) params).weight == 0;
        if (noWeightParent) {
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }

            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
        }

        // Only LinearLayout, FrameLayout and RelativeLayout params (or subclasses) get margins
        // converted; any other params type is stored with raw margins.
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
