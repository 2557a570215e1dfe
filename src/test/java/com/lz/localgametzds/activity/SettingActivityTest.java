/*
 * Robolectric tests of the settings screen reached from the home screen's head area: the version
 * text, the share float that copies the share text to the clipboard, the two agreement pages
 * opened in a WebView from assets, and the WeChat login float. The login test walks the float's
 * checks in order, unticked box, then WeChat missing, then installed, and feeds a WeChat response
 * to WXEntryActivity so the stored login flag, the hidden row and the home screen's badge and
 * avatar can be checked. Its toast texts and install helper come from WXEntryActivityTest.
 */
package com.lz.localgametzds.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.wxapi.WXEntryActivity;
import com.lz.localgametzds.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    /** Home screen registered, then its head opens the settings with the config's share text. */
    private SettingActivity openSettings(IndexActivity index) throws Exception {
        click(index.findViewById(R.id.fl_head));
        return launchStarted(index, SettingActivity.class);
    }

    private void assertOpensPage(SettingActivity setting, int row, String asset) throws Exception {
        click(setting.findViewById(row));
        WebViewActivity web = launchStarted(setting, WebViewActivity.class);
        WebView webView = web.findViewById(R.id.webview);
        // The page loads from the app's assets by file name.
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        // Opening the asset throws if the file is absent from the assets, so this proves the page
        // exists.
        web.getAssets().open(asset).close();
        click(web.findViewById(R.id.iv_back));
        assertTrue(web.isFinishing());
    }

    @Test
    public void shareCopiesDecodedTextAgreementPagesOpenAndBackFinishes() throws Exception {
        SettingActivity setting = openSettings(registerOnHome());
        // The shown version must match the package's versionName.
        assertEquals(setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName,
                ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        View floatView = setting.findViewById(R.id.fl_float);
        assertFalse(shown(floatView));
        click(setting.findViewById(R.id.ll_share));
        assertTrue(shown(floatView));
        View hint = setting.findViewById(R.id.ll_success_des);
        // The copy success hint stays hidden until the copy button is pressed.
        assertFalse(shown(hint));
        click(setting.findViewById(R.id.ll_copy));
        ClipboardManager clipboard = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("成语、诗词、英文单词，一起来挑战答题吧！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shown(hint));
        click(setting.findViewById(R.id.iv_close));
        assertFalse(shown(floatView));

        assertOpensPage(setting, R.id.ll_xieyi, "yonghuxieyi.html");
        assertOpensPage(setting, R.id.ll_yinsi, "yinsizhengce.html");
        click(setting.findViewById(R.id.iv_back));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void wxLoginFloatChecksThenLoginHidesRowAndRefreshesHome() throws Exception {
        final IndexActivity index = registerOnHome();
        SettingActivity setting = openSettings(index);
        View row = setting.findViewById(R.id.ll_wx_login);
        View floatView = setting.findViewById(R.id.fl_float);
        click(row);
        assertTrue(shown(floatView));
        View login = setting.findViewById(R.id.tv_login);
        click(login);
        // Login with the box unticked only shows a toast asking to tick it first.
        assertEquals(WXEntryActivityTest.TICK_FIRST, ShadowToast.getTextOfLatestToast());
        click(setting.findViewById(R.id.fl_check_box));
        click(login);
        // Ticked but with WeChat not installed: a toast, and no login callback is registered on
        // the home screen.
        assertEquals(WXEntryActivityTest.NO_WX, ShadowToast.getTextOfLatestToast());
        assertNull(index.getiOnWxLoginOrBind());

        WXEntryActivityTest.installWeChat();
        click(login);
        // Once installed, the login registers the home screen's callback and starts an activity in
        // the WeChat package.
        assertNotNull(index.getiOnWxLoginOrBind());
        assertEquals("com.tencent.mm", shadowOf(setting).getNextStartedActivity().getComponent().getPackageName());
        WXEntryActivity entry = launch(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode keeps its default of 0, so only the code is set.
        resp.code = "x";
        entry.onResp(resp);
        final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        waitFor("bound", sp::getIsWxLogin);
        // After binding, the float closes and the login row hides, while the home screen gets the
        // v_1 badge and a non-default avatar.
        assertFalse(shown(floatView));
        assertFalse(shown(row));
        final ImageView badge = index.findViewById(R.id.iv_vip_icon);
        waitFor("home vip badge", () -> shown(badge));
        assertEquals(R.mipmap.v_1, shadowOf(badge.getDrawable()).getCreatedFromResId());
        final ImageView head = index.findViewById(R.id.iv_user_head);
        waitFor("home avatar", () -> head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.index_tx);

        // a WeChat user's settings have no login row
        click(setting.findViewById(R.id.iv_back));
        // Reopened settings for a WeChat user show no login row.
        assertFalse(shown(openSettings(index).findViewById(R.id.ll_wx_login)));
    }
}
