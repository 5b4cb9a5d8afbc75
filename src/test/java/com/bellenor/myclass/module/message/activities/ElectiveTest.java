/*
 * Robolectric tests of the elective screen for a parent: each test signs in, adds a kid through
 * MessageTestSupport and puts an elective on the stub server for a list of student numbers. It
 * then opens the screen with that kid alone in its KidList. The helpers keep the order: open
 * builds the screen from the intent, and waitForAnswer holds the test until the list's pull
 * refresh ends before anything is read.
 */
package com.bellenor.myclass.module.message.activities;

import static com.bellenor.myclass.module.message.activities.MessageTestSupport.addKid;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;
import com.sx.view.ListView.XExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.Json;
import stubserver.Messages;

@RunWith(RobolectricTestRunner.class)
public class ElectiveTest extends AppTestCase {

    /**
     * Formats the moment days times 24 hours from now, to the minute; the long literal keeps the
     * product from overflowing int, e.g. 30 days is 2,592,000,000 ms, past int's 2,147,483,647,
     * and negative days give past times.
     */
    private static String daysFromNow(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** The elective screen as the parent's function page opens it, with the kid as its only tab. */
    private static ElectiveActivity open(ChildBean.Child kid) {
        ArrayList<ChildBean.Child> kids = new ArrayList<ChildBean.Child>();
        kids.add(kid);
        Intent it = new Intent(app(), ElectiveActivity.class);
        // The list is put as an ArrayList, which putExtra takes as Serializable.
        it.putExtra("KidList", kids);
        return Robolectric.buildActivity(ElectiveActivity.class, it).setup().get();
    }

    private static void waitForAnswer(final ElectiveActivity screen) {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list's public mPullRefreshing flag is read directly; its turning false is
                // taken as the server's answer having been handled.
                return !((XExpandableListView) screen.findViewById(R.id.ep_lv)).mPullRefreshing;
            }
        });
    }

    @Test
    public void parentSeesOpenElectivesAndACoursesClasses() {
        AppTestSupport.signIn("13818000001", "pass1234", "家长甲");
        ChildBean.Child kid = addKid("小明", "110101201509011234");
        // The selection window runs from one day ago to three days ahead, so it is open now, and
        // it covers only this kid's student number; the single course has a single class.
        Messages.addElective(AppTestSupport.server(), "秋季选修", daysFromNow(-1), daysFromNow(3),
                Collections.singletonList("110101201509011234"), Arrays.asList(
                        Json.obj("Title", "围棋", "Category", "兴趣", "Method", "走班", "ShortDesc", "围棋入门", "Credit", "2",
                                "ClassList", Arrays.asList(Json.obj("Title", "围棋一班", "Teacher", "李老师",
                                        "TeacherDesc", "业余五段", "CourseTime", "周三下午", "Minimum", 1,
                                        "EstimatedNum", 30, "ExistingNum", 12)))));

        ElectiveActivity screen = open(kid);
        waitForAnswer(screen);
        XExpandableListView list = (XExpandableListView) screen.findViewById(R.id.ep_lv);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // One course group holding one class, as published.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        // Clicks the class row by turning the packed position for group 0, child 0 into the list's
        // flat position; the view argument is null and the id is 0.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ElectiveDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        ElectiveDetailInfoActivity detail = Robolectric.buildActivity(ElectiveDetailInfoActivity.class, next).setup().get();
        assertEquals("围棋", ((TextView) detail.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("李老师", ((TextView) detail.findViewById(R.id.tv_teacher_name)).getText().toString());
    }

    @Test
    public void withoutAStudentNumberOrAfterTheEndTheNoteSaysWhy() {
        AppTestSupport.signIn("13818000002", "pass1234", "家长乙");
        // An empty student number, which the elective's number list does not contain.
        ChildBean.Child noNumber = addKid("小红", "");
        ChildBean.Child late = addKid("小刚", "110101201509015678");
        // This window closed two days ago and has no courses, though it does cover the second
        // kid's number.
        Messages.addElective(AppTestSupport.server(), "春季选修", daysFromNow(-30), daysFromNow(-2),
                Collections.singletonList("110101201509015678"), new ArrayList<java.util.Map<String, Object>>());

        ElectiveActivity first = open(noNumber);
        waitForAnswer(first);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_empty).getVisibility());
        // Only the start of the note is checked; it begins with the prompt naming the first kid.
        assertTrue(((TextView) first.findViewById(R.id.tv_std_info)).getText().toString().startsWith("请填写小红"));

        ElectiveActivity second = open(late);
        waitForAnswer(second);
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("小刚的选课已经结束", ((TextView) second.findViewById(R.id.tv_std_info)).getText().toString());
    }
}
