/*
 * Clears notices on the clear-notice screen. Three notices are sent through the stub server to a
 * class with two teachers, and one received receipt is marked read by writing the stub state
 * directly. The screen is set to the inbox, read notices only, and a span of dates turned on its
 * year wheels. After the clear button finishes the screen, the stub state shows which receipts
 * were deleted, and the toast gives the count.
 */
package com.bellenor.myclass.module.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.bellenor.myclass.module.notice.activities.NoticeTestSupport;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Notices;

@RunWith(RobolectricTestRunner.class)
public class ClearNoticeTest extends AppTestCase {

    /** Clearing the read notices of the inbox over a span of days leaves the unread ones and the sent ones. */
    @Test
    public void clearsOnlyReadReceivedNoticesInTheChosenDays() throws Exception {
        long classid = NoticeTestSupport.classWithTwoTeachers("13900280001", "13900280002");
        NoticeTestSupport.send("13900280002", classid, "已读的通知", "");
        NoticeTestSupport.send("13900280002", classid, "未读的通知", "");
        NoticeTestSupport.send("13900280001", classid, "我发的通知", "");
        List<Notices.Notice> notices = NoticeTestSupport.state().notices;
        // Indexing from the end of the list picks out the three notices sent above, in send order,
        // whatever the state held before them.
        final Notices.Receipt read = notices.get(notices.size() - 3).receipts.get(0);
        Notices.Receipt unread = notices.get(notices.size() - 2).receipts.get(0);
        Notices.Notice mine = notices.get(notices.size() - 1);
        // Only this receipt is marked read, so exactly one notice should be cleared, which matches
        // the count in the final toast.
        read.read = true;

        final ClearNoticeActivity screen = Robolectric.buildActivity(ClearNoticeActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.rb_receive_box)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.rb_read)).setChecked(true);
        assertFalse("no days chosen yet", screen.findViewById(R.id.btn_clear).isEnabled());
        // from last year to next year, turned on the year wheels as a user does
        turn(screen.findViewById(R.id.datepicker), -1);
        turn(screen.findViewById(R.id.datepicker_end), 1);
        // Once both ends of the span have been turned, the clear button must be enabled.
        assertTrue(screen.findViewById(R.id.btn_clear).isEnabled());
        screen.findViewById(R.id.btn_clear).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertTrue(read.deleted);
        assertFalse(unread.deleted);
        // The sender's own notice must not be marked sender-deleted, because only the inbox was
        // chosen.
        assertFalse(mine.senderDeleted);
        assertEquals("已清除1条通知", ShadowToast.getTextOfLatestToast());
    }

    private static void turn(android.view.View datePicker, int years) {
        // Turns the picker's year wheel through its changeValueBy method, called by reflection
        // with an int. The sign of years picks earlier or later years: -1 on the start picker and
        // +1 on the end picker.
        ReflectionHelpers.callInstanceMethod(datePicker.findViewById(R.id.year), "changeValueBy", ClassParameter.from(int.class, years));
    }
}
