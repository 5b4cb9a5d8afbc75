package com.bellenor.myclass.module.rongbo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.rongbo.activities.RBIdentityVerificationByTeacherActivity;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps the campus tests share: opening the main tabs on a page, following the screen an activity started, and a
 * teacher verifying through the functions tab.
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
}
