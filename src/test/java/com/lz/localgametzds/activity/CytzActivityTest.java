/*
 * Drives CytzActivity's idiom fill-in game with a user registered on the home screen and the
 * levels held by the test GameServer. Each test sets the user's level on the server, launches the
 * activity, then taps board grids and tray tiles and reads backgrounds, fill state, remaining
 * tiles and float panels. Scene counts set on the server before opening decide stamina (tl_cytz)
 * and free hints (ts_cytz); opening a level spends one stamina, so a count of 1 leaves none at the
 * pass. Delayed work runs by moving the main looper's clock, and server answers are awaited with
 * waitFor.
 */
package com.lz.localgametzds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.tcygame.TcyGrid;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.TiLiUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 成语填字 (issue 4) against the server stand-in's cytz levels (level 1: 一心一意, 心想事成, 意气风发, 发扬光大). */
public class CytzActivityTest extends AppTestBase {
    /**
     * The registered user's id, used to set levels on the server and to find that user's ad
     * reports.
     */
    private String mUserid;

    /** Registers through the home screen (scene config loaded), puts the user on a level, opens the game. */
    private CytzActivity open(int level) throws Exception {
        // Registering first loads IndexActivity's scene config. TiLiUtil reads counts from it, and
        // without it hasTili always answers true.
        mUserid = SharedPreferencesUtil.getInstance(registerOnHome()).getUserid();
        mServer.setLevel(mUserid, "cytz", level);
        return start();
    }

    private CytzActivity start() throws Exception {
        final CytzActivity activity = launch(CytzActivity.class, new Intent());
        // Past the last level the level text stays empty and the float shows instead, so either
        // condition ends the wait.
        waitFor("level", () -> text(activity, R.id.tv_level_cnt).length() > 0 || shown(activity.findViewById(R.id.fl_float)));
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(CytzActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static TcyGrid grid(CytzActivity a, int id) {
        // List position serves as the grid id. In level 1 the blanks are 11 心, 12 一, 29 事, 22 气,
        // 40 发 and 42 光, and grids 10 to 13 hold 一心一意.
        return a.getmListGrids().get(id);
    }

    private static boolean bg(CytzActivity a, int id, int bgId) {
        // In these tests bg1 marks a given character, bg2 a wrong fill, bg3 a completed idiom and
        // bg5 the selected blank.
        return shown(grid(a, id).getmRelativeGrid().findViewById(bgId));
    }

    /** The tray tiles still to be used (rl_grid views showing their character). */
    private static List<View> tiles(CytzActivity a) {
        List<View> tiles = new ArrayList<>();
        ViewGroup bottom = a.findViewById(R.id.ll_level_bottom);
        for (int r = 0; r < bottom.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) bottom.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View tile = row.getChildAt(i).findViewById(R.id.rl_grid);
                // A used tile hides its character, so only tiles with a visible tv_grid are
                // counted.
                if (shown(tile.findViewById(R.id.tv_grid))) {
                    tiles.add(tile);
                }
            }
        }
        return tiles;
    }

    private static View tile(CytzActivity a, String ch) {
        for (View tile : tiles(a)) {
            if (ch.equals(text(tile, R.id.tv_grid))) {
                return tile;
            }
        }
        // Because it throws, tile() also works as an assertion that a character is back in the
        // tray.
        throw new AssertionError("no tile " + ch);
    }

    /** Taps a board grid (unless it is the selected one), then the tray tile with the character. */
    private void fill(CytzActivity a, int id, String ch) throws InterruptedException {
        if (!bg(a, id, R.id.view_grid_bg5)) {
            click(grid(a, id).getmRelativeGrid());
        }
        click(tile(a, ch));
    }

    /** Fills every blank right and lets the pass run (1 s after the last fill). */
    private void solve(CytzActivity a) throws InterruptedException {
        for (TcyGrid g : a.getmListGrids()) {
            // Space grids are the blanks; grids already FillOk are skipped.
            if (g.isSpaceGrid() && g.getmIntStatus() != TcyGrid.FillOk) {
                fill(a, g.getGridId(), g.getCharText());
            }
        }
        // The extra 100 ms beyond the 1 s delay makes sure the pass has fallen due.
        advance(1100);
    }

    private static void advance(long millis) {
        // Moves the looper clock and runs whatever falls due, with no real waiting. Server answers
        // come on other threads and still need waitFor.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean adReported(String scene) {
        for (Map<String, String> action : mServer.getAdActions()) {
            if (scene.equals(action.get("scene")) && mUserid.equals(action.get("userid"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openShowsBoardTrayLevelAndSelectsFirstBlank() throws Exception {
        // Opening spends this single stamina, so hasTili is false by the end of the test.
        mServer.setSceneCnt("tl_cytz", 1);
        CytzActivity a = open(1);

        assertEquals("1", text(a, R.id.tv_level_cnt));
        View fixed = grid(a, 10).getmRelativeGrid();
        assertEquals("一", text(fixed, R.id.tv_grid));
        // Grid 10 is given, so its text shows on bg1; the blank 12 shows no text.
        assertTrue(shown(fixed.findViewById(R.id.tv_grid)) && bg(a, 10, R.id.view_grid_bg1));
        assertFalse(shown(grid(a, 12).getmRelativeGrid().findViewById(R.id.tv_grid)));
        List<String> tray = new ArrayList<>();
        for (View tile : tiles(a)) {
            tray.add(text(tile, R.id.tv_grid));
        }
        Collections.sort(tray);
        // Both lists are sorted, so the tray's order does not matter.
        List<String> blanks = new ArrayList<>(Arrays.asList("心", "一", "气", "事", "发", "光"));
        Collections.sort(blanks);
        assertEquals(blanks, tray);
        // On open, the first blank, 11, is selected and the input indicator shows.
        assertTrue(bg(a, 11, R.id.view_grid_bg5));
        assertTrue(shown(a.findViewById(R.id.view_cy_shuru)));
        assertFalse(TiLiUtil.hasTili(a, "tl_cytz"));
    }

    @Test
    public void tilesFillSelectedBlankJudgeIdiomsAndComeBack() throws Exception {
        CytzActivity a = open(1);
        click(tile(a, "心"));
        assertEquals("心", text(grid(a, 11).getmRelativeGrid(), R.id.tv_grid));
        // After a fill, the selection moves on to the next blank.
        assertTrue(bg(a, 12, R.id.view_grid_bg5));
        click(tile(a, "一"));
        // The judgement runs after a delay; 500 ms is enough for 一心一意 to show bg3 on grids 10 to
        // 13.
        advance(500);
        for (int id = 10; id <= 13; id++) {
            assertTrue("right look " + id, bg(a, id, R.id.view_grid_bg3));
        }
        assertTrue(bg(a, 29, R.id.view_grid_bg5));

        click(tile(a, "气"));
        // The wrong 气 in 29, which wants 事, stays shown on bg2 and hides the input indicator. Of
        // the 6 tiles, 3 are now used.
        assertEquals(TcyGrid.FillError, grid(a, 29).getmIntStatus());
        assertTrue(bg(a, 29, R.id.view_grid_bg2));
        assertEquals("气", text(grid(a, 29).getmRelativeGrid(), R.id.tv_grid));
        assertFalse(shown(a.findViewById(R.id.view_cy_shuru)));
        assertEquals(3, tiles(a).size());

        // Tapping a filled grid clears it, returns its tile to the tray and selects it again.
        click(grid(a, 29).getmRelativeGrid());
        assertEquals("", grid(a, 29).getFillChar());
        assertNotNull(tile(a, "气"));
        assertTrue(bg(a, 29, R.id.view_grid_bg5));
        // 光 goes into 22, which wants 气; a second tap clears it and the tray is back to 4 tiles.
        fill(a, 22, "光");
        assertEquals("光", grid(a, 22).getFillChar());
        click(grid(a, 22).getmRelativeGrid());
        assertEquals("", grid(a, 22).getFillChar());
        assertEquals(4, tiles(a).size());
    }

    @Test
    public void hintFillsSelectedIdiomsThenNeedsAdThenGreysOut() throws Exception {
        // Grants a single free hint.
        mServer.setSceneCnt("ts_cytz", 1);
        CytzActivity a = open(1);
        View hint = a.findViewById(R.id.fl_tishi);
        View adIcon = a.findViewById(R.id.iv_tishi_ad_icon);
        assertFalse(shown(adIcon));

        // The free hint fills the idioms through the selected grid 11, which are 一心一意 and 心想事成,
        // but not 22. With the free hint spent, the ad icon shows.
        click(hint);
        assertEquals("心", grid(a, 11).getFillChar());
        assertEquals("一", grid(a, 12).getFillChar());
        assertEquals("事", grid(a, 29).getFillChar());
        assertEquals("", grid(a, 22).getFillChar());
        assertTrue(shown(adIcon));

        advance(1600);
        click(hint);
        // The second hint plays an ad first and fills only afterwards. It completes 意气风发 (22 and
        // 40) but not 42, and reports the ad as tishi_ plus the scene.
        waitFor("hint after the ad", () -> "气".equals(grid(a, 22).getFillChar()));
        assertEquals("发", grid(a, 40).getFillChar());
        assertEquals("", grid(a, 42).getFillChar());
        waitFor("ad reported", () -> adReported("tishi_ts_cytz"));

        advance(1600);
        click(hint);
        // The third hint fills 42, the last blank. Afterwards the ad icon hides and the hint text
        // turns grey.
        waitFor("third hint", () -> "光".equals(grid(a, 42).getFillChar()));
        assertFalse(shown(adIcon));
        assertEquals(Color.parseColor("#e1e5f2"), ((TextView) a.findViewById(R.id.tv_tishi_text)).getCurrentTextColor());
    }

    @Test
    public void passReportsLevelAndNextLoadsFollowingLevel() throws Exception {
        final CytzActivity a = open(1);
        solve(a);
        ViewGroup floatView = a.findViewById(R.id.fl_float);
        assertTrue(shown(floatView));
        // With stamina left, the float offers the next-level area.
        assertTrue(shown(floatView.findViewById(R.id.ll_has_tili_area)));
        assertFalse(shown(floatView.findViewById(R.id.ll_no_tili_area)));
        // The pass is reported asynchronously and moves the server's level from 1 to 2.
        waitFor("level reported", () -> mServer.getLevel(mUserid, "cytz") == 2);

        click(floatView.findViewById(R.id.tv_next_level));
        waitFor("level 2", () -> "2".equals(text(a, R.id.tv_level_cnt)));
        assertFalse(shown(floatView));
        // Next hides and empties the float. Level 2 has 7 tray tiles and 81 grids.
        assertEquals(0, floatView.getChildCount());
        assertEquals(7, tiles(a).size());
        assertEquals(81, a.getmListGrids().size());
    }

    @Test
    public void passWithoutStaminaOffersAdThenRankAndBack() throws Exception {
        mServer.setSceneCnt("tl_cytz", 1);
        CytzActivity a = open(1);
        solve(a);
        final View floatView = a.findViewById(R.id.fl_float);
        // With no stamina left, the float offers the ad and the VIP entry instead of the next
        // level.
        assertTrue(shown(floatView.findViewById(R.id.ll_no_tili_area)));
        assertTrue(shown(floatView.findViewById(R.id.ll_vip)));
        assertFalse(shown(floatView.findViewById(R.id.ll_has_tili_area)));
        click(floatView.findViewById(R.id.ll_vip));
        ShadowActivity.IntentForResult vip = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), vip.intent.getComponent().getClassName());
        // VIP opens for a result with request code 1.
        assertEquals(1, vip.requestCode);

        click(floatView.findViewById(R.id.fl_more_chance));
        // The ad resets today's uses, so stamina returns, and it is reported as tili_tl_cytz.
        waitFor("ad watched", () -> shown(floatView.findViewById(R.id.ll_has_tili_area)));
        assertTrue(TiLiUtil.hasTili(a, "tl_cytz"));
        waitFor("ad reported", () -> adReported("tili_tl_cytz"));

        click(floatView.findViewById(R.id.ll_has_tili_rank));
        Intent rank = shadowOf(a).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        // Rank receives the game scene as its gameScene extra.
        assertEquals("cytz", rank.getStringExtra("gameScene"));
        click(floatView.findViewById(R.id.tv_back_index));
        assertTrue(a.isFinishing());
    }

    @Test
    public void lastLevelPassedAndAllPassedShowNoLevelFloat() throws Exception {
        // The server's levels end at 3.
        CytzActivity a = open(3);
        assertEquals("3", text(a, R.id.tv_level_cnt));
        solve(a);
        View floatView = a.findViewById(R.id.fl_float);
        // A pass on the last level shows ll_cn, hides iv_en and offers no next button.
        assertTrue(shown(floatView.findViewById(R.id.ll_cn)));
        assertFalse(shown(floatView.findViewById(R.id.iv_en)));
        assertFalse(shown(floatView.findViewById(R.id.tv_next_level)));

        // Level 4 is past the end. Reopening shows the ll_cn float at once and leaves the level
        // text empty, which start() accepts.
        mServer.setLevel(mUserid, "cytz", 4);
        CytzActivity again = start();
        assertTrue(shown(again.findViewById(R.id.fl_float).findViewById(R.id.ll_cn)));
        assertEquals("", text(again, R.id.tv_level_cnt));
    }
}
