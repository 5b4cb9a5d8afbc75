/*
 * Drives the new-notice screen under Robolectric against the app's test server in three cases: an
 * immediate send with a photo, a send at a picked time, and empty or blank content followed by the
 * back-key prompt. Each test first makes a class with two teachers through NoticeTestSupport and
 * types text into the screen. It then picks recipients with chooseClass, which opens the
 * contact-group screen, ticks its single row and hands the choice back through newIntent to the
 * same CreateNoticeActivity instance. Results are checked on the screen (send button state,
 * dialogs, toasts, the Type extra of the NoticeActivity it starts) and in the server's notice
 * list, which is read while holding the store's monitor.
 */
package com.bellenor.myclass.module.notice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.view.NoticeOperateDialog;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.Notices;

/**
 * RobolectricTestRunner lets the activities be built, clicked and resumed in the JVM, with shadows
 * that record started intents, shown dialogs and toasts for the assertions below.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateNoticeTest extends AppTestCase {

    /** A new notice, recipients chosen on the contact screen, a photo, send now. */
    @Test
    public void sendsNoticeWithPhotoToChosenClass() throws Exception {
        // The head teacher is signed in last, so the app sends as that user. The returned classid
        // is needed later to rebuild the expected receiver string.
        final long classid = NoticeTestSupport.classWithTwoTeachers("13900130001", "13900130002");

        // opened as NoticeActivity's add button opens it
        ActivityController<CreateNoticeActivity> create = Robolectric.buildActivity(CreateNoticeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CreateNoticeActivity.class)).setup();
        final CreateNoticeActivity screen = create.get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("明天下午开家长会");
        // Content alone does not enable sending; the title button stays disabled until at least
        // one recipient is chosen.
        assertFalse("no recipients yet", screen.findViewById(R.id.title_right).isEnabled());

        // After chooseClass the same screen instance holds the class as its recipient, which is
        // what enables the send button.
        chooseClass(create);
        assertTrue(screen.findViewById(R.id.title_right).isEnabled());

        // a photo, as the photo picker hands it back
        File photo = File.createTempFile("notice", ".jpg");
        // Exactly seven bytes are written, which is why the server-side attachment is expected to
        // have fileSize 7.
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        out.close();
        // The upload button starts SelectPhotosActivity for a result. That screen is never run;
        // the test answers the request directly with receiveResult.
        screen.findViewById(R.id.iv_upload_img).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectPhotosActivity.class.getName(), picker.intent.getComponent().getClassName());
        PhotoBean bean = new PhotoBean();
        bean.setPath(photo.getPath());
        bean.setPicId("7");
        ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
        photos.add(bean);
        // Passing back picker.intent lets the shadow match the request code the screen used, so
        // its onActivityResult gets the "photos" list as if the picker had returned it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));

        // Sending finishes off the main thread, so the test polls until NoticeActivity is started.
        // peekNextStartedActivity leaves the intent in the queue, so the next assertion can still
        // consume it.
        screen.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && NoticeActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        // Type 1 is the index that NoticeTestSupport.tabList documents for the sent tab.
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("Type", 0));
        synchronized (AppTestSupport.server().store) {
            // New notices are appended, so the last entry in the server list is the one just sent.
            Notices.Notice sent = NoticeTestSupport.state().notices.get(NoticeTestSupport.state().notices.size() - 1);
            assertEquals("明天下午开家长会", sent.content);
            // The receiver string is "0_", the class id, "_" and the class title. For example,
            // class id 12 gives "0_12_一年级一班".
            assertEquals("0_" + classid + "_一年级一班", sent.receiver);
            // The only receipt belongs to the second teacher, looked up by phone number; the
            // sender gets none.
            assertEquals(1, sent.receipts.size());
            assertEquals(AppTestSupport.server().store.usersByPhone.get("13900130002").uid, sent.receipts.get(0).uid);
            assertEquals(1, sent.attaches.size());
            assertEquals(1, sent.attaches.get(0).fileType);
            assertEquals(7, sent.attaches.get(0).fileSize);
        }
        assertEquals("通知已发送", ShadowToast.getTextOfLatestToast());
    }

    /** At a set time: the time picked in the dialog is kept by the server, which hands the notice on only once it has come. */
    @Test
    public void timedNoticeReachesReceiverOnlyAtItsTime() throws Exception {
        NoticeTestSupport.classWithTwoTeachers("13900130011", "13900130012");
        ActivityController<CreateNoticeActivity> create = Robolectric.buildActivity(CreateNoticeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CreateNoticeActivity.class)).setup();
        final CreateNoticeActivity screen = create.get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("周五上午交作业");
        chooseClass(create);

        // Tapping the timing row opens a time dialog. The test keeps whatever time the dialog
        // shows first and accepts it, so no fixed clock value is assumed.
        screen.findViewById(R.id.ll_show_timing).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        String time = ((TextView) picker.findViewById(R.id.tv_time_title)).getText().toString();
        picker.findViewById(R.id.tv_ok).performClick();
        // The accepted dialog title is copied unchanged into the screen's date label.
        assertEquals(time, ((TextView) screen.findViewById(R.id.tv_date)).getText().toString());
        screen.findViewById(R.id.title_right).performClick();
        // started skips any earlier screen starts and returns the NoticeActivity intent. For a
        // timed send its Type is 2, not the 1 used for an immediate send.
        assertEquals(2, NoticeTestSupport.started(NoticeActivity.class).getIntExtra("Type", 0));
        assertEquals("通知将定时发送", ShadowToast.getTextOfLatestToast());

        Notices.Notice timed;
        synchronized (AppTestSupport.server().store) {
            timed = NoticeTestSupport.state().notices.get(NoticeTestSupport.state().notices.size() - 1);
            assertEquals(Notices.TIMED, timed.type);
            // The server keeps the picked minutes with ":00" appended as seconds.
            assertEquals(time + ":00", timed.schedule);
        }
        // The receiver gets its own server session from a login call, so querying as the receiver
        // does not switch the app's signed-in user.
        String receiver = NoticeTestSupport.serverSession("13900130012");
        assertFalse(NoticeTestSupport.call("getNoticeReceiveList", "sessionid", receiver).contains("周五上午交作业"));
        // the stand-in server reads the real clock, so its time coming is played by moving the kept time into the past
        synchronized (AppTestSupport.server().store) {
            // timed is the server's own object, so changing its schedule in place is enough for
            // the next query to see the new time.
            timed.schedule = "2000-01-01 08:00:00";
        }
        assertTrue(NoticeTestSupport.call("getNoticeReceiveList", "sessionid", receiver).contains("周五上午交作业"));
    }

    /** A notice with its text cleared can't be sent, and one of spaces only is refused by the server; back asks first. */
    @Test
    public void emptyContentIsNotSent() {
        NoticeTestSupport.classWithTwoTeachers("13900130021", "13900130022");
        ActivityController<CreateNoticeActivity> create = Robolectric.buildActivity(CreateNoticeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CreateNoticeActivity.class)).setup();
        final CreateNoticeActivity screen = create.get();
        EditText content = (EditText) screen.findViewById(R.id.et_content);
        // Text is set before choosing the class, then cleared. This checks that removing the text
        // disables sending even when recipients are already chosen.
        content.setText("作业");
        chooseClass(create);
        content.setText("");
        assertFalse(screen.findViewById(R.id.title_right).isEnabled());

        // The count taken here shows that the blank send below adds nothing to the server.
        int before = NoticeTestSupport.state().notices.size();
        // Spaces keep the button enabled, so the refusal comes after the click, as a toast.
        content.setText("   ");
        // The toast record is cleared first, so the wait below ends on a toast from this click and
        // not on an earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("通知内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, NoticeTestSupport.state().notices.size());
        // After the refusal the screen stays open, so the user can correct the text.
        assertFalse(screen.isFinishing());

        // Back with text asks whether to save a draft, and the screen stays until it is answered.
        content.setText("作业");
        // The back key is sent as a full press, down then up, the same way the system delivers it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With text present, back opens a NoticeOperateDialog instead of finishing the screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeOperateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    /** Ticks the one class on the contact screen that the add button opens, and hands the choice back to the notice screen. */
    static void chooseClass(ActivityController<CreateNoticeActivity> create) {
        // ib_add only records a start of SelectContactGroupActivity. The test builds that screen
        // itself from the recorded intent.
        create.get().findViewById(R.id.ib_add).performClick();
        ActivityController<SelectContactGroupActivity> select = Robolectric.buildActivity(SelectContactGroupActivity.class,
                shadowOf(create.get()).getNextStartedActivity()).setup();
        final ListView list = (ListView) select.get().findViewById(R.id.lv_select_contacts);
        // Groups load off the main thread; the wait ends once the single class row is there. It
        // would hang if the user belonged to more or fewer classes.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).getCount() == 1;
            }
        });
        // A fresh row view is built with getView, and its checkbox is clicked to tick the class.
        rows(list).getView(0, null, list).findViewById(R.id.iv_cb).performClick();
        // The confirm button starts an intent back toward the notice screen. Pausing the picker
        // mirrors leaving it, and newIntent delivers that intent to the existing
        // CreateNoticeActivity rather than a new instance.
        select.get().findViewById(R.id.title_right).performClick();
        select.pause();
        create.newIntent(shadowOf(select.get()).getNextStartedActivity());
    }

    /**
     * When a ListView has header or footer views it wraps its adapter in a HeaderViewListAdapter.
     * Unwrapping makes counts and getView positions cover data rows only; for example, one data
     * row under a refresh header counts 1, not 2. Click positions must still add
     * getHeaderViewsCount.
     */
    static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
