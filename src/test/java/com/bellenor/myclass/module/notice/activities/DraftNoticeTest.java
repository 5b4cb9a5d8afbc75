/*
 * Follows one draft from start to send. Leaving the new-notice screen and choosing save stores a
 * DRAFT notice on the server. The drafts tab of NoticeActivity lists it, its detail opens
 * ModifyNoticeActivity, receivers chosen on the contact screen are handed back through newIntent,
 * and sending turns that same server notice into SENT. A second draft is created directly with the
 * server's createNotice call, found after a pull refresh, and deleted with a long press. Screens
 * are chained with NoticeTestSupport.started, which waits for and consumes the next start of the
 * named activity.
 */
package com.bellenor.myclass.module.notice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Notices;

@RunWith(RobolectricTestRunner.class)
public class DraftNoticeTest extends AppTestCase {

    /** A draft saved on leaving the new-notice screen, found in the drafts, given receivers, sent; another draft deleted. */
    @Test
    public void savesModifiesSendsAndDeletesDrafts() throws Exception {
        final long classid = NoticeTestSupport.classWithTwoTeachers("13900160001", "13900160002");
        // notices is the server store's live list, so later additions and removals show up in it
        // without fetching again.
        final List<Notices.Notice> notices = NoticeTestSupport.state().notices;

        // leaving the new notice with text in it, and choosing to save it
        CreateNoticeActivity create = Robolectric.buildActivity(CreateNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateNoticeActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.et_content)).setText("期末考试安排");
        // Back with text in the screen brings up the save-draft dialog, and btn_save chooses to
        // save.
        create.findViewById(R.id.title_left_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        // After saving, the app opens NoticeActivity with Type 2, the tab index tabList uses for
        // drafts.
        assertEquals(2, NoticeTestSupport.started(NoticeActivity.class).getIntExtra("Type", 0));
        // The draft object is kept so that later checks can show the send updated this same notice
        // instead of adding a new one.
        final Notices.Notice draft = notices.get(notices.size() - 1);
        assertEquals(Notices.DRAFT, draft.type);
        assertEquals("期末考试安排", draft.content);

        // the drafts tab, its detail, and editing it
        ActivityController<NoticeActivity> tabs = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("Type", 2)).setup();
        // The drafts list sits in the third pager fragment, which tabList finds by its pager tag.
        final ListView list = NoticeTestSupport.tabList(tabs.get(), 2);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CreateNoticeTest.rows(list).getCount() == 1;
            }
        });
        // The click position adds the header count to the data index 0, as ListView positions
        // include its header views.
        list.performItemClick(CreateNoticeTest.rows(list).getView(0, null, list), list.getHeaderViewsCount(), 0);
        NotificationDraftDetailActivity detail = Robolectric.buildActivity(NotificationDraftDetailActivity.class,
                NoticeTestSupport.started(NotificationDraftDetailActivity.class)).setup().get();
        assertEquals("期末考试安排", ((TextView) detail.findViewById(R.id.tv_noti_content)).getText().toString());
        detail.findViewById(R.id.ll_edit).performClick();
        ActivityController<ModifyNoticeActivity> modify = Robolectric.buildActivity(ModifyNoticeActivity.class,
                NoticeTestSupport.started(ModifyNoticeActivity.class)).setup();
        final ModifyNoticeActivity screen = modify.get();
        // A saved draft has no receivers, so sending stays disabled even though the content is
        // there.
        assertFalse("no receivers yet", screen.findViewById(R.id.title_right).isEnabled());

        // receivers from the contact screen, which hands back to the same edit screen
        screen.findViewById(R.id.ib_add).performClick();
        ActivityController<SelectContactGroupActivity> select = Robolectric.buildActivity(SelectContactGroupActivity.class,
                NoticeTestSupport.started(SelectContactGroupActivity.class)).setup();
        final ListView groups = (ListView) select.get().findViewById(R.id.lv_select_contacts);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CreateNoticeTest.rows(groups).getCount() == 1;
            }
        });
        CreateNoticeTest.rows(groups).getView(0, null, groups).findViewById(R.id.iv_cb).performClick();
        select.get().findViewById(R.id.title_right).performClick();
        // This is the same hand-back as CreateNoticeTest.chooseClass, but the intent is delivered
        // to the ModifyNoticeActivity already open.
        select.pause();
        modify.newIntent(NoticeTestSupport.started(ModifyNoticeActivity.class));
        assertTrue(screen.findViewById(R.id.title_right).isEnabled());
        screen.findViewById(R.id.title_right).performClick();
        assertEquals(1, NoticeTestSupport.started(NoticeActivity.class).getIntExtra("Type", 0));
        // The object kept from the save now has type SENT, the class as its receiver, and one
        // receipt.
        assertEquals(Notices.SENT, draft.type);
        assertEquals("0_" + classid + "_一年级一班", draft.receiver);
        assertEquals(1, draft.receipts.size());

        // another draft, deleted from the list
        NoticeTestSupport.call("createNotice", "sessionid", NoticeTestSupport.serverSession("13900160001"), "receiver", "", "type", "2",
                "content", "作废的草稿");
        final Notices.Notice other = notices.get(notices.size() - 1);
        ((com.sx.view.ListView.SXListView) list).onRefreshing();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CreateNoticeTest.rows(list).getCount() == 1
                        && "作废的草稿".equals(((NoticeDraftBean.NoticeDraft) CreateNoticeTest.rows(list).getItem(0)).getContent());
            }
        });
        // The long-click listener is called directly, again with a position that includes the
        // header count, and opens the row's operation dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, CreateNoticeTest.rows(list).getView(0, null, list), list.getHeaderViewsCount(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Deletion goes through the server off the main thread; the wait ends when the notice
        // leaves the store's list, and the list then has no rows.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !notices.contains(other);
            }
        });
        assertEquals(0, CreateNoticeTest.rows(list).getCount());
    }
}
