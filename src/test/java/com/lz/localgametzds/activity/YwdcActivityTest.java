/*
 * Robolectric tests that play the English word game YwdcActivity through mServer's ywdc levels.
 * open registers through the home screen so the scene config is loaded, sets the user's level and
 * calls start. start launches the activity and waits for either the level text or the float; the
 * float covers the case where every level is passed and the level text stays empty. Letters are
 * typed by clicking keyboard keys found by resource name, and solve fills each unsolved blank in
 * list order before letting the pass run.
 */
package com.lz.localgametzds.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.tywdcgame.TywdcGrid;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgametzds.utils.TiLiUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 英文单词 (issue 6) against the server stand-in's ywdc levels (level 1: APPLE, PEAR, LEMON). */
public class YwdcActivityTest extends AppTestBase {
    /**
     * User id from registration, used to set and read levels and to match ad actions to this user.
     */
    private String mUserid;

    /** Registers through the home screen (scene config loaded), puts the user on a level, opens the game. */
    private YwdcActivity open(int level) throws Exception {
        mUserid = SharedPreferencesUtil.getInstance(registerOnHome()).getUserid();
        mServer.setLevel(mUserid, "ywdc", level);
        return start();
    }

    private YwdcActivity start() throws Exception {
        final YwdcActivity activity = launch(YwdcActivity.class, new Intent());
        // After all levels are passed the level text stays empty, so a shown float also ends the
        // wait.
        waitFor("level", () -> text(activity, R.id.tv_level_cnt).length() > 0 || shown(activity.findViewById(R.id.fl_float)));
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(YwdcActivity a, int id) {
        // Goes through the decor view so the View overload can search the whole window.
        return text(a.getWindow().getDecorView(), id);
    }

    private static View cell(YwdcActivity a, int id) {
        // id is an index into the activity's grid list, not a view id.
        return a.getmListGrids().get(id).getmRelativeGrid();
    }

    private static boolean bg(YwdcActivity a, int id, int bgId) {
        return shown(cell(a, id).findViewById(bgId));
    }

    private static View key(YwdcActivity a, char letter) {
        // Builds the key id from the letter's name, e.g. 'P' becomes fl_fill_p.
        return a.findViewById(a.getResources().getIdentifier("fl_fill_" + Character.toLowerCase(letter), "id", a.getPackageName()));
    }

    private void type(YwdcActivity a, String letters) throws InterruptedException {
        for (char letter : letters.toCharArray()) {
            click(key(a, letter));
        }
    }

    /** Types every blank right (tapping it first unless selected) and lets the pass run. */
    private void solve(YwdcActivity a) throws InterruptedException {
        for (TywdcGrid g : a.getmListGrids()) {
            if (g.isSpaceGrid() && g.getmIntStatus() != TywdcGrid.FillOk) {
                // Clicking is skipped for the already selected grid, because the selection moves
                // on by itself after each letter.
                if (g != a.getmGridSelected()) {
                    click(g.getmRelativeGrid());
                }
                type(a, g.getCharText());
            }
        }
        // 1100 ms let the pass check finish and the float appear.
        advance(1100);
    }

    private static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void openShowsBoardLevelMeaningKeysAndUsesStamina() throws Exception {
        // One stamina, which opening the level uses up.
        mServer.setSceneCnt("tl_ywdc", 1);
        YwdcActivity a = open(1);

        assertEquals("1", text(a, R.id.tv_level_cnt));
        // Fixed letter A at cell 10 shows with bg7 because its word is selected; E at 20 belongs
        // to another word and shows bg1; blank 12 hides its text; and the selection starts on the
        // first blank, 11.
        assertEquals("A", text(cell(a, 10), R.id.tv_grid));
        assertTrue(shown(cell(a, 10).findViewById(R.id.tv_grid)) && bg(a, 10, R.id.view_grid_bg7));
        assertEquals("E", text(cell(a, 20), R.id.tv_grid));
        assertTrue(bg(a, 20, R.id.view_grid_bg1));
        assertFalse(shown(cell(a, 12).findViewById(R.id.tv_grid)));
        assertEquals(cell(a, 11), a.getmGridSelected().getmRelativeGrid());
        assertTrue(shown(a.findViewById(R.id.fl_cy_shuru)));
        assertEquals("n. 苹果", text(a, R.id.tv_shiyi));
        assertFalse(TiLiUtil.hasTili(a, "tl_ywdc"));
        // Each key A to Z shows its own letter in its first child.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            assertEquals(String.valueOf(letter), ((TextView) ((ViewGroup) key(a, letter)).getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void keysFillAndMoveOnJudgeWordsAndTypeDoubledLetters() throws Exception {
        YwdcActivity a = open(1);
        // P into 11 moves the selection to 12, and a second P completes APPLE; after 600 ms cells
        // 10 to 14 all show the right look and the selection moves to blank 29 of the next word.
        type(a, "P");
        assertEquals("P", text(cell(a, 11), R.id.tv_grid));
        assertEquals(cell(a, 12), a.getmGridSelected().getmRelativeGrid());
        type(a, "P");
        advance(600);
        for (int id = 10; id <= 14; id++) {
            assertTrue("right look " + id, bg(a, id, R.id.view_grid_bg3));
        }
        assertEquals(cell(a, 29), a.getmGridSelected().getmRelativeGrid());
        assertEquals("n. 梨", text(a, R.id.tv_shiyi));

        // The wrong letter fills 29 with an error status and red look, and the input frame closes.
        type(a, "E");
        assertEquals("E", text(cell(a, 29), R.id.tv_grid));
        assertEquals(TywdcGrid.FillError, a.getmListGrids().get(29).getmIntStatus());
        assertTrue(bg(a, 29, R.id.view_grid_bg2));
        assertFalse(shown(a.findViewById(R.id.fl_cy_shuru)));
    }

    @Test
    public void hintFillsSelectedWordThenComesWithAnAd() throws Exception {
        mServer.setSceneCnt("ts_ywdc", 1);
        final YwdcActivity a = open(1);
        View hint = a.findViewById(R.id.ll_tishi);
        View adIcon = a.findViewById(R.id.iv_tishi_ad_icon);
        assertFalse(shown(adIcon));

        // No tap is needed, because a blank is already selected when the level opens; the hint
        // fills both P blanks of APPLE and leaves 29 empty.
        click(hint);
        assertEquals("P", a.getmListGrids().get(11).getFillChar());
        assertEquals("P", a.getmListGrids().get(12).getFillChar());
        assertEquals("", a.getmListGrids().get(29).getFillChar());
        assertTrue(shown(adIcon));

        // 1600 ms let the solved word be judged and the selection move to 29.
        advance(1600);
        click(hint);
        waitFor("hint after the ad", () -> "A".equals(a.getmListGrids().get(29).getFillChar()));
        // After the ad the hint fills 29 with A and leaves cell 31 empty.
        assertEquals("", a.getmListGrids().get(31).getFillChar());
        waitFor("ad reported", () -> {
            for (Map<String, String> action : mServer.getAdActions()) {
                // Both the scene and the user must match.
                if ("tishi_ts_ywdc".equals(action.get("scene")) && mUserid.equals(action.get("userid"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void passReportsWordLevelRankAndNextLevel() throws Exception {
        final YwdcActivity a = open(1);
        solve(a);
        ViewGroup floatView = a.findViewById(R.id.fl_float);
        assertTrue(shown(floatView.findViewById(R.id.ll_has_tili_area)));
        // Passing level 1 reports level 2 for this user.
        waitFor("level reported", () -> mServer.getLevel(mUserid, "ywdc") == 2);

        click(floatView.findViewById(R.id.ll_has_tili_rank));
        Intent rank = shadowOf(a).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("ywdc", rank.getStringExtra("gameScene"));
        click(floatView.findViewById(R.id.tv_next_level));
        waitFor("level 2", () -> "2".equals(text(a, R.id.tv_level_cnt)));
        assertFalse(shown(floatView));
        // Level 2's board has a fixed B at cell 19.
        assertEquals("B", text(cell(a, 19), R.id.tv_grid));
        assertFalse(a.isFinishing());
    }

    @Test
    public void lastLevelPassedAndAllPassedShowEnglishNoLevelFloat() throws Exception {
        // Level 3 is the last; passing it shows the English image iv_en instead of ll_cn.
        YwdcActivity a = open(3);
        assertEquals("3", text(a, R.id.tv_level_cnt));
        solve(a);
        View floatView = a.findViewById(R.id.fl_float);
        assertTrue(shown(floatView.findViewById(R.id.iv_en)));
        assertFalse(shown(floatView.findViewById(R.id.ll_cn)));

        // Level 4 is past the last level, so reopening shows the same float and an empty level
        // counter.
        mServer.setLevel(mUserid, "ywdc", 4);
        YwdcActivity again = start();
        assertTrue(shown(again.findViewById(R.id.fl_float).findViewById(R.id.iv_en)));
        assertEquals("", text(again, R.id.tv_level_cnt));
    }
}
