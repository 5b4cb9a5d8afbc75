// Stand-in for the Rong IM SDK (no registry serves it). It really works inside one process:
// - connect(token): the token names the user (the token is the user id). The user's messages
//   are kept in their local store (MessageStore, the SQLite file the SDK keeps and the app's
//   RCDbManager reads), so history queries read them back.
// - sending keeps the message in the sender's store and hands it to the stand-in IM server, an
//   in-memory mailbox per user: a message for the signed-in user is stored as received and given
//   to the registered receive listener; one for another user waits until that user connects.
//   serverPush() is the server's side, a message another user sends.
// - pictures are "uploaded" by copying them into a local folder (system property
//   "stub.rong.media", default <java.io.tmpdir>/rong-stand-in-media); its file uri is the
//   picture's remote address.
// Callbacks and listeners are called on the main looper, as the app updates its screens there.
package io.rong.imlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RongIMClient {

	public enum ErrorCode {
		UNKNOWN, IPC_DISCONNECT, RC_NET_UNAVAILABLE, PARAMETER_ERROR
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public static abstract class SendImageMessageCallback {
		/** The message has been stored (it has its id) and its upload starts. */
		public abstract void onAttached(Message message);

		public abstract void onError(Message message, ErrorCode errorCode);

		public abstract void onSuccess(Message message);

		public abstract void onProgress(Message message, int progress);
	}

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public interface OnReceiveMessageListener {
		/** left: how many messages of the same delivery are still to come. */
		boolean onReceived(Message message, int left);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, CONNECTING, DISCONNECTED
		}

		void onChanged(ConnectionStatus status);
	}

	/** A message on its way through the stand-in IM server. */
	private static class Envelope {
		String senderId;
		String recipientId;
		String objectName;
		String json;
		long sentTime;
	}

	private static final RongIMClient instance = new RongIMClient();
	/** The stand-in IM server: undelivered messages per recipient user id. */
	private static final Map<String, List<Envelope>> mailboxes = new HashMap<String, List<Envelope>>();

	private static Context appContext;
	private static String appKey;
	private static OnReceiveMessageListener receiveMessageListener;
	private static ConnectionStatusListener connectionStatusListener;

	private MessageStore store;
	private String userId;
	private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	private RongIMClient() {
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Sets the client up for the app. The app key (the store's folder) is the manifest meta-data
	 * RONG_CLOUD_APP_KEY, else the package name. A store left open by an earlier start is closed.
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		appKey = appContext.getPackageName();
		try {
			ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && !TextUtils.isEmpty(info.metaData.getString("RONG_CLOUD_APP_KEY"))) {
				appKey = info.metaData.getString("RONG_CLOUD_APP_KEY");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// keeps the package name
		}
		instance.logout();
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}

	public static RongIMClient connect(String token, ConnectCallback callback) {
		instance.open(token, callback);
		return instance;
	}

	/** The stand-in IM server's side: a private message fromUserId sends to toUserId. */
	public static void serverPush(String fromUserId, String toUserId, MessageContent content) {
		Envelope envelope = new Envelope();
		envelope.senderId = fromUserId;
		envelope.recipientId = toUserId;
		envelope.objectName = MessageStore.objectNameOf(content);
		envelope.json = new String(content.encode(), java.nio.charset.Charset.forName("UTF-8"));
		envelope.sentTime = System.currentTimeMillis();
		instance.route(envelope);
	}

	static String currentUserId() {
		synchronized (instance) {
			return instance.userId;
		}
	}

	private synchronized void open(String token, final ConnectCallback callback) {
		if (appContext == null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onError(ErrorCode.IPC_DISCONNECT);
				}
			});
			return;
		}
		if (token == null || token.trim().length() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onTokenIncorrect();
				}
			});
			return;
		}
		final String id = token.trim();
		if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED && id.equals(userId)) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(id);
				}
			});
			return;
		}
		logout();
		setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
		try {
			store = new MessageStore(appContext, appKey, id);
		} catch (RuntimeException e) {
			setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
			post(new Runnable() {
				@Override
				public void run() {
					callback.onError(ErrorCode.UNKNOWN);
				}
			});
			return;
		}
		userId = id;
		setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(id);
			}
		});
		deliverMailbox();
	}

	private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
		status = newStatus;
		post(new Runnable() {
			@Override
			public void run() {
				if (connectionStatusListener != null) {
					connectionStatusListener.onChanged(newStatus);
				}
			}
		});
	}

	public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	/** Goes offline: messages for this user wait on the server; the local store stays readable. */
	public synchronized void disconnect() {
		if (status != ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
			setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		}
	}

	/** Goes offline and closes the user's store. */
	public synchronized void logout() {
		disconnect();
		if (store != null) {
			store.close();
			store = null;
		}
		userId = null;
	}

	private boolean connected() {
		return store != null && status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
	}

	// ---- the stand-in IM server ----

	private synchronized void route(Envelope envelope) {
		synchronized (mailboxes) {
			List<Envelope> box = mailboxes.get(envelope.recipientId);
			if (box == null) {
				box = new ArrayList<Envelope>();
				mailboxes.put(envelope.recipientId, box);
			}
			box.add(envelope);
		}
		if (connected() && envelope.recipientId.equals(userId)) {
			deliverMailbox();
		}
	}

	/** Stores the signed-in user's waiting messages as received and hands them to the listener. */
	private synchronized void deliverMailbox() {
		List<Envelope> box;
		synchronized (mailboxes) {
			box = mailboxes.remove(userId);
		}
		if (box == null) {
			return;
		}
		final List<Message> received = new ArrayList<Message>();
		for (Envelope envelope : box) {
			MessageContent content = MessageStore.decode(envelope.objectName, envelope.json);
			if (content != null) {
				received.add(store.insert(Conversation.ConversationType.PRIVATE, envelope.senderId, envelope.senderId, true,
						content, Message.SentStatus.SENT, envelope.sentTime, System.currentTimeMillis()));
			}
		}
		for (int i = 0; i < received.size(); i++) {
			final Message message = received.get(i);
			final int left = received.size() - 1 - i;
			post(new Runnable() {
				@Override
				public void run() {
					if (receiveMessageListener != null) {
						receiveMessageListener.onReceived(message, left);
					}
				}
			});
		}
	}

	/** Hands a sent message to the server; only private conversations have a known recipient. */
	private void send(Message message) {
		if (message.getConversationType() != Conversation.ConversationType.PRIVATE) {
			return;
		}
		Envelope envelope = new Envelope();
		envelope.senderId = userId;
		envelope.recipientId = message.getTargetId();
		envelope.objectName = message.getObjectName();
		envelope.json = new String(message.getContent().encode(), java.nio.charset.Charset.forName("UTF-8"));
		envelope.sentTime = message.getSentTime();
		route(envelope);
	}

	// ---- sending ----

	public synchronized void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
		if (store == null || type == null || TextUtils.isEmpty(targetId) || content == null || MessageStore.objectNameOf(content) == null) {
			final ErrorCode code = store == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR;
			post(new Runnable() {
				@Override
				public void run() {
					if (resultCallback != null) {
						resultCallback.onError(code);
					}
					if (callback != null) {
						callback.onError(-1, code);
					}
				}
			});
			return;
		}
		final Message message = store.insert(type, targetId, userId, false, content, Message.SentStatus.SENDING,
				System.currentTimeMillis(), 0);
		post(new Runnable() {
			@Override
			public void run() {
				if (resultCallback != null) {
					resultCallback.onSuccess(message);
				}
			}
		});
		final int id = message.getMessageId();
		if (!connected()) {
			store.updateSentStatus(id, Message.SentStatus.FAILED);
			message.setSentStatus(Message.SentStatus.FAILED);
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(id, ErrorCode.RC_NET_UNAVAILABLE);
					}
				}
			});
			return;
		}
		store.updateSentStatus(id, Message.SentStatus.SENT);
		message.setSentStatus(Message.SentStatus.SENT);
		send(message);
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(id);
				}
			}
		});
	}

	public synchronized void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final SendImageMessageCallback callback) {
		if (store == null || type == null || TextUtils.isEmpty(targetId) || !(content instanceof ImageMessage)) {
			final ErrorCode code = store == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR;
			final Message unsent = Message.obtain(targetId, type, content);
			post(new Runnable() {
				@Override
				public void run() {
					callback.onError(unsent, code);
				}
			});
			return;
		}
		final ImageMessage image = (ImageMessage) content;
		final Message message = store.insert(type, targetId, userId, false, image, Message.SentStatus.SENDING,
				System.currentTimeMillis(), 0);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onAttached(message);
			}
		});
		Uri remote = connected() ? upload(image.getLocalUri() != null ? image.getLocalUri() : image.getThumUri(), message, callback) : null;
		if (remote == null) {
			final ErrorCode code = connected() ? ErrorCode.UNKNOWN : ErrorCode.RC_NET_UNAVAILABLE;
			store.updateSentStatus(message.getMessageId(), Message.SentStatus.FAILED);
			message.setSentStatus(Message.SentStatus.FAILED);
			post(new Runnable() {
				@Override
				public void run() {
					callback.onError(message, code);
				}
			});
			return;
		}
		image.setRemoteUri(remote);
		store.updateContent(message.getMessageId(), image);
		store.updateSentStatus(message.getMessageId(), Message.SentStatus.SENT);
		message.setSentStatus(Message.SentStatus.SENT);
		send(message);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(message);
			}
		});
	}

	/** Copies the picture into the stand-in file server's folder, telling the progress; null on failure. */
	private static Uri upload(Uri local, final Message message, final SendImageMessageCallback callback) {
		if (local == null || local.getPath() == null || !new File(local.getPath()).isFile()) {
			return null;
		}
		File source = new File(local.getPath());
		String root = System.getProperty("stub.rong.media");
		if (TextUtils.isEmpty(root)) {
			root = System.getProperty("java.io.tmpdir") + File.separator + "rong-stand-in-media";
		}
		String name = source.getName();
		int dot = name.lastIndexOf('.');
		File target = new File(root, UUID.randomUUID().toString() + (dot >= 0 ? name.substring(dot) : ".jpg"));
		target.getParentFile().mkdirs();
		long total = Math.max(source.length(), 1);
		long done = 0;
		int reported = -1;
		try {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						final int progress = (int) Math.min(100, done * 100 / total);
						if (progress != reported) {
							reported = progress;
							post(new Runnable() {
								@Override
								public void run() {
									callback.onProgress(message, progress);
								}
							});
						}
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return Uri.fromFile(target);
	}

	// ---- the local store ----

	private <T> void answer(final ResultCallback<T> callback, final T result) {
		if (callback == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(result);
			}
		});
	}

	private <T> boolean noStore(final ResultCallback<T> callback) {
		if (store != null) {
			return false;
		}
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onError(ErrorCode.IPC_DISCONNECT);
				}
			});
		}
		return true;
	}

	/** Every conversation with messages, the latest active first; null when no user is signed in. */
	public synchronized List<Conversation> getConversationList() {
		return store == null ? null : store.conversations();
	}

	/** The conversation, or null when it has no messages. */
	public synchronized void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
		if (!noStore(callback)) {
			answer(callback, store.conversation(type, targetId));
		}
	}

	public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		if (!noStore(callback)) {
			store.markRead(type, targetId);
			answer(callback, Boolean.TRUE);
		}
	}

	/** Stores the received status flags (read, listened) of a message. */
	public synchronized void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
		if (!noStore(callback)) {
			answer(callback, receivedStatus != null && store.setReadStatus(messageId, receivedStatus.getFlag()));
		}
	}

	/** The newest count messages of the conversation, newest first. */
	public synchronized void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
		if (!noStore(callback)) {
			answer(callback, store.before(type, targetId, null, -1, count));
		}
	}

	/** Up to count messages older than oldestMessageId (the newest when it is negative), newest first. */
	public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
			ResultCallback<List<Message>> callback) {
		if (!noStore(callback)) {
			answer(callback, store.before(type, targetId, null, oldestMessageId, count));
		}
	}

	/**
	 * Up to count messages of one kind (objectName, e.g. "RC:TxtMsg") on one side of baseMessageId:
	 * FRONT older ones, newest first; BEHIND newer ones, oldest first.
	 */
	public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int baseMessageId,
			int count, RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
		if (!noStore(callback)) {
			if (direction == RongCommonDefine.GetMessageDirection.BEHIND) {
				answer(callback, store.after(type, targetId, objectName, baseMessageId, count));
			} else {
				answer(callback, store.before(type, targetId, objectName, baseMessageId, count));
			}
		}
	}

	public synchronized void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		if (!noStore(callback)) {
			store.clear(type, targetId);
			answer(callback, Boolean.TRUE);
		}
	}

	public synchronized void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
			Conversation.ConversationNotificationStatus notificationStatus, ResultCallback<Conversation.ConversationNotificationStatus> callback) {
		if (!noStore(callback)) {
			store.setNotificationStatus(type, targetId, notificationStatus);
			answer(callback, notificationStatus);
		}
	}

	public synchronized void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
			ResultCallback<Conversation.ConversationNotificationStatus> callback) {
		if (!noStore(callback)) {
			answer(callback, store.getNotificationStatus(type, targetId));
		}
	}
}
