/*
 * Exercises a notice that already exists on the stub server. One test goes from the sent tab to
 * the detail screen, the read list, a resend and a delete; the other passes a received notice on
 * through the redirect screen. Each test seeds a class of two teachers and a sent notice with one
 * stored attachment through NoticeTestSupport. It then drives the screens, handing started intents
 * and results between them by hand, and checks the notices list in the server store.
 */
package com.bellenor.myclass.module.notice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Notices;

/**
 * Runs under Robolectric so each screen is built and driven on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SentNoticeTest extends AppTestCase {

    /** The sent list, its detail, who read it, resending it, and deleting it. */
    @Test
    public void showsReceiversResendsAndDeletesSentNotice() throws Exception {
        // The first of the two teachers sends, with one stored object as the notice's photo.
        long classid = NoticeTestSupport.classWithTwoTeachers("13900150001", "13900150002");
        NoticeTestSupport.send("13900150001", classid, "周五春游", NoticeTestSupport.ossObject("notice/sent/a.jpg", new byte[] {5}));
        // The test reads this same list again after the resend, relying on the app's later sends
        // showing up in it.
        final List<Notices.Notice> notices = NoticeTestSupport.state().notices;
        final Notices.Notice first = notices.get(notices.size() - 1);

        // the notices screen's sent tab, as the app opens it after sending
        ActivityController<NoticeActivity> tabs = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("Type", 1)).setup();
        // Tab 1 is the sent tab, matching the Type 1 extra the screen is opened with.
        final ListView list = NoticeTestSupport.tabList(tabs.get(), 1);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CreateNoticeTest.rows(list).getCount() == 1;
            }
        });
        // The first row sits after the list's header views, so its position is
        // getHeaderViewsCount() and its id is 0.
        list.performItemClick(CreateNoticeTest.rows(list).getView(0, null, list), list.getHeaderViewsCount(), 0);
        Intent detailIntent = NoticeTestSupport.started(NotificationSendDetailActivity.class);
        NotificationSendDetailActivity detail = Robolectric.buildActivity(NotificationSendDetailActivity.class, detailIntent).setup().get();
        assertEquals("周五春游", ((TextView) detail.findViewById(R.id.tv_noti_content)).getText().toString());

        // who read it: the other teacher, not yet
        detail.findViewById(R.id.ll_confirm_nums).performClick();
        Intent who = shadowOf(detail).getNextStartedActivity();
        // Checks the tap opened the receivers screen and not some other one before building it.
        assertEquals(ReceiverInfoActivity.class.getName(), who.getComponent().getClassName());
        ReceiverInfoActivity info = Robolectric.buildActivity(ReceiverInfoActivity.class, who).setup().get();
        final ListView receivers = (ListView) info.findViewById(R.id.lv_receiver_info);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set only after loading, so both a null adapter and a short list
                // mean the receivers are not in yet.
                return receivers.getAdapter() != null && receivers.getAdapter().getCount() > 1;
            }
        });

        // resend: same receivers, content and photo, as a new notice
        detail.findViewById(R.id.ll_re_send).performClick();
        final ResendNoticeActivity resend = Robolectric.buildActivity(ResendNoticeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The resend screen loads the original before its send button turns on; tapping
                // earlier would do nothing.
                return resend.findViewById(R.id.title_right).isEnabled();
            }
        });
        resend.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return resend.isFinishing();
            }
        });
        // The resend is now the newest notice, a new object rather than the original.
        Notices.Notice again = notices.get(notices.size() - 1);
        assertTrue(again != first);
        assertEquals("周五春游", again.content);
        assertEquals(first.receiver, again.receiver);
        // One receipt: the class's other teacher, the only receiver besides the sender.
        assertEquals(1, again.receipts.size());
        // Equal attachment lists show the resend reuses the stored photo instead of uploading
        // another.
        assertEquals(first.attaches, again.attaches);

        // deleting from the detail screen
        detail.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deleting marks the original as deleted by the sender rather than taking it out
                // of the list, so the flag is what is waited on.
                return first.senderDeleted;
            }
        });
        ShadowActivity shadow = shadowOf(detail);
        // The detail screen's result goes back to the tabs screen by hand, which leaves no rows in
        // the sent list.
        shadowOf(tabs.get()).receiveResult(detailIntent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(0, CreateNoticeTest.rows(list).getCount());
    }

    /** A received notice passed on to other receivers, with its photo, from the received-notice detail. */
    @Test
    public void redirectsReceivedNoticeWithItsPhoto() throws Exception {
        // This time the second teacher sends, so the signed-in teacher sees it as received.
        long classid = NoticeTestSupport.classWithTwoTeachers("13900150011", "13900150012");
        NoticeTestSupport.send("13900150012", classid, "运动会报名", NoticeTestSupport.ossObject("notice/sent/b.jpg", new byte[] {6}));
        final List<Notices.Notice> notices = NoticeTestSupport.state().notices;
        final Notices.Notice original = notices.get(notices.size() - 1);

        // the head teacher (signed in) opens it from the notices page
        final ListView list = NoticeTestSupport.tabList(Robolectric.buildActivity(NoticeActivity.class).setup().get(), 0);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CreateNoticeTest.rows(list).getCount() == 1;
            }
        });
        list.performItemClick(CreateNoticeTest.rows(list).getView(0, null, list), list.getHeaderViewsCount(), 0);
        NotificationReceiveDetailActivity detail = Robolectric.buildActivity(NotificationReceiveDetailActivity.class,
                NoticeTestSupport.started(NotificationReceiveDetailActivity.class)).setup().get();
        detail.findViewById(R.id.ll_redirect_send).performClick();
        ActivityController<RedirectNoticeActivity> redirect = Robolectric.buildActivity(RedirectNoticeActivity.class,
                NoticeTestSupport.started(RedirectNoticeActivity.class)).setup();
        final RedirectNoticeActivity screen = redirect.get();
        assertEquals("运动会报名", ((TextView) screen.findViewById(R.id.et_content)).getText().toString());
        // The content comes pre-filled from the received notice, but sending stays off until
        // receivers are picked.
        assertFalse("no receivers yet", screen.findViewById(R.id.title_right).isEnabled());

        // receivers: the class, chosen on the contact screen
        screen.findViewById(R.id.ib_add).performClick();
        ActivityController<SelectContactGroupActivity> select = Robolectric.buildActivity(SelectContactGroupActivity.class,
                NoticeTestSupport.started(SelectContactGroupActivity.class)).setup();
        final ListView groups = (ListView) select.get().findViewById(R.id.lv_select_contacts);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The contact screen shows one row here: the class both teachers share.
                return CreateNoticeTest.rows(groups).getCount() == 1;
            }
        });
        CreateNoticeTest.rows(groups).getView(0, null, groups).findViewById(R.id.iv_cb).performClick();
        // Confirming starts the redirect screen again with the picks, delivered by pausing the
        // contact screen and passing the started intent to newIntent.
        select.get().findViewById(R.id.title_right).performClick();
        select.pause();
        redirect.newIntent(NoticeTestSupport.started(RedirectNoticeActivity.class));
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.title_right).isEnabled();
            }
        });
        screen.findViewById(R.id.title_right).performClick();
        // After a send, the notices screen opens with Type 1, the sent tab.
        assertEquals(1, NoticeTestSupport.started(NoticeActivity.class).getIntExtra("Type", 0));
        Notices.Notice passedOn = notices.get(notices.size() - 1);
        assertTrue(passedOn != original);
        assertEquals("运动会报名", passedOn.content);
        assertEquals(original.attaches, passedOn.attaches);
        assertEquals(1, passedOn.receipts.size());
        // The only receipt is the original sender, the class's one other member.
        assertEquals(AppTestSupport.server().store.usersByPhone.get("13900150012").uid, passedOn.receipts.get(0).uid);
    }
}
