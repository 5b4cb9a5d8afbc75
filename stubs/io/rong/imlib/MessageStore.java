// Stand-in for the Rong IM SDK (no registry serves it): the signed-in user's local message
// store. Like the SDK it is a SQLite file, <filesDir>/<app key>/<user id>/storage, with the
// RCT_MESSAGE table the app's RCDbManager also reads (message_direction 0 sent, 1 received;
// category_id the conversation type value; clazz_name the content's tag; content its JSON).
// Pictures and sounds a message carries are also kept as files where the SDK keeps them:
// <filesDir>/<user id>/image/thumbnail/<id>.jpg, /voice/<id>.amr, /location/<id>.jpg.
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.ProfileNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MessageStore {

	private static final int DIRECTION_SEND = 0;
	private static final int DIRECTION_RECEIVE = 1;

	/** The content kinds by tag, each rebuilt by its (byte[]) constructor. */
	private static final Map<String, Class<? extends MessageContent>> KINDS = new HashMap<String, Class<? extends MessageContent>>();

	static {
		register(TextMessage.class);
		register(ImageMessage.class);
		register(VoiceMessage.class);
		register(LocationMessage.class);
		register(RichContentMessage.class);
		register(CommandNotificationMessage.class);
		register(ContactNotificationMessage.class);
		register(InformationNotificationMessage.class);
		register(ProfileNotificationMessage.class);
	}

	private static void register(Class<? extends MessageContent> kind) {
		KINDS.put(kind.getAnnotation(MessageTag.class).value(), kind);
	}

	static String objectNameOf(MessageContent content) {
		MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
		return tag == null ? null : tag.value();
	}

	private final SQLiteDatabase db;
	private final File mediaDir;

	MessageStore(Context context, String appKey, String userId) {
		File dir = new File(new File(context.getFilesDir(), appKey), userId);
		dir.mkdirs();
		db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "storage"), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS RCT_MESSAGE (id INTEGER PRIMARY KEY AUTOINCREMENT, target_id TEXT NOT NULL,"
				+ " category_id INTEGER NOT NULL, message_direction INTEGER NOT NULL, read_status INTEGER NOT NULL DEFAULT 0,"
				+ " receive_time INTEGER, send_time INTEGER, clazz_name TEXT, content TEXT, send_status INTEGER, sender_id TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS RCT_CONVERSATION (target_id TEXT NOT NULL, category_id INTEGER NOT NULL,"
				+ " block_push INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (target_id, category_id))");
		mediaDir = new File(context.getFilesDir(), userId);
	}

	void close() {
		if (db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Keeps a message (sent: message_direction 0; received: 1, unread) and returns it as read
	 * back, with its new id.
	 */
	Message insert(Conversation.ConversationType type, String targetId, String senderId, boolean received,
			MessageContent content, Message.SentStatus sentStatus, long sentTime, long receivedTime) {
		String objectName = objectNameOf(content);
		ContentValues values = new ContentValues();
		values.put("target_id", targetId);
		values.put("category_id", type.getValue());
		values.put("message_direction", received ? DIRECTION_RECEIVE : DIRECTION_SEND);
		values.put("read_status", 0);
		values.put("receive_time", receivedTime);
		values.put("send_time", sentTime);
		values.put("clazz_name", objectName);
		values.put("content", new String(content.encode(), java.nio.charset.Charset.forName("UTF-8")));
		values.put("send_status", sentStatus.getValue());
		values.put("sender_id", senderId);
		int id = (int) db.insertOrThrow("RCT_MESSAGE", null, values);
		keepMedia(id, content, received);

		Message message = Message.obtain(targetId, type, content);
		message.setMessageId(id);
		message.setMessageDirection(received ? Message.MessageDirection.RECEIVE : Message.MessageDirection.SEND);
		message.setSenderUserId(senderId);
		message.setSentStatus(sentStatus);
		message.setReceivedStatus(new Message.ReceivedStatus(0));
		message.setSentTime(sentTime);
		message.setReceivedTime(receivedTime);
		message.setObjectName(objectName);
		return message;
	}

	void updateSentStatus(int id, Message.SentStatus status) {
		ContentValues values = new ContentValues();
		values.put("send_status", status.getValue());
		db.update("RCT_MESSAGE", values, "id = ?", new String[] { String.valueOf(id) });
	}

	void updateContent(int id, MessageContent content) {
		ContentValues values = new ContentValues();
		values.put("content", new String(content.encode(), java.nio.charset.Charset.forName("UTF-8")));
		db.update("RCT_MESSAGE", values, "id = ?", new String[] { String.valueOf(id) });
	}

	/** Adds the flags to the message's received status; flags once set (read) stay set. */
	boolean setReadStatus(int id, int flag) {
		SQLiteStatement update = db.compileStatement("UPDATE RCT_MESSAGE SET read_status = (read_status | ?) WHERE id = ?");
		try {
			update.bindLong(1, flag);
			update.bindLong(2, id);
			return update.executeUpdateDelete() > 0;
		} finally {
			update.close();
		}
	}

	/** Marks every received message of the conversation read. */
	void markRead(Conversation.ConversationType type, String targetId) {
		db.execSQL("UPDATE RCT_MESSAGE SET read_status = (read_status | 1) WHERE target_id = ? AND category_id = ? AND message_direction = ?",
				new Object[] { targetId, type.getValue(), DIRECTION_RECEIVE });
	}

	void clear(Conversation.ConversationType type, String targetId) {
		db.delete("RCT_MESSAGE", "target_id = ? AND category_id = ?", new String[] { targetId, String.valueOf(type.getValue()) });
	}

	/** Messages with an id below baseId (any id when baseId is negative), newest first. */
	List<Message> before(Conversation.ConversationType type, String targetId, String objectName, int baseId, int count) {
		StringBuilder where = new StringBuilder("target_id = ? AND category_id = ?");
		List<String> args = new ArrayList<String>();
		args.add(targetId);
		args.add(String.valueOf(type.getValue()));
		if (baseId >= 0) {
			where.append(" AND id < ?");
			args.add(String.valueOf(baseId));
		}
		if (objectName != null) {
			where.append(" AND clazz_name = ?");
			args.add(objectName);
		}
		return query(where.toString(), args, "id DESC", count);
	}

	/** Messages with an id above baseId, oldest first. */
	List<Message> after(Conversation.ConversationType type, String targetId, String objectName, int baseId, int count) {
		StringBuilder where = new StringBuilder("target_id = ? AND category_id = ? AND id > ?");
		List<String> args = new ArrayList<String>();
		args.add(targetId);
		args.add(String.valueOf(type.getValue()));
		args.add(String.valueOf(baseId));
		if (objectName != null) {
			where.append(" AND clazz_name = ?");
			args.add(objectName);
		}
		return query(where.toString(), args, "id ASC", count);
	}

	/** The conversation with its latest message, null when it has no messages. */
	Conversation conversation(Conversation.ConversationType type, String targetId) {
		List<String> args = new ArrayList<String>();
		args.add(targetId);
		args.add(String.valueOf(type.getValue()));
		List<Message> latest = query("target_id = ? AND category_id = ?", args, "id DESC", 1);
		if (latest.isEmpty()) {
			return null;
		}
		Message message = latest.get(0);
		Conversation conversation = new Conversation();
		conversation.setConversationType(type);
		conversation.setTargetId(targetId);
		conversation.setLatestMessage(message.getContent());
		conversation.setSenderUserId(message.getSenderUserId());
		conversation.setSentTime(message.getSentTime());
		conversation.setReceivedTime(message.getReceivedTime());
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM RCT_MESSAGE WHERE target_id = ? AND category_id = ? AND message_direction = ? AND (read_status & 1) = 0",
				new String[] { targetId, String.valueOf(type.getValue()), String.valueOf(DIRECTION_RECEIVE) });
		try {
			conversation.setUnreadMessageCount(c.moveToFirst() ? c.getInt(0) : 0);
		} finally {
			c.close();
		}
		return conversation;
	}

	/** Every conversation that has messages, the latest active first. */
	List<Conversation> conversations() {
		List<Conversation> list = new ArrayList<Conversation>();
		Cursor c = db.rawQuery("SELECT target_id, category_id, MAX(id) AS last FROM RCT_MESSAGE GROUP BY target_id, category_id ORDER BY last DESC", null);
		try {
			while (c.moveToNext()) {
				Conversation.ConversationType type = Conversation.ConversationType.setValue(c.getInt(1));
				if (type != null) {
					Conversation conversation = conversation(type, c.getString(0));
					if (conversation != null) {
						list.add(conversation);
					}
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	void setNotificationStatus(Conversation.ConversationType type, String targetId, Conversation.ConversationNotificationStatus status) {
		ContentValues values = new ContentValues();
		values.put("target_id", targetId);
		values.put("category_id", type.getValue());
		values.put("block_push", status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? 1 : 0);
		db.insertWithOnConflict("RCT_CONVERSATION", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	Conversation.ConversationNotificationStatus getNotificationStatus(Conversation.ConversationType type, String targetId) {
		Cursor c = db.rawQuery("SELECT block_push FROM RCT_CONVERSATION WHERE target_id = ? AND category_id = ?",
				new String[] { targetId, String.valueOf(type.getValue()) });
		try {
			if (c.moveToFirst() && c.getInt(0) == 1) {
				return Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
			}
			return Conversation.ConversationNotificationStatus.NOTIFY;
		} finally {
			c.close();
		}
	}

	private List<Message> query(String where, List<String> args, String order, int count) {
		List<Message> list = new ArrayList<Message>();
		Cursor c = db.query("RCT_MESSAGE", null, where, args.toArray(new String[args.size()]), null, null, order,
				String.valueOf(Math.max(count, 0)));
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private Message read(Cursor c) {
		Message message = new Message();
		int id = c.getInt(c.getColumnIndexOrThrow("id"));
		message.setMessageId(id);
		message.setTargetId(c.getString(c.getColumnIndexOrThrow("target_id")));
		message.setConversationType(Conversation.ConversationType.setValue(c.getInt(c.getColumnIndexOrThrow("category_id"))));
		message.setMessageDirection(c.getInt(c.getColumnIndexOrThrow("message_direction")) == DIRECTION_RECEIVE
				? Message.MessageDirection.RECEIVE : Message.MessageDirection.SEND);
		message.setReceivedStatus(new Message.ReceivedStatus(c.getInt(c.getColumnIndexOrThrow("read_status"))));
		message.setReceivedTime(c.getLong(c.getColumnIndexOrThrow("receive_time")));
		message.setSentTime(c.getLong(c.getColumnIndexOrThrow("send_time")));
		message.setSentStatus(Message.SentStatus.setValue(c.getInt(c.getColumnIndexOrThrow("send_status"))));
		message.setSenderUserId(c.getString(c.getColumnIndexOrThrow("sender_id")));
		String objectName = c.getString(c.getColumnIndexOrThrow("clazz_name"));
		message.setObjectName(objectName);
		String json = c.getString(c.getColumnIndexOrThrow("content"));
		MessageContent content = decode(objectName, json);
		if (content != null) {
			attachMedia(id, content);
		}
		message.setContent(content);
		return message;
	}

	/** The content the tag and JSON describe, null for an unknown tag. */
	static MessageContent decode(String objectName, String json) {
		Class<? extends MessageContent> kind = objectName == null ? null : KINDS.get(objectName);
		if (kind == null || json == null) {
			return null;
		}
		try {
			return kind.getConstructor(byte[].class).newInstance((Object) json.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	private File imageFile(int id) {
		return new File(mediaDir, "image" + File.separator + "thumbnail" + File.separator + id + ".jpg");
	}

	private File voiceFile(int id) {
		return new File(mediaDir, "voice" + File.separator + id + ".amr");
	}

	private File locationFile(int id) {
		return new File(mediaDir, "location" + File.separator + id + ".jpg");
	}

	/** Writes the picture or sound of a new message to its file; a received one then uses it. */
	private void keepMedia(int id, MessageContent content, boolean received) {
		if (content instanceof ImageMessage) {
			ImageMessage image = (ImageMessage) content;
			if (write(imageFile(id), image.getBase64()) && (received || image.getThumUri() == null)) {
				image.setThumUri(Uri.fromFile(imageFile(id)));
			}
		} else if (content instanceof VoiceMessage) {
			VoiceMessage voice = (VoiceMessage) content;
			if (write(voiceFile(id), voice.getBase64()) && (received || voice.getUri() == null)) {
				voice.setUri(Uri.fromFile(voiceFile(id)));
			}
		} else if (content instanceof LocationMessage) {
			LocationMessage location = (LocationMessage) content;
			if (write(locationFile(id), location.getBase64()) && received) {
				location.setImgUri(Uri.fromFile(locationFile(id)));
			}
		}
	}

	/** Points a message read back at its kept files. */
	private void attachMedia(int id, MessageContent content) {
		if (content instanceof ImageMessage && imageFile(id).isFile()) {
			((ImageMessage) content).setThumUri(Uri.fromFile(imageFile(id)));
		} else if (content instanceof VoiceMessage && voiceFile(id).isFile()) {
			((VoiceMessage) content).setUri(Uri.fromFile(voiceFile(id)));
		} else if (content instanceof LocationMessage && locationFile(id).isFile()) {
			((LocationMessage) content).setImgUri(Uri.fromFile(locationFile(id)));
		}
	}

	private static boolean write(File file, String base64) {
		if (TextUtils.isEmpty(base64)) {
			return false;
		}
		try {
			byte[] data = Base64.decode(base64, Base64.DEFAULT);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
