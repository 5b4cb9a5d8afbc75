/*
 * Keeps one database connection and DaoSession at a time, for the file named "MyCls_" plus an
 * account, and hands out that session's DAOs. getInstance(Context, account) creates the singleton,
 * switches to another account's file when a different non-empty account is passed, and reopens the
 * current account's file after exit() has cleared the session. The static currentDb records whose
 * file is open and outlives exit(). Each DAO getter reads mDaoSession at call time, so it throws a
 * NullPointerException when called after exit() and before the next getInstance(Context, account).
 */
package com.bellenor.myclass.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bellenor.myclass.db.ActivityDao;
import com.bellenor.myclass.db.AdminClassDao;
import com.bellenor.myclass.db.AttachDao;
import com.bellenor.myclass.db.ChatConfigDao;
import com.bellenor.myclass.db.ChatUserDao;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.db.ClassAlbumDao;
import com.bellenor.myclass.db.ClassAlbumInfoDao;
import com.bellenor.myclass.db.ClassAlbumNewInfoDao;
import com.bellenor.myclass.db.ClassAlbumOperateDao;
import com.bellenor.myclass.db.ClassDao;
import com.bellenor.myclass.db.ClassMessageDao;
import com.bellenor.myclass.db.ClassroomDao;
import com.bellenor.myclass.db.ClsKidRelationDao;
import com.bellenor.myclass.db.CommentDao;
import com.bellenor.myclass.db.DaoMaster;
import com.bellenor.myclass.db.DaoSession;
import com.bellenor.myclass.db.EducationBureauMessageDao;
import com.bellenor.myclass.db.EntryNoticeMessageDao;
import com.bellenor.myclass.db.ExamSubjectDao;
import com.bellenor.myclass.db.FrequentDao;
import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.db.MessageNotificationDao;
import com.bellenor.myclass.db.NoticeDao;
import com.bellenor.myclass.db.NoticeDraftDao;
import com.bellenor.myclass.db.NoticeSendDao;
import com.bellenor.myclass.db.NotificationDraftDeleteDao;
import com.bellenor.myclass.db.NotificationReadDao;
import com.bellenor.myclass.db.NotificationReceiverDeleteDao;
import com.bellenor.myclass.db.NotificationSendDeleteDao;
import com.bellenor.myclass.db.RoomDao;
import com.bellenor.myclass.db.SchoolDao;
import com.bellenor.myclass.db.SchoolMessageDao;
import com.bellenor.myclass.db.ScoreReportDao;
import com.bellenor.myclass.db.StatusAtdDao;
import com.bellenor.myclass.db.SystemMessageDao;
import com.bellenor.myclass.db.TeachClassDao;

public class DbManager {
	private static DbManager mDbManager;
	
	/**
	 * Account of the open database file; it starts as "" and is set each time a file is opened.
	 */
	private static String currentDb="";
	/**
	 * Prefix of every database file name; the account is appended unchanged.
	 */
	private String db_name_pre = "MyCls_";
	private DaoMaster.DevOpenHelper mDevOpenHelper=null;
	private SQLiteDatabase db=null;
	private DaoMaster mDaoMaster=null;
	private DaoSession mDaoSession=null;

	/**
	 * Opens or creates the file through DevOpenHelper and takes a writable connection, then builds
	 * the DaoMaster and the session on it; the account becomes currentDb.
	 */
	private DbManager(Context mContext,String account) {
		mDevOpenHelper = new DaoMaster.DevOpenHelper(mContext,	db_name_pre+account,
				null);
		db= mDevOpenHelper.getWritableDatabase();
		mDaoMaster = new DaoMaster(db);
		mDaoSession = mDaoMaster.newSession();
		currentDb=account;
	}
	
	/**
	 * Returns the existing instance as it is: null before the first getInstance(Context, account),
	 * and it never reopens a database cleared by exit().
	 */
	public static DbManager getInstance(){
		return mDbManager;
	}
	

	/**
	 * With currentDb "1001", passing "1002" closes MyCls_1001 and opens MyCls_1002. Passing
	 * "1001", "" or null keeps the file, and reopens MyCls_1001 only if exit() has left
	 * mDaoSession null. A first call with "" opens the file named "MyCls_" and sets currentDb to
	 * "".
	 */
	public static synchronized DbManager getInstance(Context mContext,String account) {
		if (mDbManager == null) {
			mDbManager = new DbManager(mContext, account);
		} else {
			// An empty account never triggers a switch, so it just reuses the current file.
			if(mDbManager!=null&&!currentDb.equals(account)&&!TextUtils.isEmpty(account)){
				mDbManager.changeDbByAccout(mContext, account);
			} else if (mDbManager.mDaoSession == null) {
				mDbManager.changeDbByAccout(mContext, currentDb);
			}
		}
		return mDbManager;
	}

	/**
	 * Closes the old connection and helper before opening the new file, so two account databases
	 * are not left open at once; both checks allow for fields that exit() has set to null.
	 */
	private void changeDbByAccout(Context mContext, String mAccount) {
		if (db!=null &&db.isOpen()) {
			db.close();
		}
		if (mDevOpenHelper!=null) {
			mDevOpenHelper.close();
		}
		mDevOpenHelper = new DaoMaster.DevOpenHelper(mContext, db_name_pre
				+ mAccount, null);
		db= mDevOpenHelper.getWritableDatabase();
		mDaoMaster = new DaoMaster(db);
		mDaoSession = mDaoMaster.newSession();
		currentDb = mAccount;
	}
	
	
	/**
	 * Every getter below reads the session current at call time; a DAO kept from before an account
	 * switch belongs to the session that was replaced.
	 */
	public AttachDao getAttachDao() {
		return mDaoSession.getAttachDao();
	}
	
	public MessageDao getMessageDao(){
		return mDaoSession.getMessageDao();
	}

	public ClassMessageDao getClassMessageDao() {
		return mDaoSession.getClassMessageDao();
	}
	
	
	public SchoolMessageDao getSchoolMessageDao() {
		return mDaoSession.getSchoolMessageDao();
	}

	public SystemMessageDao getSystemMessageDao() {
		return mDaoSession.getSystemMessageDao();
	}
	
	public EntryNoticeMessageDao getEntryNoticeMessageDao(){
		return mDaoSession.getEntryNoticeMessageDao();
	}
	
	public NoticeDao getNoticeDao() {
		return mDaoSession.getNoticeDao();
	}
	
	public NoticeDraftDao getNoticeDraftDao() {
		return mDaoSession.getNoticeDraftDao();
	}
	
	public ChildDao getChildDao() {
		return mDaoSession.getChildDao();
	}
	
	public NoticeSendDao getNoticeSendDao(){
		return mDaoSession.getNoticeSendDao();
	}
	
	public NotificationReadDao getNotificationReadDao(){
		return mDaoSession.getNotificationReadDao();
	}
	
	public ScoreReportDao getScoreReportDao(){
		return mDaoSession.getScoreReportDao();
	}
	
	public SchoolDao getSchoolDao(){
		return mDaoSession.getSchoolDao();
	}

	public ClassDao getClassDao(){
		return mDaoSession.getClassDao();
	}
	
	public ClsKidRelationDao getClsKidRelationDao(){
		return mDaoSession.getClsKidRelationDao();
	}
	
	public ExamSubjectDao getExamSubjectDao(){
		return mDaoSession.getExamSubjectDao();
	}
	
	public ChatUserDao getChatUserDao(){
		return mDaoSession.getChatUserDao();
	}

	public ActivityDao getActivityDao(){
		return mDaoSession.getActivityDao();
	}
	
	public NotificationReceiverDeleteDao getNotificationReceiverDeleteDao(){
		return mDaoSession.getNotificationReceiverDeleteDao();
	}
	
	public NotificationSendDeleteDao getNotificationSendDeleteDao(){
		return mDaoSession.getNotificationSendDeleteDao();
	}
	
	public NotificationDraftDeleteDao getNotificationDraftDeleteDao(){
		return mDaoSession.getNotificationDraftDeleteDao();
	}
	
	public FrequentDao getFrequentDao(){
		return mDaoSession.getFrequentDao();
	}
	public ChatConfigDao getChatConfigDao(){
		return mDaoSession.getChatConfigDao();
	}
	public TeachClassDao getTeachClassDao(){
		return mDaoSession.getTeachClassDao();
	}
	public AdminClassDao getAdminClassDao(){
		return mDaoSession.getAdminClassDao();
	}
	public MessageNotificationDao getMessageNotificationDao(){
		return mDaoSession.getMessageNotificationDao();
	}
	public RoomDao getRoomDao(){
		return mDaoSession.getRoomDao();
	}
	public StatusAtdDao getStatusAtdDao(){
		return mDaoSession.getStatusAtdDao();
	}
	public ClassroomDao getClassroomDao(){
		return mDaoSession.getClassroomDao();
	}
	public EducationBureauMessageDao getEducationBureauMessageDao(){
		return mDaoSession.getEducationBureauMessageDao();
	}
	public ClassAlbumDao getClassAlbumDao(){
		return mDaoSession.getClassAlbumDao();
	}
	public ClassAlbumInfoDao getClassAlbumInfoDao(){
		return mDaoSession.getClassAlbumInfoDao();
	}
	public ClassAlbumNewInfoDao getClassAlbumNewInfoDao(){
		return mDaoSession.getClassAlbumNewInfoDao();
	}
	public CommentDao getCommentDao(){
		return mDaoSession.getCommentDao();
	}
	public ClassAlbumOperateDao getClassAlbumOperateDao(){
		return mDaoSession.getClassAlbumOperateDao();
	}
	
	
	/**
	 * Releases the connection and session only. mDbManager and currentDb stay as they are, so a
	 * later getInstance with the same or an empty account reopens currentDb on this instance. A
	 * different account reopens a database through changeDbByAccout.
	 */
	public void exit() {
		// Setting each field to null after closing it lets a later changeDbByAccout skip its close
		// steps.
		if (db!=null &&db.isOpen()) {
			db.close();
			db=null;
		}

		if (mDevOpenHelper != null) {
			mDevOpenHelper.close();
			mDevOpenHelper = null;
		}

		// getInstance(Context, account) tests for this null session to decide whether to reopen
		// currentDb.
		if (mDaoSession != null) {
			mDaoSession = null;
		}

		if (mDaoMaster != null) {
			mDaoMaster = null;
		}
		
	}
}
