/*
 * Robolectric tests that drive the class-album screens against a local HTTP server reached through
 * AppTestSupport. Each test signs a user in, seeds classes, albums or comments with direct form
 * POSTs, then builds the activities, clicks their views and checks both the screens and the
 * server's answers. No activity is launched by the system: each started intent is read from the
 * activity's shadow and built by hand, and results are handed back with receiveResult, so the
 * steps must follow the order the app itself would take. The helpers at the end share the
 * signed-in user through UserManager, unwrap header adapters, synthesize touches and write picture
 * files into the app cache.
 */
package com.bellenor.myclass.module.classalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import org.robolectric.shadows.ShadowActivity;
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
import com.bellenor.myclass.support.AppTestCase;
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
public class ClassAlbumTest extends AppTestCase {

    /**
     * The Robolectric application, used as the context for intents, cache files, string resources
     * and the UserManager and DbManager singletons.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The teacher finds the class among the album's classes, publishes two photos (through the OSS stand-in),
     * comments on and likes the album in the list, and the detail screen shows them; the server keeps all of it.
     */
    @Test
    public void teacherPublishesPhotosThenCommentsAndLikes() throws Exception {
        // Signing in comes first because session(), createClass and the per-user database all read
        // the signed-in user.
        signIn("13800002001", "secret1", "陈明");
        long classid = createClass("三年级二班");

        // The list extra is empty, so the single row waited for below can only come from the
        // refresh started by onRefreshing.
        Intent toClasses = new Intent(app, CBClassAlbumClassListActivity.class).putExtra("ClassAlbumList", new ArrayList<ClassAlbum>());
        CBClassAlbumClassListActivity classes = Robolectric.buildActivity(CBClassAlbumClassListActivity.class, toClasses).setup().get();
        final SXListView classList = (SXListView) classes.findViewById(R.id.sx_lv_class_album);
        classList.onRefreshing();
        AppTestSupport.waitFor(() -> items(classList).getCount() == 1);
        click(classList, 0);
        // The click only records the intent; the album list is then built from that same intent,
        // so it carries the ClassAlbum extra the class list chose.
        Intent toAlbums = shadowOf(classes).getNextStartedActivity();
        assertEquals(CBClassAlbumListActivity.class.getName(), toAlbums.getComponent().getClassName());

        ActivityController<CBClassAlbumListActivity> albumScreen = Robolectric.buildActivity(CBClassAlbumListActivity.class, toAlbums).setup();
        CBClassAlbumListActivity albums = albumScreen.get();
        final ListView albumList = (ListView) albums.findViewById(R.id.cb_refresh_list_view);
        // The new class has no album yet, so the empty hint must show, and the add button is
        // expected for this signed-in user.
        AppTestSupport.waitFor(() -> albums.findViewById(R.id.ll_no_album_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, albums.findViewById(R.id.ib_add_picture).getVisibility());

        // The picker hands the chosen photos to the publishing screen.
        ClassAlbum classAlbum = (ClassAlbum) toAlbums.getSerializableExtra("ClassAlbum");
        // The photo picker is skipped: the photos extra is filled directly, as the picker would
        // hand it over.
        Intent toPublish = new Intent(app, CBPublishClassAlbumActivity.class)
                .putExtra("photos", photos(photo("a.jpg"), photo("b.jpg"))).putExtra("ClassAlbum", classAlbum);
        final CBPublishClassAlbumActivity publish = Robolectric.buildActivity(CBPublishClassAlbumActivity.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("春游的照片");
        // title_right triggers publishing; the activity finishing is the only signal the test
        // waits on before asking the server.
        publish.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(publish::isFinishing);

        // Index 0 is the only album in this class, so its content and two attachments must match
        // what was published.
        Map<String, Object> album = albumsOnServer(classid).get(0);
        assertEquals("春游的照片", album.get("content"));
        assertEquals(2, ((List<?>) album.get("attachList")).size());

        // Pausing and resuming the controller stands for coming back to the list, which makes it
        // reload.
        albumScreen.pause().resume(); // back on the album list, which refreshes because an album was published
        AppTestSupport.waitFor(() -> items(albumList).getCount() == 1);
        // A fresh row view (null convertView) still carries the row's listeners, so clicks on its
        // children act on album 0.
        View row = items(albumList).getView(0, null, albumList);
        assertEquals("春游的照片", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.ll_comment).performClick();
        ((EditText) albums.findViewById(R.id.et_comment)).setText("拍得真好");
        albums.findViewById(R.id.btn_send_msg).performClick();
        row.findViewById(R.id.ll_zan).performClick();
        // Only one comment and one like were sent, yet the wait expects two entries, so the
        // server's commentList holds the like as well as the comment.
        AppTestSupport.waitFor(() -> ((List<?>) albumsOnServer(classid).get(0).get("commentList")).size() == 2);
        assertEquals(Boolean.TRUE, albumsOnServer(classid).get(0).get("isZan"));

        click(albumList, 0);
        // The album list opens the detail for a result, so the intent is read from the for-result
        // queue.
        Intent toDetail = shadowOf(albums).getNextStartedActivityForResult().intent;
        CBClassAlbumDetailActivity detail = Robolectric.buildActivity(CBClassAlbumDetailActivity.class, toDetail).setup().get();
        LinearListView comments = (LinearListView) detail.findViewById(R.id.lin_lv_comment);
        // Only one row is shown although the server lists two entries, so the like does not appear
        // among the comment rows.
        assertEquals(1, comments.getChildCount());
        assertEquals("陈明老师：拍得真好", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
        // Because this user already liked the album, the like button offers to cancel it.
        assertEquals(app.getString(R.string.zan_cancel), ((TextView) detail.findViewById(R.id.tv_zan)).getText().toString());
    }

    /** An empty comment (spaces only) is stopped with a toast: nothing is kept to send and nothing reaches the server. */
    @Test
    public void emptyCommentIsRefused() throws Exception {
        signIn("13800002002", "secret1", "林华");
        long classid = createClass("一年级一班");
        // The album is created straight on the server, bypassing the publishing screen, so the
        // test starts with exactly one album.
        post("createClassAlbum", "sessionid", session(), "classid", classid, "content", "运动会", "uploadFiles", "album/x.jpg");

        CBClassAlbumDetailActivity detail = openDetail(classid);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("   ");
        detail.findViewById(R.id.btn_send_msg).performClick();
        // A fixed idle replaces waitFor because the expected outcome is that nothing is sent.
        AppTestSupport.idle(500);

        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // An empty local operation table shows the comment was not even queued for later sending.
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
        // The first user's session is kept so calls below can act as them after the second user
        // signs in.
        String other = session();
        signIn("13800002004", "secret1", "吴刚");
        long classid = createClass("二年级三班");
        // Makes the first user a member of the class the second user creates, so the comment
        // posted with their session belongs to this class.
        post("joinClassForTeacher", "sessionid", other, "classid", classid, "course", "数学", "kids", "");
        post("createClassAlbum", "sessionid", session(), "classid", classid, "content", "手工课", "uploadFiles", "album/y.jpg");
        long albumid = ((Number) albumsOnServer(classid).get(0).get("albumid")).longValue();
        post("addClassAlbumComment", "sessionid", other, "classid", classid, "albumid", albumid, "type", 2, "content", "很棒",
                "receiverid", 0, "status", 1);
        post("addClassAlbumComment", "sessionid", session(), "classid", classid, "albumid", albumid, "type", 2, "content", "谢谢",
                "receiverid", 0, "status", 1);

        CBClassAlbumDetailActivity detail = openDetail(classid);
        LinearListView comments = (LinearListView) detail.findViewById(R.id.lin_lv_comment);
        // Child 0 is the other user's comment (posted first); tapping it must set a reply hint
        // instead of opening the select dialog.
        tapAfterName((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ClassAlbumSelectDialog);
        assertEquals("回复周平老师", ((EditText) detail.findViewById(R.id.et_comment)).getHint().toString());

        TextView own = (TextView) comments.getChildAt(1).findViewById(R.id.tv_comment);
        assertEquals("吴刚老师：谢谢", own.getText().toString());
        tapAfterName(own);
        Dialog select = ShadowDialog.getLatestDialog();
        // Comparing the class instead of using instanceof makes a missing dialog fail here with a
        // readable message rather than at the click below.
        assertEquals(ClassAlbumSelectDialog.class, select == null ? null : select.getClass());
        select.findViewById(R.id.tv_delete).performClick();
        // The detail drops the deleted row once the server answers, so the test waits for one
        // child before reading the server.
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
        // write creates a plain file at this path, so pointing stub.oss.root at it gives the
        // upload a file where a directory is expected and the upload fails.
        File notADirectory = new File(app.getCacheDir(), "oss-root");
        write(notADirectory);
        // The old value is saved so the finally block restores it; a null old value is cleared,
        // since System.setProperty rejects a null value.
        String root = System.getProperty("stub.oss.root");
        System.setProperty("stub.oss.root", notADirectory.getPath());
        Dialog retry;
        try {
            publish.findViewById(R.id.title_right).performClick();
            // Only a showing dialog that contains tv_ok ends the wait, so another dialog shown
            // meanwhile is not mistaken for the retry prompt.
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
        // With both uploads failed nothing is published, so the server has no album for the class.
        assertTrue(albumsOnServer(classid).isEmpty());

        // By now the property has been restored, so this retry writes to working storage and both
        // photos go up.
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
        // A queued comment row is written straight into the local table, just as one made offline
        // would be stored.
        ClassAlbumOperate pending = new ClassAlbumOperate();
        pending.setClassid((int) classid);
        pending.setAlbumid((int) albumid);
        pending.setType(2);
        pending.setContent("离线时写的评论");
        // getUserID returns a String, which is parsed because the operation row keeps the sender
        // as an int.
        pending.setSenderid(Integer.parseInt(UserManager.getInstance(app).getUserID()));
        DbManager.getInstance(app, UserManager.getInstance(app).getUserID()).getClassAlbumOperateDao().insert(pending);

        ClassAlbum classAlbum = new ClassAlbum();
        classAlbum.setClassid((int) classid);
        classAlbum.setIsTeacher(true);
        // Opening the album list is enough: its refresh sends what the table holds and empties it.
        Robolectric.buildActivity(CBClassAlbumListActivity.class, new Intent(app, CBClassAlbumListActivity.class).putExtra("ClassAlbum", classAlbum)).setup();
        AppTestSupport.waitFor(() -> operates().count() == 0);
        List<?> comments = (List<?>) albumsOnServer(classid).get(0).get("commentList");
        assertEquals(1, comments.size());
        assertEquals("离线时写的评论", ((Map<?, ?>) comments.get(0)).get("content"));
    }

    /**
     * The album's creator taps the header to change the cover: the chosen photo is uploaded, the server keeps it as
     * the class's cover and the album list shows it; then deleting the album (confirmed) removes it on the server.
     */
    @Test
    public void creatorChangesCoverThenDeletesAlbum() throws Exception {
        signIn("13800002011", "secret1", "钱进");
        long classid = createClass("六年级一班");
        post("createClassAlbum", "sessionid", session(), "classid", classid, "content", "秋游", "uploadFiles", "album/c.jpg");
        CBClassAlbumListActivity albums = openAlbums();
        final ListView albumList = (ListView) albums.findViewById(R.id.cb_refresh_list_view);
        AppTestSupport.waitFor(() -> items(albumList).getCount() == 1);

        // The header tap asks for confirmation first; tv_ok on that dialog starts the cover screen
        // for a result.
        albums.findViewById(R.id.iv_header_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShadowActivity.IntentForResult toCover = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(CBChangeAlbumCoverActivity.class.getName(), toCover.intent.getComponent().getClassName());
        CBChangeAlbumCoverActivity cover = Robolectric.buildActivity(CBChangeAlbumCoverActivity.class, toCover.intent).setup().get();
        cover.findViewById(R.id.btn_change_cover).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(cover).getNextStartedActivityForResult();
        // The picker's answer is injected with a decodable PNG from picture(), not the fixed bytes
        // from photo().
        shadowOf(cover).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos(picture("cover.png"))));
        cover.findViewById(R.id.btn_save_cover).performClick();
        AppTestSupport.waitFor(cover::isFinishing);
        String serverCover = (String) albumClasses().get(0).get("cover");
        // The cover value is passed as the assertion message, so a failure shows what the server
        // stored.
        assertTrue(serverCover, serverCover.contains("classhead"));

        // The cover screen's result code and intent are handed back by hand, which is what makes
        // the list redraw its header image.
        shadowOf(albums).receiveResult(toCover.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        assertTrue(((ImageView) albums.findViewById(R.id.iv_header_bg)).getDrawable() instanceof BitmapDrawable);

        // The row's delete button also asks for confirmation; after tv_ok the test waits for the
        // server, then checks the emptied list shows the hint again.
        items(albumList).getView(0, null, albumList).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(() -> albumsOnServer(classid).isEmpty());
        assertEquals(0, items(albumList).getCount());
        assertEquals(View.VISIBLE, albums.findViewById(R.id.ll_no_album_hint).getVisibility());
    }

    /**
     * A member's comment shows as news on the teacher's album list; the news list shows it and leads to the album's
     * detail, whose photo opens in the preview.
     */
    @Test
    public void newsLeadsToAlbumAndItsPhoto() throws Exception {
        signIn("13800002012", "secret1", "孙立");
        String other = session();
        signIn("13800002013", "secret1", "李红");
        long classid = createClass("六年级二班");
        post("joinClassForTeacher", "sessionid", other, "classid", classid, "course", "数学", "kids", "");
        post("createClassAlbum", "sessionid", session(), "classid", classid, "content", "画展", "uploadFiles", "album/d.jpg");
        long albumid = ((Number) albumsOnServer(classid).get(0).get("albumid")).longValue();
        post("addClassAlbumComment", "sessionid", other, "classid", classid, "albumid", albumid, "type", 2, "content", "真漂亮",
                "receiverid", 0, "status", 1);

        CBClassAlbumListActivity albums = openAlbums();
        // The other member's comment counts as news for this teacher, so the news bar appears once
        // the list has loaded.
        AppTestSupport.waitFor(() -> albums.findViewById(R.id.ll_new_info).getVisibility() == View.VISIBLE);
        albums.findViewById(R.id.ll_new_info).performClick();
        Intent toNews = shadowOf(albums).getNextStartedActivity();
        CBClassAlbumInfoListActivity news = Robolectric.buildActivity(CBClassAlbumInfoListActivity.class, toNews).setup().get();
        final ListView newsList = (ListView) news.findViewById(R.id.lv_class_album_info);
        AppTestSupport.waitFor(() -> items(newsList).getCount() == 1);
        View row = items(newsList).getView(0, null, newsList);
        assertTrue(texts(row).contains("真漂亮"));
        click(newsList, 0);

        Intent toDetail = shadowOf(news).getNextStartedActivity();
        CBClassAlbumDetailActivity detail = Robolectric.buildActivity(CBClassAlbumDetailActivity.class, toDetail).setup().get();
        assertEquals("画展", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The photo grid has no header rows, so the AdapterView overload of click is used with
        // position 0.
        click((android.widget.AdapterView<?>) detail.findViewById(R.id.gv_pics), 0);
        Intent toPreview = shadowOf(detail).getNextStartedActivity();
        CBPreviewAttachActivity preview = Robolectric.buildActivity(CBPreviewAttachActivity.class, toPreview).setup().get();
        // The preview title gives position over count; the album holds one photo, hence 1/1.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.title_left)).getText().toString());
    }

    /**
     * The teacher picks two of the phone's photos in the album's picker, drops one in the preview, and publishes the
     * other.
     */
    @Test
    public void teacherPicksPhotosPreviewsAndPublishes() throws Exception {
        signIn("13800002014", "secret1", "马东");
        long classid = createClass("一年级三班");
        // The static list must be set before the provider is registered, and picture() writes real
        // PNG files under a gallery folder in the cache.
        Gallery.photos = new String[] {picture("gallery/first.png").getPath(), picture("gallery/second.png").getPath()};
        // Registering Gallery under MediaStore's authority makes the picker's media queries reach
        // it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        CBClassAlbumListActivity albums = openAlbums();
        albums.findViewById(R.id.ib_add_picture).performClick();
        // The dialog's photo option is driven by a synthesized touch instead of performClick.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo));
        Intent toPicker = shadowOf(albums).getNextStartedActivity();
        assertEquals(CBSelectPhotoActivity.class.getName(), toPicker.getComponent().getClassName());
        CBSelectPhotoActivity picker = Robolectric.buildActivity(CBSelectPhotoActivity.class, toPicker).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.gv);
        AppTestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_pic).performClick();
        // Selecting both grid photos makes the title count 2 of 9.
        assertEquals(app.getString(R.string.photo_select_commpleted) + "(2/9)", ((TextView) picker.findViewById(R.id.title_right)).getText().toString());
        picker.findViewById(R.id.title_right).performClick();

        Intent toPublish = shadowOf(picker).getNextStartedActivity();
        CBPublishClassAlbumActivity publish = Robolectric.buildActivity(CBPublishClassAlbumActivity.class, toPublish).setup().get();
        GridView pics = (GridView) publish.findViewById(R.id.gv_pic);
        assertEquals(3, pics.getAdapter().getCount()); // two photos and the add button
        // Adapter position 1 is the second photo, so the preview opens on 2 of 2.
        pics.getAdapter().getView(1, null, pics).findViewById(R.id.iv_pic).performClick();
        ShadowActivity.IntentForResult toPreview = shadowOf(publish).getNextStartedActivityForResult();
        CBPreviewPhotoActivity preview = Robolectric.buildActivity(CBPreviewPhotoActivity.class, toPreview.intent).setup().get();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.title_left)).getText().toString());
        // Deleting in the preview asks for confirmation; after tv_ok one photo is left, so the
        // title reads 1/1.
        preview.findViewById(R.id.title_right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.title_left)).getText().toString());
        // Back closes the preview and sets its result, which carries the shortened list back to
        // the publishing screen.
        preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(publish).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // One photo plus the add button remain, so only one attachment reaches the server.
        assertEquals(2, pics.getAdapter().getCount());

        publish.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(publish::isFinishing);
        assertEquals(1, ((List<?>) albumsOnServer(classid).get(0).get("attachList")).size());
    }

    /** The phone's photos, as MediaStore lists them to the picker. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so a test can fill it before Robolectric creates the provider; it keeps its value
         * for later tests in the same run.
         */
        static String[] photos = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns all photos regardless of uri, projection or selection: the file
            // path in DATA and an _ID counting from 1, e.g. two paths give ids "1" and "2".
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (int i = 0; i < photos.length; i++) {
                cursor.addRow(new Object[] {photos[i], String.valueOf(i + 1)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it keeps no state besides the static
            // list.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are not supported and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // --- steps the tests share ---

    /** The one signed in before logs out (as the settings page does), then this user signs in. */
    private void signIn(String phone, String password, String name) {
        // Clearing the previous user's data first means only this user's session and database
        // remain for the steps that follow.
        UserManager.getInstance(app).clearDataForLogout();
        AppTestSupport.signIn(phone, password, name);
    }

    /** The signed-in user's album classes, then the first one's album list, as the app opens them. */
    private CBClassAlbumListActivity openAlbums() {
        // Follows the same path as the first test and expects exactly one album class, so the
        // signed-in user must belong to a single class.
        Intent toClasses = new Intent(app, CBClassAlbumClassListActivity.class).putExtra("ClassAlbumList", new ArrayList<ClassAlbum>());
        CBClassAlbumClassListActivity classes = Robolectric.buildActivity(CBClassAlbumClassListActivity.class, toClasses).setup().get();
        final SXListView classList = (SXListView) classes.findViewById(R.id.sx_lv_class_album);
        classList.onRefreshing();
        AppTestSupport.waitFor(() -> items(classList).getCount() == 1);
        click(classList, 0);
        return Robolectric.buildActivity(CBClassAlbumListActivity.class, shadowOf(classes).getNextStartedActivity()).setup().get();
    }

    /**
     * Skips the class list by giving the album list a ClassAlbum with the class id and the teacher
     * flag, then waits for exactly one album and opens its detail from the for-result intent.
     */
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

    /**
     * A ListView with headers or footers wraps its adapter, so the wrapped one is returned and
     * positions then count data rows only.
     */
    private static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * performItemClick takes positions that include header rows, so the data position is shifted:
     * with one header, data row 0 is clicked as position 1.
     */
    private static void click(ListView list, int position) {
        ListAdapter items = items(list);
        list.performItemClick(items.getView(position, null, list), position + list.getHeaderViewsCount(), items.getItemId(position));
    }

    private static void click(AdapterView<?> grid, int position) {
        // Grids carry no headers, so the adapter position is passed unchanged.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
    }

    /** A finger put down on the middle of the view (laid out 100 px square) and lifted. */
    private static void tap(View view) {
        // The view gets a 100 px square layout so that the touch point (50, 50) falls inside it.
        view.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp, so the pair reads as a tap, not a long press; each
            // event is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, action, 50, 50, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** All the text a view shows. */
    private static String texts(View view) {
        // Recurses through view groups: each child's text is followed by a newline, and a view
        // that is neither a TextView nor a group adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }

    /** A tap on a comment's text after the sender's name (a tap on the name itself opens the member). */
    private static void tapAfterName(TextView comment) {
        // Measuring at exactly 600 px wide with free height and then laying out gives the TextView
        // a text layout, which touch handling needs to map a point to a character.
        comment.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        comment.layout(0, 0, 600, comment.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The point (590, 5) lies near the right end of the first line, past the sender's
            // name, so the tap hits the comment body.
            MotionEvent event = MotionEvent.obtain(now, now, action, 590, 5, 0);
            // Calls the view's movement method directly with its text, so the comment must have a
            // movement method and Spannable text.
            comment.getMovementMethod().onTouchEvent(comment, (Spannable) comment.getText(), event);
            event.recycle();
        }
    }

    private ClassAlbumOperateDao operates() {
        // Opens the signed-in user's own database, so this must be called after signIn.
        return DbManager.getInstance(app, UserManager.getInstance(app).getUserID()).getClassAlbumOperateDao();
    }

    private String session() {
        return UserManager.getInstance(app).getSessionid();
    }

    private long createClass(String title) throws IOException {
        // The server reports success as the string "1" and returns the new class id as a JSON
        // number.
        Map<?, ?> answer = post("createClass", "sessionid", session(), "grade", 3, "class", "2", "title", title, "course", "语文",
                "joinAudit", 0, "studentids", "");
        assertEquals("1", answer.get("code"));
        return ((Number) answer.get("classid")).longValue();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> albumsOnServer(long classid) throws IOException {
        // Asserts the call succeeded and returns the album list; the tests read index 0 when the
        // class has a single album.
        Map<?, ?> answer = post("getClassAlbumList", "sessionid", session(), "classid", classid, "albumid", 0, "direction", 0,
                "size", 10, "deletelist", "");
        assertEquals("1", answer.get("code"));
        return (List<Map<String, Object>>) answer.get("albumList");
    }

    /** Calls one of the stand-in server's methods the way the app does (a form-encoded POST). */
    private static Map<?, ?> post(String method, Object... keysAndValues) throws IOException {
        StringBuilder body = new StringBuilder();
        // Arguments come as key/value pairs; a trailing key without a value is dropped, e.g. ("a",
        // 1, "b") gives "a=1". Values are URL-encoded as UTF-8, keys are written as they are.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
        }
        // The method name becomes the path under the server's base URL, e.g. .../createClass.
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
            // read returns -1 at end of stream, which ends the loop; the whole body is then parsed
            // as a JSON object.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return (Map<?, ?>) Json.read(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private PhotoBean photo(String name) throws IOException {
        // Writes only a few fixed bytes, enough for upload tests; where the picture must be
        // decoded, picture() is used instead.
        File file = new File(app.getCacheDir(), name);
        write(file);
        return new PhotoBean("1", file.getPath(), "", "");
    }

    /** A real (decodable) picture in the app's cache. */
    private PhotoBean picture(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        file.getParentFile().mkdirs();
        // A 40 x 30 bitmap filled with blue and written as PNG, whose quality argument has no
        // effect since PNG is lossless.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new PhotoBean("1", file.getPath(), "", "");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> albumClasses() throws IOException {
        // Reads the class list the album screens use, where the cover checked by the cover test is
        // stored.
        return (List<Map<String, Object>>) post("getAlbumClassList", "sessionid", session()).get("classList");
    }

    private static void write(File file) throws IOException {
        // Creates missing parent folders, so names with a subfolder can be written into the cache.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
    }

    /**
     * Gathers the beans into an ArrayList so the result can go straight into an Intent extra.
     */
    private static ArrayList<PhotoBean> photos(PhotoBean... beans) {
        ArrayList<PhotoBean> list = new ArrayList<PhotoBean>();
        for (PhotoBean bean : beans) {
            list.add(bean);
        }
        return list;
    }
}
