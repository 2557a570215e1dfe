/*
 * Checks that JsonStringFormat yields a readable result only for a JSON object: {"status":2} reads
 * as 2, while an array, a bare number and a cut-off object all give null.
 */
package com.lz.localgametzds.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    // issue 12 #4
    @Test
    public void onlyAnObjectIsReadAndOtherJsonGivesNull() {
        assertEquals(2, JsonUtil.getIntInJson(JsonUtil.JsonStringFormat("{\"status\":2}"), "status", -1));
        assertNull(JsonUtil.JsonStringFormat("[{\"status\":2}]"));
        assertNull(JsonUtil.JsonStringFormat("5"));
        assertNull(JsonUtil.JsonStringFormat("{"));
    }
}
