/*
 * Checks the per-account databases managed by DbManager. DbManager.getInstance(app, id) opens a
 * file named MyCls_<id> in which children, notices and taught classes are written and read back
 * through their DAOs, and a second id gets a separate, empty file. The upgrade test builds a
 * version-2 file by hand with DaoMaster, fills two tables, then reopens it through
 * DaoMaster.DevOpenHelper. That triggers the upgrade to SCHEMA_VERSION, after which it counts what
 * survived.
 */
package com.bellenor.myclass.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.ExamSubjectBean;
import com.bellenor.myclass.model.NoticeReceiveBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** Each account has its own database file; a child and a notice stored there are read back. */
    @Test
    public void userDatabaseKeepsChildrenAndNotices() {
        Application app = RuntimeEnvironment.getApplication();
        DbManager db = DbManager.getInstance(app, "2001");
        // insertOrReplace keys on id 31, so a second write of the same child replaces it rather
        // than failing.
        db.getChildDao().insertOrReplace(new ChildBean.Child(31L, "小明", "父亲", "", "1", "2015-03-01", "", ""));
        db.getNoticeDao().insertOrReplace(new NoticeReceiveBean.Notice(5L, 77, "n5", "王老师", "小明家长", "明天开家长会",
                "2026-12-01 10:00:00", "0", "0", "", 0, "13800000001", "实验小学", "1", "", 1, 1, 9L));

        assertTrue(app.getDatabasePath("MyCls_2001").exists());
        ChildBean.Child child = db.getChildDao().load(31L);
        assertEquals("小明", child.getName());
        assertEquals(Integer.valueOf(77), db.getNoticeDao().load(5L).getNoticeid());
        ClassDetailBean.TeachClassInfo taught = new ClassDetailBean.TeachClassInfo();
        taught.setClassid(12L);
        taught.setTitle("三年级(2)班");
        db.getTeachClassDao().insert(taught);
        // get(0) assumes this insert is the only row in the teach-class table.
        assertEquals("三年级(2)班", db.getTeachClassDao().queryBuilder().list().get(0).getTitle());

        // another account sees its own, empty database
        assertEquals(0, DbManager.getInstance(app, "2002").getChildDao().count());
    }

    /** Upgrading from version 2 keeps the rows of a table it only creates when missing, and empties one it rebuilds. */
    @Test
    public void upgradeKeepsRowsOfTablesItDoesNotRebuild() {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 0 opens the file private to the app, with no cursor factory.
        SQLiteDatabase old = app.openOrCreateDatabase("MyCls_old", 0, null);
        // false creates the tables without an if-not-exists guard, which is fine on a new file.
        DaoMaster.createAllTables(old, false);
        DaoSession session = new DaoMaster(old).newSession();
        session.getExamSubjectDao().insert(new ExamSubjectBean.ExamSubject(3L));
        session.getChildDao().insert(new ChildBean.Child(4L, "小红", "母亲", "", "0", "", "", ""));
        // Marking the file as version 2 makes the helper below see an older version and run its
        // upgrade on open.
        old.setVersion(2);
        old.close();

        // getWritableDatabase is what performs the upgrade from 2 to SCHEMA_VERSION.
        SQLiteDatabase upgraded = new DaoMaster.DevOpenHelper(app, "MyCls_old", null).getWritableDatabase();
        DaoSession after = new DaoMaster(upgraded).newSession();
        assertEquals(DaoMaster.SCHEMA_VERSION, upgraded.getVersion());
        assertEquals(1, after.getExamSubjectDao().count());
        assertEquals(0, after.getChildDao().count());
        upgraded.close();
    }
}
