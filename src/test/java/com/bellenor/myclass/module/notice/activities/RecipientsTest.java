/*
 * Drives recipient picking and photo attaching for a new notice in Robolectric, against the stub
 * server. The first test builds a class that needs join approval through the app's screens, lets
 * another teacher in through direct server calls, and seeds school groups and a frequent group
 * into the server store under its lock. It then walks the contact screens, handing each child
 * screen's result back to its parent by hand. Finally it checks both the names shown on the notice
 * and the receipts the server recorded. A second test drives the contacts provider directly, and a
 * third picks two photos, removes one in preview and checks the single attachment saved with the
 * draft.
 */
package com.bellenor.myclass.module.notice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.classroom.activities.AddCheckedActivity;
import com.bellenor.myclass.module.classroom.activities.CreateClassActivity;
import com.bellenor.myclass.module.classroom.activities.SelectGradeActivity;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.module.notice.contact.ContactsProvider;
import com.bellenor.myclass.module.notice.contact.ContactsProviderFactory;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.view.WrapView;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Classes;
import stubserver.Notices;
import stubserver.Store;

/**
 * Runs each test under Robolectric, so activities are built, clicked and given results on the JVM
 * with no device.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipientsTest extends AppTestCase {

    /** Single members of a class, a school group and a school member, and a frequent group member, picked and sent to. */
    @Test
    public void sendsToPickedMembersGroupsAndPeople() throws Exception {
        // Six other teachers exist only in the server store: the one who joins the class, two
        // school-group members of whom only one is picked, the other member of the signed-in
        // teacher's own school group, and two frequent-group members of whom one is picked; each
        // is later checked as reached or not reached.
        Store.User teacher = NoticeTestSupport.user("13900137002", "李老师");
        Store.User picked = NoticeTestSupport.user("13900137003", "赵老师");
        Store.User notPicked = NoticeTestSupport.user("13900137004", "钱老师");
        Store.User inGroup = NoticeTestSupport.user("13900137005", "孙老师");
        Store.User friend = NoticeTestSupport.user("13900137006", "周老师");
        Store.User otherFriend = NoticeTestSupport.user("13900137007", "吴老师");
        // Signed in last, so the app's session belongs to this user, who ends up as the class
        // admin and the notice's sender.
        Store.User me = AppTestSupport.signIn("13900137001", "123456", "王老师");

        // the class, made on the phone: joining it needs the head teacher's approval
        final CreateClassActivity make = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        make.findViewById(R.id.rl_grade).performClick();
        // Robolectric records started activities rather than launching them, so the test takes the
        // grade picker's intent and builds that screen itself.
        IntentForResult grade = shadowOf(make).getNextStartedActivityForResult();
        SelectGradeActivity grades = Robolectric.buildActivity(SelectGradeActivity.class, grade.intent).setup().get();
        ListView gradeList = (ListView) grades.findViewById(R.id.lv_grade);
        // performItemClick is given the adapter's own view for the row, with the same index as
        // position and id, so the list's click listener sees that row as tapped.
        gradeList.performItemClick(gradeList.getAdapter().getView(16, null, gradeList), 16, 16); // 其他
        // Results are not passed between activities on their own here, so the picker's result code
        // and intent are fed to the class screen through receiveResult.
        shadowOf(make).receiveResult(grade.intent, shadowOf(grades).getResultCode(), shadowOf(grades).getResultIntent());
        ((EditText) make.findViewById(R.id.et_class_name)).setText("兴趣班");
        ((EditText) make.findViewById(R.id.et_course)).setText("美术");
        make.findViewById(R.id.rl_check).performClick();
        IntentForResult check = shadowOf(make).getNextStartedActivityForResult();
        AddCheckedActivity rule = Robolectric.buildActivity(AddCheckedActivity.class, check.intent).setup().get();
        // Before the tap the no-review option is the marked one, so a class made with defaults
        // would need no approval; the tap below switches it to needing review.
        assertEquals(View.VISIBLE, rule.findViewById(R.id.iv_no_review).getVisibility());
        rule.findViewById(R.id.ll_need_review).performClick();
        shadowOf(make).receiveResult(check.intent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
        make.findViewById(R.id.btn_sure).performClick();
        // Saving goes to the server in the background; the class screen finishes only once that is
        // done, so its finishing is what the test waits for.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return make.isFinishing();
            }
        });
        Classes.State classes = AppTestSupport.server().store.area(Classes.State.class);
        // The new class is taken as the last entry, which relies on the store appending each class
        // it creates.
        Classes.ClassRoom room = classes.classes.get(classes.classes.size() - 1);
        assertEquals(me.uid, room.adminUid);
        assertEquals(Classes.AUDIT_NEED, room.joinAudit);
        // the other teacher asks to join, and the head teacher lets them in
        NoticeTestSupport.call("joinClassForTeacher", "sessionid", NoticeTestSupport.serverSession(teacher.phone),
                "classid", "" + room.classid, "course", "数学", "kids", "");
        // Joining leaves a pending request on the server; the head teacher's own session is needed
        // both to list it and to approve it.
        String mine = NoticeTestSupport.serverSession(me.phone);
        Matcher audit = Pattern.compile("\"auditid\":(\\d+)").matcher(NoticeTestSupport.call("getClassJoinAuditList", "sessionid", mine));
        assertTrue(audit.find());
        NoticeTestSupport.call("applyForJoinClass", "sessionid", mine, "auditid", audit.group(1));

        // a school's groups that the head teacher is in, and their own frequent group, as the server keeps them
        synchronized (AppTestSupport.server().store) {
            // Both groups get the same school number, so they sit under one school; picked and
            // notPicked share the first group, which lets the test show that picking one member
            // does not reach the other.
            classes.schoolGroups.add(NoticeTestSupport.schoolGroup(3004, "语文组", picked, notPicked));
            classes.schoolGroups.add(NoticeTestSupport.schoolGroup(3004, "行政组", me, inGroup));
            Classes.Frequent frequent = new Classes.Frequent();
            // The id comes from the store's own counter, so it does not clash with ids the server
            // hands out.
            frequent.id = AppTestSupport.server().store.nextId();
            frequent.ownerUid = me.uid;
            frequent.title = "好友";
            frequent.uids.addAll(Arrays.asList(friend.uid, otherFriend.uid));
            classes.frequents.add(frequent);
        }

        // the new notice and its contact screen: the school, the class, the frequent group
        ActivityController<CreateNoticeActivity> create = Robolectric.buildActivity(CreateNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateNoticeActivity.class)).setup();
        // The controller is kept so the frequent-member screen's confirm can later be delivered to
        // this screen as a new intent.
        final CreateNoticeActivity screen = create.get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("周三教研活动");
        screen.findViewById(R.id.ib_add).performClick();
        ActivityController<SelectContactGroupActivity> select = Robolectric.buildActivity(SelectContactGroupActivity.class,
                NoticeTestSupport.started(SelectContactGroupActivity.class)).setup();
        // Three rows are waited for, used below by position: 0 the school, 1 the class, 2 the
        // frequent group.
        ListView contacts = NoticeTestSupport.loaded(select.get(), 3);

        // one teacher of the class
        IntentForResult toClass = NoticeTestSupport.openRow(select, contacts, 1);
        ActivityController<SelectClassMemberActivity> cls = Robolectric.buildActivity(SelectClassMemberActivity.class, toClass.intent).setup();
        final ExpandableListView members = (ExpandableListView) cls.get().findViewById(R.id.lv_select_contacts);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The class screen shows its members as one group, expanded once loaded; clicking
                // earlier would hit an empty list.
                return members.getExpandableListAdapter().getGroupCount() == 1 && members.isGroupExpanded(0);
            }
        });
        // Child 1 of group 0 is picked; the click wants the position in the flattened list, which
        // getFlatListPosition works out from the packed child position, counting the group header
        // row before it.
        members.performItemClick(members.getExpandableListAdapter().getChildView(0, 1, true, null, members),
                members.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
        // Returns the member screen's result to the contact screen, the same hand-off as for the
        // grade picker.
        NoticeTestSupport.back(select, toClass, cls);

        // in the school: one member of the first group, and the whole second group
        IntentForResult toSchool = NoticeTestSupport.openRow(select, contacts, 0);
        ActivityController<SelectSchoolGroupActivity> school = Robolectric.buildActivity(SelectSchoolGroupActivity.class, toSchool.intent).setup();
        ListView schoolGroups = NoticeTestSupport.loaded(school.get(), 2);
        IntentForResult toGroup = NoticeTestSupport.openRow(school, schoolGroups, 0);
        ActivityController<SelectSchoolMemberActivity> group = Robolectric.buildActivity(SelectSchoolMemberActivity.class, toGroup.intent).setup();
        ListView groupMembers = NoticeTestSupport.loaded(group.get(), 2);
        // ListView positions count header views, so the first member row is at
        // getHeaderViewsCount() while its id is 0.
        groupMembers.performItemClick(CreateNoticeTest.rows(groupMembers).getView(0, null, groupMembers), groupMembers.getHeaderViewsCount(), 0);
        NoticeTestSupport.back(school, toGroup, group);
        // Ticking a group's checkbox rather than opening it picks the whole group, which is then
        // shown by the group's title and not by its members.
        CreateNoticeTest.rows(schoolGroups).getView(1, null, schoolGroups).findViewById(R.id.iv_cb).performClick();
        NoticeTestSupport.back(select, toSchool, school);

        // one member of the frequent group, then confirm
        IntentForResult toFrequent = NoticeTestSupport.openRow(select, contacts, 2);
        ActivityController<SelectFrequentMemberActivity> frequent = Robolectric.buildActivity(SelectFrequentMemberActivity.class, toFrequent.intent).setup();
        ListView friends = NoticeTestSupport.loaded(frequent.get(), 2);
        friends.performItemClick(CreateNoticeTest.rows(friends).getView(0, null, friends), friends.getHeaderViewsCount(), 0);
        frequent.get().findViewById(R.id.title_right).performClick();
        frequent.pause();
        // The confirm starts the notice screen with the picks instead of returning a result, so it
        // reaches the notice screen through onNewIntent after the member screen pauses.
        create.newIntent(shadowOf(frequent.get()).getNextStartedActivity());

        WrapView shown = (WrapView) screen.findViewById(R.id.wrap_view);
        // A set is compared so the order the chips are laid out in does not matter.
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            names.add(((TextView) shown.getChildAt(i)).getText().toString());
        }
        // Four chips, one per pick: the class teacher shown with the course they joined with, the
        // single school member, the ticked group by its title, and the frequent member.
        assertEquals(new HashSet<String>(Arrays.asList("李老师(数学)", "赵老师", "行政组", "周老师")), names);

        screen.findViewById(R.id.title_right).performClick();
        // Sending opens the notices screen; started also confirms that this was the next screen.
        NoticeTestSupport.started(NoticeActivity.class);
        Set<Integer> reached = new HashSet<Integer>();
        synchronized (AppTestSupport.server().store) {
            // The notice just sent is the last one in the store's list.
            Notices.Notice sent = NoticeTestSupport.state().notices.get(NoticeTestSupport.state().notices.size() - 1);
            assertEquals("周三教研活动", sent.content);
            for (Notices.Receipt r : sent.receipts) {
                reached.add(r.uid);
            }
        }
        // The ticked group contributes only its other member, not the sender who is also in it,
        // and the two unpicked teachers are absent, so four receipts are expected.
        assertEquals(new HashSet<Integer>(Arrays.asList(teacher.uid, picked.uid, inGroup.uid, friend.uid)), reached);
    }

    /** Two photos picked from the gallery, one previewed and removed; only the other is uploaded with the notice. */
    /** Ticking a group keeps a picked member of another group whose id only starts with the same digits. */
    @Test
    public void groupTickKeepsMembersOfOtherGroups() {
        // The provider is a shared instance, so it is reset before and after the test to keep
        // picks from leaking between tests.
        ContactsProvider provider = ContactsProviderFactory.getInstacne().getContactsProvider();
        provider.reset();
        // The member key "0_0_12_7" starts with the group key "0_0_1" as text, though the member
        // sits under 12, not 1; with both kept, the count below is 2.
        provider.putSelectedMembers("0_0_12_7", new Contact(), true);
        provider.putSelectedGpData("0_0_1", new Contact(), true);
        assertEquals(2, provider.getSelectCotnactList().size());
        provider.reset();
    }

    @Test
    public void previewRemovesAPickedPhoto() throws Exception {
        AppTestSupport.signIn("13900137011", "123456", "郑老师");
        // The two photos go into the gallery before the screen opens, so the picker finds them
        // when it loads.
        NoticeTestSupport.gallery(NoticeTestSupport.photo(3), NoticeTestSupport.photo(5));
        final CreateNoticeActivity screen = Robolectric.buildActivity(CreateNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateNoticeActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("春游照片");

        // the picker: the camera tile and the two photos; both ticked
        screen.findViewById(R.id.iv_upload_img).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        SelectPhotosActivity picker = Robolectric.buildActivity(SelectPhotosActivity.class, pick.intent).setup().get();
        final GridView all = (GridView) picker.findViewById(R.id.gv);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid holds the camera tile at position 0 and the two photos after it, which
                // is why positions 1 and 2 are ticked below.
                return all.getAdapter().getCount() == 3;
            }
        });
        all.getAdapter().getView(1, null, all).findViewById(R.id.cb).performClick();
        all.getAdapter().getView(2, null, all).findViewById(R.id.cb).performClick();
        picker.findViewById(R.id.title_right).performClick();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
                NoticeTestSupport.delivered(shadowOf(picker).getResultIntent()));
        GridView grid = (GridView) screen.findViewById(R.id.gv_pic);
        assertEquals(3, grid.getAdapter().getCount()); // two photos and the add cell
        // The second photo is kept to check, after the first is removed, that it is the one left.
        PhotoBean kept = (PhotoBean) grid.getAdapter().getItem(1);

        // the first one previewed and removed
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic).performClick();
        IntentForResult look = shadowOf(screen).getNextStartedActivityForResult();
        PreviewPhotosActivity preview = Robolectric.buildActivity(PreviewPhotosActivity.class, NoticeTestSupport.delivered(look.intent)).setup().get();
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.title_left)).getText().toString());
        // Deleting asks for confirmation; after the confirm the preview counts one photo, so the
        // title becomes 1/1.
        preview.findViewById(R.id.title_right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.title_left)).getText().toString());
        preview.findViewById(R.id.title_left_back).performClick();
        shadowOf(screen).receiveResult(look.intent, shadowOf(preview).getResultCode(),
                NoticeTestSupport.delivered(shadowOf(preview).getResultIntent()));
        // One photo plus the add cell is left, and the kept photo has moved up to position 0.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(kept, grid.getAdapter().getItem(0));

        // kept as a draft on leaving: the one photo left is uploaded
        screen.findViewById(R.id.title_left_back).performClick();
        // Leaving with content asks whether to keep a draft; saving opens the notices screen with
        // Type 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertEquals(2, NoticeTestSupport.started(NoticeActivity.class).getIntExtra("Type", 0));
        synchronized (AppTestSupport.server().store) {
            Notices.Notice draft = NoticeTestSupport.state().notices.get(NoticeTestSupport.state().notices.size() - 1);
            assertEquals("春游照片", draft.content);
            assertEquals(1, draft.attaches.size());
            // Comparing the stored size with the kept file's length shows its bytes, not the
            // removed photo's, were uploaded.
            assertEquals(new File(kept.getPath()).length(), draft.attaches.get(0).fileSize);
        }
    }
}
