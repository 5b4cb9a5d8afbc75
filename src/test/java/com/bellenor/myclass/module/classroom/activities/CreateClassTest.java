/*
 * Covers creating a class: picking a grade and a class number, naming the course, confirming, and
 * reaching the invitation from the success screen. It also checks that a class name made only of
 * spaces is refused with a toast and that nothing reaches the server. Pickers are driven through
 * ClassTestSupport.pick, which builds the picker from the started intent and hands its result back
 * to the create screen. Outcomes are read directly from the server store through
 * ClassTestSupport.classOf.
 */
package com.bellenor.myclass.module.classroom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Classes;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CreateClassTest extends AppTestCase {

    /** A teacher picks grade and class, names the course, creates the class and opens the invitation. */
    @Test
    public void teacherCreatesClassAndInvites() {
        Store.User me = AppTestSupport.signIn("13900007001", "secret7", "周老师");
        // The add screen starts the create screen for a result, so the test takes the intent from
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        OperationClassActivity op = Robolectric.buildActivity(OperationClassActivity.class).setup().get();
        op.findViewById(R.id.ll_create_class).performClick();
        final CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class,
                shadowOf(op).getNextStartedActivityForResult().intent).setup().get();

        create.findViewById(R.id.rl_grade).performClick();
        // pick builds the grade picker, clicks row 6 and delivers the result back to the create
        // screen; row 6 is the grade that later shows up as grade 3 on the server.
        ClassTestSupport.pick(create, SelectGradeActivity.class, R.id.lv_grade, 6); // 三年级
        create.findViewById(R.id.rl_class).performClick();
        // The class picker's row 2 becomes the class number; the stored classNum is the string
        // form of it.
        ClassTestSupport.pick(create, SelectClassActivity.class, R.id.lv_class, 2); // 2
        EditText name = (EditText) create.findViewById(R.id.et_class_name);
        // The class name field fills itself from the two picks, so the user only has to type the
        // course.
        assertEquals("三年级(2)班", name.getText().toString());
        ((EditText) create.findViewById(R.id.et_course)).setText("语文");
        // The confirm button is checked here because it turns enabled only once grade, class
        // number and course are all filled in.
        assertTrue(create.findViewById(R.id.btn_sure).isEnabled());
        create.findViewById(R.id.btn_sure).performClick();
        // Creating the class needs a server reply, and the screen finishes only after that reply,
        // so the test polls isFinishing.
        AppTestSupport.waitFor(() -> create.isFinishing());

        // classOf returns the first class this teacher heads, which here can only be the one just
        // created.
        Classes.ClassRoom room = ClassTestSupport.classOf(me.uid);
        assertEquals("三年级(2)班", room.title);
        assertEquals(3, room.grade);
        assertEquals("2", room.classNum);
        // The course is stored on the creator's own member entry, not on the room.
        assertEquals("语文", room.member(me.uid).course);

        Intent success = shadowOf(create).getNextStartedActivity();
        CreateClassSuccessActivity done = Robolectric.buildActivity(CreateClassSuccessActivity.class, success).setup().get();
        // The success screen shows the class id as the class number, the same number the
        // invitation then carries.
        assertEquals("" + room.classid, ((TextView) done.findViewById(R.id.tv_class_num)).getText().toString());
        done.findViewById(R.id.btn_invite).performClick();
        InviteAddActivity invite = Robolectric.buildActivity(InviteAddActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        // The invitation text is only checked to contain the class number, so the wording around
        // it may change freely.
        assertTrue(((TextView) invite.findViewById(R.id.invite_parent)).getText().toString().contains("" + room.classid));
    }

    /** A class name of only spaces is refused on the phone and nothing is created. */
    @Test
    public void blankClassNameIsRefused() {
        Store.User me = AppTestSupport.signIn("13900007002", "secret7", "吴老师");
        // The create screen is built here without an intent, so it does not depend on being
        // started by the add screen.
        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        create.findViewById(R.id.rl_grade).performClick();
        // Picking the grade in row 16 skips the class-number picker altogether, so the blank name
        // is the only thing left to refuse.
        ClassTestSupport.pick(create, SelectGradeActivity.class, R.id.lv_grade, 16); // 其他: no class needed
        ((EditText) create.findViewById(R.id.et_class_name)).setText("   ");
        ((EditText) create.findViewById(R.id.et_course)).setText("数学");
        create.findViewById(R.id.btn_sure).performClick();
        // A fixed idle gives the click time to show its toast; nothing here waits on a server
        // reply.
        AppTestSupport.idle(500);
        assertEquals("请填写班级名称", ShadowToast.getTextOfLatestToast());
        // classOf returning null shows that the refusal happened on the phone and no class was
        // created on the server.
        assertNull(ClassTestSupport.classOf(me.uid));
    }
}
