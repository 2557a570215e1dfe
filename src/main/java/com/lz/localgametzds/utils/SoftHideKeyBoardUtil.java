package com.lz.localgametzds.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window adjustResize does nothing, so this resizes the content view to the
 * visible frame while the soft keyboard is up.
 */
public class SoftHideKeyBoardUtil {
    private View mViewChildOfContent;
    private int mIntUsableHeightPrevious;
    private FrameLayout.LayoutParams mFrameLayoutParams;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mViewChildOfContent = content.getChildAt(0);
        mViewChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        mFrameLayoutParams = (FrameLayout.LayoutParams) mViewChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != mIntUsableHeightPrevious) {
            int usableHeightSansKeyboard = mViewChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard up
                mFrameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard down
                mFrameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mViewChildOfContent.requestLayout();
            mIntUsableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Bottom of the visible frame: the content draws under the status bar, so the top is 0.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mViewChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
