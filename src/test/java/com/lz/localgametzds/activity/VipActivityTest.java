/*
 * Robolectric tests of the VIP purchase page opened from the home screen. openVip checks that home
 * started VipActivity for result with request code 1, launches it with that same intent and waits
 * for its two goods rows. The first test buys as a user not bound to WeChat: the confirm float
 * comes first, then the user is sent back to the home login panel, and leaving with back returns
 * no result. The second test binds through a WXEntryActivity login response, then buys. Without
 * WeChat the purchase gives a toast; once WeChat is installed the order goes out, and
 * WXPayEntryActivity responses decide the outcome. On success VIP is set, the page closes with a
 * result, and home opens the game that was waiting.
 */
package com.lz.localgametzds.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.wxapi.WXEntryActivity;
import com.lz.localgametzds.wxapi.WXEntryActivityTest;
import com.lz.localgametzds.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipActivityTest extends AppTestBase {

    /** Launches the VIP page the home screen started for result (request code 1); waits for the goods. */
    private VipActivity openVip(IndexActivity index, ShadowActivity.IntentForResult started) throws Exception {
        assertEquals(1, started.requestCode);
        assertEquals(VipActivity.class.getName(), started.intent.getComponent().getClassName());
        // getNextStartedActivity takes the queued intent off the queue, and the check ties it to
        // the start for result.
        assertEquals(started.intent, shadowOf(index).getNextStartedActivity());
        VipActivity vip = launch(VipActivity.class, started.intent);
        final ViewGroup goods = vip.findViewById(R.id.ll_goods);
        // Two goods rows are what mServer provides by default.
        waitFor("goods", () -> goods.getChildCount() == 2);
        return vip;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void buy(VipActivity vip) throws Exception {
        // Always buys the first row, whose price and description are the ones the confirm float
        // shows.
        click(((ViewGroup) vip.findViewById(R.id.ll_goods)).getChildAt(0).findViewById(R.id.tv_goods_buy));
    }

    @Test
    public void goodsShowConfirmFloatAndUnboundUserGetsLoginPanel() throws Exception {
        final IndexActivity index = registerOnHome();
        click(index.findViewById(R.id.iv_head_vip));
        final VipActivity vip = openVip(index, shadowOf(index).getNextStartedActivityForResult());
        View row = ((ViewGroup) vip.findViewById(R.id.ll_goods)).getChildAt(1);
        assertEquals("年卡会员", text(row, R.id.tv_goods_name));
        assertEquals("¥68", text(row, R.id.tv_goods_price));
        assertEquals("365天内免广告、不限体力", text(row, R.id.tv_goods_des));

        // show_pay_confirm "1": the confirm float first
        View floatView = vip.findViewById(R.id.fl_float);
        buy(vip);
        assertTrue(shown(floatView));
        // The float shows the first row's values ("12"), not row 1's yearly card at "¥68".
        assertEquals("12", text(floatView, R.id.tv_money));
        assertEquals("30天内免广告、不限体力", text(floatView, R.id.tv_des));
        click(floatView.findViewById(R.id.tv_confirm));
        assertFalse(shown(floatView));
        // not bound to WeChat: status 2 sends the user to the home screen's login panel
        waitFor("login intent", () -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent toLogin = shadowOf(vip).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), toLogin.getComponent().getClassName());
        // The mask checks that both flags are set and ignores any other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                toLogin.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Hands the intent to the already-open home activity, as a CLEAR_TOP and SINGLE_TOP start
        // would.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(index, toLogin);
        assertTrue(index.isShowLogin());

        // back: no result
        click(vip.findViewById(R.id.iv_back));
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(vip).getResultCode());
        assertNull(shadowOf(vip).getResultIntent());
    }

    @Test
    public void boundUserPaysThenHomeOpensPendingGame() throws Exception {
        // "0" skips the confirm float, which is why the float stays hidden after buy below.
        mServer.setShowPayConfirm("0");
        final IndexActivity index = registerOnHome();
        final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        WXEntryActivity entry = launch(WXEntryActivity.class, new Intent());
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "x";
        entry.onResp(login);
        // Polls getIsWxLogin until the login response has finished binding.
        waitFor("bound", sp::getIsWxLogin);

        // the VIP-locked game asks for VIP and waits for the purchase
        click(index.findViewById(R.id.ll_sczm));
        ShadowActivity.IntentForResult started = shadowOf(index).getNextStartedActivityForResult();
        final VipActivity vip = openVip(index, started);
        buy(vip);
        assertFalse(shown(vip.findViewById(R.id.fl_float)));
        waitFor("no-WeChat toast", () -> WXEntryActivityTest.NO_WX.equals(ShadowToast.getTextOfLatestToast()));

        WXEntryActivityTest.installWeChat();
        buy(vip);
        // A non-null pay callback on home marks that the order reached WeChat.
        waitFor("order handed to WeChat", () -> index.getiOnPaySuccess() != null);

        // WeChat reports a failed payment: nothing changes
        WXPayEntryActivity pay = launch(WXPayEntryActivity.class, new Intent());
        PayResp failed = new PayResp();
        // errCode -1 reports a failed payment; a new PayResp keeps errCode at the int default 0,
        // which counts as success.
        failed.errCode = -1;
        pay.onResp(failed);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertFalse(vip.isFinishing());
        assertFalse(sp.getIsVip());

        pay = launch(WXPayEntryActivity.class, new Intent());
        pay.onResp(new PayResp());
        assertTrue(pay.isFinishing());
        assertTrue(sp.getIsVip());
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        Intent result = shadowOf(vip).getResultIntent();
        assertTrue(result.getBooleanExtra("paysuccess", false));

        // Passes the VIP result back to home, which then starts the sczm game and hides its lock.
        shadowOf(index).receiveResult(started.intent, Activity.RESULT_OK, result);
        Intent game = shadowOf(index).getNextStartedActivity();
        assertEquals(TzAndScActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("sczm", game.getStringExtra("gameScene"));
        assertFalse(shown(index.findViewById(R.id.iv_sc_lock)));
    }
}
