/*
 * Tests the app's push handling end to end under Robolectric. Each test signs a user in and hands
 * a JSON payload to PushManager as if the push service had sent it. It then runs the main looper
 * and checks three things: the signed-in user's message database, the shadow NotificationManager
 * and the activities the application started. The tasks helper fakes the running-task list so a
 * notification touch can be checked with the app in front or behind. Order matters in each test:
 * sign in before delivering, since each user has their own message box, and clear the
 * started-activity list before a touch so only that touch's effect is seen.
 */
package com.bellenor.myclass.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.PrefsManager;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.module.classroom.activities.ClassListActivity;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.framework.activities.LoginActivity;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.notice.activities.NoticeActivity;
import com.bellenor.myclass.module.setting.activities.AccountChangedActivity;
import com.bellenor.myclass.receiver.MemberModifyedReceiver;
import com.bellenor.myclass.service.CheckNewService;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.wxapi.WXEntryActivity;
import com.bellenor.myclass.yxt.R;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestCase {

    /**
     * Package name given to the app's own task in tasks(), kept apart from the other task's
     * package.
     */
    private static final String PKG = "com.bellenor.myclass.yxt";

    /**
     * Initializes PushManager against the current test's Application, because each test runs a new
     * one, before the payload is handed over.
     */
    private static void deliver(String json) {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().initialize(app);
        // The payload goes in as UTF-8 bytes, and the test fails at once if PushManager refuses
        // it.
        assertTrue(PushManager.getInstance().deliverPayload(app, json.getBytes(StandardCharsets.UTF_8)));
        // Runs what the push handling posted to the main looper within 100 ms, so stored messages
        // and notifications exist before the test reads them.
        AppTestSupport.idle(100);
    }

    /**
     * Builds a type 3 payload with UnRead 2, the count the first test expects to find stored. The
     * title is spliced in without escaping, so it must not contain a quote.
     */
    private static String notice(String title) {
        return "{\"Type\":3,\"Title\":\"" + title + "\",\"Content\":\"明天春游\",\"CreateTime\":\"2024-05-01 08:00:00\","
                + "\"Icon\":\"\",\"UnRead\":2}";
    }

    /**
     * Opens the database of the given uid through DbManager and keeps only rows whose Type is
     * PUSH_NOTICE_MESSAGE, so other message kinds in the same box do not change the counts.
     */
    private static List<Message> messages(String uid) {
        MessageDao dao = DbManager.getInstance(RuntimeEnvironment.getApplication(), uid).getMessageDao();
        return dao.queryBuilder().where(MessageDao.Properties.Type.eq(MCPushReceiver.PUSH_NOTICE_MESSAGE)).list();
    }

    /** The app's task, on top (foreground) or under another app's (background). */
    private static void tasks(boolean foreground) {
        ActivityManager.RunningTaskInfo mine = new ActivityManager.RunningTaskInfo();
        mine.topActivity = new ComponentName(PKG, MainTabActivity.class.getName());
        // Base and top are the same activity, as in a one-screen task.
        mine.baseActivity = mine.topActivity;
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        // A task from an unrelated package fills the other slot.
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        other.baseActivity = other.topActivity;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The first entry is the top task. With foreground true the app's task leads, so it reads
        // as in front; with false the other app's task leads and the app is behind.
        shadowOf(am).setTasks(foreground ? Arrays.asList(mine, other) : Arrays.asList(other, mine));
    }

    /**
     * A new notice pushed to the signed-in user goes into their message box with its unread count and shows a
     * notification; touching it with the app in front opens the notices.
     */
    @Test
    public void newNoticeReachesTheMessageBoxAndOpensNotices() throws Exception {
        // Each test signs in with its own phone number, because the server store lives for the
        // whole run and an existing user keeps the password first given.
        Store.User user = AppTestSupport.signIn("13800003201", "secret1", "陈家长");
        Application app = RuntimeEnvironment.getApplication();
        deliver(notice("三年二班"));
        List<Message> box = messages(String.valueOf(user.uid));
        assertEquals(1, box.size());
        // The stored row keeps the payload's unread count of 2.
        assertEquals(2, (int) box.get(0).getUnRead());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notice yields exactly one notification.
        assertEquals(1, shadowOf(nm).size());

        // App in front, so touching the notification is expected to open the notices screen.
        tasks(true);
        // Drops the activities started during sign-in and delivery, so getNextStartedActivity
        // returns only what the touch starts.
        shadowOf(app).clearNextStartedActivities();
        // Looks up the notification by the PUSH_NOTICE_MESSAGE id and fires its PendingIntent as a
        // touch would.
        shadowOf(nm).getNotification(MCPushReceiver.PUSH_NOTICE_MESSAGE).contentIntent.send();
        AppTestSupport.idle(100);
        assertEquals(NoticeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening the notices marks the message read, so the unread count falls from 2 to 0.
        assertEquals(0, (int) messages(String.valueOf(user.uid)).get(0).getUnRead());
    }

    /** With the app in the background, touching the notification brings the app's own top screen forward. */
    @Test
    public void touchInTheBackgroundBringsTheAppForward() throws Exception {
        Store.User user = AppTestSupport.signIn("13800003202", "secret1", "林家长");
        Application app = RuntimeEnvironment.getApplication();
        deliver(notice("三年三班"));
        // The app's task is now under another app's task.
        tasks(false);
        shadowOf(app).clearNextStartedActivities();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(MCPushReceiver.PUSH_NOTICE_MESSAGE).contentIntent.send();
        AppTestSupport.idle(100);
        // With the app behind, the touch brings MainTabActivity forward instead of opening
        // NoticeActivity.
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The notices were not opened, so the unread count stays at 2.
        assertEquals(2, (int) messages(String.valueOf(user.uid)).get(0).getUnRead());
    }

    /** A notice pushed after another user signs in goes to that user's box, not the earlier one's. */
    @Test
    public void payloadGoesToTheSignedInUsersBoxOnly() {
        Store.User first = AppTestSupport.signIn("13800003203", "secret1", "黄家长");
        // signIn clears data for logout before signing in again, so the first user is signed out
        // here.
        Store.User second = AppTestSupport.signIn("13800003204", "secret1", "何家长");
        deliver(notice("四年一班"));
        // The push lands only in the second user's database.
        assertEquals(1, messages(String.valueOf(second.uid)).size());
        assertEquals(0, messages(String.valueOf(first.uid)).size());
    }

    /** An unknown type is dropped: no message and no notification. */
    @Test
    public void unknownTypeIsDropped() {
        Store.User user = AppTestSupport.signIn("13800003205", "secret1", "罗家长");
        Application app = RuntimeEnvironment.getApplication();
        // Type 99 is not one the app handles.
        deliver("{\"Type\":99,\"Title\":\"?\",\"Content\":\"?\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Neither a notification nor a stored message results.
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, messages(String.valueOf(user.uid)).size());
    }

    /** A new version push shows a notification whose touch starts CheckNewService, which opens the update page. */
    @Test
    public void newVersionNotificationStartsTheUpdate() throws Exception {
        AppTestSupport.signIn("13800003206", "secret1", "高家长");
        Application app = RuntimeEnvironment.getApplication();
        // Type 1 is a new-version push; its Url is the download address.
        deliver("{\"Type\":1,\"Title\":\"新版本\",\"Content\":\"修复问题\",\"Url\":\"http://127.0.0.1/app.apk\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(MCPushReceiver.PUSH_NEW_VERSION);
        // getSavedIntent reads the intent inside the PendingIntent without sending it, so
        // CheckNewService is not actually started here.
        Intent service = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CheckNewService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1/app.apk", service.getStringExtra("DownloadUrl"));
    }

    /** Signed in elsewhere later than here, with the app running: the account-changed screen opens. */
    @Test
    public void signedInElsewhereOpensAccountChanged() {
        AppTestSupport.signIn("13800003207", "secret1", "梁家长");
        Application app = RuntimeEnvironment.getApplication();
        tasks(true);
        shadowOf(app).clearNextStartedActivities();
        // Formats now plus 3,600,000 ms, one hour, in the payload's date pattern, so the remote
        // sign-in is later than this phone's.
        String hourLater = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 3600000L));
        String later = "{\"Type\":2,\"Title\":\"下线通知\",\"Content\":\"你的账号在其他设备登录\",\"LoginTime\":\"" + hourLater + "\"}";
        // while the login screen is in front (signIn leaves it resumed) nothing is done
        deliver(later);
        // signIn leaves LoginActivity resumed, so its static isForeground flag is still set and
        // nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // once it has gone
        LoginActivity.isForeground = false;
        deliver(later);
        // The started intent is kept so the account-changed screen can be built from it below.
        Intent changed = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountChangedActivity.class.getName(), changed.getComponent().getClassName());

        // an older sign-in elsewhere changes nothing
        deliver("{\"Type\":2,\"Title\":\"下线通知\",\"Content\":\"旧的\",\"LoginTime\":\"2024-05-01 07:00:00\"}");
        // This LoginTime is earlier than this phone's sign-in, so no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // the account-changed screen signs this phone out and leads to the login screen
        AccountChangedActivity screen = Robolectric.buildActivity(AccountChangedActivity.class, changed).setup().get();
        screen.findViewById(R.id.btn_relogin).performClick();
        assertTrue(screen.isFinishing());
        // The re-login button finishes this screen and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the stored session is cleared on a background thread
        final Application context = app;
        // waitFor runs the main looper for up to ten seconds until the session id in PrefsManager
        // is empty, since it is cleared off the main thread.
        AppTestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return android.text.TextUtils.isEmpty(PrefsManager.getInstance(context).getSessionid());
            }
        });
    }

    /**
     * A class's members changed: the class lists are marked for a refresh, and touching the notification with the
     * app in the background hands it to MemberModifyedReceiver, which brings the app's top screen forward.
     */
    @Test
    public void memberChangeRefreshesTheClassListsAndBringsTheAppForward() throws Exception {
        AppTestSupport.signIn("13800003208", "secret1", "宋家长");
        Application app = RuntimeEnvironment.getApplication();
        // Both refresh flags are static and can keep values from earlier tests, so they are reset
        // first for the assertions below to mean anything.
        ClassFragment.isNeedRefresh = false;
        ClassListActivity.isNeedRefresh = false;
        // Type 6 is a class-membership change.
        deliver("{\"Type\":6,\"Title\":\"班级成员变更\",\"Content\":\"三年二班有新成员\"}");
        assertTrue(ClassFragment.isNeedRefresh);
        assertTrue(ClassListActivity.isNeedRefresh);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This type's notification is filed under PUSH_MESSAGE, and its PendingIntent wraps a
        // broadcast rather than an activity.
        Intent broadcast = shadowOf(shadowOf(nm).getNotification(MCPushReceiver.PUSH_MESSAGE).contentIntent).getSavedIntent();
        // The first receiver registered for that broadcast is MemberModifyedReceiver.
        assertTrue(shadowOf(app).getReceiversForIntent(broadcast).get(0) instanceof MemberModifyedReceiver);

        tasks(false);
        shadowOf(app).clearNextStartedActivities();
        // The receiver is called directly with the saved intent instead of sending the broadcast,
        // with the app behind.
        new MemberModifyedReceiver().onReceive(app, broadcast);
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A pay result the server pushes goes into the signed-in user's message box with a notification. */
    @Test
    public void payResultGoesToTheMessageBox() {
        Store.User user = AppTestSupport.signIn("13800003209", "secret1", "唐家长");
        Application app = RuntimeEnvironment.getApplication();
        // Type 12 carries Reserve as a JSON object escaped into a string, inside the outer JSON.
        deliver("{\"Type\":12,\"Title\":\"缴费结果\",\"Content\":\"春季学期课本费未支付\",\"CreateTime\":\"2024-05-01 08:00:00\","
                + "\"Icon\":\"\",\"UnRead\":1,\"DataID\":0,\"Reserve\":\"{\\\"PayResult\\\":2}\"}");
        MessageDao dao = DbManager.getInstance(app, String.valueOf(user.uid)).getMessageDao();
        // Queried by PUSH_PAY rather than through messages(), which only returns notice rows.
        List<Message> box = dao.queryBuilder().where(MessageDao.Properties.Type.eq(MCPushReceiver.PUSH_PAY)).list();
        assertEquals(1, box.size());
        // The payload's Content is stored as the message's ExMsgContent.
        assertEquals("春季学期课本费未支付", box.get(0).getExMsgContent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The pay notification is filed under the PUSH_PAY id.
        assertTrue(shadowOf(nm).getNotification(MCPushReceiver.PUSH_PAY) != null);
    }

    /** WeChat's share answer opens WXEntryActivity, which takes no action and closes. */
    @Test
    public void shareCallbackCloses() {
        // server() is called first so singletons left by an earlier test are released before the
        // activity is built.
        AppTestSupport.server();
        // The activity finishes during its own setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
