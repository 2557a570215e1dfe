/*
 * Robolectric tests of the ranking screen: each registers a user on the home screen, opens
 * RankActivity with a gameScene extra and waits until the list adapter has items. The highlighted
 * tab is read from which of the four underline views is visible, and rows are flattened to "rank
 * nickname level" strings, with medal images mapped to m1 to m3, so whole lists can be compared
 * with the test server's data. Other tests cover the user's own row, switching tabs, a stopped
 * server and an empty reply.
 */
package com.lz.localgametzds.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.R;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankActivityTest extends AppTestBase {
    /**
     * The order gives tab()'s indexes: 0 tzds, 1 cytz, 2 sczm, 3 ywdc.
     */
    private static final int[] TABS = {R.id.view_tzds_line, R.id.view_cytz_line, R.id.view_sczm_line, R.id.view_ywdc_line};

    private RankActivity open(String game) throws Exception {
        // A user is registered first, then the ranking is launched directly with the game's scene.
        registerOnHome();
        return loaded(launch(RankActivity.class, new Intent().putExtra("gameScene", game)));
    }

    private RankActivity loaded(final RankActivity a) throws Exception {
        final RecyclerView list = a.findViewById(R.id.recycler);
        // Waits for at least one item, so an empty ranking never counts as loaded.
        waitFor("ranking", () -> list.getAdapter().getItemCount() > 0);
        return a;
    }

    /** The highlighted tab: index into tzds, cytz, sczm, ywdc; -1 unless exactly one. */
    private static int tab(RankActivity a) {
        int found = -1;
        for (int i = 0; i < TABS.length; i++) {
            if (shown(a.findViewById(TABS[i]))) {
                // The first visible underline stores its index; any further one sets -2, which
                // stays; with tabs 0 and 2 visible found ends at -2 and -1 is returned.
                found = found == -1 ? i : -2;
            }
        }
        return found < 0 ? -1 : found;
    }

    private static String rank(View row, int medalId, int numId) {
        ImageView medal = row.findViewById(medalId);
        // Ranks without a medal show their number as text.
        if (!shown(medal)) {
            return ((TextView) row.findViewById(numId)).getText().toString();
        }
        int res = shadowOf(medal.getDrawable()).getCreatedFromResId();
        // An unknown medal image becomes m?, so it shows up as a mismatch in the list comparison.
        return res == R.mipmap.phb_1 ? "m1" : res == R.mipmap.phb_2 ? "m2" : res == R.mipmap.phb_3 ? "m3" : "m?";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The listed rows as "rank nickname level"; a medal shows as m1..m3. */
    private List<String> rows(RankActivity a) {
        // Idling the looper lets the RecyclerView lay out its rows; only laid-out child views are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = a.findViewById(R.id.recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(rank(row, R.id.iv_rank_medal, R.id.tv_rank_num) + " " + text(row, R.id.tv_rank_nick)
                    + " " + text(row, R.id.tv_rank_level));
        }
        return rows;
    }

    private String myRow(RankActivity a) {
        View row = a.findViewById(R.id.ll_myinfo_content);
        // Returns "hidden" when the user's own row is not visible.
        return !shown(row) ? "hidden" : rank(row, R.id.iv_my_rank, R.id.tv_my_rank) + " "
                + text(row, R.id.tv_my_nick) + " " + text(row, R.id.tv_my_level);
    }

    @Test
    public void homeOpensTzdsRankingInOrderWithMedalsAndDecodedNames() throws Exception {
        IndexActivity index = registerOnHome();
        click(index.findViewById(R.id.iv_rank));
        RankActivity a = loaded(launchStarted(index, RankActivity.class));
        assertEquals(0, tab(a));
        // Rows follow the server's order, the first three with medals.
        assertEquals(Arrays.asList("m1 Lucy 3", "m2 小明 2", "m3 诗词达人 1", "4 阿强 1"), rows(a));
        assertEquals("hidden", myRow(a));
    }

    @Test
    public void ownRowShowsOnceRankedAndHidesWhereUnranked() throws Exception {
        String userid = SharedPreferencesUtil.getInstance(registerOnHome()).getUserid();
        mServer.setLevel(userid, "sczm", 2); // one sczm level passed
        String me = "游客" + userid;
        final RankActivity a = loaded(launch(RankActivity.class, new Intent().putExtra("gameScene", "sczm")));
        assertEquals(2, tab(a));
        // The user has no nickname, so the row shows the guest label and user id, at fourth place
        // with level 1.
        assertEquals("4 " + me + " 1", myRow(a));
        assertTrue(rows(a).contains("4 " + me + " 1"));

        click(a.findViewById(R.id.fl_ywdc));
        // The user has no ywdc level, so the own row hides there.
        waitFor("ywdc ranking", () -> tab(a) == 3);
        assertEquals("hidden", myRow(a));
    }

    @Test
    public void tabLoadsThatGamesRankingAndBackFinishes() throws Exception {
        final RankActivity a = open("ywdc");
        assertEquals(3, tab(a));
        click(a.findViewById(R.id.fl_cytz));
        waitFor("cytz ranking", () -> tab(a) == 1);
        assertEquals(Arrays.asList("m1 小明 3", "m2 阿强 2", "m3 诗词达人 1"), rows(a));
        click(a.findViewById(R.id.iv_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failingRequestToastsAndKeepsTheList() throws Exception {
        RankActivity a = open("tzds");
        List<String> before = rows(a);
        // With the server stopped the sczm tab's request fails: a toast shows, and both the list
        // and the tzds tab stay as they were.
        mServer.stop();
        click(a.findViewById(R.id.fl_sczm));
        waitFor("toast", () -> "请检查当前网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, rows(a));
        assertEquals(0, tab(a));
    }

    // issue 12 #1
    @Test
    public void emptyReplyLeavesTheTabsWorking() throws Exception {
        final RankActivity a = open("tzds");
        // An empty queryRanking reply leaves the tab unchanged, and a later tab still loads its
        // ranking.
        mServer.setEmptyReply("queryRanking");
        click(a.findViewById(R.id.fl_sczm));
        settle(500);
        assertEquals(0, tab(a));
        click(a.findViewById(R.id.fl_cytz));
        waitFor("cytz ranking", () -> tab(a) == 1);
        assertEquals(Arrays.asList("m1 小明 3", "m2 阿强 2", "m3 诗词达人 1"), rows(a));
    }
}
