/*
 * Unit tests of DcWord on TywdcGrid cells built inside a YwdcActivity that is only created. grid()
 * makes a cleared blank or fixed grid bound to the activity's level grids. word() wraps grids in a
 * DcWord with a WordBean and calls updateGrids. The tests check how a word is judged letter by
 * letter, and how the activity's selection moves after a letter: first through the selected word,
 * then to a crossing word, and finally to none.
 */
package com.lz.localgametzds.tywdcgame;

import android.view.View;

import com.lz.localgametzds.R;
import com.lz.localgametzds.activity.YwdcActivity;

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

/** Rules of one word on the board: judging it, and where the selection goes after a letter. */
@RunWith(RobolectricTestRunner.class)
public class DcWordTest {
    private ActivityController<YwdcActivity> mController;
    private YwdcActivity mActivity;

    @Before
    public void setUp() {
        // created only: no layout, so the activity asks the server for nothing
        mController = Robolectric.buildActivity(YwdcActivity.class).create();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        // Destroys the activity after each test so the next one starts fresh.
        mController.destroy();
    }

    private TywdcGrid grid(boolean space) {
        TywdcGrid grid = new TywdcGrid(mActivity);
        grid.clear();
        grid.bindLevelGrids(mActivity);
        grid.setSpaceGrid(space);
        return grid;
    }

    private DcWord word(String text, TywdcGrid... grids) {
        DcWord word = new DcWord(Arrays.asList(grids));
        WordBean bean = new WordBean();
        bean.setWord(text);
        word.setIdiomData(bean);
        word.updateGrids();
        return word;
    }

    private static boolean shown(TywdcGrid grid, int bgId) {
        return grid.getmRelativeGrid().findViewById(bgId).getVisibility() == View.VISIBLE;
    }

    @Test
    public void fullWordIsJudgedLetterByLetter() {
        TywdcGrid p1 = grid(true), p2 = grid(true);
        DcWord apple = word("APPLE", grid(false), p1, p2, grid(false), grid(false));
        // fillGrid takes the letter directly here, unlike the tray tiles in the idiom test.
        p1.fillGrid("P");
        assertFalse(apple.checkIdiomFillResult());
        // Three fixed grids plus P give 4 of 5, so the word is not yet judged.
        assertEquals(4, apple.getFilledCharNum());

        p2.fillGrid("Q");
        assertFalse(apple.checkIdiomFillResult());
        assertFalse(apple.isFilled());
        // A full wrong word marks only p2 as an error with bg2; p1 stays Filled with the selected
        // look bg7.
        assertEquals(TywdcGrid.FillError, p2.getmIntStatus());
        assertTrue(shown(p2, R.id.view_grid_bg2));
        assertEquals(TywdcGrid.Filled, p1.getmIntStatus());
        assertTrue(shown(p1, R.id.view_grid_bg7));

        // p2 is emptied before the right letter goes in.
        p2.cancelFill();
        p2.fillGrid("P");
        assertTrue(apple.checkIdiomFillResult());
        assertTrue(apple.isFilled());
        for (TywdcGrid grid : apple.getmListGrids()) {
            assertEquals(TywdcGrid.FillOk, grid.getmIntStatus());
        }
    }

    @Test
    public void selectionMovesInSelectedWordThenToCrossingWordThenClears() {
        TywdcGrid shared = grid(true), p2 = grid(true), r2 = grid(true);
        word("APPLE", grid(false), shared, p2, grid(false), grid(false));
        word("PEAR", shared, grid(false), r2, grid(false));
        // Selecting r2 first and then the shared grid keeps PEAR as the selected word, so filling
        // the shared grid moves the selection to PEAR's blank r2.
        mActivity.selectGrid(r2);
        mActivity.selectGrid(shared);
        shared.fillGrid("P");
        assertSame(r2, mActivity.getmGridSelected());

        // A wrong E completes PEAR wrongly: the selection stays on r2 and the input frame closes.
        r2.fillGrid("E");
        assertSame(r2, mActivity.getmGridSelected());
        assertFalse(mActivity.findViewById(R.id.fl_cy_shuru).getVisibility() == View.VISIBLE);

        // The right A solves PEAR, so the selection goes to blank p2 of the crossing word APPLE;
        // filling p2 leaves no blank, and the selection clears.
        r2.fillGrid("A");
        assertSame(p2, mActivity.getmGridSelected());
        p2.fillGrid("P");
        assertNull(mActivity.getmGridSelected());
        assertFalse(mActivity.findViewById(R.id.fl_cy_shuru).getVisibility() == View.VISIBLE);
    }

    // issue 12 #2
    @Test
    public void selectShowsAUsedGridAndLeavesAnUnusedOneAlone() {
        // select(true) on a grid built with a null context must finish without throwing.
        new TywdcGrid(null).select(true);
        TywdcGrid grid = grid(false);
        View text = grid.getmRelativeGrid().findViewById(R.id.tv_grid);
        text.setVisibility(View.INVISIBLE);
        // select(false) leaves hidden text hidden, and select(true) makes it visible.
        grid.select(false);
        assertEquals(View.INVISIBLE, text.getVisibility());
        grid.select(true);
        assertEquals(View.VISIBLE, text.getVisibility());
    }
}
