/*
 * Covers an electronic bulletin's life for a verified teacher. The bulletin is created with a
 * title, content and a classroom, and appears in the list as unpublished. From its detail it is
 * edited, then deleted, and a freshly built list must come up empty. Screens hand data back in two
 * ways. The classroom choice comes back as a started intent, which is delivered to the existing
 * create screen with newIntent. The list and the detail show new data after being paused and
 * resumed through their controllers.
 */
package com.bellenor.myclass.module.rongbo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BulletinTest extends AppTestCase {

    /**
     * Counts data rows only, because the adapter count includes headers and footers. For example,
     * 1 header, 1 record and 1 footer give 3 - 1 - 1 = 1.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A teacher creates a bulletin for a classroom, edits it from its detail, then deletes it. */
    @Test
    public void teacherCreatesEditsAndDeletesABulletin() {
        AppTestSupport.server();
        AppTestSupport.signIn("13922000021", "abc123", "李华");
        MainTabActivity main = CampusFlow.mainTab(MainTabActivity.PAGE_FUNCTION);
        CampusFlow.verifyTeacher(main, "lihua", "123456");

        main.findViewById(R.id.ll_electronic_bulletin).performClick();
        ActivityController<RBElectronicBulletinActivity> listController = CampusFlow.follow(main, RBElectronicBulletinActivity.class);
        final RBElectronicBulletinActivity list = listController.get();
        final ListView bulletins = (ListView) list.findViewById(R.id.lv_electronic_bulletin);
        list.findViewById(R.id.title_right).performClick();
        ActivityController<RBCreateElectronicBulletinActivity> createController = CampusFlow.follow(list, RBCreateElectronicBulletinActivity.class);
        final RBCreateElectronicBulletinActivity create = createController.get();
        ((EditText) create.findViewById(R.id.et_title)).setText("运动会通知");
        ((EditText) create.findViewById(R.id.et_content)).setText("周五下午举行运动会");
        assertEquals("李华", ((EditText) create.findViewById(R.id.et_author)).getText().toString());
        // Saving stays disabled while no classroom is chosen, even though the title and content
        // are already filled.
        assertTrue(!create.findViewById(R.id.title_right).isEnabled());

        // 选教室：列表来自老师验证时的教室，选第一个、再取消、再选，每次回到新建页
        for (int pass = 0; pass < 3; pass++) {
            create.findViewById(R.id.rl_select_class).performClick();
            final RBSelectElectronicBulletinClassActivity select = CampusFlow.follow(create, RBSelectElectronicBulletinClassActivity.class).get();
            final ListView rooms = (ListView) select.findViewById(R.id.lv_class_list);
            AppTestSupport.waitFor(() -> rooms.getAdapter().getCount() == 2);
            // Clicking the same first row on each pass toggles it: selected, then cleared, then
            // selected again. So saving is enabled after passes 0 and 2 and disabled after pass 1.
            rooms.getAdapter().getView(0, null, rooms).performClick();
            select.findViewById(R.id.title_right).performClick();
            Intent back = shadowOf(select).getNextStartedActivity();
            // The selection screen returns its choice by starting an activity. That intent is
            // delivered to the same create instance through newIntent, so the typed title and
            // content stay.
            createController.newIntent(back);
            assertEquals(pass != 1, create.findViewById(R.id.title_right).isEnabled());
        }
        create.findViewById(R.id.title_right).performClick();
        // Saving is asynchronous; the create screen finishes once it is done.
        AppTestSupport.waitFor(() -> create.isFinishing());

        // Pausing and resuming the list drives its resume path, after which one bulletin is
        // awaited.
        listController.pause().resume();
        AppTestSupport.waitFor(() -> rows(bulletins) == 1);
        android.view.View row = bulletins.getAdapter().getView(bulletins.getHeaderViewsCount(), null, bulletins);
        assertEquals("运动会通知", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // A newly created bulletin is listed as 未发布.
        assertEquals("未发布", ((TextView) row.findViewById(R.id.tv_is_publish)).getText().toString());
        // The click goes to the ll_electronic_bulletin view inside the row, not to the list item,
        // and the detail it starts is followed from the list.
        row.findViewById(R.id.ll_electronic_bulletin).performClick();
        ActivityController<RBElectronicBulletinDetailActivity> detailController = CampusFlow.follow(list, RBElectronicBulletinDetailActivity.class);
        final RBElectronicBulletinDetailActivity detail = detailController.get();
        assertEquals("周五下午举行运动会", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        detail.findViewById(R.id.ll_electronic_bulletin_edit).performClick();
        final RBEditElectronicBulletinActivity edit = CampusFlow.follow(detail, RBEditElectronicBulletinActivity.class).get();
        ((EditText) edit.findViewById(R.id.et_title)).setText("运动会改期");
        edit.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> edit.isFinishing());
        // The edited title is read only after the detail is paused and resumed.
        detailController.pause().resume();
        assertEquals("运动会改期", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        detail.findViewById(R.id.ll_electronic_bulletin_delete).performClick();
        // Deleting asks for confirmation in a dialog, which tv_ok accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(() -> detail.isFinishing());
        // The detail finishes with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // 服务器上已删除：重新打开列表是空的
        RBElectronicBulletinActivity.isNeedRefresh = true;
        final RBElectronicBulletinActivity again = Robolectric.buildActivity(RBElectronicBulletinActivity.class).setup().get();
        final ListView none = (ListView) again.findViewById(R.id.lv_electronic_bulletin);
        // The list is an SXListView. Once it stops refreshing, the load is over, so a zero count
        // means no bulletins rather than no data yet.
        AppTestSupport.waitFor(() -> !((com.sx.view.ListView.SXListView) none).isRefreshing());
        assertEquals(0, rows(none));
    }
}
