package com.bellenor.myclass.module.notice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.Notices;

@RunWith(RobolectricTestRunner.class)
public class CreateNoticeTest {

    /** J13: a new notice, recipients chosen on the contact screen, a photo, send now. */
    @Test
    public void sendsNoticeWithPhotoToChosenClass() throws Exception {
        final long classid = NoticeTestSupport.classWithTwoTeachers("13900130001", "13900130002");

        // opened as NoticeActivity's add button opens it
        ActivityController<CreateNoticeActivity> create = Robolectric.buildActivity(CreateNoticeActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CreateNoticeActivity.class)).setup();
        final CreateNoticeActivity screen = create.get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("明天下午开家长会");
        assertFalse("no recipients yet", screen.findViewById(R.id.title_right).isEnabled());

        // recipients: tick the class on the contact screen and confirm
        screen.findViewById(R.id.ib_add).performClick();
        ActivityController<SelectContactGroupActivity> select = Robolectric.buildActivity(SelectContactGroupActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        final ListView list = (ListView) select.get().findViewById(R.id.lv_select_contacts);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).getCount() == 1;
            }
        });
        rows(list).getView(0, null, list).findViewById(R.id.iv_cb).performClick();
        select.get().findViewById(R.id.title_right).performClick();
        select.pause();
        create.newIntent(shadowOf(select.get()).getNextStartedActivity());
        assertTrue(screen.findViewById(R.id.title_right).isEnabled());

        // a photo, as the photo picker hands it back
        File photo = File.createTempFile("notice", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        out.close();
        screen.findViewById(R.id.iv_upload_img).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectPhotosActivity.class.getName(), picker.intent.getComponent().getClassName());
        PhotoBean bean = new PhotoBean();
        bean.setPath(photo.getPath());
        bean.setPicId("7");
        ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
        photos.add(bean);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));

        screen.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && NoticeActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("Type", 0));
        synchronized (AppTestSupport.server().store) {
            Notices.Notice sent = NoticeTestSupport.state().notices.get(NoticeTestSupport.state().notices.size() - 1);
            assertEquals("明天下午开家长会", sent.content);
            assertEquals("0_" + classid + "_一年级一班", sent.receiver);
            assertEquals(1, sent.receipts.size());
            assertEquals(AppTestSupport.server().store.usersByPhone.get("13900130002").uid, sent.receipts.get(0).uid);
            assertEquals(1, sent.attaches.size());
            assertEquals(1, sent.attaches.get(0).fileType);
            assertEquals(7, sent.attaches.get(0).fileSize);
        }
        assertEquals("通知已发送", ShadowToast.getTextOfLatestToast());
    }

    static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
