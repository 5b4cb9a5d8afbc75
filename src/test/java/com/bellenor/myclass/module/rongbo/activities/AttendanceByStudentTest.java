/*
 * Robolectric test of the by-student attendance path, run against the fixture data served after
 * AppTestSupport.server(). A verified teacher opens attendance management, switches to the tree of
 * classes, expands the first class and opens its second student's week timetable. The previous
 * week is checked cell by cell, and a tapped lesson leads to its attendance detail. The first
 * record's mark is changed through the modify dialog, and the new mark must show in three places:
 * the detail list, a mark on the timetable, and a second detail built from the same intent.
 */
package com.bellenor.myclass.module.rongbo.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class AttendanceByStudentTest extends AppTestCase {

    /**
     * Reads one data row's status. The row is offset by the header count because the adapter's
     * positions include header views, so row 0 is the first record. A null convertView makes the
     * adapter build a fresh view, so the text reflects the adapter's current data.
     */
    private static String status(ListView list, int row) {
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(R.id.tv_status)).getText().toString();
    }

    /**
     * By student: a teacher opens a class, a student's week timetable, a lesson's marks of that week and changes
     * one; the detail, the timetable and the server keep the new mark.
     */
    @Test
    public void teacherChangesALessonMarkFromAStudentsTimetable() {
        AppTestSupport.server();
        AppTestSupport.signIn("13922000031", "abc123", "李华");
        MainTabActivity main = CampusFlow.mainTab(MainTabActivity.PAGE_FUNCTION);
        // Teacher verification comes first, as IdentityTest does step by step, so the function
        // page carries the teacher entries clicked next.
        CampusFlow.verifyTeacher(main, "lihua", "123456");

        main.findViewById(R.id.ll_attendance_management).performClick();
        RBAttendanceManagementActivity management = CampusFlow.follow(main, RBAttendanceManagementActivity.class).get();
        // Switches from the by-classroom list, which AttendanceTest uses without this click, to
        // the tree of classes and their students.
        management.findViewById(R.id.rb_by_student).performClick();
        final ExpandableListView classes = (ExpandableListView) management.findViewById(R.id.ex_lv_class_list);
        // The class list arrives asynchronously, so the group count is polled through waitFor
        // instead of read once.
        AppTestSupport.waitFor(() -> classes.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("高一(1)班", ((TextView) classes.getExpandableListAdapter().getGroupView(0, false, null, classes)
                .findViewById(R.id.tv_class_name)).getText().toString());
        // A shadow item click takes a flat row index. The packed position for group 0 is converted
        // with getFlatListPosition, and the expansion is then awaited because it does not happen
        // in place.
        shadowOf(classes).performItemClick(classes.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)));
        AppTestSupport.waitFor(() -> classes.isGroupExpanded(0));
        assertEquals(3, classes.getExpandableListAdapter().getChildrenCount(0));
        // Child 1 of group 0 is the second student. With no header views, group 0 is flat row 0,
        // child 0 is row 1 and child 1 is row 2.
        shadowOf(classes).performItemClick(classes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)));
        RBAttendanceActivity week = CampusFlow.follow(management, RBAttendanceActivity.class).get();
        // The week screen's title must carry the student's name, confirming that the second child
        // was opened.
        assertEquals("刘小红", ((TextView) week.findViewById(R.id.title_text)).getText().toString());

        // 上一周全是已上过的课：周一第1节语文、第2节数学……
        week.findViewById(R.id.ll_pre_week).performClick();
        final ClassScheduleView timetable = (ClassScheduleView) week.findViewById(R.id.cs);
        // CampusFlow.drawn reads what the timetable drew, not its child views. Waiting for a
        // Tuesday subject means the week's lessons have been drawn.
        AppTestSupport.waitFor(() -> CampusFlow.drawn(timetable).texts.contains("物理"));
        CampusFlow.Drawing before = CampusFlow.drawn(timetable);
        // Cells are addressed as (weekday, period), both counting from 1.
        assertEquals("语文", before.textIn(1, 1));
        assertEquals("数学", before.textIn(1, 2));
        assertEquals("物理", before.textIn(2, 3));
        // No cell carries a mark yet; after the change, exactly one is expected.
        assertEquals(0, before.marks);

        CampusFlow.tapCell(timetable, 1, 1);
        // peekNextStartedActivity leaves the intent queued for the follow call below. The intent
        // is kept so the same lesson's detail can be rebuilt at the end.
        Intent detailIntent = shadowOf(week).peekNextStartedActivity();
        RBAttendanceDetailActivity detail = CampusFlow.follow(week, RBAttendanceDetailActivity.class).get();
        assertEquals("语文", ((TextView) detail.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("高一(1)班教室", ((TextView) detail.findViewById(R.id.tv_class)).getText().toString());
        final ListView lessons = (ListView) detail.findViewById(R.id.lv_course_attendance);
        // Only data rows are counted, excluding headers; three records must load before any status
        // is read.
        AppTestSupport.waitFor(() -> lessons.getAdapter().getCount() - lessons.getHeaderViewsCount() == 3);
        assertEquals("出勤", status(lessons, 0));

        // The first data row sits at the header count; clicking it opens the modify dialog, read
        // as the latest dialog shown.
        shadowOf(lessons).performItemClick(lessons.getHeaderViewsCount());
        android.app.Dialog modify = ShadowDialog.getLatestDialog();
        // The six choice boxes are matched by label rather than by id, so the test does not depend
        // on which box holds which status. Only the box labelled 事假 is checked.
        for (int id : new int[]{R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6}) {
            CheckBox box = (CheckBox) modify.findViewById(id);
            if ("事假".contentEquals(box.getText())) {
                box.setChecked(true);
            }
        }
        modify.findViewById(R.id.btn_ok).performClick();
        // 服务器接受后课表上这一格也换成事假的颜色
        AppTestSupport.waitFor(() -> CampusFlow.drawn(timetable).marks == 1);
        assertEquals("事假", status(lessons, 0));
        // Only the first record changes; the second keeps 出勤.
        assertEquals("出勤", status(lessons, 1));

        // 服务器记下了：重新打开这节课的考勤
        RBAttendanceDetailActivity again = Robolectric.buildActivity(RBAttendanceDetailActivity.class, detailIntent).setup().get();
        final ListView reloaded = (ListView) again.findViewById(R.id.lv_course_attendance);
        AppTestSupport.waitFor(() -> reloaded.getAdapter().getCount() - reloaded.getHeaderViewsCount() == 3);
        assertEquals("事假", status(reloaded, 0));
        // Row 2, the last of three, is unchanged.
        assertEquals("出勤", status(reloaded, 2));
    }
}
