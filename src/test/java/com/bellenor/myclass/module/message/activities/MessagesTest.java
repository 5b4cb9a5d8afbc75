/*
 * Tests the school, bureau, system, class and join-request message screens. Each screen is built
 * straight from an intent, usually with a box entry whose id is the sender's id. The school,
 * bureau, system and join-request screens get their data from the stub server. The class screen
 * reads messages written into the local class message table first. Tests check which page of rows
 * shows first, that a pull loads older rows, that rows open their web page, and that agreeing to
 * or refusing a join request updates the server and the row.
 */
package com.bellenor.myclass.module.message.activities;

import static com.bellenor.myclass.module.message.activities.MessageTestSupport.app;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.clickRow;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.count;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.row;
import static com.bellenor.myclass.module.message.activities.MessageTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.ClassMessage;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;
import com.sx.view.ListView.PullLoadView.MCPullDownView;
import com.sx.view.ListView.SXListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Messages;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestCase {

    /** The message-box entry a push keeps for a school, bureau or the system: its id is the sender's. */
    private static Message boxEntry(long senderId, String title) {
        // Only the sender id and title are set; the screens under test are given no other field of
        // the entry.
        Message msg = new Message();
        msg.setExMsgId(senderId);
        msg.setTitle(title);
        return msg;
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void schoolMessagesPageBackToTheFirstAndOpenTheirPage() {
        StubServer server = AppTestSupport.server();
        AppTestSupport.signIn("13819000001", "pass1234", "家长甲");
        long school = 880001;
        Messages.addSchoolNews(server, school, "开学通知", "九月一日开学", "");
        Messages.addSchoolNews(server, school, "运动会", "十月运动会", "");
        Messages.addSchoolNews(server, school, "家长会", "周五下午", "");
        // Only this last item carries a page address, so it is the only row expected to open a web
        // page.
        Messages.addSchoolNews(server, school, "秋游", "去植物园", "http://127.0.0.1/autumn");

        Intent it = new Intent(app(), SchoolMessageActivity.class);
        it.putExtra("Message", boxEntry(school, "实验小学"));
        it.putExtra("SchoolName", "实验小学");
        it.putExtra("NeedRefresh", true);
        SchoolMessageActivity screen = Robolectric.buildActivity(SchoolMessageActivity.class, it).setup().get();
        final SXListView list = (SXListView) screen.findViewById(R.id.lv_school_msg);
        // The first load shows three of the four items; the newest, added last, sits at row 2, so
        // rows run oldest first.
        waitForRows(list, 3);
        assertEquals("秋游", text(row(list, 2), R.id.tv_title));

        // Calling the refresh callback directly loads the older page, which moves the first item
        // added to row 0.
        list.onRefreshing();
        waitForRows(list, 4);
        assertEquals("开学通知", text(row(list, 0), R.id.tv_title));
        // With no older items left, pull-to-refresh is expected to be switched off.
        assertFalse((Boolean) MessageTestSupport.field(list, SXListView.class, "mEnablePullRefresh"));

        // Row 3 is the item with a page address, so the click should start the web page screen
        // with its title and address.
        clickRow(list, 3);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, page).setup().get();
        assertEquals("秋游", text(web.getWindow().getDecorView(), R.id.title_text));
        assertEquals("http://127.0.0.1/autumn", shadowOf((android.webkit.WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void bureauMessagesShownFromTheCacheLoadOlderOnesFromTheBureau() {
        StubServer server = AppTestSupport.server();
        AppTestSupport.signIn("13819000002", "pass1234", "家长乙");
        long bureau = 770001;
        for (int i = 1; i <= 5; i++) {
            Messages.addBureauNews(server, bureau, "区教育局", "教育局通知" + i, "内容" + i, "");
        }
        Intent it = new Intent(app(), EducationBureauMessageActivity.class);
        it.putExtra("Message", boxEntry(bureau, "区教育局"));
        it.putExtra("Title", "区教育局");
        ActivityController<EducationBureauMessageActivity> first = Robolectric.buildActivity(EducationBureauMessageActivity.class, it).setup();
        waitForRows((ListView) first.get().findViewById(R.id.lv_education_bureau), 3);
        // The first screen is destroyed after loading three rows, so the second screen starts with
        // only what was kept from that load.
        first.pause().stop().destroy();

        EducationBureauMessageActivity again = Robolectric.buildActivity(EducationBureauMessageActivity.class, it).setup().get();
        SXListView list = (SXListView) again.findViewById(R.id.lv_education_bureau);
        // Count is asserted without waiting: the three rows must already be there when the second
        // screen is set up.
        assertEquals(3, count(list));
        // The refresh loads the two older items, and the first one added ends up at row 0.
        list.onRefreshing();
        waitForRows(list, 5);
        assertEquals("教育局通知1", text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void systemAndClassMessagesAreListed() {
        StubServer server = AppTestSupport.server();
        AppTestSupport.signIn("13819000003", "pass1234", "家长丙");
        // The first system message has an empty title; row 0 is checked by its content text, not
        // its title.
        Messages.addSystemMessage(server, 1, "", "欢迎使用", "");
        Messages.addSystemMessage(server, 2, "新功能", "成绩报告上线", "http://127.0.0.1/new");

        Intent it = new Intent(app(), SystemMessageActivity.class);
        it.putExtra("SystemName", "系统消息");
        it.putExtra("Message", boxEntry(2, "系统消息"));
        SystemMessageActivity system = Robolectric.buildActivity(SystemMessageActivity.class, it).setup().get();
        SXListView list = (SXListView) system.findViewById(R.id.lv_system_msg);
        waitForRows(list, 2);
        assertEquals("欢迎使用", text(row(list, 0), R.id.tv_message_content));
        assertEquals("新功能", text(row(list, 1), R.id.tv_title));
        // The long-click listener is called directly, using the header-adjusted position of row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), list.getHeaderViewsCount(), 0);
        // The dialog's copy action is expected to put that row's content on the clipboard.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        assertEquals("欢迎使用", ((android.text.ClipboardManager) system.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());

        ClassMessage kept = new ClassMessage();
        kept.setNewsid(5);
        kept.setClsId(66);
        kept.setTitle("班级活动");
        kept.setCreateTime("2026-06-01 09:00:00");
        // The class screen reads this local table; the class id matches the box entry's id, 66.
        DbManager.getInstance(app(), UserManager.getInstance(app()).getUserID()).getClassMessageDao().insert(kept);
        Intent cls = new Intent(app(), ClassMessageActivity.class);
        cls.putExtra("ClassName", "三年二班");
        cls.putExtra("Message", boxEntry(66, "三年二班"));
        ClassMessageActivity classScreen = Robolectric.buildActivity(ClassMessageActivity.class, cls).setup().get();
        ListView classList = (ListView) classScreen.findViewById(R.id.chatting_history_lv);
        assertEquals(1, count(classList));
        assertEquals("班级活动", text(row(classList, 0), R.id.tv_title));

        // Only this class's newest three show, oldest first.
        for (int i = 1; i <= 4; i++) {
            ClassMessage newer = new ClassMessage();
            newer.setNewsid(5 + i);
            // The fourth message goes to class 77, so class 66 ends up with four messages: the
            // kept one plus three newer ones.
            newer.setClsId(i < 4 ? 66 : 77);
            newer.setTitle("班级活动" + i);
            // Only the first newer message has a page address, which is why the click on row 0
            // below opens a web page.
            newer.setNewsUrl(i == 1 ? "http://127.0.0.1/class1" : null);
            newer.setCreateTime("2026-06-0" + (1 + i) + " 09:00:00");
            DbManager.getInstance(app(), UserManager.getInstance(app()).getUserID()).getClassMessageDao().insert(newer);
        }
        classList = (ListView) Robolectric.buildActivity(ClassMessageActivity.class, cls).setup().get().findViewById(R.id.chatting_history_lv);
        // Only the newest three of class 66 show; the kept oldest one is held back for the pull
        // below.
        assertEquals(3, count(classList));
        assertEquals("班级活动1", text(row(classList, 0), R.id.tv_title));
        assertEquals("班级活动3", text(row(classList, 2), R.id.tv_title));

        // The first row opens its page; a pull past the footer leaves the header pull working, which loads the older one.
        ClassMessageActivity paged = Robolectric.buildActivity(ClassMessageActivity.class, cls).setup().get();
        classList = (ListView) paged.findViewById(R.id.chatting_history_lv);
        clickRow(classList, 0);
        assertEquals(WebPageActivity.class.getName(), shadowOf(paged).getNextStartedActivity().getComponent().getClassName());
        MCPullDownView pull = (MCPullDownView) paged.findViewById(R.id.chatting_pull_down_view);
        pull.requestLayout(); // the pass a device makes for the loading views the first one added
        AppTestSupport.idle(100);
        // Scrolls three header heights so that the release passes the footer's threshold.
        pull.scrollTo(0, 3 * pull.getTopViewHeight());
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle(pull);
        pull.startTopScroll();
        settle(pull);
        // The header pull brings in the held-back message, which makes four rows.
        assertEquals(4, count(classList));
    }

    /** Runs a pull view's settle to its end and the message that follows it. */
    private static void settle(MCPullDownView pull) {
        // The first idle lets the scroll run; two computeScroll calls finish it; the second idle
        // runs the message posted when the scroll ends.
        AppTestSupport.idle(600);
        pull.computeScroll();
        pull.computeScroll();
        AppTestSupport.idle(600);
    }

    @Test
    public void headTeacherAgreesToAJoinRequest() {
        StubServer server = AppTestSupport.server();
        Store.User applicant;
        // The store is changed under its own lock, the one the stub server's store is guarded by
        // here.
        synchronized (server.store) {
            applicant = server.store.newUser("13819000005");
            applicant.info.put("name", "赵家长");
        }
        Store.User teacher = AppTestSupport.signIn("13819000004", "pass1234", "班主任");
        final AtomicBoolean joined = new AtomicBoolean();
        // The Runnable sets joined once the server applies the join, which shows agreement reached
        // the server.
        Messages.addJoinAudit(server, teacher.uid, 1, "三年二班", "实验小学", applicant, "小明的家长",
                new Runnable() {
                    @Override
                    public void run() {
                        joined.set(true);
                    }
                });

        Intent it = new Intent(app(), EntryNoticeActivity.class);
        it.putExtra("Title", "入班申请");
        it.putExtra("NeedRefresh", true);
        EntryNoticeActivity screen = Robolectric.buildActivity(EntryNoticeActivity.class, it).setup().get();
        final SXListView list = (SXListView) screen.findViewById(R.id.lv_entry_notice);
        waitForRows(list, 1);
        assertEquals("请求加入[三年二班]", text(row(list, 0), R.id.tv_content));

        row(list, 0).findViewById(R.id.btn_agree).performClick();
        // The agree button's text changes asynchronously after the server answers, so the test
        // polls for it.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已同意".equals(((Button) row(list, 0).findViewById(R.id.btn_agree)).getText().toString());
            }
        });
        assertTrue(joined.get());
    }
    /** The head teacher opens a join request's page and refuses it there; the list then shows it refused. */
    @Test
    public void headTeacherRefusesAJoinRequestOnItsPage() {
        StubServer server = AppTestSupport.server();
        Store.User applicant;
        synchronized (server.store) {
            applicant = server.store.newUser("13819000007");
            applicant.info.put("name", "钱家长");
        }
        Store.User teacher = AppTestSupport.signIn("13819000006", "pass1234", "班主任");
        final AtomicBoolean joined = new AtomicBoolean();
        Messages.addJoinAudit(server, teacher.uid, 2, "四年一班", "实验小学", applicant, "小红的家长",
                new Runnable() {
                    @Override
                    public void run() {
                        joined.set(true);
                    }
                });
        Intent it = new Intent(app(), EntryNoticeActivity.class);
        it.putExtra("Title", "入班申请");
        it.putExtra("NeedRefresh", true);
        EntryNoticeActivity screen = Robolectric.buildActivity(EntryNoticeActivity.class, it).setup().get();
        final SXListView list = (SXListView) screen.findViewById(R.id.lv_entry_notice);
        waitForRows(list, 1);
        clickRow(list, 0);

        // The detail page is started for a result, and the list screen updates only once that
        // result comes back.
        ShadowActivity.IntentForResult toDetail = shadowOf(screen).getNextStartedActivityForResult();
        final EntryNoticeDetailActivity detail = Robolectric.buildActivity(EntryNoticeDetailActivity.class, toDetail.intent).setup().get();
        assertEquals("钱家长", text(detail.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("钱家长请求加入[四年一班]", text(detail.getWindow().getDecorView(), R.id.tv_request_event));
        detail.findViewById(R.id.btn_reject).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // The detail screen's result is fed back into the list screen by hand, and the row shows
        // the refusal only after that.
        shadowOf(screen).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("已拒绝", text(row(list, 0), R.id.btn_reject));
        // A refusal must never apply the join, so the server's callback stays unset.
        assertFalse(joined.get());
    }
}
