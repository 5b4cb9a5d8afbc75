/*
 * Tests the two identity verifications reached from the function page. A teacher with a wrong
 * password is refused, shown by a toast while the screen stays open. The right password stores
 * mode 2 and a school id in UserManager and shows the teacher's name. A parent either picks a
 * child from the children stored locally, which the test inserts into the user's database first,
 * or, with no children, goes straight to verification. A student id number the school lacks is
 * refused; a known one stores mode 1 and the number, then opens the parent page.
 */
package com.bellenor.myclass.module.rongbo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.rongbo.CampusFlow;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest extends AppTestCase {

    /** A teacher's wrong password is refused; the right one unlocks the teacher's functions tab. */
    @Test
    public void teacherVerifiesAndTheTeacherTabOpens() {
        AppTestSupport.server();
        AppTestSupport.signIn("13922000001", "abc123", "李华");
        MainTabActivity main = CampusFlow.mainTab(MainTabActivity.PAGE_FUNCTION);

        main.findViewById(R.id.ib_teacher).performClick();
        final RBIdentityVerificationByTeacherActivity verify = CampusFlow.follow(main, RBIdentityVerificationByTeacherActivity.class).get();
        ((EditText) verify.findViewById(R.id.et_input_account)).setText("lihua");
        ((EditText) verify.findViewById(R.id.et_input_pwd)).setText("1111");
        verify.findViewById(R.id.btn_immediate_verification).performClick();
        // Refusal shows only as a toast. String.valueOf turns a missing latest toast into "null"
        // instead of throwing, so the wait keeps polling until the expected text appears.
        AppTestSupport.waitFor(() -> "帐号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused verification leaves the screen open for another try.
        assertFalse(verify.isFinishing());

        ((EditText) verify.findViewById(R.id.et_input_pwd)).setText("123456");
        verify.findViewById(R.id.btn_immediate_verification).performClick();
        AppTestSupport.waitFor(() -> verify.isFinishing());
        // Idling the main looper runs pending main-thread work, so the main tab has caught up
        // before its views and UserManager are read.
        shadowOf(Looper.getMainLooper()).idle();

        UserManager user = UserManager.getInstance(main);
        // The teacher path leaves mode 2; the parent paths below leave mode 1.
        assertEquals(2, user.getRongboMode());
        assertEquals("4001", user.getSchoolID());
        assertEquals("李华", ((TextView) main.findViewById(R.id.tv_teacher_name)).getText().toString());
    }

    /** A parent picks a child; an id number the school doesn't have is refused, the child's own unlocks the parent tab. */
    @Test
    public void parentVerifiesAChildOfTheSchool() {
        AppTestSupport.server();
        AppTestSupport.signIn("13922000002", "abc123", "张爸爸");
        Context context = RuntimeEnvironment.getApplication();
        ChildBean.Child kid = new ChildBean.Child();
        kid.setStudentId(77001L);
        kid.setName("张小明");
        kid.setSex("1");
        kid.setBirthday("2008-01-01");
        // The child is stored in the signed-in user's own database before the main tab is built,
        // so the parent button leads to the child picker. The no-children test below goes straight
        // to verification instead.
        DbManager.getInstance(context, UserManager.getInstance(context).getUserID()).getChildDao().insertOrReplace(kid);
        MainTabActivity main = CampusFlow.mainTab(MainTabActivity.PAGE_FUNCTION);

        main.findViewById(R.id.ib_parent).performClick();
        RBChooseKidActivity choose = CampusFlow.follow(main, RBChooseKidActivity.class).get();
        ListView kids = (ListView) choose.findViewById(R.id.lv_kids);
        // Picks the first child after any headers.
        shadowOf(kids).performItemClick(kids.getHeaderViewsCount());
        final RBIdentityVerificationByParentActivity verify = CampusFlow.follow(choose, RBIdentityVerificationByParentActivity.class).get();

        EditText number = (EditText) verify.findViewById(R.id.et_input_std_number);
        // An 18-digit number the server does not know; the refusal toast must name that case.
        number.setText("110101200801019999");
        verify.findViewById(R.id.btn_immediate_verification).performClick();
        AppTestSupport.waitFor(() -> "学校没有这个身份证号的学生".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(verify.isFinishing());

        number.setText("110101200801011111");
        verify.findViewById(R.id.btn_immediate_verification).performClick();
        AppTestSupport.waitFor(() -> verify.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        UserManager user = UserManager.getInstance(main);
        assertEquals(1, user.getRongboMode());
        assertEquals("110101200801011111", user.getParentIDNumber());
        // On success, the child picker is finished as well as the verification screen.
        assertTrue(choose.isFinishing());
        // The title joins the child's name with 家长.
        assertEquals("张小明家长", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
    }

    /** A parent with no children goes straight to verification; the student's id number opens the parent tab. */
    @Test
    public void parentWithNoChildrenVerifies() {
        AppTestSupport.server();
        AppTestSupport.signIn("13922000003", "abc123", "王妈妈");
        MainTabActivity main = CampusFlow.mainTab(MainTabActivity.PAGE_FUNCTION);

        main.findViewById(R.id.ib_parent).performClick();
        // With no stored child, the parent button starts verification directly from the main tab.
        final RBIdentityVerificationByParentActivity verify = CampusFlow.follow(main, RBIdentityVerificationByParentActivity.class).get();
        ((EditText) verify.findViewById(R.id.et_input_std_number)).setText("110101200801011111");
        verify.findViewById(R.id.btn_immediate_verification).performClick();
        AppTestSupport.waitFor(() -> verify.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        // The parent page is the fragment tagged "page" plus its page constant; being visible
        // means it is the tab now shown.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("page" + MainTabActivity.PAGE_FUNCTION_PARENT).isVisible());
    }
}
