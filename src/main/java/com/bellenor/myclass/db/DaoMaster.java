/*
 * Defines the database schema through greenDAO. One list of DAO classes is used to create every
 * table, drop every table and register every DAO, and the registered configs go to each session it
 * opens. OpenHelper binds the Android SQLiteOpenHelper to SCHEMA_VERSION and builds all tables
 * when the database is new. DevOpenHelper brings an older database up to date by adding or
 * rebuilding tables according to its stored version. A DaoMaster wraps an already opened
 * SQLiteDatabase, such as one from either helper, and newSession is then called to reach the DAOs.
 */
package com.bellenor.myclass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

// 数据库版本控制
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed both to the SQLiteOpenHelper in OpenHelper and to the superclass in the constructor.
	 * When a device's stored version is lower than this number, Android calls onUpgrade. Raising
	 * it therefore needs a matching change in every case of DevOpenHelper.onUpgrade.
	 */
	public static final int SCHEMA_VERSION = 8;

	/**
	 * The flag is handed to each DAO's createTable. OpenHelper.onCreate passes false because the
	 * database is expected to be empty. A caller that may meet existing tables should pass true so
	 * that they are skipped. A DAO added to the schema must appear here, in dropAllTables, in the
	 * constructor's registrations and in the upgrade cases.
	 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		NotificationReceiverDeleteDao.createTable(db, ifNotExists);
		NotificationSendDeleteDao.createTable(db, ifNotExists);
		NotificationDraftDeleteDao.createTable(db, ifNotExists);
		NotificationReadDao.createTable(db, ifNotExists);
		ScoreDeleteDao.createTable(db, ifNotExists);
		ScoreReadDao.createTable(db, ifNotExists);
		ScoreReportDao.createTable(db, ifNotExists);
		StudentExaminationDao.createTable(db, ifNotExists);
		
		NoticeSendDao.createTable(db, ifNotExists);
		AttachDao.createTable(db, ifNotExists);
		
		NoticeDao.createTable(db, ifNotExists);
		ExaminationDao.createTable(db, ifNotExists);		
		MessageDao.createTable(db, ifNotExists);
		SchoolMessageDao.createTable(db, ifNotExists);
		ClassMessageDao.createTable(db, ifNotExists);
		SystemMessageDao.createTable(db, ifNotExists);
		ChildDao.createTable(db, ifNotExists);
		UserDao.createTable(db, ifNotExists);
		ClassDao.createTable(db, ifNotExists);
		SchoolDao.createTable(db, ifNotExists);
		ClsKidRelationDao.createTable(db, ifNotExists);
		ExamSubjectDao.createTable(db, ifNotExists);
		
		EntryNoticeMessageDao.createTable(db, ifNotExists);
		ChatUserDao.createTable(db, ifNotExists);
		NoticeDraftDao.createTable(db, ifNotExists);
		ActivityDao.createTable(db, ifNotExists);
		
		FrequentDao.createTable(db, ifNotExists);
		ChatConfigDao.createTable(db, ifNotExists);
		
		TeachClassDao.createTable(db, ifNotExists);
		AdminClassDao.createTable(db, ifNotExists);
		
		MessageNotificationDao.createTable(db, ifNotExists);
		
		RoomDao.createTable(db, ifNotExists);
		StatusAtdDao.createTable(db, ifNotExists);
		ClassroomDao.createTable(db, ifNotExists);
		
		EducationBureauMessageDao.createTable(db, ifNotExists);
		
		ClassAlbumDao.createTable(db, ifNotExists);
		ClassAlbumInfoDao.createTable(db, ifNotExists);
		ClassAlbumNewInfoDao.createTable(db, ifNotExists);
		CommentDao.createTable(db, ifNotExists);
		ClassAlbumOperateDao.createTable(db, ifNotExists);
	}
	
	/**
	 * Mirrors createAllTables table for table, so all stored rows are lost. With ifExists true, as
	 * the version 1 upgrade passes it, a table that was never created is skipped instead of making
	 * the drop fail.
	 */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		NotificationReceiverDeleteDao.dropTable(db, ifExists);
		NotificationSendDeleteDao.dropTable(db, ifExists);
		NotificationDraftDeleteDao.dropTable(db, ifExists);
		NotificationReadDao.dropTable(db, ifExists);
		ScoreDeleteDao.dropTable(db, ifExists);
		ScoreReadDao.dropTable(db, ifExists);
		ScoreReportDao.dropTable(db, ifExists);
		StudentExaminationDao.dropTable(db, ifExists);
		
		NoticeSendDao.dropTable(db, ifExists);
		AttachDao.dropTable(db, ifExists);
		
		NoticeDao.dropTable(db, ifExists);
		ExaminationDao.dropTable(db, ifExists);
		MessageDao.dropTable(db, ifExists);
		
		SchoolMessageDao.dropTable(db, ifExists);
		ClassMessageDao.dropTable(db, ifExists);
		SystemMessageDao.dropTable(db, ifExists);
		ChildDao.dropTable(db, ifExists);
		ClassDao.dropTable(db, ifExists);
		UserDao.dropTable(db, ifExists);
		SchoolDao.dropTable(db, ifExists);
		ClsKidRelationDao.dropTable(db, ifExists);
		ExamSubjectDao.dropTable(db, ifExists);
		
		EntryNoticeMessageDao.dropTable(db, ifExists);
		ChatUserDao.dropTable(db, ifExists);
		
		NoticeDraftDao.dropTable(db, ifExists);
		ActivityDao.dropTable(db, ifExists);
		
		FrequentDao.dropTable(db, ifExists);
		ChatConfigDao.dropTable(db, ifExists);
		
		TeachClassDao.dropTable(db, ifExists);
		AdminClassDao.dropTable(db, ifExists);
		
		MessageNotificationDao.dropTable(db, ifExists);
		RoomDao.dropTable(db, ifExists);
		StatusAtdDao.dropTable(db, ifExists);
		ClassroomDao.dropTable(db, ifExists);
		
		EducationBureauMessageDao.dropTable(db, ifExists);
		
		ClassAlbumDao.dropTable(db, ifExists);
		ClassAlbumInfoDao.dropTable(db, ifExists);
		ClassAlbumNewInfoDao.dropTable(db, ifExists);
		CommentDao.dropTable(db, ifExists);
		ClassAlbumOperateDao.dropTable(db, ifExists);
	}
	
	/**
	 * Upgrades the database to the current schema depending on the old schema version.
	 */
	public static class DevOpenHelper extends OpenHelper {

		private Context mContext;
		
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
			mContext = context;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			switch(oldVersion) {
				//当旧版本为1时，drop之后重新create
				case 1: {
					// Dropping first is what lets onCreate, which passes false to createAllTables,
					// build every table without colliding with the old ones. The cost is that all
					// data from a version 1 database is discarded.
					dropAllTables(db, true);
					onCreate(db);
				}
					break;
				//旧版本2
				case 2: {
					// A dropTable followed by createTable gives the table its current columns but
					// loses its rows. A createTable alone, with true, adds a missing table and
					// leaves an existing one and its data as they were.
					MessageDao.dropTable(db,true);
					MessageDao.createTable(db,true);
					
					NoticeDao.dropTable(db, true);
					NoticeDao.createTable(db, true);
					
					NoticeSendDao.dropTable(db, true);
					NoticeSendDao.createTable(db, true);
					
					NoticeDraftDao.dropTable(db, true);
					NoticeDraftDao.createTable(db, true);
					
					NotificationReceiverDeleteDao.createTable(db, true);
					NotificationSendDeleteDao.createTable(db, true);
					NotificationDraftDeleteDao.createTable(db, true);
					
					ActivityDao.createTable(db, true);
					
					UserDao.createTable(db, true);
					
					FrequentDao.createTable(db, true);
					
					ClassDao.dropTable(db, true);
					ClassDao.createTable(db, true);
					
					SchoolDao.dropTable(db, true);
					SchoolDao.createTable(db, true);
					
					ChildDao.dropTable(db, true);
					ChildDao.createTable(db, true);
					
					ChatConfigDao.createTable(db, true);
					
					TeachClassDao.createTable(db, true);
					
					AdminClassDao.createTable(db, true);
					
					MessageNotificationDao.createTable(db, true);
					
					ChatUserDao.createTable(db, true);
					
					RoomDao.createTable(db, true);
					
					StatusAtdDao.createTable(db, true);
					
					ClassroomDao.createTable(db, true);
					
					EducationBureauMessageDao.createTable(db, true);
					
					// AdminClass, TeachClass, Class and later Child are dropped and created again,
					// so whatever the earlier lines in this case left in them, they end this case
					// empty with the newest columns.
					AdminClassDao.dropTable(db, true);
					AdminClassDao.createTable(db, true);
					
					TeachClassDao.dropTable(db, true);
					TeachClassDao.createTable(db, true);
					
					ClassDao.dropTable(db, true);
					ClassDao.createTable(db, true);
					
					ClassAlbumDao.createTable(db, true);
					ClassAlbumInfoDao.createTable(db, true);
					ClassAlbumNewInfoDao.createTable(db, true);
					CommentDao.createTable(db, true);
					ClassAlbumOperateDao.createTable(db, true);
					
					ChildDao.dropTable(db, true);
					ChildDao.createTable(db, true);
				}
					break;
				//旧版本3
				case 3: {
					// Unlike case 2, this case leaves the message, notice draft and notification
					// delete tables alone and rebuilds only the tables whose layout differs from
					// version 3.
					NoticeDao.dropTable(db, true);
					NoticeDao.createTable(db, true);
					
					ActivityDao.createTable(db, true);
					
					UserDao.createTable(db, true);
					
					FrequentDao.createTable(db, true);
					
					ClassDao.dropTable(db, true);
					ClassDao.createTable(db, true);
					
					SchoolDao.dropTable(db, true);
					SchoolDao.createTable(db, true);
					
					ChildDao.dropTable(db, true);
					ChildDao.createTable(db, true);
					
					ChatConfigDao.createTable(db, true);
					
					TeachClassDao.createTable(db, true);
					
					AdminClassDao.createTable(db, true);
					
					MessageNotificationDao.createTable(db, true);
					
					RoomDao.createTable(db, true);
					
					StatusAtdDao.createTable(db, true);
					
					ClassroomDao.createTable(db, true);
					
					EducationBureauMessageDao.createTable(db, true);
					
					NoticeSendDao.dropTable(db, true);
					NoticeSendDao.createTable(db, true);
					
					AdminClassDao.dropTable(db, true);
					AdminClassDao.createTable(db, true);
					
					TeachClassDao.dropTable(db, true);
					TeachClassDao.createTable(db, true);
					
					ClassDao.dropTable(db, true);
					ClassDao.createTable(db, true);
					
					ClassAlbumDao.createTable(db, true);
					ClassAlbumInfoDao.createTable(db, true);
					ClassAlbumNewInfoDao.createTable(db, true);
					CommentDao.createTable(db, true);
					ClassAlbumOperateDao.createTable(db, true);
					
					ChildDao.dropTable(db, true);
					ChildDao.createTable(db, true);
				}
					break;
				//旧版本4
				case 4: {
					// These tables are created with true, so any already present from version 4
					// keep their rows. The following drop and create pairs rebuild the changed
					// tables.
					RoomDao.createTable(db, true);
					
					StatusAtdDao.createTable(db, true);
					
					ClassroomDao.createTable(db, true);
					
					EducationBureauMessageDao.createTable(db, true);
					
					NoticeSendDao.dropTable(db, true);
					NoticeSendDao.createTable(db, true);
					
					AdminClassDao.dropTable(db, true);
					AdminClassDao.createTable(db, true);
					
					TeachClassDao.dropTable(db, true);
					TeachClassDao.createTable(db, true);
					
					ClassDao.dropTable(db, true);
					ClassDao.createTable(db, true);
					
					ClassAlbumDao.createTable(db, true);
					ClassAlbumInfoDao.createTable(db, true);
					ClassAlbumNewInfoDao.createTable(db, true);
					CommentDao.createTable(db, true);
					ClassAlbumOperateDao.createTable(db, true);
					
					ChildDao.dropTable(db, true);
					ChildDao.createTable(db, true);
				}
					break;
				// 旧版本5
				case 5: {
					RoomDao.createTable(db, true);
					
					StatusAtdDao.createTable(db, true);
					
					ClassroomDao.createTable(db, true);
					
					EducationBureauMessageDao.createTable(db, true);
					
					NoticeSendDao.dropTable(db, true);
					NoticeSendDao.createTable(db, true);
					
					AdminClassDao.dropTable(db, true);
					AdminClassDao.createTable(db, true);
					
					TeachClassDao.dropTable(db, true);
					TeachClassDao.createTable(db, true);
					
					ClassDao.dropTable(db, true);
					ClassDao.createTable(db, true);
					
					ClassAlbumDao.createTable(db, true);
					ClassAlbumInfoDao.createTable(db, true);
					ClassAlbumNewInfoDao.createTable(db, true);
					CommentDao.createTable(db, true);
					ClassAlbumOperateDao.createTable(db, true);
					
					ChildDao.dropTable(db, true);
					ChildDao.createTable(db, true);
				}
					break;
				// 旧版本6
				case 6: {
					// Compared with case 5, the room, attendance and classroom tables are no
					// longer created here; only the bureau message table is added before the
					// shared rebuilds.
					EducationBureauMessageDao.createTable(db, true);
					
					NoticeSendDao.dropTable(db, true);
					NoticeSendDao.createTable(db, true);
					
					AdminClassDao.dropTable(db, true);
					AdminClassDao.createTable(db, true);
					
					TeachClassDao.dropTable(db, true);
					TeachClassDao.createTable(db, true);
					
					ClassDao.dropTable(db, true);
					ClassDao.createTable(db, true);
					
					ClassAlbumDao.createTable(db, true);
					ClassAlbumInfoDao.createTable(db, true);
					ClassAlbumNewInfoDao.createTable(db, true);
					CommentDao.createTable(db, true);
					ClassAlbumOperateDao.createTable(db, true);
					
					ChildDao.dropTable(db, true);
					ChildDao.createTable(db, true);
				}
					break;
				//旧版本7
				case 7: {
					// Going from version 7 to the current schema only changes the Child table,
					// which is rebuilt empty.
					ChildDao.dropTable(db, true);
					ChildDao.createTable(db, true);
				}
					break;
				// Any old version without its own case leaves the schema as it is.
				default: {
					
				}
					break;
			} 
		}
	}
		
		
	/**
	 * Each registerDaoClass adds that DAO's config to daoConfigMap, which both newSession
	 * overloads hand to DaoSession. A DAO missing from this list has no config in any session.
	 */
	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(NotificationReceiverDeleteDao.class);
		registerDaoClass(NotificationSendDeleteDao.class);
		registerDaoClass(NotificationDraftDeleteDao.class);
		registerDaoClass(NotificationReadDao.class);
		registerDaoClass(ScoreDeleteDao.class);
		registerDaoClass(ScoreReadDao.class);
		registerDaoClass(ScoreReportDao.class);
		registerDaoClass(StudentExaminationDao.class);
		
		registerDaoClass(NoticeSendDao.class);
		registerDaoClass(AttachDao.class);
		
		registerDaoClass(NoticeDao.class);
		registerDaoClass(ExaminationDao.class);
		registerDaoClass(MessageDao.class);
		registerDaoClass(SchoolMessageDao.class);
		registerDaoClass(ClassMessageDao.class);
		registerDaoClass(SystemMessageDao.class);
		registerDaoClass(ChildDao.class);
		registerDaoClass(UserDao.class);
		registerDaoClass(ClassDao.class);
		registerDaoClass(SchoolDao.class);
		registerDaoClass(ClsKidRelationDao.class);
		registerDaoClass(ExamSubjectDao.class);
		registerDaoClass(EntryNoticeMessageDao.class);
		registerDaoClass(ChatUserDao.class);
		registerDaoClass(NoticeDraftDao.class);
		registerDaoClass(ActivityDao.class);
		
		registerDaoClass(FrequentDao.class);
		registerDaoClass(ChatConfigDao.class);
		
		registerDaoClass(TeachClassDao.class);
		registerDaoClass(AdminClassDao.class);
		
		registerDaoClass(MessageNotificationDao.class);
		registerDaoClass(RoomDao.class);
		registerDaoClass(StatusAtdDao.class);
		registerDaoClass(ClassroomDao.class);
		
		registerDaoClass(EducationBureauMessageDao.class);
		
		registerDaoClass(ClassAlbumDao.class);
		registerDaoClass(ClassAlbumInfoDao.class);
		registerDaoClass(ClassAlbumNewInfoDao.class);
		registerDaoClass(CommentDao.class);
		registerDaoClass(ClassAlbumOperateDao.class);
	}
	
	@Override
	public DaoSession newSession() {
		// Uses the Session identity scope. In greenDAO this means entities loaded through this
		// session are cached by key, so repeated loads of the same row return the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}
	
	@Override
	public DaoSession newSession(IdentityScopeType type) {
		// Lets the caller choose the identity scope. For example, IdentityScopeType.None makes
		// every load build a fresh object instead of using a cache.
		return new DaoSession(db, type, daoConfigMap);
	}
	
	/**
	 * Left abstract so that a subclass such as DevOpenHelper supplies onUpgrade. Passing
	 * SCHEMA_VERSION here lets Android compare it with the version stored in the database file.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			createAllTables(db, false);
		}
	}
}
