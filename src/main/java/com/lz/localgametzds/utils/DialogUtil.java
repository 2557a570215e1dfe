/*
 * Builds all three consent dialogs from one layout, and they differ only in their title and text.
 * A dialog cannot be closed by the back key or an outside touch, so only the agree and disagree
 * buttons close it. The two links open the bundled agreement pages on top of it and leave it open.
 * Agree saves the shown-agreement flag, then dismisses and reports 0; disagree only dismisses and
 * reports 1, and the caller chooses which round to show next.
 */
package com.lz.localgametzds.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lz.localgametzds.R;
import com.lz.localgametzds.interfac.CustClickListener;
import com.lz.localgametzds.interfac.IOnBtnClick;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;

/**
 * The privacy-agreement dialogs shown before first use: three rounds, each firmer. 同意 stores
 * the consent and reports onClick(0); 不同意 reports onClick(1).
 */
public class DialogUtil {
    private static DialogUtil mInstance;

    public static synchronized DialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtil();
        }
        return mInstance;
    }

    /**
     * First round: the plain request to read and agree.
     */
    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showDialog(activity, "用户协议与隐私政策",
                "感谢您使用本应用！我们非常重视您的个人信息和隐私保护。使用前请您仔细阅读《用户协议》和《隐私政策》，"
                        + "点击“同意”即表示您已阅读并同意上述内容。",
                iOnBtnClick);
    }

    /**
     * Second round, for callers to show after a first disagree.
     */
    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showDialog(activity, "温馨提示",
                "您需要同意《用户协议》和《隐私政策》后才能使用本应用。我们会严格按照政策保护您的个人信息，"
                        + "请您再次阅读后选择同意。",
                iOnBtnClick);
    }

    /**
     * Last round, which tells the user the app cannot be used without consent.
     */
    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick iOnBtnClick) {
        showDialog(activity, "再次提示",
                "若不同意《用户协议》和《隐私政策》，本应用将无法为您提供任何服务。如仍不同意，请退出应用。",
                iOnBtnClick);
    }

    private void showDialog(final Activity activity, String title, String content, final IOnBtnClick iOnBtnClick) {
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yinsi);
        // Both calls together leave the two buttons as the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content);
        dialog.findViewById(R.id.tv_dialog_yinsi).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Opens over the dialog, which stays on screen for when the page is closed.
                ClickUtil.openWebPage(activity, "file:///android_asset/yinsizhengce.html");
            }
        });
        dialog.findViewById(R.id.tv_dialog_xieyi).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                ClickUtil.openWebPage(activity, "file:///android_asset/yonghuxieyi.html");
            }
        });
        dialog.findViewById(R.id.tv_dialog_agree).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Written before the callback, so code that reacts to 0 already sees the flag set.
                SharedPreferencesUtil.getInstance(activity).setHasShowysxy(true);
                // Dismissed before the callback, so the old dialog is gone before the caller
                // reacts.
                dialog.dismiss();
                iOnBtnClick.onClick(0);
            }
        });
        dialog.findViewById(R.id.tv_dialog_disagree).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                dialog.dismiss();
                // Nothing is stored, so the flag stays at whatever it was before.
                iOnBtnClick.onClick(1);
            }
        });
        dialog.show();
    }
}
