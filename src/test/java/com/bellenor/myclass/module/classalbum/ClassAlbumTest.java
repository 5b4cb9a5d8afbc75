package com.bellenor.myclass.module.classalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.db.ClassAlbumOperateDao;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.ClassAlbumOperate;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.view.ClassAlbumSelectDialog;
import com.bellenor.myclass.view.cbcommentview.LinearListView;
import com.bellenor.myclass.yxt.R;
import com.sx.view.ListView.SXListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;

@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * J20: the teacher finds the class among the album's classes, publishes two photos (through the OSS stand-in),
     * comments on and likes the album in the list, and the detail screen shows them; the server keeps all of it.
     */
    @Test
    public void teacherPublishesPhotosThenCommentsAndLikes() throws Exception {
        signIn("13800002001", "secret1", "陈明");
        long classid = createClass("三年级二班");

        Intent toClasses = new Intent(app, CBClassAlbumClassListActivity.class).putExtra("ClassAlbumList", new ArrayList<ClassAlbum>());
        CBClassAlbumClassListActivity classes = Robolectric.buildActivity(CBClassAlbumClassListActivity.class, toClasses).setup().get();
        final SXListView classList = (SXListView) classes.findViewById(R.id.sx_lv_class_album);
        classList.onRefreshing();
        AppTestSupport.waitFor(() -> items(classList).getCount() == 1);
        click(classList, 0);
        Intent toAlbums = shadowOf(classes).getNextStartedActivity();
        assertEquals(CBClassAlbumListActivity.class.getName(), toAlbums.getComponent().getClassName());

        ActivityController<CBClassAlbumListActivity> albumScreen = Robolectric.buildActivity(CBClassAlbumListActivity.class, toAlbums).setup();
        CBClassAlbumListActivity albums = albumScreen.get();
        final ListView albumList = (ListView) albums.findViewById(R.id.cb_refresh_list_view);
        AppTestSupport.waitFor(() -> albums.findViewById(R.id.ll_no_album_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, albums.findViewById(R.id.ib_add_picture).getVisibility());

        // The picker hands the chosen photos to the publishing screen.
        ClassAlbum classAlbum = (ClassAlbum) toAlbums.getSerializableExtra("ClassAlbum");
        Intent toPublish = new Intent(app, CBPublishClassAlbumActivity.class)
                .putExtra("photos", photos(photo("a.jpg"), photo("b.jpg"))).putExtra("ClassAlbum", classAlbum);
        final CBPublishClassAlbumActivity publish = Robolectric.buildActivity(CBPublishClassAlbumActivity.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("春游的照片");
        publish.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(publish::isFinishing);

        Map<String, Object> album = albumsOnServer(classid).get(0);
        assertEquals("春游的照片", album.get("content"));
        assertEquals(2, ((List<?>) album.get("attachList")).size());

        albumScreen.pause().resume(); // back on the album list, which refreshes because an album was published
        AppTestSupport.waitFor(() -> items(albumList).getCount() == 1);
        View row = items(albumList).getView(0, null, albumList);
        assertEquals("春游的照片", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.ll_comment).performClick();
        ((EditText) albums.findViewById(R.id.et_comment)).setText("拍得真好");
        albums.findViewById(R.id.btn_send_msg).performClick();
        row.findViewById(R.id.ll_zan).performClick();
        AppTestSupport.waitFor(() -> ((List<?>) albumsOnServer(classid).get(0).get("commentList")).size() == 2);
        assertEquals(Boolean.TRUE, albumsOnServer(classid).get(0).get("isZan"));

        click(albumList, 0);
        Intent toDetail = shadowOf(albums).getNextStartedActivityForResult().intent;
        CBClassAlbumDetailActivity detail = Robolectric.buildActivity(CBClassAlbumDetailActivity.class, toDetail).setup().get();
        LinearListView comments = (LinearListView) detail.findViewById(R.id.lin_lv_comment);
        assertEquals(1, comments.getChildCount());
        assertEquals("陈明老师：拍得真好", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
        assertEquals(app.getString(R.string.zan_cancel), ((TextView) detail.findViewById(R.id.tv_zan)).getText().toString());
    }

    /** An empty comment (spaces only) is stopped with a toast: nothing is kept to send and nothing reaches the server. */
    @Test
    public void emptyCommentIsRefused() throws Exception {
        signIn("13800002002", "secret1", "林华");
        long classid = createClass("一年级一班");
        post("createClassAlbum", "sessionid", session(), "classid", classid, "content", "运动会", "uploadFiles", "album/x.jpg");

        CBClassAlbumDetailActivity detail = openDetail(classid);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("   ");
        detail.findViewById(R.id.btn_send_msg).performClick();
        AppTestSupport.idle(500);

        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, operates().count());
        assertTrue(((List<?>) albumsOnServer(classid).get(0).get("commentList")).isEmpty());
    }

    /**
     * A comment by someone else offers a reply, not copy and delete; one's own comment offers delete, and deleting it
     * removes it on the server and on the screen.
     */
    @Test
    public void onlyOnesOwnCommentCanBeDeleted() throws Exception {
        signIn("13800002003", "secret1", "周平");
        String other = session();
        signIn("13800002004", "secret1", "吴刚");
        long classid = createClass("二年级三班");
        post("joinClassForTeacher", "sessionid", other, "classid", classid, "course", "数学", "kids", "");
        post("createClassAlbum", "sessionid", session(), "classid", classid, "content", "手工课", "uploadFiles", "album/y.jpg");
        long albumid = ((Number) albumsOnServer(classid).get(0).get("albumid")).longValue();
        post("addClassAlbumComment", "sessionid", other, "classid", classid, "albumid", albumid, "type", 2, "content", "很棒",
                "receiverid", 0, "status", 1);
        post("addClassAlbumComment", "sessionid", session(), "classid", classid, "albumid", albumid, "type", 2, "content", "谢谢",
                "receiverid", 0, "status", 1);

        CBClassAlbumDetailActivity detail = openDetail(classid);
        LinearListView comments = (LinearListView) detail.findViewById(R.id.lin_lv_comment);
        tapAfterName((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ClassAlbumSelectDialog);
        assertEquals("回复周平老师", ((EditText) detail.findViewById(R.id.et_comment)).getHint().toString());

        TextView own = (TextView) comments.getChildAt(1).findViewById(R.id.tv_comment);
        assertEquals("吴刚老师：谢谢", own.getText().toString());
        tapAfterName(own);
        Dialog select = ShadowDialog.getLatestDialog();
        assertEquals(ClassAlbumSelectDialog.class, select == null ? null : select.getClass());
        select.findViewById(R.id.tv_delete).performClick();
        AppTestSupport.waitFor(() -> comments.getChildCount() == 1);
        List<?> left = (List<?>) albumsOnServer(classid).get(0).get("commentList");
        assertEquals(1, left.size());
        assertEquals("很棒", ((Map<?, ?>) left.get(0)).get("content"));
    }

    /**
     * Photos that fail to upload (the storage can't be written) keep the publishing: the dialog says how many are
     * left, and a retry once the storage works sends them and publishes the album with every photo.
     */
    @Test
    public void failedPhotoUploadIsKeptAndRetried() throws Exception {
        signIn("13800002005", "secret1", "郑强");
        long classid = createClass("四年级一班");
        ClassAlbum classAlbum = new ClassAlbum();
        classAlbum.setClassid((int) classid);
        Intent toPublish = new Intent(app, CBPublishClassAlbumActivity.class)
                .putExtra("photos", photos(photo("first.jpg"), photo("second.jpg"))).putExtra("ClassAlbum", classAlbum);
        final CBPublishClassAlbumActivity publish = Robolectric.buildActivity(CBPublishClassAlbumActivity.class, toPublish).setup().get();
        File notADirectory = new File(app.getCacheDir(), "oss-root");
        write(notADirectory);
        String root = System.getProperty("stub.oss.root");
        System.setProperty("stub.oss.root", notADirectory.getPath());
        Dialog retry;
        try {
            publish.findViewById(R.id.title_right).performClick();
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null && ShadowDialog.getLatestDialog().isShowing());
            retry = ShadowDialog.getLatestDialog();
        } finally {
            if (root == null) {
                System.clearProperty("stub.oss.root");
            } else {
                System.setProperty("stub.oss.root", root);
            }
        }
        assertTrue(((TextView) retry.findViewById(R.id.tv_dialog_message)).getText().toString().contains("还有2张附件没上传"));
        assertTrue(albumsOnServer(classid).isEmpty());

        retry.findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(publish::isFinishing);
        assertEquals(2, ((List<?>) albumsOnServer(classid).get(0).get("attachList")).size());
    }

    /** A comment made while offline stays queued in OfflineProgress's table and goes up with the next refresh. */
    @Test
    public void offlineCommentIsKeptAndSentOnRefresh() throws Exception {
        signIn("13800002006", "secret1", "冯军");
        long classid = createClass("五年级二班");
        post("createClassAlbum", "sessionid", session(), "classid", classid, "content", "合影", "uploadFiles", "album/z.jpg");
        long albumid = ((Number) albumsOnServer(classid).get(0).get("albumid")).longValue();
        ClassAlbumOperate pending = new ClassAlbumOperate();
        pending.setClassid((int) classid);
        pending.setAlbumid((int) albumid);
        pending.setType(2);
        pending.setContent("离线时写的评论");
        pending.setSenderid(Integer.parseInt(UserManager.getInstance(app).getUserID()));
        DbManager.getInstance(app, UserManager.getInstance(app).getUserID()).getClassAlbumOperateDao().insert(pending);

        ClassAlbum classAlbum = new ClassAlbum();
        classAlbum.setClassid((int) classid);
        classAlbum.setIsTeacher(true);
        Robolectric.buildActivity(CBClassAlbumListActivity.class, new Intent(app, CBClassAlbumListActivity.class).putExtra("ClassAlbum", classAlbum)).setup();
        AppTestSupport.waitFor(() -> operates().count() == 0);
        List<?> comments = (List<?>) albumsOnServer(classid).get(0).get("commentList");
        assertEquals(1, comments.size());
        assertEquals("离线时写的评论", ((Map<?, ?>) comments.get(0)).get("content"));
    }

    // --- steps the tests share ---

    /** The one signed in before logs out (as the settings page does), then this user signs in. */
    private void signIn(String phone, String password, String name) {
        UserManager.getInstance(app).clearDataForLogout();
        AppTestSupport.signIn(phone, password, name);
    }

    private CBClassAlbumDetailActivity openDetail(long classid) {
        ClassAlbum classAlbum = new ClassAlbum();
        classAlbum.setClassid((int) classid);
        classAlbum.setIsTeacher(true);
        CBClassAlbumListActivity albums = Robolectric.buildActivity(CBClassAlbumListActivity.class,
                new Intent(app, CBClassAlbumListActivity.class).putExtra("ClassAlbum", classAlbum)).setup().get();
        final ListView albumList = (ListView) albums.findViewById(R.id.cb_refresh_list_view);
        AppTestSupport.waitFor(() -> items(albumList).getCount() == 1);
        click(albumList, 0);
        Intent toDetail = shadowOf(albums).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CBClassAlbumDetailActivity.class, toDetail).setup().get();
    }

    private static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static void click(ListView list, int position) {
        ListAdapter items = items(list);
        list.performItemClick(items.getView(position, null, list), position + list.getHeaderViewsCount(), items.getItemId(position));
    }

    /** A tap on a comment's text after the sender's name (a tap on the name itself opens the member). */
    private static void tapAfterName(TextView comment) {
        comment.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        comment.layout(0, 0, 600, comment.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 590, 5, 0);
            comment.getMovementMethod().onTouchEvent(comment, (Spannable) comment.getText(), event);
            event.recycle();
        }
    }

    private ClassAlbumOperateDao operates() {
        return DbManager.getInstance(app, UserManager.getInstance(app).getUserID()).getClassAlbumOperateDao();
    }

    private String session() {
        return UserManager.getInstance(app).getSessionid();
    }

    private long createClass(String title) throws IOException {
        Map<?, ?> answer = post("createClass", "sessionid", session(), "grade", 3, "class", "2", "title", title, "course", "语文",
                "joinAudit", 0, "studentids", "");
        assertEquals("1", answer.get("code"));
        return ((Number) answer.get("classid")).longValue();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> albumsOnServer(long classid) throws IOException {
        Map<?, ?> answer = post("getClassAlbumList", "sessionid", session(), "classid", classid, "albumid", 0, "direction", 0,
                "size", 10, "deletelist", "");
        assertEquals("1", answer.get("code"));
        return (List<Map<String, Object>>) answer.get("albumList");
    }

    /** Calls one of the stand-in server's methods the way the app does (a form-encoded POST). */
    private static Map<?, ?> post(String method, Object... keysAndValues) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().url() + "/" + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return (Map<?, ?>) Json.read(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private PhotoBean photo(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        write(file);
        return new PhotoBean("1", file.getPath(), "", "");
    }

    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
    }

    private static ArrayList<PhotoBean> photos(PhotoBean... beans) {
        ArrayList<PhotoBean> list = new ArrayList<PhotoBean>();
        for (PhotoBean bean : beans) {
            list.add(bean);
        }
        return list;
    }
}
