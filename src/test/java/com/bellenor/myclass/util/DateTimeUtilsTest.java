/*
 * Checks that DateTimeUtils.getByDateLMSM turns a timestamp from today and one from exactly a day
 * earlier into the resource words for today and yesterday.
 */
package com.bellenor.myclass.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    /** "today" and "yesterday" come from the strings in resources.ap_. */
    @Test
    public void todayAndYesterdayAreReadFromResources() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Unpadded year-month-day plus hours and minutes, the input form getByDateLMSM receives
        // here.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm");
        assertEquals("今天", DateTimeUtils.getByDateLMSM(format.format(new Date(now)), context));
        // One day back: 24 * 3600 * 1000 = 86,400,000 ms before now.
        assertEquals("昨天", DateTimeUtils.getByDateLMSM(format.format(new Date(now - 24 * 3600 * 1000L)), context));
    }
}
