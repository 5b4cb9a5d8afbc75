/*
 * Exercises the ways a user joins a class: searching by class number as a teacher or as a parent,
 * finding a head teacher through the phone's address book, and the single join screen with its
 * identity and child pickers. Each test seeds a class through ClassTestSupport and then signs in
 * as the user the phone should act for. Each screen is built from the intent the previous one
 * started, and picker results are handed back with receiveResult. Server replies arrive later, so
 * steps wait on a list count, a toast, a dialog or a screen finishing. AddressBook answers contact
 * queries from a static table that a test fills before registering it.
 */
package com.bellenor.myclass.module.classroom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.bean.QueryClassBean;
import com.bellenor.myclass.module.message.activities.EntryNoticeActivity;
import com.bellenor.myclass.module.setting.activities.KidsTest;
import com.bellenor.myclass.module.setting.activities.ModifyChildBirthdayActivity;
import com.bellenor.myclass.module.setting.activities.ModifyChildIdNumberActivity;
import com.bellenor.myclass.module.setting.activities.ModifyChildNameActivity;
import com.bellenor.myclass.module.setting.activities.ModifyChildRelationActivity;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.view.FocusAlertDialog;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Classes;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class JoinClassTest extends AppTestCase {

    /** Opens the class search the way the add screen does (teacher: 0, parent: 1) and searches a class number. */
    private static QueryClassActivity search(int type, long number) {
        // The search screen is reached through the same add screen and search-type choice a user
        // taps, so the intent it gets carries whatever those screens put in it.
        SearchTypeActivity searchType = searchType(type);
        searchType.findViewById(R.id.search_class).performClick();
        QueryClassActivity query = Robolectric.buildActivity(QueryClassActivity.class,
                shadowOf(searchType).getNextStartedActivity()).setup().get();
        ((EditText) query.findViewById(R.id.et_input_query)).setText("" + number);
        // The search is only started here; callers wait on the result list or the empty view
        // themselves, since the reply comes later.
        query.findViewById(R.id.btn_sure).performClick();
        return query;
    }

    /** The choice of how to look for a class, as the add screen opens it (teacher: 0, parent: 1). */
    private static SearchTypeActivity searchType(int type) {
        // A new add screen is built on each call, so earlier screens and their started intents do
        // not leak between searches.
        OperationClassActivity op = Robolectric.buildActivity(OperationClassActivity.class).setup().get();
        // Type 0 clicks the teacher entry; any other value clicks the parent entry.
        op.findViewById(type == 0 ? R.id.ll_join_class_teacher : R.id.ll_join_class_parent).performClick();
        // The add screen starts the search-type screen for a result, but only its intent is used;
        // no result is sent back here.
        return Robolectric.buildActivity(SearchTypeActivity.class, shadowOf(op).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void waitForDialog() {
        // Both checks are needed: the latest dialog must be a FocusAlertDialog and it must be
        // showing. Callers reset ShadowDialog first so that an older dialog cannot satisfy the
        // wait.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FocusAlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A teacher finds a class by its number and joins it with a course. */
    @Test
    public void teacherJoinsByClassNumber() {
        Store.User head = AppTestSupport.signIn("13900008001", "secret8", "郑老师");
        // With AUDIT_NONE the join takes effect at once, so membership can be checked as soon as
        // the dialog appears.
        Classes.ClassRoom room = ClassTestSupport.newClass(head, "二年级(1)班", Classes.AUDIT_NONE);
        Store.User me = AppTestSupport.signIn("13900008002", "secret8", "王老师");
        final QueryClassActivity query = search(0, room.classid);
        final ListView list = (ListView) query.findViewById(R.id.lv_query);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        ClassTestSupport.clickItem(list, 0);

        JoinClassByTeacher join = Robolectric.buildActivity(JoinClassByTeacher.class, shadowOf(query).getNextStartedActivity()).setup().get();
        // Clearing recorded dialogs here makes waitForDialog wait for the dialog the join
        // produces, not for one shown while the screen opened.
        ShadowDialog.reset();
        ((EditText) join.findViewById(R.id.et_course)).setText("数学");
        join.findViewById(R.id.btn_sure).performClick();
        waitForDialog();
        // The room object is read straight from the server store, so the member entry and its
        // course were written by the server while it handled the join.
        assertTrue(room.member(me.uid).teacher);
        assertEquals("数学", room.member(me.uid).course);
    }

    /** A class number that does not exist finds nothing; the list stays empty and says so. */
    @Test
    public void unknownClassNumberFindsNothing() {
        AppTestSupport.signIn("13900008003", "secret8", "李老师");
        // No class in this test has this number, so the server returns no rows.
        final QueryClassActivity query = search(0, 99999999L);
        // The empty description becomes visible only once the reply has come back with nothing,
        // and that makes it the signal to wait on.
        AppTestSupport.waitFor(() -> query.findViewById(R.id.tv_empty_desc).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) query.findViewById(R.id.lv_query)).getAdapter().getCount());
    }

    /** A parent adds a child and asks to join a reviewed class; the head teacher agrees among the join notices. */
    @Test
    public void parentJoinsWithChildAfterHeadTeacherAgrees() {
        Store.User head = AppTestSupport.signIn("13900008004", "secret8", "孙老师");
        // AUDIT_NEED keeps the parent out of the class until the head teacher agrees, which the
        // middle of this test checks.
        Classes.ClassRoom room = ClassTestSupport.newClass(head, "一年级(5)班", Classes.AUDIT_NEED);
        Store.User parent = AppTestSupport.signIn("13900008005", "secret8", "钱家长");
        final QueryClassActivity query = search(1, room.classid);
        final ListView list = (ListView) query.findViewById(R.id.lv_query);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        ClassTestSupport.clickItem(list, 0);
        JoinClassByParent join = Robolectric.buildActivity(JoinClassByParent.class, shadowOf(query).getNextStartedActivity()).setup().get();
        // Joining as a parent needs a child chosen first, so the confirm button starts disabled.
        assertFalse(join.findViewById(R.id.btn_sure).isEnabled());

        // the grid's last cell adds a child
        join.findViewById(R.id.rl_child).performClick();
        GridView grid = (GridView) join.findViewById(R.id.gv_child);
        // The grid's last cell is the add-child cell; with no children yet it is the only cell, so
        // count minus one is position 0.
        ClassTestSupport.clickItem(grid, grid.getAdapter().getCount() - 1);
        ShadowActivity.IntentForResult toAdd = shadowOf(join).getNextStartedActivityForResult();
        final AddNewChildActivity add = Robolectric.buildActivity(AddNewChildActivity.class, toAdd.intent).setup().get();
        // The shadow is kept so the result code and intent can still be read after the add screen
        // finishes.
        ShadowActivity sAdd = shadowOf(add);
        // KidsTest.edit and KidsTest.save carry each detail through its own editor screen and back
        // into the add screen.
        ModifyChildNameActivity name = KidsTest.edit(add, R.id.rl_name, ModifyChildNameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("钱小宝");
        KidsTest.save(add, name, name.findViewById(R.id.title_right));
        ModifyChildBirthdayActivity birthday = KidsTest.edit(add, R.id.rl_birthday, ModifyChildBirthdayActivity.class);
        // The day is stepped once so that a birthday is actually chosen; the final check only
        // needs it to be non-empty.
        KidsTest.stepUp(birthday.findViewById(R.id.day));
        KidsTest.save(add, birthday, birthday.findViewById(R.id.title_right));
        ModifyChildRelationActivity relation = KidsTest.edit(add, R.id.rl_relation, ModifyChildRelationActivity.class);
        ((ListView) relation.findViewById(R.id.lv_relation)).performItemClick(null, 0, 0);
        // The relation is taken from the list click on row 0 alone, so no save view is passed;
        // that row's value is the relation asserted at the end.
        KidsTest.save(add, relation, null);
        // an ID number in the wrong form is refused, and the child is not added
        ModifyChildIdNumberActivity id = KidsTest.edit(add, R.id.rl_std_number, ModifyChildIdNumberActivity.class);
        ((EditText) id.findViewById(R.id.et_id_number)).setText("12345");
        // A five-digit ID number is saved into the form, but it is checked only when the child is
        // confirmed.
        KidsTest.save(add, id, id.findViewById(R.id.title_right));
        add.findViewById(R.id.confirm_add).performClick();
        AppTestSupport.waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // The add screen stays open after the refusal, so the same screen can be corrected and
        // confirmed again.
        assertFalse(add.isFinishing());
        id = KidsTest.edit(add, R.id.rl_std_number, ModifyChildIdNumberActivity.class);
        ((EditText) id.findViewById(R.id.et_id_number)).setText("11010520180506001X");
        // An 18-character ID number in the expected form passes the check on confirm.
        KidsTest.save(add, id, id.findViewById(R.id.title_right));
        add.findViewById(R.id.confirm_add).performClick();
        AppTestSupport.waitFor(() -> add.isFinishing());
        // The add screen's result is handed back to the join screen by hand, because it was built
        // on its own and not started through the join screen.
        shadowOf(join).receiveResult(toAdd.intent, sAdd.getResultCode(), sAdd.getResultIntent());

        // The grid now holds the new child plus the add cell, so the child is at position 0.
        assertEquals(2, grid.getAdapter().getCount());
        ClassTestSupport.clickItem(grid, 0);
        assertTrue(join.findViewById(R.id.btn_sure).isEnabled());
        ShadowDialog.reset();
        join.findViewById(R.id.btn_sure).performClick();
        waitForDialog();
        // The request is stored but the parent is not yet a member, because the class needs the
        // head teacher's approval.
        assertNull(room.member(parent.uid)); // waits for the head teacher

        // Signing in as the head teacher again switches the phone to that account, so the notices
        // list shows requests addressed to them.
        AppTestSupport.signIn("13900008004", "secret8", "孙老师");
        // The intent is built with the same extras the join-request push uses, so the notices
        // screen loads and refreshes the request list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EntryNoticeActivity.class)
                .putExtra("Title", "入班申请").putExtra("NeedRefresh", true); // as the join-request push opens it
        EntryNoticeActivity notices = Robolectric.buildActivity(EntryNoticeActivity.class, open).setup().get();
        final ListView lv = (ListView) notices.findViewById(R.id.lv_entry_notice);
        // The first data row comes after the list's header views; the wait needs at least one such
        // row before it can be clicked.
        AppTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        // Agreeing makes the server add the parent, so the test then polls the room until the
        // member appears.
        row.findViewById(R.id.btn_agree).performClick();
        AppTestSupport.waitFor(() -> room.member(parent.uid) != null);
        // The member's first student id resolves through the server state to the child the add
        // screen created, so the name, relation and ID number check that the whole form reached
        // the server.
        Classes.Child child = ClassTestSupport.state().child(room.member(parent.uid).studentids.get(0));
        assertEquals("钱小宝", child.name);
        assertEquals("爸爸", child.relation);
        assertEquals("11010520180506001X", child.idnumber);
        assertFalse(child.birthday.isEmpty());
    }

    /**
     * A teacher finds the head teacher in the phone's address book (the list, then its search), and the head
     * teacher's number finds the class to join.
     */
    @Test
    public void addressBookFindsHeadTeachersClass() {
        Store.User head = AppTestSupport.signIn("13900008011", "secret8", "冯老师");
        // The head teacher's class is the one the phone number lookup should find later;
        // AUDIT_NONE keeps the join path simple.
        Classes.ClassRoom room = ClassTestSupport.newClass(head, "三年级(6)班", Classes.AUDIT_NONE);
        AppTestSupport.signIn("13900008012", "secret8", "蒋老师");
        // Each row fills the provider's five columns in order: id, display name, phonebook label,
        // number and type. The second entry is only there so the list has something besides the
        // head teacher.
        AddressBook.rows = new Object[][] {{1, "冯老师", "F", "13900008011", 2}, {2, "Amy", "A", "13700000000", 2}};
        // Registering the provider under the contacts authority sends the contact screen's queries
        // to AddressBook's rows.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);

        SearchTypeActivity searchType = searchType(0);
        searchType.findViewById(R.id.ll_query_number_from_teacher).performClick();
        SLContactActivity contacts = Robolectric.buildActivity(SLContactActivity.class, shadowOf(searchType).getNextStartedActivity()).setup().get();
        final ListView people = (ListView) contacts.findViewById(R.id.list_view);
        // Both address-book entries are listed, and the wait covers the contacts being loaded
        // after the screen opens.
        AppTestSupport.waitFor(() -> people.getAdapter().getCount() == 2);
        // Position 1 holds the head teacher because the entry labelled A comes before it in the
        // list.
        View row = people.getAdapter().getView(1, null, people);
        assertEquals("冯老师", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("F", ((TextView) row.findViewById(R.id.alpha)).getText().toString());
        row.findViewById(R.id.rl_info).performClick();
        // The info view of a contact row starts a screen that carries the contact's phone number
        // in the Number extra.
        assertEquals("13900008011", shadowOf(contacts).getNextStartedActivity().getStringExtra("Number"));

        contacts.findViewById(R.id.search_bar).performClick();
        // The contact search is a separate screen started from the search bar, and it filters the
        // same address book.
        SearchContactsActivity search = Robolectric.buildActivity(SearchContactsActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_input_query)).setText("冯");
        final ListView found = (ListView) search.findViewById(R.id.lv_query);
        AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 1);
        // A search hit goes straight to the class query for that contact's number, skipping the
        // info screen.
        ClassTestSupport.clickItem(found, 0);
        final QueryClassActivity query = Robolectric.buildActivity(QueryClassActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        final ListView classes = (ListView) query.findViewById(R.id.lv_query);
        // The head teacher heads exactly one class here, so looking up their number finds one row.
        AppTestSupport.waitFor(() -> classes.getAdapter().getCount() == 1);
        ClassTestSupport.clickItem(classes, 0);
        Intent toJoin = shadowOf(query).getNextStartedActivity();
        assertEquals(JoinClassByTeacher.class.getName(), toJoin.getComponent().getClassName());
        // The join screen gets the found class through the QueryClass extra, and its class id must
        // be the seeded room's id.
        assertEquals(room.classid, ((QueryClassBean) toJoin.getSerializableExtra("QueryClass")).getClassid());
    }

    /** The join screen by class number: a number that does not exist is refused and the screen stays; the right one joins. */
    @Test
    public void joinScreenJoinsTeacherByClassNumber() {
        Store.User head = AppTestSupport.signIn("13900008013", "secret8", "沈老师");
        Classes.ClassRoom room = ClassTestSupport.newClass(head, "四年级(2)班", Classes.AUDIT_NONE);
        Store.User me = AppTestSupport.signIn("13900008014", "secret8", "韦老师");
        final JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        // The question icon shows a dialog whose text is the tip_join_class string resource.
        join.findViewById(R.id.iv_quest).performClick();
        assertEquals(join.getString(R.string.tip_join_class), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        View sure = join.findViewById(R.id.btn_sure);
        // The confirm button stays disabled until both the class number and the course are filled
        // in.
        assertFalse(sure.isEnabled());
        ((EditText) join.findViewById(R.id.et_class_num)).setText("99999999");
        ((EditText) join.findViewById(R.id.et_course)).setText("音乐");
        assertTrue(sure.isEnabled());
        sure.performClick();
        // The server's answer for an unknown number appears as a toast, and the screen stays open
        // so the number can be fixed.
        AppTestSupport.waitFor(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(join.isFinishing());

        ((EditText) join.findViewById(R.id.et_class_num)).setText("" + room.classid);
        // The same button works again after the number is corrected; the screen does not need to
        // be rebuilt.
        sure.performClick();
        AppTestSupport.waitFor(() -> join.isFinishing());
        // The join succeeded as a teacher, which is why the course typed earlier is stored on the
        // new member entry.
        assertEquals("音乐", room.member(me.uid).course);
    }

    /** The join screen as a parent: the identity picker switches to parent, the child picker hands back the child. */
    @Test
    public void joinScreenJoinsParentWithChild() {
        Store.User head = AppTestSupport.signIn("13900008015", "secret8", "程老师");
        Classes.ClassRoom room = ClassTestSupport.newClass(head, "五年级(1)班", Classes.AUDIT_NONE);
        Store.User me = AppTestSupport.signIn("13900008016", "secret8", "戴家长");
        // The child is created before the lock is taken, but its fields and its place in the store
        // are set inside it.
        Classes.Child kid = new Classes.Child();
        synchronized (AppTestSupport.server().store) {
            kid.studentid = AppTestSupport.server().store.nextId();
            kid.parentUid = me.uid;
            kid.name = "戴小北";
            kid.sex = "1";
            ClassTestSupport.state().children.add(kid);
        }
        AppTestSupport.signIn("13900008016", "secret8", "戴家长"); // signing in again brings the child to the phone
        final JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        // One shadow serves both picker round-trips, since each getNextStartedActivityForResult
        // takes the next started intent in turn.
        ShadowActivity sJoin = shadowOf(join);
        join.findViewById(R.id.rl_identity).performClick();
        ShadowActivity.IntentForResult toIdentity = sJoin.getNextStartedActivityForResult();
        SelectIdentityActivity identity = Robolectric.buildActivity(SelectIdentityActivity.class, toIdentity.intent).setup().get();
        // Choosing parent finishes the identity picker with a result at once, without a separate
        // confirm.
        identity.findViewById(R.id.ll_parent).performClick();
        assertTrue(identity.isFinishing());
        // The picker's result is delivered by hand, and the join screen switches its identity
        // label to parent.
        sJoin.receiveResult(toIdentity.intent, shadowOf(identity).getResultCode(), shadowOf(identity).getResultIntent());
        assertEquals("家长", ((TextView) join.findViewById(R.id.tv_identity)).getText().toString());

        join.findViewById(R.id.rl_child).performClick();
        ShadowActivity.IntentForResult toChild = sJoin.getNextStartedActivityForResult();
        SelectChildActivity select = Robolectric.buildActivity(SelectChildActivity.class, toChild.intent).setup().get();
        // The child list wraps its adapter with header views, so the test takes the wrapped
        // adapter to make position 0 the first child.
        ListView kids = (ListView) select.findViewById(R.id.lv_select_child);
        ((HeaderViewListAdapter) kids.getAdapter()).getWrappedAdapter().getView(0, null, kids).findViewById(R.id.ll_select_child).performClick();
        // Selecting a row only marks the child; the confirm button is what finishes the picker
        // with the result.
        select.findViewById(R.id.btn_confirm_select).performClick();
        assertTrue(select.isFinishing());
        sJoin.receiveResult(toChild.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("戴小北", ((TextView) join.findViewById(R.id.tv_child)).getText().toString());

        ((EditText) join.findViewById(R.id.et_class_num)).setText("" + room.classid);
        join.findViewById(R.id.btn_sure).performClick();
        AppTestSupport.waitFor(() -> join.isFinishing());
        // The member's first student id must equal the seeded child's id, so the child picked on
        // the phone is the one that joined.
        assertEquals(kid.studentid, (long) room.member(me.uid).studentids.get(0));
    }

    /** The phone's address book as the contacts provider lists it (phone rows: id, name, label, number, type). */
    public static class AddressBook extends ContentProvider {
        /**
         * The test sets rows before registering the provider; the empty default gives an empty
         * cursor.
         */
        static Object[][] rows = new Object[0][];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each query builds a fresh in-memory database and fills it from rows, so a change to
            // rows shows up on the next query.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("create table phones (_id integer, display_name text, phonebook_label text, data1 text, data2 integer)");
            for (Object[] row : rows) {
                // The five values of each row are bound to the placeholders in column order, so
                // each row must hold exactly five values.
                db.execSQL("insert into phones values (?, ?, ?, ?, ?)", row);
            }
            // The uri is ignored, so every contacts query reads the same phones table; the
            // projection, selection and sort order are passed straight to SQLite, so they may only
            // name its five columns.
            return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded; there is nothing to set up ahead of
            // a query.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
