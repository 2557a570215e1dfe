/*
 * Tests the word-grid answering game at two levels: TzdsGrid and a four-cell TzJuZi built
 * directly, and the level screen driven through the test server. A screen test must start with
 * openTzds. It accepts the agreement dialog, waits for a stored user id, starts the level screen
 * and waits until the level counter has text, so the grid exists before any cell is read. Cells
 * are addressed by grid id, row times 9 plus column. typeAt asserts where focus went before
 * typing, so each call also checks the keyboard move caused by the previous step.
 */
package com.lz.localgametzds.tzdsgame;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.activity.IndexActivity;
import com.lz.localgametzds.activity.TzAndScActivity;
import com.lz.localgametzds.tywdcgame.WordBean;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TzJuZiTest extends AppTestBase {

    /** Registers a user, then opens 挑战答题 level 1 (万里长城 crossing 长江, 大熊猫 apart). */
    private TzAndScActivity openTzds() throws Exception {
        final IndexActivity index = launch(IndexActivity.class, new Intent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_agree));
        final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        waitFor("registration", () -> !TextUtils.isEmpty(sp.getUserid()));
        click(index.findViewById(R.id.tv_tzds_start));
        final TzAndScActivity a = launchStarted(index, TzAndScActivity.class);
        // A filled level counter is taken as the sign that the level data arrived and the grid was
        // built.
        waitFor("level", () -> ((TextView) a.findViewById(R.id.tv_level_cnt)).length() > 0);
        return a;
    }

    /**
     * Id 12 gives row 12 / 9 = 1 and column 12 % 9 = 3: the second child of ll_level, then its
     * fourth child, then that cell's tv_grid EditText.
     */
    private static EditText edit(TzAndScActivity a, int id) {
        ViewGroup rows = a.findViewById(R.id.ll_level);
        return ((ViewGroup) rows.getChildAt(id / 9)).getChildAt(id % 9).findViewById(R.id.tv_grid);
    }

    /** Waits for the keyboard to move, checks it went to cell id, and types there. */
    private void typeAt(TzAndScActivity a, int id, String s) {
        // Lets 250 ms of main-looper time pass before checking, so a focus move that runs later
        // than the text change is still seen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue("keyboard on cell " + id, edit(a, id).isFocused());
        edit(a, id).setText(s);
        idle();
    }

    /** 万里长城 as the server sends it (URL-encoded), 里 and 长 blank. */
    private static TzJuZi sentence(List<TzdsGrid> grids) throws Exception {
        for (int i = 0; i < 4; i++) {
            TzdsGrid grid = new TzdsGrid(RuntimeEnvironment.getApplication());
            // Cells 1 and 2 (里, 长) are blanks; 万 and 城 are given.
            grid.setSpaceGrid(i == 1 || i == 2);
            grids.add(grid);
        }
        TzJuZi s = new TzJuZi(grids);
        WordBean word = new WordBean();
        // Encoded the way the server sends words; the test's check that cell 3 reads 城 shows that
        // the sentence decodes it.
        word.setWord(URLEncoder.encode("万里长城", "UTF-8"));
        s.setIdiomData(word);
        s.updateGrids();
        return s;
    }

    /** Fills the two blanks as typing does. */
    private static void fill(List<TzdsGrid> grids, String c1, String c2) {
        // Status is set together with the character, so an empty string still counts as Filled, as
        // in fill(grids, "里", "").
        grids.get(1).setFillChar(c1);
        grids.get(1).setmIntStatus(TzdsGrid.Filled);
        grids.get(2).setFillChar(c2);
        grids.get(2).setmIntStatus(TzdsGrid.Filled);
    }

    @Test
    public void cellAcceptsOnlyLettersDigitsAndHanzi() {
        EditText cell = new TzdsGrid(RuntimeEnvironment.getApplication()).getmTextView();
        for (String ok : new String[]{"长", "A", "z", "7", "光合"}) {
            cell.setText(ok);
            assertEquals(ok, cell.getText().toString());
        }
        // Rejected: full-width comma, ASCII punctuation, space, kana, accented Latin and a
        // surrogate pair; "长," shows that one bad character refuses the whole text rather than
        // being trimmed.
        for (String bad : new String[]{"，", "?", " ", "あ", "é", "\uD83D\uDE00", "长,", "|"}) {
            cell.setText(bad);
            assertEquals("rejects " + bad, "", cell.getText().toString());
        }
        // Only the added text is judged: setText replaces everything, so a refused value leaves
        // the cell empty, while a refused append keeps the earlier 长.
        cell.setText("长");
        cell.append("!");
        assertEquals("长", cell.getText().toString());
    }

    // issue 12 #3
    @Test
    public void selectShowsAUsedCellAndLeavesAnUnusedOneAlone() {
        // A grid built with a null context must not throw on select(true).
        new TzdsGrid(null).select(true);
        TzdsGrid grid = new TzdsGrid(RuntimeEnvironment.getApplication());
        grid.getmTextView().setVisibility(View.INVISIBLE);
        grid.select(false);
        assertEquals(View.INVISIBLE, grid.getmTextView().getVisibility());
        grid.select(true);
        assertEquals(View.VISIBLE, grid.getmTextView().getVisibility());
    }

    @Test
    public void fullSentenceIsRightOnlyWithEveryCharacterInOrder() throws Exception {
        List<TzdsGrid> grids = new ArrayList<>();
        TzJuZi s = sentence(grids);
        assertEquals("城", grids.get(3).getChar());
        assertFalse(s.checkIdiomFillResult());
        // Wrong cases in turn: second blank empty, 长 and 里 swapped, and 场 in place of 长.
        fill(grids, "里", "");
        assertFalse(s.checkIdiomFillResult());
        fill(grids, "长", "里");
        assertFalse(s.checkIdiomFillResult());
        fill(grids, "里", "场");
        assertFalse(s.checkIdiomFillResult());

        // judged wrong: only the wrong blank is marked
        s.onFillError();
        // Cell 1 holds 里, the word's second character, so it stays Filled; cell 2 holds 场 where 长
        // belongs.
        assertEquals(TzdsGrid.Filled, grids.get(1).getmIntStatus());
        assertEquals(TzdsGrid.FillError, grids.get(2).getmIntStatus());

        fill(grids, "里", "长");
        assertTrue(s.checkIdiomFillResult());
        // onFillRight turns every cell, the given 万 and 城 too, into FillOk.
        s.onFillRight();
        assertTrue(s.isFilled());
        for (TzdsGrid grid : grids) {
            assertEquals(TzdsGrid.FillOk, grid.getmIntStatus());
        }
    }

    @Test
    public void selectionMovesInSentenceThenToCrossingThenAcrossBoard() throws Exception {
        TzAndScActivity a = openTzds();
        // the crossing cell 长 (12) selects the first unsolved sentence: 万里长城
        click(((View) edit(a, 12).getParent()).findViewById(R.id.view_click));
        // The explanation shown is 万里长城's, so the click chose that sentence rather than 长江, which
        // also contains cell 12.
        assertEquals("中国古代修建的规模浩大的军事防御工程。", ((TextView) a.findViewById(R.id.tv_shiyi)).getText().toString());
        typeAt(a, 12, "长");
        typeAt(a, 11, "里"); // the sentence's remaining blank, though left of 12
        // 21 is row 2, column 3, directly under 长 at 12, so 长江 runs down from the crossing.
        typeAt(a, 21, "江"); // sentence solved: the blank of the sentence crossing it
        typeAt(a, 39, "熊"); // both solved: the next blank on the board
        assertFalse(shown(a.findViewById(R.id.fl_cy_shuru))); // none left: no selection
    }
}
