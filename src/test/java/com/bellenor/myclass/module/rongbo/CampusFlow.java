package com.bellenor.myclass.module.rongbo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.rongbo.activities.RBChooseKidActivity;
import com.bellenor.myclass.module.rongbo.activities.RBIdentityVerificationByParentActivity;
import com.bellenor.myclass.module.rongbo.activities.RBIdentityVerificationByTeacherActivity;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the campus tests share: opening the main tabs on a page, following the screen an activity started, a
 * teacher or a parent verifying through the functions tab, stepping a date wheel, and reading and tapping a timetable
 * (ClassScheduleView).
 */
public final class CampusFlow {

    private CampusFlow() {
    }

    /** The main tabs as the app opens them on a page (MainTabActivity.PAGE_*), fragments attached. */
    public static MainTabActivity mainTab(int page) {
        Intent it = new Intent().putExtra("Position", page);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, it).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next screen the activity started, opened with the intent it was started with. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** From the functions tab of an opened main tabs, verifies as a teacher of the seeded school. */
    public static void verifyTeacher(MainTabActivity main, String account, String password) {
        main.findViewById(R.id.ib_teacher).performClick();
        final RBIdentityVerificationByTeacherActivity verify = follow(main, RBIdentityVerificationByTeacherActivity.class).get();
        ((EditText) verify.findViewById(R.id.et_input_account)).setText(account);
        ((EditText) verify.findViewById(R.id.et_input_pwd)).setText(password);
        verify.findViewById(R.id.btn_immediate_verification).performClick();
        AppTestSupport.waitFor(() -> verify.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the functions tab, a parent picks their only child (saved on the device first) and verifies its id number. */
    public static void verifyParent(MainTabActivity main, long studentId, String name, String idNumber) {
        ChildBean.Child kid = new ChildBean.Child();
        kid.setStudentId(studentId);
        kid.setName(name);
        kid.setSex("1");
        kid.setBirthday("2008-01-01");
        DbManager.getInstance(main, UserManager.getInstance(main).getUserID()).getChildDao().insertOrReplace(kid);
        main.findViewById(R.id.ib_parent).performClick();
        RBChooseKidActivity choose = follow(main, RBChooseKidActivity.class).get();
        ListView kids = (ListView) choose.findViewById(R.id.lv_kids);
        shadowOf(kids).performItemClick(kids.getHeaderViewsCount());
        final RBIdentityVerificationByParentActivity verify = follow(choose, RBIdentityVerificationByParentActivity.class).get();
        ((EditText) verify.findViewById(R.id.et_input_std_number)).setText(idNumber);
        verify.findViewById(R.id.btn_immediate_verification).performClick();
        AppTestSupport.waitFor(() -> verify.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the lower row of a date wheel: one step up. */
    public static void stepUp(View wheel) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** Height of the timetable's header row in period rows, as ClassScheduleView lays its 6 x 9 grid out. */
    private static final float HEADER_ROWS = 1.3333334f;

    /** What one frame of a timetable draws: each text with its place, and how many cells got a mark's colour. */
    public static final class Drawing {
        public final List<String> texts = new ArrayList<String>();
        final List<float[]> places = new ArrayList<float[]>();
        public int marks;
        float width, height;

        /** The text drawn in a day column (1 = Monday) and period row (1-8), or null. */
        public String textIn(int column, int row) {
            float rowHeight = height / (HEADER_ROWS + 8);
            for (int i = 0; i < texts.size(); i++) {
                float[] at = places.get(i);
                if ((int) (at[0] / (width / 6f)) == column && (int) ((at[1] - rowHeight * HEADER_ROWS) / rowHeight) + 1 == row
                        && at[1] > rowHeight * HEADER_ROWS) {
                    return texts.get(i);
                }
            }
            return null;
        }
    }

    /** Draws the view once, as the screen does on a frame, and records what it drew. */
    public static Drawing drawn(View view) {
        final Drawing drawing = new Drawing();
        drawing.width = view.getWidth();
        drawing.height = view.getHeight();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawing.texts.add(text);
                drawing.places.add(new float[]{x, y});
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawing.marks++;
            }
        };
        view.draw(canvas);
        return drawing;
    }

    /** A tap on the middle of a timetable cell: day column (1 = Monday), period row (1-8). */
    public static void tapCell(View timetable, int column, int row) {
        float rowHeight = timetable.getHeight() / (HEADER_ROWS + 8);
        float x = timetable.getWidth() / 6f * (column + 0.5f);
        float y = rowHeight * (HEADER_ROWS + row - 0.5f);
        long now = SystemClock.uptimeMillis();
        timetable.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        timetable.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
