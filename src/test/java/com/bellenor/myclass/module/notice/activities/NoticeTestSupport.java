package com.bellenor.myclass.module.notice.activities;

import android.content.Intent;
import android.widget.ListView;

import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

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

import stubserver.Notices;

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
    static Intent started(final Class<?> screen) {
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
    static String call(String method, String... keysAndValues) {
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
