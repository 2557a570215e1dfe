/*
 * Robolectric tests drive the home screen through its startup path: the privacy dialogs,
 * registration or auto-login against the test server in mServer, the scene and ad config, the
 * splash, then taps on the game entries, the lock and stamina floats, VIP page results and back
 * presses. The helpers build on each other: open starts a controllable activity, ready agrees to
 * any showing dialog and waits for the tl_tzds scene and the hidden splash, and home chains the
 * two. Assertions read started intents from the activity's shadow, floats from fl_float's children
 * and ad reports from mServer's recorded actions per scene. Stored preferences carry the user from
 * one started home screen to the next within a test.
 */
package com.lz.localgametzds.activity;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.TiLiUtil;
import com.lz.localgametzds.wxapi.WXEntryActivity;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndexActivityTest extends AppTestBase {
    /**
     * Expected latest toast after an ad cannot be played, compared in the failed-ad test.
     */
    private static final String AD_FAILED = "\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25";

    /** Launches the home screen and agrees to the privacy dialog. */
    private IndexActivity startAndAgree() throws Exception {
        IndexActivity activity = launch(IndexActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first launch must show the privacy dialog; without one, getLatestDialog gives
        // nothing to click.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_dialog_agree));
        return activity;
    }

    /** Starts the home screen as the launcher does (kept controllable for pause/resume/destroy). */
    private ActivityController<IndexActivity> open() {
        return start(IndexActivity.class, new Intent());
    }

    /** Agrees when the dialog is up, then waits for login (scene config loaded) and the splash to go. */
    private IndexActivity ready(ActivityController<IndexActivity> controller) throws Exception {
        // Final so the waiting lambdas below can read the activity.
        final IndexActivity a = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A later start with the agreement already stored shows no new dialog, and the latest
        // dialog may then be an old, dismissed one, so the agree button is only pressed when a
        // dialog is actually up.
        if (dialog != null && dialog.isShowing()) {
            answer(R.id.tv_dialog_agree);
        }
        // A known tl_tzds scene is taken as the sign that login finished and the scene config
        // arrived.
        waitFor("login", () -> a.getCurrentScene("tl_tzds") != null);
        waitFor("splash gone", () -> !shown(a.findViewById(R.id.ll_splashad)));
        return a;
    }

    private IndexActivity home() throws Exception {
        return ready(open());
    }

    private void answer(int button) throws InterruptedException {
        // Clicks a button on the newest dialog; it fails if no dialog was ever shown.
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once when the latest dialog is already closed, rather than reading a stale
        // title.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    private void tap(Activity a, int id) throws InterruptedException {
        click(a.findViewById(id));
    }

    private static Intent started(Activity a, Class<?> cls) {
        // Each call takes the intent off the shadow's queue, so successive calls walk through the
        // starts in order and nothingStarted afterwards sees only newer starts.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void nothingStarted(Activity a) {
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The VIP page started for result (request code 1). */
    private static Intent vipPage(Activity a) {
        // The for-result start is read first for its request code; started then takes the same
        // start off the plain queue too, so a later nothingStarted does not see it.
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("VIP page not started", forResult);
        assertEquals(VipActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(1, forResult.requestCode);
        started(a, VipActivity.class);
        return forResult.intent;
    }

    /** The VIP page returns: paid (RESULT_OK with paysuccess) or left with back (no data). */
    private void vipReturns(Activity a, Intent vip, boolean paid) {
        // Delivers the result to the activity's onActivityResult: paid sends RESULT_OK with
        // paysuccess true, otherwise RESULT_CANCELED with null data.
        shadowOf(a).receiveResult(vip, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                paid ? new Intent().putExtra("paysuccess", true) : null);
        // Lets work the result handler posted run before the caller asserts.
        idle();
    }

    private static boolean floatShown(Activity a) {
        FrameLayout fl = a.findViewById(R.id.fl_float);
        // A float counts only when the container is visible and also holds at least one child
        // view.
        return shown(fl) && fl.getChildCount() > 0;
    }

    private int reports(String scene) {
        int n = 0;
        // Counts recorded ad actions whose scene matches exactly; two kp1 actions and one jh give
        // reports("kp1") == 2.
        for (Map<String, String> action : mServer.getAdActions()) {
            n += scene.equals(action.get("scene")) ? 1 : 0;
        }
        return n;
    }

    private SharedPreferencesUtil sp() {
        // Reads preferences through the application, so it works after a home screen is destroyed.
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** WeChat answers the login the user started from the home screen. */
    private void wxLogin(ActivityController<IndexActivity> home) throws Exception {
        // The home screen is paused while the WeChat entry activity takes the front, as when the
        // app hands off to WeChat.
        home.pause();
        WXEntryActivity wx = launch(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 is the WeChat SDK's success code, so the entry activity treats the
        // response as a granted login.
        resp.errCode = 0;
        resp.code = "wx-code";
        wx.onResp(resp);
        // The entry activity finishing marks that the login request has completed.
        waitFor("WeChat login", wx::isFinishing);
        assertTrue(sp().getIsWxLogin());
        // Resuming gives the home screen the chance to refresh with the logged-in user.
        home.resume();
    }

    /** A WeChat user the server made VIP, seen by the app's own refresh. */
    private void makeVip(ActivityController<IndexActivity> home) throws Exception {
        wxLogin(home);
        // The server marks the user VIP; the app only learns of it on its own refresh, which the
        // pause and resume below trigger.
        mServer.setVip(sp().getUserid(), true);
        home.pause().resume();
        waitFor("VIP refresh", () -> sp().getIsVip());
    }

    @Test
    public void agreeRegistersUserHidesSplashAndShowsLocks() throws Exception {
        // An empty lock type leaves ywdc unlocked, which is why iv_en_lock is expected hidden.
        mServer.setLockType("ywdc", "");
        // with an oaid_cert, login waits for the OAID service's answer
        mServer.setOaidCert("cert");
        final IndexActivity activity = startAndAgree();
        final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
        // Registration counts as done only when both a user id and a token are stored.
        waitFor("registration", () -> !TextUtils.isEmpty(sp.getUserid()) && !TextUtils.isEmpty(sp.getToken()));
        waitFor("splash gone", () -> !shown(activity.findViewById(R.id.ll_splashad)));

        ImageView cyLock = activity.findViewById(R.id.iv_cy_lock);
        ImageView scLock = activity.findViewById(R.id.iv_sc_lock);
        assertTrue(shown(cyLock));
        // The two locks differ by image: suo for the cytz lock and lock_vip for the sczm lock.
        assertEquals(R.mipmap.suo, shadowOf(cyLock.getDrawable()).getCreatedFromResId());
        assertTrue(shown(scLock));
        assertEquals(R.mipmap.lock_vip, shadowOf(scLock.getDrawable()).getCreatedFromResId());
        assertFalse(shown(activity.findViewById(R.id.iv_en_lock)));
    }

    // issue 3 #1
    @Test
    public void declinedDialogsGrowFirmerAndAgreeingOnTheThirdProceeds() throws Exception {
        // A known ANDROID_ID lets the test check that agreeing stores it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        final IndexActivity a = open().get();
        assertEquals("用户协议与隐私政策", dialogTitle());
        // Not cancelable, so back or an outside tap cannot dismiss the dialog without an answer.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        answer(R.id.tv_dialog_disagree);
        assertEquals("温馨提示", dialogTitle());
        answer(R.id.tv_dialog_disagree);
        assertEquals("再次提示", dialogTitle());
        answer(R.id.tv_dialog_agree);
        waitFor("login", () -> a.getCurrentScene("tl_tzds") != null);
        assertTrue(sp().getHasShowysxy());
        assertEquals("a1b2c3", sp().getAnZhuoid());
        // The stored ad config holding a kp entry shows the config request ran after agreeing.
        assertTrue(LzAdAndOcpcSharedPreferencesUtil.getInstance(a).getAdShowConfig().contains("\"type\":\"kp\""));
    }

    // issue 3 #1: declining all three
    @Test
    public void decliningAllThreeLeavesTheSplashWithNothingLoaded() throws Exception {
        IndexActivity a = open().get();
        answer(R.id.tv_dialog_disagree);
        answer(R.id.tv_dialog_disagree);
        answer(R.id.tv_dialog_disagree);
        // Gives any late work time to run, so the asserts below show nothing was started by the
        // declines.
        settle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(a.findViewById(R.id.ll_splashad)));
        assertFalse(sp().getHasShowysxy());
        assertTrue(TextUtils.isEmpty(sp().getUserid()));
        assertTrue(TextUtils.isEmpty(LzAdAndOcpcSharedPreferencesUtil.getInstance(a).getAdShowConfig()));
    }

    // issue 3 #1 (agree on the second, no dialog on a later start) and #3 (UserReg, then AutoLogin)
    @Test
    public void agreeOnSecondDialogRegistersAndALaterStartAutoLogsInWithoutDialog() throws Exception {
        ActivityController<IndexActivity> first = open();
        answer(R.id.tv_dialog_disagree);
        answer(R.id.tv_dialog_agree);
        IndexActivity a = ready(first);
        String userid = sp().getUserid();
        assertFalse(TextUtils.isEmpty(userid));
        // A guest keeps the default avatar and an invisible VIP badge.
        assertEquals(R.mipmap.index_tx, shadowOf(((ImageView) a.findViewById(R.id.iv_user_head)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_vip_icon).getVisibility());
        // The first home screen is fully destroyed before the second start, as on a new launch.
        first.pause().stop().destroy();

        // Counting shown dialogs before the restart lets the equality below prove no privacy
        // dialog appeared again.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ready(open());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // UserReg would have given a new userid
        assertEquals(userid, sp().getUserid());
    }

    // issue 3 #2
    @Test
    public void configStoresAdSettingsSplashAdRunsAndANewVersionIsToldOnce() throws Exception {
        mServer.setVersion("1.0.1");
        ActivityController<IndexActivity> home = open();
        IndexActivity a = ready(home);
        LzAdAndOcpcSharedPreferencesUtil ad = LzAdAndOcpcSharedPreferencesUtil.getInstance(a);
        assertTrue(ad.getAdShowConfig().contains("\"type\":\"kp\""));
        assertTrue(ad.getAdShowConfig().contains("\"type\":\"jl\""));
        assertTrue(ad.getAdShowIds().contains("csj_kp_1001"));
        // Exactly one kp1 report: the launch splash ad ran once.
        waitFor("splash ad report", () -> reports("kp1") == 1);
        waitFor("new version toast", () -> ShadowToast.showedToast("发现新版本 1.0.1"));
        assertEquals("1.0.1", sp().getNewVerison());

        // An unchanged toast count after pause and resume shows the new-version toast is not
        // repeated once the version is stored.
        int toasts = ShadowToast.shownToastCount();
        home.pause().resume();
        settle(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // issue 3 #3: WeChat user
    @Test
    public void weChatUserGetsRoundAvatarAndVipBadge() throws Exception {
        ActivityController<IndexActivity> home = open();
        IndexActivity a = ready(home);
        final ImageView head = a.findViewById(R.id.iv_user_head);
        final ImageView badge = a.findViewById(R.id.iv_vip_icon);
        wxLogin(home);
        waitFor("avatar", () -> {
            // Advancing the main looper inside the condition lets delayed image work progress
            // between checks; the avatar counts once it is a bitmap not made from the default
            // index_tx resource.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Drawable d = head.getDrawable();
            return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.mipmap.index_tx;
        });
        waitFor("badge", () -> shown(badge));
        // A logged-in WeChat user without VIP gets the v_1 badge; after the server makes them VIP
        // the badge becomes v_2.
        assertEquals(R.mipmap.v_1, shadowOf(badge.getDrawable()).getCreatedFromResId());

        mServer.setVip(sp().getUserid(), true);
        home.pause().resume();
        waitFor("VIP badge", () -> shadowOf(badge.getDrawable()).getCreatedFromResId() == R.mipmap.v_2);
    }

    // issue 3 #2, #4, #5 for a VIP user
    @Test
    public void vipUserSkipsSplashPassesVipLockAndNeedsNoStamina() throws Exception {
        // Zero stamina, so a game start below can only succeed because the user is VIP.
        mServer.setSceneCnt("tl_tzds", 0);
        ActivityController<IndexActivity> home = open();
        final IndexActivity a = ready(home);
        makeVip(home);
        waitFor("VIP lock gone", () -> !shown(a.findViewById(R.id.iv_sc_lock)));
        assertTrue(shown(a.findViewById(R.id.iv_cy_lock)));

        tap(a, R.id.ll_sczm);
        assertEquals("sczm", started(a, TzAndScActivity.class).getStringExtra("gameScene"));
        tap(a, R.id.tv_tzds_start);
        // No stamina float for a VIP even with zero stamina.
        assertFalse(floatShown(a));
        assertEquals("tzds", started(a, TzAndScActivity.class).getStringExtra("gameScene"));

        // The kp1 report count is kept so the restart below can prove a VIP gets no splash ad.
        int splashAds = reports("kp1");
        home.pause().stop().destroy();
        ready(open());
        settle(300);
        assertEquals(splashAds, reports("kp1"));
    }

    // issue 3 #3 and error path: login failing
    @Test
    public void failedLoginToastsAndEntriesStayDead() throws Exception {
        // Preset as an agreed, registered user with a stale token, so the start goes straight to
        // auto-login, which the server rejects.
        sp().setHasShowysxy(true);
        sp().setUserid("99999");
        sp().setToken("stale");
        IndexActivity a = open().get();
        waitFor("login failure toast", () -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        // Every entry on the screen is tapped; none may open a page or a float while login has
        // failed.
        for (int id : new int[]{R.id.tv_tzds_start, R.id.fl_cytz, R.id.ll_sczm, R.id.fl_en_content,
                R.id.iv_rank, R.id.fl_head, R.id.iv_head_vip}) {
            tap(a, id);
        }
        nothingStarted(a);
        assertFalse(floatShown(a));
    }

    // error path: config request failing
    @Test
    public void failedConfigStillHidesSplashAndLogsInWithoutLocks() throws Exception {
        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ActivityController<IndexActivity> home = open();
        IndexActivity a = home.get();
        // The base points at the closed port only while the agree click sends its requests, so
        // those fail; it is restored right after so later requests reach mServer.
        System.setProperty("api.base", "http://127.0.0.1:" + closed);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_agree).performClick();
        System.setProperty("api.base", "http://127.0.0.1:" + mServer.getPort());
        ready(home);
        assertFalse(TextUtils.isEmpty(sp().getUserid()));
        assertFalse(shown(a.findViewById(R.id.iv_cy_lock)));
        assertFalse(shown(a.findViewById(R.id.iv_sc_lock)));
        // Without config there are no locks and no activation overlay, and cytz opens directly.
        assertFalse(shown(a.findViewById(R.id.fl_jihuo)));
        tap(a, R.id.fl_cytz);
        started(a, CytzActivity.class);
    }

    // issue 3 #4
    @Test
    public void startChallengeSpendsStaminaAndAnAdRefillsIt() throws Exception {
        // One unit of stamina: the first start works, the second must hit the no-stamina float.
        mServer.setSceneCnt("tl_tzds", 1);
        IndexActivity a = home();
        tap(a, R.id.tv_tzds_start);
        Intent game = started(a, TzAndScActivity.class);
        assertEquals("tzds", game.getStringExtra("gameScene"));
        assertEquals("tl_tzds", game.getStringExtra("tl_scene"));
        // The game activity is never run here, so the stamina it would take is cut by hand.
        TiLiUtil.cutTili(a, "tl_tzds"); // what the game takes when its level loads

        tap(a, R.id.tv_tzds_start);
        assertTrue(floatShown(a));
        nothingStarted(a);
        // Watching the ad closes the float, starts the game and adds one tili_tl_tzds report; the
        // tap after it starts the game directly again.
        tap(a, R.id.fl_more_chance);
        assertFalse(floatShown(a));
        started(a, TzAndScActivity.class);
        waitFor("ad report", () -> reports("tili_tl_tzds") == 1);
        tap(a, R.id.tv_tzds_start);
        assertFalse(floatShown(a));
        started(a, TzAndScActivity.class);
    }

    // issue 3 #4: 开通VIP from the no-stamina float
    @Test
    public void noStaminaVipPurchaseStartsTheGameWhenPaid() throws Exception {
        mServer.setSceneCnt("tl_tzds", 0);
        IndexActivity a = home();
        tap(a, R.id.tv_tzds_start);
        tap(a, R.id.ll_czvip);
        Intent vip = vipPage(a);
        // A cancelled VIP page keeps the float and starts nothing; the same VIP intent then
        // delivers the paid result, which closes the float and starts the game.
        vipReturns(a, vip, false);
        assertTrue(floatShown(a));
        nothingStarted(a);
        vipReturns(a, vip, true);
        assertFalse(floatShown(a));
        assertEquals("tzds", started(a, TzAndScActivity.class).getStringExtra("gameScene"));
    }

    // issue 3 #5: no lock, ad lock, remembered
    @Test
    public void adLockUnlocksByAdAndIsRemembered() throws Exception {
        // ywdc has no lock, while cytz keeps its ad lock from the server's default.
        mServer.setLockType("ywdc", "");
        IndexActivity a = home();
        tap(a, R.id.fl_en_content);
        started(a, YwdcActivity.class);

        tap(a, R.id.fl_cytz);
        assertTrue(floatShown(a));
        nothingStarted(a);
        // Watching the unlock ad closes the float, opens the game, hides the lock and sends one
        // jiesuo_cytz report.
        tap(a, R.id.fl_jiesuo);
        assertFalse(floatShown(a));
        started(a, CytzActivity.class);
        assertFalse(shown(a.findViewById(R.id.iv_cy_lock)));
        waitFor("unlock ad report", () -> reports("jiesuo_cytz") == 1);

        // The unlock is remembered: a second tap opens cytz without a float.
        tap(a, R.id.fl_cytz);
        assertFalse(floatShown(a));
        started(a, CytzActivity.class);
    }

    // issue 3 #5: VIP lock and 开通VIP from the unlock float
    @Test
    public void vipPurchaseFromALockOpensTheGame() throws Exception {
        IndexActivity a = home();
        // The VIP lock on sczm goes straight to the VIP page without showing a float.
        tap(a, R.id.ll_sczm);
        assertFalse(floatShown(a));
        vipReturns(a, vipPage(a), true);
        assertEquals("sczm", started(a, TzAndScActivity.class).getStringExtra("gameScene"));
        assertFalse(shown(a.findViewById(R.id.iv_sc_lock)));

        tap(a, R.id.fl_cytz);
        // From the cytz unlock float the VIP page opens while the float stays up until the paid
        // result arrives.
        tap(a, R.id.ll_czvip);
        Intent vip = vipPage(a);
        assertTrue(floatShown(a));
        vipReturns(a, vip, true);
        assertFalse(floatShown(a));
        started(a, CytzActivity.class);
        assertFalse(shown(a.findViewById(R.id.iv_cy_lock)));
    }

    // issue 3 #6
    @Test
    public void rankHeadAndVipBadgeOpenTheirPages() throws Exception {
        IndexActivity a = home();
        tap(a, R.id.iv_rank);
        // The rank page opens on the home screen's own game scene, tzds.
        assertEquals("tzds", started(a, RankActivity.class).getStringExtra("gameScene"));
        tap(a, R.id.fl_head);
        String share = started(a, SettingActivity.class).getStringExtra("share_info");
        // The share text arrives URL-encoded and is compared after UTF-8 decoding.
        assertEquals("成语、诗词、英文单词，一起来挑战答题吧！", URLDecoder.decode(share, "UTF-8"));

        // a VIP lock leaves a pending "open 诗词 once paid"; the badge's VIP page drops it
        tap(a, R.id.ll_sczm);
        vipReturns(a, vipPage(a), false);
        tap(a, R.id.iv_head_vip);
        vipReturns(a, vipPage(a), true);
        nothingStarted(a);
        assertTrue(shown(a.findViewById(R.id.iv_sc_lock)));
    }

    // issue 3 #7
    @Test
    public void activationOverlayShowsOnceAndReportsItsAd() throws Exception {
        ActivityController<IndexActivity> home = open();
        IndexActivity a = ready(home);
        assertTrue(shown(a.findViewById(R.id.fl_jihuo)));
        tap(a, R.id.iv_jihuo);
        assertFalse(shown(a.findViewById(R.id.fl_jihuo)));
        waitFor("activation ad report", () -> reports("jh") == 1);
        home.pause().stop().destroy();

        IndexActivity again = ready(open());
        assertFalse(shown(again.findViewById(R.id.fl_jihuo)));
    }

    // issue 3 #8
    @Test
    public void backOnceToastsAndTwiceWithinTwoSecondsExits() throws Exception {
        IndexActivity a = home();
        // Only an ACTION_DOWN back event is sent; the first press shows a toast and keeps the
        // activity, the second one finishes it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** The whole app goes to the background and back, as ProcessLifecycleOwner reports it. */
    private void backgroundAndForeground() {
        // ProcessLifecycleOwner's lifecycle is a LifecycleRegistry, so the test can push ON_STOP
        // then ON_START to act as the whole app leaving and returning.
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
    }

    // issue 3 #9
    @Test
    public void returningAfterTheCooldownShowsASplashThatCloses() throws Exception {
        // A two-second splash cooldown, so the sleeps of 2100 ms below pass it in wall-clock time.
        mServer.setKpCdSec(2);
        ActivityController<IndexActivity> home = open();
        final IndexActivity a = home.get();
        answer(R.id.tv_dialog_agree);
        // back at once when the config (and its launch splash) has just arrived
        waitFor("config", () -> !TextUtils.isEmpty(LzAdAndOcpcSharedPreferencesUtil.getInstance(a).getAdShowConfig()));
        try {
            // A return right after the launch splash falls within the cooldown and starts no
            // splash.
            backgroundAndForeground();
            nothingStarted(a);
            Thread.sleep(2100);
            backgroundAndForeground();
            // The started splash intent is launched for real so its ad and its closing can be
            // observed.
            final SplashActivity splash = launch(SplashActivity.class, started(a, SplashActivity.class));
            waitFor("splash closes", splash::isFinishing);
            waitFor("splash ad report", () -> reports("kp2") == 1);
            // Straight after that splash the cooldown starts again, so another return starts
            // nothing.
            backgroundAndForeground();
            nothingStarted(a);
            // issue 12 #5: a destroyed home screen no longer answers the return
            home.pause().stop().destroy();
            Thread.sleep(2100);
            backgroundAndForeground();
            nothingStarted(a);
        } finally {
            ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }

        // a splash ad that fails closes it as well
        LzAdAndOcpcSharedPreferencesUtil.getInstance(a).setAdShowConfig("[]");
        // An empty ad config leaves the splash no ad; it still closes, and the kp2 count stays at
        // 1.
        final SplashActivity failed = launch(SplashActivity.class, new Intent());
        waitFor("failed splash closes", failed::isFinishing);
        assertEquals(1, reports("kp2"));
    }

    // error path: an ad that fails
    @Test
    public void failedAdsToastAndKeepTheirFloats() throws Exception {
        mServer.setSceneCnt("tl_tzds", 0);
        IndexActivity a = home();
        // the ad SDK stand-in has no ad to play
        LzAdAndOcpcSharedPreferencesUtil.getInstance(a).setAdShowConfig("[]");
        // With zero stamina the start shows the float; its ad button then fails with a toast and
        // the float stays until iv_close is tapped.
        tap(a, R.id.tv_tzds_start);
        tap(a, R.id.fl_more_chance);
        assertEquals(AD_FAILED, ShadowToast.getTextOfLatestToast());
        assertTrue(floatShown(a));
        nothingStarted(a);
        tap(a, R.id.iv_close);
        assertFalse(floatShown(a));

        int toasts = ShadowToast.shownToastCount();
        tap(a, R.id.fl_cytz);
        tap(a, R.id.fl_jiesuo);
        // Exactly one new toast from the failed unlock ad, and the cytz lock stays shown.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(AD_FAILED, ShadowToast.getTextOfLatestToast());
        assertTrue(floatShown(a));
        nothingStarted(a);
        assertTrue(shown(a.findViewById(R.id.iv_cy_lock)));
    }
}
