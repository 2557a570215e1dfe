/*
 * Drives WeChat login from the home screen: the login panel's two checks, the launch of the WeChat
 * app, and WXEntryActivity turning an authorisation answer into a bound account or a refusal.
 * answerLogin plays WeChat's part by launching WXEntryActivity and handing it a SendAuth.Resp
 * through onResp. The app's request then reaches the test server, which refuses an empty code.
 * installWeChat must run before a login can get past the install check, because until then the
 * package manager lists no com.tencent.mm.
 */
package com.lz.localgametzds.wxapi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.activity.IndexActivity;
import com.lz.localgametzds.activity.VipActivity;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's login answers (WXEntryActivity) and the home screen's login panel. */
public class WXEntryActivityTest extends AppTestBase {
    /**
     * Compared with the latest toast by exact equality, so they must match the app's text
     * character for character.
     */
    public static final String NO_WX = "您的设备未安装微信客户端";
    public static final String TICK_FIRST = "请先勾选同意用户协议与隐私政策";

    /** WeChat hands its login answer to WXEntryActivity. */
    private WXEntryActivity answerLogin(int errCode, String code) {
        WXEntryActivity entry = launch(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        // In the WeChat SDK, errCode 0 means success and -2 a user cancel.
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    /** A package named like WeChat, so the app's and the SDK's install checks pass. */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void loginPanelChecksThenBindsUserAndShowsHeadAndVipBadge() throws Exception {
        final IndexActivity index = registerOnHome();
        final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        String userid = sp.getUserid();
        // a local VIP flag alone gives no VIP rights: the VIP-locked game leads to the VIP page
        sp.setIsVip(true);
        // sczm is VIP-locked (locktype 2 in the server's defaults) and the server still says not
        // VIP, so the tap opens VipActivity despite the local flag.
        click(index.findViewById(R.id.ll_sczm));
        assertEquals(VipActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // From here the server reports VIP, which the badge and the hidden lock checked at the end
        // rely on.
        mServer.setVip(userid, true);

        assertFalse(index.isShowLogin());
        // A new intent with type=login opens the login panel on the running home screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(index,
                new Intent(index, IndexActivity.class).putExtra("type", "login"));
        assertTrue(index.isShowLogin());
        View login = index.findViewById(R.id.tv_login_index);
        click(login);
        assertEquals(TICK_FIRST, ShadowToast.getTextOfLatestToast());
        click(index.findViewById(R.id.iv_check_box_login));
        click(login);
        assertEquals(NO_WX, ShadowToast.getTextOfLatestToast());
        assertNull(index.getiOnWxLoginOrBind());

        installWeChat();
        click(login);
        assertNotNull(index.getiOnWxLoginOrBind());
        assertEquals("com.tencent.mm", shadowOf(index).getNextStartedActivity().getComponent().getPackageName());

        // A non-empty code lets the server bind the user: wx set, nickname 微信用户 plus the user id,
        // head image /head.png.
        WXEntryActivity entry = answerLogin(0, "x");
        waitFor("bound", sp::getIsWxLogin);
        // Binding keeps the registered user id rather than making a new account.
        assertEquals(userid, sp.getUserid());
        assertTrue(entry.isFinishing());
        assertFalse(index.isShowLogin());
        final ImageView badge = index.findViewById(R.id.iv_vip_icon);
        waitFor("vip badge", () -> shown(badge));
        assertEquals(R.mipmap.v_2, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertFalse(shown(index.findViewById(R.id.iv_sc_lock)));
        final ImageView head = index.findViewById(R.id.iv_user_head);
        // index_tx is the default head; any other value means the default was replaced.
        waitFor("avatar", () -> head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.index_tx);
    }

    @Test
    public void failedLoginAnswersBindNobody() throws Exception {
        IndexActivity index = registerOnHome();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        // the user cancelled in WeChat: no request, just close
        assertTrue(answerLogin(-2, null).isFinishing());
        // Gives any request the cancel might still start 300 ms to land, so the false below is
        // meaningful.
        settle(300);
        assertFalse(sp.getIsWxLogin());
        // the server refuses the code: its msg is shown (RequestFailStausUtil, status other than 2)
        final WXEntryActivity refused = answerLogin(0, "");
        waitFor("refusal", refused::isFinishing);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.getIsWxLogin());
        assertNull(shadowOf(index).getNextStartedActivity());
    }
}
