/*
 * Drives the parent leave form without the main tab or a sign-in. Each picker screen is built by
 * hand from the intent the form started, and its result is handed back with receiveResult, the way
 * returning from a started activity would. The form takes sick leave as its type, a begin date one
 * year ahead of today, and an end date stepped one day from where its picker starts, then submits.
 * A separately built leave list must have its first group expanded, and its first child opens a
 * detail whose name, state and type come from the served data.
 */
package com.bellenor.myclass.module.rongbo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bellenor.myclass.module.rongbo.CampusFlow;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest extends AppTestCase {

    /** A parent fills the leave form (type, begin and end date pickers); the teacher's list opens a request's detail. */
    @Test
    public void leaveFormTakesThePickedTypeAndDatesAndTheListOpensADetail() {
        AppTestSupport.server();
        // setup() runs the activity through create, start and resume, so the form's views are
        // ready to click.
        ActivityController<RBLeaveForParentActivity> formController = Robolectric.buildActivity(RBLeaveForParentActivity.class).setup();
        RBLeaveForParentActivity form = formController.get();

        form.findViewById(R.id.rl_leave_type).performClick();
        // receiveResult matches the request by this same intent, so each result below must be
        // paired with the intent its picker was built from.
        Intent typeIntent = shadowOf(form).getNextStartedActivity();
        RBSelectLeaveTypeActivity type = Robolectric.buildActivity(RBSelectLeaveTypeActivity.class, typeIntent).setup().get();
        type.findViewById(R.id.ll_sick).performClick();
        // Delivers the type screen's own result code and intent, whatever its ll_sick click set.
        shadowOf(form).receiveResult(typeIntent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        assertEquals("病假", ((TextView) form.findViewById(R.id.tv_leave_type)).getText().toString());

        // 开始日期：没有选过时从今天开始，把年份拨后一年再保存
        form.findViewById(R.id.rl_leave_begin_time).performClick();
        Intent beginIntent = shadowOf(form).getNextStartedActivity();
        RBSelectLeaveBeginTimeActivity begin = Robolectric.buildActivity(RBSelectLeaveBeginTimeActivity.class, beginIntent).setup().get();
        // Saving stays disabled until the picker has been moved.
        assertTrue(!begin.findViewById(R.id.title_right).isEnabled());
        CampusFlow.stepUp(begin.findViewById(R.id.year));
        begin.findViewById(R.id.title_right).performClick();
        // The BeginTime extra is formatted as yyyy-MM-dd.
        String picked = shadowOf(begin).getResultIntent().getStringExtra("BeginTime");
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1, and %02d pads: month index 2 and day 5 give
        // -03-05 after next year's number.
        assertEquals(String.format("%d-%02d-%02d", today.get(Calendar.YEAR) + 1, today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)), picked);
        shadowOf(form).receiveResult(beginIntent, Activity.RESULT_OK, shadowOf(begin).getResultIntent());
        // The form shows the same date with slashes instead of dashes.
        assertEquals(picked.replace('-', '/'), ((TextView) form.findViewById(R.id.tv_leave_begin_time)).getText().toString());

        // 结束日期：选择页从表单里已有的日期开始
        form.findViewById(R.id.rl_leave_end_time).performClick();
        Intent endIntent = shadowOf(form).getNextStartedActivity();
        RBSelectLeaveEndTimeActivity end = Robolectric.buildActivity(RBSelectLeaveEndTimeActivity.class, endIntent).setup().get();
        CampusFlow.stepUp(end.findViewById(R.id.day));
        end.findViewById(R.id.title_right).performClick();
        shadowOf(form).receiveResult(endIntent, Activity.RESULT_OK, shadowOf(end).getResultIntent());
        // Only the length is checked, ten characters as in yyyy/MM/dd, because the exact end date
        // depends on where the picker started.
        assertTrue(((TextView) form.findViewById(R.id.tv_leave_end_time)).getText().length() == 10);

        form.findViewById(R.id.ll_submit).performClick();
        // Submitting finishes the form at once, with no wait needed.
        assertTrue(form.isFinishing());

        RBLeaveListActivity list = Robolectric.buildActivity(RBLeaveListActivity.class).setup().get();
        ExpandableListView leaves = (ExpandableListView) list.findViewById(R.id.lv_leave);
        // The first group starts expanded, so its children have flat positions without a click.
        assertTrue(leaves.isGroupExpanded(0));
        // With no header views, group 0 is flat row 0 and its child 0 is row 1.
        int firstChild = leaves.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        shadowOf(leaves).performItemClick(firstChild);
        // The detail is built from the intent the list click started, so it shows that first
        // request.
        RBLeaveDetailActivity detail = Robolectric.buildActivity(RBLeaveDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("郭嘉", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已批准", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("病假", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
    }
}
