/*
 * Checks two kinds of contact group reached from the classes tab: a user's own frequent group, and
 * a school's groups with their people. Groups are seeded straight into the server store, and then
 * openFromClassesTab finds the row by its shown title and returns the intent that row started. The
 * lists here carry pull-refresh header and footer views, so firstRow and the position arithmetic
 * skip past them to reach real data rows. Each flow ends on a member page, which is reached once
 * from the list and once from its search.
 */
package com.bellenor.myclass.module.classroom.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.module.notice.activities.SearchFrequentMemberListActivity;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Classes;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FrequentTest extends AppTestCase {

    /** The first data row of a list with a pull-refresh header, once it has rows. */
    private static View firstRow(final ListView list) {
        // The adapter is null or holds only header and footer views until the server's reply
        // arrives, so the wait needs at least one data row beyond them.
        AppTestSupport.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // With one header view the first data row sits at adapter position 1, so the header count
        // is used as the position.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    /** A frequent contact group from the classes tab lists its members; a member's page opens from it. */
    @Test
    public void frequentGroupListsItsMembers() {
        Store.User friend = AppTestSupport.signIn("13900012001", "secret12", "邓老师");
        // The owner signs in last, so the classes tab shows this owner's frequent group.
        Store.User me = AppTestSupport.signIn("13900012002", "secret12", "曹老师");
        synchronized (AppTestSupport.server().store) {
            // The group is owned by the signed-in user and lists the other teacher as its only
            // member, so the group's list should show exactly that teacher.
            Classes.Frequent group = new Classes.Frequent();
            group.id = AppTestSupport.server().store.nextId();
            group.ownerUid = me.uid;
            group.title = "教研组";
            group.uids.add(friend.uid);
            ClassTestSupport.state().frequents.add(group);
        }
        // openFromClassesTab matches Frequent beans by their title, which is how a group row is
        // found among class and school rows.
        Intent toGroup = ClassTestSupport.openFromClassesTab("教研组");
        FrequentActivity frequent = Robolectric.buildActivity(FrequentActivity.class, toGroup).setup().get();
        View row = firstRow((ListView) frequent.findViewById(R.id.lv_group));
        assertEquals("邓老师", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The member page opens from the row's inner info view, not from an item click on the
        // list.
        row.findViewById(R.id.ll_info).performClick();

        GetMemeberInfoActivity info = Robolectric.buildActivity(GetMemeberInfoActivity.class, shadowOf(frequent).getNextStartedActivity()).setup().get();
        assertEquals("邓老师", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        // The private-chat button must be visible on another member's page reached from a frequent
        // group.
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_chat_private).getVisibility());

        // The frequent screen is still alive, so its search entry can be clicked after the member
        // page was opened from it.
        frequent.findViewById(R.id.ll_search).performClick();
        SearchFrequentMemberListActivity search = Robolectric.buildActivity(SearchFrequentMemberListActivity.class,
                shadowOf(frequent).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_input_query)).setText("邓");
        final ListView found = (ListView) search.findViewById(R.id.lv_query);
        // The one-character query matches only the single member, and the search list has no
        // header, so the count is exactly 1.
        AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 1);
        ClassTestSupport.clickItem(found, 0);
        GetMemeberInfoActivity found1 = Robolectric.buildActivity(GetMemeberInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("邓老师", ((TextView) found1.findViewById(R.id.tv_name)).getText().toString());
    }

    /** The school on the classes tab lists its contact groups, and a group lists its people. */
    @Test
    public void schoolGroupsListTheirPeople() {
        Store.User colleague = AppTestSupport.signIn("13900012003", "secret12", "彭老师");
        Store.User me = AppTestSupport.signIn("13900012004", "secret12", "萧老师");
        synchronized (AppTestSupport.server().store) {
            Classes.SchoolGroup group = new Classes.SchoolGroup();
            // The group belongs to school id 3006 and holds both users, so its people list should
            // hold two data rows.
            group.groupid = AppTestSupport.server().store.nextId();
            group.schoolid = 3006;
            group.title = "语文组";
            group.uids.add(colleague.uid);
            group.uids.add(me.uid);
            ClassTestSupport.state().schoolGroups.add(group);
        }
        // The school row is matched by the School bean's name in openFromClassesTab, and the
        // intent it started opens the school's group list.
        SchoolListActivity school = Robolectric.buildActivity(SchoolListActivity.class,
                ClassTestSupport.openFromClassesTab("杭州市西湖小学")).setup().get();
        ListView groups = (ListView) school.findViewById(R.id.lv_group);
        View row = firstRow(groups);
        assertEquals("语文组", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // clickItem passes the position straight to performItemClick, so the header count is added
        // to land on the first data row and not on the header.
        ClassTestSupport.clickItem(groups, groups.getHeaderViewsCount());

        GroupListActivity people = Robolectric.buildActivity(GroupListActivity.class, shadowOf(school).getNextStartedActivity()).setup().get();
        final ListView lv = (ListView) people.findViewById(R.id.lv_group);
        // Two data rows beyond the headers and footers means both uids in the group were listed.
        AppTestSupport.waitFor(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() == lv.getHeaderViewsCount() + lv.getFooterViewsCount() + 2);

        people.findViewById(R.id.ll_search).performClick();
        SearchGroupListActivity search = Robolectric.buildActivity(SearchGroupListActivity.class,
                shadowOf(people).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_input_query)).setText("彭");
        final ListView found = (ListView) search.findViewById(R.id.lv_query);
        // The search list has no header, so one match gives a count of exactly 1 and row 0 is the
        // colleague.
        AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 1);
        ClassTestSupport.clickItem(found, 0);
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("彭老师", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        // The member page shows the colleague's sign-in phone, which ties the search result back
        // to that user's account.
        assertEquals("13900012003", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
    }
}
