package com.lz.localgametzds.utils;

import android.content.Intent;

import com.lz.localgametzds.AppTestBase;
import com.lz.localgametzds.activity.IndexActivity;
import com.lz.localgametzds.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TiLiUtilTest extends AppTestBase {

    /** The home screen of an agreed user, with the server's scene config loaded. */
    private IndexActivity home() throws Exception {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasShowysxy(true);
        final IndexActivity a = launch(IndexActivity.class, new Intent());
        waitFor("scene config", () -> a.getCurrentScene("tl_tzds") != null);
        return a;
    }

    @Test
    public void aChildSceneSpendsItsParentsPoolUpToItsOwnAllowance() throws Exception {
        mServer.setSceneCnt("tl_tzds", 3);
        mServer.setSceneCnt("tl_sczm", 2);
        mServer.setParentScene("tl_sczm", "tl_tzds");
        IndexActivity a = home();

        TiLiUtil.cutTili(a, "tl_tzds");
        assertTrue(TiLiUtil.hasTili(a, "tl_sczm"));
        TiLiUtil.cutTili(a, "tl_sczm");
        assertFalse(TiLiUtil.hasTili(a, "tl_sczm"));
        assertTrue(TiLiUtil.hasTili(a, "tl_tzds"));
        TiLiUtil.cutTili(a, "tl_tzds");
        assertFalse(TiLiUtil.hasTili(a, "tl_tzds"));
        // a scene without a parent keeps its own pool; one without config has no limit
        assertTrue(TiLiUtil.hasTili(a, "tl_cytz"));
        assertTrue(TiLiUtil.hasTili(a, "tl_none"));

        // a rewarded ad in the child refills the shared pool
        TiLiUtil.clearTili(a, "tl_sczm");
        assertTrue(TiLiUtil.hasTili(a, "tl_tzds"));
        assertTrue(TiLiUtil.hasTili(a, "tl_sczm"));
    }

    @Test
    public void usesCountPerDay() throws Exception {
        mServer.setSceneCnt("ts_cytz", 1);
        IndexActivity a = home();
        TimeZone zone = TimeZone.getDefault();
        try {
            // UTC-12 and UTC+14 are always on different dates: the same instant is a later day
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            TiLiUtil.cutTili(a, "ts_cytz");
            assertFalse(TiLiUtil.hasTili(a, "ts_cytz"));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            assertTrue(TiLiUtil.hasTili(a, "ts_cytz"));
            TiLiUtil.cutTili(a, "ts_cytz");
            assertFalse(TiLiUtil.hasTili(a, "ts_cytz"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
