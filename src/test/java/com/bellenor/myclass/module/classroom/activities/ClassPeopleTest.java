/*
 * Walks a head teacher from the classes tab through a class's profile, its member list, the member
 * search and one member's page, all against the server store that AppTestSupport exposes. The test
 * first seeds a parent and that parent's child into the class on the server's side. It then builds
 * each screen from the intent the previous screen started, and polls with waitFor wherever a
 * screen fills from a server reply.
 */
package com.bellenor.myclass.module.classroom.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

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
public class ClassPeopleTest extends AppTestCase {

    /** The classes tab lists the teacher's class; its profile counts the members, the member list and the
     *  search find the parent, and the member's page shows who they are. */
    @Test
    public void classesTabLeadsToMembersAndTheirInfo() {
        // The parent signs in first only to get a server account and uid; the head teacher signs
        // in after, the same order the other tests use to pick who the screens act for.
        Store.User parent = AppTestSupport.signIn("13900009001", "secret9", "蒋家长");
        Store.User head = AppTestSupport.signIn("13900009002", "secret9", "沈老师");
        final Classes.ClassRoom room = ClassTestSupport.newClass(head, "四年级(1)班", Classes.AUDIT_NONE);
        // The child and the member are added under the store's monitor, the same lock
        // ClassTestSupport's helpers take when they change server state.
        synchronized (AppTestSupport.server().store) {
            Classes.Child kid = new Classes.Child();
            // The child's id comes from the store's counter; putting the same id into the member's
            // studentids is what ties this parent to this child.
            kid.studentid = AppTestSupport.server().store.nextId();
            kid.parentUid = parent.uid;
            kid.name = "蒋小雨";
            ClassTestSupport.state().children.add(kid);
            Classes.Member m = new Classes.Member();
            m.uid = parent.uid;
            m.parent = true;
            m.studentids.add(kid.studentid);
            // The room now has two members, the head teacher that newClass added and this parent,
            // which is why the profile waits for a count of two.
            room.members.add(m);
        }

        final ClassProfileActivity profile = ClassTestSupport.openProfile("四年级(1)班");
        assertEquals("四年级(1)班", ((TextView) profile.findViewById(R.id.tv_class_title)).getText().toString());
        final TextView num = (TextView) profile.findViewById(R.id.tv_num);
        // The count arrives after the profile has loaded from the server, so the test polls the
        // text instead of reading it once.
        AppTestSupport.waitFor(() -> "2人".equals(num.getText().toString()));
        profile.findViewById(R.id.ll_class_member_num).performClick();

        // The member list is the screen the profile started when the member-count row was clicked.
        ClassListActivity members = Robolectric.buildActivity(ClassListActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        final ExpandableListView lv = (ExpandableListView) members.findViewById(R.id.lv_class);
        // The groups appear only after the list has loaded, so the test waits for the adapter to
        // report two of them before it opens the search.
        AppTestSupport.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
        members.findViewById(R.id.ll_search).performClick();
        SearchClassActivity search = Robolectric.buildActivity(SearchClassActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_input_query)).setText("蒋小雨");
        final ListView found = (ListView) search.findViewById(R.id.lv_query);
        // Typing the query into the field is enough to search; no button is pressed, so the test
        // waits for the single matching row.
        AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 1);
        // clickItem builds row 0's view and passes it to performItemClick, which starts the member
        // page.
        ClassTestSupport.clickItem(found, 0);

        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // The search matched the child's name, but the page shows the parent's own name and phone,
        // because the member found is the parent who holds that child.
        assertEquals("蒋家长", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13900009001", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
    }
}
