/*
 * Checks the query screens for a verified teacher. First, the truancy list must show its first two
 * record states, and the first row's cancel button must be hidden. Next, in the by-classroom list,
 * a name fragment finds one classroom; its roll call is moved one day forward through the date
 * dialog. The expected title and student count are derived from the weekday of the date the picker
 * actually produced. Last, in the by-student list, a name search is narrowed to one student, whose
 * class is shown and whose timetable opens.
 */
package com.bellenor.myclass.module.rongbo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.rongbo.CampusFlow;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AttendanceQueryTest extends AppTestCase {

    /**
     * Reads a TextView's text from the adapter row at a raw position. Callers add the header count
     * themselves where the list has headers, as the truancy checks do.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Queries: a teacher finds a classroom by name and jumps its roll call to a picked day, finds a student by
     * name and opens the student's timetable; the truancy list shows each record's state.
     */
    @Test
    public void teacherFindsAClassroomAndAStudentByName() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signIn("13922000051", "abc123", "李华");
        MainTabActivity main = CampusFlow.mainTab(MainTabActivity.PAGE_FUNCTION);
        CampusFlow.verifyTeacher(main, "lihua", "123456");

        main.findViewById(R.id.ll_truancy_deal).performClick();
        RBTruancyDealActivity truancy = CampusFlow.follow(main, RBTruancyDealActivity.class).get();
        ListView records = (ListView) truancy.findViewById(R.id.lv_truancy);
        // Both truancy records are read relative to this first data row.
        int first = records.getHeaderViewsCount();
        assertEquals("已确认", text(records, first, R.id.tv_status));
        assertEquals("未确认", text(records, first + 1, R.id.tv_status));
        // The confirmed record must hide its cancel button as INVISIBLE specifically; a GONE
        // button would fail this assertion.
        assertEquals(View.INVISIBLE, records.getAdapter().getView(first, null, records).findViewById(R.id.btn_cancel).getVisibility());

        // 按教室：列表从服务器取回并存在本机，搜索在本机里找
        main.findViewById(R.id.ll_attendance_management).performClick();
        RBAttendanceManagementActivity management = CampusFlow.follow(main, RBAttendanceManagementActivity.class).get();
        final ListView rooms = (ListView) management.findViewById(R.id.lv_class_list);
        // Header and footer rows are both subtracted, leaving the three classrooms.
        AppTestSupport.waitFor(() -> rooms.getAdapter().getCount() - rooms.getHeaderViewsCount() - rooms.getFooterViewsCount() == 3);
        ((View) rooms.getParent()).findViewById(R.id.ll_search).performClick();
        // The search button is looked up in the list's parent view, and it leads to the classroom
        // query screen.
        RBClassroomQueryActivity roomQuery = CampusFlow.follow(management, RBClassroomQueryActivity.class).get();
        ((EditText) roomQuery.findViewById(R.id.et_input_query)).setText("实验");
        final ListView found = (ListView) roomQuery.findViewById(R.id.lv_query);
        // Typing alone filters the results; no search button is clicked here, unlike the student
        // query below.
        AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("物理实验室", text(found, 0, R.id.name));
        shadowOf(found).performItemClick(0);
        // Picking a result both finishes the query screen and starts the roll call followed next.
        assertTrue(roomQuery.isFinishing());
        RBClassroomAttendanceActivity rollCall = CampusFlow.follow(roomQuery, RBClassroomAttendanceActivity.class).get();
        final TextView day = (TextView) rollCall.findViewById(R.id.tv_title);
        // An empty title means the roll call has not loaded yet.
        AppTestSupport.waitFor(() -> day.getText().length() > 0);

        // 点日期换一天：选择框从当前这天开始，日期拨后一天
        day.performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        CampusFlow.stepUp(pick.findViewById(R.id.day));
        // The dialog's tv_time text is read before confirming; the parse below expects it as
        // yyyy-MM-dd.
        String picked = ((TextView) pick.findViewById(R.id.tv_time)).getText().toString();
        pick.findViewById(R.id.btn_ok).performClick();
        Calendar date = Calendar.getInstance();
        // Parsing the picker's own text, instead of computing today plus one, keeps the
        // expectations right whatever date the picker produced, including month or year rollovers.
        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(picked));
        // Calendar.MONTH counts from 0, so month index 2 and day 5 give the prefix 3月5日, with no
        // zero padding.
        final String prefix = (date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日";
        AppTestSupport.waitFor(() -> day.getText().toString().startsWith(prefix));
        // 物理实验室只有周二第3节、周四第5节高一(1)班的物理课
        int weekday = date.get(Calendar.DAY_OF_WEEK);
        boolean lesson = weekday == Calendar.TUESDAY || weekday == Calendar.THURSDAY;
        // On days without a lesson, the title falls back to the room name and the student list is
        // empty. On a lesson day, the title shows the subject and the list holds three students.
        assertEquals(lesson ? "物理" : "物理实验室", ((TextView) rollCall.findViewById(R.id.title_text)).getText().toString());
        assertEquals(lesson ? 3 : 0, ((ListView) rollCall.findViewById(R.id.lv_student)).getAdapter().getCount());

        // 按学生：输入名字后才出现搜索按钮，结果带班级，点开是这个学生的课表
        management.findViewById(R.id.rb_by_student).performClick();
        ((View) management.findViewById(R.id.ex_lv_class_list).getParent()).findViewById(R.id.ll_search).performClick();
        // The by-student search is reached through the parent of the class tree, the same way as
        // the classroom search.
        RBStudentQueryActivity studentQuery = CampusFlow.follow(management, RBStudentQueryActivity.class).get();
        EditText name = (EditText) studentQuery.findViewById(R.id.et_input_query);
        name.setText("小");
        // Results load only after seek_Btn is clicked. The one-character fragment matches five
        // students.
        studentQuery.findViewById(R.id.seek_Btn).performClick();
        final ListView students = (ListView) studentQuery.findViewById(R.id.lv_query);
        AppTestSupport.waitFor(() -> students.getAdapter().getCount() == 5);
        name.setText("小强");
        studentQuery.findViewById(R.id.seek_Btn).performClick();
        // Searching again with a longer name replaces the results rather than appending to them,
        // so the count drops to one.
        AppTestSupport.waitFor(() -> students.getAdapter().getCount() == 1);
        assertEquals("孙小强", text(students, 0, R.id.name));
        // Each result also shows the student's class.
        assertEquals("高一(2)班", text(students, 0, R.id.tv_class_title));
        shadowOf(students).performItemClick(0);
        assertTrue(studentQuery.isFinishing());
        RBAttendanceActivity week = CampusFlow.follow(studentQuery, RBAttendanceActivity.class).get();
        // The opened timetable is titled with the picked student's name.
        assertEquals("孙小强", ((TextView) week.findViewById(R.id.title_text)).getText().toString());
    }
}
