/*
 * Drives a parent through the attendance and timetable screens under Robolectric. After signing in
 * against the stub server and verifying a child, the function page opens that child's week of
 * attendance. A tapped lesson cell opens that subject's list of lessons, and the same main tab
 * then opens the class schedule. Each screen is taken from the activity that started it through
 * CampusFlow.follow, and each asynchronous load is awaited before its drawn cells or list rows are
 * read.
 */
package com.bellenor.myclass.module.rongbo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.rongbo.CampusFlow;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.view.schedule.ClassScheduleView;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentAttendanceTest extends AppTestCase {

    /**
     * Reads the text of one view in a data row of a list by building the row through the adapter.
     * The header count is added because adapter positions include header views, so row 0 is the
     * first lesson rather than a header. A null convertView asks the adapter for a new row on each
     * call.
     */
    private static String cell(ListView list, int row, int id) {
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Parent: a verified parent opens the own child's week of attendance, a lesson's marks, then the timetable. */
    @Test
    public void parentSeesTheChildsAttendanceAndTimetable() {
        AppTestSupport.server();
        AppTestSupport.signIn("13922000041", "abc123", "陈爸爸");
        MainTabActivity main = CampusFlow.mainTab(MainTabActivity.PAGE_FUNCTION);
        CampusFlow.verifyParent(main, 77041L, "陈小刚", "110101200803033333");

        main.findViewById(R.id.ll_attendance).performClick();
        RBAttendanceStudentActivity week = CampusFlow.follow(main, RBAttendanceStudentActivity.class).get();
        assertEquals("陈小刚", ((TextView) week.findViewById(R.id.title_text)).getText().toString());
        final TextView title = (TextView) week.findViewById(R.id.tv_title);
        // The week title is kept before stepping back a week so that the next assert can prove the
        // title changed. The cells asserted below are read from the timetable after that step.
        final String thisWeek = title.getText().toString();
        week.findViewById(R.id.ll_pre_week).performClick();
        assertFalse(thisWeek.equals(title.getText().toString()));
        final ClassScheduleView timetable = (ClassScheduleView) week.findViewById(R.id.cs);
        // The drawing is read only once the expected subject text appears, since the timetable
        // fills in after its data arrives and an earlier read could miss cells.
        AppTestSupport.waitFor(() -> CampusFlow.drawn(timetable).texts.contains("物理"));
        CampusFlow.Drawing drawing = CampusFlow.drawn(timetable);
        assertEquals("数学", drawing.textIn(4, 3));
        assertEquals("物理", drawing.textIn(4, 5));
        // Cell (4, 1) is asserted null, so a slot with no lesson must draw no text at all.
        assertNull(drawing.textIn(4, 1));

        CampusFlow.tapCell(timetable, 4, 3);
        RBAttendanceStudentDetailActivity detail = CampusFlow.follow(week, RBAttendanceStudentDetailActivity.class).get();
        assertEquals("陈小刚", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        assertEquals("数学", ((TextView) detail.findViewById(R.id.tv_subject_name)).getText().toString());
        final ListView lessons = (ListView) detail.findViewById(R.id.lv_course_attendance);
        // The rows are counted as the adapter count minus the header views, and exactly three must
        // exist before any row is read.
        AppTestSupport.waitFor(() -> lessons.getAdapter().getCount() - lessons.getHeaderViewsCount() == 3);
        assertEquals("2", cell(lessons, 0, R.id.tv_num));
        assertEquals("3", cell(lessons, 2, R.id.tv_num));
        assertEquals("出勤", cell(lessons, 2, R.id.tv_status));

        // 课程表：本周的课，不分考勤状态
        main.findViewById(R.id.ll_class_schedule).performClick();
        RBClassScheduleActivity schedule = CampusFlow.follow(main, RBClassScheduleActivity.class).get();
        assertEquals("课程表(陈小刚)", ((TextView) schedule.findViewById(R.id.title_text)).getText().toString());
        final ClassScheduleView courses = (ClassScheduleView) schedule.findViewById(R.id.cs);
        AppTestSupport.waitFor(() -> CampusFlow.drawn(courses).texts.contains("物理"));
        drawing = CampusFlow.drawn(courses);
        assertEquals("语文", drawing.textIn(1, 1));
        assertEquals("语文", drawing.textIn(5, 1));
        assertEquals("物理", drawing.textIn(2, 3));
        assertEquals(0, drawing.marks);
    }
}
