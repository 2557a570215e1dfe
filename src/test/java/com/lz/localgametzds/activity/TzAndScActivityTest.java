/*
 * Robolectric tests that play the sentence fill-in game in both of its scenes, "tzds" and "sczm",
 * starting each from the home screen. The board is read as rows of nine cells. open registers once
 * per test and keeps the home activity in mIndex, so a second open in the same test starts the
 * other scene from the same home screen. The tests tap cells, type into the focused EditText and
 * advance the paused main looper so that posted and delayed UI steps run. mServer is set up first
 * with lock types and scene counts, and afterwards is asked for the levels and ad actions the game
 * reported.
 */
package com.lz.localgametzds.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.tzdsgame.TzJuZi;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.TiLiUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TzAndScActivityTest extends AppTestBase {
    /**
     * Home activity shared by every open call in one test; it stays null until the first call.
     */
    private IndexActivity mIndex;

    /** Registers on the home screen (first call), then starts the game from there. */
    private TzAndScActivity open(String game) throws Exception {
        if (mIndex == null) {
            mIndex = registerOnHome();
        }
        // Any game string other than "sczm" clicks the tzds start button.
        click(mIndex.findViewById("sczm".equals(game) ? R.id.ll_sczm : R.id.tv_tzds_start));
        final TzAndScActivity a = launchStarted(mIndex, TzAndScActivity.class);
        // Level data has arrived and the board is built once the level counter shows text.
        waitFor("level", () -> text(a, R.id.tv_level_cnt).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View cell(Activity a, int id) {
        ViewGroup rows = a.findViewById(R.id.ll_level);
        // Each row holds nine cells, so cell 21 is row 2 (21 / 9), column 3 (21 % 9).
        return ((ViewGroup) rows.getChildAt(id / 9)).getChildAt(id % 9);
    }

    static EditText edit(Activity a, int id) {
        return cell(a, id).findViewById(R.id.tv_grid);
    }

    static String chars(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // The '|' after each cell keeps empty cells visible: cells 10 to 13 showing 万, empty,
            // empty, 城 give "万|||城|".
            s.append(edit(a, id).getText()).append('|');
        }
        return s.toString();
    }

    /** True when every given cell shows the background bg. */
    static boolean look(Activity a, int bg, int... ids) {
        for (int id : ids) {
            // Stops at the first cell whose bg view is hidden; with no ids the loop never runs and
            // the result is true.
            if (!shown(cell(a, id).findViewById(bg))) {
                return false;
            }
        }
        return true;
    }

    private void later(long ms) {
        // Moves the main looper clock forward by ms, running every task due within that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tap(Activity a, int id) throws InterruptedException {
        click(cell(a, id).findViewById(R.id.view_click));
    }

    /** Types into the cell the keyboard went to, checking that it is cell id. */
    private void type(Activity a, int id, String s) {
        // The 250 ms let the delayed move of keyboard focus happen before the focus check.
        later(250);
        assertTrue("keyboard on cell " + id, edit(a, id).isFocused());
        edit(a, id).setText(s);
        idle();
    }

    /** Types each unsolved sentence's whole answer into its first blank. */
    private void solve(TzAndScActivity a) throws Exception {
        // Loops over a copy, so changes the activity makes to its own list while answers are typed
        // do not disturb the loop.
        for (TzJuZi s : new ArrayList<>(a.getmListTzJuZis())) {
            if (!s.isFilled()) {
                // Typing the whole word into the first blank fills the entire sentence, as the 大熊猫
                // case in the typing test shows.
                int id = s.findSpaceGrid().getGridId();
                tap(a, id);
                type(a, id, s.getWordBean().getWord());
            }
        }
        // 1100 ms give the pass check time to finish and the pass float time to appear.
        later(1100);
    }

    private boolean adReported(String scene) {
        // True as soon as any reported ad action has this scene; a null scene value never matches.
        for (Map<String, String> action : mServer.getAdActions()) {
            if (scene.equals(action.get("scene"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachSceneOpensItsOwnLevelAndUsesItsStamina() throws Exception {
        // Unlocks sczm and gives each scene one stamina, so opening tzds uses up tl_tzds and
        // leaves tl_sczm.
        mServer.setLockType("sczm", "");
        mServer.setSceneCnt("tl_tzds", 1);
        mServer.setSceneCnt("tl_sczm", 1);
        TzAndScActivity tz = open("tzds");
        assertEquals("1", text(tz, R.id.tv_level_cnt));
        assertEquals("选择空格框按提示填字", text(tz, R.id.tv_shiyi));
        assertEquals("万|||城|", chars(tz, 10, 11, 12, 13));
        assertFalse(shown(tz.findViewById(R.id.fl_cy_shuru)));
        assertFalse(TiLiUtil.hasTili(tz, "tl_tzds"));
        assertTrue(TiLiUtil.hasTili(tz, "tl_sczm"));

        // Reuses mIndex, so both scenes draw on the same user's stamina.
        TzAndScActivity sc = open("sczm");
        assertEquals("1", text(sc, R.id.tv_level_cnt));
        assertEquals("床|前||月||", chars(sc, 11, 12, 13, 14, 15));
        assertFalse(TiLiUtil.hasTili(sc, "tl_sczm"));
    }

    @Test
    public void selectingAndTypingFillsMovesOnAndJudgesSentences() throws Exception {
        TzAndScActivity a = open("tzds");
        // Tapping blank 11 selects the sentence on cells 10 to 13: the input frame shows, the
        // sentence is marked with bg7 and cell 21 is not.
        tap(a, 11);
        assertTrue(shown(a.findViewById(R.id.fl_cy_shuru)));
        assertEquals("中国古代修建的规模浩大的军事防御工程。", text(a, R.id.tv_shiyi));
        assertTrue(look(a, R.id.view_grid_bg7, 10, 11, 12, 13));
        assertFalse(look(a, R.id.view_grid_bg7, 21));

        type(a, 11, "里");
        type(a, 12, "长");
        // 400 ms let the completed sentence be judged, after which the selection moves to the
        // sentence around cell 21.
        later(400);
        assertEquals("万|里|长|城|", chars(a, 10, 11, 12, 13));
        assertTrue(look(a, R.id.view_grid_bg3, 10, 11, 12, 13));
        assertEquals("中国第一长河。", text(a, R.id.tv_shiyi));

        // a full wrong sentence: the wrong blank turns red, the selection frame goes
        type(a, 21, "河");
        // Typing into 21 hands its sentence a full wrong answer, so cell 21 turns red and the
        // input frame closes.
        assertTrue(look(a, R.id.view_grid_bg2, 21));
        assertFalse(shown(a.findViewById(R.id.fl_cy_shuru)));

        // the whole answer typed at once fills the sentence's blank
        tap(a, 39);
        type(a, 39, "大熊猫");
        later(400);
        assertEquals("大|熊|猫|", chars(a, 38, 39, 40));
        assertTrue(look(a, R.id.view_grid_bg3, 38, 39, 40));
    }

    @Test
    public void hintFillsTheSelectedSentenceThenComesWithAnAd() throws Exception {
        // One hint use is allowed before hints need an ad.
        mServer.setSceneCnt("ts_tzds", 1);
        final TzAndScActivity a = open("tzds");
        View hint = a.findViewById(R.id.ll_tishi);
        View adIcon = a.findViewById(R.id.iv_tishi_ad_icon);
        click(hint);
        // Without a selected blank the hint only shows a toast, and no ad icon appears yet.
        assertEquals("请先选择一个空格框", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(adIcon));

        tap(a, 11);
        click(hint);
        // The hint fills 11 and 12 of the selected sentence and leaves 21 empty; the free hint is
        // used up, so the ad icon shows, but no ad has been reported yet.
        assertEquals("里|长||", chars(a, 11, 12, 21));
        assertTrue(shown(adIcon));
        assertFalse(adReported("tishi_ts_tzds"));

        // 1500 ms let the selection move on after the hinted sentence is judged.
        later(1500);
        click(hint); // the selection moved on to the next sentence's blank
        waitFor("hint after the ad", () -> "江".equals(edit(a, 21).getText().toString()));
        waitFor("ad reported", () -> adReported("tishi_ts_tzds"));
    }

    @Test
    public void passingShowsPassFloatWithNextRankBackAndLastLevelShowsNoLevel() throws Exception {
        mServer.setLockType("sczm", "");
        final TzAndScActivity a = open("sczm");
        final FrameLayout f = a.findViewById(R.id.fl_float);
        final String me = SharedPreferencesUtil.getInstance(a).getUserid();
        solve(a);
        assertTrue(shown(f.findViewById(R.id.ll_has_tili_area)));
        // Passing level 1 of sczm reports level 2 for sczm and leaves tzds at 1.
        waitFor("level 1 reported", () -> mServer.getLevel(me, "sczm") == 2);
        assertEquals(1, mServer.getLevel(me, "tzds"));
        click(f.findViewById(R.id.ll_has_tili_rank));
        Intent rank = shadowOf(a).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("sczm", rank.getStringExtra("gameScene"));

        // Sets up level 3 as the next level; after passing it the float shows ll_cn and ll_rank
        // instead of a next-level button.
        mServer.setLevel(me, "sczm", 3); // the last level is next
        click(f.findViewById(R.id.tv_next_level));
        // Loading the next level clears the float's children as well as updating the counter.
        waitFor("next level", () -> "3".equals(text(a, R.id.tv_level_cnt)) && f.getChildCount() == 0);
        assertFalse(shown(f));
        solve(a);
        assertTrue(shown(f.findViewById(R.id.ll_cn)));
        assertTrue(shown(f.findViewById(R.id.ll_rank)));
        click(f.findViewById(R.id.tv_back_index));
        assertTrue(a.isFinishing());
    }
}
