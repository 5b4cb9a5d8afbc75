/*
 * Covers the children list and the child detail screens against the stub server. Each edit is
 * walked by hand: a row click on AddNewChildActivity starts an edit screen for result, edit builds
 * that screen from its intent, and save clicks its save control, waits for it to finish and hands
 * its result back to the detail screen. The detail screen's own result is then handed to the list
 * in the same way. Children are put straight into the stub store with newChild, and the static
 * KidsListActivity.isNeedRefresh is set before each list is built.
 */
package com.bellenor.myclass.module.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.classroom.activities.AddNewChildActivity;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Classes;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class KidsTest extends AppTestCase {

    /**
     * A parent with no children sees the empty list after the server answers; children added with the title
     * button show in the list at once, and once each when it is opened again.
     */
    @Test
    public void noChildrenShowsEmptyAndAddedChildrenShow() {
        AppTestSupport.signIn("13800002701", "secret1", "蒋家长");
        // The flag is static and shared by every instance and test, so it is set here and not left
        // to whatever value an earlier test left behind.
        KidsListActivity.isNeedRefresh = true;
        final KidsListActivity kids = Robolectric.buildActivity(KidsListActivity.class).setup().get();
        final View empty = kids.findViewById(R.id.ll_empty_view);
        // a successful answer hides the retry view (laid out gone) as invisible
        AppTestSupport.waitFor(() -> kids.findViewById(R.id.ll_empty_view_retry).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        for (String child : new String[] {"蒋一宝", "蒋二宝"}) {
            kids.findViewById(R.id.title_right).performClick();
            // The title button starts the add screen for result. That recorded intent both builds
            // the screen and is matched again in receiveResult at the end of the loop.
            ShadowActivity.IntentForResult toAdd = shadowOf(kids).getNextStartedActivityForResult();
            final AddNewChildActivity add = Robolectric.buildActivity(AddNewChildActivity.class, toAdd.intent).setup().get();
            ModifyChildNameActivity name = edit(add, R.id.rl_name, ModifyChildNameActivity.class);
            ((EditText) name.findViewById(R.id.et_name)).setText(child);
            save(add, name, name.findViewById(R.id.title_right));
            ModifyChildBirthdayActivity birthday = edit(add, R.id.rl_birthday, ModifyChildBirthdayActivity.class);
            stepUp(birthday.findViewById(R.id.day));
            save(add, birthday, birthday.findViewById(R.id.title_right));
            ModifyChildRelationActivity relation = edit(add, R.id.rl_relation, ModifyChildRelationActivity.class);
            ((ListView) relation.findViewById(R.id.lv_relation)).performItemClick(null, 0, 0);
            save(add, relation, null);
            add.findViewById(R.id.confirm_add).performClick();
            AppTestSupport.waitFor(() -> add.isFinishing());
            // The test delivers the add screen's result code and intent to the list itself, and
            // this is what must put the new child in the list at once.
            shadowOf(kids).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        }
        ListView lv = (ListView) kids.findViewById(R.id.lv_kids);
        // Header and footer views are subtracted so that only child rows are counted: two after
        // the loop.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());

        KidsListActivity.isNeedRefresh = false;
        // A new list is built with the flag false; it still showing two rows means each added
        // child appears once and not twice.
        lv = (ListView) Robolectric.buildActivity(KidsListActivity.class).setup().get().findViewById(R.id.lv_kids);
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
    }

    /**
     * A child's row opens its details; name, sex, birthday, relation and ID number are changed on their screens
     * (an ID number in the wrong form is refused), the server keeps each, and the list shows them on return.
     */
    @Test
    public void childDetailsEditedFromTheList() throws Exception {
        Store.User parent = AppTestSupport.signIn("13800002702", "secret1", "沈家长");
        final Classes.Child child = newChild(parent, "沈小宝");
        KidsListActivity.isNeedRefresh = true;
        final KidsListActivity kids = Robolectric.buildActivity(KidsListActivity.class).setup().get();
        final ListView lv = (ListView) kids.findViewById(R.id.lv_kids);
        // The list is awaited until it holds at least one data row, since it fills only after the
        // server answers.
        AppTestSupport.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        // Position getHeaderViewsCount() is the first data row, which is the seeded child.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult toDetail = shadowOf(kids).getNextStartedActivityForResult();
        AddNewChildActivity detail = Robolectric.buildActivity(AddNewChildActivity.class, toDetail.intent).setup().get();
        assertEquals("沈小宝", text(detail, R.id.tv_name));

        // The toast is reset so that the wait below can only end on a toast from this upload.
        ShadowToast.reset();
        // The gallery path (camera false) of ProfileTest.pickAndClip is used to set the child's
        // portrait.
        ProfileTest.pickAndClip(detail, R.id.rl_user, false);
        AppTestSupport.waitFor(() -> !child.headPortrait.isEmpty());
        AppTestSupport.waitFor(() -> "头像已修改".equals(ShadowToast.getTextOfLatestToast()));

        ModifyChildNameActivity name = edit(detail, R.id.rl_name, ModifyChildNameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("沈大宝");
        // a name the server refuses stays off the phone
        child.parentUid = 0;
        name.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> "孩子不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("沈小宝", UserManager.getInstance(kids).getKids().get(0).getName());
        // parentUid is set back to the parent's uid before the real save; otherwise each later
        // edit would be refused as well.
        child.parentUid = parent.uid;
        save(detail, name, name.findViewById(R.id.title_right));
        ModifyChildSexActivity sex = edit(detail, R.id.rl_sex, ModifyChildSexActivity.class);
        save(detail, sex, sex.findViewById(R.id.ll_female));
        ModifyChildBirthdayActivity birthday = edit(detail, R.id.rl_birthday, ModifyChildBirthdayActivity.class);
        stepUp(birthday.findViewById(R.id.day));
        save(detail, birthday, birthday.findViewById(R.id.title_right));
        ModifyChildRelationActivity relation = edit(detail, R.id.rl_relation, ModifyChildRelationActivity.class);
        ListView relations = (ListView) relation.findViewById(R.id.lv_relation);
        // Row 1 is picked this time, so the stored relation differs from the seeded one and can be
        // asserted below.
        relations.performItemClick(null, 1, 1);
        save(detail, relation, null);

        ModifyChildIdNumberActivity id = edit(detail, R.id.rl_std_number, ModifyChildIdNumberActivity.class);
        ((EditText) id.findViewById(R.id.et_id_number)).setText("12345");
        // The toast is reset so that the wait ends on this screen's check of the ID number.
        ShadowToast.reset();
        id.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        // The stub's idnumber is still empty, which shows the malformed number was not stored.
        assertEquals("", child.idnumber);
        ((EditText) id.findViewById(R.id.et_id_number)).setText("11010520170903001X");
        save(detail, id, id.findViewById(R.id.title_right));

        assertEquals("沈大宝", child.name);
        // The female choice is stored as "2", and the detail screen shows it as the text asserted
        // below.
        assertEquals("2", child.sex);
        // The seeded birthday 2016-03-08 plus one step up on the day wheel gives 2016-03-09.
        assertEquals("2016-03-09", child.birthday);
        assertEquals("妈妈", child.relation);
        assertEquals("11010520170903001X", child.idnumber);
        assertEquals("女", text(detail, R.id.tv_sex));
        assertEquals("妈妈", text(detail, R.id.tv_relation));

        detail.findViewById(R.id.title_left_back).performClick();
        // The detail screen is closed with its back button. The test then hands RESULT_OK and its
        // result intent to the list, after which the row must show the new name and sex.
        shadowOf(kids).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("沈大宝", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("女", ((TextView) row.findViewById(R.id.tv_sex)).getText().toString());
        // The list item must carry the same portrait URL that the upload above left on the stub
        // child.
        assertEquals(child.headPortrait, ((ChildBean.Child) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getHeadPortrait());
    }

    /** A child the parent has on the server, as createChild leaves it. */
    static Classes.Child newChild(Store.User parent, String name) {
        // The store is locked while the id is drawn and the child is added, so the two steps
        // happen as one for any code that also synchronizes on the store.
        Store store = AppTestSupport.server().store;
        synchronized (store) {
            Classes.Child child = new Classes.Child();
            child.studentid = store.nextId();
            child.parentUid = parent.uid;
            child.name = name;
            child.sex = "1";
            // These starting values are the ones childDetailsEditedFromTheList changes: one step
            // of the day wheel turns 2016-03-08 into 2016-03-09.
            child.birthday = "2016-03-08";
            child.relation = "爸爸";
            store.area(Classes.State.class).children.add(child);
            return child;
        }
    }

    /** Taps a date wheel's lower row: one step up. */
    public static void stepUp(View wheel) {
        // The down and up events share one down time, the up coming 50 ms later, so together they
        // read as a short tap.
        long now = SystemClock.uptimeMillis();
        // Its position, x 10 and y 1000, is far down the view, so it falls on the lower row, which
        // steps the wheel up.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a row of the child's details and opens the edit screen it starts. */
    public static <T extends Activity> T edit(AddNewChildActivity detail, int row, Class<T> screen) {
        detail.findViewById(row).performClick();
        // The started intent is only peeked, so it stays queued and save can later take it with
        // getNextStartedActivityForResult and pair the result with it.
        Intent it = shadowOf(detail).peekNextStartedActivityForResult().intent;
        // The row must have started the expected screen; a wrong row fails here, before anything
        // is built from its intent.
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(screen, it).setup().get();
    }

    /** Clicks save (or what saves) on an edit screen, waits until the server has answered, and hands the result back. */
    public static void save(AddNewChildActivity detail, final Activity edit, View button) {
        // A null button is for screens whose choice has already saved, such as a list item click.
        if (button != null) {
            button.performClick();
        }
        AppTestSupport.waitFor(() -> edit.isFinishing());
        // Takes the request that edit only peeked, so the next edit sees its own request first.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }
}
