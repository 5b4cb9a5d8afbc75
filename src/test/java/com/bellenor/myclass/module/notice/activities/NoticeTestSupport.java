package com.bellenor.myclass.module.notice.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.ListView;

import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Classes;
import stubserver.Notices;
import stubserver.Store;

/** Set-up the notice tests share: a class with a head teacher and one more teacher, made through the server's own methods. */
public final class NoticeTestSupport {

    private NoticeTestSupport() {
    }

    public static Notices.State state() {
        return AppTestSupport.server().store.area(Notices.State.class);
    }

    /** Signs in the head teacher (who creates a class) and a second teacher (who joins it); the head teacher stays signed in. Returns the class id. */
    public static long classWithTwoTeachers(String headPhone, String otherPhone) {
        AppTestSupport.signIn(otherPhone, "123456", "李老师");
        AppTestSupport.signIn(headPhone, "123456", "王老师");
        String other = serverSession(otherPhone);
        String answer = call("createClass", "sessionid", serverSession(headPhone), "grade", "1", "class", "1", "title", "一年级一班",
                "course", "语文", "joinAudit", "0", "studentids", "");
        Matcher m = Pattern.compile("\"classid\":(\\d+)").matcher(answer);
        if (!m.find()) {
            throw new AssertionError(answer);
        }
        String joined = call("joinClassForTeacher", "sessionid", other, "classid", m.group(1), "course", "数学", "kids", "");
        if (!joined.contains("\"code\":\"1\"")) {
            throw new AssertionError(joined);
        }
        return Long.parseLong(m.group(1));
    }

    /** Puts an object into the OSS stand-in's notice bucket, as the app's uploads leave it; returns its key. */
    static String ossObject(String key, byte[] data) {
        String root = System.getProperty("stub.oss.root", System.getProperty("java.io.tmpdir") + File.separator + "oss-stand-in");
        File file = new File(new File(root, "yxt-file"), key);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return key;
    }

    /** The sender sends a notice to the whole class now, with the uploaded objects, through the server's createNotice. */
    public static void send(String senderPhone, long classid, String content, String uploadFiles) {
        String answer = call("createNotice", "sessionid", serverSession(senderPhone), "receiver", "0_" + classid + "_一年级一班", "type", "1",
                "sendType", "1", "schedule", "", "content", content, "receiverInfo", "一年级一班", "attaches", "", "uploadFiles", uploadFiles);
        if (!answer.contains("\"code\":\"1\"")) {
            throw new AssertionError(answer);
        }
    }

    /** The list on one of the notices screen's tabs (0 received, 1 sent, 2 drafts). */
    static ListView tabList(NoticeActivity screen, int tab) {
        return (ListView) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
                .getView().findViewById(R.id.notice_listview);
    }

    /** Waits until the app starts the given screen (screens started before it are passed over) and returns its intent. */
    public static Intent started(final Class<?> screen) {
        final ShadowApplication started = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                while (started.peekNextStartedActivity() != null
                        && !screen.getName().equals(started.peekNextStartedActivity().getComponent().getClassName())) {
                    started.getNextStartedActivity();
                }
                return started.peekNextStartedActivity() != null;
            }
        });
        return started.getNextStartedActivity();
    }

    /** A user the server knows (registered, password "123456") who has not signed in on this phone. */
    static Store.User user(String phone, String name) {
        Store store = AppTestSupport.server().store;
        synchronized (store) {
            Store.User user = store.newUser(phone);
            user.password = "123456";
            user.info.put("name", name);
            return user;
        }
    }

    /** A school's contact group with these people, as the server keeps it (the app only reads them). */
    static Classes.SchoolGroup schoolGroup(long schoolid, String title, Store.User... people) {
        Classes.SchoolGroup group = new Classes.SchoolGroup();
        group.groupid = AppTestSupport.server().store.nextId();
        group.schoolid = schoolid;
        group.title = title;
        for (Store.User user : people) {
            group.uids.add(user.uid);
        }
        return group;
    }

    /** The list of one of the recipient screens, once it shows this many rows. */
    static ListView loaded(Activity screen, final int rows) {
        final ListView list = (ListView) screen.findViewById(R.id.lv_select_contacts);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CreateNoticeTest.rows(list).getCount() == rows;
            }
        });
        return list;
    }

    /** Taps a row of a recipient screen, which pauses while the screen it opens for a result comes up. */
    static ShadowActivity.IntentForResult openRow(ActivityController<? extends Activity> screen, ListView list, int row) {
        list.performItemClick(CreateNoticeTest.rows(list).getView(row, null, list), list.getHeaderViewsCount() + row, row);
        screen.pause();
        return Shadows.shadowOf(screen.get()).getNextStartedActivityForResult();
    }

    /** The opened screen's back button: it closes, and the screen under it gets its result and comes back. */
    static void back(ActivityController<? extends Activity> under, ShadowActivity.IntentForResult request, ActivityController<? extends Activity> opened) {
        opened.get().findViewById(R.id.title_left_back).performClick();
        opened.pause().stop().destroy();
        ShadowActivity shadow = Shadows.shadowOf(opened.get());
        Shadows.shadowOf(under.get()).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        under.resume();
    }

    /** A small JPEG file of the given size, as the camera leaves one. */
    static File photo(int size) throws IOException {
        File file = File.createTempFile("gallery", ".jpg");
        byte[] data = new byte[size];
        data[0] = (byte) 0xFF;
        data[1] = (byte) 0xD8;
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /** The phone's picture gallery (the media store SelectPhotosActivity reads) holding these files. */
    static void gallery(final File... photos) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
                for (int i = 0; i < photos.length; i++) {
                    rows.addRow(new Object[] {photos[i].getPath(), i + 1});
                }
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The intent as the system hands it to another screen: its extras written out and read back (copies, not the same lists). */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** A session of the user's own, from the server's login method. */
    public static String serverSession(String phone) {
        Matcher m = Pattern.compile("\"sessionid\":\"(\\w+)\"").matcher(call("login", "cellular", phone, "password", "123456"));
        if (!m.find()) {
            throw new AssertionError("login " + phone);
        }
        return m.group(1);
    }

    static String session() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication()).getSessionid();
    }

    /** Posts a form to one of the stand-in server's methods and gives back its JSON answer. */
    public static String call(String method, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                body.append(body.length() > 0 ? "&" : "").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server().url() + "/" + method).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                data.write(buf, 0, n);
            }
            return data.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
