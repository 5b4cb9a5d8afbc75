/*
 * Robolectric test of a classroom roll call. A verified teacher opens the first classroom, steps
 * back from today to the nearest lesson, and marks the first of three students absent through the
 * modify dialog. The test then moves to the next lesson and back so the roll call reloads, and
 * checks that only the first mark changed and that the summary counts one fewer present. Finally
 * it jumps to a date picked in the date dialog and reopens the dialog to confirm it starts from
 * that same date text.
 */
package com.bellenor.myclass.module.rongbo.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.rongbo.CampusFlow;
import com.bellenor.myclass.module.setting.activities.KidsTest;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.widget.DatePicker;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTestCase {

    /**
     * Reads the text of the row's cb_status view at a raw position; the roll-call list is read
     * with no header offset.
     */
    private static String status(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.cb_status)).getText().toString();
    }

    /** A teacher opens a classroom's roll call for a past lesson and changes one student's mark; only that mark changes. */
    @Test
    public void teacherChangesOneMarkInAClassroomRollCall() {
        AppTestSupport.server();
        AppTestSupport.signIn("13922000011", "abc123", "李华");
        MainTabActivity main = CampusFlow.mainTab(MainTabActivity.PAGE_FUNCTION);
        CampusFlow.verifyTeacher(main, "lihua", "123456");

        main.findViewById(R.id.ll_attendance_management).performClick();
        RBAttendanceManagementActivity management = CampusFlow.follow(main, RBAttendanceManagementActivity.class).get();
        final ListView rooms = (ListView) management.findViewById(R.id.lv_class_list);
        AppTestSupport.waitFor(() -> rooms.getAdapter().getCount() - rooms.getHeaderViewsCount() - rooms.getFooterViewsCount() == 3);
        // The first data row after the headers opens the first classroom's roll call.
        shadowOf(rooms).performItemClick(rooms.getHeaderViewsCount());
        final RBClassroomAttendanceActivity rollCall = CampusFlow.follow(management, RBClassroomAttendanceActivity.class).get();
        final TextView title = (TextView) rollCall.findViewById(R.id.tv_title);
        AppTestSupport.waitFor(() -> title.getText().length() > 0);

        // 今天不上课（周末）时往前翻到最近一节课：101 教室每个上课日都有高一(1)班的课
        while (!title.getText().toString().contains("第")) {
            final String before = title.getText().toString();
            rollCall.findViewById(R.id.ll_pre).performClick();
            AppTestSupport.waitFor(() -> !before.equals(title.getText().toString()));
        }
        // Kept to tell later when navigation has left this lesson and returned to it.
        final String lesson = title.getText().toString();
        final ListView students = (ListView) rollCall.findViewById(R.id.lv_student);
        assertEquals(3, students.getAdapter().getCount());
        assertEquals("出勤", status(students, 0));

        shadowOf(students).performItemClick(0);
        android.app.Dialog modify = ShadowDialog.getLatestDialog();
        // The boxes are matched by label, so only the box labelled 缺勤 is checked, wherever it
        // sits.
        int[] boxes = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6};
        for (int id : boxes) {
            CheckBox box = (CheckBox) modify.findViewById(id);
            if ("缺勤".contentEquals(box.getText())) {
                box.setChecked(true);
            }
        }
        modify.findViewById(R.id.btn_ok).performClick();
        // The first row's status must change to 缺勤 once the change is accepted.
        AppTestSupport.waitFor(() -> "缺勤".equals(status(students, 0)));

        // 到下一节再回来：点名表重新从服务器取
        rollCall.findViewById(R.id.ll_next).performClick();
        // The test first waits for a different title, then for the saved one, so the checks below
        // read the reloaded list rather than the earlier adapter state.
        AppTestSupport.waitFor(() -> !lesson.equals(title.getText().toString()));
        rollCall.findViewById(R.id.ll_pre).performClick();
        AppTestSupport.waitFor(() -> lesson.equals(title.getText().toString()));
        assertEquals("缺勤", status(students, 0));
        assertEquals("出勤", status(students, 1));
        // Three students expected, and two present after one absence.
        assertEquals("应到3人，实到2人", ((TextView) rollCall.findViewById(R.id.tv_content)).getText().toString());

        // 跳到某天：再打开时日期照样补零
        title.performClick();
        android.app.Dialog jump = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) jump.findViewById(R.id.datepicker);
        // The month column is stepped until getMonth() is below 9, which leaves a single-digit
        // month number under either counting base, the case where padding shows. Starting from 9
        // or above, the loop ends only if stepping up wraps past the last month.
        while (picker.getMonth() >= 9) {
            KidsTest.stepUp(picker.findViewById(R.id.month));
        }
        // The dialog's own date text is saved before confirming; the reopened dialog must show
        // exactly this string.
        String day = ((TextView) jump.findViewById(R.id.tv_time)).getText().toString();
        jump.findViewById(R.id.btn_ok).performClick();
        // A changed title shows the jump has been applied before the dialog is reopened.
        AppTestSupport.waitFor(() -> !lesson.equals(title.getText().toString()));
        title.performClick();
        assertEquals(day, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_time)).getText().toString());
    }
}
