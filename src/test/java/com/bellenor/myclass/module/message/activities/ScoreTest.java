/*
 * Tests the score screens for a signed-in parent. addKid makes the child on the server and in the
 * local child table. addExam publishes results on the server. openReport builds the report screen
 * from the child's id and an unread count, as a score push would. The tests cover the course list
 * and its unread dot, going on to the exam list or a combined exam's subjects and course page, the
 * empty state, refusal for another parent's child, and paging to the last exam.
 */
package com.bellenor.myclass.module.message.activities;

import static com.bellenor.myclass.module.message.activities.MessageTestSupport.addExam;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.addKid;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.app;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.clickRow;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.count;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.row;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ExamSubjectBean;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;
import com.sx.view.ListView.SXListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.Classes;
import stubserver.Json;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest extends AppTestCase {

    /** The score report the score push opens, for the given kid. */
    private static ScoreReportActivity openReport(ChildBean.Child kid, int unRead) {
        Intent it = new Intent(app(), ScoreReportActivity.class);
        // The student id goes in as a string extra, and the unread count becomes the red dot on a
        // course row.
        it.putExtra("studentIDs", "" + kid.getStudentId());
        it.putExtra("UnRead", unRead);
        return Robolectric.buildActivity(ScoreReportActivity.class, it).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void parentReadsAChildsMarksCourseByCourse() {
        AppTestSupport.signIn("13817000001", "pass1234", "家长甲");
        ChildBean.Child kid = addKid("小明", "");
        // Two exams in the same course give a single course row, whose title is the newer exam.
        addExam(kid, 2, "数学", "期中考试", "88", "level", 2);
        addExam(kid, 2, "数学", "期末考试", "95", "level", 1);

        ScoreReportActivity report = openReport(kid, 2);
        SXListView courses = (SXListView) report.findViewById(R.id.lv_score);
        waitForRows(courses, 1);
        assertEquals("期末考试", text(row(courses, 0), R.id.tv_title));
        // The dot shows the UnRead value passed to openReport, here 2.
        assertEquals("2", text(row(courses, 0), R.id.tv_red_dot));

        clickRow(courses, 0);
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(ScoreListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("NeedRefresh", false));
        ScoreListActivity list = Robolectric.buildActivity(ScoreListActivity.class, next).setup().get();
        SXListView exams = (SXListView) list.findViewById(R.id.lv_score);
        waitForRows(exams, 2);
        // The exam list puts the newest exam first, with its score.
        assertEquals("期末考试", text(row(exams, 0), R.id.tv_exam_name));
        assertEquals("95", text(row(exams, 0), R.id.tv_score));

        // what the list showed counts as read: the course has no red dot any more
        ScoreReportActivity again = openReport(kid, 0);
        final SXListView coursesAgain = (SXListView) again.findViewById(R.id.lv_score);
        // The course list reloads asynchronously, so the test polls until the single row appears
        // with its dot hidden.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(coursesAgain) == 1 && row(coursesAgain, 0).findViewById(R.id.tv_red_dot).getVisibility() != View.VISIBLE;
            }
        });
    }

    @Test
    public void combinedExamOpensOneCoursesScore() {
        AppTestSupport.signIn("13817000002", "pass1234", "家长乙");
        ChildBean.Child kid = addKid("小红", "");
        // One combined exam with a detail list of two subjects; the subject grid should show one
        // cell for each.
        addExam(kid, 1, "综合", "第一次月考", "178", "detail", Arrays.asList(
                Json.obj("course", "语文", "courseIcon", "", "score", "90", "level", 1, "analyseField1", "98",
                        "analyseField2", "81", "analyseField3", "60", "analyseField4", "0"),
                Json.obj("course", "数学", "courseIcon", "", "score", "88", "level", 2, "analyseField1", "100",
                        "analyseField2", "79", "analyseField3", "52", "analyseField4", "0")));

        ScoreReportActivity report = openReport(kid, 1);
        SXListView courses = (SXListView) report.findViewById(R.id.lv_score);
        waitForRows(courses, 1);
        clickRow(courses, 0);
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(ScoreCompositionListActivity.class.getName(), next.getComponent().getClassName());

        ScoreCompositionListActivity list = Robolectric.buildActivity(ScoreCompositionListActivity.class, next).setup().get();
        SXListView exams = (SXListView) list.findViewById(R.id.lv_score);
        waitForRows(exams, 1);
        GridView subjects = (GridView) row(exams, 0).findViewById(R.id.gv_subject);
        assertEquals(2, subjects.getAdapter().getCount());
        // Clicking grid position 0 picks the first subject in the detail list, whose score and
        // class best are checked next.
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);

        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(PreviewCourseScoreActivity.class.getName(), preview.getComponent().getClassName());
        PreviewCourseScoreActivity course = Robolectric.buildActivity(PreviewCourseScoreActivity.class, preview).setup().get();
        assertEquals("语文", ((TextView) course.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("90", ((TextView) course.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("98", ((TextView) course.findViewById(R.id.tv_cls_max_score)).getText().toString());
    }

    @Test
    public void noExamsYetShowsTheEmptyNote() {
        AppTestSupport.signIn("13817000003", "pass1234", "家长丙");
        ChildBean.Child kid = addKid("小刚", "");

        ScoreReportActivity report = openReport(kid, 0);
        final SXListView courses = (SXListView) report.findViewById(R.id.lv_score);
        // The empty-state views sit in the list's parent, not inside the list.
        View page = (View) courses.getParent();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits for the refresh to end, not for a row count, because 0 rows is
                // also the state before loading.
                return !courses.isRefreshing();
            }
        });
        assertEquals(0, count(courses));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty_view).getVisibility());
        assertEquals(report.getString(R.string.score_sub_empty),
                ((TextView) page.findViewById(R.id.tv_empty_desc)).getText().toString());
    }

    @Test
    public void marksOfAnotherParentsChildAreRefused() {
        StubServer server = AppTestSupport.server();
        // another parent's child, as their createChild left it on the server
        Classes.Child other = new Classes.Child();
        // The child is added straight to the server's state, owned by a user other than the one
        // signed in below.
        synchronized (server.store) {
            other.studentid = server.store.nextId();
            other.parentUid = server.store.newUser("13817000004").uid;
            other.name = "小军";
            server.store.area(Classes.State.class).children.add(other);
        }
        AppTestSupport.signIn("13817000005", "pass1234", "陌生人");
        ChildBean.Child theirs = new ChildBean.Child();
        theirs.setStudentId(other.studentid);
        theirs.setName(other.name);
        addExam(theirs, 2, "数学", "期中考试", "70");
        // Putting the child into the local table makes the report ask the server for it.
        com.bellenor.myclass.manager.DbManager.getInstance(app(),
                com.bellenor.myclass.manager.UserManager.getInstance(app()).getUserID()).getChildDao().insertOrReplace(theirs);
        ScoreReportActivity report = openReport(theirs, 0);
        final SXListView courses = (SXListView) report.findViewById(R.id.lv_score);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !courses.isRefreshing();
            }
        });
        assertEquals(0, count(courses));
        // The server's refusal shows as a toast, and the retry view is shown in place of rows.
        assertEquals("没有这个孩子", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_empty_view_retry).getVisibility());
    }

    @Test
    public void pagingPastTheLastExamStopsLoadingMore() {
        AppTestSupport.signIn("13817000006", "pass1234", "家长戊");
        ChildBean.Child kid = addKid("小兰", "");
        for (int i = 1; i <= 12; i++) {
            // Twelve exams in one course, with scores 81 to 92, enough for a second page.
            addExam(kid, 3, "英语", "单元测验" + i, "" + (80 + i));
        }
        ScoreReportActivity report = openReport(kid, 12);
        SXListView courses = (SXListView) report.findViewById(R.id.lv_score);
        waitForRows(courses, 1);
        clickRow(courses, 0);
        ScoreListActivity list = Robolectric.buildActivity(ScoreListActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        SXListView exams = (SXListView) list.findViewById(R.id.lv_score);
        // The first page holds ten exams, so loading more stays on.
        waitForRows(exams, 10);
        assertTrue((Boolean) MessageTestSupport.field(exams, SXListView.class, "mEnablePullLoad"));

        ((View) MessageTestSupport.field(exams, SXListView.class, "mFooterView")).performClick();
        waitForRows(exams, 12);
        assertEquals("单元测验1", text(row(exams, 11), R.id.tv_exam_name));
        // The last page brought only two exams, so loading more is switched off, and the oldest
        // exam sits at row 11.
        assertFalse((Boolean) MessageTestSupport.field(exams, SXListView.class, "mEnablePullLoad"));
    }
}
