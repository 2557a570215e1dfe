package com.lz.localgametzds.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgametzds.activity.IndexActivity;
import com.lz.localgametzds.bean.ClickBean;
import com.lz.localgametzds.bean.LockPointBean;
import com.lz.localgametzds.interfac.IOnBtnClick;
import com.lz.localgametzds.interfac.IUnlockSuccess;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * Scene locks from the app config's locked_points. Locktype "2" is a VIP lock; any other
 * non-empty type is unlocked by a rewarded ad (or VIP).
 */
public class LockUtil {

    /**
     * Never null: the config's lock of the scene with unlock filled in, or an unlocked bean when
     * the config has none.
     */
    public static LockPointBean checkUnLockStatus(String scene) {
        IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
        LockPointBean bean = null;
        if (indexActivity != null) {
            bean = indexActivity.getUnLockBean(scene);
        }
        if (bean == null) {
            bean = new LockPointBean();
            bean.setScene(scene);
            bean.setUnlock(true);
            return bean;
        }
        String locktype = bean.getLocktype();
        bean.setUnlock(SharedPreferencesUtil.getInstance(indexActivity).getUnLock(scene)
                || TextUtils.isEmpty(locktype)
                || ("2".equals(locktype) && UserAccountUtil.canUseVip(indexActivity)));
        return bean;
    }

    /**
     * Reports through iUnlockSuccess: 0 already unlocked; 4 VIP lock and VIP; 3 VIP lock without
     * VIP (then opens the VIP page); otherwise shows the unlock float: 1 after its rewarded ad,
     * 2 when its VIP area is chosen (then opens the VIP page, the float stays).
     */
    public static void unLockScene(final Activity activity, final FrameLayout flFloat, final LockPointBean bean, final IUnlockSuccess iUnlockSuccess) {
        if (bean.isUnlock()) {
            iUnlockSuccess.onSuccess(0);
            return;
        }
        if ("2".equals(bean.getLocktype())) {
            if (UserAccountUtil.canUseVip(activity)) {
                iUnlockSuccess.onSuccess(4);
            } else {
                iUnlockSuccess.onSuccess(3);
                goVip(activity);
            }
            return;
        }
        FloatShowUtil.showUnLockFloat(activity, flFloat, new IOnBtnClick() {
            @Override
            public void onClick(Object... args) {
                int type = (int) args[0];
                if (type == 0) {
                    // rewarded ad
                    AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            flFloat.setVisibility(View.GONE);
                            flFloat.removeAllViews();
                            if (adSuccessBean != null) {
                                GameActionUpLoadUtil.submitAdAction(activity, "jiesuo_" + bean.getScene(),
                                        adSuccessBean.getType(), adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                            }
                            iUnlockSuccess.onSuccess(1);
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                } else if (type == 1) {
                    // buy VIP; IndexActivity's after-VIP runnable closes the float
                    iUnlockSuccess.onSuccess(2);
                    goVip(activity);
                }
            }
        });
    }

    private static void goVip(Activity activity) {
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(activity, clickBean);
    }
}
