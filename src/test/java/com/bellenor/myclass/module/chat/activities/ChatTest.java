/*
 * Drives the chat screens end to end on Robolectric, against the stub server's store and a chat
 * client whose serverPush injects messages between user ids. Each test signs in through
 * AppTestSupport.signIn, creates peers in the stub store, and opens ChatActivity through the
 * member screen. It then acts on views and polls with AppTestSupport.waitFor until the effect
 * shows somewhere. That may be the client's stored messages (newest first), the static
 * ChatActivity.msgs list (oldest first), list adapters, or the chat setting saved on the stub
 * server. State is shared through the RC client singleton, the static msgs list and the stub
 * store. The store is only touched while holding its monitor.
 */
package com.bellenor.myclass.module.chat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;
import com.sx.view.ListView.SXListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Chats;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestCase {

    /** A private chat opened from a member: text with an emoji, voice, picture and location out, a reply in, history search. */
    @Test
    public void chatWithAMember() throws Exception {
        // signIn returns the store user for the signed-in account; its uid is the sender of
        // everything sent below.
        Store.User me = AppTestSupport.signIn("13921000001", "secret1", "王老师");
        Store.User mate = newUser("13921000002", "李老师");
        final ChatActivity chat = openChatWith(mate);

        // text with an emoji from the panel
        chat.findViewById(R.id.ib_emoji).performClick();
        // Emojis appear only after the pager's adapter has pages, so the first page is polled for
        // instead of read once.
        final ViewPagerHolder pages = new ViewPagerHolder(chat);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pages.firstPage() != null;
            }
        });
        GridView emojis = pages.firstPage();
        // Tapping the first cell puts its code into the input, where it is drawn as one ImageSpan.
        // Text appended afterwards follows the code.
        emojis.performItemClick(null, 0, 0);
        EditText input = (EditText) chat.findViewById(R.id.et_chat_input);
        input.append("你好");
        assertEquals("/:smi你好", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        chat.findViewById(R.id.btn_send_msg).performClick();
        // Stored messages come newest first, so get(0) is the one just sent once the count reaches
        // 1.
        Message text = waitForStored(me, mate, 1).get(0);
        assertEquals("/:smi你好", ((TextMessage) text.getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, text.getSentStatus());
        // Index 0 in the chat list is the first message; the right-hand view is used for messages
        // this user sent.
        TextView row = (TextView) rowView(chat, 0).findViewById(R.id.tv_message_content_right);
        assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), ImageSpan.class).length);

        // a voice message: held down for two seconds on the voice button, then played
        chat.findViewById(R.id.iv_chat_mode).performClick();
        AppTestSupport.idle(300);
        int[] button = new int[2];
        chat.findViewById(R.id.btn_voice).getLocationInWindow(button);
        // Events go through the activity's onTouchEvent at a point 5 px inside the voice button's
        // top-left corner.
        chat.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, button[0] + 5, button[1] + 5, 0));
        // Both real time and the looper's time are advanced by 2.1 s, so the recording lasts long
        // enough for a duration of 2 whole seconds.
        Thread.sleep(2100);
        AppTestSupport.idle(2100);
        // The position is read again so the release lands on the button wherever it is now.
        chat.findViewById(R.id.btn_voice).getLocationInWindow(button);
        chat.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, button[0] + 5, button[1] + 5, 0));
        VoiceMessage voice = (VoiceMessage) waitForStored(me, mate, 2).get(0).getContent();
        assertEquals(2, voice.getDuration());
        // msgs is oldest first, so index 1 is the voice message sent after the text.
        Uri recorded = ((VoiceMessage) ChatActivity.msgs.get(1).getContent()).getUri();
        // The shadow player only plays data sources registered this way; here the source reports
        // 2000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat, recorded), new ShadowMediaPlayer.MediaInfo(2000, 0));
        View voiceBubble = rowView(chat, 1).findViewById(R.id.fm_chat_voice_bg_right);
        voiceBubble.performClick();
        // The bubble's background switching to the playing animation shows that playback started.
        assertEquals(R.drawable.chat_voice_playing_ani_right_bg, shadowOf(voiceBubble.getBackground()).getCreatedFromResId());

        // a picture picked in the photo screen
        chat.findViewById(R.id.btn_add_more).performClick();
        ((GridView) chat.findViewById(R.id.gv_add_more)).performItemClick(null, 0, 0);
        // The picker's intent is kept so its result can be fed back with a "photos" list holding
        // one PhotoBean.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
        PhotoBean photo = new PhotoBean();
        // picture() writes a real JPEG so the app has a readable file to send.
        photo.setPath(picture(chat).getPath());
        photos.add(photo);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        Message picture = waitForStored(me, mate, 3).get(0);
        assertTrue(picture.getContent() instanceof ImageMessage);
        // Waiting for SENT makes sure the upload is done before the preview is opened.
        waitFor(picture, Message.SentStatus.SENT, me, mate);
        rowView(chat, 2).findViewById(R.id.rl_image_msg_right).performClick();
        // The large preview, the grid of chat pictures and the single-picture pager are each built
        // from the intent the previous screen started.
        final PreviewChatLargePicActivity large = Robolectric.buildActivity(PreviewChatLargePicActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return large.findViewById(R.id.btn_vp).isEnabled();
            }
        });
        // "1/1" means the conversation holds exactly one picture and this is it.
        assertEquals("1/1", ((TextView) large.findViewById(R.id.tv_position)).getText().toString());
        large.findViewById(R.id.btn_vp).performClick();
        ChatPicturesGPActivity all = Robolectric.buildActivity(ChatPicturesGPActivity.class, shadowOf(large).getNextStartedActivity()).setup().get();
        GridView thumbnails = (GridView) all.findViewById(R.id.gv_thumbnails_pics);
        assertEquals(1, thumbnails.getAdapter().getCount());
        thumbnails.performItemClick(null, 0, 0);
        ChatPicturesActivity one = Robolectric.buildActivity(ChatPicturesActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        assertEquals("1/1", ((TextView) one.findViewById(R.id.tv_position)).getText().toString());

        // a location chosen on the map
        ((GridView) chat.findViewById(R.id.gv_add_more)).performItemClick(null, 1, 1);
        Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
        final ChooseLocationActivity map = Robolectric.buildActivity(ChooseLocationActivity.class, where).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Confirm is pressed only once it is enabled and nearby places have been listed.
                return map.findViewById(R.id.title_right).isEnabled() && ((ListView) map.findViewById(R.id.lv_poi)).getCount() > 0;
            }
        });
        map.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return map.isFinishing();
            }
        });
        // The map's own result code and intent are handed back to the chat as the picker's result.
        shadowOf(chat).receiveResult(where, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        LocationMessage location = (LocationMessage) waitForStored(me, mate, 4).get(0).getContent();
        // encode() yields the message as JSON bytes; latitude is compared within 0.001.
        org.json.JSONObject sent = new org.json.JSONObject(new String(location.encode(), "UTF-8"));
        assertEquals(30.274085, sent.getDouble("latitude"), 0.001);
        assertFalse(sent.getString("content").isEmpty());

        // a reply from the member shows up in this chat
        TextMessage reply = TextMessage.obtain("收到，谢谢");
        reply.setUserInfo(new UserInfo(String.valueOf(mate.uid), "李老师", Uri.parse("")));
        RongIMClient.serverPush(String.valueOf(mate.uid), String.valueOf(me.uid), reply);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Five messages: text, voice, picture, location and the reply.
                return ChatActivity.msgs.size() == 5;
            }
        });
        assertEquals(Message.MessageDirection.RECEIVE, ChatActivity.msgs.getLast().getMessageDirection());
        // Received messages use the left-hand view.
        TextView left = (TextView) rowView(chat, 4).findViewById(R.id.tv_message_content_left);
        assertEquals("收到，谢谢", left.getText().toString());

        // the history search, from the chat's info screen
        chat.findViewById(R.id.title_right).performClick();
        ChatPrivateInfoActivity info = Robolectric.buildActivity(ChatPrivateInfoActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        info.findViewById(R.id.ll_query_chat_content).performClick();
        Intent toQuery = shadowOf(info).getNextStartedActivity();
        final ChatContentQueryActivity query = Robolectric.buildActivity(ChatContentQueryActivity.class, toQuery).setup().get();
        ((EditText) query.findViewById(R.id.et_input_query)).setText("谢谢");
        final ListView found = (ListView) query.findViewById(R.id.lv_query);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the reply contains the query, so there is exactly one hit.
                return found.getCount() == 1;
            }
        });
        View hit = found.getAdapter().getView(0, null, found);
        assertEquals("收到，谢谢", ((TextView) hit.findViewById(R.id.tv_content)).getText().toString());
        found.performItemClick(hit, 0, 0);
        // Picking a hit hides the result list and shows the conversation history around it.
        assertEquals(View.INVISIBLE, query.findViewById(R.id.ll_query).getVisibility());
        final ListView history = (ListView) query.findViewById(R.id.lv_msg);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Five messages plus two adapter rows that are not messages.
                return history.getAdapter().getCount() == 5 + 2;
            }
        });
        // Messages are read from adapter position 1 onward here, so position 5 is the fifth
        // message, the reply.
        View last = history.getAdapter().getView(5, null, history);
        assertEquals("收到，谢谢", ((TextView) last.findViewById(R.id.tv_message_content_left)).getText().toString());

        // paging up from a later hit brings back the earlier messages of every kind, not the texts alone
        for (int i = 1; i <= 21; i++) {
            // Only the first pushed text contains the query used below, so it is the single hit;
            // 21 pushes put it far from the newest message.
            push(mate, me, i == 1 ? "从这里翻页" : "第" + i + "条");
        }
        // The newest stored message being the 21st push means every push has arrived.
        AppTestSupport.waitFor(() -> "第21条".equals(((TextMessage) waitForStored(me, mate, 1).get(0).getContent()).getContent()));
        // A new query screen is built from the same intent, so it starts with an empty search.
        ChatContentQueryActivity pager = Robolectric.buildActivity(ChatContentQueryActivity.class, toQuery).setup().get();
        ((EditText) pager.findViewById(R.id.et_input_query)).setText("翻页");
        final ListView pageHit = (ListView) pager.findViewById(R.id.lv_query);
        AppTestSupport.waitFor(() -> pageHit.getCount() == 1);
        pageHit.performItemClick(pageHit.getAdapter().getView(0, null, pageHit), 0, 0);
        final ListView paged = (ListView) pager.findViewById(R.id.lv_msg);
        AppTestSupport.waitFor(() -> "从这里翻页".equals(((TextMessage) ((Message) paged.getAdapter().getItem(1)).getContent()).getContent()));
        AbsListView.OnScrollListener scroll = shadowOf(paged).getOnScrollListener();
        // Reporting the first visible row as 0 and then going idle stands for reaching the top,
        // which asks for an earlier page.
        scroll.onScroll(paged, 0, 5, paged.getCount());
        scroll.onScrollStateChanged(paged, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Of 26 messages (5 sent before plus 21 pushed), 25 are expected as rows, plus the two
        // extra rows.
        AppTestSupport.waitFor(() -> paged.getAdapter().getCount() == 25 + 2);
    }

    /** Blank text is not sent; a message from someone else stays out of this chat, keeps its own unread count in the message box, and its row there opens its chat. */
    @Test
    public void blankTextAndOtherConversations() {
        Store.User me = AppTestSupport.signIn("13921000011", "secret1", "王老师");
        Store.User mate = newUser("13921000012", "李老师");
        Store.User other = newUser("13921000013", "赵老师");
        ChatActivity chat = openChatWith(mate);

        EditText input = (EditText) chat.findViewById(R.id.et_chat_input);
        View send = chat.findViewById(R.id.btn_send_msg);
        // Text of spaces only disables and hides the send button.
        input.setText("   ");
        assertFalse(send.isEnabled());
        assertEquals(View.INVISIBLE, send.getVisibility());
        input.setText("");
        // performClick calls the listener even when the view is disabled, so this checks that the
        // handler itself refuses empty text.
        send.performClick();
        // The idle gives a wrongly sent message time to show up before asserting there is none.
        AppTestSupport.idle(500);
        assertTrue(ChatActivity.msgs.isEmpty());
        // A count of 0 returns after the first successful fetch, whatever it holds.
        assertTrue(waitForStored(me, mate, 0).isEmpty());

        // The other user's message goes first, so it would be in msgs before the mate's if the
        // chat did not filter by sender.
        push(other, me, "在吗？");
        push(mate, me, "明天见");
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ChatActivity.msgs.size() == 1;
            }
        });
        assertEquals("明天见", ((TextMessage) ChatActivity.msgs.get(0).getContent()).getContent());

        // the message box shows both conversations, and the other one's row opens its chat
        chat.finish();
        // The main screen is built after the chat closes, so the box shows both conversations from
        // the stored state.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final SXListView box = (SXListView) main.findViewById(R.id.lv_msg);
        final Map<Long, Integer> rows = new HashMap<Long, Integer>();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Rows are rebuilt on every poll from the adapter's current contents.
                rows.clear();
                for (int i = 0; i < box.getAdapter().getCount(); i++) {
                    Object row = box.getAdapter().getItem(i);
                    // Only type-5 rows are counted, keyed by getExMsgId, which the asserts below
                    // match against each sender's uid.
                    if (row instanceof com.bellenor.myclass.model.Message && ((com.bellenor.myclass.model.Message) row).getType() == 5) {
                        rows.put(((com.bellenor.myclass.model.Message) row).getExMsgId(), i);
                    }
                }
                if (rows.size() < 2) {
                    box.onRefreshing(); // a sender the box has no name for yet is asked for first
                }
                return rows.size() == 2;
            }
        });
        int mateRow = rows.get((long) mate.uid);
        int otherRow = rows.get((long) other.uid);
        // The mate's conversation was open when its message came, so its unread count is 0; the
        // other one stays at 1.
        assertEquals(0, ((com.bellenor.myclass.model.Message) box.getAdapter().getItem(mateRow)).getUnRead());
        assertEquals(1, ((com.bellenor.myclass.model.Message) box.getAdapter().getItem(otherRow)).getUnRead());
        box.performItemClick(box.getAdapter().getView(otherRow, null, box), otherRow, otherRow);
        Intent toChat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
        // The started chat carries the other user's id in its "to" UserInfo.
        assertEquals(String.valueOf(other.uid), ((UserInfo) toChat.getParcelableExtra("to")).getUserId());
    }

    /** No-disturb times: a teacher allows messages on some days only; on another day a parent's chat with them says so. */
    @Test
    public void noDisturbTimesShowInTheOthersChat() {
        final Store.User teacher = AppTestSupport.signIn("13921000021", "secret1", "王老师");
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
        // The screen may show a dialog while it loads; taps wait until none is showing.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // This switches from full-time to period mode, which shows the period settings.
        settings.findViewById(R.id.iv_msg_staus).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_period_setting).getVisibility());
        settings.findViewById(R.id.ll_chat_setting_start_time).performClick();
        // Accepting the time dialog unchanged gives the default 08:00.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("08:00", ((TextView) settings.findViewById(R.id.tv_chat_setting_start_time)).getText().toString());
        int[] boxes = { R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday, R.id.cb_thursday, R.id.cb_friday, R.id.cb_saturday, R.id.cb_sunday };
        // DAY_OF_WEEK runs Sunday = 1 to Saturday = 7, and (d + 5) % 7 maps it onto the
        // Monday-first array. Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        ((CheckBox) settings.findViewById(boxes[today])).setChecked(false);
        // Saving is seen on the server as fullTimeOn becoming 0.
        settings.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(0).equals(stubConfig(teacher).get("fullTimeOn"));
            }
        });
        // weekDays numbers days 1 to 7 from Monday, hence today + 1.
        assertFalse(stubConfig(teacher).get("weekDays").toString().contains(String.valueOf(today + 1)));

        // Signing in as a parent, on whatever day the test runs, finds the teacher unavailable
        // today because today's box was unchecked.
        AppTestSupport.signIn("13921000022", "secret2", "张家长");
        final ChatActivity chat = openChatWith(teacher);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chat.findViewById(R.id.ll_chat_config).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(chat.getString(R.string.unable_chat_title),
                ((TextView) chat.findViewById(R.id.tv_chat_config_title)).getText().toString());
    }

    /**
     * Builds a text message carrying the sender's id and name and injects it from one uid to the
     * other.
     */
    private static void push(Store.User from, Store.User to, String text) {
        TextMessage message = TextMessage.obtain(text);
        message.setUserInfo(new UserInfo(String.valueOf(from.uid), (String) from.info.get("name"), Uri.parse("")));
        RongIMClient.serverPush(String.valueOf(from.uid), String.valueOf(to.uid), message);
    }

    /** What the stand-in server keeps as the user's chat setting (null before one is asked for or saved). */
    private static Map<String, Object> stubConfig(Store.User user) {
        StubServer server = AppTestSupport.server();
        // The store is read under its own monitor, the same lock newUser takes.
        synchronized (server.store) {
            return server.store.area(Chats.State.class).configs.get(user.uid);
        }
    }

    /**
     * Adds an account to the stub store with password "secret" and the given name; it is not
     * signed in.
     */
    private static Store.User newUser(String phone, String name) {
        StubServer server = AppTestSupport.server();
        synchronized (server.store) {
            Store.User user = server.store.newUser(phone);
            user.password = "secret";
            user.info.put("name", name);
            return user;
        }
    }

    /** Opens the member's screen and taps its private chat button, as the class member list does; waits for chat to connect. */
    private static ChatActivity openChatWith(Store.User mate) {
        Application app = RuntimeEnvironment.getApplication();
        // the app made its chat client at start (MCApplication.onCreate), before signing in
        RC.getInstance(app);
        // The member screen takes the uid as a long and the display name.
        Intent member = new Intent(app, GetMemeberInfoActivity.class).putExtra("UserId", (long) mate.uid)
                .putExtra("TeacherName", (String) mate.info.get("name"));
        GetMemeberInfoActivity memberInfo = Robolectric.buildActivity(GetMemeberInfoActivity.class, member).setup().get();
        memberInfo.findViewById(R.id.btn_chat_private).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(memberInfo).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The chat is only returned once the shared client reports CONNECTED, so later
                // sends do not race the connection.
                RongIMClient client = RC.getRC().getRClient();
                return client != null && client.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
            }
        });
        return chat;
    }

    /** The newest messages the signed-in user's chat store keeps with the mate, once there are at least count. */
    private static List<Message> waitForStored(Store.User me, final Store.User mate, final int count) {
        // Each poll clears this and issues a fresh fetch of the 20 newest messages. A count above
        // 20 can never be met.
        final List<List<Message>> result = new ArrayList<List<Message>>();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                result.clear();
                RC.getRC().getRClient().getLatestMessages(Conversation.ConversationType.PRIVATE, String.valueOf(mate.uid), 20,
                        new RongIMClient.ResultCallback<List<Message>>() {
                            public void onSuccess(List<Message> messages) {
                                result.add(messages);
                            }

                            // Errors are ignored; the next poll simply asks again.
                            public void onError(RongIMClient.ErrorCode code) {
                            }
                        });
                // The short idle lets the fetch's callback run before the result is checked.
                AppTestSupport.idle(10);
                return !result.isEmpty() && result.get(0).size() >= count;
            }
        });
        return result.get(0);
    }

    /**
     * Polls the stored messages until the one with this message's id has the given sent status. It
     * keeps polling while that message is not among the newest.
     */
    private static void waitFor(final Message message, final Message.SentStatus status, final Store.User me, final Store.User mate) {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Message m : waitForStored(me, mate, 1)) {
                    if (m.getMessageId() == message.getMessageId()) {
                        return m.getSentStatus() == status;
                    }
                }
                return false;
            }
        });
    }

    /** The row view of the chat list for msgs[position] (the list has a header at 0). */
    private static View rowView(ChatActivity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.lv_msg);
        return list.getAdapter().getView(position + 1, null, list);
    }

    private static File picture(Activity activity) throws Exception {
        // uptimeMillis in the name keeps each call's file apart.
        File file = new File(activity.getCacheDir(), "photo-" + SystemClock.uptimeMillis() + ".jpg");
        // A 400×300 bitmap filled with one solid color is written as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** The emoji pager's first page once the emojis have loaded. */
    private static class ViewPagerHolder {
        private final ChatActivity chat;

        ViewPagerHolder(ChatActivity chat) {
            this.chat = chat;
        }

        /**
         * Returns null until the adapter has pages. It returns the pager's laid-out first child
         * when there is one, otherwise it asks the adapter to create page 0.
         */
        GridView firstPage() {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) chat.findViewById(R.id.vp_emoji);
            if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
                return null;
            }
            if (pager.getChildCount() > 0) {
                return (GridView) pager.getChildAt(0);
            }
            return (GridView) pager.getAdapter().instantiateItem(pager, 0);
        }
    }
}
