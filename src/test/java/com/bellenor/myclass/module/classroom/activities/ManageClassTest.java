/*
 * Drives the class-management screens end to end under Robolectric against the stub server. The
 * tests sign users in, create class state directly in the stub store through ClassTestSupport, and
 * move from screen to screen by taking the intent one activity started and building the next
 * activity from it. Because each activity is built on its own, screens opened for a result are
 * closed by passing the child's result intent back into the parent's shadow by hand. Server calls
 * are awaited by polling with AppTestSupport.waitFor. Assertions check both the stub's ClassRoom
 * fields and the text the parent screen shows afterwards.
 */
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.module.setting.activities.ModifyCourseActivity;
import com.bellenor.myclass.module.setting.activities.ModifyJoinAuditActivity;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.view.ExitClassroomBtmDialog;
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
public class ManageClassTest extends AppTestCase {

    /** The head teacher renames the class (an empty name is refused), sets the join audit, edits the
     *  teacher invitation, then releases the class from the profile's menu. */
    @Test
    public void headTeacherManagesAndReleasesClass() {
        // The records returned here and by newClass are the live objects the stub edits, so later
        // asserts read fields such as room.title straight from them without refetching.
        Store.User head = AppTestSupport.signIn("13900010001", "secret10", "韩老师");
        final Classes.ClassRoom room = ClassTestSupport.newClass(head, "五年级(2)班", Classes.AUDIT_NONE);
        // openProfile finds the class by its title, so it must match the title given to newClass.
        final ClassProfileActivity profile = ClassTestSupport.openProfile("五年级(2)班");
        profile.findViewById(R.id.ll_class_info).performClick();
        // The profile started the info screen with a plain start, so its intent is popped from the
        // shadow's queue and used to build ClassInfoActivity; every hop in these tests is made
        // this way.
        ClassInfoActivity info = Robolectric.buildActivity(ClassInfoActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ShadowActivity sInfo = shadowOf(info);

        info.findViewById(R.id.tv_class_name).performClick();
        // The name screen was started for a result, so the request intent is kept to hand back
        // later with the child's result intent in receiveResult.
        ShadowActivity.IntentForResult toTitle = sInfo.getNextStartedActivityForResult();
        final ModifyTitleActivity title = Robolectric.buildActivity(ModifyTitleActivity.class, toTitle.intent).setup().get();
        EditText name = (EditText) title.findViewById(R.id.et_name);
        // Two spaces only: whitespace counts as empty, so the screen must show the empty-name
        // toast and stay open.
        name.setText("  ");
        title.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> "班级名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Still open means nothing was saved, and the stub's title is unchanged.
        assertFalse(title.isFinishing());
        name.setText("五年级(2)班·星星");
        title.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> title.isFinishing());
        // The title has changed by the time the screen finishes, so the rename reached the stub
        // before finish.
        assertEquals("五年级(2)班·星星", room.title);
        // Passing the result back makes the info screen refresh its name row; without it the row
        // would keep the old name.
        sInfo.receiveResult(toTitle.intent, Activity.RESULT_OK, shadowOf(title).getResultIntent());
        assertEquals("五年级(2)班·星星", ((TextView) info.findViewById(R.id.tv_class_name)).getText().toString());

        info.findViewById(R.id.tv_join_audit).performClick();
        ShadowActivity.IntentForResult toAudit = sInfo.getNextStartedActivityForResult();
        final ModifyJoinAuditActivity audit = Robolectric.buildActivity(ModifyJoinAuditActivity.class, toAudit.intent).setup().get();
        // Tapping the need-audit row saves at once and closes the screen, with no separate confirm
        // button.
        audit.findViewById(R.id.ll_need).performClick();
        AppTestSupport.waitFor(() -> audit.isFinishing());
        assertEquals(Classes.AUDIT_NEED, room.joinAudit);
        sInfo.receiveResult(toAudit.intent, Activity.RESULT_OK, shadowOf(audit).getResultIntent());
        // The info screen shows the audit setting as text, not as the AUDIT_NEED constant.
        assertEquals("需要班主任审核", ((TextView) info.findViewById(R.id.tv_join_audit)).getText().toString());

        // The teacher invitation is reached through the profile's invite button, not through the
        // info screen.
        profile.findViewById(R.id.btn_invite).performClick();
        InviteAddActivity invite = Robolectric.buildActivity(InviteAddActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        invite.findViewById(R.id.invite_teacher).performClick();
        ShadowActivity.IntentForResult toTemplate = shadowOf(invite).getNextStartedActivityForResult();
        final EditTemplateActivity template = Robolectric.buildActivity(EditTemplateActivity.class, toTemplate.intent).setup().get();
        ((EditText) template.findViewById(R.id.et_edit_template)).setText("欢迎各位老师加入五年级(2)班");
        template.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> template.isFinishing());
        assertEquals("欢迎各位老师加入五年级(2)班", room.inviteTeacher);
        shadowOf(invite).receiveResult(toTemplate.intent, Activity.RESULT_OK, shadowOf(template).getResultIntent());
        assertEquals("欢迎各位老师加入五年级(2)班", ((TextView) invite.findViewById(R.id.invite_teacher)).getText().toString());

        // For the head teacher the menu's single action reads as release; for another teacher the
        // same item reads as exit, as teacherExitsClass checks.
        profile.findViewById(R.id.ib_menu).performClick();
        ExitClassroomBtmDialog menu = (ExitClassroomBtmDialog) ShadowDialog.getLatestDialog();
        assertEquals("解散班级", ((TextView) menu.findViewById(R.id.exit_classroom)).getText().toString());
        menu.findViewById(R.id.exit_classroom).performClick();
        AppTestSupport.waitFor(() -> profile.isFinishing());
        // After release the class is gone from the stub state entirely, not just left by this
        // user.
        assertNull(ClassTestSupport.state().classById(room.classid));
    }

    /** The head teacher hands the class to another of its teachers (not to themself) from the class's info. */
    @Test
    public void headTeacherHandsClassToAnotherTeacher() {
        Store.User next = AppTestSupport.signIn("13900010011", "secret10", "邓老师");
        // The head signs in last, so the screens that follow act as the head teacher.
        Store.User head = AppTestSupport.signIn("13900010012", "secret10", "高老师");
        Classes.ClassRoom room = ClassTestSupport.newClass(head, "四年级(4)班", Classes.AUDIT_NONE);
        ClassTestSupport.addTeacher(room, next, "数学");
        ClassProfileActivity profile = ClassTestSupport.openProfile("四年级(4)班");
        profile.findViewById(R.id.ll_class_info).performClick();
        ClassInfoActivity info = Robolectric.buildActivity(ClassInfoActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.tv_change_admin).performClick();
        ShadowActivity.IntentForResult toTeachers = shadowOf(info).getNextStartedActivityForResult();
        final TeacherListActivity teachers = Robolectric.buildActivity(TeacherListActivity.class, toTeachers.intent).setup().get();
        final ListView list = (ListView) teachers.findViewById(R.id.lv_teacher);
        // Rows are counted without header and footer views, so 2 means the head and the added
        // teacher; transfer starts disabled because only the head is checked.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        View transfer = teachers.findViewById(R.id.title_right);
        assertFalse(transfer.isEnabled());

        int headRow = list.getHeaderViewsCount(); // the head teacher is listed first, and checked
        // Item positions include header views, so headRow + 1 is the added teacher. The view
        // argument may be null. Choosing someone other than the head enables transfer.
        list.performItemClick(null, headRow + 1, 0);
        assertTrue(transfer.isEnabled());
        transfer.performClick();
        // Transfer first asks for confirmation in a dialog, and its OK button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(() -> teachers.isFinishing());
        assertEquals("班主任已转让", ShadowToast.getTextOfLatestToast());
        assertEquals(next.uid, room.adminUid);
        // Here the child's own result code is passed on, rather than being fixed to RESULT_OK.
        shadowOf(info).receiveResult(toTeachers.intent, shadowOf(teachers).getResultCode(), shadowOf(teachers).getResultIntent());
        assertEquals("邓老师", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        // After a handover the info screen shows the new head's name and then closes itself.
        assertTrue(info.isFinishing());
    }

    /** My settings: the head teacher changes the course they teach and picks their own child for the class. */
    @Test
    public void headTeacherSetsCourseAndChildInMySettings() {
        Store.User head = AppTestSupport.signIn("13900010021", "secret10", "方老师");
        final Classes.ClassRoom room = ClassTestSupport.newClass(head, "二年级(6)班", Classes.AUDIT_NONE);
        Classes.Child kid = new Classes.Child();
        // The child is written while holding the store's monitor, so the nextId draw and the list
        // add happen as one step with respect to other code that locks the same store.
        synchronized (AppTestSupport.server().store) {
            kid.studentid = AppTestSupport.server().store.nextId();
            kid.parentUid = head.uid;
            kid.name = "方小米";
            kid.sex = "2";
            ClassTestSupport.state().children.add(kid);
        }
        AppTestSupport.signIn("13900010021", "secret10", "方老师"); // signing in again brings the child to the phone
        ClassProfileActivity profile = ClassTestSupport.openProfile("二年级(6)班");
        profile.findViewById(R.id.ll_my_setting).performClick();
        MyClassSettingActivity setting = Robolectric.buildActivity(MyClassSettingActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ShadowActivity sSetting = shadowOf(setting);
        // Before any change, the course row shows the course the head was given when the class was
        // created.
        assertEquals("语文", ((TextView) setting.findViewById(R.id.tv_course)).getText().toString());

        setting.findViewById(R.id.rl_course).performClick();
        ShadowActivity.IntentForResult toCourse = sSetting.getNextStartedActivityForResult();
        final ModifyCourseActivity course = Robolectric.buildActivity(ModifyCourseActivity.class, toCourse.intent).setup().get();
        ((EditText) course.findViewById(R.id.et_name)).setText("数学");
        course.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> course.isFinishing());
        // room.member(uid) returns the head's membership in the class, and the stub has updated
        // its course.
        assertEquals("数学", room.member(head.uid).course);
        sSetting.receiveResult(toCourse.intent, shadowOf(course).getResultCode(), shadowOf(course).getResultIntent());
        assertEquals("数学", ((TextView) setting.findViewById(R.id.tv_course)).getText().toString());

        setting.findViewById(R.id.rl_child).performClick();
        ShadowActivity.IntentForResult toChild = sSetting.getNextStartedActivityForResult();
        final SelectChildActivity select = Robolectric.buildActivity(SelectChildActivity.class, toChild.intent).setup().get();
        ListView kids = (ListView) select.findViewById(R.id.lv_select_child);
        // The list has header or footer views, so getAdapter returns a HeaderViewListAdapter.
        // Unwrapping it lets child rows be indexed from 0 without header offsets.
        ListAdapter rows = ((HeaderViewListAdapter) kids.getAdapter()).getWrappedAdapter();
        // getView builds a fresh row bound to child 0. The test clicks inside that row even though
        // the row is not attached to the list.
        View row = rows.getView(0, null, kids);
        assertEquals("方小米", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.ll_select_child).performClick();
        select.findViewById(R.id.btn_confirm_select).performClick();
        AppTestSupport.waitFor(() -> select.isFinishing());
        // The cast selects assertEquals(long, long), so two numbers are compared rather than a
        // primitive with a boxed value.
        assertEquals(kid.studentid, (long) room.member(head.uid).studentids.get(0));
        sSetting.receiveResult(toChild.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("方小米", ((TextView) setting.findViewById(R.id.tv_child)).getText().toString());
    }

    /** A teacher who is not the head teacher exits the class; the head teacher cannot exit, only release. */
    @Test
    public void teacherExitsClass() {
        Store.User head = AppTestSupport.signIn("13900010002", "secret10", "杨老师");
        // The added teacher signs in last, so the profile and menu act as that teacher and not as
        // the head.
        Store.User me = AppTestSupport.signIn("13900010003", "secret10", "朱老师");
        Classes.ClassRoom room = ClassTestSupport.newClass(head, "六年级(3)班", Classes.AUDIT_NONE);
        ClassTestSupport.addTeacher(room, me, "英语");
        final ClassProfileActivity profile = ClassTestSupport.openProfile("六年级(3)班");
        profile.findViewById(R.id.ib_menu).performClick();
        ExitClassroomBtmDialog menu = (ExitClassroomBtmDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出班级", ((TextView) menu.findViewById(R.id.exit_classroom)).getText().toString());
        menu.findViewById(R.id.exit_classroom).performClick();
        AppTestSupport.waitFor(() -> profile.isFinishing());
        assertNull(room.member(me.uid));
        // Only the head's membership is left; the class itself remains.
        assertEquals(1, room.members.size());
    }

    /** Student numbers: a child's id number in the wrong form is refused and kept; a right one is saved. */
    @Test
    public void childIdNumberMustHaveTheRightForm() {
        Store.User parent = AppTestSupport.signIn("13900010004", "secret10", "许家长");
        Classes.Child kid = new Classes.Child();
        synchronized (AppTestSupport.server().store) {
            kid.studentid = AppTestSupport.server().store.nextId();
            kid.parentUid = parent.uid;
            kid.name = "许多多";
            ClassTestSupport.state().children.add(kid);
        }
        com.bellenor.myclass.model.ChildBean.Child child = new com.bellenor.myclass.model.ChildBean.Child();
        child.setStudentId(kid.studentid);
        child.setName(kid.name);
        // The edit screen is opened directly with a ChildBean.Child under the extra "Child",
        // carrying only the student id and name.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditStdNumberActivity.class).putExtra("Child", child);
        final EditStdNumberActivity edit = Robolectric.buildActivity(EditStdNumberActivity.class, open).setup().get();
        EditText number = (EditText) edit.findViewById(R.id.et_edit_std_number);
        // A five-digit value is refused: the screen shows the format toast and stays open.
        number.setText("12345");
        edit.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // The refused value never reached the stub, so the child's idnumber is still the empty
        // string.
        assertEquals("", kid.idnumber);

        // An 18-character value ending in X is accepted, saved, and closes the screen.
        number.setText("11010520180506123X");
        edit.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.waitFor(() -> edit.isFinishing());
        assertEquals("11010520180506123X", kid.idnumber);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }
}
