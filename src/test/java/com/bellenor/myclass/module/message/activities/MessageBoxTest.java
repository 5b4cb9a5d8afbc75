/*
 * Drives the main tab screen's message box against the stub server, in two scenarios. The first
 * covers the notice row, its unread count and the tab badge. The second covers rows filled from
 * server-held bureau news and class album posts. Rows are found by type and title, not by a fixed
 * slot, because the box's order depends on what loads. The position, waitFor and open helpers look
 * the row up again on each call and add the list's header count to reach adapter indexes. waitFor
 * polls until a row exists with a given unread count, so tests can wait out asynchronous loads and
 * the new-message broadcast.
 */
package com.bellenor.myclass.module.message.activities;

import static com.bellenor.myclass.module.message.activities.MessageTestSupport.clickRow;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.row;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.module.classalbum.CBClassAlbumClassListActivity;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.notice.activities.CreateNoticeActivity;
import com.bellenor.myclass.module.notice.activities.NoticeActivity;
import com.bellenor.myclass.module.notice.activities.NoticeTestSupport;
import com.bellenor.myclass.push.MCPushReceiver;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Messages;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest extends AppTestCase {

    /**
     * The box's notice row opens the notices screen, whose add button writes a notice; a notice sent to the other
     * teacher shows on that row, unread, once the new-message broadcast comes, and opening the row clears its count.
     */
    @Test
    public void noticeRowOpensTheNotices() {
        // The class id is kept for the later call that sends a notice into that class.
        long classid = NoticeTestSupport.classWithTwoTeachers("13900190001", "13900190002");
        ActivityController<MainTabActivity> head = Robolectric.buildActivity(MainTabActivity.class).setup();
        // open waits for the row and clicks it; the screen it starts is read back as the next
        // started intent of the main activity's shadow.
        open(head.get(), 3, "通知");
        ActivityController<NoticeActivity> notices = Robolectric.buildActivity(NoticeActivity.class,
                shadowOf(head.get()).getNextStartedActivity()).create();
        notices.get().findViewById(R.id.title_right_image).performClick();
        // Only the intent the add button starts is checked; the create screen itself is never
        // built.
        assertEquals(CreateNoticeActivity.class.getName(), shadowOf(notices.get()).getNextStartedActivity().getComponent().getClassName());
        notices.destroy();
        // The first main screen goes through pause, stop and destroy before the second sign-in, so
        // the next main screen is built fresh for that user.
        head.pause().stop().destroy();

        AppTestSupport.signIn("13900190002", "123456", "李老师");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Waiting for a count of 0 first means the later wait for 1 can only be met by the notice
        // sent below.
        waitFor(main, 3, "通知", 0);
        NoticeTestSupport.send("13900190001", classid, "周五开家长会", "");
        // The row's count is expected to change only once this broadcast arrives; without it the
        // next wait has nothing to react to.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MCPushReceiver.ANDROID_INTENT_MESSAGE));
        assertEquals("周五开家长会", waitFor(main, 3, "通知", 1).getExMsgContent());
        TextView badge = (TextView) main.findViewById(R.id.tv_unread_message_nums_2);
        // The badge is expected to show the sum of every row's unread count as text.
        int unread = total(main);
        assertEquals(String.valueOf(unread), badge.getText().toString());

        // open returns the row view built before the click, so it still shows the old count, while
        // a row built afterwards has its count hidden.
        View row = open(main, 3, "通知");
        // The row's unread count goes to the started screen as the "UnRead" extra; the default 0
        // makes a missing extra fail this check.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("UnRead", 0));
        assertEquals(View.GONE, row(box(main), position(main, 3, "通知")).findViewById(R.id.tv_nums).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_nums)).getText().toString());
        assertEquals(unread - 1, total(main));
        // The badge hides only when the total reaches zero: with unread 1 it goes GONE, with
        // unread 3 it stays visible for the 2 left.
        assertEquals(unread == 1 ? View.GONE : View.VISIBLE, badge.getVisibility());
    }

    /** A bureau's row and the class album row come from what the server holds, and open their screens with its data. */
    @Test
    public void bureauAndAlbumRowsOpenTheirScreens() {
        long classid = NoticeTestSupport.classWithTwoTeachers("13900190003", "13900190004");
        // The bureau news is put on the server before the main screen is built, so the box's first
        // load can pick it up.
        Messages.addBureauNews(AppTestSupport.server(), 770019, "市教育局", "招生政策", "今年的招生政策", "");
        // The album post is created through a server call with the second teacher's session, in
        // the class made above.
        NoticeTestSupport.call("createClassAlbum", "sessionid", NoticeTestSupport.serverSession("13900190004"),
                "classid", "" + classid, "content", "春游照片", "uploadFiles", "album/box.jpg");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        assertEquals("招生政策", waitFor(main, 13, "市教育局", 1).getExMsgContent());
        open(main, 13, "市教育局");
        EducationBureauMessageActivity bureau = Robolectric.buildActivity(EducationBureauMessageActivity.class,
                NoticeTestSupport.started(EducationBureauMessageActivity.class)).setup().get();
        ListView news = (ListView) bureau.findViewById(R.id.lv_education_bureau);
        // The news list fills asynchronously, so the test waits for exactly one row before reading
        // it.
        waitForRows(news, 1);
        assertEquals("招生政策", ((TextView) row(news, 0).findViewById(R.id.tv_title)).getText().toString());

        assertEquals("春游照片", waitFor(main, 14, "班级相册", 1).getExMsgContent());
        open(main, 14, "班级相册");
        Intent albums = NoticeTestSupport.started(CBClassAlbumClassListActivity.class);
        ListView classes = (ListView) Robolectric.buildActivity(CBClassAlbumClassListActivity.class, albums).setup().get()
                .findViewById(R.id.sx_lv_class_album);
        waitForRows(classes, 1);
        assertEquals("一年级一班", ((TextView) row(classes, 0).findViewById(R.id.tv_class_name)).getText().toString());
    }

    /**
     * Every helper below reads rows through this list's adapter.
     */
    private static ListView box(MainTabActivity main) {
        return (ListView) main.findViewById(R.id.lv_msg);
    }

    /** Where the box shows the row of this type and title, or -1. */
    private static int position(MainTabActivity main, int type, String title) {
        ListView box = box(main);
        // count leaves out headers and footers, but adapter indexes include headers, hence the
        // offset added on the next line.
        for (int i = 0; i < MessageTestSupport.count(box); i++) {
            Message msg = (Message) box.getAdapter().getItem(i + box.getHeaderViewsCount());
            if (msg.getType() == type && title.equals(msg.getTitle())) {
                // The first match wins, so with duplicate type and title the earliest row is used.
                return i;
            }
        }
        // waitFor and open treat -1 as "not shown yet" and keep polling.
        return -1;
    }

    /** The unread counts of all the box's rows. */
    private static int total(MainTabActivity main) {
        ListView box = box(main);
        int unread = 0;
        for (int i = 0; i < MessageTestSupport.count(box); i++) {
            unread += ((Message) box.getAdapter().getItem(i + box.getHeaderViewsCount())).getUnRead();
        }
        return unread;
    }

    /** Waits until the box shows the row with this unread count, and returns it. */
    private static Message waitFor(final MainTabActivity main, final int type, final String title, final int unread) {
        final ListView box = box(main);
        // The position is looked up again inside the condition because the box can reload and
        // reorder its rows between polls.
        AppTestSupport.waitFor(() -> position(main, type, title) >= 0
                && ((Message) box.getAdapter().getItem(position(main, type, title) + box.getHeaderViewsCount())).getUnRead() == unread);
        // After the wait the position is resolved once more, since the earlier lookups happened
        // inside the polled condition.
        return (Message) box.getAdapter().getItem(position(main, type, title) + box.getHeaderViewsCount());
    }

    /** Touches the row and gives back how it looked before. */
    private static View open(MainTabActivity main, int type, String title) {
        AppTestSupport.waitFor(() -> position(main, type, title) >= 0);
        // The row view is built before the click so its pre-click state, such as the unread count,
        // can still be checked.
        View before = row(box(main), position(main, type, title));
        clickRow(box(main), position(main, type, title));
        return before;
    }
}
