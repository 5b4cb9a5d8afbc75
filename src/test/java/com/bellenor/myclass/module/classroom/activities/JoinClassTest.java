package com.bellenor.myclass.module.classroom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bellenor.myclass.module.message.activities.EntryNoticeActivity;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.view.FocusAlertDialog;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Classes;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class JoinClassTest {

    /** Opens the class search the way the add screen does (teacher: 0, parent: 1) and searches a class number. */
    private static QueryClassActivity search(int type, long number) {
        OperationClassActivity op = Robolectric.buildActivity(OperationClassActivity.class).setup().get();
        op.findViewById(type == 0 ? R.id.ll_join_class_teacher : R.id.ll_join_class_parent).performClick();
        SearchTypeActivity searchType = Robolectric.buildActivity(SearchTypeActivity.class,
                shadowOf(op).getNextStartedActivityForResult().intent).setup().get();
        searchType.findViewById(R.id.search_class).performClick();
        QueryClassActivity query = Robolectric.buildActivity(QueryClassActivity.class,
                shadowOf(searchType).getNextStartedActivity()).setup().get();
        ((EditText) query.findViewById(R.id.et_input_query)).setText("" + number);
        query.findViewById(R.id.btn_sure).performClick();
        return query;
    }

    private static void waitForDialog() {
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FocusAlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** J8: a teacher finds a class by its number and joins it with a course. */
    @Test
    public void teacherJoinsByClassNumber() {
        Store.User head = AppTestSupport.signIn("13900008001", "secret8", "郑老师");
        Classes.ClassRoom room = ClassTestSupport.newClass(head, "二年级(1)班", Classes.AUDIT_NONE);
        Store.User me = AppTestSupport.signIn("13900008002", "secret8", "王老师");
        final QueryClassActivity query = search(0, room.classid);
        final ListView list = (ListView) query.findViewById(R.id.lv_query);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        ClassTestSupport.clickItem(list, 0);

        JoinClassByTeacher join = Robolectric.buildActivity(JoinClassByTeacher.class, shadowOf(query).getNextStartedActivity()).setup().get();
        ShadowDialog.reset();
        ((EditText) join.findViewById(R.id.et_course)).setText("数学");
        join.findViewById(R.id.btn_sure).performClick();
        waitForDialog();
        assertTrue(room.member(me.uid).teacher);
        assertEquals("数学", room.member(me.uid).course);
    }

    /** A class number that does not exist finds nothing; the list stays empty and says so. */
    @Test
    public void unknownClassNumberFindsNothing() {
        AppTestSupport.signIn("13900008003", "secret8", "李老师");
        final QueryClassActivity query = search(0, 99999999L);
        AppTestSupport.waitFor(() -> query.findViewById(R.id.tv_empty_desc).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) query.findViewById(R.id.lv_query)).getAdapter().getCount());
    }

    /** J8: a parent adds a child and asks to join a reviewed class; the head teacher agrees among the join notices. */
    @Test
    public void parentJoinsWithChildAfterHeadTeacherAgrees() {
        Store.User head = AppTestSupport.signIn("13900008004", "secret8", "孙老师");
        Classes.ClassRoom room = ClassTestSupport.newClass(head, "一年级(5)班", Classes.AUDIT_NEED);
        Store.User parent = AppTestSupport.signIn("13900008005", "secret8", "钱家长");
        final QueryClassActivity query = search(1, room.classid);
        final ListView list = (ListView) query.findViewById(R.id.lv_query);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        ClassTestSupport.clickItem(list, 0);
        JoinClassByParent join = Robolectric.buildActivity(JoinClassByParent.class, shadowOf(query).getNextStartedActivity()).setup().get();
        assertFalse(join.findViewById(R.id.btn_sure).isEnabled());

        // the grid's last cell adds a child
        join.findViewById(R.id.rl_child).performClick();
        GridView grid = (GridView) join.findViewById(R.id.gv_child);
        ClassTestSupport.clickItem(grid, grid.getAdapter().getCount() - 1);
        ShadowActivity.IntentForResult toAdd = shadowOf(join).getNextStartedActivityForResult();
        final AddNewChildActivity add = Robolectric.buildActivity(AddNewChildActivity.class, toAdd.intent).setup().get();
        ShadowActivity sAdd = shadowOf(add);
        add.findViewById(R.id.rl_name).performClick();
        sAdd.receiveResult(sAdd.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("Name", "钱小宝"));
        add.findViewById(R.id.rl_birthday).performClick();
        sAdd.receiveResult(sAdd.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("Birthday", "2018/05/06"));
        add.findViewById(R.id.rl_relation).performClick();
        sAdd.receiveResult(sAdd.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("RelationName", "爸爸"));
        add.findViewById(R.id.confirm_add).performClick();
        AppTestSupport.waitFor(() -> add.isFinishing());
        shadowOf(join).receiveResult(toAdd.intent, sAdd.getResultCode(), sAdd.getResultIntent());

        assertEquals(2, grid.getAdapter().getCount());
        ClassTestSupport.clickItem(grid, 0);
        assertTrue(join.findViewById(R.id.btn_sure).isEnabled());
        ShadowDialog.reset();
        join.findViewById(R.id.btn_sure).performClick();
        waitForDialog();
        assertNull(room.member(parent.uid)); // waits for the head teacher

        AppTestSupport.signIn("13900008004", "secret8", "孙老师");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EntryNoticeActivity.class)
                .putExtra("Title", "入班申请").putExtra("NeedRefresh", true); // as the join-request push opens it
        EntryNoticeActivity notices = Robolectric.buildActivity(EntryNoticeActivity.class, open).setup().get();
        final ListView lv = (ListView) notices.findViewById(R.id.lv_entry_notice);
        AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        row.findViewById(R.id.btn_agree).performClick();
        AppTestSupport.waitFor(() -> room.member(parent.uid) != null);
        Classes.Child child = ClassTestSupport.state().child(room.member(parent.uid).studentids.get(0));
        assertEquals("钱小宝", child.name);
        assertEquals("爸爸", child.relation);
    }
}
