/*
 * Shows one row per message source from the local message table and keeps that table in step with
 * the server. onActivityCreated sets up the adapter, pull-to-refresh and a broadcast receiver
 * once. onResume reloads from the database and calls lvMsg.onRefreshing, as the broadcast does,
 * and the list's onRefresh runs getNoticePreviewList. That method saves server rows and chat
 * conversations into the table, then reloads. A click opens a screen chosen by the row's type and
 * clears its unread count; msgs is refilled in place by every reload and indexed by the click
 * handler.
 */
package com.bellenor.myclass.module.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.BaseListViewAdapter;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.api.ResponseParserClassAlbum;
import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.model.MessageBean;
import com.bellenor.myclass.model.classalbum.ClassAlbumContent;
import com.bellenor.myclass.module.chat.activities.ChatActivity;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.module.classalbum.CBClassAlbumClassListActivity;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.gift.ac.ActivityGift;
import com.bellenor.myclass.module.message.activities.ClassMessageActivity;
import com.bellenor.myclass.module.message.activities.EducationBureauMessageActivity;
import com.bellenor.myclass.push.MCPushReceiver;
import com.bellenor.myclass.receiver.PushMessageActionUserReceiver;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.yxt.R;
import com.bumptech.glide.Glide;
import com.sx.view.ListView.SXListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.UserInfo;
import roboguice.inject.InjectView;

/**
 * 消息盒子（主页面第一个标签）：本地消息表中每个来源一行，置顶的在前，其余由新到旧。
 * 页面回到前台、下拉或收到消息广播时从服务器刷新（请求 60），点一行打开它的页面。
 */
public class MessageFragment extends BaseFragment {

	@InjectView(R.id.lv_msg)
	SXListView lvMsg;

	/**
	 * The root view is kept so that onCreateView inflates it only once and returns the same view
	 * afterwards.
	 */
	private View rootView;
	private MessageDao msgDao;
	private ArrayList<Message> msgs = new ArrayList<Message>();
	private MessageAdapter mAdapter;
	private BroadcastReceiver mPushMessageReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_message, container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated can run again for the kept view; returning early stops a second
		// adapter and a second receiver registration.
		if (mAdapter != null) {
			return;
		}
		setHeadTitle(R.string.tab_notice, rootView);
		msgDao = DbManager.getInstance(mContext, userManager.getUserID()).getMessageDao();
		mAdapter = new MessageAdapter(msgs, LayoutInflater.from(mContext), mContext);
		// Load-more is off and pull-to-refresh is on; onRefresh is the only path into
		// getNoticePreviewList.
		lvMsg.setPullLoadEnable(false, null);
		lvMsg.setPullRefreshEnable(true);
		lvMsg.setAdapter(mAdapter);
		lvMsg.setXListViewListener(new SXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getNoticePreviewList();
			}

			@Override
			public void onLoadMore() {
			}
		});
		lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMessage(msgs.get(position));
			}
		});
		mPushMessageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				lvMsg.onRefreshing();
			}
		};
		// Registered on mContext and unregistered in onDestroy; nulling the field there stops a
		// second unregister, which Android rejects with an exception.
		mContext.registerReceiver(mPushMessageReceiver, new IntentFilter(MCPushReceiver.ANDROID_INTENT_MESSAGE));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cached rows are shown from the database first, before the server answers.
		loadDataFromDb();
		lvMsg.onRefreshing();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPushMessageReceiver != null) {
			mContext.unregisterReceiver(mPushMessageReceiver);
			mPushMessageReceiver = null;
		}
	}

	/**
	 * Sorted by IsTop, then TopTime, then Date, all descending, so pinned rows come first, the
	 * most recently pinned ahead of the others. The unread counts are summed for the tab badge,
	 * for example rows with 2, 0 and 5 give 7.
	 */
	private void loadDataFromDb() {
		msgs.clear();
		msgs.addAll(msgDao.queryBuilder().orderDesc(MessageDao.Properties.IsTop, MessageDao.Properties.TopTime,
				MessageDao.Properties.Date).list());
		mAdapter.notifyDataSetChanged();
		int unRead = 0;
		for (Message msg : msgs) {
			unRead += msg.getUnRead();
		}
		MainTabActivity.updateMessagePoints(unRead);
	}

	/**
	 * 请求消息预览列表：各行存入消息表，活动交给 ActivityGift；聊天的行取自融云的会话列表
	 */
	private void getNoticePreviewList() {
		// The request takes the session id and an empty string. On a successful response, chat
		// conversations are merged and the list reloaded whether or not the code is "1". The error
		// path only ends the refresh and leaves the table as it was.
		mApi.execRequest(60, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				MessageBean mBean = ResponseParser2.getNoticePreviewList(response);
				if ("1".equals(mBean.getRespCode())) {
					for (Message msg : mBean.getMsgs()) {
						// Server rows go through the same MCPushReceiver.savePushDataToSql call
						// used for the chat rows below.
						MCPushReceiver.savePushDataToSql(msgDao, msg);
					}
					ActivityGift.getInstance(mContext, DbManager.getInstance(mContext, userManager.getUserID())
							.getActivityDao()).refreshActivityTableData(mBean.getActivities());
				} else {
					AppManager.toast_Short(mContext, mBean.getError());
				}
				ArrayList<Message> chats = RC.getInstance(mApplication).getConversationList(
						DbManager.getInstance(mContext, userManager.getUserID()).getChatUserDao(), msgDao);
				// A null conversation list skips the merge, and the reload still runs.
				if (chats != null) {
					for (Message msg : chats) {
						MCPushReceiver.savePushDataToSql(msgDao, msg);
					}
				}
				// Reloading after every save makes the rows and the unread sum include them;
				// onRefreshComplete then ends the pull state.
				loadDataFromDb();
				lvMsg.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				lvMsg.onRefreshComplete();
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, userManager.getSessionid(), "");
	}

	/**
	 * 打开一行的页面：推送也有的类型照推送打开，其余按各自页面所读的参数打开，并清除未读数
	 */
	private void openMessage(Message msg) {
		// Types 5, 10 and 13 build an explicit intent, and after startActivity the row's unread
		// count is set to 0, saved, and the list reloaded. Type 14 returns without clearing the
		// count. Any other type is handed to PushMessageActionUserReceiver, then the list is
		// reloaded.
		Intent it = new Intent();
		switch (msg.getType()) {
		case 5: // 私聊
			String head = userManager.getHeadPortrait();
			it.setClass(mContext, ChatActivity.class);
			// A null avatar becomes "" because Uri.parse throws on null.
			it.putExtra("from", new UserInfo(userManager.getUserID(), userManager.getName(), Uri.parse(head == null ? "" : head)));
			// The row's exMsgId is passed as the chat partner's user id and its title as the
			// display name.
			it.putExtra("to", new UserInfo(String.valueOf(msg.getExMsgId()), msg.getTitle(),
					Uri.parse(msg.getIconUrl() == null ? "" : msg.getIconUrl())));
			break;
		case 10: // 班级消息
			it.setClass(mContext, ClassMessageActivity.class);
			it.putExtra("ClassName", msg.getTitle());
			it.putExtra("Message", msg);
			break;
		case 13: // 教育局消息
			it.setClass(mContext, EducationBureauMessageActivity.class);
			it.putExtra("Title", msg.getTitle());
			it.putExtra("Message", msg);
			// Read before setUnRead(0) below, so NeedRefresh is true exactly when the row had
			// unread messages when it was clicked.
			it.putExtra("NeedRefresh", msg.getUnRead() > 0);
			break;
		case 14: // 班级相册：未读数由相册班级列表维护
			openClassAlbumClassList();
			return;
		default:
			new PushMessageActionUserReceiver(mContext, msgDao, msg).MsgToActivity();
			loadDataFromDb();
			return;
		}
		startActivity(it);
		// Example: a row with 4 unread drops to 0 here, and the reload lowers the tab badge by 4.
		msg.setUnRead(0);
		msgDao.update(msg);
		loadDataFromDb();
	}

	private void openClassAlbumClassList() {
		// On respCode "1" with data present, the albums are saved with insertOrReplaceInTx and
		// passed to the class list screen; otherwise the server's error is shown. The list is
		// wrapped in an ArrayList, which is Serializable, so it can go through putExtra.
		mApi.execRequest(107, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				ClassAlbumContent<ClassAlbum> content = ResponseParserClassAlbum.parseJSONObjectToClassAlbumContent(response);
				if ("1".equals(content.getRespCode()) && content.getData() != null) {
					DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumDao().insertOrReplaceInTx(content.getData());
					Intent it = new Intent(mContext, CBClassAlbumClassListActivity.class);
					it.putExtra("ClassAlbumList", new ArrayList<ClassAlbum>(content.getData()));
					startActivity(it);
				} else {
					AppManager.toast_Short(mContext, content.getError());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, userManager.getSessionid());
	}

	class MessageAdapter extends BaseListViewAdapter<Message> {

		MessageAdapter(List<Message> contents, LayoutInflater inflater, Context context) {
			super(contents, inflater, context);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so every field is set on each call; an empty icon URL sets the
			// default image so a reused row does not keep another row's icon.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_message, parent, false);
			}
			Message msg = getItem(position);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			if (TextUtils.isEmpty(msg.getIconUrl())) {
				ivIcon.setImageResource(R.drawable.icon_defaultavatar_square);
			} else {
				Glide.with(mContext).load(msg.getIconUrl()).placeholder(R.drawable.icon_defaultavatar_square)
						.error(R.drawable.icon_defaultavatar_square).into(ivIcon);
			}
			((TextView) convertView.findViewById(R.id.tv_title)).setText(msg.getTitle());
			((TextView) convertView.findViewById(R.id.tv_content)).setText(msg.getExMsgContent());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(
					TextUtils.isEmpty(msg.getDate()) ? null : DateTimeUtils.getByDateLc(msg.getDate(), mContext));
			TextView tvNums = (TextView) convertView.findViewById(R.id.tv_nums);
			// Example: 150 unread shows "99+", 7 shows "7", and 0 hides the count.
			tvNums.setText(msg.getUnRead() > 99 ? "99+" : String.valueOf(msg.getUnRead()));
			tvNums.setVisibility(msg.getUnRead() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
