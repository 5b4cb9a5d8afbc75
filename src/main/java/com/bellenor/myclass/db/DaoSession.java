/*
 * Builds the data access object for each table over one SQLiteDatabase and hands them out through
 * getters. For each DAO, the constructor takes the config registered in daoConfigMap, clones it,
 * gives the clone an identity scope of the requested type, and constructs the DAO with that config
 * and this session. It then registers each DAO under its entity class, so AbstractDaoSession's
 * generic insert, update, delete and load calls can find the right DAO from an entity's class. The
 * config fields keep hold of the identity scopes that clear() empties; none of these fields is
 * reassigned after construction.
 */
package com.bellenor.myclass.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import com.bellenor.myclass.model.Activity;
import com.bellenor.myclass.model.ChatConfig;
import com.bellenor.myclass.model.ChatUser;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.ClassAlbumInfo;
import com.bellenor.myclass.model.ClassAlbumNewInfo;
import com.bellenor.myclass.model.ClassAlbumOperate;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.ClassMessage;
import com.bellenor.myclass.model.ClsKidRelation;
import com.bellenor.myclass.model.Comment;
import com.bellenor.myclass.model.EducationBureauMessage;
import com.bellenor.myclass.model.EntryNoticeMessage;
import com.bellenor.myclass.model.ExamSubjectBean;
import com.bellenor.myclass.model.ExaminationInfoBean;
import com.bellenor.myclass.model.Frequent;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.model.MessageNotification;
import com.bellenor.myclass.model.NoticeDraftBean.NoticeDraft;
import com.bellenor.myclass.model.NoticeReceiveBean;
import com.bellenor.myclass.model.NoticeSendBean;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.model.NotificationDraftDelete;
import com.bellenor.myclass.model.NotificationReceiverDelete;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.model.SchoolMessageBean;
import com.bellenor.myclass.model.ScoreReportBean;
import com.bellenor.myclass.model.StudentExaminationInfoBean;
import com.bellenor.myclass.model.SystemMessage;
import com.bellenor.myclass.model.User;
import com.bellenor.myclass.model.rongbo.ClassroomBean;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 一个数据库连接上的所有Dao。每个Dao的配置从DaoMaster注册的daoConfigMap复制一份，
 * 再按会话的IdentityScopeType建自己的实体缓存，所以不同会话互不共享缓存。
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the registered configs; each holds the identity scope its DAO
     * caches entities in, which is why clear() goes through these fields rather than the DAOs.
     */
    private final DaoConfig notificationReceiverDeleteDaoConfig;
    private final DaoConfig notificationSendDeleteDaoConfig;
    private final DaoConfig notificationDraftDeleteDaoConfig;
    private final DaoConfig notificationReadDaoConfig;
    private final DaoConfig scoreDeleteDaoConfig;
    private final DaoConfig scoreReadDaoConfig;
    private final DaoConfig scoreReportDaoConfig;
    private final DaoConfig studentExaminationDaoConfig;
    private final DaoConfig noticeSendDaoConfig;
    private final DaoConfig attachDaoConfig;
    private final DaoConfig noticeDaoConfig;
    private final DaoConfig examinationDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig schoolMessageDaoConfig;
    private final DaoConfig classMessageDaoConfig;
    private final DaoConfig systemMessageDaoConfig;
    private final DaoConfig childDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig classDaoConfig;
    private final DaoConfig schoolDaoConfig;
    private final DaoConfig clsKidRelationDaoConfig;
    private final DaoConfig examSubjectDaoConfig;
    private final DaoConfig entryNoticeMessageDaoConfig;
    private final DaoConfig chatUserDaoConfig;
    private final DaoConfig noticeDraftDaoConfig;
    private final DaoConfig activityDaoConfig;
    private final DaoConfig frequentDaoConfig;
    private final DaoConfig chatConfigDaoConfig;
    private final DaoConfig teachClassDaoConfig;
    private final DaoConfig adminClassDaoConfig;
    private final DaoConfig messageNotificationDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig statusAtdDaoConfig;
    private final DaoConfig classroomDaoConfig;
    private final DaoConfig educationBureauMessageDaoConfig;
    private final DaoConfig classAlbumDaoConfig;
    private final DaoConfig classAlbumInfoDaoConfig;
    private final DaoConfig classAlbumNewInfoDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig classAlbumOperateDaoConfig;

    /**
     * One DAO per table, built once in the constructor and returned unchanged by its getter, so
     * every caller of a getter shares that DAO and its cache.
     */
    private final NotificationReceiverDeleteDao notificationReceiverDeleteDao;
    private final NotificationSendDeleteDao notificationSendDeleteDao;
    private final NotificationDraftDeleteDao notificationDraftDeleteDao;
    private final NotificationReadDao notificationReadDao;
    private final ScoreDeleteDao scoreDeleteDao;
    private final ScoreReadDao scoreReadDao;
    private final ScoreReportDao scoreReportDao;
    private final StudentExaminationDao studentExaminationDao;
    private final NoticeSendDao noticeSendDao;
    private final AttachDao attachDao;
    private final NoticeDao noticeDao;
    private final ExaminationDao examinationDao;
    private final MessageDao messageDao;
    private final SchoolMessageDao schoolMessageDao;
    private final ClassMessageDao classMessageDao;
    private final SystemMessageDao systemMessageDao;
    private final ChildDao childDao;
    private final UserDao userDao;
    private final ClassDao classDao;
    private final SchoolDao schoolDao;
    private final ClsKidRelationDao clsKidRelationDao;
    private final ExamSubjectDao examSubjectDao;
    private final EntryNoticeMessageDao entryNoticeMessageDao;
    private final ChatUserDao chatUserDao;
    private final NoticeDraftDao noticeDraftDao;
    private final ActivityDao activityDao;
    private final FrequentDao frequentDao;
    private final ChatConfigDao chatConfigDao;
    private final TeachClassDao teachClassDao;
    private final AdminClassDao adminClassDao;
    private final MessageNotificationDao messageNotificationDao;
    private final RoomDao roomDao;
    private final StatusAtdDao statusAtdDao;
    private final ClassroomDao classroomDao;
    private final EducationBureauMessageDao educationBureauMessageDao;
    private final ClassAlbumDao classAlbumDao;
    private final ClassAlbumInfoDao classAlbumInfoDao;
    private final ClassAlbumNewInfoDao classAlbumNewInfoDao;
    private final CommentDao commentDao;
    private final ClassAlbumOperateDao classAlbumOperateDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below: Map.get returns null for a
     * missing class, and the clone call on it then throws NullPointerException, aborting the whole
     * session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the shared config in daoConfigMap free of this session's cache, so a
        // second session built from the same map starts with its own empty scope.
        notificationReceiverDeleteDaoConfig = daoConfigMap.get(NotificationReceiverDeleteDao.class).clone();
        // The scope has to be set before the DAO is created, because the DAO takes its cache from
        // the config it receives.
        notificationReceiverDeleteDaoConfig.initIdentityScope(type);
        // Passing this lets the DAO reach the session's other DAOs; the session is still being
        // constructed at this point, so the DAO gets a session whose later fields are not yet
        // assigned.
        notificationReceiverDeleteDao = new NotificationReceiverDeleteDao(notificationReceiverDeleteDaoConfig, this);

        notificationSendDeleteDaoConfig = daoConfigMap.get(NotificationSendDeleteDao.class).clone();
        notificationSendDeleteDaoConfig.initIdentityScope(type);
        notificationSendDeleteDao = new NotificationSendDeleteDao(notificationSendDeleteDaoConfig, this);

        notificationDraftDeleteDaoConfig = daoConfigMap.get(NotificationDraftDeleteDao.class).clone();
        notificationDraftDeleteDaoConfig.initIdentityScope(type);
        notificationDraftDeleteDao = new NotificationDraftDeleteDao(notificationDraftDeleteDaoConfig, this);

        notificationReadDaoConfig = daoConfigMap.get(NotificationReadDao.class).clone();
        notificationReadDaoConfig.initIdentityScope(type);
        notificationReadDao = new NotificationReadDao(notificationReadDaoConfig, this);

        scoreDeleteDaoConfig = daoConfigMap.get(ScoreDeleteDao.class).clone();
        scoreDeleteDaoConfig.initIdentityScope(type);
        scoreDeleteDao = new ScoreDeleteDao(scoreDeleteDaoConfig, this);

        scoreReadDaoConfig = daoConfigMap.get(ScoreReadDao.class).clone();
        scoreReadDaoConfig.initIdentityScope(type);
        scoreReadDao = new ScoreReadDao(scoreReadDaoConfig, this);

        scoreReportDaoConfig = daoConfigMap.get(ScoreReportDao.class).clone();
        scoreReportDaoConfig.initIdentityScope(type);
        scoreReportDao = new ScoreReportDao(scoreReportDaoConfig, this);

        studentExaminationDaoConfig = daoConfigMap.get(StudentExaminationDao.class).clone();
        studentExaminationDaoConfig.initIdentityScope(type);
        studentExaminationDao = new StudentExaminationDao(studentExaminationDaoConfig, this);

        noticeSendDaoConfig = daoConfigMap.get(NoticeSendDao.class).clone();
        noticeSendDaoConfig.initIdentityScope(type);
        noticeSendDao = new NoticeSendDao(noticeSendDaoConfig, this);

        attachDaoConfig = daoConfigMap.get(AttachDao.class).clone();
        attachDaoConfig.initIdentityScope(type);
        attachDao = new AttachDao(attachDaoConfig, this);

        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);
        noticeDao = new NoticeDao(noticeDaoConfig, this);

        examinationDaoConfig = daoConfigMap.get(ExaminationDao.class).clone();
        examinationDaoConfig.initIdentityScope(type);
        examinationDao = new ExaminationDao(examinationDaoConfig, this);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);
        messageDao = new MessageDao(messageDaoConfig, this);

        schoolMessageDaoConfig = daoConfigMap.get(SchoolMessageDao.class).clone();
        schoolMessageDaoConfig.initIdentityScope(type);
        schoolMessageDao = new SchoolMessageDao(schoolMessageDaoConfig, this);

        classMessageDaoConfig = daoConfigMap.get(ClassMessageDao.class).clone();
        classMessageDaoConfig.initIdentityScope(type);
        classMessageDao = new ClassMessageDao(classMessageDaoConfig, this);

        systemMessageDaoConfig = daoConfigMap.get(SystemMessageDao.class).clone();
        systemMessageDaoConfig.initIdentityScope(type);
        systemMessageDao = new SystemMessageDao(systemMessageDaoConfig, this);

        childDaoConfig = daoConfigMap.get(ChildDao.class).clone();
        childDaoConfig.initIdentityScope(type);
        childDao = new ChildDao(childDaoConfig, this);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);
        userDao = new UserDao(userDaoConfig, this);

        classDaoConfig = daoConfigMap.get(ClassDao.class).clone();
        classDaoConfig.initIdentityScope(type);
        classDao = new ClassDao(classDaoConfig, this);

        schoolDaoConfig = daoConfigMap.get(SchoolDao.class).clone();
        schoolDaoConfig.initIdentityScope(type);
        schoolDao = new SchoolDao(schoolDaoConfig, this);

        // The clone and scope steps are the same for every table; for ClsKidRelation the cache is
        // keyed by the database-generated ID that updateKeyAfterInsert writes back.
        clsKidRelationDaoConfig = daoConfigMap.get(ClsKidRelationDao.class).clone();
        clsKidRelationDaoConfig.initIdentityScope(type);
        clsKidRelationDao = new ClsKidRelationDao(clsKidRelationDaoConfig, this);

        examSubjectDaoConfig = daoConfigMap.get(ExamSubjectDao.class).clone();
        examSubjectDaoConfig.initIdentityScope(type);
        examSubjectDao = new ExamSubjectDao(examSubjectDaoConfig, this);

        entryNoticeMessageDaoConfig = daoConfigMap.get(EntryNoticeMessageDao.class).clone();
        entryNoticeMessageDaoConfig.initIdentityScope(type);
        entryNoticeMessageDao = new EntryNoticeMessageDao(entryNoticeMessageDaoConfig, this);

        chatUserDaoConfig = daoConfigMap.get(ChatUserDao.class).clone();
        chatUserDaoConfig.initIdentityScope(type);
        chatUserDao = new ChatUserDao(chatUserDaoConfig, this);

        noticeDraftDaoConfig = daoConfigMap.get(NoticeDraftDao.class).clone();
        noticeDraftDaoConfig.initIdentityScope(type);
        noticeDraftDao = new NoticeDraftDao(noticeDraftDaoConfig, this);

        activityDaoConfig = daoConfigMap.get(ActivityDao.class).clone();
        activityDaoConfig.initIdentityScope(type);
        activityDao = new ActivityDao(activityDaoConfig, this);

        frequentDaoConfig = daoConfigMap.get(FrequentDao.class).clone();
        frequentDaoConfig.initIdentityScope(type);
        frequentDao = new FrequentDao(frequentDaoConfig, this);

        chatConfigDaoConfig = daoConfigMap.get(ChatConfigDao.class).clone();
        chatConfigDaoConfig.initIdentityScope(type);
        chatConfigDao = new ChatConfigDao(chatConfigDaoConfig, this);

        teachClassDaoConfig = daoConfigMap.get(TeachClassDao.class).clone();
        teachClassDaoConfig.initIdentityScope(type);
        teachClassDao = new TeachClassDao(teachClassDaoConfig, this);

        adminClassDaoConfig = daoConfigMap.get(AdminClassDao.class).clone();
        adminClassDaoConfig.initIdentityScope(type);
        adminClassDao = new AdminClassDao(adminClassDaoConfig, this);

        messageNotificationDaoConfig = daoConfigMap.get(MessageNotificationDao.class).clone();
        messageNotificationDaoConfig.initIdentityScope(type);
        messageNotificationDao = new MessageNotificationDao(messageNotificationDaoConfig, this);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);
        roomDao = new RoomDao(roomDaoConfig, this);

        statusAtdDaoConfig = daoConfigMap.get(StatusAtdDao.class).clone();
        statusAtdDaoConfig.initIdentityScope(type);
        statusAtdDao = new StatusAtdDao(statusAtdDaoConfig, this);

        classroomDaoConfig = daoConfigMap.get(ClassroomDao.class).clone();
        classroomDaoConfig.initIdentityScope(type);
        classroomDao = new ClassroomDao(classroomDaoConfig, this);

        educationBureauMessageDaoConfig = daoConfigMap.get(EducationBureauMessageDao.class).clone();
        educationBureauMessageDaoConfig.initIdentityScope(type);
        educationBureauMessageDao = new EducationBureauMessageDao(educationBureauMessageDaoConfig, this);

        classAlbumDaoConfig = daoConfigMap.get(ClassAlbumDao.class).clone();
        classAlbumDaoConfig.initIdentityScope(type);
        classAlbumDao = new ClassAlbumDao(classAlbumDaoConfig, this);

        classAlbumInfoDaoConfig = daoConfigMap.get(ClassAlbumInfoDao.class).clone();
        classAlbumInfoDaoConfig.initIdentityScope(type);
        classAlbumInfoDao = new ClassAlbumInfoDao(classAlbumInfoDaoConfig, this);

        classAlbumNewInfoDaoConfig = daoConfigMap.get(ClassAlbumNewInfoDao.class).clone();
        classAlbumNewInfoDaoConfig.initIdentityScope(type);
        classAlbumNewInfoDao = new ClassAlbumNewInfoDao(classAlbumNewInfoDaoConfig, this);

        // The Comment cache is keyed by ACID, which the entity supplies itself, so two Comment
        // objects with the same acid map to one cache entry.
        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);
        commentDao = new CommentDao(commentDaoConfig, this);

        classAlbumOperateDaoConfig = daoConfigMap.get(ClassAlbumOperateDao.class).clone();
        classAlbumOperateDaoConfig.initIdentityScope(type);
        classAlbumOperateDao = new ClassAlbumOperateDao(classAlbumOperateDaoConfig, this);

        // Registration comes only after every DAO exists and maps each entity class to its DAO;
        // the generic session methods look up the DAO by an entity's class, so an unregistered
        // class cannot be passed to them.
        registerDao(NotificationReceiverDelete.class, notificationReceiverDeleteDao);
        registerDao(NotificationSendDelete.class, notificationSendDeleteDao);
        registerDao(NotificationDraftDelete.class, notificationDraftDeleteDao);
        registerDao(NotificationRead.class, notificationReadDao);
        registerDao(ScoreDelete.class, scoreDeleteDao);
        registerDao(ScoreRead.class, scoreReadDao);
        // Several entity types are nested classes of response beans, and the nested class, not the
        // outer bean, is the registered key, so only instances of ScoreReportBean.ScoreReport
        // reach scoreReportDao.
        registerDao(ScoreReportBean.ScoreReport.class, scoreReportDao);
        registerDao(StudentExaminationInfoBean.StudentExamination.class, studentExaminationDao);
        registerDao(NoticeSendBean.NoticeSend.class, noticeSendDao);
        registerDao(NotificationAttach.Attach.class, attachDao);
        registerDao(NoticeReceiveBean.Notice.class, noticeDao);
        registerDao(ExaminationInfoBean.Examination.class, examinationDao);
        registerDao(Message.class, messageDao);
        registerDao(SchoolMessageBean.SchoolMessage.class, schoolMessageDao);
        registerDao(ClassMessage.class, classMessageDao);
        registerDao(SystemMessage.class, systemMessageDao);
        // ChildBean.Child, like the other nested types here, is registered under its own class
        // object, so saving a ChildBean itself does not find childDao.
        registerDao(ChildBean.Child.class, childDao);
        registerDao(User.class, userDao);
        // ClassDetailBean supplies three separate entity types, ClassInfo, TeachClassInfo and
        // AdminClassInfo, each mapped to its own DAO.
        registerDao(ClassDetailBean.ClassInfo.class, classDao);
        registerDao(School.class, schoolDao);
        registerDao(ClsKidRelation.class, clsKidRelationDao);
        registerDao(ExamSubjectBean.ExamSubject.class, examSubjectDao);
        registerDao(EntryNoticeMessage.class, entryNoticeMessageDao);
        registerDao(ChatUser.class, chatUserDao);
        registerDao(NoticeDraft.class, noticeDraftDao);
        registerDao(Activity.class, activityDao);
        registerDao(Frequent.class, frequentDao);
        registerDao(ChatConfig.class, chatConfigDao);
        registerDao(ClassDetailBean.TeachClassInfo.class, teachClassDao);
        registerDao(ClassDetailBean.AdminClassInfo.class, adminClassDao);
        registerDao(MessageNotification.class, messageNotificationDao);
        // Room and StatusAtd are both nested in RongboTeacherLoginInfo but are registered as
        // distinct keys with distinct DAOs.
        registerDao(RongboTeacherLoginInfo.Room.class, roomDao);
        registerDao(RongboTeacherLoginInfo.StatusAtd.class, statusAtdDao);
        registerDao(ClassroomBean.Classroom.class, classroomDao);
        registerDao(EducationBureauMessage.class, educationBureauMessageDao);
        registerDao(ClassAlbum.class, classAlbumDao);
        registerDao(ClassAlbumInfo.class, classAlbumInfoDao);
        registerDao(ClassAlbumNewInfo.class, classAlbumNewInfoDao);
        // This registration ties Comment objects to commentDao, so the session's generic methods
        // store them in the COMMENT table keyed by acid.
        registerDao(Comment.class, commentDao);
        registerDao(ClassAlbumOperate.class, classAlbumOperateDao);
    }

    /**
     * 清空每个Dao的实体缓存，之后的查询重新从数据库读取。
     */
    public void clear() {
        // Clearing runs through every config in the same order as construction, emptying only this
        // session's scopes; the database rows are untouched and other sessions keep their caches.
        notificationReceiverDeleteDaoConfig.getIdentityScope().clear();
        notificationSendDeleteDaoConfig.getIdentityScope().clear();
        notificationDraftDeleteDaoConfig.getIdentityScope().clear();
        notificationReadDaoConfig.getIdentityScope().clear();
        scoreDeleteDaoConfig.getIdentityScope().clear();
        scoreReadDaoConfig.getIdentityScope().clear();
        scoreReportDaoConfig.getIdentityScope().clear();
        studentExaminationDaoConfig.getIdentityScope().clear();
        noticeSendDaoConfig.getIdentityScope().clear();
        attachDaoConfig.getIdentityScope().clear();
        noticeDaoConfig.getIdentityScope().clear();
        examinationDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        schoolMessageDaoConfig.getIdentityScope().clear();
        classMessageDaoConfig.getIdentityScope().clear();
        systemMessageDaoConfig.getIdentityScope().clear();
        childDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        classDaoConfig.getIdentityScope().clear();
        schoolDaoConfig.getIdentityScope().clear();
        clsKidRelationDaoConfig.getIdentityScope().clear();
        examSubjectDaoConfig.getIdentityScope().clear();
        entryNoticeMessageDaoConfig.getIdentityScope().clear();
        chatUserDaoConfig.getIdentityScope().clear();
        noticeDraftDaoConfig.getIdentityScope().clear();
        activityDaoConfig.getIdentityScope().clear();
        frequentDaoConfig.getIdentityScope().clear();
        chatConfigDaoConfig.getIdentityScope().clear();
        teachClassDaoConfig.getIdentityScope().clear();
        adminClassDaoConfig.getIdentityScope().clear();
        messageNotificationDaoConfig.getIdentityScope().clear();
        roomDaoConfig.getIdentityScope().clear();
        statusAtdDaoConfig.getIdentityScope().clear();
        classroomDaoConfig.getIdentityScope().clear();
        educationBureauMessageDaoConfig.getIdentityScope().clear();
        classAlbumDaoConfig.getIdentityScope().clear();
        classAlbumInfoDaoConfig.getIdentityScope().clear();
        classAlbumNewInfoDaoConfig.getIdentityScope().clear();
        commentDaoConfig.getIdentityScope().clear();
        classAlbumOperateDaoConfig.getIdentityScope().clear();
    }

    /**
     * Getters return the instance created in the constructor, so repeated calls give the same DAO
     * and share its entity cache.
     */
    public NotificationReceiverDeleteDao getNotificationReceiverDeleteDao() {
        return notificationReceiverDeleteDao;
    }

    public NotificationSendDeleteDao getNotificationSendDeleteDao() {
        return notificationSendDeleteDao;
    }

    public NotificationDraftDeleteDao getNotificationDraftDeleteDao() {
        return notificationDraftDeleteDao;
    }

    public NotificationReadDao getNotificationReadDao() {
        return notificationReadDao;
    }

    public ScoreDeleteDao getScoreDeleteDao() {
        return scoreDeleteDao;
    }

    public ScoreReadDao getScoreReadDao() {
        return scoreReadDao;
    }

    public ScoreReportDao getScoreReportDao() {
        return scoreReportDao;
    }

    public StudentExaminationDao getStudentExaminationDao() {
        return studentExaminationDao;
    }

    public NoticeSendDao getNoticeSendDao() {
        return noticeSendDao;
    }

    public AttachDao getAttachDao() {
        return attachDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

    public ExaminationDao getExaminationDao() {
        return examinationDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public SchoolMessageDao getSchoolMessageDao() {
        return schoolMessageDao;
    }

    public ClassMessageDao getClassMessageDao() {
        return classMessageDao;
    }

    public SystemMessageDao getSystemMessageDao() {
        return systemMessageDao;
    }

    public ChildDao getChildDao() {
        return childDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ClassDao getClassDao() {
        return classDao;
    }

    public SchoolDao getSchoolDao() {
        return schoolDao;
    }

    /**
     * Returns the DAO for CLS_KID_RELATION, whose entities get their ID from the database on
     * insert.
     */
    public ClsKidRelationDao getClsKidRelationDao() {
        return clsKidRelationDao;
    }

    public ExamSubjectDao getExamSubjectDao() {
        return examSubjectDao;
    }

    public EntryNoticeMessageDao getEntryNoticeMessageDao() {
        return entryNoticeMessageDao;
    }

    public ChatUserDao getChatUserDao() {
        return chatUserDao;
    }

    public NoticeDraftDao getNoticeDraftDao() {
        return noticeDraftDao;
    }

    public ActivityDao getActivityDao() {
        return activityDao;
    }

    public FrequentDao getFrequentDao() {
        return frequentDao;
    }

    public ChatConfigDao getChatConfigDao() {
        return chatConfigDao;
    }

    public TeachClassDao getTeachClassDao() {
        return teachClassDao;
    }

    public AdminClassDao getAdminClassDao() {
        return adminClassDao;
    }

    public MessageNotificationDao getMessageNotificationDao() {
        return messageNotificationDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public StatusAtdDao getStatusAtdDao() {
        return statusAtdDao;
    }

    public ClassroomDao getClassroomDao() {
        return classroomDao;
    }

    public EducationBureauMessageDao getEducationBureauMessageDao() {
        return educationBureauMessageDao;
    }

    public ClassAlbumDao getClassAlbumDao() {
        return classAlbumDao;
    }

    public ClassAlbumInfoDao getClassAlbumInfoDao() {
        return classAlbumInfoDao;
    }

    public ClassAlbumNewInfoDao getClassAlbumNewInfoDao() {
        return classAlbumNewInfoDao;
    }

    /**
     * Returns the DAO for the COMMENT table, whose entities carry their own ACID key.
     */
    public CommentDao getCommentDao() {
        return commentDao;
    }

    /**
     * Last of the getters; like the others it returns the DAO built in the constructor.
     */
    public ClassAlbumOperateDao getClassAlbumOperateDao() {
        return classAlbumOperateDao;
    }
}
