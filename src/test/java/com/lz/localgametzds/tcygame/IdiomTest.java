/*
 * Unit tests of Idiom on grids built inside a CytzActivity that is only created. grid() makes a
 * cleared blank or fixed TcyGrid bound to the activity's level grids. idiom() wraps grids in an
 * Idiom with a CYBean word and calls updateGrids. fill() imitates tapping a tray tile. The tests
 * check how an idiom is judged, how a grid shared by two crossing idioms counts in both, and how
 * findSpaceGrid picks the next open blank.
 */
package com.lz.localgametzds.tcygame;

import com.lz.localgametzds.activity.CytzActivity;
import com.lz.localgametzds.tcygame.bean.CYBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules of one idiom on the board: judging it, crossing idioms sharing a grid, finding its next blank. */
@RunWith(RobolectricTestRunner.class)
public class IdiomTest {
    private ActivityController<CytzActivity> mController;
    private CytzActivity mActivity;

    @Before
    public void setUp() {
        // created only: no layout, so the activity asks the server for nothing
        mController = Robolectric.buildActivity(CytzActivity.class).create();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        // Destroys the activity after each test so the next one starts fresh.
        mController.destroy();
    }

    private TcyGrid grid(boolean space) {
        TcyGrid grid = new TcyGrid(mActivity);
        grid.clear();
        grid.bindLevelGrids(mActivity);
        grid.setSpaceGrid(space);
        return grid;
    }

    private Idiom idiom(String word, TcyGrid... grids) {
        Idiom idiom = new Idiom(Arrays.asList(grids));
        CYBean bean = new CYBean();
        bean.setWord(word);
        idiom.setIdiomData(bean);
        // After updateGrids the fixed grids count as filled, as the shared-grid test's count of 3
        // shows.
        idiom.updateGrids();
        return idiom;
    }

    /** Fills a board grid with a new tray tile of the character, as a tap on the tile does. */
    private void fill(TcyGrid grid, String ch) {
        TcyGrid tile = new TcyGrid(mActivity);
        // Select mode marks the grid as a tray tile, as the tiles the player taps are.
        tile.setSelectMode(true);
        tile.setChar(ch);
        tile.bindLevelGrids(mActivity);
        grid.fillGrid(tile);
    }

    @Test
    public void fullIdiomIsJudgedByItsCharactersInOrder() {
        TcyGrid a0 = grid(true), a1 = grid(true), a2 = grid(true), a3 = grid(false);
        Idiom idiom = idiom("一心一意", a0, a1, a2, a3);
        fill(a0, "一");
        fill(a1, "想");
        // Until every blank is filled nothing is judged, so the wrong 想 in a1 stays Filled.
        assertFalse(idiom.checkIdiomFillResult());
        assertEquals(TcyGrid.Filled, a1.getmIntStatus());

        // Now the idiom is full: only a1 becomes FillError, while the right grids stay Filled
        // rather than FillOk.
        fill(a2, "一");
        assertFalse(idiom.checkIdiomFillResult());
        assertFalse(idiom.isFilled());
        assertEquals(TcyGrid.FillError, a1.getmIntStatus());
        assertEquals(TcyGrid.Filled, a0.getmIntStatus());
        assertEquals(TcyGrid.Filled, a2.getmIntStatus());

        // Refilling a1 replaces its character; then every grid, fixed a3 included, becomes FillOk.
        fill(a1, "心");
        assertTrue(idiom.checkIdiomFillResult());
        assertTrue(idiom.isFilled());
        for (TcyGrid grid : Arrays.asList(a0, a1, a2, a3)) {
            assertEquals(TcyGrid.FillOk, grid.getmIntStatus());
        }
    }

    @Test
    public void sharedGridCountsInBothCrossingIdioms() {
        TcyGrid shared = grid(true);
        Idiom across = idiom("一心一意", grid(false), shared, grid(true), grid(false));
        Idiom down = idiom("心想事成", shared, grid(false), grid(true), grid(false));
        fill(across.getmListGrids().get(2), "一");
        fill(down.getmListGrids().get(2), "事");
        // Across counts fixed 0 and 3 plus filled 2, giving 3; down counts fixed 1 and 3 plus
        // filled 2, giving 3 as well.
        assertEquals(3, across.getFilledCharNum());
        assertEquals(3, down.getFilledCharNum());

        // 一 fills both idioms to 4, but across needs 心 at index 1 and down needs 心 at index 0, so
        // the shared grid is an error.
        fill(shared, "一");
        assertEquals(4, across.getFilledCharNum());
        assertEquals(4, down.getFilledCharNum());
        assertFalse(across.isFilled() || down.isFilled());
        assertEquals(TcyGrid.FillError, shared.getmIntStatus());

        fill(shared, "心");
        assertTrue(across.isFilled() && down.isFilled());
    }

    @Test
    public void findSpaceGridSkipsFixedAndFilledGrids() {
        TcyGrid a0 = grid(false), a1 = grid(true), a2 = grid(true), a3 = grid(true);
        Idiom idiom = idiom("一心一意", a0, a1, a2, a3);
        // Fixed a0 is skipped; filled grids are skipped even when wrong (a2 '意', a3 '一'), so null
        // comes back once all are filled.
        assertSame(a1, idiom.findSpaceGrid());
        fill(a1, "心");
        assertSame(a2, idiom.findSpaceGrid());
        fill(a2, "意");
        assertSame(a3, idiom.findSpaceGrid());
        fill(a3, "一");
        assertNull(idiom.findSpaceGrid());
    }
}
