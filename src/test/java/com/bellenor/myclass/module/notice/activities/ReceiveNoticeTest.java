/*
 * Covers the receiving side. The head teacher sends, through the server, a notice with one photo
 * and one office document; the app then signs in as the other teacher. NoticeActivity's received
 * tab shows the notice with an unread badge of 1, and opening the row marks the server receipt
 * read and hides the badge. The detail screen's photo opens in the image preview, and the document
 * downloads into the attachment cache. Deleting from the detail flags the receipt deleted, and its
 * result, passed back to NoticeActivity, empties the list.
 */
package com.bellenor.myclass.module.notice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.Notices;

@RunWith(RobolectricTestRunner.class)
public class ReceiveNoticeTest extends AppTestCase {

    /** A notice the head teacher sent shows on the other teacher's received tab, is read, its attachments open, and it is deleted. */
    @Test
    public void readsOpensAttachmentsAndDeletesReceivedNotice() throws Exception {
        long classid = NoticeTestSupport.classWithTwoTeachers("13900140001", "13900140002");
        byte[] doc = "教学计划".getBytes("UTF-8");
        // The keys are joined with a comma, the photo first and the document second. The later
        // check reads the document as attaches index 1.
        String key = NoticeTestSupport.ossObject("notice/received/plan.docx", doc);
        NoticeTestSupport.send("13900140001", classid, "下周一交作业", NoticeTestSupport.ossObject("notice/received/a.jpg", new byte[] {1, 2}) + "," + key);

        // classWithTwoTeachers leaves the head teacher signed in, so the app switches to the
        // receiving teacher here.
        AppTestSupport.signIn("13900140002", "123456", "李老师");
        // Built without an intent, the screen shows its first tab, index 0, which tabList
        // documents as received notices.
        ActivityController<NoticeActivity> notices = Robolectric.buildActivity(NoticeActivity.class).setup();
        final ListView list = NoticeTestSupport.tabList(notices.get(), 0);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CreateNoticeTest.rows(list).getCount() == 1;
            }
        });
        TextView badge = (TextView) notices.get().findViewById(R.id.tv_unread_message_nums);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // opening the row marks it read, here and on the server
        View row = CreateNoticeTest.rows(list).getView(0, null, list);
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        // The notice has a single receipt, the receiving teacher's, whose read and deleted flags
        // the server sets.
        final Notices.Receipt receipt = NoticeTestSupport.state().notices.get(NoticeTestSupport.state().notices.size() - 1).receipts.get(0);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Marking read is a server call made off the main thread, so the test polls the
                // receipt's flag.
                return receipt.read;
            }
        });
        // With no unread notices left, the badge is made INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // The detail is started for a result. Its intent is kept so the deletion result can be
        // routed back to NoticeActivity at the end.
        Intent detailIntent = shadowOf(notices.get()).getNextStartedActivityForResult().intent;
        NotificationReceiveDetailActivity detail = Robolectric.buildActivity(NotificationReceiveDetailActivity.class, detailIntent).setup().get();
        assertEquals("下周一交作业", ((TextView) detail.findViewById(R.id.tv_noti_content)).getText().toString());

        // the photo opens in the picture preview
        GridView pics = (GridView) detail.findViewById(R.id.gv_noti_pics);
        // The grid holds only the photo; the document is shown separately in lv_attach.
        assertEquals(1, pics.getAdapter().getCount());
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.iv_pic).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewImgAttachActivity.class.getName(), preview.getComponent().getClassName());
        PreviewImgAttachActivity img = Robolectric.buildActivity(PreviewImgAttachActivity.class, preview).setup().get();
        // The title shows position over count, so "1/1" means the first of one image.
        assertEquals("1/1", ((TextView) img.findViewById(R.id.title_left)).getText().toString());

        // the office file downloads in its preview
        ListView attaches = (ListView) detail.findViewById(R.id.lv_attach);
        // Position 0 is used directly, since the attachment list adds no header views.
        attaches.performItemClick(attaches.getAdapter().getView(0, null, attaches), 0, 0);
        Intent office = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewOfficeAttachActivity.class.getName(), office.getComponent().getClassName());
        PreviewOfficeAttachActivity file = Robolectric.buildActivity(PreviewOfficeAttachActivity.class, office).setup().get();
        final TextView open = (TextView) file.findViewById(R.id.btn_open);
        open.performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The download runs off the main thread; the button's label changes to the open
                // text once the file is saved.
                return "打开".contentEquals(open.getText());
            }
        });
        // The cached file name is MD5Utils.parseUrlToFileName of the attachment's URL plus the
        // ".docx" extension. Comparing bytes shows the whole document was written.
        File saved = new File(AppConfig.file_download_cache_attach_url, MD5Utils.parseUrlToFileName(receipt.notice.attaches.get(1).file) + ".docx");
        assertTrue(Arrays.equals(doc, Files.readAllBytes(saved.toPath())));

        // deleting from the detail screen removes it on the server and from the list
        detail.findViewById(R.id.ll_delete).performClick();
        // Deletion asks for confirmation first, and tv_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return receipt.deleted;
            }
        });
        ShadowActivity shadow = shadowOf(detail);
        assertTrue(detail.isFinishing());
        // Robolectric does not return results by itself. The detail's result code and intent are
        // handed to NoticeActivity with the original request intent, and that is what removes the
        // row.
        shadowOf(notices.get()).receiveResult(detailIntent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(0, CreateNoticeTest.rows(list).getCount());
    }
}
